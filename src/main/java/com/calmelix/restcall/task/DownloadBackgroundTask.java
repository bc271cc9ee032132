/*
 * Runs the DownloadTask fetch for a view and paints each bitmap it shows, cached or final, as that
 * view's background.
 */
package com.calmelix.restcall.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calmelix.restcall.application.RestCallApplication;

public class DownloadBackgroundTask extends DownloadTask
{
	public DownloadBackgroundTask(View backgroundView)
	{
		super(backgroundView);
	}
	
	@Override
	protected void showBitmap(Bitmap result)
	{
		// A null result leaves the current background in place.
		if(result != null)
		{
			view.setBackgroundResource(android.R.color.transparent);
			view.setBackgroundDrawable(new BitmapDrawable(RestCallApplication.getAppContext().getResources(), result));
		}
	}
}
