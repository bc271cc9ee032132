/*
 * Binds push alerts to a RecyclerView, one card per PushData. Alerts with restaurant id 0 are
 * shown as app-wide notices under a fixed app name and the launcher icon. Other alerts show the
 * restaurant's name, address and picture. Subject and content lines are hidden when empty. The
 * time since the alert comes from DateHelper and moves from the date slot to the address slot for
 * app-wide notices.
 */
package com.calmelix.restcall.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.PushData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertAdapterViewHolder> {

	private AppCompatActivity context;
	private List<PushData> list;

	public AlertAdapter(AppCompatActivity context, List<PushData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public AlertAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.alert_item_layout, viewGroup, false);
		return new AlertAdapterViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AlertAdapterViewHolder alertAdapterViewHolder, int i) {
		PushData pushData = list.get(i);
		// Restaurant id 0 marks an app-wide alert: it has no address, so the elapsed time takes
		// the address slot and the date line is blanked.
		if (pushData.getRestaurantId() == 0) {
			alertAdapterViewHolder.nameView.setText("Platewise");
			alertAdapterViewHolder.addressView.setText(DateHelper.getStringSince(pushData.getDate(), context));
			alertAdapterViewHolder.dateView.setText("");
		}
		else {
			alertAdapterViewHolder.nameView.setText(pushData.getRestaurantName());
			alertAdapterViewHolder.addressView.setText(pushData.getRestaurantAddress());
			alertAdapterViewHolder.dateView.setText(DateHelper.getStringSince(pushData.getDate(), context));
		}

		if (!StringHelper.isEmpty(pushData.getSubject())) {
			alertAdapterViewHolder.subjectView.setVisibility(View.VISIBLE);
			alertAdapterViewHolder.subjectView.setText(pushData.getSubject());
		}
		else {
			alertAdapterViewHolder.subjectView.setVisibility(View.GONE);
		}

		if (!StringHelper.isEmpty(pushData.getContent())) {
			alertAdapterViewHolder.contentView.setVisibility(View.VISIBLE);
			alertAdapterViewHolder.contentView.setText(pushData.getContent());
		}
		else {
			alertAdapterViewHolder.contentView.setVisibility(View.GONE);
		}

		// Any image load still pending for this recycled view is cancelled first, so a previous
		// alert's picture cannot land on this card.
		ImageLoader.getInstance().cancelDisplayTask(alertAdapterViewHolder.pictureView);
		// The literal "undefined" is treated like an empty picture URL. Without a usable URL,
		// app-wide alerts fall back to the launcher icon and restaurant alerts hide the image.
		if (!StringHelper.isEmpty(pushData.getRestaurantPicture()) && !pushData.getRestaurantPicture().equals("undefined")) {
			UIHelper.displayImage(pushData.getRestaurantPicture(), alertAdapterViewHolder.pictureView);
			alertAdapterViewHolder.pictureView.setVisibility(View.VISIBLE);
		}
		else if (pushData.getRestaurantId() == 0) {
			alertAdapterViewHolder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
			alertAdapterViewHolder.pictureView.setVisibility(View.VISIBLE);
		}
		else {
			alertAdapterViewHolder.pictureView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the card's views once when the holder is created, so binding does not search the
	 * layout again.
	 */
	public static class AlertAdapterViewHolder extends RecyclerView.ViewHolder {
		ImageView pictureView;
		TextView nameView, addressView, dateView, subjectView, contentView;

		public AlertAdapterViewHolder(View itemView) {
			super(itemView);

			pictureView = (ImageView) itemView.findViewById(R.id.picture);
			nameView = (TextView) itemView.findViewById(R.id.name);
			addressView = (TextView) itemView.findViewById(R.id.address);
			dateView = (TextView) itemView.findViewById(R.id.date);
			subjectView = (TextView) itemView.findViewById(R.id.subject);
			contentView = (TextView) itemView.findViewById(R.id.content);
		}

	}
}
