/*
 * Lists share targets, each row showing a target's name and icon in the regular font. Every call
 * to getView inflates a new row and fills it from the ShareData at that position.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.StringHelper;

import java.util.List;

public class AdapterShare extends ArrayAdapter<ShareData> {

	private final Context context;
	private final List< ShareData> values;

	public AdapterShare(Context context, List< ShareData> values) {
		super(context, R.layout.adapter_share, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.adapter_share, parent, false);

		final ShareData shareData = values.get(position);

		TextView textView = getAdapterTextView(rowView);
		textView.setTypeface(StringHelper.getRegularFont());
		textView.setTypeface(StringHelper.getRegularFont());
		ImageView shareIcon = getAdapterShareIcon(rowView);
		// The fixed drawable set here is replaced straight away by the entry's own drawable below.
		shareIcon
				.setImageDrawable(RestCallApplication.getAppContext()
						.getResources().getDrawable(
								R.drawable.button_hour_7));

		shareIcon.setImageDrawable(shareData.getDrawable());
		textView.setText(shareData.getName());

		return rowView;
	}

	private TextView getAdapterTextView(View rowView) {
		return (TextView) (rowView.findViewById(R.id.adapter_share_txt));
	}

	private ImageView getAdapterShareIcon(View rowView) {
		return (ImageView) (rowView.findViewById(R.id.adapter_share_icon));
	}
}
