/*
 * Binds a two-level list of menu categories. Group rows come from the parent list, and child rows
 * come from one shared child list. Both getGroupView and getChildView inflate the same row layout,
 * fill the title and description, and fetch the category image through makeImageRequest when its
 * string is long enough. Taps are routed to ProductExpandClickListener through click listeners on
 * each row's wrapper layout. getChild ignores groupPosition, so every group expands to the same
 * children, and getChildrenCount returns that list's size for every group.
 */
package com.lornevex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lornevex.app.R;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.MenuItemModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implementing {@link BaseExpandableListAdapter} using View Holder pattern for
 * the Expandable ListView
 */
public class ProductExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Group rows, indexed by group position; getGroupCount and getGroup call it directly, so it
	 * must be non-null.
	 */
	private ArrayList<MenuItemModel> mParent;
	/**
	 * Children shared by every group; a null list counts as zero children in getChildrenCount.
	 */
	private ArrayList<MenuItemModel> childList;
	/**
	 * Receives the tap callbacks attached to each row's wrapper layout in getGroupView and
	 * getChildView.
	 */
	private ProductExpandClickListener mListener;
	private Context context;

	/**
	 * Views of a group row; stored as the row's tag and read back straight away in the same call.
	 */
	static class ViewHolderParent {
		LinearLayout mParentFrame;
		TextView parentdescription, parenttitle;
		ImageView imgMenuImage;
	}

	/**
	 * Views of a child row; SubMenuAdapter in this package also uses this holder for its rows.
	 */
	static class ViewHolderChild {
		LinearLayout mChildFrame;
		TextView childtitle, childdescription;
		ImageView arrow_image;
		ImageView imgMenuImage;
	}

	public ProductExpandableAdapter(ProductExpandClickListener lisner,
			Context context, 
			ArrayList<MenuItemModel> list, ArrayList<MenuItemModel> childList) {

		this.mParent = list;
		this.childList = childList;
		LayoutInflater.from(context);
		this.mListener = lisner;
		this.context=context;
	}
	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View v = null;
		// v starts null, so this branch runs on every call, a new row is inflated each time, and
		// convertView is not read.
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_product_list, null);
			ViewHolderParent holder = new ViewHolderParent();
			holder.mParentFrame = v.findViewById(R.id.wrapper_layout);
			holder.parentdescription = v.findViewById(R.id.description);
			holder.parenttitle = v.findViewById(R.id.title);
			holder.imgMenuImage = v.findViewById(R.id.menu_image);
			v.setTag(holder);
			
			
			MenuItemModel menuItem = mParent.get(position);
			ViewHolderParent holderP = (ViewHolderParent) v.getTag();
			holderP.parentdescription.setText(menuItem.getCatageaorDiscription());
			holderP.parenttitle.setText(menuItem.getCategoryName());
			// Only image strings longer than 10 characters are requested; a value of 10 characters
			// or fewer hides the image view instead.
			if (menuItem.getCategoryImage().length() > 10) {

				makeImageRequest(menuItem.getCategoryImage(),
						holder.imgMenuImage);
			} else {
				holder.imgMenuImage.setVisibility(View.GONE);
			}
			
			// A group tap reports the group position with clicked true and isChild false, and the
			// listener decides what to do with it.
			holderP.mParentFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onItemClicked(position, true,false);
				}
			});
			// Expanded groups get the semi text color and collapsed ones the normal color; this is
			// chosen again each time the list redraws the group.
			if(isExpanded){
				holderP.parenttitle.setTextColor(context.getResources().getColor(
						R.color.choose_menu_semi_text_color));
			}else{
				holderP.parenttitle.setTextColor(context.getResources().getColor(
						R.color.choose_menu_text_color));
			}
		}
		return v;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Once inflated, the row is returned even if binding it throws part way.
		View view = parent;
		// If inflation itself throws, view still holds the parent ViewGroup, and that is what gets
		// returned.
		try {
			View childView = null;

			{
				childView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_product_list, null);
				view = childView;
				ViewHolderChild holder = new ViewHolderChild();
				holder.childdescription = childView.findViewById(R.id.description);
				holder.arrow_image = childView
						.findViewById(R.id.arrow_image);
				holder.childtitle = childView.findViewById(R.id.title);
				holder.mChildFrame = childView.findViewById(R.id.wrapper_layout);
				holder.imgMenuImage = childView.findViewById(R.id.menu_image);
				childView.setTag(holder);
			}
			// The lookup uses childPosition alone, so child 2 of group 0 and child 2 of group 3
			// bind the same model.
			MenuItemModel menuItem = (MenuItemModel)getChild(groupPosition, childPosition);
			ViewHolderChild holderC = (ViewHolderChild) childView.getTag();
			holderC.childdescription.setText(menuItem.getCatageaorDiscription());
			holderC.childtitle.setText(menuItem.getCategoryName());
			
			// Child rows differ from group rows by a gray background and margins of 1 px left and
			// right and 5 px below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 0, 1, 5);
			holderC.mChildFrame.setBackgroundColor(context.getResources().getColor(R.color.gray));
			holderC.mChildFrame.setLayoutParams(params);
			
			if (menuItem.getCategoryImage().length() > 10) {

				makeImageRequest(menuItem.getCategoryImage(),
						holderC.imgMenuImage);
			} else {
				holderC.imgMenuImage.setVisibility(View.GONE);
			}
			holderC.mChildFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A child tap reports both positions with clicked false and isChild true.
					mListener.onChildItemClicked(groupPosition, childPosition,false,true);
				}
				
			});
			// The right arrow is made visible only on child rows, not on group rows.
			holderC.arrow_image.setImageResource(R.drawable.arrow_right);
			holderC.arrow_image.setVisibility(View.VISIBLE);
		
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is not used; every group indexes the same childList.
		return childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (childList == null ? 0 : childList.size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, from getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Requests the image through the app-wide Volley ImageLoader. onResponse may run straight away
	 * when the image is cached, or run first with a null bitmap while loading; a null bitmap is
	 * skipped, so the current drawable stays. Errors are only logged.
	 */
	private void makeImageRequest(String URL, final ImageView view) {
		ImageLoader imageLoader = AppController.getInstance()
				.getImageLoader();

		imageLoader.get(URL, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", "Image Load Error: " + error.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				}
			}

		});
		Cache cache = AppController.getInstance().getRequestQueue()
				.getCache();
		Cache.Entry entry = cache.get(URL);
		if (entry != null) {
			try {
				new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("Unsupported Exception");
			}
		}
	}

	/**
	 * Host callbacks for row taps. The boolean arguments tell the host whether a group or a child
	 * row was tapped.
	 */
	public interface ProductExpandClickListener {
		public void onItemClicked(int ParentPos,Boolean clicked, Boolean isChild);

		public void onChildItemClicked(int ParentPos, int childPosition,Boolean clicked, Boolean isChild);
	}
}
