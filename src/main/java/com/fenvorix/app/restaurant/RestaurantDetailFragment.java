/*
 * Shows one restaurant's dishes as a list grouped by category, under a header with the logo,
 * minimum order and delivery fee, and adds bottom buttons for the cart, info, map and phone call.
 * newInstance puts the restaurant into the arguments, and onCreate reads it back. onCreate then
 * groups the dishes by category into the restaurant object and hands the restaurant to
 * RestaurantDishesAdapter. onCreateView inflates the layout, attaches the header and adapter, and
 * then wires the listeners. On each resume the list scrolls to the category stored in MainActivity
 * and the cart button's total is recomputed from the price kept by the application object.
 */
package com.fenvorix.app.restaurant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.model.Category;
import com.fenvorix.app.model.Dish;
import com.fenvorix.app.model.ProductType;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.PriceFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Show a list with info header about the restaurant at the top of the screen.<br>
 * Pressing any of the items of the listView will send the user to the DishDetailFragment in order to see the details
 * of the dish that he pressed.
 * @see android.support.v4.app.Fragment
 */
public class RestaurantDetailFragment extends Fragment {
    /**
     *  The restaurant that is associated to this Fragment
     *
     */
    private Restaurant restaurant;

    /**
     * The adapter for the listView of this Fragment
     *
     */
    private RestaurantDishesAdapter adapter;

    /**
     *  The list of dishes of the restaurant
     *
     */
    private ListView lVRestaurantDetailDishes;

    /**
     *  Layout that contains the info about the restaurant
     *
     */
    private LinearLayout lLRestaurantDetailInfoContainer;

    /**
     * Views from the restaurant_detail_list_header layout
     *
     */
    private ImageView iVRestaurantDetailLogo;
    /** Picasso holds its target weakly, so the fragment keeps it until the logo loads. */
    private Target target;
    private TextView tVRestaurantDetailDeliveryMinimum;
    private TextView tVRestaurantDetailDeliveryFee;

    /**
     *  Buttons for the bottom navigation
     *
     */
    private Button bRestaurantDetailCart;
    private Button bRestaurantDetailInfo;
    private Button bRestaurantDetailMap;
    private Button bRestaurantDetailCall;

    /**
     *  Creates a new instance of the RestaurantDetailFragment.
     *
     * @param restaurant the restaurant selected.
     * @return a new instance of the RestaurantDetailFragment.
     */
    public static RestaurantDetailFragment newInstance(Restaurant restaurant) {
        // The restaurant travels as a Serializable under the key "restaurant", and initVars reads
        // it back with the same key. The framework keeps the arguments Bundle when it re-creates
        // the fragment, so the restaurant comes back with it.
        RestaurantDetailFragment f = new RestaurantDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("restaurant", restaurant);
        f.setArguments(args);
        return f;
    }

