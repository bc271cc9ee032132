/*
 * Fetches a normal and a pressed image through the DownloadTask pipeline and installs them as a
 * pair via UIHelper. Both bitmaps travel in fields, not through the task result: fetchBitmap
 * returns null and deliverBitmap ignores its argument.
 */
package com.calmelix.restcall.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.UIHelper;

public class DownloadImageAndPressTask extends DownloadTask
{
	private Bitmap doInBackground;
	private Bitmap doInBackgroundPress;
	private ImageView imageView;
	
	public DownloadImageAndPressTask(ImageView imageView)
	{
		super(imageView);
		this.imageView = imageView; 
	}

	@Override
	protected Bitmap fetchBitmap(String... urls)
	{
		// With fewer than two URLs nothing is fetched and both fields stay null.
		if(urls.length > 1)
		{
			doInBackground = super.fetchBitmap(urls[0]);
			doInBackgroundPress = super.fetchBitmap(urls[1]);
		}
		
		return null;
	}
	
	@Override
	protected void deliverBitmap(Bitmap bitmap)
	{
		UIHelper.setPressImageToView(imageView,
				new BitmapDrawable(RestCallApplication.getAppContext().getResources(), doInBackground),
				new BitmapDrawable(RestCallApplication.getAppContext().getResources(), doInBackgroundPress));
	}

	/**
	 * Empty, so cached copies the parent publishes as progress are not shown one by one.
	 */
	@Override
	protected void showBitmap(Bitmap result) {}
}
