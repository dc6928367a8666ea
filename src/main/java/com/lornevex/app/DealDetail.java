/*
 * Shows one deal picked on the special-offer screen and lets the user add it to the cart. onCreate
 * fills the title, prices and list of deal products from SpecialOfferActivity's static lists at
 * the "click_position" extra, but only when from_where_call is set. The add button opens a
 * quantity dialog. Its go button sends the product id, quantity and customer id through QuadaRio
 * for a logged-in user, or sends anyone else to sign-in. QuadaRio reports back through
 * onResponseRestApi or onError. The stored response is parsed in handler, which on success saves
 * the session id and token and closes the screen.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.SharedPreferencesHandler;
import com.lornevex.adapter.DealDetailAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.DealProductModel;
import com.utils.CommonUtils;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealDetail extends BaseActivity implements QuadaRioListener{

	private TextView titletopbar,titleDeal;
	ListView itemList;
	private TextView actualPrice, offerPrice;
	private String response;
	/**
	 * Passed to QuadaRio as the page id and returned as msg.what, which selects the branch in
	 * handleMessage.
	 */
	public static final int WS_ADD_ITEM_TO_CART =101;
	/**
	 * The progress dialog for the add-to-cart request. It is separate from the local quantity
	 * dialog in quantityPopup, and onError and handleMessage both dismiss it.
	 */
	private Dialog dialog;
	private Button btnAddToCard;
	private int click_position;
	private String productId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deal_detail);

		titletopbar = findViewById(R.id.titletopbar);

		findViewById(R.id.left_image_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealDetail.this.finish();
			}
		});
		titleDeal = findViewById(R.id.titleDeal);
		actualPrice = findViewById(R.id.actualPrice);
		offerPrice = findViewById(R.id.offerPrice);
		itemList = findViewById(R.id.itemList);
		btnAddToCard = findViewById(R.id.btnAddToCard);
		btnAddToCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				quantityPopup(DealDetail.this);
			}
		});
		// -1 marks a missing extra and skips filling the views.
		click_position = getIntent().getIntExtra("click_position", -1);

		// Both conditions are needed: a position from the special-offer screen, and the flag that
		// onItemClick in AlsoPurchased clears.
		if(SpecialOfferActivity.from_where_call && click_position!=-1)
		{
			try {
				int offers = SpecialOfferActivity.specialOffers;
				// ind is the position with the leading offer entries removed, e.g. click_position
				// 5 with 2 offers gives 3; model is not used afterwards.
				int ind = (click_position)-offers;
				DealProductModel model = SpecialOfferActivity.dealProductList.get(ind);
				// click_position indexes spl_offer_list directly, without the offset used for ind.
				productId = SpecialOfferActivity.spl_offer_list.get(click_position).getProductId();
				titleDeal.setText(""+SpecialOfferActivity.spl_offer_list.get(click_position).getProductName());
				actualPrice.setText(Utils.getCurrentcySymbol(getApplicationContext())+" "+SpecialOfferActivity.spl_offer_list.get(click_position).getProductPrice());
				offerPrice.setText("Spl. "+Utils.getCurrentcySymbol(getApplicationContext())+" "+SpecialOfferActivity.spl_offer_list.get(click_position).getSpecialPrice());
				System.out.println("deal products at index " + click_position +"-"+ SpecialOfferActivity.spl_offer_list.get(click_position).getDealProducts());
				System.out.println("n products count " + SpecialOfferActivity.spl_offer_list.get(click_position).getDealProducts().size());
				ArrayList<DealProductModel> list = SpecialOfferActivity.spl_offer_list.get(click_position).getDealProducts();

				itemList.setAdapter(new DealDetailAdapter(DealDetail.this,list));
			} catch (Exception e) {
				// An index outside either list ends up here, leaving the title, prices and item
				// list unfilled.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds and shows the quantity picker. Its go button is the only place the add-to-cart
	 * request starts.
	 */
	public void quantityPopup(Context mContext)
	{
		try {
			final Dialog dialog = new Dialog(DealDetail.this);
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.select_quantity);
			final TextView quantity = dialog.findViewById(R.id.quantity);
			TextView minus = dialog.findViewById(R.id.minus);
			TextView plus = dialog.findViewById(R.id.plus);
			ImageView goBtn = dialog.findViewById(R.id.btnGo);

			minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The quantity never drops below 1. For example, 2 becomes 1, and 1 stays 1.
					if(Integer.valueOf(quantity.getText().toString())>1)
						quantity.setText(""+(Integer.valueOf(quantity.getText().toString())-1));
				}
			});

			plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// There is no upper limit. Each tap adds one to the number currently shown.
					quantity.setText(""+(Integer.valueOf(quantity.getText().toString())+1));
				}
			});

			goBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(Utils.isNetWorking(getApplicationContext())){
						// Assigns the field rather than the local dialog, because onError and
						// handleMessage dismiss the field.
						DealDetail.this.dialog = Utils.showDialog(DealDetail.this);
						HashMap<String, String> nvp = new HashMap<>();
						nvp.put("products_id", ""+productId);
						nvp.put("quantity", ""+quantity.getText().toString().trim());
						// A non-empty stored customers_id counts as logged in. Only then is the
						// request sent, with the customer id added to the parameters.
						if (SharedPreferencesHandler.getStringValues(DealDetail.this, "customers_id") != null && !SharedPreferencesHandler.getStringValues(DealDetail.this, "customers_id").equalsIgnoreCase("")) 
						{
							nvp.put("customer_id", SharedPreferencesHandler.getStringValues(DealDetail.this, "customers_id"));
							QuadaRio rest = new QuadaRio(MyConstants.ADD_TO_CART,DealDetail.this,nvp,WS_ADD_ITEM_TO_CART,true);
							rest.start();	
						}
						else
						{
							// No request is made in this branch, so the progress dialog is closed
							// at once.
							Utils.dismissDialog(DealDetail.this.dialog);
							Utils.show_Toast(DealDetail.this, "You must be logged in first.");
							try {
								Intent in = new Intent(DealDetail.this,SignInActivity.class);
								in.putExtra("comeBackAndMakePayment",true);
								startActivity(in);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// When online, the quantity dialog closes in both branches. When offline
						// it stays open behind the alert.
						dialog.dismiss();
					}else{
						Utils.getAlertDialog(DealDetail.this,"No internet connection.", new Handler()).show();
					}
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}




	}

	@Override
	public void onError(String response) {
		// A failed request closes the progress dialog and shows a fixed toast. The quantity dialog
		// is already closed at this point.
		Utils.dismissDialog(dialog);
		Log.e("error","error"+response);
		Utils.show_Toast(this,"Network error. Please try later.");
	}

	@Override
	public void onResponseRestApi(String response, int pageId) {
		// The response is stored in a field and handed to the main thread through handler, since
		// the callback may arrive on QuadaRio's own thread.
		this.response=response;
		try {
			Log.e("response","r"+response);
			this.handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main thread.
	 */
	Handler handler = new Handler(){
		private String item,quantity,cart_item_id,image,item_id,is_deal,instructions;
		private String total_price,tax_rate,total_tax,error,code,Message,price,cart_quantity;
		private JSONArray attributes,cart_products,deal_products;
		private String sessiontoken;
		private String sessId;

		public void handleMessage(android.os.Message msg) 
		{
			System.out.println("handle message"); 
			switch (msg.what) 			{
			case WS_ADD_ITEM_TO_CART:

				try {

					Utils.dismissDialog(dialog);

					// A null response ends silently once the progress dialog is dismissed.
					if(DealDetail.this.response != null)
					{
						JSONObject obj = new JSONObject(DealDetail.this.response);
						JSONObject statusObj=obj.getJSONObject("status");
						error=statusObj.getString("error");
						code=statusObj.getString("code");
						Message=statusObj.getString("text");

						if(error.equalsIgnoreCase("0"))
						{
							try {	
								CommonUtils utils = new CommonUtils(DealDetail.this);
								JSONObject dataObj = obj.getJSONObject("data");

								// getString throws if "sessId" is missing, and the inner catch
								// then skips saving and closing. optString gives "" for a missing
								// "sessiontoken".
								sessId =dataObj.getString("sessId");
								sessiontoken =dataObj.optString("sessiontoken");
								utils.set_shared_preferences(DealDetail.this,MyConstants.SessionId,dataObj.getString("sessId"));
								utils.set_shared_preferences(DealDetail.this, MyConstants.Sessiontoken, dataObj.optString("sessiontoken"));

								// The screen closes only after both session values are saved.
								DealDetail.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else
						{
							// Any non-zero error shows the server's "text" field in an alert, and
							// the screen stays open.
							Utils.getAlertDialog(DealDetail.this,""+Message, new Handler()).show();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}


				break;
			default:
				break;
			}
		}
	};

}
