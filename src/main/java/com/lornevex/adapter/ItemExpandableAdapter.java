/*
 * Feeds an expandable list with one group per attribute and one child row per value of that
 * attribute. Group rows show the attribute name, and child rows show the value name, its price
 * when above zero and a checkbox image. The showUpdate flag is fixed at construction and picks
 * which of a value's two flags drives the checkbox: the cart selection flag when set, the plain
 * selection flag otherwise. Ids are the positions themselves, and the adapter reports them as
 * stable.
 */
package com.lornevex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevex.app.R;
import com.lornevex.model.AttributesModel;
import com.utils.Utils;

import java.util.ArrayList;

public class ItemExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Group and child lookups both index into this list and into its values' lists, so positions
	 * must stay within their sizes.
	 */
	ArrayList<AttributesModel> attr_model;
	static class ViewHolderParent {
		TextView txtQty;
	}

	static class ViewHolderChild {
		TextView txtItemName, txtItemPrice;
		ImageView selectionChkb;
	}

	/**
	 * Shared across calls and replaced each time a child row is bound, whether the row is new or
	 * reused.
	 */
	private ViewHolderChild viewHolder;
	private final Context context;


	private boolean showUpdate;
	public ItemExpandableAdapter(Context context,ArrayList<AttributesModel> attr_model,boolean showupdate) {
		this.attr_model = attr_model;
		this.showUpdate=showupdate;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return attr_model.get(groupPosition).getAttrvalueList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// A child row is inflated only when none is passed for reuse; a reused row gets its
			// holder back from its tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_list_row,
					null);
			
			viewHolder=new ViewHolderChild();

			viewHolder.selectionChkb= convertView.findViewById(R.id.selectionChkb);
			viewHolder.txtItemName = convertView.findViewById(R.id.txtItemName);
			viewHolder.txtItemPrice = convertView.findViewById(R.id.txtItemPrice);

			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolderChild) convertView.getTag();

		}

		viewHolder.txtItemName.setText(attr_model.get(groupPosition).getAttrvalueList().get(childPosition).getAttrValueName());
		// The bold face is loaded from the app's assets on every bind and applied to the price
		// text.
		final Typeface futuraBold = Typeface.createFromAsset(this.context.getAssets(), "futuracondensed_extrabold.ttf");
		viewHolder.txtItemPrice.setTypeface(futuraBold);
		
		
		// The price shows only when it parses above zero, with two decimals, e.g. "4.5" becomes
		// "<symbol> 4.50". An unparsable price is caught and leaves the row's price text empty.
		try{
			if(Float.valueOf(attr_model.get(groupPosition).getAttrvalueList().get(childPosition).getAttrValuePrice())>0){
				viewHolder.txtItemPrice.setText(Utils.getCurrentcySymbol(context)+" "+String.format("%.2f", Float.parseFloat(attr_model.get(groupPosition).getAttrvalueList().get(childPosition).getAttrValuePrice())));
			}
			else viewHolder.txtItemPrice.setText("");
		}catch(Exception e){viewHolder.txtItemPrice.setText("");e.printStackTrace();}
		
		// Only the string "1" shows the active checkbox, and any other value shows the plain one.
		// An error such as a null flag is printed and leaves the image as the reused row last had
		// it.
		try{
			if(showUpdate){
				if(attr_model.get(groupPosition).getAttrvalueList().get(childPosition).getCartselected().equals("1")){
					viewHolder.selectionChkb.setImageResource(R.drawable.active_checkbox);
				} else {
					viewHolder.selectionChkb
							.setImageResource(R.drawable.checkbox);
				}
			} else {
				if(attr_model.get(groupPosition).getAttrvalueList().get(childPosition).getSelected().equals("1")){
					viewHolder.selectionChkb.setImageResource(R.drawable.active_checkbox);
				} else {
					viewHolder.selectionChkb
							.setImageResource(R.drawable.checkbox);
				}
			}
			
		}catch(Exception re){
			re.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// An attribute whose value list is null counts as having no children.
		return attr_model.get(groupPosition).getAttrvalueList() == null?0:attr_model.get(groupPosition).getAttrvalueList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return attr_model.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return attr_model.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		View view = null;
		if (view == null) {

			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_this_item_list_header,
					null);
			
			ViewHolderParent holder = new ViewHolderParent();
			holder.txtQty = view.findViewById(R.id.txtQty);
			view.setTag(holder);

		}
		
		ViewHolderParent holder = (ViewHolderParent) view.getTag();
		holder.txtQty.setText(attr_model.get(groupPosition).getAttrName());

		return view;
	}


	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
}
