/*
 * Shows a themed dialog with no platform title bar. Its body is either a text message or an
 * editable text field, with an OK button and an optional Cancel button. newInstance stores the
 * type, title and content in the fragment arguments. onCreate reads them back, and onCreateView
 * inflates the layout, builds the body view and wires the buttons. Button clicks go to the
 * caller's listeners when they are set; otherwise a click just dismisses the dialog.
 */
package com.fenvorix.app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvorix.app.R;

public class CustomDialogFragment extends DialogFragment {
	private String title, content;
	private DialogType dialogType;
	private Button bMessageDialogOK, bMessageDialogCancel;
	private TextView tVMessageDialogTitle;
	/**
	 * contentView is the body view built in initViews; its concrete type depends on dialogType,
	 * and callers reach it through getContentView.
	 */
	private View contentView, vMessageDialogTitleDivider, vDialogButtonDivider;
	private OnPositiveButtonClickedListener positiveListener;
	private OnNegativeButtonClickedListener negativeListener;
	/**
	 * Zero means no custom label, so initViews falls back to the platform's OK and Cancel strings.
	 */
	private int okTextResource = 0, cancelTextResource = 0;
	
	/**
	 * The values go into the Bundle rather than into fields so they survive the system recreating
	 * the fragment. A null title hides the title row.
	 */
	public static CustomDialogFragment newInstance(DialogType dialogType, String title, String content) {
		CustomDialogFragment f = new CustomDialogFragment();
		
		Bundle args = new Bundle();
		args.putSerializable("dialogType", dialogType);
		args.putString("title", title);
		args.putString("content", content);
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
		View v = inflater.inflate(R.layout.message_dialog_fragment, container, false);
		
		initViews(v);
		initListeners();
		
		return v;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the app's dialog theme and drops the platform title bar, because the layout has its
		// own title view.
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		
		return dialog;
	}
	
	private void initVars() {
		Bundle args = getArguments();
		dialogType = (DialogType) args.getSerializable("dialogType");
		title = args.getString("title");
		content = args.getString("content");
		
		// Both label keys are optional; when they are missing the fields stay 0.
		if (args.containsKey("okTextResource")) {
			okTextResource = args.getInt("okTextResource");
		}
		
		if (args.containsKey("cancelTextResource")) {
			cancelTextResource = args.getInt("cancelTextResource");
		}
	}
	
	private void initViews(View v) {
		vMessageDialogTitleDivider = v.findViewById(R.id.vMessageDialogTitleDivider);
		vDialogButtonDivider = v.findViewById(R.id.vDialogButtonDivider);
		tVMessageDialogTitle = (TextView) v.findViewById(R.id.tVMessageDialogTitle);
		bMessageDialogOK = (Button) v.findViewById(R.id.bMessageDialogOK);
		bMessageDialogCancel = (Button) v.findViewById(R.id.bMessageDialogCancel);
		
		// A null title hides both the title text and its divider, so no empty row is shown.
		if (title != null) {
			tVMessageDialogTitle.setText(title);
		} else {
			tVMessageDialogTitle.setVisibility(View.GONE);
			vMessageDialogTitleDivider.setVisibility(View.GONE);
		}
		
		// The switch replaces this placeholder in each of the three cases.
		contentView = new View(getActivity());
		switch (dialogType) {
			case MESSAGE:
				contentView = new TextView(getActivity());
				((TextView) contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_medium));
				((TextView) contentView).setText(getContent());
				
				// MESSAGE has only an OK button, so Cancel and the divider between the buttons are
				// hidden; the other two types keep both buttons.
				bMessageDialogCancel.setVisibility(View.GONE);
				vDialogButtonDivider.setVisibility(View.GONE);
				break;
			case INPUT:
				// INPUT prefills the field with the content, and callers read the edited text back
				// through getContentView.
				contentView = new EditText(getActivity());
				((EditText) contentView).setText(getContent());
				break;
			case MESSAGE_WITH_CANCEL:
				contentView = new TextView(getActivity());
				((TextView) contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_medium));
				((TextView) contentView).setText(getContent());
				break;
		}
		
		// The body fills the width of the FrameLayout with id android.R.id.content in the inflated
		// layout and wraps its height.
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((FrameLayout) v.findViewById(android.R.id.content)).addView(contentView);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Measures the whole layout against the screen size in pixels once the body has been
		// added.
		v.measure(metrics.widthPixels, metrics.heightPixels);
		
		if (okTextResource != 0) {
			bMessageDialogOK.setText(okTextResource);
		} else {
			bMessageDialogOK.setText(android.R.string.ok);
		}
		
		if (cancelTextResource != 0) {
			bMessageDialogCancel.setText(cancelTextResource);
		} else {
			bMessageDialogCancel.setText(android.R.string.cancel);
		}
	}
	
	private void initListeners() {
		bMessageDialogOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, the dialog stays open, so the listener must dismiss it
				// if it should close. Allowing state loss lets the fallback dismiss still work
				// after the activity has saved its state.
				if (positiveListener != null) {
					positiveListener.onPositiveButtonClicked(CustomDialogFragment.this, v);
				} else {
					dismissAllowingStateLoss();
				}
			}
		});
		
		bMessageDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onNegativeButtonClicked(CustomDialogFragment.this, v);
				} else {
					dismissAllowingStateLoss();
				}
			}
		});
	}
	
	public void setOnPositiveButtonClickedListener(OnPositiveButtonClickedListener listener) {
		positiveListener = listener;
	}
	
	public void setOnNegativeButtonClickedListener(OnNegativeButtonClickedListener listener) {
		negativeListener = listener;
	}
	
	/**
	 * A null content is replaced by an empty string and stored back in the field, so the body
	 * views never get null text.
	 */
	public String getContent() {
		if (content == null) {
			content = "";
		}
		
		return content;
	}
	
	/**
	 * Only views built afterwards see the change; once onCreateView has run, the body text is not
	 * updated.
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * Adds this fragment to the given transaction, commits it and returns the commit identifier.
	 * With allowStateLoss true, the commit may run after the activity has saved its state.
	 */
	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);
		return (allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit());
	}
	
	public interface OnPositiveButtonClickedListener {
		public void onPositiveButtonClicked(CustomDialogFragment dialog, View v);
	}
	
	public interface OnNegativeButtonClickedListener {
		public void onNegativeButtonClicked(CustomDialogFragment dialog, View v);
	}
	
	public enum DialogType {
		MESSAGE, INPUT, MESSAGE_WITH_CANCEL
	}
}