    /**
     * Initializes the restaurant and the adapter for the fragment.<br>
     * Configures the fragment to display the action bar menu or options menu.
     * @param savedInstanceState an object
     * which contains the saved state from a previous instance of the fragment.
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu, so the categories menu
        // item would not appear.
        setHasOptionsMenu(true);
        // The restaurant and adapter are set up here because onCreate runs before onCreateView, so
        // initViews can hand the adapter to the ListView.
        initVars();
    }

    /**
     * Finds the view of the fragment, initializes it, including the buttons and the listener of the ListView <br>
     * along with an adapter
     *
     * @param inflater - the LayoutInflater object for the view
     * @param container - the ViewGroup container for the view
     * @param savedInstanceState - the saved state from a previous instance of the fragment
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     * @return the view with the RestaurantDetailFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.restaurant_detail_fragment, container, false);
        // initViews must run first, because initListeners attaches listeners to the button and
        // list fields that initViews fills in.
        initViews(v);
        initListeners();
        return v;
    }

    @Override
    public void onResume() {
        // A category id of 0 means none is selected, and onDestroy resets it to that value.
        int selectedCategoryId = ((MainActivity) getActivity()).getSelectedCategoryId();
        if (selectedCategoryId != 0) {
            int i = adapter.getCategoryPosition(selectedCategoryId);
            // The header view added in initViews takes list position 0, so adapter index i is
            // shown at list position i + 1. For example, a category header at adapter index 4 is
            // selected with setSelection(5).
            lVRestaurantDetailDishes.setSelection(i + 1);
        }

        if (getActivity() != null && restaurant != null) {
            // The shown price is totalPrice * (1 + tax - discount) + delivery fee. For example,
            // with a total of 20, a tax rate of "8", a discount of 10 and a fee of 2.5, it is 20 *
            // 0.98 + 2.5 = 22.1, shown as "22.10".
            double totalPrice = ((NavigationDrawerTemplateApp) getActivity().getApplicationContext())
                    .getDoubleParameter(NavigationDrawerTemplateApp.PARAMETERS.DOUBLE_TOTAL_PRICE, 0);
            if (totalPrice > 0) {
                double taxPercent = 0;
                try {
                    // The tax rate is a String holding a percentage; if it does not parse as a
                    // number, the stack trace is printed and the tax stays 0.
                    taxPercent = (Double.parseDouble(restaurant.getTaxRate()) / 100);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                double discountPercent = 0;
                if (restaurant.getDiscountPercent() != null) {
                    // The integer part of the discount is divided by 100.0, not 100, so that 10
                    // becomes 0.1 rather than integer 0.
                    discountPercent = (restaurant.getDiscountPercent().intValue() / 100.0);
                }
                double realPrice = (totalPrice * (1 + taxPercent - discountPercent))
                        + restaurant.getDeliveryFeeAmount();
                if (bRestaurantDetailCart != null) {
                    bRestaurantDetailCart.setText(getString(R.string.rest_detail_cart,
                            PriceFormatter.formatWithTwoDecimals((float) realPrice)));
                }
            } else if (bRestaurantDetailCart != null) {
                // When there is no positive total, the button shows a zero amount and ignores tax,
                // discount and fee.
                bRestaurantDetailCart.setText(getString(R.string.rest_detail_cart,
                        PriceFormatter.formatWithTwoDecimals(0)));
            }

        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        ((MainActivity) getActivity()).setSelectedCategoryId(0);
        // The selected category is cleared so that a later resume does not scroll to a category
        // from this screen; then the restaurant's dishes are cleared.
        restaurant.clearDishes();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.restaurant_detail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.ic_menu_categories:
                // The categories item opens CategoryListFragment for the same restaurant; any
                // other item falls through to the default handling.
                CategoryListFragment fragment = CategoryListFragment.newInstance(restaurant);
                ((MainActivity) getActivity()).navigateLowLevelContentFragment(fragment,
                        getString(R.string.restaurant_detail_jump), fragment.getClass().getSimpleName());
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }


    /**
     * Initializes the restaurant object and the list adapter of dishes
     *
     */
    private void initVars() {
        // getArguments is only set when the fragment is created through newInstance, so this line
        // expects that factory to have been used.
        restaurant = (Restaurant) getArguments().getSerializable("restaurant");
        buildCategoriesForMenu();
        adapter = new RestaurantDishesAdapter(getActivity(), restaurant);
    }

    /**
     *  Initializes the view of the RestaurantDetailFragment<br>
     *  and the list adapter of dishes.<br>
     *  Get the views, inflates the header layout and set the restaurant logo image to the iVRestaurantDetailLogo.
     *
     * @param v - the View to search on
     *
     */
    private void initViews(View v) {
        lVRestaurantDetailDishes = (ListView) v.findViewById(R.id.lVRestaurantDetailDishes);
        bRestaurantDetailInfo = (Button) v.findViewById(R.id.bRestaurantDetailInfo);
        bRestaurantDetailMap = (Button) v.findViewById(R.id.bRestaurantDetailMap);
        bRestaurantDetailCall = (Button) v.findViewById(R.id.bRestaurantDetailCall);
        bRestaurantDetailCart = (Button) v.findViewById(R.id.bRestaurantDetailCart);

        // Passing the list as parent with attach false lets the header's layout parameters resolve
        // against the ListView; addHeaderView below attaches it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.restaurant_detail_list_header,
                lVRestaurantDetailDishes, false);
        lLRestaurantDetailInfoContainer = (LinearLayout) headerView.findViewById(R.id.lLRestaurantDetailInfoContainer);
        iVRestaurantDetailLogo = (ImageView) headerView.findViewById(R.id.iVRestaurantDetailLogo);
        tVRestaurantDetailDeliveryMinimum = (TextView) headerView.findViewById(R.id.tVRestaurantDetailDeliveryMinimum);
        tVRestaurantDetailDeliveryFee = (TextView) headerView.findViewById(R.id.tVRestaurantDetailDeliveryFee);
        // The header is added before setAdapter because older Android versions accept header views
        // only before an adapter is set.
        lVRestaurantDetailDishes.addHeaderView(headerView);
        lVRestaurantDetailDishes.setAdapter(adapter);

        tVRestaurantDetailDeliveryMinimum.setText(getString(R.string.rest_detail_minimum,
                PriceFormatter.formatWithTwoDecimals(restaurant.getMinimum())));
        // A delivery fee of exactly 0 shows the free-delivery text instead of an amount.
        tVRestaurantDetailDeliveryFee.setText(restaurant.getDeliveryFeeAmount() != 0 ?
                getString(R.string.rest_detail_delivery_fee,
                        PriceFormatter.formatWithTwoDecimals(restaurant.getDeliveryFeeAmount())) :
                getString(R.string.rest_detail_free_delivery));

