/*
 * Gives the app's activities a fixed start-up order and thin access to fragment swaps and to the
 * values BaseApplication keeps. A subclass supplies the four init hooks and never calls them
 * itself; initViews, initListeners and initData run in that order, so listeners and data loading
 * can rely on what initViews set up. The parameter methods cast getApplication() to
 * BaseApplication, so the app's Application class must extend it.
 */
package android.support.v4.app;

import android.app.ActionBar;
import android.os.Bundle;

import com.base.utils.FragmentNavigator;

import java.io.Serializable;

/**
 * Activity base: onCreate runs initVars; once onCreate has set the content view, onPostCreate runs
 * initViews, initListeners and initData, before a subclass's own onPostCreate goes on.
 */
public abstract class BaseActionBarActivity extends FragmentActivity {

	protected abstract void initVars();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initListeners();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVars();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initViews(savedInstanceState);
		initListeners();
		initData();
	}

	public ActionBar getSupportActionBar() {
		// Returns the framework ActionBar, not a support one, and gives null when the theme has no
		// action bar.
		return getActionBar();
	}

	/**
	 * Shows the fragment in the container under the navigator's tag. CLEARING_STACK first pops
	 * the whole back stack.
	 */
	public void navigateTo(Fragment fragment, int containerId, FragmentNavigator navigator) {
		FragmentManager fm = getSupportFragmentManager();
		if (navigator.getNavigationType() == FragmentNavigator.NAVIGATION_TYPE.CLEARING_STACK) {
			// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate
			// variant runs the pops now, so the replace below starts from an empty stack.
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// The replace is not added to the back stack, so Back does not bring the old fragment
		// back; allowing state loss lets a call after onSaveInstanceState go through instead of
		// throwing.
		fm.beginTransaction().replace(containerId, fragment, navigator.getTag()).commitAllowingStateLoss();
	}

	public Serializable getSerializableParameter(Enum<?> key) {
		return ((BaseApplication) getApplication()).getSerializableParameter(key);
	}

	public String getStringParameter(Enum<?> key, String defaultValue) {
		return ((BaseApplication) getApplication()).getStringParameter(key, defaultValue);
	}

	public void setParameter(Enum<?> key, Object value) {
		((BaseApplication) getApplication()).setParameter(key, value);
	}
}
