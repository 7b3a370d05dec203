/*
 * Fluent holder of the tag and navigation type that navigateTo reads; each setter returns the same
 * object so both can be set in one chain.
 */
package com.base.utils;

/**
 * How BaseActionBarActivity.navigateTo shows a fragment: the tag it is kept under and the kind of
 * navigation.
 */
public class FragmentNavigator {

	public enum NAVIGATION_TYPE {
		CLEARING_STACK
	}

	/**
	 * Stays null when unset, and navigateTo then leaves the back stack alone.
	 */
	private NAVIGATION_TYPE navigationType;
	private String tag;

	public FragmentNavigator setNavigationType(NAVIGATION_TYPE navigationType) {
		this.navigationType = navigationType;
		return this;
	}

	public NAVIGATION_TYPE getNavigationType() {
		return navigationType;
	}

	public FragmentNavigator setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public String getTag() {
		return tag;
	}
}