        // Only a successful load changes the view; on failure or during loading the logo is left
        // as it is in the layout.
        target = new Target() {
            @Override
            public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
                iVRestaurantDetailLogo.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed (Drawable drawable){

            }


            @Override
            public void onPrepareLoad (Drawable drawable){

            }
        };

        // Picasso loads the logo asynchronously and delivers the bitmap to the target's
        // onBitmapLoaded.
        Picasso.with(getActivity())
                .load(restaurant.getLogoUrl())
                .into(target);
    }

    private void initListeners() {
        bRestaurantDetailCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order items live in the application object, so the cart state is shared
                // beyond this fragment. A missing or empty array shows the empty-cart message
                // dialog instead of opening the cart.
                if (getActivity() != null && restaurant != null) {
                    JSONArray selectedProducts = ((NavigationDrawerTemplateApp) getActivity()
                            .getApplicationContext())
                            .getJSONArrayParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
                    if (selectedProducts != null && selectedProducts.length() > 0) {
                        ((MainActivity) getActivity()).goToShoppingCart(restaurant);
                    } else {
                        CustomDialogFragment cDF = CustomDialogFragment.newInstance(CustomDialogFragment.DialogType.MESSAGE,
                                getString(R.string.cart_empty_title), getString(R.string.cart_empty_body));
                        cDF.show(getChildFragmentManager(), CustomDialogFragment.class.getSimpleName());
                    }
                }
            }
        });

        bRestaurantDetailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The info fragment receives the restaurant under the same "restaurant" key that
                // this fragment uses.
                args.putSerializable("restaurant", restaurant);
                ((MainActivity) getActivity()).navigateLowLevelContentFragment(
                        RestaurantInfoFragment.newInstance(args),
                        restaurant.getName(), RestaurantInfoFragment.className);
            }
        });

        bRestaurantDetailMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder uriStringBuilder = new StringBuilder();
                // This builds a geo URI whose query holds the coordinates and a label in
                // parentheses, e.g. latitude 40.1, longitude -3.2 and name Cafe give
                // "geo:0,0?q=40.1,-3.2(Cafe)".
                uriStringBuilder.append("geo:0,0?q=").append(restaurant.getLatitude()).append(",")
                        .append(restaurant.getLongitude()).append("(").append(restaurant.getName()).append(")");
                Uri geoLocation = Uri.parse(uriStringBuilder.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(geoLocation);
                // The intent is only started when some activity can handle it, which avoids
                // ActivityNotFoundException on devices with no maps app.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        lVRestaurantDetailDishes.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {
                // Position 0 is the info header, which has no adapter row, so it is ignored and
                // the other positions are shifted down by one. Category header rows are also
                // ignored by the type check below.
                if (position != 0) {
                    int i = position - 1;
                    if (adapter.getItemViewType(i) ==
                            RestaurantDishesAdapter.RestaurantDishViewType.TYPE_ITEM.ordinal()) {
                        Dish dish = (Dish) adapter.getItem(i);
                        DishDetailFragment fragment = DishDetailFragment.newInstance(dish,
                                restaurant.getId());
                        // The base price is taken from the first product type and then used in the
                        // screen title, so each clickable dish needs at least one product type.
                        dish.setBasePrice(dish.getProductTypes().get(0).getPrice());
                        String title = getString(R.string.dish_detail_title, dish.getBasePrice());
                        ((MainActivity) getActivity()).navigateLowLevelContentFragment(fragment, title,
                                fragment.getClass().getSimpleName());
                    }
                }
            }
        });
        bRestaurantDetailCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, built from the
                // string resource prefix plus the phone. It places no call.
                intent.setData(Uri.parse(getResources().getString(R.string.action_dial)
                        + restaurant.getPhone()));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Walks the restaurant's dishes once and groups them by category id into the restaurant's
     * category map. The first time an id appears, a Category is created with that dish's category
     * name and appended to the category list. For example, dishes A (category 1), B (category 2)
     * and C (category 1) give the categories [1, 2] and the map {1: [A, C], 2: [B]}.
     */
    private void buildCategoriesForMenu() {
        for (Dish dish : restaurant.getDishes()) {
            int categoryId = dish.getCategoryId();
            String categoryName = dish.getCategoryName();

            if (!restaurant.getCategoryDishes().containsKey(categoryId)) {
                Category category = new Category(categoryId, categoryName);
                restaurant.getCategories().add(category);
                ArrayList<Dish> dishArray = new ArrayList<>();
                dishArray.add(dish);
                restaurant.getCategoryDishes().put(categoryId, dishArray);
            } else {
                restaurant.getCategoryDishes().get(categoryId).add(dish);
            }
        }
    }

}
