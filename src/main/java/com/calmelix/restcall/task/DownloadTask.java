/*
 * Loads a bitmap for a view from a URL with a disk cache in front, scaled down to fit. fetchBitmap
 * first decodes any cached copy and publishes it as progress so showBitmap can display it at once,
 * then asks CacheHelper for a stream and, when that is not a file stream, decodes, caches and
 * returns it for deliverBitmap. Unreadable images lead to corruptedFile, which deletes the cached
 * file and downloads again after a one second pause; out-of-memory decodes retry with a larger
 * sample size. Subclasses supply showBitmap and may override updateBlank.
 */
package com.calmelix.restcall.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.calmelix.restcall.helper.CacheHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public abstract class DownloadTask extends RestcallAsyncTask<String, Bitmap, Bitmap>
{
	private static final int MAX_NUMBER_OF_RETRY = 10;
	/**
	 * Counts corruptedFile passes for this task instance and is never reset, so the ten-pass limit
	 * covers all corruptedFile calls the task makes together.
	 */
	private int numberOfTries = 0;
	
	static final int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	static final int halfCacheSizeKb = cacheSizeKb/2;
	
	/**
	 * Upper bounds on the decode target, applied by getRatio even when the view is larger or not
	 * yet measured.
	 */
	private final static int MAX_HEIGHT = 833;
	private final static int MAX_WIDTH = 601;
	
	protected View view;
	
	@Override
	protected Bitmap doInBackground(String... params)
	{
		return fetchBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		deliverBitmap(bitmap);
	}
	
	@Override
	protected void onProgressUpdate(Bitmap... values)
	{
		showBitmaps(values);
	}

	public DownloadTask(View view)
	{
		this.view = view;
	}

	protected void showBitmaps(Bitmap... bitmaps)
	{
		super.onProgressUpdate(bitmaps);
		
		// An empty progress call, as sent by downloadBitmap, shows the blank state instead of an
		// image.
		if(bitmaps != null && bitmaps.length != 0)
		{
			showBitmap(bitmaps[0]);
		}
		else
		{
			updateBlank();
		}
	}
	
	public static void init() 
	{
		
	}

	protected abstract void showBitmap(Bitmap result);
	
	public void updateBlank()
	{}
	
	protected void deliverBitmap(Bitmap result)
	{
		showBitmap(result);
	}
	
	protected Bitmap loadFromCache(String url)
	{
			Bitmap targetBitmap = null;
			InputStream imageFileInputStream = null;
			try
			{
				imageFileInputStream = CacheHelper.getStreamForImageFromCache(url);
			
				if(imageFileInputStream != null)
				{
					targetBitmap = decodeBitmap(imageFileInputStream, url);
					// Shows the cached image right away, before the network step in fetchBitmap
					// may replace it.
					publishProgress(targetBitmap);
				}
			}
			catch (Exception e)
			{}
			finally
			{
				if(imageFileInputStream != null)
				{
					try
					{
						imageFileInputStream.close();
					}
					catch (IOException e)
					{}
				}
			}
			return targetBitmap;
	}
	
	protected Bitmap fetchBitmap(String... params)
	{
		String url = params[0];
		// Checks the URL form only; an invalid URL returns null without touching the cache.
		if(!URLUtil.isValidUrl(url))
		{
			Log.e(getClass().getName(), "Url invalide : " + url);
			return null;
		}
		
		Bitmap targetBitmap = null;
		InputStream imageFileInputStream = null;
		if(url != null)
		{
			targetBitmap = loadFromCache(url);
			
			try
			{
				// Runs whenever the cache gave no bitmap, whether the file is missing or
				// unreadable; its result is not kept, and the stream below is requested either
				// way.
				if(targetBitmap == null)
				{
					corruptedFile(url);
				}
				
				imageFileInputStream = CacheHelper.getStreamForImageFromUrlOrCache(url);
				
				// Only a stream that is not a FileInputStream is decoded and cached here; a
				// FileInputStream leaves targetBitmap as loadFromCache set it.
				if(!(imageFileInputStream instanceof FileInputStream))
				{
					targetBitmap = downloadBitmap(imageFileInputStream, url);
					if(targetBitmap != null)
					{
						CacheHelper.cacheBitmap(url, targetBitmap);
						Log.i(getClass().getName(), "End Downloading : " + url);
					}
					else
					{
						targetBitmap = corruptedFile(url);
					}
				}
				
			}
			catch (Exception e)
			{
				Log.w(getClass().getName(), "Impossible de telecharger l'image : " + url + " | " + e.getMessage());
			}
			finally
			{
				if(imageFileInputStream != null)
				{
					try
					{
						imageFileInputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return targetBitmap;
	}
	
	private Bitmap corruptedFile(String url) throws FileNotFoundException, MalformedURLException, IOException
	{
		Bitmap targetBitmap = null;
		
		// Each pass waits one second, deletes the cached file, then decodes a newly requested
		// stream; passes end at the first bitmap or when numberOfTries reaches ten.
		while(targetBitmap == null && numberOfTries < MAX_NUMBER_OF_RETRY)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			numberOfTries++;
			File f = CacheHelper.getFullPathImage(url);
			Log.i(getClass().getName(), "Fichier corrompu : " + url + "(" + numberOfTries + ")");
			f.delete();
			
			InputStream downloadInputStream = CacheHelper.getStreamForImageFromUrlOrCache(url);
			try
			{
				targetBitmap = downloadBitmap(downloadInputStream, url);
			}
			finally
			{
				if(downloadInputStream != null)
				{
					try
					{
						downloadInputStream.close();
					}
					catch (IOException e)
					{}
				}
			}
		}
		
	    if(targetBitmap == null)
	    	Log.e(getClass().getName(), "Impossible de recuperer l'image : " + url + "abandon (image corrompue) (" + numberOfTries + " tentatives)");
		
	    return targetBitmap;
	}

	private Bitmap downloadBitmap(InputStream imageFileInputStream, String url)
	{
		Log.i(getClass().getName(), "Downloading : " + url);
		// An empty progress update makes showBitmaps call updateBlank while the image is decoded.
		publishProgress();
		return decodeBitmap(imageFileInputStream, url);
	}

	protected Bitmap decodeBitmap(InputStream imageFileInputStream, String url)
	{
		return decodeWithRatio(imageFileInputStream, url, 0);
	}
	
	protected Bitmap decodeWithRatio(InputStream imageFileInputStream, String url, int additionnalRatio)
	{
		Bitmap bitmap = null;
		
		// Ends the out-of-memory recursion: extra ratios 0 to 10 are tried, so at most eleven
		// decodes before null.
		if(additionnalRatio > MAX_NUMBER_OF_RETRY)
			return bitmap;
		
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			// This pass reads only the dimensions; the pixel decode below uses a stream newly
			// opened from CacheHelper rather than resetting this one.
			imageFileInputStream.mark(imageFileInputStream.available()); //TODO a voir si c'est la bonne taille
			BitmapFactory.decodeStream(imageFileInputStream, null, options);
			
			options.inSampleSize = getRatio(options);
			// Retries add to the fitted size: a fitted 2 after one retry decodes at 3, which the
			// decoder rounds down to a power of two.
			if(additionnalRatio > 0) options.inSampleSize += additionnalRatio;
			options.inJustDecodeBounds = false;
			
			imageFileInputStream = CacheHelper.getStreamForImageFromUrlOrCache(url);
			
			Log.i(this.getClass().getCanonicalName(), "Utilisation du ratio : " + options.inSampleSize + " pour l'image : " + url);
			bitmap = BitmapFactory.decodeStream(imageFileInputStream, null, options);
			imageFileInputStream.close();
		}
		catch (OutOfMemoryError oom)
		{
			Log.e(getClass().getName(), "OutOfMemory Error " + url + " | " + oom.getMessage());
			
			// The failed decode consumed the stream, so outOfMemoryProblem reopens it and tries
			// again with a ratio one higher.
			return outOfMemoryProblem(imageFileInputStream, url, additionnalRatio);
		}
		catch (IOException e)
		{
			Log.e(getClass().getName(), "Impossible de telecharger : " + url + " | " + e.getMessage());
			return null;
		}
		finally
		{
			try
			{
				if(imageFileInputStream != null)
					imageFileInputStream.close();
			}
			catch (IOException e) {}
		}
		
		return bitmap;
	}
	
	private Bitmap outOfMemoryProblem(InputStream imageFileInputStream, String url, int additionnalRatio)
	{
		Bitmap result;
		additionnalRatio++;
		
		Log.w(getClass().getName(), "Tentative avec un ratio plus grand (" + additionnalRatio + ")");
		
		try
		{
			imageFileInputStream = CacheHelper.getStreamForImageFromUrlOrCache(url);
		}
		catch (IOException e)
		{}
		
		result = decodeWithRatio(imageFileInputStream, url, additionnalRatio);
		
		return result;
	}
	
	private int getRatio(BitmapFactory.Options options)
	{
		int inSampleSize = 1;
		
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    
	    // A view not yet laid out reports zero size, so the fixed maxima apply; otherwise the
	    // target is the smaller of view size and maximum.
	    int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		
		//Test si view.getHeight != 0  
		int actualMaxHeight = viewHeight > 0 ? Math.min(viewHeight, MAX_HEIGHT) : MAX_HEIGHT;
		int actualMaxWidth = viewWidth > 0 ? Math.min(viewWidth, MAX_WIDTH) : MAX_WIDTH;

	    // Example: a 2000 high, 1200 wide image in an unmeasured view targets 833 by 601; 2000/833
	    // and 1200/601 both round to 2, so the sample size is 2, while a view 400 high gives 5.
	    if (height > actualMaxHeight || width > actualMaxWidth)
	    {
	        final int halfHeight = Math.round((float) height / (float) actualMaxHeight);
	        final int halfWidth = Math.round((float) width / (float) actualMaxWidth);
	         
	        inSampleSize = halfHeight > halfWidth ? halfHeight : halfWidth;
	    }

	    return inSampleSize;
	}
}
