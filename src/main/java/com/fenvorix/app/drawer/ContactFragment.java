/*
 * Shows a text and a phone number passed in through the argument bundle, so both survive the
 * fragment being recreated. A tap on the number builds a dial intent from a string resource prefix
 * plus the number and starts it only when an installed activity can handle it.
 */
package com.fenvorix.app.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvorix.app.R;

/**
 * Contact text and phone number; tapping the number opens the dialer.
 */
public class ContactFragment extends Fragment {

	/**
	 * Simple class name, usable as a fragment tag.
	 */
	public static final String className = ContactFragment.class.getSimpleName();

	public static ContactFragment newInstance(String phoneNumber, String longText) {
		ContactFragment f = new ContactFragment();
		Bundle args = new Bundle();
		// These keys must match the ones onCreateView reads.
		args.putString("phoneNumber", phoneNumber);
		args.putString("longText", longText);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_fragment, container, false);
		final String phoneNumber = getArguments().getString("phoneNumber");
		((TextView) v.findViewById(R.id.tVContactText)).setText(getArguments().getString("longText"));
		TextView tVContactPhone = (TextView) v.findViewById(R.id.tVContactPhone);
		tVContactPhone.setText(phoneNumber);
		tVContactPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// The number is appended exactly as stored, without any encoding.
				intent.setData(Uri.parse(getString(R.string.action_dial) + phoneNumber));
				// With no dialer, resolveActivity gives null and the tap does nothing instead of
				// throwing ActivityNotFoundException.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		});
		return v;
	}
}
