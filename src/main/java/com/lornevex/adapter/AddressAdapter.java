/*
 * Feeds a ListView one row per address from the given list, reusing recycled row views and writing
 * into each one the address joined as a single line; a null list shows as empty.
 */
package com.lornevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornevex.app.R;
import com.lornevex.model.AddressModel;

import java.util.ArrayList;

/**
 * Lists saved addresses, one text row each; the list's item click listener handles selection.
 */
public class AddressAdapter extends BaseAdapter {

	private ArrayList<AddressModel> list;
	private LayoutInflater inflater;

	public AddressAdapter(ArrayList<AddressModel> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row just gets its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, parent, false);
		}
		AddressModel model = list.get(position);
		TextView address = convertView.findViewById(R.id.address);
		// Joins the four parts with " , ", e.g. "A , B , C , D"; a null part is written as the
		// text null.
		address.setText(model.getStreet() + " , " + model.getCity() + " , " + model.getState() + " , " + model.getZip());
		return convertView;
	}
}
