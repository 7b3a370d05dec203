/*
 * Shows the shopping cart: items come from the app-wide JA_ORDER_ITEMS array through
 * ShoppingCartAdapter, and a footer shows tax, discount, delivery fee, order total and the
 * checkout button. calculatePrices derives these from the app-wide DOUBLE_TOTAL_PRICE subtotal and
 * the restaurant's rates, first in onCreate and again after each deletion. On deletion, the
 * listener writes the remaining items and a recomputed subtotal back to the app. Checkout compares
 * the subtotal with the restaurant's minimum and either shows a warning dialog or goes straight to
 * checkout with the order total.
 */
package com.fenvorix.app.shopping_cart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.model.ProductForOrderItemAttribute;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.PriceFormatter;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingCartFragment extends Fragment {

	private ShoppingCartAdapter shoppingCartAdapter;
	private Button bShoppingCart;
	private TextView tVShoppingCartDiscount;
	private TextView tVShoppingCartTax;
	private TextView tVShoppingCartTotal;
	private TextView tVShoppingCartDelivery;
	private Restaurant restaurant;
	/**
	 * Derived fields: totalPrice is the item subtotal, and tax, discountAmount and orderTotal are
	 * computed from it in calculatePrices.
	 */
	private double tax;
	private double discountAmount;
	private double totalPrice;
	private double orderTotal;

    private boolean hasShowedFeeDialog = false;

	/**
	 * Stores the restaurant under "restaurant", the key initVars reads back.
	 */
	public static ShoppingCartFragment newInstance(Restaurant restaurant) {
		ShoppingCartFragment f = new ShoppingCartFragment();
		Bundle args = new Bundle();
		args.putSerializable("restaurant", restaurant);
		f.setArguments(args);
		return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        initVars();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fake_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The application object is cast to NavigationDrawerTemplateApp to read the cart items shared
     * across screens.
     */
    private void initVars() {
        restaurant = (Restaurant) this.getArguments().getSerializable("restaurant");
        JSONArray selections =
                ((NavigationDrawerTemplateApp) getActivity().getApplicationContext())
                        .getJSONArrayParameter(
                                NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);

        shoppingCartAdapter = new ShoppingCartAdapter(getActivity(),selections);

        //calculate prices
        calculatePrices();
    }


	/**
	 * Refreshes the four price fields from the stored subtotal; a missing subtotal counts as 0.
	 */
	private void calculatePrices() {

        //this method try to get the total price and if not found, set price_total to 0
        totalPrice = ((NavigationDrawerTemplateApp) getActivity().getApplicationContext())
                .
                getDoubleParameter(NavigationDrawerTemplateApp.
                        PARAMETERS.
                        DOUBLE_TOTAL_PRICE, 0);
        // A tax rate that can't be parsed as a number leaves the rate at 0, so no tax is charged.
        double taxRate = 0;
        try {
		     taxRate = Double.parseDouble(restaurant.getTaxRate())/100;
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        double discountPercent = 0;
        // A null discount means none; intValue drops any fraction, so 12.5 percent becomes 0.12.
        if(restaurant.getDiscountPercent() != null) {
            discountPercent = restaurant.getDiscountPercent().intValue()/100.0;
        }
		tax = totalPrice * taxRate;
		discountAmount = totalPrice * discountPercent;
		// Discount and tax apply to the subtotal only, and the delivery fee is added afterward.
		// For example, a subtotal of 20 with tax "8", discount 10 and fee 3 gives tax 1.60,
		// discount 2.00 and total 20 × 0.98 + 3 = 22.60.
		orderTotal = totalPrice * (1 + taxRate - discountPercent) + restaurant.getDeliveryFeeAmount();
	}


	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.shopping_cart_fragment,container,false);
        initViews(v);
        initListeners();
        return v;
    }

    /**
     * The getActivity checks skip the click once the fragment is detached.
     */
    private void initListeners() {
		bShoppingCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The minimum is compared with the item subtotal, before tax, discount or delivery
                // fee.
                if(totalPrice < restaurant.getMinimum() && getActivity() != null) {
                    showMinimumFeeDialog();
                }else if(getActivity() != null){
                    ((MainActivity) getActivity()).goToCheckOut(String.valueOf(restaurant.getId()),
                            PriceFormatter.formatWithTwoDecimals((float)orderTotal));
                }
			}
		});

        shoppingCartAdapter.setOnItemErasedListener(new OnItemErasedListener() {
            @Override
            public void newJSONArray(JSONArray selections) {
				Log.e(ShoppingCartFragment.class.getSimpleName(), "recalculating Values");
                if(getActivity() != null) {
                    // This local total shadows the field. The field is updated only when
                    // calculatePrices reads back the value stored below.
                    double totalPrice = 0;
                    for (int i = 0; i < selections.length(); i++) {
                        Gson gson = new Gson();
                        // An entry that fails to decode is skipped and adds nothing to the
                        // subtotal.
                        try {
                            ProductForOrderItemAttribute currentObject = gson.fromJson(selections.getJSONObject(i).toString(), ProductForOrderItemAttribute.class);
                            totalPrice += Double.parseDouble(currentObject.getProductsQuantity())
                                    * Double.parseDouble(currentObject.getProductTotalPrice());
							Log.e(ShoppingCartFragment.class.getSimpleName(), "onITemErasedListener totalPrice: " + totalPrice);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ((NavigationDrawerTemplateApp) getActivity().getApplicationContext())
                            .setParameter(NavigationDrawerTemplateApp.
                                            PARAMETERS.JA_ORDER_ITEMS,
                                    selections);
                    ((NavigationDrawerTemplateApp) getActivity().getApplicationContext())
                            .setParameter(NavigationDrawerTemplateApp.
                                            PARAMETERS.DOUBLE_TOTAL_PRICE,
                                    totalPrice);

                    // Recalculates before refreshing the footer labels, which read the updated
                    // fields.
                    calculatePrices();
					tVShoppingCartTax.setText(getString(R.string.dollar_sign,
							PriceFormatter.formatWithTwoDecimals((float)tax)));
					tVShoppingCartDiscount.setText(getString(R.string.dollar_sign,
							PriceFormatter.formatWithTwoDecimals((float) discountAmount)));
					tVShoppingCartDelivery.setText(getString(R.string.dollar_sign,
							PriceFormatter.formatWithTwoDecimals(restaurant.getDeliveryFeeAmount())));
					tVShoppingCartTotal.setText(getString(R.string.dollar_sign,
							PriceFormatter.formatWithTwoDecimals((float) orderTotal)));
                }

            }
        });

	}

	/**
	 * The footer is inflated on its own and attached with addFooterView before setAdapter, the
	 * order older Android versions require for list footers.
	 */
	private void initViews(View v) {

        View footer = LayoutInflater.from(v.getContext())
                .inflate(R.layout.shopping_cart_footer, null);
		tVShoppingCartTax = (TextView) footer.findViewById(R.id.tVShoppingCartTax);
		tVShoppingCartDiscount = (TextView) footer.findViewById(R.id.tVShoppingCartDiscount);
		tVShoppingCartDelivery = (TextView) footer.findViewById(R.id.tVShoppingCartDelivery);
		tVShoppingCartTotal = (TextView) footer.findViewById(R.id.tVShoppingCartTotal);

		// These labels show the values calculatePrices computed in onCreate.
		tVShoppingCartTax.setText(getString(R.string.dollar_sign,
                PriceFormatter.formatWithTwoDecimals((float)tax)));
		tVShoppingCartDiscount.setText(getString(R.string.dollar_sign,
                PriceFormatter.formatWithTwoDecimals((float)discountAmount)));
		tVShoppingCartDelivery.setText(getString(R.string.dollar_sign,
                PriceFormatter.formatWithTwoDecimals(restaurant.getDeliveryFeeAmount())));
		tVShoppingCartTotal.setText(getString(R.string.dollar_sign,
                PriceFormatter.formatWithTwoDecimals((float)orderTotal)));

		bShoppingCart = (Button) footer.findViewById(R.id.bShoppingCart);
		ListView lVShoppingCart = (ListView) v.findViewById(R.id.lVShoppingCart);
        lVShoppingCart.addFooterView(footer);
        lVShoppingCart.setAdapter(shoppingCartAdapter);
	}

    /**
     * Shows the minimum-order warning, with the body naming the minimum in dollar format.
     */
    private void showMinimumFeeDialog() {
        final CustomDialogFragment cDF = CustomDialogFragment.newInstance
                (CustomDialogFragment.DialogType.MESSAGE,
                        getString(R.string.cart_minimum_fee_title),
                        getString(R.string.cart_minimum_fee_body,
                                getString(R.string.dollar_sign,
										PriceFormatter.formatWithTwoDecimals(
                                 restaurant.getMinimum()))));
        // Confirming the dialog goes to checkout with the current order total.
        // dismissAllowingStateLoss avoids an error if the state was already saved.
        cDF.setOnPositiveButtonClickedListener(new CustomDialogFragment.OnPositiveButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked(CustomDialogFragment dialog, View button) {
                ((MainActivity) getActivity()).goToCheckOut(String.valueOf(restaurant.getId()),
                        PriceFormatter.formatWithTwoDecimals((float)orderTotal));
                cDF.dismissAllowingStateLoss();
            }
        });
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        cDF.show(getChildFragmentManager(), CustomDialogFragment.class.getSimpleName());

    }

}
