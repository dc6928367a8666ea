/*
 * Lists saved payment cards, with one extra footer row at the end. Rows are recycled through a
 * ViewHolder, and each bind shows either the card wrapper or the footer by setting both
 * visibilities, so a recycled view can switch between the two. Card rows show the owner, a masked
 * number and an expiry date. The fields are read as stored when MyCartActivity.CodSelected
 * contains "stripe_cc", and each one is decrypted with MyCartActivity.SECRET_KEY otherwise. Clicks
 * on a card go to MyCartActivity.dismissList, and trash and footer clicks go to the activity
 * itself, which must be a MyCartActivity because the context is cast to it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevex.app.MyCartActivity;
import com.lornevex.app.R;
import com.lornevex.model.CCInfo;
import com.utils.EncryptionOwnMethod;

import java.util.ArrayList;

public class CCAdapter extends BaseAdapter {

    private ArrayList<CCInfo> list;
    ViewHolder vh;
    private Context context;
    private Activity act;
    private LayoutInflater inflater;

    /**
     * contex must be a MyCartActivity: it is cast to Activity here and to MyCartActivity when rows
     * bind.
     */
    public CCAdapter(ArrayList<CCInfo> cc_List, Context contex) {
        list = cc_List;
        context = contex;
        act = (Activity) contex;
        inflater = LayoutInflater.from(context);
    }

    // One extra row for the footer.
    @Override
    public int getCount() {
        // With an empty list the count is 1, so only the footer shows.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for every position, footer included.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View view_c, ViewGroup parent) {
        vh = null;
        if (view_c == null) {
            vh = new ViewHolder();
            view_c = inflater.inflate(R.layout.cc_list_item, null);
            vh.name = view_c.findViewById(R.id.name);
            vh.cc_number = view_c.findViewById(R.id.cc_number);
            vh.date = view_c.findViewById(R.id.date);
            vh.trash = view_c.findViewById(R.id.p_trash);
            vh.wrapper_layout = view_c.findViewById(R.id.wrapper_layout);
            vh.footerlayout = view_c.findViewById(R.id.footerlayout);

            // This listener is attached once per inflated view and reads the row position from the
            // view tag, so the tag must be set on every bind.
            vh.wrapper_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("clicked");
                    CCInfo cc = list.get((Integer) v.getTag());
                    MyCartActivity.dismissList(cc);


                }
            });

            // The trash tag, set on every bind, carries the row position to the activity's
            // handler.
            vh.trash.setOnClickListener((MyCartActivity) act);
            view_c.setTag(vh);
        } else {
            vh = (ViewHolder) view_c.getTag();
        }

        Log.e("position", "position" + position);
        // A position equal to list.size() is the footer slot added by getCount.
        if (position == list.size()) {
            vh.wrapper_layout.setVisibility(View.GONE);
            vh.footerlayout.setVisibility(View.VISIBLE);
            vh.footerlayout.setOnClickListener((MyCartActivity) context);
            Log.e("position", "position in " + position);
        } else {
            vh.wrapper_layout.setVisibility(View.VISIBLE);
            vh.footerlayout.setVisibility(View.GONE);
            Log.e("position", "position out " + position);
            // The fields are plain text in this branch and encrypted in the else branch; both
            // branches format them the same way.
            if (MyCartActivity.CodSelected.contains("stripe_cc")) {
                CCInfo info = list.get(position);


                vh.wrapper_layout.setTag(position);
                vh.trash.setTag(position);

                String name = info.getCc_owner();
                String card_num = info.getCc_number();
                String month = info.getCc_expires_month();
                String year = info.getCc_expires_year();

                vh.name.setText("" + name);
                // Keeps the last four digits after twelve asterisks, so "4242424242424242" becomes
                // "************4242"; the number needs at least four characters or substring
                // throws.
                vh.cc_number.setText("************" + card_num.substring(card_num.length() - 4, card_num.length()));
                // A two-digit year gets "20" in front: month "5" with year "27" gives "5/2027",
                // and a year of "2027" is used as it is.
                if (year.length() == 2) {
                    vh.date.setText(month + "/" + "20" + year + "");

                } else {
                    vh.date.setText(month + "/" + year + "");
                }

                // An empty month leaves the text starting with "/", so "/2027" becomes "XX/2027".
                if (vh.date.getText().toString().trim().startsWith("/")) {
                    vh.date.setText("XX" + "/" + vh.date.getText().toString().trim().substring(1, vh.date.getText().toString().trim().length()) + "");

                }

            } else {
                CCInfo info = list.get(position);


                vh.wrapper_layout.setTag(position);
                vh.trash.setTag(position);

                // Each field is decrypted separately with the activity's shared key, then
                // formatted as in the branch above.
                String name = EncryptionOwnMethod.decrypt(MyCartActivity.SECRET_KEY, info.getCc_owner());
                String card_num = EncryptionOwnMethod.decrypt(MyCartActivity.SECRET_KEY, info.getCc_number());
                String month = EncryptionOwnMethod.decrypt(MyCartActivity.SECRET_KEY, info.getCc_expires_month());
                String year = EncryptionOwnMethod.decrypt(MyCartActivity.SECRET_KEY, info.getCc_expires_year());

                vh.name.setText("" + name);
                vh.cc_number.setText("************" + card_num.substring(card_num.length() - 4, card_num.length()));
                if (year.length() == 2) {
                    vh.date.setText(month + "/" + "20" + year + "");

                } else {
                    vh.date.setText(month + "/" + year + "");
                }

                if (vh.date.getText().toString().trim().startsWith("/")) {
                    vh.date.setText("XX" + "/" + vh.date.getText().toString().trim().substring(1, vh.date.getText().toString().trim().length()) + "");

                }
            }
        }

        return view_c;
    }

    class ViewHolder {
        public TextView name, cc_number, date;
        public ImageView trash;
        public LinearLayout wrapper_layout;
        private LinearLayout footerlayout;
    }

}
