/*
 * Shows a searchable list of countries, regions and cities mixed with category header rows. Each
 * row's type picks its layout and how a tap is reported. Region and city taps go to static methods
 * on SearchCityActivity2. Country taps go back through the hosting SearchCountryActivity2.
 * setFilterText stores the search text and rebinds all rows so city names highlight the matching
 * text.
 */
package com.calmelix.restcall.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.SearchCityActivity2;
import com.calmelix.restcall.SearchCountryActivity2;
import com.calmelix.restcall.helper.TextHighlightHelper;
import com.calmelix.restcall.model.CityRegionData;
import com.calmelix.restcall.model.CityRegionTypeEnum;

import java.util.List;
import java.util.Locale;

public class AreaAndCityAdapter extends RecyclerView.Adapter<AreaAndCityAdapter.AreaAndCityAdapterViewHolder> {

	/**
	 * View-type codes returned by getItemViewType and read by onCreateViewHolder to pick the
	 * layout.
	 */
	private static final int TYPE_CATEGORY = 0;
	private static final int TYPE_ITEM = 1;

	private AppCompatActivity context;
	private List<CityRegionData> list;
	/**
	 * Starts empty, so until a filter is set city names are highlighted against an empty string.
	 */
	private String filterText = "";

	public AreaAndCityAdapter(AppCompatActivity context, List<CityRegionData> list) {
		this.context = context;
		this.list = list;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
		// Rebinds every row, because the highlighting in onBindViewHolder reads filterText.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (list.get(position).getType() == CityRegionTypeEnum.CATEGORY) return TYPE_CATEGORY;
		return TYPE_ITEM;
	}

	@Override
	public AreaAndCityAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Category rows get their own layout; every other type shares the regular item layout with
		// a button.
		if (i == TYPE_CATEGORY) {
			itemView = inflater.inflate(R.layout.city_search_category_item_layout, viewGroup, false);
		}
		else {
			itemView = inflater.inflate(R.layout.city_search_regular_item_layout, viewGroup, false);
		}
		return new AreaAndCityAdapterViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AreaAndCityAdapterViewHolder holder, int i) {
		final CityRegionData data = list.get(i);
		final String name = data.getName();
		final int id = data.getId();
		final CityRegionTypeEnum type = data.getType();
		if (type == CityRegionTypeEnum.COUNTRY) {
			// Country names are stored as region codes and shown through Locale in the device's
			// default language, so "FR" shows as "France" on an English device.
			String displayCountryName = (new Locale("", name)).getDisplayCountry();
			holder.textView.setText(displayCountryName);
		}
		else {
			holder.textView.setText(name);
		}

		// Only city rows are highlighted, and the highlight overwrites the plain text set just
		// above.
		if (type == CityRegionTypeEnum.CITY) {
			TextHighlightHelper.highlightFilterdText(name, filterText, ContextCompat.getColor(context, R.color.black), holder.textView);
		}

		// Category rows get no click listener. They always use the category view type, so their
		// holders are never shared with clickable rows.
		if (type != CityRegionTypeEnum.CATEGORY) {
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any non-region, non-city row is a country, and the cast requires the adapter
					// to be hosted by SearchCountryActivity2 when country rows are shown.
					if (type == CityRegionTypeEnum.REGION) SearchCityActivity2.returnChoosenRegion(name, id, context);
					else if (type == CityRegionTypeEnum.CITY) SearchCityActivity2.returnChoosenCity(name, id, context);
					else ((SearchCountryActivity2) context).goBackWhithChanges(name);
				}
			});
		}
	}

	public static class AreaAndCityAdapterViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		Button button;

		public AreaAndCityAdapterViewHolder(View itemView) {
			super(itemView);

			textView = (TextView) itemView.findViewById(R.id.text);
			button = (Button) itemView.findViewById(R.id.button);
		}

	}
}
