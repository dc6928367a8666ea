/*
 * Lists the values of a single attribute as checkbox rows. getCount, getItem and getView all read
 * the value list of the first attribute of the first product, so at least one product with one
 * attribute must exist. A value whose selected flag is "1" shows the active checkbox. The click
 * listener is stored, but no tap handling is attached here.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevex.app.R;
import com.lornevex.model.AttributesValueModel;
import com.lornevex.model.ProductModel;

import java.util.ArrayList;

public class ProductItemAdapter extends BaseAdapter {
	
	private ListViewClickListener listener;
	private Context context;

	private final ArrayList<ProductModel> productDetails;
	
	public interface ListViewClickListener{
		public void onItemClicked(int pos);
	}

	public ProductItemAdapter(ListViewClickListener listener, Activity context, ArrayList<ProductModel> productDetails) {
		
		this.listener = listener;
		this.context = context;
		// Copies the given elements into a new list, so later adds or removals on the caller's
		// list are not seen by this adapter.
		this.productDetails = new ArrayList<ProductModel>();
		this.productDetails.addAll(productDetails);
	}

	boolean flag = true;
	
	static class ViewHolder {
		ImageView selectionChkb;
		TextView txtItemName;
		TextView txtItemPrice;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		// view starts null, so every call inflates a new row and convertView is not read.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.brand_list_row, null);

			ViewHolder viewholder = new ViewHolder();

			viewholder.selectionChkb = view.findViewById(R.id.selectionChkb);
			viewholder.txtItemName = view.findViewById(R.id.txtItemName);
			viewholder.txtItemPrice = view.findViewById(R.id.txtItemPrice);
			view.setTag(viewholder);
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		// position indexes the same value list whose size getCount returns, so every row maps to
		// one attribute value.
		holder.txtItemName.setText(productDetails.get(0).getAttrList().get(0).getAttrvalueList().get(position).getAttrValueName());
		holder.txtItemPrice.setText(productDetails.get(0).getAttrList().get(0).getAttrvalueList().get(position).getAttrValuePrice());
		
		// Only the exact string "1" counts as selected; any other value, such as "true", shows the
		// empty checkbox.
		if(productDetails.get(0).getAttrList().get(0).getAttrvalueList().get(position).getSelected().equals("1"))
			holder.selectionChkb.setImageResource(R.drawable.active_checkbox);
		else
			holder.selectionChkb.setImageResource(R.drawable.checkbox);
		
		return view;
	}

	@Override
	public int getCount() {
		return productDetails.get(0).getAttrList().get(0).getAttrvalueList().size();
	}

	@Override
	public AttributesValueModel getItem(int position) {
		return productDetails.get(0).getAttrList().get(0).getAttrvalueList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return Integer.valueOf(position);
	}


}
