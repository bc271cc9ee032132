/*
 * Opens one ad by its index in ScreenActivity's list, but only when the file CacheHelper maps its
 * URL to already exists; otherwise nothing is shown. An encoding exception from resolving that
 * path is only printed.
 */
package com.calmelix.restcall.pub;

import android.util.Log;

import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.helper.CacheHelper;
import com.calmelix.restcall.model.Pub;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class PubUtil {

	public static void showAdvertisment(final int pubIndex,
			final ScreenActivity screenActivity) {

		Pub pub = ScreenActivity.getListPub().get(pubIndex);
		Log.d(PubUtil.class.getCanonicalName(), "Lancement de la pub " + pub.getId());
		String urlPub;
		try {
			urlPub = pub.getUrl();
			File image = CacheHelper.getFullPathImage(urlPub);
			if (image.exists()) {
				screenActivity.openPublicityUrl(pub.getUrl(), pub.getAutomaticShowDisplayTime());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}



	}




}
