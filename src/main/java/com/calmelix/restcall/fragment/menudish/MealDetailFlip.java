/*
 * Shows one dish picture for a pager page. The index and the dish list come from fragment
 * arguments, and the image loads asynchronously through ImageLoader.
 */
package com.calmelix.restcall.fragment.menudish;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.model.MenuDish;

import java.util.List;

public class MealDetailFlip extends Fragment {
	/**
	 * The inflated view is kept and reused when onCreateView runs again for the same fragment
	 * instance.
	 */
	private View view;
	private int position;
	private List<MenuDish> menuDishFilter;
	public static final String ARG_OBJECT = "object";
	private ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_meal_detail_flip,
					container, false);
		}
		// Arguments are read on every onCreateView, so they must have been set, as
		// DeashCollectionPagerAdapter.getItem does.
		Bundle args = getArguments();
		position = args.getInt(ARG_OBJECT);
		menuDishFilter = (List<MenuDish>) args
				.getSerializable(MenuHelper.DISH_LIST);

		imageView = (ImageView) view
				.findViewById(R.id.fragment_meal_detail_flip_image);

		refresh();

		return view;
	}

	public ImageView getImageViewFlip() {

		return this.imageView;
	}

	private void refresh() {
		// An out-of-range index leaves the image untouched; a dish with no picture URL gets its
		// image cleared so a reused view does not keep the old picture.
		if (position >= 0 && position < menuDishFilter.size()) {
			MenuDish currentMenuDish = menuDishFilter.get(position);

			String imageUrl = currentMenuDish.getPictureUrl();

			if(imageUrl != null){

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Only completion is acted on, by logging the URI; the other callbacks are empty.
				imageLoader.displayImage(imageUrl, imageView,null,new ImageLoadingListener() {
					//Different callbacks depending on the Status of the loading        
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Log.d("test","Loading completed");
						Log.d("test",imageUri);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				}, new ImageLoadingProgressListener() {   

					@Override
					public void onProgressUpdate(String imageUri, View view,int current,int total) {
					}
				});

			}else{
				imageView.setImageBitmap(null);
			}
			
		}
	}
}
