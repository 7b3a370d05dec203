/*
 * Shows one dish as a list the user configures, then adds it to the order kept in the application
 * object. A product-type row comes first, then either per-add-on rows or one combined
 * pizza-topping row, all held in one list that backs the adapter. Click listeners on those rows
 * update the current product type, the dish's base and added prices, and each row's selections,
 * then refresh the list and the action bar title. On add-to-cart, the chosen type, quantity,
 * instructions and selections are turned into one order item. That item is added to the stored
 * order-item array, its price times the quantity is added to the stored total, and the fragment is
 * closed.
 */
package com.fenvorix.app.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.model.AddOn;
import com.fenvorix.app.model.Dish;
import com.fenvorix.app.model.DishDetailItem;
import com.fenvorix.app.model.DishDetailItemAddon;
import com.fenvorix.app.model.DishDetailItemPizzaTopping;
import com.fenvorix.app.model.DishDetailItemProductType;
import com.fenvorix.app.model.ProductForOrderItemAttribute;
import com.fenvorix.app.model.ProductForOrderSelection;
import com.fenvorix.app.model.ProductType;
import com.fenvorix.app.model.Selection;
import com.fenvorix.app.util.PriceFormatter;
import com.fenvorix.app.util.SpinnerDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.simonvt.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DishDetailFragment extends Fragment {

	/**
	 * Read from the arguments in onCreate; its base and added prices are changed in place as the
	 * user picks a type or toppings.
	 */
	private Dish dish;
	/**
	 * The same list is handed to the adapter, so rows appended in addDishDetails are what the list
	 * view shows.
	 */
	private ArrayList<DishDetailItem> items;
	private DishDetailAdapter adapter;
	/**
	 * Starts as the dish's first product type and is replaced on each type click; add-to-cart
	 * reads its id, title and price.
	 */
	private ProductType currentProductType;
	private ListView lVDishDetailFragmentList;
	private Button bDishDetailFooterAddToCar;
	private EditText eTDishDetailFooterInstructions;
	private TextView tVDishDetailQuantityTitle;
	private TextView tVDishDetailQuantityAmount;
	private long restaurantId;
	/**
	 * Set when add-to-cart starts so a second tap cannot add the item twice; it is cleared at the
	 * end of the success path.
	 */
	boolean cantClickMe = false;

	/**
	 * The dish must be Serializable to go into the Bundle; initVars reads back both keys under
	 * these exact names.
	 */
	public static DishDetailFragment newInstance(Dish dish, long restaurantId) {
		DishDetailFragment frag = new DishDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("dish", dish);
		args.putLong("restaurantId", restaurantId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Runs before onCreateView, so items and the adapter exist before initViews attaches the
		// adapter to the list.
		initVars();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dish_detail_fragment, container,
				false);
		initViews(v);
		initListeners();

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fake_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initVars() {
		dish = (Dish) getArguments().getSerializable("dish");
		items = new ArrayList<>();
		restaurantId = getArguments().getLong("restaurantId");
		// Expects the dish to have at least one product type; get(0) throws if the list is empty.
		currentProductType = dish.getProductTypes().get(0);
		addDishDetails();
		adapter = new DishDetailAdapter(getActivity(), items);
	}

	private void initViews(View v) {
		lVDishDetailFragmentList = (ListView) v
				.findViewById(R.id.lVDishDetailFragmentList);
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dish_detail_list_header, lVDishDetailFragmentList,
				false);
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dish_detail_list_footer, lVDishDetailFragmentList,
				false);
		TextView tVDishDetailHeaderTitle = (TextView) headerView
				.findViewById(R.id.tVDishDetailHeaderTitle);
		TextView tVDishDetailHheaderSubtitle = (TextView) headerView
				.findViewById(R.id.tVDishDetailHheaderSubtitle);
		eTDishDetailFooterInstructions = (EditText) footerView
				.findViewById(R.id.eTDishDetailFooterInstructions);
		bDishDetailFooterAddToCar = (Button) footerView
				.findViewById(R.id.bDishDetailFooterAddToCar);
		tVDishDetailQuantityTitle = (TextView) footerView
				.findViewById(R.id.tVDishDetailQuantityTitle);
		tVDishDetailQuantityAmount = (TextView) footerView
				.findViewById(R.id.tVDishDetailQuantityAmount);

		tVDishDetailHeaderTitle.setText(dish.getName());
		tVDishDetailHheaderSubtitle.setText(dish.getDescription());

		// Header and footer are added before setAdapter, which older platform versions require for
		// addHeaderView.
		lVDishDetailFragmentList.addHeaderView(headerView);
		lVDishDetailFragmentList.addFooterView(footerView);
		lVDishDetailFragmentList.setAdapter(adapter);
	}

	private void initListeners() {
		bDishDetailFooterAddToCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cantClickMe) {
					cantClickMe = true;
					// Ids and names are turned into strings by concatenating with "", because the
					// order item stores them all as text.
					ProductForOrderItemAttribute pFOIA = new ProductForOrderItemAttribute();
					pFOIA.setProductsTypeId(""
							+ currentProductType.getId());
					pFOIA.setProductsTypeName(""
							+ currentProductType.getTitle());
					pFOIA.setName("" + dish.getName());
					pFOIA.setProductsQuantity(tVDishDetailQuantityAmount
							.getText().toString());
					pFOIA.setProductsInstruction(eTDishDetailFooterInstructions
							.getText().toString());

					ArrayList<ProductForOrderSelection> selections = fillSelections();

					pFOIA.setSelections(selections);

					if (getActivity() != null) {
						try {
							JSONArray jArray = ((NavigationDrawerTemplateApp) getActivity()
									.getApplicationContext())
									.getJSONArrayParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
							if (jArray == null) {
								jArray = new JSONArray();
							}
							// Item price is the product type price plus every selection price
							// parsed back from its string. For example, type 10.0 plus selections
							// "1.5" and "0.5" gives 12.0.
							double currentItemPrice = 0.0;
							currentItemPrice += currentProductType.getPrice();
							for (ProductForOrderSelection productForOrderSelection : selections) {
								currentItemPrice += Double
										.parseDouble(productForOrderSelection
												.getPrice());
							}
							pFOIA.setProductTotalPrice(PriceFormatter
									.formatWithTwoDecimals((float) currentItemPrice));
							Gson gson = new Gson();
							// Gson serializes the item and JSONObject parses that text back, which
							// can throw the JSONException caught below.
							jArray.put(new JSONObject(gson.toJson(pFOIA)));
							((NavigationDrawerTemplateApp) getActivity()
									.getApplicationContext())
									.setParameter(
											NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS,
											jArray);
							double totalPrice = ((NavigationDrawerTemplateApp) getActivity()
									.getApplicationContext()).getDoubleParameter(
									NavigationDrawerTemplateApp.PARAMETERS.DOUBLE_TOTAL_PRICE,
									0.00);
							// The quantity text must parse as an integer. With quantity "3" and
							// item price 12.0, the stored total grows by 36.0.
							totalPrice = totalPrice
									+ (Integer.parseInt(pFOIA
											.getProductsQuantity()) * currentItemPrice);
							((NavigationDrawerTemplateApp) getActivity()
									.getApplicationContext())
									.setParameter(
											NavigationDrawerTemplateApp.PARAMETERS.DOUBLE_TOTAL_PRICE,
											totalPrice);
							((NavigationDrawerTemplateApp) getActivity()
									.getApplicationContext())
									.setParameter(
											NavigationDrawerTemplateApp.PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID,
											restaurantId);
							// The keyboard is hidden before leaving, since the instructions field
							// may still have focus.
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									eTDishDetailFooterInstructions
											.getWindowToken(), 0);
							getActivity().onBackPressed();
							// Not reached if a JSONException is thrown, and not reached when the
							// activity is null.
							cantClickMe = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		tVDishDetailQuantityTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpinnerDialog();
			}
		});

	}

	/**
	 * Walks every adapter row and makes one flat order selection per chosen Selection. Pizza rows
	 * give one entry per Selection in each add-on's list, and radio and checkbox rows give one per
	 * selected Selection. Rows of any other type, such as the product-type row, add nothing.
	 */
	protected ArrayList<ProductForOrderSelection> fillSelections() {
		ArrayList<ProductForOrderSelection> selections = new ArrayList<ProductForOrderSelection>();
		for (int i = 0; i < adapter.getCount(); i++) {
			DishDetailItem currentElement = adapter.getItem(i);
			ProductForOrderSelection pFOS;
			switch (currentElement.getItemType()) {
			case PIZZA_TOPPING:
				DishDetailItemPizzaTopping toppingItem = (DishDetailItemPizzaTopping) currentElement;
				// Maps each topping add-on to the selections placed on it, so the add-on id and
				// label come from the map key.
				HashMap<AddOn, ArrayList<Selection>> itemSelectedToppings = toppingItem
						.getSelectedToppings();
				Set<AddOn> addOns = itemSelectedToppings.keySet();
				for (AddOn addOn : addOns) {
					ArrayList<Selection> itemSelections = itemSelectedToppings
							.get(addOn);
					for (Selection selection : itemSelections) {
						pFOS = new ProductForOrderSelection();
						pFOS.setAddonId("" + addOn.getId());
						pFOS.setAddonLabel(addOn.getName());
						pFOS.setId("" + selection.getId());
						pFOS.setName(selection.getName());
						pFOS.setPdqId("" + selection.getPdqId());
						pFOS.setPrice("" + selection.getPrice());
						pFOS.setProductId("" + dish.getId());
						selections.add(pFOS);
					}
				}
				break;
			case RADIO:
			case CHECKBOX:
				DishDetailItemAddon addonItem = (DishDetailItemAddon) currentElement;
				AddOn itemAddon = addonItem.getAddOn();
				ArrayList<Selection> itemSelections = addonItem
						.getSelectedSelections();
				for (Selection selection : itemSelections) {
					pFOS = new ProductForOrderSelection();
					pFOS.setAddonId("" + itemAddon.getId());
					pFOS.setAddonLabel(itemAddon.getName());
					pFOS.setId("" + selection.getId());
					pFOS.setName(selection.getName());
					pFOS.setPdqId("" + selection.getPdqId());
					pFOS.setPrice("" + selection.getPrice());
					pFOS.setProductId("" + dish.getId());
					selections.add(pFOS);
				}
				break;
			default:
				break;
			}
		}
		return selections;
	}

	/**
	 * The quantity chosen in the dialog is written into the footer text, where add-to-cart parses
	 * it as the order quantity.
	 */
	private void showSpinnerDialog() {
		SpinnerDialogFragment dialog = SpinnerDialogFragment.newInstance(
				getActivity().getString(R.string.dish_detail_quantity), 1, 11,
				0);
		dialog.setOnValueSetListener(new SpinnerDialogFragment.OnValueSetListener() {

			@Override
			public void onValueSet(NumberPicker numberPicker, String value) {
				tVDishDetailQuantityAmount.setText(value);
				// The title shows base plus added price for a single item; the chosen quantity
				// does not change it.
				String title = getString(R.string.dish_detail_title,
						(dish.getBasePrice() + dish.getAddedPrice()));
				((MainActivity) getActivity()).setActionBarTitle(title);
			}
		});

		dialog.show(((MainActivity) getActivity()).getSupportFragmentManager(),
				SpinnerDialogFragment.class.getSimpleName());

	}

	/**
	 * Always puts the product-type row first. Add-ons are then visited in order. When an add-on's
	 * name matches one of the three pizza-topping strings, ignoring case, a single topping row is
	 * built from all of the dish's add-ons and the loop stops. Add-ons that came earlier keep
	 * their own rows, and later ones are never visited.
	 */
	private void addDishDetails() {
		// 1) First list element is always gonna be productType list
		items.add(new DishDetailItemProductType(dish.getProductTypes(),
				new DishDetailItemProductType.OnProductTypeClickedListener() {

					@Override
					public void onProductTypeClicked(
							DishDetailItemProductType item, View v, int position) {
						// The position indexes the dish's own product-type list and the row's
						// list; both are assumed to hold the types in the same order.
						currentProductType = dish.getProductTypes().get(
								position);
						dish.setBasePrice(item.getProductTypes().get(position)
								.getPrice());
						item.setSelectedIndex(position);
						adapter.notifyDataSetChanged();
						String title = getString(R.string.dish_detail_title,
								(dish.getBasePrice() + dish.getAddedPrice()));
						((MainActivity) getActivity())
								.setActionBarTitle(title);
					}
				}));

		for (AddOn addOn : dish.getAddOns()) {
			if (addOn.getName().equalsIgnoreCase(
					getString(R.string.addon_pizza_topping_whole))
					|| addOn.getName()
							.equalsIgnoreCase(
									getString(R.string.addon_pizza_topping_half_1))
					|| addOn.getName()
							.equalsIgnoreCase(
									getString(R.string.addon_pizza_topping_half_2))) {
				items.add(new DishDetailItemPizzaTopping(dish.getAddOns(),
						new DishDetailItemPizzaTopping.OnToppingChangeListener() {

							@Override
							public void onToppingChange(
									DishDetailItemPizzaTopping item,
									DishDetailItemPizzaTopping.AddonType type,
									Selection selection) {
								// The add-on matching the chosen side is looked up first; for type
								// NONE the selection is only removed below.
								AddOn addOn = item.findAddOnByType(type);
								// Remove the selection from every AddOn it is
								// currently assigned to

								Set<AddOn> addOns = item.getSelectedToppings()
										.keySet();

								// A topping sits on at most one side: it is removed from every
								// add-on's list before being placed again.
								for (AddOn selectedAddOn : addOns) {
									item.getSelectedToppings()
											.get(selectedAddOn)
											.remove(selection);
								}

								// An iterator is used so empty add-on entries can be removed from
								// the map while looping over it.
								Iterator<AddOn> iter = item
										.getSelectedToppings().keySet()
										.iterator();

								while (iter.hasNext()) {
									AddOn keyAddOn = iter.next();

									if (item.getSelectedToppings()
											.get(keyAddOn).size() == 0) {
										iter.remove();
									}
								}

								Set<AddOn> innerAddOns = item
										.getSelectedToppings().keySet();

								for (AddOn selectedAddOn : innerAddOns) {
									if (item.getSelectedToppings()
											.get(selectedAddOn).size() == 0) {
										item.getSelectedToppings().remove(
												selectedAddOn);
									}
								}

								// The Selection object stored is the one found by name inside the
								// target add-on, not the one passed in, so its id, price and pdqId
								// belong to that add-on.
								if (type != DishDetailItemPizzaTopping.AddonType.NONE) {
									if (!item.getSelectedToppings().containsKey(
											addOn)) {
										ArrayList<Selection> selections = new ArrayList<Selection>();
										selections
												.add(item.findSelectionByName(
														addOn,
														selection.getName()));
										item.getSelectedToppings().put(addOn,
												selections);
									} else {
										item.getSelectedToppings()
												.get(addOn)
												.add(item
														.findSelectionByName(
																addOn,
																selection.getName()));
									}
								}

								// The row computes the added price from its current map, so the
								// dish and the title stay in step with the toppings.
								dish.setAddedPrice(item.getAddedPrice());
								String title = getString(
										R.string.dish_detail_title,
										(dish.getBasePrice() + dish
												.getAddedPrice()));
								((MainActivity) getActivity())
										.setActionBarTitle(title);

							}
						}));
				break;
			} else {
				items.add(new DishDetailItemAddon(addOn, getActivity(),
						new DishDetailItemAddon.OnSelectionChangedListener() {

							@Override
							public void onSelectionChanged(
									DishDetailItemAddon item, int position,
									AddOn addOn, Selection selection) {
								// This list is changed in place, so toggling it updates the row's
								// state directly.
								ArrayList<Selection> selectedSelections = item
										.getSelectedSelections();

								switch (item.getItemType()) {
								case RADIO:
									// A radio row keeps a single choice, which
									// setSelectedSelection replaces.
									item.setSelectedSelection(selection);
									break;
								case CHECKBOX:
									// Checkbox rows toggle membership. Tapping a checked option
									// removes it, and tapping an unchecked one adds it.
									if (selectedSelections.contains(selection)) {
										selectedSelections.remove(selection);
									} else {
										selectedSelections.add(selection);
									}
									break;
								default:
									break;
								}

								// Redraws the rows; unlike the type and topping listeners, this
								// one does not update the dish's prices or the title.
								adapter.notifyDataSetChanged();

							}
						}));
			}
		}
	}
}
