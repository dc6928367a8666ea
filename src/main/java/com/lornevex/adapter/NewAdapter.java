/*
 * Builds an expandable list of past orders. Each group row shows the order number, total, age
 * since purchase and status, and its map and reorder buttons report the group position to an
 * ExpandClickListener. Child rows are assembled entirely in code inside the layout's data
 * container: a label line that is visible only on a group's first child, then the item's line and
 * one line per attribute. setInflater must run before any view is built, because it stores the
 * inflater and activity and computes the column width that every child line uses. layout_container
 * is scratch state that each child bind clears and refills.
 */
package com.lornevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevex.app.R;
import com.lornevex.pastordermodel.ChildModel;
import com.lornevex.pastordermodel.ItemsAttributesModel;
import com.lornevex.pastordermodel.ParentModel;
import com.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewAdapter extends BaseExpandableListAdapter {
	ArrayList<ParentModel> parents;
	ArrayList<ChildModel> child_1;
	ArrayList<ChildModel> childs = new ArrayList<>();
	/**
	 * Holds the lines built during one child bind until they are added to the container; its
	 * contents do not outlive that call.
	 */
	ArrayList<LinearLayout> layout_container = null;
	public ArrayList<Object> Childtem = new ArrayList<Object>();

	public LayoutInflater minflater;
	public Activity activity;
	/**
	 * Receives group positions from the map and reorder clicks in getGroupView.
	 */
	private ExpandClickListener mListener;

	public NewAdapter(ExpandClickListener listener,
			ArrayList<ParentModel> parents,
			ArrayList<ChildModel> data_of_child) {
		this.mListener = listener;
		this.parents = parents;
		this.childs = data_of_child;
		layout_container = new ArrayList<>();
	}

	// Sets the inflater and activity used to build the rows.
	public void setInflater(LayoutInflater mInflater, Activity act) {
		this.minflater = mInflater;
		activity = act;
		// Must come after activity is assigned, because it reads the window service from it to set
		// view_width.
		get_device_details();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Log.i("childPosition", "" + childPosition);
		// Always prints two decimals, e.g. 12.5 becomes "12.50" and 1234.567 becomes "1234.57".
		DecimalFormat df = new DecimalFormat("###0.00");
		child_1 = parents.get(groupPosition).getChild();

		if (convertView == null) {
			convertView = minflater.inflate(
					R.layout.past_order_list_child_item, null);

		}

		// A recycled child view still holds the lines from its previous bind, and clearing them
		// here keeps rows from piling up.
		ViewGroup rl = convertView.findViewById(R.id.data);
		rl.removeAllViews();
		LinearLayout lv = new LinearLayout(activity);
		lv.setOrientation(LinearLayout.HORIZONTAL);
		lv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lv.setGravity(Gravity.LEFT);

		TextView txtProductName = new TextView(activity);
		TextView txtProductQty = new TextView(activity);
		TextView txtProductPrice = new TextView(activity);

		// All three labels share one params object, so each column is view_width pixels wide.
		LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
				view_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtProductName.setLayoutParams(paramss);
		txtProductName.setPadding(7, 10, 0, 10);

		txtProductQty.setLayoutParams(paramss);
		txtProductQty.setPadding(0, 10, 0, 10);
		txtProductPrice.setLayoutParams(paramss);
		txtProductPrice.setPadding(0, 10, 5, 10);

		txtProductName.setText("Product Name");
		txtProductQty.setText("Product Qty");
		txtProductPrice.setText("Price+Tax");

		int textColor = activity.getResources().getColor(R.color.common_text_color);
		int textColorBlack = activity.getResources().getColor(R.color.some_text_color);
		txtProductName.setTextColor(textColor);
		txtProductQty.setTextColor(textColor);
		txtProductPrice.setTextColor(textColorBlack);

		lv.addView(txtProductName);
		lv.addView(txtProductQty);
		lv.addView(txtProductPrice);

		rl.addView(lv);

		// Only a group's first child shows the labels. The other children use GONE so the label
		// line takes no space.
		if (childPosition == 0) {

			txtProductName.setVisibility(View.VISIBLE);
			txtProductPrice.setVisibility(View.VISIBLE);
			txtProductQty.setVisibility(View.VISIBLE);

		}else{
			txtProductName.setVisibility(View.GONE);
			txtProductPrice.setVisibility(View.GONE);
			txtProductQty.setVisibility(View.GONE);
		}

		// The first child of the first group builds the same lines the else branch would build for
		// k = 0. The only differences are single-line text and a 7px left padding on the name.
		if (groupPosition == 0 && childPosition == 0) {
			layout_container.clear();
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.setGravity(Gravity.LEFT);

			TextView txt1 = new TextView(activity);
			TextView txt2 = new TextView(activity);
			TextView txt3 = new TextView(activity);

			txt1.setText(parents.get(groupPosition).getChild().get(0)
					.getItemName());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					view_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			txt1.setLayoutParams(params);
			txt1.setPadding(7, 10, 0, 10);
			txt1.setSingleLine(true);

			txt2.setText(parents.get(groupPosition).getChild()
					.get(0).getItemQty());
			txt2.setLayoutParams(params);
			txt2.setPadding(5, 10, 5, 10);
			txt2.setSingleLine(true);

			// Tax is price times tax percent over 100, e.g. price "20" and tax "5" give 1.0, shown
			// as the currency symbol then "20.00+1.00". A non-numeric string makes parseDouble
			// throw NumberFormatException.
			Double taxAmount = (((Double.parseDouble(parents.get(groupPosition)
					.getChild().get(0).getItemPrice()))
							* (Double.parseDouble(parents.get(groupPosition)
									.getChild().get(0).getItemTax()))) / 100);

			txt3.setText(Utils.getCurrentcySymbol(activity)
					+ ""
					+ df.format(Double.parseDouble(parents
							.get(groupPosition).getChild().get(0)
							.getItemPrice())) + "+" + df.format(taxAmount));
			txt3.setLayoutParams(params);

			txt3.setPadding(0, 10, 0, 10);
			txt3.setSingleLine(true);
			ll.addView(txt1);
			ll.addView(txt2);
			ll.addView(txt3);
			ll.setBackgroundColor(Color.WHITE);
			layout_container.add(ll);

			// Each attribute of the item gets its own line, with "option(value)" in the first
			// column.
			for (int j = 0; j < parents.get(groupPosition).getChild().get(0)
					.getItemAttr().size(); j++) {
				LinearLayout lll = new LinearLayout(activity);
				lll.setOrientation(LinearLayout.HORIZONTAL);
				lll.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						view_width, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView txt4 = new TextView(activity);
				TextView txt5 = new TextView(activity);
				TextView txt6 = new TextView(activity);
				txt4.setText(parents.get(groupPosition).getChild().get(0)
						.getItemAttr().get(j).getOption()
						+ "("
						+ parents.get(groupPosition).getChild().get(0)
								.getItemAttr().get(j).getValue() + ")");
				txt4.setLayoutParams(params1);

				txt5.setText(Utils.getCurrentcySymbol(activity)
						+ "hide this"
						+ df.format(Double.parseDouble(parents
								.get(groupPosition).getChild().get(0)
								.getItemAttr().get(j).getPrice())));
				// INVISIBLE rather than GONE keeps the column's width, so every line stays the
				// same three-column shape.
				txt5.setVisibility(View.INVISIBLE);
				txt5.setLayoutParams(params1);

				txt6.setText("hide this"
						+ parents.get(groupPosition).getChild().get(0)
								.getItemAttr().get(j).getValue());
				txt6.setVisibility(View.INVISIBLE);
				txt6.setLayoutParams(params1);
				lll.setBackgroundColor(Color.WHITE);
				lll.addView(txt4);
				lll.addView(txt5);
				lll.addView(txt6);
				layout_container.add(lll);

			}

			// These lines are added after the label line, so the labels always sit on top.
			for (int p = 0; p < layout_container.size(); p++) {
				rl.addView(layout_container.get(p));
			}

		} else {
			layout_container.clear();
			// The loop runs k from 0 to childPosition, but the clear at the top of each pass
			// throws away earlier passes. Only child k = childPosition and its attributes reach
			// the container, e.g. for childPosition 2, the lines from k = 0 and k = 1 are
			// discarded.
			for (int k = 0; k <= childPosition; k++)

			{
				layout_container.clear();
				LinearLayout ll = new LinearLayout(activity);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.setGravity(Gravity.LEFT);

				TextView txt1 = new TextView(activity);
				TextView txt2 = new TextView(activity);
				TextView txt3 = new TextView(activity);

				txt1.setText(parents.get(groupPosition).getChild().get(k)
						.getItemName());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						view_width, LinearLayout.LayoutParams.WRAP_CONTENT);
				txt1.setLayoutParams(params);
				txt1.setPadding(0,10,0,10);

				txt2.setText(parents.get(groupPosition).getChild().get(k)
						.getItemQty());
				txt2.setLayoutParams(params);
				txt2.setPadding(5, 10, 5, 10);

				// Same price-times-percent calculation as for the first child, applied to child k.
				Double taxAmount = (((Double.parseDouble(parents.get(groupPosition)
						.getChild().get(k).getItemPrice())) * (Double
						.parseDouble(parents.get(groupPosition).getChild()
								.get(k).getItemTax()))) / 100);

				txt3.setText(Utils.getCurrentcySymbol(activity) + ""
						+ df.format(Double.parseDouble(parents
						.get(groupPosition).getChild().get(k)
						.getItemPrice())) + "+" + df.format(taxAmount));

				txt3.setLayoutParams(params);
				txt3.setPadding(0,10,0,10);

				ll.addView(txt1);
				ll.addView(txt2);
				ll.addView(txt3);
				ll.setBackgroundColor(Color.WHITE);
				layout_container.add(ll);

				for (int j = 0; j < parents.get(groupPosition).getChild()
						.get(k).getItemAttr().size(); j++) {
					LinearLayout lll = new LinearLayout(activity);
					lll.setOrientation(LinearLayout.HORIZONTAL);
					lll.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							view_width,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					TextView txt4 = new TextView(activity);
					TextView txt5 = new TextView(activity);
					TextView txt6 = new TextView(activity);

					txt4.setText(parents.get(groupPosition).getChild().get(k)
							.getItemAttr().get(j).getOption()
							+ "("
							+ parents.get(groupPosition).getChild().get(k)
									.getItemAttr().get(j).getValue() + ")");
					txt4.setLayoutParams(params1);

					txt5.setText(Utils.getCurrentcySymbol(activity) + "hide this"
							+ df.format(Double.parseDouble(parents
									.get(groupPosition).getChild().get(k)
									.getItemAttr().get(j).getPrice())));
					txt5.setVisibility(View.INVISIBLE);
					txt5.setLayoutParams(params1);
					txt6.setText("hide this"
							+ parents.get(groupPosition).getChild().get(k)
									.getItemAttr().get(j).getValue());
					txt6.setVisibility(View.INVISIBLE);
					txt6.setLayoutParams(params1);
					lll.addView(txt4);
					lll.addView(txt5);
					lll.addView(txt6);
					lll.setBackgroundColor(Color.WHITE);
					layout_container.add(lll);
				}
			}

			// Adds the surviving lines for this child below the label line.
			for (int p = 0; p < layout_container.size(); p++) {
				rl.addView(layout_container.get(p));
			}

		}
		// The row gets a listener that does nothing when tapped, which makes the row view
		// clickable.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Child count is the size of the group's own child list, which bounds the childPosition
		// values that getChildView indexes with.
		return parents.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return parents.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(final int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are reused, and every field below is set again on each bind, so no text from
		// an earlier order remains.
		if (convertView == null) {
			convertView = minflater.inflate(
					R.layout.past_order_list_parent_item, null);

		}

		TextView txtOrderNo = convertView
				.findViewById(R.id.txtOrderNo);
		TextView txtOrderAmount = convertView
				.findViewById(R.id.txtOrderAmount);
		TextView txtNumberOfDay = convertView
				.findViewById(R.id.txtNumberOfDay);
		TextView order_status = convertView
				.findViewById(R.id.order_status);
		ImageView map = convertView
				.findViewById(R.id.map);
		Button btnReorder = convertView.findViewById(R.id.btnReorder);

		txtOrderNo.setText("Order No. " + parents.get(groupPosition).get_orders_id());
		txtOrderAmount.setText(parents.get(groupPosition).get_order_total());
		// The date difference from Utils is shown wrapped in parentheses.
		txtNumberOfDay.setText("("
				+ Utils.getDifferenceBetweenDates(parents.get(groupPosition).getDate_purchased())
				+ ")");
		order_status.setText(parents.get(groupPosition).getOrder_status());

		// The listeners are recreated on every bind and capture this bind's groupPosition, so a
		// recycled row reports the group it shows now.
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mListener.onMapClicked(groupPosition);
			}
		});

		btnReorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onReorderButtonClicked(groupPosition);
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// getGroupId and getChildId always return 0, so the ids are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Both stay 0 until setInflater calls get_device_details, and zero-width columns would render
	 * the child lines empty.
	 */
	int device_width, view_width;

	void get_device_details() {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		device_width = display.getWidth();
		// Integer division splits the width into three columns, e.g. 1080 px gives 1080 / 3 - 5 =
		// 355 px per column.
		view_width = device_width / 3 - 5;
	}

	/**
	 * Both callbacks receive the group position of the order whose button was tapped.
	 */
	public interface ExpandClickListener {
		void onReorderButtonClicked(int position);

		void onMapClicked(int position);

	}
}
