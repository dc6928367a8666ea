/*
 * Shows a list of locations, each row a single text block with the location's name on the first
 * line, street and city on the second, and state and zip on the third. The name is bold and
 * colored by spans that cover only its characters. Rows are reused through a holder kept as the
 * view's tag.
 */
package com.lornevex.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevex.app.LocationActivity;
import com.lornevex.app.R;
import com.lornevex.model.LocationModel;

import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {

	private ArrayList<LocationModel> mParent;
	LayoutInflater inflator;

	/**
	 * Holds the holder of the row bound last and is overwritten by each getView call.
	 */
	ViewHolderParent holder;
	private LocationActivity context;

	public LocationAdapter(LocationActivity context,
			ArrayList<LocationModel> list) {
		super();
		this.mParent = list;
		this.inflator = LayoutInflater.from(context);
		this.context = context;
	}

	class ViewHolderParent {
		private TextView address, address_complete;
		public LinearLayout parentLinear;
	}

	@Override
	public int getCount() {

		return mParent.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolderParent();
			convertView = inflator.inflate(R.layout.location_list_item, null);
			holder.address = convertView.findViewById(R.id.address);
			holder.address_complete = convertView.findViewById(R.id.address_complete);
			holder.parentLinear = convertView
					.findViewById(R.id.abc);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderParent) convertView.getTag();
		}

		LocationModel location = mParent.get(position);
		// Each " ," in the street and the city is tightened to ","; name "Main", street "5 Elm St
		// , Unit 2", city "Ayr", state "NY" and zip "12345" give "Main\n5 Elm St, Unit 2, Ayr\nNY
		// 12345".
		SpannableStringBuilder sb = new SpannableStringBuilder(location.getLocationName()+"\n"+ location
				.getLocationStreet().replace(" ,", ",")
				+ ", "+ location.getLocationCity().replace(" ,", ",")+"\n"+location.getLocationState()+" "+ location.getLocationZip());
		// Both spans run from 0 to the name's length, so they style exactly the name and stop
		// before the first line break.
		final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text
															// bold
		sb.setSpan(bss, 0, location.getLocationName().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // make the location name
															// Bold
		// Span to set text color of the location name
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.some_text_color)), 0, location
				.getLocationName().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.address.setText(sb);

		return convertView;
	}

}
