/*
 * Makes sure the image at a URL is in the local cache and returns the cached file's absolute path,
 * or an empty string. storeImage reads a non-file stream fully into memory and passes the bytes to
 * CacheHelper.cacheImage; storeImageAndGetPath then checks CacheHelper's file for that URL.
 */
package com.calmelix.restcall.task;

import android.util.Log;

import com.calmelix.restcall.helper.CacheHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

public class StoreImageTask extends RestcallAsyncTask<String, Void, String> {

	
	@Override
	protected String doInBackground(String... params) {
		String imagePath =  storeImageAndGetPath(params);
		
		return imagePath;
    }
	
	private void storeImage(String url){
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			is = CacheHelper.getStreamForImageFromUrlOrCache(url);
			// A FileInputStream is neither read nor rewritten; only other streams are buffered and
			// cached.
			if (!(is instanceof FileInputStream))
			{
				bis = new BufferedInputStream(is);
				// The buffer starts at 5000 bytes and grows as 1024-byte chunks are appended until
				// read returns no more data.
				ByteArrayBuffer baf = new ByteArrayBuffer(5000);
				int current = 0;
		
				byte[] buffer = new byte[1024];
				while((current = bis.read(buffer)) > 0)
					baf.append(buffer, 0, current);
		
				Log.i(this.getClass().getName(), "Downloaded image : " + url);
				saveImageToCache(is, url, baf);
			}
		} catch (Exception ex) {
			// Failures are only logged, so storeImageAndGetPath still goes on to look for an
			// existing file.
			Log.e(this.getClass().getName().toString(), "Impossible de recuperer l'image : " + ex.getMessage());
		} finally {
			try {
				// Closing the buffered wrapper also closes the stream it wraps, so only one of the
				// two is closed.
				if (bis != null)
					bis.close();
				else if (is != null)
					is.close();
			} catch (IOException e) {
				Log.e(this.getClass().getName(), "Impossible de fermer le flux : " + e.getMessage());
			}
		}
	}
	
	private void saveImageToCache(InputStream is, String url, ByteArrayBuffer baf) throws IOException
	{
		if (!(is instanceof FileInputStream)) {
			CacheHelper.cacheImage(url, baf);
		}
	}
	
	protected String storeImageAndGetPath(String... urls)
	{
		// Null, empty arguments and the literal text "null" in any case skip the download; e.g.
		// "NULL" returns "".
		if (urls.length > 0 && urls[0] != null && !urls[0].toLowerCase().equals("null"))
		{
			storeImage(urls[0]);
			try {
				File imageFile = CacheHelper.getFullPathImage(urls[0]);
				if (imageFile.exists())
					return imageFile.getAbsolutePath();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// An empty string means no cached file exists for the URL.
		return "";
	}
}
