/*
 * Binds cart items to recycled rows that show the name, the quantity, the joined attribute names
 * and a line total. Row and trash clicks go to the hosting activity, which must implement
 * View.OnClickListener. Each bind stores the position on the trash view, the item id on the
 * wrapper's tag and the cart item id as the wrapper's content description, so the activity can
 * tell which item was clicked.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevex.app.R;
import com.lornevex.model.AttributeModel;
import com.lornevex.model.CartItemModel;
import com.utils.Utils;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {

    private ArrayList<CartItemModel> list;
    private Context context;
    private Activity act;
    private LayoutInflater inflater;
    ViewHolder vh;

    public CartAdapter(ArrayList<CartItemModel> cartList, Context contex) {
        list = cartList;
        context = contex;
        act = (Activity) contex;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View view_c, ViewGroup parent) {
        vh = null;
        if (view_c == null) {
            vh = new ViewHolder();
            view_c = inflater.inflate(R.layout.cart_list_item, null);

            vh.item_name = view_c.findViewById(R.id.item_name);
            vh.quantity = view_c.findViewById(R.id.quantity);
            vh.attributes = view_c.findViewById(R.id.attributes);
            vh.rate = view_c.findViewById(R.id.rate);
            vh.trash = view_c.findViewById(R.id.trash);


            vh.wrapper_layout = view_c
                    .findViewById(R.id.wrapper_layout);


            // Listeners are set only when a view is inflated and recycled views keep them, so the
            // per-row data travels in the tags set below.
            vh.wrapper_layout.setOnClickListener((View.OnClickListener) act);
            vh.trash.setOnClickListener((View.OnClickListener) act);

            view_c.setTag(vh);
        } else {
            vh = (ViewHolder) view_c.getTag();
        }


        vh.item_name.setText("" + list.get(position).getItem());
        vh.trash.setTag(position);

        vh.quantity.setText("Q: " + list.get(position).getQuantity());

        String attrs = "";
        // Names are joined with commas and the trailing comma is cut, so Red and XL give "Red,XL";
        // no attributes give an empty string.
        for (AttributeModel attr : list.get(position).getAttrs()) {

            attrs = attrs + attr.getValue_name() + ",";
        }

        if (attrs.endsWith(",")) {

            attrs = attrs.substring(0, attrs.length() - 1);
        }
        vh.attributes.setText("" + attrs);


        // Price times quantity as floats, with two decimals: price "2.5" and quantity "3" give
        // "7.50". String.format uses the default locale, so the separator may be a comma, and a
        // non-numeric field throws NumberFormatException.
        vh.rate.setText(Utils.getCurrentcySymbol(context) + " " + String.format("%.2f", (Float.parseFloat(list.get(position).getPrice()) * Float.parseFloat(list.get(position).getQuantity()))));

        vh.wrapper_layout.setTag(list.get(position).getItem_id());
        vh.wrapper_layout.setContentDescription(list.get(position).getCart_item_id() + "");
        return view_c;
    }

    class ViewHolder {
        public ImageView trash;
        private TextView item_name;
        private TextView quantity;
        private TextView attributes;
        private TextView rate;
        public LinearLayout wrapper_layout;
    }

}
