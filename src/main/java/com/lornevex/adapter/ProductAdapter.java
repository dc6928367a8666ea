/*
 * Shows products in a list. Each row has the name in bold, the description, the price after the
 * currency symbol, and an image when the product's image string is longer than 10 characters. The
 * constructor copies the caller's list, so later changes to that list do not appear until a new
 * adapter is made. Images come through the Volley ImageLoader from the AppController singleton.
 * Taps on a row's wrapper view report the position to a ListViewClickListener.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.lornevex.app.R;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.ProductModel;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

	/**
	 * Holds the adapter's own copy of the products, filled once in the constructor.
	 */
	private final List<ProductModel> list;
	private Context context;
	private ListViewClickListener listener;

	static class ViewHolder {

		TextView mTitile;
		TextView mDescription;
		TextView mPrice;
		LinearLayout child_wrapper_view;
		ImageView product_image;
	}

	public ProductAdapter(ListViewClickListener listener, Activity context,
			List<ProductModel> model) {
		this.listener = listener;
		this.context = context;
		this.list = new ArrayList<ProductModel>();
		// Throws NullPointerException when model is null.
		this.list.addAll(model);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.itemproductdiscription, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mDescription = rowView
				.findViewById(R.id.description);

		viewHolder.mTitile = rowView.findViewById(R.id.title);

		viewHolder.mPrice = rowView.findViewById(R.id.price);

		viewHolder.product_image = rowView
				.findViewById(R.id.product_image);

		viewHolder.child_wrapper_view = rowView
				.findViewById(R.id.child_wrapper_view);

		ProductModel product = list.get(position);

		// The holder is stored and then read straight back, so holder and viewHolder are the same
		// object.
		rowView.setTag(viewHolder);

		ViewHolder holder = (ViewHolder) rowView.getTag();

		holder.mDescription.setText(product.getProductDiscription());

		holder.mTitile.setText(product.getProductName());

		holder.mTitile.setTypeface(holder.mTitile.getTypeface(), Typeface.BOLD);

		holder.mPrice.setText(Utils.getCurrentcySymbol(context) + " "
				+ product.getProductPrice());

		// Image strings of 10 characters or fewer, empty included, hide the image view. A null
		// string throws NullPointerException here.
		if (product.getProductImage().length() > 10)
			makeImageRequest(product.getProductImage(),
					viewHolder.product_image);
		else
			viewHolder.product_image.setVisibility(View.GONE);

		// The listener captures this call's final position, so it reports the row it was built
		// for.
		viewHolder.child_wrapper_view
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClicked(position);
					}
				});

		return rowView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProductModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return Integer.valueOf(position);
	}

	public interface ListViewClickListener {
		void onItemClicked(int position);
	}

	/**
	 * ImageLoader.get works asynchronously and can call onResponse once right away with a null
	 * bitmap before the load completes. The null check skips that call and applies only a real
	 * bitmap.
	 */
	private void makeImageRequest(String URL, final ImageView view) {
		AppController.getInstance().getImageLoader()
				.get(URL, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load is only logged, and the image view keeps whatever drawable
						// the layout gave it.
						Log.e("", "Image Load Error: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean arg1) {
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
			} catch (UnsupportedEncodingException e) {
				System.out.println("Unsupported Exception");
			}
		}
	}
}
