/*
 * Downloads the first URL and puts the decoded bitmap into the ImageView, without the cache,
 * scaling or retries of DownloadTask.
 */
package com.calmelix.restcall.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
{
	ImageView imageView;
	
	@Override
	protected Bitmap doInBackground(String... urls)
	{
		return loadBitmap(urls);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		showImage(bitmap);
	}
	
	public DownloadImageTask(ImageView imageView)
	{
		this.imageView = imageView;
	}
	
	protected Bitmap loadBitmap(String... urls)
	{
		String url = urls[0];
		Bitmap mIcon11 = null;
			     
	    // A failed open or read is logged and leaves null, and decodeStream also gives null for
	    // data it cannot decode; showImage sets that null too, clearing the view.
	    try (InputStream inputStream = new URL(url).openStream()) {
	    	mIcon11 = BitmapFactory.decodeStream(inputStream);
	    } catch (Exception e) {
	        Log.e("Error", String.valueOf(e.getMessage()), e);
	        e.printStackTrace();
	    }
	    return mIcon11;
	}
	
	protected void showImage(Bitmap bitmap)
	{
		imageView.setImageBitmap(bitmap);
	}
}
