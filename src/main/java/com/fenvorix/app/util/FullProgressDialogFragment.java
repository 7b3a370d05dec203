/*
 * Wraps an indeterminate ProgressDialog carrying the text from its arguments, shown through a
 * transaction the caller supplies.
 */
package com.fenvorix.app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Indeterminate progress dialog with a text, shown while a call runs.
 */
public class FullProgressDialogFragment extends DialogFragment {

	public static FullProgressDialogFragment newInstance(String text, boolean cancelable) {
		FullProgressDialogFragment f = new FullProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("text", text);
		f.setArguments(args);
		// DialogFragment passes this on to the dialog it creates; false blocks Back and taps
		// outside the dialog.
		f.setCancelable(cancelable);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getArguments().getString("text"));
		return dialog;
	}

	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);
		// Returns the back-stack id from commit, negative unless the transaction was added to the
		// back stack; allowing state loss lets the dialog show after onSaveInstanceState.
		return (allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit());
	}
}
