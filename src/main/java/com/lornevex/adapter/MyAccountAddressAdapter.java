/*
 * Binds a list of AddressModel entries to a ListView, one row per address, each showing the
 * street, city, state and zip with edit and delete icons. A row is inflated only when no recycled
 * view is offered. Its ViewHolder is stored as the row's tag, and the two click listeners are
 * attached once at that point. Each bind then rewrites the icons' tags, so those listeners pass
 * MyAddressesActivity's static editAddress the row position and deleteAddress the address id.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevex.app.MyAddressesActivity;
import com.lornevex.app.R;
import com.lornevex.model.AddressModel;

import java.util.ArrayList;

public class MyAccountAddressAdapter extends BaseAdapter {

	private ArrayList<AddressModel> list;
	private Context context;
	private Activity act;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row bound most
	 * recently.
	 */
	ViewHolder vh;

	public MyAccountAddressAdapter(ArrayList<AddressModel> list, Context context) {
		this.list = list;
		this.context = context;
		// The cast makes the constructor throw ClassCastException when the context passed in is
		// not an Activity.
		this.act = (Activity) context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows instead of a NullPointerException.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			vh=new ViewHolder();
			convertView = inflater.inflate(R.layout.myaccount_past_address, null);
			vh.parentLayout=convertView.findViewById(R.id.parentLayout);

			vh.delete_address=convertView.findViewById(R.id.delete_address);
			vh.edit_address=convertView.findViewById(R.id.edit_address);
			vh.address=convertView.findViewById(R.id.address);

			// The listener reads the tag at click time rather than capturing a position, so it
			// follows whatever address the recycled row shows now.
			vh.edit_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyAddressesActivity.editAddress((Integer) v.getTag());

				}
			});

			vh.delete_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("tag","tag"+v.getTag());
					// The tag is set from model.getId() on every bind, and this cast expects that
					// value to be a String.
					MyAddressesActivity.deleteAddress((String) v.getTag());
				}
			});
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		AddressModel model=list.get(position);
		// Tags are rewritten on each bind, recycled rows included, which keeps both icons pointing
		// at the address currently displayed.
		vh.delete_address.setTag(model.getId());
		vh.edit_address.setTag(position);
		vh.address.setText("Address : "+model.getStreet()+" , "+model.getCity()+" , "+model.getState()+" , "+model.getZip());
		
		return convertView;
	}

	class ViewHolder{
		private TextView address;
		private RelativeLayout parentLayout;
		private ImageView delete_address,edit_address;
	}
}
