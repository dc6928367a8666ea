/*
 * Lists locations as rows that can each open a hidden panel holding a date picker button and a go
 * button, and reports taps through ExpandClickListener. Each row shows the location's address text
 * and a counter badge whose number and look come from static cart state read from
 * MainMenuActivity: the cart's item count and the ids of the locations it holds. When the activity
 * reports it came from special offers, rows whose id is not among the chosen offer's locations are
 * shrunk to one pixel high and hidden. Taps find their row's position through tags set on every
 * bind: the row frame and the go button carry the holder, and the date picker button carries the
 * position. Collapsing goes through hideViews, which closes the panel of every row the list view
 * currently has.
 */
package com.lornevex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.Validator;
import com.lornevex.app.MainMenuActivity;
import com.lornevex.app.R;
import com.lornevex.app.SpecialOfferActivity;
import com.lornevex.model.LocationModel;
import com.utils.Utils;

import java.util.ArrayList;

public class LocationExpandableAdapter extends BaseAdapter {

	private ArrayList<LocationModel> mParent;

	/**
	 * Points at the holder most recently bound or tapped; getView and the click handlers both
	 * overwrite it.
	 */
	ViewHolderParent holder;

	private Context context;
	
	ExpandClickListener listener;
	
	/**
	 * The list view this adapter fills, kept so hideViews can walk its child rows.
	 */
	private ListView list;


	/**
	 * getView casts the context to MainMenuActivity, so it must be that activity.
	 */
	public LocationExpandableAdapter(ExpandClickListener listner,
			Context context, ArrayList<LocationModel> list,ListView mListView) {
		super();
		this.mParent = list;
		listener=listner;
		LayoutInflater.from(context);
		this.context = context;
		this.list=mListView;
	}

	class ViewHolderParent {
		public Button childDatePicker;
		public ImageView childGoBtn;
		public LinearLayout linearLayoutframe;
		public LinearLayout mChildFrame;

		LinearLayout mParentFrame;
		TextView parentRestaurantdescription, parentCounter;
	}

	/**
	 * Receives the position of the row whose go button, frame or date picker was tapped.
	 */
	public interface ExpandClickListener {
		public void onGoClicked(int position);
		public void onItemClicked(int position);
		public void onDatePickerClicked(int position);
	}

