/*
 * Shows a full-screen list of products offered alongside the product named by the "product_id"
 * extra, so the user can pick one more item. onCreate reads the extras and the stored customer and
 * session values, then starts GetProductDetails if a product id is present and the network is up.
 * The task chooses the web service call by whether a customer id is stored. It parses the
 * "also_purchased" and "recommended" arrays into the static ChooseMenuActivity.productDetails list
 * and binds that list to the ListView. Tapping a row opens OrderThisItemActivity for the matching
 * list entry, so the shared list and the adapter rows must stay in step.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.ToastConstants;
import com.helper.Validator;
import com.lornevex.adapter.AlsoPurchasedAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.ProductModel;
import com.lornevex.webservice.WebService;
import com.utils.CheckItemAvailability;
import com.utils.CommonUtils;
import com.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener: onCreate registers it for the two dismiss controls, and setAdapter
 * registers it for the list rows.
 */
public class AlsoPurchased extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	ImageView left_image_button,sign_up,right_image_button;
	LinearLayout cancel_layout;
	TextView titletopbar;
	private String cart_item_id = "",product_id="";
	private WebService webservice;
	ListView also_recommended_list;
	TextView txtCounterValue;
	private CommonUtils utils;
	/**
	 * Stays empty when no customer is stored, which makes doInBackground use the session-based
	 * lookup instead.
	 */
	private String CustomerId = "";
	Button dismissButton;
	private String session_id = "";
	private  String session_token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_also_purchased);

		try {
			cart_item_id = getIntent().getStringExtra("cart_item_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// getStringExtra returns null when the extra is absent, and the check before the
			// request handles that null.
			product_id = getIntent().getStringExtra("product_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		utils = new CommonUtils(AlsoPurchased.this);
		webservice = new WebService(this);

		left_image_button = findViewById(R.id.left_image_button);

		sign_up = findViewById(R.id.sign_up);
		right_image_button = findViewById(R.id.right_image_button);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		dismissButton = findViewById(R.id.dismissButton);
		cancel_layout = findViewById(R.id.cancel_layout);
		titletopbar = findViewById(R.id.titletopbar);
		titletopbar.setText("Want to add more items?");
		titletopbar.setSelected(true);
		cancel_layout.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		// The shared top bar's navigation controls and cart counter are hidden, leaving only the
		// title and the dismiss controls.
		left_image_button.setVisibility(View.GONE);
		sign_up.setVisibility(View.GONE);
		right_image_button.setVisibility(View.GONE);
		txtCounterValue.setVisibility(View.GONE);

		// These stored values decide which lookup GetProductDetails makes: the customer id if one
		// is set, otherwise the session id and token.
		CustomerId = utils.get_shared_preferences(this,
				MyConstants.Customer_Id);
		
		session_id = utils.get_shared_preferences(this,
				MyConstants.SessionId);
		session_token = utils.get_shared_preferences(AlsoPurchased.this,
				MyConstants.Sessiontoken);

		also_recommended_list = findViewById(R.id.also_recommended_list);

		// Without a product id or a network connection nothing is requested, and the list stays
		// empty with no message.
		if (product_id != null && !product_id.equalsIgnoreCase("")) {

			if (Utils.isNetWorking(getApplicationContext())) {
				new GetProductDetails().execute();
			}
		}
		
	}

	/**
	 * The row position indexes ChooseMenuActivity.productDetails directly, because setAdapter gave
	 * that same list to the adapter. Clearing SpecialOfferActivity.from_where_call stops
	 * DealDetail from filling its views from the special-offer lists.
	 */
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		SpecialOfferActivity.from_where_call = false;
		Intent itemDetailIntent = new Intent(AlsoPurchased.this,
				OrderThisItemActivity.class);
		itemDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		itemDetailIntent.putExtra("product_id",
				ChooseMenuActivity.productDetails.get(position).getProductId());
		itemDetailIntent.putExtra("comingFromSuggestion", true);
		startActivity(itemDetailIntent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		// Finishing here closes this screen, so going back from the item page does not return to
		// it.
		finish();
	}

	@Override
	public void onClick(View arg0) {

		// Both the dismiss button and the cancel area simply close the screen.
		switch (arg0.getId()) {

		case R.id.dismissButton:

			finish();
			break;

		case R.id.cancel_layout:

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the lookup off the main thread and parses the reply in onPostExecute on the main
	 * thread. error, code and Message are overwritten from each reply's "status" object.
	 */
	class GetProductDetails extends AsyncTask<String, String, String> {

		String result = "", error = "", code = "", Message = "";
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			dialog = Utils.showDialog(AlsoPurchased.this);
		}

		protected String doInBackground(String... args) {

			try {

				// A stored customer id selects the customer lookup; otherwise the session id and
				// token identify the visitor.
				if (CustomerId.length() > 0) {
					result = webservice.getProductDetails(product_id,
							CustomerId);

				} else {
					result = webservice.getProductDetailsBySession(
							product_id, session_id,
							session_token);

				}

				return result;

			} catch (Exception e) {

				// On failure null is returned, which onPostExecute shows as error "6", as it does
				// the null the web service returns when the call fails.
				result = "0";
				error = "6";
				e.printStackTrace();
				return null;

			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any alert is shown, so it never covers one.
			Utils.dismissDialog(dialog);
			/************** Checking response ***********************/
			if (result != null) {
				try {
					JSONObject mJsonObject = new JSONObject(result);
					JSONObject json_status = mJsonObject.getJSONObject("status");

					error = json_status.getString("error");
					code = json_status.getString("code");
					Message = json_status.getString("text");
					// Error "0" means success. Any other value falls through to the alert branches
					// below.
					if (error.equalsIgnoreCase("0")) { // success

						// The shared list is replaced at the start, so entries left by an earlier
						// screen are not shown or indexed here.
						ChooseMenuActivity.productDetails = new ArrayList<ProductModel>();
						Log.i("RESULT IN PRODUCT", result);

						JSONObject mDatObject = mJsonObject.getJSONObject("data");

						JSONObject product_object = mDatObject
								.getJSONObject("products");

						// getJSONArray throws if either key is missing. Control then jumps to the
						// catch below, which only logs, so nothing is shown.
						JSONArray also_purchased_Array = product_object
								.getJSONArray("also_purchased");
						JSONArray recommended_Array = product_object
								.getJSONArray("recommended");

						if (also_purchased_Array.length() > 0) {
							ChooseMenuActivity.productDetails = new ArrayList<ProductModel>();

							for (int k = 0; k < also_purchased_Array.length(); k++) {
								JSONObject also_purchased_Object = also_purchased_Array
										.getJSONObject(k);

								String product_id = also_purchased_Object
										.getString("product_id");

								String product_name = also_purchased_Object
										.getString("product_name");

								String product_price = also_purchased_Object
										.getString("product_price");

								String special_price = also_purchased_Object
										.getString("special_price");
								
								String product_image = also_purchased_Object
										.getString("product_image");

								String header = "";

								// Only the first entry of each section gets a header. For example,
								// with 3 also-purchased and 2 recommended items, entries 0 and 3
								// carry "Also Purchased" and "Suggested", and the rest carry "".
								if (k == 0) {
									header = "Also Purchased";
								}

								ProductModel product_item = new ProductModel(
										header, product_id, product_name,
										product_image, "", product_price, "",
										special_price, "", "", "", "", null,
										"", "");
								ChooseMenuActivity.productDetails
										.add(product_item);

							}

						}

						if (recommended_Array.length() > 0) {
							// Recommended entries are appended after the also-purchased ones, so
							// list positions run through that section first.
							if (ChooseMenuActivity.productDetails == null) {
								ChooseMenuActivity.productDetails = new ArrayList<ProductModel>();
							}

							for (int m = 0; m < recommended_Array.length(); m++) {
								JSONObject recommended_Object = recommended_Array
										.getJSONObject(m);

								String product_id = recommended_Object
										.getString("product_id");

								String product_name = recommended_Object
										.getString("product_name");

								String product_price = recommended_Object
										.getString("product_price");

								String special_price = recommended_Object
										.getString("special_price");
								
								String product_image = recommended_Object
										.getString("product_image");

								String header = "";
								
								if (m == 0) {
									header = "Suggested";
								}
								ProductModel product_recomm = new ProductModel(
										 header, product_id, product_name,
										product_image, "", product_price, "",
										special_price, "", "", "", "", null,
										"", "");

								ChooseMenuActivity.productDetails
										.add(product_recomm);

							}

						}
						
						
						CheckItemAvailability.isAvailable(product_object);

						setAdapter();

					} else if (error.equalsIgnoreCase("1")) {

						// Error "1" shows the server's own text. The other codes map to fixed
						// messages: "5" and "6" share one, and unknown codes fall back to the
						// general server-network message.
						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this, Message);

					} else if (error.equalsIgnoreCase("2")) {

						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this,
								ToastConstants.Server_Network_Error.toString());

					} else if (error.equalsIgnoreCase("4")) {

						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this,
								ToastConstants.Network_Error_connecting_to_server
										.toString());
					}

					else if (error.equalsIgnoreCase("5")) {
						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this,
								ToastConstants.INTERNET_ServerError.toString());
					}

					else if (error.equalsIgnoreCase("6")) {
						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this,
								ToastConstants.INTERNET_ServerError.toString());
					}

					else {
						Validator.displyAlertWithPostiveButton(
								AlsoPurchased.this,
								ToastConstants.Server_Network_Error.toString());
					}

				} catch (Exception e) {
					// A malformed reply is only logged: no alert appears and the list is not
					// bound.
					System.out.println("Error in get product details API");

					e.printStackTrace();
				}

			} else {
				// A null result comes from the background failure path, so a connection problem
				// gets the server-error alert.
				Validator.displyAlertWithPostiveButton(AlsoPurchased.this,
						ToastConstants.INTERNET_ServerError.toString());
			}
		}

		/**
		 * Binds the shared list to the ListView. When both arrays were empty the list has no
		 * entries, and the screen closes rather than showing an empty list.
		 */
		private void setAdapter() {

			if (ChooseMenuActivity.productDetails.size() > 0) {
				AlsoPurchasedAdapter alsoPurchasedAdapter = new AlsoPurchasedAdapter(
						AlsoPurchased.this, ChooseMenuActivity.productDetails);
				also_recommended_list.setAdapter(alsoPurchasedAdapter);
				alsoPurchasedAdapter.notifyDataSetChanged();

				// The row listener is set only after data is bound, so a click always has a list
				// entry at its position.
				also_recommended_list
						.setOnItemClickListener(AlsoPurchased.this);

			} else {
				finish();
			}

		}
	}
}
