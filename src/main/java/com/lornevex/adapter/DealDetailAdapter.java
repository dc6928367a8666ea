/*
 * Binds a list of deal products to list view rows, showing each product's title, its original
 * price with the device's currency symbol, and its attributes as one text block. A new row is
 * inflated only when the list view passes none to reuse, and the row's looked-up text views travel
 * with it as its tag. The backing list is held by reference, so the count and the rows follow
 * whatever the caller's list holds when the list view next asks.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lornevex.app.R;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.DealProductModel;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DealDetailAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the row bound last; getView overwrites it on every call, so it carries
	 * no state from one row to the next.
	 */
	ViewHolder viewHolder = new ViewHolder();
	private final Activity context;
	private ArrayList<DealProductModel> special_offer_product_model;
	private LayoutInflater inflator;

	public DealDetailAdapter(Activity context,
			ArrayList<DealProductModel> special_offer_product_model) {
		this.context = context;
		this.special_offer_product_model = special_offer_product_model;
		inflator = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflator.inflate(R.layout.deal_item_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.dealTitle = view.findViewById(R.id.dealTitle);
			viewHolder.dealPrice = view.findViewById(R.id.dealPrice);
			viewHolder.dealAttr = view.findViewById(R.id.dealAttr);
			viewHolder.dealAttrValue = view
					.findViewById(R.id.dealAttrValue);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Each bind logs the product's title to standard output.
		System.out.println("at index " + position + "="
				+ special_offer_product_model.get(position).getItem());
		viewHolder.dealTitle.setText(special_offer_product_model.get(position)
				.getItem());
		// The label and the symbol are joined with no space between them, then one space comes
		// before the price, e.g. "Price$ 12" for symbol "$" and price "12".
		viewHolder.dealPrice.setText("Price"
				+ Utils.getCurrentcySymbol(context)
				+ " "
				+ special_offer_product_model.get(position).getPrice_orig());
		// Each attribute adds its name, a line break and a space, its value, a comma and another
		// line break; Size/Large and Color/Red give "Size\n Large,\nColor\n Red,\n". A product
		// with no attributes leaves the text empty.
		String attributes = "";
		for (int i = 0; i < special_offer_product_model.get(position)
				.getAttModelList().size(); i++) {
			attributes = attributes
					+ special_offer_product_model.get(position)
							.getAttModelList().get(i).getAttr_name() + "\n "
					+ special_offer_product_model.get(position)
							.getAttModelList().get(i).getValue_name() + ",\n";
		}
		viewHolder.dealAttrValue.setText("" + attributes);
		return view;
	}

	class ViewHolder {
		TextView dealTitle, dealPrice, dealAttr, dealAttrValue;
	}

	@Override
	public int getCount() {
		return special_offer_product_model.size();

	}

	@Override
	public Object getItem(int position) {
		return special_offer_product_model.get(position);
	}

	/**
	 * The position itself serves as the id.
	 */
	@Override
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	private void makeImageRequest(String URL, final ImageView view) {
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();

		imageLoader.get(URL, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				Log.e("", "Image Load Error: " + e.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

				if (response.getBitmap() != null) {
					// load image into imageview
					view.setImageBitmap(response.getBitmap());
				}

			}
		});

		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		Cache.Entry entry = cache.get(URL);
		if (entry != null) {
			try {
				new String(entry.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				System.out.println("Unsupported Exception");
			}
		}
	}

}
