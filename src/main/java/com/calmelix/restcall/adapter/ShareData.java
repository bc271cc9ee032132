package com.calmelix.restcall.adapter;

import android.graphics.drawable.Drawable;

/**
 * A share target of AdapterShare: its icon and its name.
 */
public class ShareData {

	private final Drawable drawable;
	private final String name;

	public ShareData(Drawable drawable, String name) {
		this.drawable = drawable;
		this.name = name;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}
}
