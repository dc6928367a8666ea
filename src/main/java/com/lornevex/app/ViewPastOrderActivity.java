/*
 * Shows the signed-in customer's past orders in an expandable list and lets them reorder one. On
 * each resume it reads the stored customer id. If the id is present and the device is online, it
 * fetches the order history on a background task, parses the JSON into ParentModel orders that
 * hold ChildModel items with their attributes, and binds them to the list through NewAdapter.
 * Without an id it sends the user to the main menu to log in. Reordering is a chain: after
 * confirmation the cart is emptied on the server, and only when that reply succeeds is the reorder
 * request sent and the cart opened. Both replies come back through onResponseRestApi, which stores
 * the body in a shared field and posts the page id to a Handler that dispatches on it.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.MobileConnectivity;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.lornevex.adapter.NewAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AddressModel;
import com.lornevex.pastordermodel.ChildModel;
import com.lornevex.pastordermodel.ItemDtlsAttributeModels;
import com.lornevex.pastordermodel.ItemDtlsAttributeValueModel;
import com.lornevex.pastordermodel.ItemDtlsModel;
import com.lornevex.pastordermodel.ItemsAttributesModel;
import com.lornevex.pastordermodel.ParentModel;
import com.lornevex.webservice.WebService;
import com.utils.CommonUtils;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPastOrderActivity extends BaseActivity implements
		NewAdapter.ExpandClickListener, QuadaRioListener {

	ImageView left_image_button, right_image_button;
	TextView mTopBar, txtCounterValue;
	ExpandableListView expListView;
	protected ArrayList<String> paymentTypes;
	protected ArrayList<String> paymentCode;
	protected ArrayList<AddressModel> addressList;

	WebService webservice = null;
	CommonUtils utils = null;

	ArrayList<ParentModel> parent = null;
	ArrayList<ChildModel> child = null;
	ArrayList<ItemsAttributesModel> item_attr_model;
	ArrayList<ItemDtlsAttributeModels> item_dtls_attr_model;
	ArrayList<ItemDtlsAttributeValueModel> item_dtls_attr_value_model;
	ArrayList<ItemDtlsModel> item_dtls_model;

	private Animation bottomUp;
	private Animation bottomDown;

	String customer_id;
	private Dialog dialog;
	private String response;
	MobileConnectivity mobile;
	private String orderId = "";

	/**
	 * Page ids passed to each QuadaRio request and returned in onResponseRestApi, so the handler
	 * can tell a reorder reply from a cart-removal reply.
	 */
	private static final int WS_RE_ORDER = 101;
	private static final int WS_REMOVE_FROM_CART = 102;
	// request code used when sending the user to log in
	static final int REQUEST_CODE = 1001;

	/**
	 * Spinner shown only while the order history loads; it is not cancelable, so the user cannot
	 * dismiss it before the fetch ends.
	 */
	Dialog progress_dialog;

	/**
	 * Index of the group expanded most recently; as an int field it starts at 0 until a group is
	 * expanded.
	 */
	private int lastExpandedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_past_oder_list);

		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);
		mTopBar = findViewById(R.id.titletopbar);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		// The cart button and counter are hidden on this screen.
		right_image_button.setVisibility(View.INVISIBLE);
		txtCounterValue.setVisibility(View.INVISIBLE);

		webservice = new WebService(this);
		utils = new CommonUtils(this);

		parent = new ArrayList<ParentModel>();
		child = new ArrayList<ChildModel>();
		item_attr_model = new ArrayList<ItemsAttributesModel>();
		item_dtls_attr_model = new ArrayList<ItemDtlsAttributeModels>();
		item_dtls_attr_value_model = new ArrayList<ItemDtlsAttributeValueModel>();
		item_dtls_model = new ArrayList<ItemDtlsModel>();
		progress_dialog = new Dialog(ViewPastOrderActivity.this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);

		mobile = MobileConnectivity.checkNetworkConnections(this);

		mTopBar.setText(getResources().getString(R.string.title_past_order));

		expListView = findViewById(R.id.expandable_listView_for_past_order);

		left_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		// Collapses the previously opened group so that only one order is expanded at a time.
		expListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					// Example: with group 0 open, expanding group 2 collapses 0 and stores 2, so
					// at most one order stays expanded.
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapse the opened List when One is Open
						if (lastExpandedPosition != -1
								&& groupPosition != lastExpandedPosition) {
							expListView.collapseGroup(lastExpandedPosition);
						}
						lastExpandedPosition = groupPosition;
					}
				});

		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning false leaves child clicks to the list's default handling.
						return false;
					}
				});

		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);
	}

	/* Reload the view if the user comes after
	 * accomplishing the login activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than in onCreate, so an id saved by the login flow is picked
		// up when the user comes back.
		customer_id = utils.get_shared_preferences(ViewPastOrderActivity.this,
				MyConstants.Customer_Id);
		if (customer_id.length() > 0) {
			if (Utils.isNetWorking(getApplicationContext())) {
				new GetPastProductDetails(customer_id).execute();
			} else {
				Validator.displyAlertWithPostiveButton(this,
						ToastConstants.INTERNET_NOTAVAIL.toString());
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"First login please.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ViewPastOrderActivity.this,
					MainMenuActivity.class);
			// Started for a result; onActivityResult decides whether to stay on this screen.
			startActivityForResult(intent, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}

	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On a successful login nothing is done here, because onResume runs after this callback
		// and refetches with the new id.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

		} else {
			// Any other outcome, such as a cancelled login or a different request code, sends the
			// user to the main menu and closes this screen.
			Intent intent = new Intent(ViewPastOrderActivity.this,
					MainMenuActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

		}
	}

	class GetPastProductDetails extends AsyncTask<String, String, String> {

		String customerId;
		String result;
		JSONObject status_details;
		String error;
		String message;
		String status;
		JSONArray dataArray;
		JSONArray orderItemArray;
		JSONObject orderItemArray_obj;
		JSONObject attr_values_array_obj;
		JSONArray orderItemAttributesArray;
		JSONObject orderItemAttributesArray_obj;
		JSONArray itemDetailsAttributesArray;
		JSONObject item_dtls_attributes_obj;
		JSONObject item_dtls_obj;

		public GetPastProductDetails(String customerId) {
			this.customerId = customerId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; a null result goes to the "No Data Found" branch in
			// onPostExecute.
			result = webservice.getPastProductDetails(customerId);
			if (result != null) {
				Log.e("Result", "Result" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress_dialog.dismiss();

			try {
				// A null result shows "No Data Found". A JSON or missing-key error is caught below,
				// shows the same and leaves the current list unchanged.
				if (result != null) {
					// Expected shape: a status object with code and text, and a data array of
					// orders, each holding an order_items array whose entries hold an attributes
					// array.
					JSONObject obj = new JSONObject(result);
					status_details = obj.getJSONObject("status");
					error = status_details.getString("code");
					message = status_details.getString("text");
					JSONArray dataArray = obj.optJSONArray("data");
					// Code "0" means success. Codes 1, 2, 3, 4 and 6 show the server's text, and
					// any other code shows nothing.
					if (error.equalsIgnoreCase("0")) {
						// Emptied before the rebuild, so a later resume replaces the orders
						// instead of appending duplicates.
						parent.clear();
						for (int i = 0; i < dataArray.length(); i++) {
							// A new list for each order, so every ParentModel keeps its own items.
							// After the loop the field refers to the last order's list, and
							// fill_adapter passes that list to the adapter.
							child = new ArrayList<ChildModel>();
							JSONObject dataobject = dataArray.getJSONObject(i);
							JSONArray order_item_array = dataobject
									.getJSONArray("order_items");

							for (int j = 0; j < order_item_array.length(); j++) {
								JSONObject order_item_object = order_item_array
										.getJSONObject(j);
								JSONArray order_item_attr = order_item_object
										.getJSONArray("attributes");
								Log.i("order_item_attr.length", ""
										+ order_item_attr.length());
								// A new list for each item, for the same reason: the ChildModel
								// keeps a reference to this list.
								item_attr_model = new ArrayList<ItemsAttributesModel>();
								for (int k = 0; k < order_item_attr.length(); k++) {
									JSONObject item_attr_obj = order_item_attr
											.getJSONObject(k);
									item_attr_model
											.add(new ItemsAttributesModel(
													item_attr_obj
															.getString("option"),
													item_attr_obj
															.getString("value"),
													item_attr_obj
															.getString("option_id"),
													item_attr_obj
															.getString("value_id"),
													item_attr_obj
															.getString("price")));
								}
								child.add(new ChildModel(order_item_object
										.getString("item_id"),
										order_item_object.getString("item_name"),
										order_item_object.getString("item_qty"),
										order_item_object
												.getString("item_price"),
										order_item_object
												.getString("item_tax_percent"),
										item_attr_model));
							}
							Log.i("child=====", "" + child.size());
							Log.i("child=====", child.toString());
							// The location_id stored here is what onMapClicked and
							// onReorderButtonClicked later read by group index.
							parent.add(new ParentModel(dataobject
									.getString("orders_id"), dataobject
									.getString("date_purchased"), dataobject
									.getString("order_total"), dataobject
									.getString("order_status"), dataobject
									.getString("location_id"), child));
						}
						fill_adapter();
					} else if (error.equalsIgnoreCase("1")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else if (error.equalsIgnoreCase("2")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else if (error.equalsIgnoreCase("3")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else if (error.equalsIgnoreCase("4")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else if (error.equalsIgnoreCase("6")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No Data Found", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"No Data Found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a new NewAdapter over the current orders on every successful load. It passes this
	 * activity, which implements NewAdapter.ExpandClickListener, together with the inflater.
	 */
	void fill_adapter() {
		NewAdapter mNewAdapter = new NewAdapter(ViewPastOrderActivity.this,
				parent, child);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewAdapter.setInflater(inflater, ViewPastOrderActivity.this);
		expListView.setAdapter(mNewAdapter);
	}

	@Override
	public void onMapClicked(int p) {
		Intent intent = new Intent(ViewPastOrderActivity.this,
				MapRouteActivity.class);
		// p is a group index into parent, so it must be below parent.size() or get throws.
		String locationId = parent.get(p).getLocation_id();
		intent.putExtra("location_id",locationId);
		startActivity(intent);
		overridePendingTransition(R.anim.bottom_up, 0);
	}

	@Override
	public void onReorderButtonClicked(final int p) {
		try {
			// Kept in a field because the reorder request is sent later, from reOrderItem, after
			// the cart-removal reply arrives.
			orderId = parent.get(p).get_orders_id();
			String locationId = parent.get(p).getLocation_id();
			boolean locationValid = false;
			// The order's location must still appear in MainMenuActivity.mLocationList, compared
			// case-insensitively. On a match, ChooseMenuActivity.locationId is set at once, before
			// the user confirms. For example, location "L5" that is absent from the list skips the
			// dialog and shows the unavailable alert instead.
			for(int i = 0;i<MainMenuActivity.mLocationList.size();i++){
				if(MainMenuActivity.mLocationList.get(i).getLocationId().equalsIgnoreCase(locationId)){
					locationValid = true;
					ChooseMenuActivity.locationId = locationId;
					break;
				}
			}

			if(locationValid) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewPastOrderActivity.this);
				alertDialog.setTitle("Message");
				alertDialog.setMessage("Are you sure you want to reorder?");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Confirming starts the chain with the cart removal; the reorder
								// itself is sent only from the handler once the removal succeeds.
								emptyCart();
							}
						});
				alertDialog.setNegativeButton("Not now",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				// Showing Alert Message
				alertDialog.show();
			}else{
				Utils.getAlertDialog(this,"Selected location not available right now. Please select some other location." , new Handler()).show();
			}

		} catch (Exception e) {
			// Any exception here, such as a bad index or a null location list, is only logged, and
			// the user sees no dialog.
			e.printStackTrace();
		}
	}

	private void emptyCart() {

		if (Utils.isNetWorking(getApplicationContext())) {
			// The dialog is kept in a field so the handler or onError can dismiss it when the
			// reply or failure arrives.
			dialog = Utils.showDialog(ViewPastOrderActivity.this);
			HashMap<String, String> nvp = new HashMap<String, String>();
			// A guest, whose stored customer id is empty, is identified by session id and token; a
			// signed-in user is identified by customer_id. Both requests send del_all=Y.
			if (utils.get_shared_preferences(ViewPastOrderActivity.this, MyConstants.Customer_Id).equalsIgnoreCase("")) {
				nvp.put("sessId", utils.get_shared_preferences(ViewPastOrderActivity.this, MyConstants.SessionId));
				nvp.put("sessiontoken", utils.get_shared_preferences(ViewPastOrderActivity.this, MyConstants.Sessiontoken));
				nvp.put("del_all", "Y");
			} else {
				nvp.put("customer_id", utils.get_shared_preferences(ViewPastOrderActivity.this, MyConstants.Customer_Id));
				nvp.put("del_all", "Y");
			}
			QuadaRio post = new QuadaRio(MyConstants.REMOVE_FROM_CART, ViewPastOrderActivity.this, nvp, WS_REMOVE_FROM_CART, true);
			post.start();
		} else {
			Utils.getAlertDialog(this, "No internet connection.", new Handler()).show();
		}
	}

	@Override
	public void onError(String error) {
		// Dismisses the spinner from whichever request failed, so it does not stay on screen.
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(ViewPastOrderActivity.this,
				"Network error. Please try later.");
	}

	@Override
	public void onResponseRestApi(String response, int pageId) {
		// Stored in a field for the handler, which reads it when it processes the message; a later
		// reply overwrites it.
		this.response = response;
		try {
			Log.e("response", "r" + response);
			// The page id becomes msg.what and selects the case in handleMessage.
			handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These hold the status fields parsed from the most recent handler reply.
	 */
	private String error, Message;
	private String code;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("handle message");
			switch (msg.what) {
			case WS_RE_ORDER:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject status = obj.getJSONObject("status");
						error = status.getString("error");
						code = status.getString("code");
						Message = status.getString("text");

						// The reorder and removal replies are judged by the status "error" field,
						// while the history fetch checks "code".
						if (error.equalsIgnoreCase("0")) {
							 // Resets ChooseMenuActivity's static product and attribute lists
							 // before the cart screen opens.
							 ChooseMenuActivity.productDetails = new ArrayList<>();
							 ChooseMenuActivity.attributesList = new ArrayList<>();
							 ChooseMenuActivity.attributesValueList = new ArrayList<>();

							Intent intent = new Intent(ViewPastOrderActivity.this,MyCartActivity.class);
							// Flag the cart screen receives to know it was opened after a reorder.
							intent.putExtra("comingFromPastOrder",true);
							startActivity(intent);
							overridePendingTransition(0, 0);

						} else {
							Utils.getAlertDialog(ViewPastOrderActivity.this, ""
									+ Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WS_REMOVE_FROM_CART:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject status = obj.getJSONObject("status");
						error = status.getString("error");
						code = status.getString("code");
						Message = status.getString("text");

						if (error.equalsIgnoreCase("0")) {
							// The reorder request goes out only after the server reports that the
							// cart was emptied; on failure the server's text is shown and nothing
							// is reordered.
							reOrderItem();
						} else {
							Utils.getAlertDialog(ViewPastOrderActivity.this, ""
									+ Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Sends the saved orderId. A guest is again identified by session id and token, while a
	 * signed-in user is sent under the key customers_id.
	 */
	private void reOrderItem() {
		if (Utils.isNetWorking(getApplicationContext())) {
			dialog = Utils.showDialog(ViewPastOrderActivity.this);
			HashMap<String, String> nvp = new HashMap<String, String>();
			if (utils.get_shared_preferences(ViewPastOrderActivity.this,MyConstants.Customer_Id).equalsIgnoreCase("")) {
				nvp.put("sessId",utils.get_shared_preferences(ViewPastOrderActivity.this,MyConstants.SessionId));
				nvp.put("sessiontoken",utils.get_shared_preferences(ViewPastOrderActivity.this,MyConstants.Sessiontoken));
				nvp.put("order_id", "" + orderId);
			} else {
				nvp.put("customers_id",utils.get_shared_preferences(ViewPastOrderActivity.this,MyConstants.Customer_Id));
				nvp.put("order_id","" + orderId);
			}
			// WS_RE_ORDER routes this reply to the handler case that opens the cart.
			QuadaRio post = new QuadaRio(MyConstants.RE_ORDER,ViewPastOrderActivity.this, nvp, WS_RE_ORDER,true);
			post.start();
		} else {
			Utils.getAlertDialog(this, "No internet connection.",new Handler()).show();
		}
	}

}
