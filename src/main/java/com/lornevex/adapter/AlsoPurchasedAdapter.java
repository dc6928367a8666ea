/*
 * Binds a list of products to rows in an AdapterView. The constructor copies the given list, so
 * later changes to the caller's list don't show in this adapter. Each getView call inflates a row
 * and fills in the name, the description, an optional category badge and a price label. It also
 * starts an image load through the app-wide Volley ImageLoader, which sets the bitmap on the row's
 * image view when it arrives.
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
import com.lornevex.model.ProductModel;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AlsoPurchasedAdapter extends BaseAdapter {

    private final Activity context;
    private ArrayList<ProductModel> product_list;

    /**
     * product_model must not be null, or addAll throws.
     */
    public AlsoPurchasedAdapter(Activity context, ArrayList<ProductModel> product_model) {

        this.context = context;
        product_list = new ArrayList<ProductModel>();
        product_list.addAll(product_model);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        // A fresh row view is inflated on every call; the recycled view is not reused.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.also_purchased_item, null);
        viewHolder = new ViewHolder();
        viewHolder.txtSpecial = view.findViewById(R.id.txtSpecial);
        viewHolder.txtProductName = view.findViewById(R.id.txtProductName);
        viewHolder.txtProductDesc = view.findViewById(R.id.txtProductDesc);
        viewHolder.txtPrice = view.findViewById(R.id.txtPrice);
        viewHolder.txtSplPrice = view.findViewById(R.id.txtSplPrice);
        viewHolder.imgProductImage = view.findViewById(R.id.imgProductImage);
        view.setTag(viewHolder);
        // Reading the tag back returns the holder just stored.
        viewHolder = (ViewHolder) view.getTag();


        // An empty category id hides the badge; otherwise the id itself becomes the badge text.
        if(product_list.get(position).getCatageoryId().equalsIgnoreCase("")){
            viewHolder.txtSpecial.setVisibility(View.GONE);
        }else {
            viewHolder.txtSpecial.setVisibility(View.VISIBLE);
            viewHolder.txtSpecial.setText(product_list.get(position).getCatageoryId());
        }
        viewHolder.txtProductName.setText(product_list.get(position).getProductName());
        viewHolder.txtProductDesc.setText(product_list.get(position).getProductDiscription());

        // The regular price view is always hidden, so only txtSplPrice shows a price.
        viewHolder.txtPrice.setVisibility(View.GONE);
        // No space follows "Price": with symbol "€" and price "12.50" the text is "Price€ 12.50".
        viewHolder.txtSplPrice.setText("Price" + Utils.getCurrentcySymbol(context) + " " + product_list.get(position).getProductPrice());

        // A row without an image URL hides its image view; rows are never recycled, so the hidden
        // state can't carry over to another row.
        if (product_list.get(position).getProductImage().length() > 0) {
            makeImageRequest(product_list.get(position).getProductImage(), viewHolder.imgProductImage);
        }else {
            viewHolder.imgProductImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getCount() {
        return product_list.size();
    }

    @Override
    public Object getItem(int position) {
        return product_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return Integer.valueOf(position);
    }

    static class ViewHolder {
        TextView txtSpecial;
        TextView txtProductName;
        TextView txtProductDesc;
        TextView txtPrice;
        TextView txtSplPrice;
        ImageView imgProductImage;


    }

    /**
     * Loads the image at the given URL into the view.
     */

    private void makeImageRequest(String URL, final ImageView view) {

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // Volley may call onResponse at once, with a cached bitmap or with none yet, and again
        // when the download ends, so a null bitmap is skipped.
        imageLoader.get(URL, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                if (response.getBitmap() != null) {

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
