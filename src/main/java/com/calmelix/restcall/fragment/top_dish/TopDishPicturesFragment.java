/*
 * Shows the top dishes in a grid and loads them from the network when the shared store has none.
 * onCreateView inflates the layout and gives the grid a TopDishAdapter built from the activity
 * alone, plus the click listener from LookEatHelper. It then checks LookEatHelper.getTopDish(),
 * and when that list is null or empty, updateTopDishFromNet starts a GetTopDishAsyncTask with the
 * city and country fields. The task's callback writes the result back to LookEatHelper and tells
 * the adapter to refresh.
 */
package com.calmelix.restcall.fragment.top_dish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.adapter.GiftsAdapter;
import com.calmelix.restcall.adapter.PopularViewPagerAdapter;
import com.calmelix.restcall.adapter.TopDishAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.task.GetTopDishAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class TopDishPicturesFragment extends Fragment {

	private View view;

	private List<MenuDish> listTopDish;

	private GridView gridview;

	private TopDishAdapter topDishAdapter;

	private String city = "il";

    private String country = "en";
	
	private ListView giftsListView;
	
	public GiftsAdapter adapter;
	
	ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();
	
	private PopularViewPagerAdapter.ClickInfo clickInfo;
	
	public TopDishPicturesFragment() {
		
	}
	
	@SuppressLint("ValidFragment")
	public TopDishPicturesFragment(PopularViewPagerAdapter.ClickInfo clickInfo ){
		this.clickInfo = clickInfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.top_dish_layout, container, false);
		
		gridview = (GridView) view.findViewById(R.id.top_dish_layout_gridView);
		topDishAdapter = new TopDishAdapter(getActivity());
        gridview.setAdapter(topDishAdapter);
        gridview.setOnItemClickListener(LookEatHelper.getPopularDishItemClickListener());
			
		// A list holding at least one dish is reused as is, so a view created while the store is
		// filled makes no request.
		if(LookEatHelper.getTopDish() == null || LookEatHelper.getTopDish().size() == 0) {
            updateTopDishFromNet();
        }
	    
		return view;
	}


	private void updateTopDishFromNet() {
		
		new GetTopDishAsyncTask(getActivity(), new GetTopDishAsyncTask.TaskPostExecute() {
					
			@Override
			public void onPostExecute(List<MenuDish> listDishes) {
				
				// The result goes to the shared store rather than to the adapter, which was built
				// without a list; notifyDataSetChanged then makes the grid ask the adapter again.
				LookEatHelper.setTopDish(listDishes);
				topDishAdapter.notifyDataSetChanged();
			}
			
		}, city, country).executeThreaded(new Void[0]);
	}
	
}
