/*
 * Shows one category's subcategories as a flat list with a title row on top. Position 0 is a
 * header that shows the parent category name of the first item, and positions 1 onward map to
 * items 0 onward. Rows use ProductExpandableAdapter's child holder and its row layout. Tapping a
 * row calls the activity's onChildItemClickedForSubmenu with the category id read back from the
 * row's tag and the item index. parentPos and mCatageoryList are stored but not read here.
 */
package com.lornevex.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lornevex.app.ChooseMenuActivity;
import com.lornevex.app.R;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.MenuItemModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SubMenuAdapter extends BaseAdapter {

	private int parentPos;
	private ArrayList<MenuItemModel> submChildCatageoryList;
	private ArrayList<MenuItemModel> mCatageoryList;
	/**
	 * Both fields hold the same activity passed to the constructor; act is the one that receives
	 * click callbacks.
	 */
	private ChooseMenuActivity context, act;

	public SubMenuAdapter(int ParentPos, ChooseMenuActivity postOrderScreenActivity,
			ArrayList<MenuItemModel> data, ArrayList<MenuItemModel> mCatageoryList) {

		parentPos = ParentPos;
		act = postOrderScreenActivity;
		submChildCatageoryList = data;
		context = postOrderScreenActivity;
		this.mCatageoryList = mCatageoryList;
	}

	/**
	 * An empty list has no rows, not even the header, since the header row reads element 0.
	 */
	@Override
	public int getCount() {
		// one extra row for the title header
		return (submChildCatageoryList.isEmpty() ? 0 : submChildCatageoryList.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from submChildCatageoryList, so this returns null and getItemId
		// returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Shifts past the header, so position 1 maps to item 0 and the header gets -1.
		final int posi = position - 1;
		View view = null;
		// The header row has no tag and no click listener. With two items, the count is 3 and the
		// positions are header, item 0 and item 1.
		if (posi == -1) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_product_title_only, null);
			ProductExpandableAdapter.ViewHolderChild holder = new ProductExpandableAdapter.ViewHolderChild();
			holder.childtitle = view.findViewById(R.id.title);
			// The header text comes from item 0, which is why getCount returns 0 rather than 1 for
			// an empty list.
			holder.childtitle.setText(submChildCatageoryList.get(0).getParentCategoryName());
		} else {
			{
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_product_list, null);
				ProductExpandableAdapter.ViewHolderChild holder = new ProductExpandableAdapter.ViewHolderChild();
				holder.childdescription = view.findViewById(R.id.description);
				holder.childtitle = view.findViewById(R.id.title);
				holder.mChildFrame = view.findViewById(R.id.wrapper_layout);
				holder.imgMenuImage = view.findViewById(R.id.menu_image);
				view.setTag(holder);
			}
			MenuItemModel menuItem = submChildCatageoryList.get(posi);
			ProductExpandableAdapter.ViewHolderChild holderC = (ProductExpandableAdapter.ViewHolderChild) view.getTag();
			holderC.childdescription.setText(menuItem.getCatageaorDiscription());
			holderC.childtitle.setText(menuItem.getCategoryName());

			// Long descriptions are cut off with an ellipsis at the end instead of wrapping
			// without limit.
			holderC.childdescription.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 0, 1, 5);
			holderC.mChildFrame.setLayoutParams(params);

			// Same rule as ProductExpandableAdapter: only image strings longer than 10 characters
			// are requested, and shorter ones hide the image view.
			if (menuItem.getCategoryImage().length() > 10) {

				makeImageRequest(menuItem.getCategoryImage(),
						holderC.imgMenuImage);
			} else {
				holderC.imgMenuImage.setVisibility(View.GONE);
			}
			// The category id is stored as a String tag on the frame. The click handler casts the
			// tag back to String, so it must stay a String.
			holderC.mChildFrame.setTag("" + menuItem.getCategoryId());
			holderC.mChildFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// v is the tapped frame, so its tag is the id set above. posi is the item
					// index, one less than the list position.
					act.onChildItemClickedForSubmenu(((String) v.getTag()), posi, false, true);
				}
			});
		}
		return view;
	}

	/**
	 * Method is used to display an Image from the Server using the Volley library.
	 */
	private void makeImageRequest(String URL, final ImageView view) {
		// The bitmap is set in the listener when it arrives; a null bitmap is skipped, and errors
		// are only logged.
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
}
