/*
 * Shows the signed-in customer's saved addresses in a list and lets them edit or delete one. Each
 * resume posts the stored customers_id to fetch the list. Each reply reaches onResponseRestApi,
 * which keeps the body in a field and posts the request code to the handler; the handler parses
 * the JSON status and data and updates the views. The static deleteAddress and editAddress work
 * through static fields (act, the form views, addressList) that findId and getAddressList fill, so
 * those must run first. Editing swaps the list for an inline form, and a successful edit or delete
 * reloads the whole list.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.SharedPreferencesHandler;
import com.lornevex.adapter.MyAccountAddressAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AddressModel;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAddressesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, QuadaRioListener {

	/**
	 * Rebuilt from scratch on each successful list reply; editAddress and onItemClick index into
	 * it by row position, so positions only match while the adapter shows this same list.
	 */
	protected static ArrayList<AddressModel> addressList;
	private static ListView address_cc_listview;
	private static LinearLayout address_layout;
	/**
	 * One progress dialog shared by every request; each new request replaces the reference, and
	 * every reply path dismisses whatever it holds.
	 */
	private static Dialog dialog;
	private static EditText streetAddress, city, state, postalCode;
	private LinearLayout update_layout, cancel_layout;
	/**
	 * Set by getAddressList, which onResume calls, so the static helpers that build dialogs and
	 * requests have a context only after the first resume.
	 */
	private static MyAddressesActivity act;
	/**
	 * Captured by editAddress from the chosen row and sent back unchanged by updateAddress; the
	 * form has no name fields, so an edit resends the stored first and last names.
	 */
	private static String selectedAddressId = "", selectedFname = "", selectedLname = "";
	private ImageView back_button;
	private ImageView right_image_button;
	private TextView txtCounterValue;
	private TextView txtHeaderTitle;
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_addresses);
		this.findId();
		this.setCLickListeners();
	}

	private void findId() {
		this.back_button = this.findViewById(R.id.left_image_button);
		this.txtHeaderTitle = findViewById(R.id.titletopbar);
		this.txtHeaderTitle.setText("My Addresses");
		this.right_image_button = this.findViewById(R.id.right_image_button);
		this.txtCounterValue = findViewById(R.id.txtCounterValue);

		address_layout = findViewById(R.id.address_layout);
		streetAddress = findViewById(R.id.streetAddress);
		city = findViewById(R.id.city);
		state = findViewById(R.id.state);
		postalCode = findViewById(R.id.postalCode);
		update_layout = findViewById(R.id.update_layout);
		cancel_layout = findViewById(R.id.cancel_layout);

		// The list and the edit form are always toggled as a pair: exactly one of them is meant to
		// be visible, starting with the list.
		address_layout.setVisibility(View.GONE);
		this.right_image_button.setVisibility(View.INVISIBLE);
		this.txtCounterValue.setVisibility(View.INVISIBLE);
		address_cc_listview = findViewById(R.id.address_cc_listview);
		address_cc_listview.setOnItemClickListener(this);
		address_cc_listview.setVisibility(View.VISIBLE);

	}

	private void setCLickListeners() {
		this.back_button.setOnClickListener(this);
		update_layout.setOnClickListener(this);
		cancel_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list every time the screen comes back
		// to the front.
		getAddressList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Same exit as the Back key when the form is hidden: clear-top brings
			// AddressSignInActivity forward and this activity finishes.
			case R.id.left_image_button:
				Intent intent = new Intent(MyAddressesActivity.this, AddressSignInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				finish();
				break;
			// Cancel sends no request; the form keeps its text until the next editAddress
			// overwrites it.
			case R.id.cancel_layout:
				address_layout.setVisibility(View.GONE);
				address_cc_listview.setVisibility(View.VISIBLE);
				break;
			case R.id.update_layout:

				updateAddress();
				break;
			default:
				break;
		}

	}

	/**
	 * Dismisses any earlier progress dialog before showing a new one so only one is referenced.
	 * Prefixing with "" turns a missing preference returned as null into the text "null" instead
	 * of throwing.
	 */
	private void getAddressList() {
		act = this;
		Utils.dismissDialog(dialog);
		dialog = Utils.showDialog(MyAddressesActivity.this);
		HashMap<String, String> nvp = new HashMap<String, String>();
		nvp.put("customers_id", "" + SharedPreferencesHandler.getStringValues(this, "customers_id"));
		// The request code passed here comes back as pageId in onResponseRestApi and selects the
		// matching handler case.
		QuadaRio restPostAddress = new QuadaRio(MyConstants.GET_ADDRESS_LIST,
				MyAddressesActivity.this, nvp, WS_GET_ADDRESS_LIST, true);
		restPostAddress.start();
	}

	/**
	 * Request codes for the three calls; the handler switches on them to pick the parser, so each
	 * must stay distinct.
	 */
	private final static int WS_GET_ADDRESS_LIST = 105;
	private final static int WS_DELETE_ADDRESS = 106;
	private final static int WS_EDIT_ADDRESS = 107;

	public static void deleteAddress(String id) {
		showDeleteDialog(id);

	}

	/**
	 * The confirmation cannot be cancelled by tapping outside, so the user must pick a button;
	 * only "Yes" sends the delete. This call keys the customer as customer_id, while the list call
	 * uses customers_id.
	 */
	private static void showDeleteDialog(final String selectedAddressId) {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
			alertDialogBuilder.setTitle("Attention!");
			alertDialogBuilder.setMessage("Are you sure to delete this address?")
					.setCancelable(false).setNegativeButton("Cancel", new DialogInterface
							.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					dialog.dismiss();
					try {
						// Assigned through the class name because the listener's parameter named
						// dialog hides the static field.
						MyAddressesActivity.dialog = Utils.showDialog(act);
						HashMap<String, String> nvp = new HashMap<String, String>();
						nvp.put("customer_id", "" + SharedPreferencesHandler.getStringValues(act,
								"customers_id"));
						nvp.put("address_id", "" + selectedAddressId);
						QuadaRio restPostAddress = new QuadaRio(MyConstants.DELETE_ADDRESS,
								act, nvp, WS_DELETE_ADDRESS, true);
						restPostAddress.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position must be a valid index into addressList. Prefixing with "" writes the text "null"
	 * into a field whose model value is null.
	 */
	public static void editAddress(int position) {
		address_layout.setVisibility(View.VISIBLE);
		address_cc_listview.setVisibility(View.GONE);
		streetAddress.setText("" + addressList.get(position).getStreet());
		city.setText("" + addressList.get(position).getCity());
		state.setText("" + addressList.get(position).getState());
		postalCode.setText("" + addressList.get(position).getZip());

		selectedAddressId = addressList.get(position).getId();
		selectedFname = addressList.get(position).getFname();
		selectedLname = addressList.get(position).getLname();
	}

	/**
	 * All four fields must be non-blank after trimming; otherwise a fill-all-fields alert shows
	 * and nothing is sent. For example, a street of "  " trims to "" and blocks the request.
	 */
	void updateAddress() {
		if (!streetAddress.getText().toString().trim().equalsIgnoreCase("")
				&& !postalCode.getText().toString().trim().equalsIgnoreCase("")
				&& !city.getText().toString().trim().equalsIgnoreCase("")
				&& !state.getText().toString().trim().equalsIgnoreCase("")) {
			dialog = Utils.showDialog(act);
			HashMap<String, String> nvp = new HashMap<String, String>();
			nvp.put("customer_id", "" + SharedPreferencesHandler.getStringValues(act,
					"customers_id"));
			nvp.put("fname", "" + selectedFname);
			nvp.put("lname", "" + selectedLname);
			nvp.put("street_address", "" + streetAddress.getText().toString().trim());
			nvp.put("zip", "" + postalCode.getText().toString().trim());
			nvp.put("city", "" + city.getText().toString().trim());
			nvp.put("state", "" + state.getText().toString().trim());
			nvp.put("address_id", "" + selectedAddressId);
			QuadaRio restPostAddress = new QuadaRio(MyConstants.EDIT_ADDRESS, act, nvp,
					WS_EDIT_ADDRESS, true);
			restPostAddress.start();
		} else {
			Utils.getAlertDialog(MyAddressesActivity.this, "Please fill all fields.", new Handler
					()).show();
		}
	}

	/**
	 * Holds only the latest reply body; the handler parses whatever is stored here when its
	 * message runs.
	 */
	private String response;

	@Override
	public void onError(String error) {
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(MyAddressesActivity.this, "Network error. Please try later.");
	}

	@Override
	public void onResponseRestApi(String response, int pageId) {
		this.response = response;

		try {
			Log.e("response", "r" + response);
			handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages run
	 * on the thread that built it.
	 */
	Handler handler = new Handler() {
		private String error;
		private String Message;

		@Override
		public void handleMessage(Message msg) {
			System.out.println("handle message");
			switch (msg.what) {

				// Expects a status object with error and text plus a data array; error "0" means
				// success. A missing status, error or text key throws and ends in the "Please try
				// later" alert, while absent row fields become empty strings through optString.
				case WS_GET_ADDRESS_LIST:
					try {
						Utils.dismissDialog(dialog);
						// A null body skips parsing; the dialog is still dismissed and the current
						// list stays as it was.
						if (response != null) {
							JSONObject obj = new JSONObject(response);
							JSONObject statusObj = obj.getJSONObject("status");
							error = statusObj.getString("error");
							Message = statusObj.getString("text");
							if (error.equalsIgnoreCase("0")) {
								// A fresh list means rows from the previous fetch never linger
								// after the reload.
								addressList = new ArrayList<AddressModel>();
								JSONArray dataArr = obj.getJSONArray("data");
								for (int i = 0; i < dataArr.length(); i++) {
									JSONObject objec = dataArr.getJSONObject(i);
									String id = objec.optString("id");
									String fname = objec.optString("fname");
									String lname = objec.optString("lname");
									String street = objec.optString("street");
									String city = objec.optString("city");
									String state = objec.optString("state");
									String zip = objec.optString("zip");
									String is_billing = objec.optString("is_billing");
									AddressModel model = new AddressModel(id, fname, lname, street,
											city, state, zip, is_billing);
									addressList.add(model);
								}
								setAdapter(addressList);
							} else {
								// On a failure reported by the server the list is hidden and the
								// server's own text is shown.
								address_cc_listview.setVisibility(View.GONE);
								Utils.getAlertDialog(MyAddressesActivity.this, "" + Message, new
										Handler()).show();
							}
						} // end of if

					} catch (Exception e) {
						address_cc_listview.setVisibility(View.GONE);
						Utils.dismissDialog(dialog);
						Utils.getAlertDialog(MyAddressesActivity.this, "Please try later", new
								Handler()).show();
						e.printStackTrace();
					}
					break;

				// Success closes the form and fetches the whole list again instead of patching the
				// edited row locally.
				case WS_EDIT_ADDRESS:
					try {
						Utils.dismissDialog(dialog);
						if (response != null) {
							JSONObject obj = new JSONObject(response);
							JSONObject statusObj = obj.getJSONObject("status");
							error = statusObj.getString("error");
							Message = statusObj.getString("text");
							if (error.equalsIgnoreCase("0")) {
								address_cc_listview.setVisibility(View.VISIBLE);
								address_layout.setVisibility(View.GONE);
								getAddressList();
							} else {
								Utils.getAlertDialog(MyAddressesActivity.this, "" + Message, new
										Handler()).show();
							}
						} // end of if

					} catch (Exception e) {
						Utils.dismissDialog(dialog);
						Utils.getAlertDialog(MyAddressesActivity.this, "Please try later", new
								Handler()).show();
						e.printStackTrace();
					}
					break;
				// Success reloads the list so the deleted row disappears; a failure keeps the
				// current list and shows the server's text.
				case WS_DELETE_ADDRESS:
					try {
						Utils.dismissDialog(dialog);
						if (response != null) {
							JSONObject obj = new JSONObject(response);
							JSONObject statusObj = obj.getJSONObject("status");
							error = statusObj.getString("error");
							Message = statusObj.getString("text");
							if (error.equalsIgnoreCase("0")) {
								getAddressList();
							} else {
								Utils.getAlertDialog(MyAddressesActivity.this, "" + Message, new
										Handler()).show();
							}
						} // end of if

					} catch (Exception e) {
						Utils.dismissDialog(dialog);
						Utils.getAlertDialog(MyAddressesActivity.this, "Please try later", new
								Handler()).show();
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * A new adapter is built for each list and the list is made visible; if building it throws,
	 * the list is hidden instead.
	 */
	protected void setAdapter(ArrayList<AddressModel> addresses) {
		try {
			MyAccountAddressAdapter adapter = new MyAccountAddressAdapter(addresses,
					MyAddressesActivity.this);
			address_cc_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			address_cc_listview.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			address_cc_listview.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a row only logs its id; editing and deleting are reached through editAddress and
		// deleteAddress.
		AddressModel selectedAddress = addressList.get(position);
		Log.e("address id", "address id" + selectedAddress.getId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (address_layout.getVisibility() == View.VISIBLE) {
				address_layout.setVisibility(View.GONE);
				address_cc_listview.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(MyAddressesActivity.this, AddressSignInActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				finish();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
