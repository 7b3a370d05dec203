/*
 * Shows a restaurant's categories in a list and reports the tapped one to the host activity.
 * newInstance() puts the Restaurant in the arguments Bundle. onCreate() reads it back and builds
 * the adapter, then onCreateView() inflates the layout and attaches that adapter and the click
 * listener. This order matters, because the view setup uses the adapter made in onCreate(). A tap
 * stores the category id on MainActivity and then navigates back.
 */
package com.fenvorix.app.restaurant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.R;
import com.fenvorix.app.model.Restaurant;

public class CategoryListFragment extends Fragment {

	private Restaurant restaurant;
	private ListView lVCategoryList;
    private CategoryListAdapter adapter;
    
	public static CategoryListFragment newInstance(Restaurant restaurant) {
		CategoryListFragment f = new CategoryListFragment();

		Bundle args = new Bundle();
		args.putSerializable("restaurant", restaurant);									
		f.setArguments(args);

		return f;
	}

	/**
	 * Android needs a public no-argument constructor to re-create the fragment, which is why the
	 * data travels in the arguments rather than constructor parameters.
	 */
	public CategoryListFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the framework never calls this fragment's onCreateOptionsMenu().
		setHasOptionsMenu(true);
		initVars();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.category_list_fragment, container, false);
		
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
		restaurant = (Restaurant) getArguments().getSerializable("restaurant");
        adapter = new CategoryListAdapter(getActivity(), restaurant);

	}

	private void initViews(View v) {
		lVCategoryList = (ListView) v.findViewById(R.id.lVCategoryList);
        lVCategoryList.setAdapter(adapter);

	}

    private void initListeners() {

        // Casts the host to MainActivity, so the fragment works only inside that activity. The id
        // is stored before onBackPressed(), so it is set by the time the back navigation runs.
        lVCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                ((MainActivity)getActivity()).setSelectedCategoryId(adapter.getItem(position).getId());
                Log.e("**********", "Selected ID: " + adapter.getItem(position).getId());
                ((MainActivity)getActivity()).onBackPressed();

            }
        });

    }

}
