/*
 * Creates a fresh WebView in code each time the view is built and loads the URL from the
 * arguments, so a rebuilt view starts again at that URL.
 */
package com.fenvorix.app.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one page; links open in the same view.
 */
public class WebFragment extends Fragment {

	public static final String className = WebFragment.class.getSimpleName();

	public static WebFragment newInstance(String url) {
		WebFragment f = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// Setting any WebViewClient, even the default one, makes the WebView load link targets
		// itself instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		// No page state is saved, so returning to this fragment reloads from the argument URL.
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}
}
