/*
 * Schedules the ads in ScreenActivity's list on a Handler tied to one ScreenActivity. Each ad may
 * get a repeating show every N minutes and a one-off show at a set clock time. getInstance keeps
 * one instance per activity and clears the old handler's queue when the activity changes.
 * initAdvertisment walks the list once and posts the runnables, which later call
 * PubUtil.showAdvertisment with the list index.
 */
package com.calmelix.restcall.pub;

import android.os.Handler;
import android.util.Log;

import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.model.Pub;

import java.sql.Time;
import java.util.List;

public class PubHandler {

	private List<Pub> listPub;

	private ScreenActivity screenActivity;

	private Handler myHandler;

	/**
	 * Static and reset by each new instance, so a fresh PubHandler can schedule again; it stays
	 * false when initAdvertisment returns early.
	 */
	private static boolean INITIALIZE = false;

	private static PubHandler instance;

	public static PubHandler getInstance(ScreenActivity screenActivity) {
		if (instance == null || !screenActivity.equals(instance.getScreenActivity())) {
			if (instance != null && instance.myHandler != null) {
				instance.myHandler.removeCallbacksAndMessages(null);
			}
			instance = new PubHandler(screenActivity);
		}
		return instance;
	}


	public ScreenActivity getScreenActivity() {
		return this.screenActivity;
	}

	private PubHandler(ScreenActivity screenActivity) {
		INITIALIZE = false;
		this.screenActivity = screenActivity;
		// Off the UI thread this is only posted, so myHandler can still be null right after
		// construction, and initAdvertisment then does nothing until called again.
		screenActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				myHandler = new Handler();
			}
		});
		this.listPub = ScreenActivity.getListPub();
	}

	public void initAdvertisment() {
		if (INITIALIZE || listPub == null || myHandler == null) {
			return;
		}
		INITIALIZE = true;
		// i counts null entries too, so each index matches the Pub's position in the list PubUtil
		// reads.
		int i = 0;
		for (Pub currentPub : listPub) {
			if (currentPub != null) {
				addEveryNMinutes(i);
				advAtSpecificHour(i);
			}
			i++;
		}
	}


	private void advAtSpecificHour(final int index) {
		Time requestedTime = listPub.get(index).getAutomaticShowTime();
		if (requestedTime != null) {
			// A daily show is always displayed. When it fires it only shows the ad.
			long delay = DateUtils.getRemainingTime(DateUtils.toTimeMs(requestedTime));
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PubUtil.showAdvertisment(index, screenActivity);
				}
			}, delay);
		}
	}

	private void addEveryNMinutes(int index) {
		Pub pub = listPub.get(index);
		Log.d(this.getClass().getCanonicalName(), "Test de la pub " + pub.getId() + " : " + pub.getAutomaticShowTranchePeriod());
		if (pub.getAutomaticShowTranchePeriod() != 0
				&& pub.getAutomaticShowTrancheDtDebut() != null
				&& pub.getAutomaticShowTrancheDtFin() != null) {
			// The window is checked when a show is scheduled, not when it fires. ShowAdRunnable
			// reposts through this method, so the chain repeats every period (5 minutes gives
			// 300,000 ms) as long as the period and both times stay set.
			boolean isInPeriod = DateUtils.isInPeriod(
					pub.getAutomaticShowTrancheDtDebut(),
					pub.getAutomaticShowTrancheDtFin());
			Log.d(this.getClass().getCanonicalName(), "Programmation de la pub " + pub.getId() + " dans " + pub.getAutomaticShowTranchePeriod()+"min ("+isInPeriod+")");
			myHandler.postDelayed(
					new ShowAdRunnable(index, isInPeriod),
					pub.getAutomaticShowTranchePeriod() * 60 * 1000);
		}

	}

	class ShowAdRunnable implements Runnable {
		private boolean isInPeriod;
		private int indexPub;

		public ShowAdRunnable(int indexPub, boolean isInPeriod) {
			super();
			this.indexPub = indexPub;
			this.isInPeriod = isInPeriod;
		}

		@Override
		public void run() {
			if (isInPeriod) {
				PubUtil.showAdvertisment(indexPub, screenActivity);
			}
			addEveryNMinutes(indexPub);
		}
	}



}
