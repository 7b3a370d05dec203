// Stand-in for the android-numberpicker widget of net.simonvt.widget, which is not served: a
// vertical increment button, value field and decrement button, with the ids of the committed
// net.simonvt.widget.R. The buttons step the value within the range and show its displayed value.
package net.simonvt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {

	private final EditText input;
	private int minValue, maxValue, value;
	private String[] displayedValues;
	private boolean wrapSelectorWheel = true;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		input = new EditText(context);
		input.setId(R.id.np_numberpicker_input);
		addView(stepButton(context, R.id.np_increment, 1));
		addView(input);
		addView(stepButton(context, R.id.np_decrement, -1));
	}

	private ImageButton stepButton(Context context, int id, final int step) {
		ImageButton button = new ImageButton(context);
		button.setId(id);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int next = value + step;
				if (next > maxValue) {
					next = wrapSelectorWheel ? minValue : maxValue;
				} else if (next < minValue) {
					next = wrapSelectorWheel ? maxValue : minValue;
				}
				setValue(next);
			}
		});
		return button;
	}

	/**
	 * Negative bounds are accepted here, while Android's NumberPicker throws
	 * IllegalArgumentException for a negative minimum or maximum.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		setValue(value);
	}

	/**
	 * The text shown for each value, from the minimum on.
	 */
	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		setValue(value);
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		this.wrapSelectorWheel = wrapSelectorWheel;
	}

	public void setValue(int value) {
		// An out-of-range value is clamped even when wrapping is on, while Android's NumberPicker
		// wraps it round in that case.
		this.value = Math.max(minValue, Math.min(maxValue, value));
		input.setText(displayedValues != null ? displayedValues[this.value - minValue] : Integer.toString(this.value));
	}

	public int getValue() {
		return value;
	}
}
