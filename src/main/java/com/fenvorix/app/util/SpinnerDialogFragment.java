/*
 * Shows a dialog with a number picker over a run of consecutive integers and reports the chosen
 * value as a string. newInstance turns the range into an array of labels and stores it in the
 * arguments with the title and starting position. onCreate reads these back, and onCreateView sets
 * up the picker and the buttons. Set passes the chosen label to the listener, if there is one, and
 * both buttons dismiss the dialog.
 */
package com.fenvorix.app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvorix.app.R;

import java.util.Arrays;

import net.simonvt.widget.NumberPicker;

public class SpinnerDialogFragment extends DialogFragment {
	private String title;
	private String[] items;
	private int selectedPosition;
	private NumberPicker nPNumberPickerDialogAmount;
	private Button bNumberPickerDialogCancel, bNumberPickerDialogSet;
	private TextView tVNumberPickerDialogTitle;
	private OnValueSetListener onValueSetListener;
	
	/**
	 * Labels run from minValue up to maxValue - 1, so minValue 1 and maxValue 5 give
	 * "1","2","3","4". selectedPosition is an index into that array, not a value.
	 */
	public static SpinnerDialogFragment newInstance(String title, int minValue, int maxValue, int selectedPosition) {
		SpinnerDialogFragment f = new SpinnerDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("title", title);
		
		String[] items = new String[maxValue - minValue];
		for (int i = 0; i < items.length; i++) {
			items[i] = Integer.toString(minValue);
			minValue++;
		}
		
		// A String array is Serializable, so it can travel in the Bundle this way.
		args.putSerializable("items", items);
		args.putInt("selectedPosition", selectedPosition);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initVars();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.number_picker_dialog, container, false);
		initViews(v);
		initListeners();
		
		return v;
	}
	
	private void initVars() {
		Bundle args = getArguments();
		title = args.getString("title");
		items = (String[]) args.getSerializable("items");
		selectedPosition = args.getInt("selectedPosition");
	}
	
	private void initViews(View v) {
		// getDialog can be null, for example when the fragment is not shown as a dialog; the
		// window settings are then skipped.
		Dialog d = getDialog();
		if (d != null) {
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
			d.setCancelable(true);
		}
		
		tVNumberPickerDialogTitle = (TextView) v.findViewById(R.id.tVNumberPickerDialogTitle);
		tVNumberPickerDialogTitle.setText(title);
		nPNumberPickerDialogAmount = (NumberPicker) v.findViewById(R.id.nPNumberPickerDialogAmount);
		bNumberPickerDialogCancel = (Button) v.findViewById(R.id.bNumberPickerDialogCancel);
		bNumberPickerDialogSet = (Button) v.findViewById(R.id.bNumberPickerDialogSet);
		
		// Picker values are the numbers themselves, and setDisplayedValues shows the labels. With
		// items "1".."4" the range is 1..4, and selectedPosition 2 starts the picker at 3.
		nPNumberPickerDialogAmount.setMinValue(Integer.parseInt(items[0]));
		nPNumberPickerDialogAmount.setMaxValue(Integer.parseInt(items[items.length -1]));
		nPNumberPickerDialogAmount.setDisplayedValues(items);
		nPNumberPickerDialogAmount.setValue(Integer.parseInt(items[selectedPosition]));
		nPNumberPickerDialogAmount.setFocusable(true);
		nPNumberPickerDialogAmount.setFocusableInTouchMode(true);
		// Wrapping is off, so scrolling stops at the ends of the range.
		nPNumberPickerDialogAmount.setWrapSelectorWheel(false);
		
		// These child ids belong to the NumberPicker library's own layout. Clearing their
		// backgrounds and swapping the arrow images restyles the picker.
		EditText numberInput = (EditText) nPNumberPickerDialogAmount.findViewById(R.id.np_numberpicker_input);
		numberInput.setBackgroundResource(0);
		numberInput.setGravity(Gravity.CENTER);
		
		ImageButton ivUp = (ImageButton) nPNumberPickerDialogAmount.findViewById(R.id.np_increment);
		ivUp.setImageResource(R.drawable.np_numberpicker_up_normal_holo_dark);
		ivUp.setBackgroundResource(0);
		ImageButton ivDown = (ImageButton) nPNumberPickerDialogAmount.findViewById(R.id.np_decrement);
		ivDown.setImageResource(R.drawable.np_numberpicker_down_normal_holo_dark);
		ivDown.setBackgroundResource(0);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		// Sizes the window to match its parent in both directions.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		
		return dialog;
	}
	
	private void initListeners() {
		bNumberPickerDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		bNumberPickerDialogSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener also receives the picker itself. The dialog closes whether or not a
				// listener is set.
				if (onValueSetListener != null) {
					// picker values start at the first item's number, so shift to an array index
					onValueSetListener.onValueSet(nPNumberPickerDialogAmount, items[nPNumberPickerDialogAmount.getValue() - Integer.parseInt(items[0])]);
				}
				
				dismiss();
			}
		});
	}
	
	/**
	 * Returns false before the dialog exists or once it is no longer showing.
	 */
	public boolean isShowing() {
		return (getDialog() != null && getDialog().isShowing());
	}
	
	public void setOnValueSetListener(OnValueSetListener onValueSetListener) {
		this.onValueSetListener = onValueSetListener;
	}
	
	/**
	 * Returns the position of a label in items, falling back to 0 when the label is absent.
	 */
	private int indexOf(String value) {
		int index = Arrays.asList(items).indexOf(value);
		if (index < 0) {
			index = 0;
		}
		
		return index;
	}
	
	/**
	 * value is the selected label, e.g. "3", not an index.
	 */
	public interface OnValueSetListener {
		public void onValueSet(NumberPicker picker, String value);
	}
}
