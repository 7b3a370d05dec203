/*
 * Hosts the app's navigation drawer and one content frame, swapping fragments into that frame and
 * keeping the action bar title in step. Drawer items replace the content at the top level and
 * reset titleStack to one title. Deeper screens are pushed on the fragment back stack, add a
 * title, lock the drawer closed and make the Up indicator act as Back, and onBackPressed undoes
 * this. titleStack survives recreation through the saved state. It also gives fragments a shared
 * loading dialog, message dialogs, the application's RestAdapter and a selected category id.
 */
package com.fenvorix.app;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.BaseActionBarActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.FragmentNavigator;
import com.crashlytics.android.Crashlytics;
import com.fenvorix.app.checkout.CheckoutFragment;
import com.fenvorix.app.drawer.ContactFragment;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.home.HomeFragment;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.shopping_cart.ShoppingCartFragment;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.FullProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.RestAdapter;

public class MainActivity extends BaseActionBarActivity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private RelativeLayout drawerMenu;
	private MenuListAdapter mMenuAdapter;
	private ArrayList<String> titles;
	private TypedArray menuListIcons;
	private TextView tvActionbarTitle;
	/** Used to know selected category id */
	private int selectedCategoryId;
	/** Used to show correct title label on the action bar depending on the shown content fragment */
	private ArrayList<String> titleStack = new ArrayList<String>();

	/**
	 * Must run before initViews, which hands mMenuAdapter to the drawer list; menuListIcons stays
	 * open until onDestroy recycles it.
	 */
	@Override
	protected void initVars() {
		titles = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.drawer_titles)));
		menuListIcons = getResources().obtainTypedArray(R.array.drawer_icons);
		mMenuAdapter = new MenuListAdapter(this, titles, menuListIcons);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		setContentView(R.layout.drawer_main);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.fake_icon);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.custom_actionbar);
		tvActionbarTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);

	}

	/**
	 * Sets action bar title. Uses {@link TextView}.
	 *
	 * @param title Title to be set
	 */
	public void setActionBarTitle(String title) {

		// Skips the call while the custom title view has not been looked up yet. A title equal,
		// ignoring case, to the title_order string is shown as empty; a null title throws
		// NullPointerException.
		if (tvActionbarTitle != null) {
			String newTitle = title.equalsIgnoreCase(getString(R.string.title_order)) ? "" : title;
			tvActionbarTitle.setText(newTitle);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in initViews so the titles match the fragment back stack rebuilt after
		// recreation.
		outState.putStringArrayList("titleStack", titleStack);
	}

	@Override
	protected void onDestroy() {
		menuListIcons.recycle();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// At the top level the home button opens or closes the drawer; on a deeper screen, where
		// the indicator is off, it acts as Back. super is still called and its result returned in
		// both cases.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerToggle.isDrawerIndicatorEnabled()) {
				if (mDrawerLayout.isDrawerOpen(drawerMenu)) {
					mDrawerLayout.closeDrawer(drawerMenu);
				} else {
					mDrawerLayout.openDrawer(drawerMenu);
				}

			} else {
				onBackPressed();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerMenu = (RelativeLayout) findViewById(R.id.drawer_menu);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// Set the adapter for the list view
		mDrawerList.setAdapter(mMenuAdapter);

		// A fresh start shows Home, drawer item 0, which also puts the first title in titleStack.
		if (savedInstanceState == null) {
			selectItem(0);

		} else {
			titleStack = savedInstanceState.getStringArrayList("titleStack");
			// A call still running answers the old activity's fragments, which drop the answer, so
			// nothing would dismiss the restored loading dialog.
			dismissLoadingDialog();
		}

	}

	@Override
	protected void initListeners() {
		// Set the list's click listener
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle must exist before onPostCreate, onConfigurationChanged, onBackPressed or any
		// deeper navigation use it.
		mDrawerToggle = new ActionBarDrawerToggle(this, // host Activity
				mDrawerLayout, // DrawerLayout object
				R.drawable.ic_drawer, // nav drawer image to replace 'Up' caret
				R.string.title_drawer_open, // "open drawer" description for accessibility
				R.string.title_order // "close drawer" description for accessibility
				) {

			public void onDrawerClosed(View view) {
				// Expects titleStack to hold at least one title; it is filled by the first
				// selectItem, or restored from the saved state.
				setActionBarTitle(titleStack.get(titleStack.size() - 1));
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
			}

			// While the drawer is open the bar shows the app name; onDrawerClosed puts the top of
			// titleStack back.
			public void onDrawerOpened(View drawerView) {
				setActionBarTitle(getString(R.string.app_name));
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	@Override
	protected void initData() {

	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	private void selectItem(int position) {
		// update the main content by replacing fragments
		Bundle bundle = new Bundle();

		// Positions follow drawer_titles; any other position changes no content, yet still checks
		// the row and closes the drawer. About and help share WebFragment but get separate tags,
		// so each keeps its own instance.
		switch (position) {
			case 0:
				navigateContentFragment(new HomeFragment(), titles.get(position), HomeFragment.className);
				break;

			case 1:
				navigateContentFragment(ContactFragment.newInstance(getResources()
										.getString(R.string.contact_phoneNumber), getResources()
										.getString(R.string.contact_long_text)), titles.get(position),
						ContactFragment.className);
				break;

			case 2:
				navigateContentFragment(WebFragment.newInstance(getResources().getString(R.string.config_about)), titles
						.get(position), WebFragment.className + "_about");
				break;

			case 3:
				navigateContentFragment(WebFragment.newInstance(getResources().getString(R.string.config_help)), titles
						.get(position), WebFragment.className + "_help");
				break;
			default:
				break;
		}
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(drawerMenu);
	}

	/**
	 * An existing fragment under frgTag is used in place of frg. A detached fragment gets no
	 * transaction and leaves titleStack unchanged, though its title is still shown. No back stack
	 * entry is added, and commitAllowingStateLoss lets this run after the state is saved, at the
	 * cost of the change being lost on restore.
	 */
	public void navigateContentFragment(Fragment frg, String title, String frgTag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(frgTag) != null) {
			frg = fm.findFragmentByTag(frgTag);
		}

		if (!frg.isDetached()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg,
					frgTag).commitAllowingStateLoss();
			// a new top navigation level starts with only its own title
			titleStack.clear();
			titleStack.add(title);
		}
		setActionBarTitle(title);
	}

	/**
	 * Same reuse and detached rules as navigateContentFragment, but the change goes on the back
	 * stack and the title is pushed instead of resetting the stack; the drawer stays locked closed
	 * with Up acting as Back until onBackPressed gets back down to one title.
	 */
	public void navigateLowLevelContentFragment(Fragment frg, String title, String frgTag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag(frgTag) != null) {
			frg = fm.findFragmentByTag(frgTag);
		}

		if (!frg.isDetached()) {
			mDrawerToggle.setDrawerIndicatorEnabled(false);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frg,
					frgTag).addToBackStack(null).commitAllowingStateLoss();
			titleStack.add(title);

		}
		setActionBarTitle(title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Example: with titleStack [Home, Cart] and the indicator off, size 2 unlocks the drawer
		// and restores the indicator, then Cart is popped and Home shown; with [Home, Cart,
		// Checkout] the drawer stays locked and Cart is shown. With a single title nothing is
		// popped and super handles Back alone.
		if (!mDrawerToggle.isDrawerIndicatorEnabled() && titleStack.size() <= 2) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
		}

		if (titleStack.size() > 1) {
			titleStack.remove(titleStack.size() - 1);
			setActionBarTitle(titleStack.get(titleStack.size() - 1));
		}
		super.onBackPressed();
	}

	public RestAdapter getRestAdapter() {
		return ((NavigationDrawerTemplateApp) getApplication()).getRestAdapter();
	}

	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.notification_loading));
	}

	/**
	 * Looks the dialog up by tag so it is shown at most once; if one is already showing, text is
	 * ignored and the old text stays.
	 */
	public void showLoadingDialog(String text) {
		FullProgressDialogFragment dialogFragment = ((FullProgressDialogFragment) getSupportFragmentManager()
						.findFragmentByTag(FullProgressDialogFragment.class.getSimpleName()));
		if (dialogFragment == null) {
			dialogFragment = FullProgressDialogFragment.newInstance(text, false);
			dialogFragment.show(getSupportFragmentManager().beginTransaction(), FullProgressDialogFragment.class
					.getSimpleName(), true);

		}
	}

	public void dismissLoadingDialog() {
		FullProgressDialogFragment dialogFragment = ((FullProgressDialogFragment) getSupportFragmentManager()
						.findFragmentByTag(FullProgressDialogFragment.class.getSimpleName()));
		// Allowing state loss lets this run after onSaveInstanceState, as initViews does on
		// restore.
		if (dialogFragment != null) dialogFragment.dismissAllowingStateLoss();
	}

	public void showMessageDialog(CustomDialogFragment.DialogType dialogType, String title, String content) {
		// Unlike the loading dialog, a new dialog is shown on every call, even while one with the
		// same tag is up.
		CustomDialogFragment messageDialog = CustomDialogFragment.newInstance(dialogType, title, content);

		messageDialog.show(getSupportFragmentManager().beginTransaction(), "dialog_fragment", true);

	}

	/**
	 * @return the selectedCategoryId
	 */
	public int getSelectedCategoryId() {
		return selectedCategoryId;
	}

	/**
	 * @param selectedCategoryId the selectedCategoryId to set
	 */
	public void setSelectedCategoryId(int selectedCategoryId) {
		this.selectedCategoryId = selectedCategoryId;
	}

	/**
	 * Works like navigateLowLevelContentFragment without the reuse-by-tag and detached checks: a
	 * new cart fragment and its title are always pushed.
	 */
	public void goToShoppingCart(Restaurant restaurant) {
		ShoppingCartFragment shoppingCart = ShoppingCartFragment.newInstance(restaurant);

		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, shoppingCart, ShoppingCartFragment.class
						.getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
		titleStack.add(getString(R.string.cart_title));
		setActionBarTitle(getString(R.string.cart_title));
	}

	public void goToCheckOut(String shopId,String orderTotal) {
		CheckoutFragment checkout = CheckoutFragment.newInstance(shopId,orderTotal);

		navigateLowLevelContentFragment(checkout, getString(R.string.title_checkout), CheckoutFragment.class.getSimpleName());
	}

	/**
	 * Removes the current order's items, total and restaurant id from the application parameters
	 * before going back to Home.
	 */
	public void goHome() {
		((NavigationDrawerTemplateApp) getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.DOUBLE_TOTAL_PRICE);
		((NavigationDrawerTemplateApp) getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID);
		((NavigationDrawerTemplateApp) getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
		// Go to Home and clean stack
		navigateTo(new HomeFragment(), R.id.content_frame, new FragmentNavigator()
						.setNavigationType(FragmentNavigator.NAVIGATION_TYPE.CLEARING_STACK).setTag(HomeFragment.className));
		// Home is the top level again: only its title, and the drawer back.
		titleStack.clear();
		titleStack.add(titles.get(0));
		setActionBarTitle(titles.get(0));
		// Without this the drawer would stay locked and Up would keep acting as Back after jumping
		// Home from a deeper screen.
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

}
