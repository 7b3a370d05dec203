/*
 * Renders the option sections of a dish detail screen as one list row per DishDetailItem, with a
 * layout chosen by the item's ItemType. Radio and checkbox add-ons become tick lists, each pizza
 * topping gets a four-way radio group, and product types become a single-tick list. Each row is
 * rebuilt from scratch from the item's current state on every getView() call. Taps change no state
 * here, apart from the pizza topping's checked-button map; they go to listeners stored on the
 * item, and a new tick shows only after the item is updated and the row is drawn again.
 */
package com.fenvorix.app.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvorix.app.R;
import com.fenvorix.app.model.DishDetailItem;
import com.fenvorix.app.model.DishDetailItemAddon;
import com.fenvorix.app.model.DishDetailItemPizzaTopping;
import com.fenvorix.app.model.DishDetailItemPizzaTopping.AddonType;
import com.fenvorix.app.model.DishDetailItemProductType;
import com.fenvorix.app.model.ProductType;
import com.fenvorix.app.model.Selection;
import com.fenvorix.app.util.PriceFormatter;

import java.util.ArrayList;

public class DishDetailAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, so changes to it or its items show on the next redraw.
	 */
	private ArrayList<DishDetailItem> items;
	
	public DishDetailAdapter(Context context, ArrayList<DishDetailItem> items) {
		this.context = context;
		this.items = items;
		
		mInflater = LayoutInflater.from(context);		
	}

	public static class ViewHolder {
		
		public TextView tVDishDetailItemPizzaToppingTitle;
		public TextView tVDishDetailItemPizzaToppingPrice;
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DishDetailItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; every position reports 0.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per ItemType constant, so ListView offers only rows of the same type for
		// reuse; getView() ignores that row and builds a new one anyway.
		return DishDetailItem.ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// The enum ordinal serves as the view type, and getView() maps it back through
		// ItemType.values().
		return getItem(position).getItemType().ordinal();
	}

	/**
	 * Suppresses the deprecation of the Context-taking setTextAppearance used on each section
	 * header.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LinearLayout ll;
		TextView tVDishDetailItemHeader;
					
		int padding;
		int verticalPadding;
		
		// A type with no case below returns convertView exactly as it was passed in, recycled or
		// null.
		switch(DishDetailItem.ItemType.values()[getItemViewType(position)]) {
		
		// RADIO DISH DETAIL ITEM
		case RADIO:

			// Builds a padded header with the add-on's name, then one tick row per selection in
			// list order.
			final DishDetailItemAddon radioItem = (DishDetailItemAddon) getItem(position);
	
			ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			tVDishDetailItemHeader = new TextView(context);
			tVDishDetailItemHeader.setTextAppearance(context, R.style.DishDetailItemHeader);
			
			padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_big);
			verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_medium);
			tVDishDetailItemHeader.setPadding(padding, verticalPadding, padding, verticalPadding);

			tVDishDetailItemHeader.setText(radioItem.getAddOn().getName());
			
			ll.addView(tVDishDetailItemHeader);
						
			for(int i=0; i<radioItem.getAddOn().getSelections().size(); i++) {
				
				final Selection selection = radioItem.getAddOn().getSelections().get(i) ;
				// The index is copied into a final local so the click listener can capture the
				// value for this row.
				final int itemPosition = i;
				
				View selectionView = mInflater.inflate(R.layout.dish_detail_item_tick, null);
				
				TextView tVDishDetailItemTickTitle = (TextView) selectionView.findViewById(R.id.tVDishDetailItemTickTitle);
				TextView tVDishDetailItemTickPrice = (TextView) selectionView.findViewById(R.id.tVDishDetailItemTickPrice);
				ImageView iVDishDetailItemTickTick = (ImageView) selectionView.findViewById(R.id.iVDishDetailItemTickTick);
								
				tVDishDetailItemTickTitle.setText(selection.getName());
				tVDishDetailItemTickPrice.setText(String.format(context.getString(R.string.dollar_sign), PriceFormatter.formatWithTwoDecimals(selection.getPrice())));
				
				// show a tick if user has selected the selection
				iVDishDetailItemTickTick.setVisibility((radioItem.getSelectedSelections().contains(selection)) ? View.VISIBLE : View.INVISIBLE);
				
				// Only notifies: the item's listener gets the item, the selection's index, the
				// add-on and the selection. The listener is called without a null check, so it
				// must be set on every radio item.
				selectionView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {											
						radioItem.getOnSelectionChangedListener().onSelectionChanged(radioItem, itemPosition, radioItem.getAddOn(), selection);							
					}
				});
				
				ll.addView(selectionView);				
			}
			
			convertView = ll;
			
			break;
			
			// CHECKBOX DISH DETAIL ITEM
		case CHECKBOX:

			// Builds the same layout as RADIO; whether one or many selections may be ticked is
			// decided by the onSelectionChanged handler, not here.
			final DishDetailItemAddon checkboxItem = (DishDetailItemAddon) getItem(position);
	
			ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			tVDishDetailItemHeader = new TextView(context);
			tVDishDetailItemHeader.setTextAppearance(context, R.style.DishDetailItemHeader);
			
			padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_big);
			verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_medium);
			tVDishDetailItemHeader.setPadding(padding, verticalPadding, padding, verticalPadding);

			tVDishDetailItemHeader.setText(checkboxItem.getAddOn().getName());
			
			ll.addView(tVDishDetailItemHeader);
						
			for(int i=0; i<checkboxItem.getAddOn().getSelections().size(); i++) {
				
				final Selection selection = checkboxItem.getAddOn().getSelections().get(i) ;
				final int itemPosition = i;
				
				View selectionView = mInflater.inflate(R.layout.dish_detail_item_tick, null);
				
				TextView tVDishDetailItemTickTitle = (TextView) selectionView.findViewById(R.id.tVDishDetailItemTickTitle);
				TextView tVDishDetailItemTickPrice = (TextView) selectionView.findViewById(R.id.tVDishDetailItemTickPrice);
				ImageView iVDishDetailItemTickTick = (ImageView) selectionView.findViewById(R.id.iVDishDetailItemTickTick);
								
				tVDishDetailItemTickTitle.setText(selection.getName());
				tVDishDetailItemTickPrice.setText(String.format(context.getString(R.string.dollar_sign), PriceFormatter.formatWithTwoDecimals(selection.getPrice())));
				
				// show a tick if user has selected the selection
				iVDishDetailItemTickTick.setVisibility((checkboxItem.getSelectedSelections().contains(selection)) ? View.VISIBLE : View.INVISIBLE);
				
				selectionView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {											

						// Checkbox items, like radio items, must carry a selection listener, since
						// it is called without a null check.
						checkboxItem.getOnSelectionChangedListener().onSelectionChanged(checkboxItem, itemPosition, checkboxItem.getAddOn(), selection);							
					}
				});
				
				ll.addView(selectionView);				
			}
			
			convertView = ll;
			
			break;
		
			// PIZZA TOPPING DISH DETAIL ITEM
		case PIZZA_TOPPING:

			final DishDetailItemPizzaTopping toppingItem = (DishDetailItemPizzaTopping) getItem(position);
			
			ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			tVDishDetailItemHeader = new TextView(context);
			tVDishDetailItemHeader.setTextAppearance(context, R.style.DishDetailItemHeader);
			
			padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_big);
			verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_medium);
			tVDishDetailItemHeader.setPadding(padding, verticalPadding, padding, verticalPadding);

			// The header comes from a fixed string resource rather than an add-on name.
			tVDishDetailItemHeader.setText(R.string.pizza_toppings);
			
			ll.addView(tVDishDetailItemHeader);
						
			final ArrayList<Selection> toppingSelections = toppingItem.getPizzaToppingSelections();
						
			for(int i=0; i<toppingSelections.size(); i++) {				
				
				final int itemPosition = i;
				
				// Each topping row has its name, its price and a radio group with None, Whole,
				// Half1 and Half2 buttons.
				View pizzaToppingOptionView = mInflater.inflate(R.layout.dish_detail_item_pizza_topping, null);
				
				TextView tVDishDetailItemPizzaToppingTitle = (TextView) pizzaToppingOptionView.findViewById(R.id.tVDishDetailItemPizzaToppingTitle);
				TextView tVDishDetailItemPizzaToppingPrice = (TextView) pizzaToppingOptionView.findViewById(R.id.tVDishDetailItemPizzaToppingPrice);
				RadioGroup rGDishDetailItemPizzaToppingOptions = (RadioGroup) pizzaToppingOptionView.findViewById(R.id.rGDishDetailItemPizzaToppingOptions);
								
				tVDishDetailItemPizzaToppingTitle.setText(toppingSelections.get(i).getName());
				tVDishDetailItemPizzaToppingPrice.setText(String.format(context.getString(R.string.dollar_sign), PriceFormatter.formatWithTwoDecimals(toppingSelections.get(i).getPrice())));		
				
				// The map remembers the last radio button id chosen for each topping. A topping
				// with no entry, or with 0, gets the None button, so a topping never touched shows
				// None.
				Integer rbId = toppingItem.getCheckedButtons().get(toppingSelections.get(i));
				
				if(rbId == null || rbId == 0){
					rGDishDetailItemPizzaToppingOptions.check(R.id.rBPizzaToppingOptionNone);
				}else {
					rGDishDetailItemPizzaToppingOptions.check(toppingItem.getCheckedButtons().get(toppingSelections.get(i)));
				}
				
				// The listener is attached after check() above, so restoring the saved button does
				// not fire onToppingChange. Attaching it first would report every topping again on
				// each rebuild.
				rGDishDetailItemPizzaToppingOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						AddonType addonType = null;
						
				        // An id outside the four buttons leaves addonType null, and that null is
				        // passed on to the listener.
				        switch(checkedId) {
				            case R.id.rBPizzaToppingOptionNone:
				            	addonType = AddonType.NONE;	
				                break;
				            case R.id.rBPizzaToppingOptionWhole:
				            	addonType = AddonType.WHOLE;
				                break;
				            case R.id.rBPizzaToppingOptionHalf1:
				            	addonType = AddonType.FIRST_HALF;
				                break;
				            case R.id.rBPizzaToppingOptionHalf2:
				            	addonType = AddonType.SECOND_HALF;
				                break;
				        }
				        
				        // The id is saved before notifying, so a rebuild caused by the listener
				        // restores this choice.
				        toppingItem.getCheckedButtons().put(toppingSelections.get(itemPosition), checkedId);
				        toppingItem.getOnToppingChangeListener().onToppingChange(
				        		toppingItem,
				        		addonType,
				        		toppingSelections.get(itemPosition));
					}
				});
				
				ll.addView(pizzaToppingOptionView);				
			}
			
			convertView = ll;
			
			break;
			
		// PRODUCT TYPE DISH DETAIL ITEM
		case PRODUCT_TYPE:
			
			// Product types get no header; each is a tick row in list order.
			LinearLayout llProductType = new LinearLayout(context);
			llProductType.setOrientation(LinearLayout.VERTICAL);
		
			final DishDetailItemProductType productTypeItem = (DishDetailItemProductType) getItem(position);
			final ArrayList<ProductType> productTypes = productTypeItem.getProductTypes();
						
			for(int i=0; i<productTypes.size(); i++) {				
				
				final ProductType productType = productTypes.get(i);
				final int itemPosition = i;
				
				View productTypeView = mInflater.inflate(R.layout.dish_detail_item_tick, null);
				TextView tVDishDetailItemTickTitle = (TextView) productTypeView.findViewById(R.id.tVDishDetailItemTickTitle);
				TextView tVDishDetailItemTickPrice = (TextView) productTypeView.findViewById(R.id.tVDishDetailItemTickPrice);
				ImageView iVDishDetailItemTickTick = (ImageView) productTypeView.findViewById(R.id.iVDishDetailItemTickTick);
										
				tVDishDetailItemTickTitle.setText(productType.getTitle());
				tVDishDetailItemTickPrice.setText(String.format(context.getString(R.string.dollar_sign), PriceFormatter.formatWithTwoDecimals(productType.getPrice())));
				// Only the row whose index equals getSelectedIndex() shows a tick, so at most one
				// is ticked, and an index outside the list ticks none.
				iVDishDetailItemTickTick.setVisibility((productTypeItem.getSelectedIndex() == itemPosition) ? View.VISIBLE : View.INVISIBLE);
				
				productTypeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {											
						
						// Ignores the click when no listener is set.
						DishDetailItemProductType.OnProductTypeClickedListener listener = productTypeItem.getOnProductTypeClickedListener();
						if(listener != null) listener.onProductTypeClicked(productTypeItem, v, itemPosition);
											 
					}
				});
				
				llProductType.addView(productTypeView);
				
			}
			
			convertView = llProductType;
			
			break;
		}
		
		return convertView;
	}

}
