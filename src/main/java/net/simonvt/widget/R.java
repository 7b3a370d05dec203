package net.simonvt.widget;

public final class R {
    public static final class attr {
        public static final int flingable = 0x7f010005;

        public static final int solidColor = 0x7f010004;

        /**
         * <p>This is the style for the up button.
         */
        public static final int numberPickerUpButtonStyle = 0x7f010001;
        
        /**
         * <p>This is the style for the down button.
         */
        public static final int numberPickerDownButtonStyle = 0x7f010002;
        
        /**
         * <p>This is the style for the edittext widget.
         */
        public static final int numberPickerInputTextStyle  = 0x7f010003;
        
        /**
         * <p>This is the default style for the NumberPicker widget.
         */
        public static final int numberPickerStyle = 0x7f010000;

        public static final int selectionDivider = 0x7f010006;

        public static final int selectionDividerHeight = 0x7f010007;
    }
    public static final class drawable {
        public static final int np_numberpicker_down_btn_holo_dark = 0x7f020072;
        
        public static final int np_numberpicker_down_btn_holo_light = 0x7f020073;

        public static final int np_numberpicker_down_disabled_focused_holo_dark = 0x7f020074;

        public static final int np_numberpicker_down_disabled_focused_holo_light = 0x7f020075;

        public static final int np_numberpicker_down_disabled_holo_dark = 0x7f020076;

        public static final int np_numberpicker_down_disabled_holo_light = 0x7f020077;

        public static final int np_numberpicker_down_focused_holo_dark = 0x7f020078;

        public static final int np_numberpicker_down_focused_holo_light = 0x7f020079;

        public static final int np_numberpicker_down_longpressed_holo_dark = 0x7f02007a;

        public static final int np_numberpicker_down_longpressed_holo_light = 0x7f02007b;

        public static final int np_numberpicker_down_normal_holo_dark = 0x7f02007c;

        public static final int np_numberpicker_down_normal_holo_light = 0x7f02007d;

        public static final int np_numberpicker_down_pressed_holo_dark = 0x7f02007e;

        public static final int np_numberpicker_down_pressed_holo_light = 0x7f02007f;

        public static final int np_numberpicker_selection_divider = 0x7f020080;

        public static final int np_numberpicker_up_btn_holo_dark = 0x7f020081;

        public static final int np_numberpicker_up_btn_holo_light = 0x7f020082;

        public static final int np_numberpicker_up_disabled_focused_holo_dark = 0x7f020083;

        public static final int np_numberpicker_up_disabled_focused_holo_light = 0x7f020084;

        public static final int np_numberpicker_up_disabled_holo_dark = 0x7f020085;

        public static final int np_numberpicker_up_disabled_holo_light = 0x7f020086;

        public static final int np_numberpicker_up_focused_holo_dark = 0x7f020087;

        public static final int np_numberpicker_up_focused_holo_light = 0x7f020088;

        public static final int np_numberpicker_up_longpressed_holo_dark = 0x7f020089;

        public static final int np_numberpicker_up_longpressed_holo_light = 0x7f02008a;

        public static final int np_numberpicker_up_normal_holo_dark = 0x7f02008b;

        public static final int np_numberpicker_up_normal_holo_light = 0x7f02008c;

        public static final int np_numberpicker_up_pressed_holo_dark = 0x7f02008d;

        public static final int np_numberpicker_up_pressed_holo_light = 0x7f02008e;

        public static final int np_red_numberpicker_selection_divider = 0x7f02008f;
    }
    
    public static final class id {

        public static final int np_decrement=0x7f0b0094;

        public static final int np_increment=0x7f0b0092;

        public static final int np_numberpicker_input=0x7f0b0093;
    }
    
    public static final class integer {

        public static final int np_config_longAnimTime = 0x7f050000;
    }

    public static final class layout {

        public static final int number_picker = 0x7f030026;
    }

    public static final class string {

        public static final int np_number_picker_decrement_button = 0x7f060003;

        public static final int np_number_picker_increment_button = 0x7f060002;

        public static final int np_number_picker_increment_scroll_action = 0x7f060001;

        public static final int np_number_picker_increment_scroll_mode = 0x7f060000;
    }

    public static final class style {

        public static final int NPSampleTheme = 0x7f070000;

        public static final int NPSampleTheme_Light = 0x7f070001;

        public static final int NPWidget = 0x7f070002;

        public static final int NPWidget_EditText = 0x7f07000c;

        public static final int NPWidget_Holo_EditText = 0x7f07000b;

        public static final int NPWidget_Holo_EditText_NumberPickerInputText = 0x7f07000a;

        public static final int NPWidget_Holo_ImageButton = 0x7f07000f;

        public static final int NPWidget_Holo_ImageButton_NumberPickerDownButton = 0x7f07000e;

        public static final int NPWidget_Holo_ImageButton_NumberPickerUpButton = 0x7f07000d;

        public static final int NPWidget_Holo_Light_EditText_NumberPickerInputText = 0x7f070007;

        public static final int NPWidget_Holo_Light_ImageButton_NumberPickerDownButton = 0x7f070009;

        public static final int NPWidget_Holo_Light_ImageButton_NumberPickerUpButton = 0x7f070008;

        public static final int NPWidget_Holo_Light_NumberPicker = 0x7f070005;

        public static final int NPWidget_Holo_NumberPicker = 0x7f070004;

        public static final int NPWidget_ImageButton = 0x7f070010;

        public static final int NPWidget_NumberPicker = 0x7f070003;

        public static final int NPWidget_Red_Light_NumberPicker = 0x7f070006;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a NumberPicker.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #NumberPicker_android_fadingEdgeLength net.simonvt.widget:android_fadingEdgeLength}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_android_orientation net.simonvt.widget:android_orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_android_maxWidth net.simonvt.widget:android_maxWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_android_maxHeight net.simonvt.widget:android_maxHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_android_minHeight net.simonvt.widget:android_minHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_android_minWidth net.simonvt.widget:android_minWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_solidColor net.simonvt.widget:solidColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_flingable net.simonvt.widget:flingable}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_selectionDivider net.simonvt.widget:selectionDivider}</code></td><td></td></tr>
         * <tr><td><code>{@link #NumberPicker_selectionDividerHeight net.simonvt.widget:selectionDividerHeight}</code></td><td></td></tr>
         * </table>
         * @see #NumberPicker_android_fadingEdgeLength
         * @see #NumberPicker_android_orientation
         * @see #NumberPicker_android_maxWidth
         * @see #NumberPicker_android_maxHeight
         * @see #NumberPicker_android_minHeight
         * @see #NumberPicker_android_minWidth
         * @see #NumberPicker_solidColor
         * @see #NumberPicker_flingable
         * @see #NumberPicker_selectionDivider
         * @see #NumberPicker_selectionDividerHeight
         */
        public static final int[] NumberPicker = {
            0x010100c4, 0x010100e0, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_fadingEdgeLength = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_maxHeight = 3;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_maxWidth = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_minHeight = 5;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_minWidth = 4;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link net.simonvt.widget.R.attr#flingable}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_flingable = 7;
        /**
         * <p>This symbol is the offset where the {@link net.simonvt.widget.R.attr#solidColor}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_solidColor = 6;
        /**
         * <p>This symbol is the offset where the {@link net.simonvt.widget.R.attr#selectionDivider}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_selectionDivider = 8;
        /**
         * <p>This symbol is the offset where the {@link net.simonvt.widget.R.attr#selectionDividerHeight}
         * attribute's value can be found in the {@link #NumberPicker} array.
         */
        public static final int NumberPicker_selectionDividerHeight = 9;
    }
}
