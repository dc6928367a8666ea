/*
 * Shows special-offer products in a list. The constructor copies the given models, and getView
 * builds a row for each position. Each row gets a header banner, name, description, regular and
 * special price, and the product image through the shared Volley ImageLoader. The currency symbol
 * is looked up through Utils each time a row is bound, using the parent's context. The Activity
 * passed to the constructor is not kept.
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
import com.lornevex.model.SpecialOfferProductModel;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This Class is used to display the List of Special Offers with the help of BaseAdapter.
 */
public class SpecialOffersAdapter extends BaseAdapter {

	/**
	 * Private copy made in the constructor; getCount, getItem and getView all index this list, not
	 * the caller's.
	 */
	private final ArrayList<SpecialOfferProductModel> special_offer_product_model;

	public SpecialOffersAdapter(Activity context,
			ArrayList<SpecialOfferProductModel> special_offer_product_model) {

		this.special_offer_product_model = new ArrayList<SpecialOfferProductModel>();
		this.special_offer_product_model.addAll(special_offer_product_model);

	}

	static class ViewHolder {
		TextView txtSpecial;
		TextView txtProductName;
		TextView txtProductDesc;
		TextView txtPrice;
		TextView txtSplPrice;
		ImageView imgProductImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// view starts null, so every call inflates a fresh row and builds a new holder, and
		// convertView is not read.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.special_offer_list_row, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtSpecial = view
					.findViewById(R.id.txtSpecial);
			viewHolder.txtProductName = view
					.findViewById(R.id.txtProductName);
			viewHolder.txtProductDesc = view
					.findViewById(R.id.txtProductDesc);
			viewHolder.txtPrice = view.findViewById(R.id.txtPrice);
			viewHolder.txtSplPrice = view
					.findViewById(R.id.txtSplPrice);
			viewHolder.imgProductImage = view
					.findViewById(R.id.imgProductImage);
			view.setTag(viewHolder);
			
		}
		final ViewHolder holder = (ViewHolder) view.getTag();

		// An empty header hides the banner, and any other text shows it. Visibility is set in both
		// branches, so a row never depends on an earlier state.
		if (special_offer_product_model.get(position).getHeader()
				.equalsIgnoreCase("")) {
			holder.txtSpecial.setVisibility(View.GONE);
		} else {
			holder.txtSpecial.setVisibility(View.VISIBLE);
			holder.txtSpecial.setText(special_offer_product_model.get(position)
					.getHeader());

		}
		holder.txtProductName.setText(special_offer_product_model
				.get(position).getProductName());
		holder.txtProductDesc.setText(special_offer_product_model
				.get(position).getProductDiscription());
		// The label and the symbol are joined with no space, and one space comes before the price.
		// For a price of "10", the text is "Price", then the symbol, then " 10".
		holder.txtPrice.setText("Price"
				+ Utils.getCurrentcySymbol(parent.getContext())
				+ " "
				+ special_offer_product_model.get(position)
						.getProductPrice());
		// Same layout as the regular price, with the "Spl. Price" label and the special price
		// value.
		holder.txtSplPrice.setText("Spl. Price"
				+ Utils.getCurrentcySymbol(parent.getContext())
				+ " "
				+ special_offer_product_model.get(position)
						.getSpecialPrice());
		// Unlike the menu adapters, any non-empty image string triggers a request; only an empty
		// string hides the image.
		if(special_offer_product_model.get(position).getProductImage().length()>0){
			makeImageRequest(special_offer_product_model.get(position).getProductImage(), holder.imgProductImage);
		}else{
			holder.imgProductImage.setVisibility(View.GONE);
		}
		

		return view;
	}

	@Override
	public int getCount() {
		return special_offer_product_model.size();
	}

	@Override
	public Object getItem(int position) {

		return special_offer_product_model.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the copied list.
		return Integer.valueOf(position);
	}

	/**
	 * Method is used to display an Image from the Server using the Volley library.
	 */
	private void makeImageRequest(String URL, final ImageView view) {
		// The loader handles caching and delivery. onResponse can fire once with a null bitmap
		// before the image arrives, and that call is skipped so the view keeps its current
		// drawable until the real bitmap comes.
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
		// The cache lookup does not change the ImageView; the image is set only by the listener
		// above.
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