	@Override
	public int getCount() {

		return mParent.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) { 
				convertView = LayoutInflater.from(parent.getContext()).inflate( 
			            R.layout.item_location, null);
			       holder = new ViewHolderParent();
			       holder.mParentFrame = convertView.findViewById(R.id.linearLayout1);
			       holder.parentRestaurantdescription = convertView.findViewById(R.id.description);
			       holder.parentCounter = convertView.findViewById(R.id.countertext);
			       holder.linearLayoutframe = convertView
						.findViewById(R.id.linearLayoutframe);
			      holder.childGoBtn = convertView.findViewById(R.id.gobtn);

			   holder.childDatePicker = convertView.findViewById(R.id.datepickerbtn);
			   holder.mChildFrame = convertView
						.findViewById(R.id.linearLayoutframe);

			   // The listeners are attached once, when a row is inflated, and read the position
			   // from tags at tap time, so a reused row reports the position it was last bound to.
			   holder.childGoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					holder = (ViewHolderParent) v.getTag();
					int pos = (Integer) holder.childDatePicker.getTag();
					// Go proceeds only once the picker button no longer shows its placeholder
					// "Select future time"; it then stores the location id as the selected
					// location before calling onGoClicked.
					if(holder.childDatePicker.getText().toString().trim().equalsIgnoreCase("Select future time")){
						Validator.displyToast(context.getApplicationContext(), "Please select any Future time");
					}else{
						Utils.setSelecetdLocation(context, mParent.get(pos).getLocationId()+"");
						listener.onGoClicked(pos);
					}
					
				}
			});
		      holder.mParentFrame.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 holder = (ViewHolderParent) v.getTag();
					 
					 int pos = (Integer) holder.childDatePicker.getTag();
					 
					 try{
						 // With items in the cart, the first child of the row's second child is
						 // read as its counter. A counter of "0" stops the tap with a toast asking
						 // to check out from the other locations. An exception here is printed,
						 // and the tap goes on.
						 if(Integer.valueOf(MainMenuActivity.item_in_cart)>0){
						 LinearLayout row = (LinearLayout) v;
						 LinearLayout counterLayout=(LinearLayout) row.getChildAt(1);
						 TextView counter =(TextView) counterLayout.getChildAt(0);
					 
						 
						 if(counter.getText().equals("0")){
							 if(!MainMenuActivity.comingFromSpecialOffers ){
								 Utils.show_Toast(context,"Please checkout from the other locations in the list.");
							 } else {
								 Utils.show_Toast(context,"Please checkout from the checked locations in the list.");
							 }
							 
							 return;
						}
						
					 }}catch(Exception e){e.printStackTrace();}
					
					// When isNowClicked is false, the tap toggles this row's panel after closing
					// the others. When it is true, all panels close and an open location goes
					// straight on to onGoClicked, while a closed one shows the closed message.
					if(!MainMenuActivity.isNowClicked){
						// The frame's state is read before hideViews hides it, so a tap on an
						// open row closes it.
						int shown = holder.linearLayoutframe.getVisibility();
						hideViews();
						System.out.println("Open Status899 "+mParent.get(pos).getLocationOpenStatus());
					if(mParent.get(pos).getLocationOpenStatus().equalsIgnoreCase("open")){
					if(shown==View.VISIBLE)
						holder.linearLayoutframe.setVisibility(View.GONE);
					else	
					holder.linearLayoutframe.setVisibility(View.VISIBLE);
					}else{
						if(shown==View.VISIBLE)
							holder.linearLayoutframe.setVisibility(View.GONE);
						else	
						holder.linearLayoutframe.setVisibility(View.VISIBLE);
					}
					}
					else{
						System.out.println("from here");
						
						System.out.println("Open Statusu98 "+mParent.get(pos).getLocationOpenStatus());
						hideViews();
						
					if(mParent.get(pos).getLocationOpenStatus().equalsIgnoreCase("open")){
						Utils.setSelecetdLocation(context, mParent.get(pos).getLocationId()+"");
						listener.onGoClicked(pos);
					
					}else{
						Validator.displyToast(context.getApplicationContext(), context.getString(R.string.restaurant_closed_error));
					}
					}
				}
			});
		      
		      holder.childDatePicker.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onDatePickerClicked((Integer) v.getTag());
					}
				});
		      convertView.setTag(holder);
		      
		   } else { 
			   
			   holder = (ViewHolderParent) convertView.getTag(); 
		   } 
			
		

		LocationModel location = mParent.get(position);
		
		
		// Outside special offers the badge is always visible. The loop walks indices up to the
		// number of locations into locationIds and shows the cart count at the first id matching
		// this row, else "0". An index beyond locationIds, or a null array, throws inside the
		// loop; the error is logged and the loop moves on.
		if(!((MainMenuActivity)context).isComingFromSpecialOffers()){
			 holder.parentCounter.setVisibility(View.VISIBLE);
		for (int i = 0; i < mParent.size(); i++) {
			try {
				if (MainMenuActivity.locationIds != null
						&& MainMenuActivity.locationIds[i].equalsIgnoreCase(location
								.getLocationId() + "")) {
					System.out.println("All locations" + MainMenuActivity.locationIds[i]
							+ " Current location id" + location.getLocationId());
					holder.parentCounter.setText("" + MainMenuActivity.item_in_cart);
					break;
				} else {
					holder.parentCounter.setText("" + 0);
					System.out.println("All locations" + MainMenuActivity.locationIds[i]
							+ " Current location id" + location.getLocationId());
				}
			} catch (Exception e) {
				Log.e("EXCEPTION", "EXCEPTION" + e.getMessage());
			}
		}
		} else {
			// A row counts as part of the offer when its id equals, ignoring case, one of the
			// offer's first mParent.size() location ids; offer locations ["4","9"] and row id "9"
			// match at index 1.
			boolean containsId=false;
			ArrayList<String> list =SpecialOfferActivity.spl_offer_list.get(((MainMenuActivity)context).getClick_position()).getLocations();
			for (int i = 0; i < mParent.size(); i++) {
				try{
					if(list.size()>i){
					if(list.get(i).equalsIgnoreCase(location.getLocationId())){
						System.out.println("matched with-"+list.get(i)+"-"+location.getLocationId()+"-");
						containsId=true;
					}
					}else {
						System.out.println("size over");
					}
					
				}catch(Exception e){e.printStackTrace();}
			}
			
			
				if (containsId) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					convertView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
					
				}else {
					// A height of one pixel, with the inner parent gone, keeps the row in the list
					// while showing nothing of it.
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					convertView.findViewById(R.id.parent).setVisibility(View.GONE);
				}

			
			
			
			 // The badge is fixed at 33 by 33 pixels.
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 33,33);
			
			// With an empty cart every offer row shows "0" on the active checkbox background.
			// Otherwise only the row whose id is in locationIds shows the count on that
			// background, and the rest get the plain checkbox background with the badge hidden.
			if(Integer.valueOf(MainMenuActivity.item_in_cart)==0){
				holder.parentCounter.setBackground(Utils.getDrawable(context, R.drawable.active_checkbox));
				holder.parentCounter.setText("0");
				holder.parentCounter.setTextColor(context.getResources().getColor(R.color.trans_white));
				
				
				holder.parentCounter.setLayoutParams(params);
				holder.parentCounter.setVisibility(View.VISIBLE);
			}else {
			for (int i = 0; i < mParent.size(); i++) {
				try {
					holder.parentCounter.setTextColor(context.getResources().getColor(R.color.trans_white));
					holder.parentCounter.setLayoutParams(params);
					if (MainMenuActivity.locationIds != null
							&& MainMenuActivity.locationIds[i].equalsIgnoreCase(location
									.getLocationId() + "")) {
						System.out.println("All locations" + MainMenuActivity.locationIds[i]
								+ " Current location id" + location.getLocationId());
						holder.parentCounter.setText("" + MainMenuActivity.item_in_cart);
						holder.parentCounter.setBackground(Utils.getDrawable(context, R.drawable.active_checkbox));
						holder.parentCounter.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.parentCounter.setText("" + 0);
						holder.parentCounter.setBackground(Utils.getDrawable(context, R.drawable.checkbox));
						
						holder.parentCounter.setVisibility(View.GONE);
						System.out.println("All locations" + MainMenuActivity.locationIds[i]
								+ " Current location id" + location.getLocationId());
					}
				} catch (Exception e) {
					Log.e("EXCEPTION", "EXCEPTION" + e.getMessage());
				}
			}
			}
		}

		SpannableStringBuilder sb = new SpannableStringBuilder(location.getLocationName()+"\n"+ location
				.getLocationStreet().replace(" ,", ",")
				+ ", "+ location.getLocationCity().replace(" ,", ",")+"\n"+location.getLocationState()+" "+ location.getLocationZip());
		final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text
															// bold
		sb.setSpan(bss, 0, location.getLocationName().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // make the location name
															// Bold
		// Span to set text color of the location name
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.some_text_color)), 0, location
				.getLocationName().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.parentRestaurantdescription.setText(sb);
		// Every bind closes the panel, so a recycled row never shows a panel opened for another
		// location.
		holder.linearLayoutframe.setVisibility(View.GONE);

		// The click handlers read these tags: the position on the picker button, and the holder on
		// the frame and the go button.
		holder.childDatePicker.setTag(position);
	
		
		holder.mParentFrame.setTag(holder);
		holder.childGoBtn.setTag(holder);

		return convertView;
	}

	// Collapses the second child of every visible row
	protected void hideViews() {
		// A child that is not a LinearLayout, or that has no second child, throws; the error is
		// printed and the remaining rows are left as they were.
		try{
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);

			LinearLayout parent = (LinearLayout) v;

			View second = parent.getChildAt(1);

			second.setVisibility(View.GONE);
			System.out.println( parent.getChildCount()+ "clicked here");
		}
		}catch(Exception e){e.printStackTrace();}
		
	}


}
