/*
 * Shows a list that combines special-offer products with the stored customer's deals, and restores
 * the cart on every resume. onResume clears the shared offer list and runs GetSpecialOfferDetails,
 * whose onPostExecute fills the list, binds a new SpecialOffersAdapter and then starts GetDeals,
 * which appends deal rows and binds again. Alongside it, getMobileRestoreOrderDetails sends a cart
 * request whose reply reaches onResponseRestApi and is parsed by handler on the main thread.
 * GetSessionDetails chains a session refresh into GetProductDetails, which fills the static
 * product and attribute lists before OrderThisItemActivity starts. Several public static fields
 * are written here, so their values outlive this instance and other classes can reach them.
 */
package com.lornevex.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.lornevex.adapter.SpecialOffersAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AttributeModel;
import com.lornevex.model.AttributesModel;
import com.lornevex.model.AttributesValueModel;
import com.lornevex.model.DealProductModel;
import com.lornevex.model.ProductModel;
import com.lornevex.model.SpecialOfferProductModel;
import com.lornevex.webservice.WebService;
import com.utils.CheckItemAvailability;
import com.utils.CommonUtils;
import com.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements QuadaRioListener so the cart request built in getMobileRestoreOrderDetails, which is
 * given this activity, can report back through onResponseRestApi or onError.
 */
public class SpecialOfferActivity extends BaseActivity implements
		QuadaRioListener {

	MobileConnectivity connection = null;
	Dialog progress_dialog = null;
	ListView lst_spl_offer;
	/**
	 * Shared by both fetch tasks: offers are added first and deals are appended after them. It is
	 * cleared only in onResume before a new offer fetch.
	 */
	public static ArrayList<SpecialOfferProductModel> spl_offer_list = null;
	public SpecialOffersAdapter adapter;
	WebService webservice = null;
	ImageView left_image_button, right_image_button;
	/**
	 * Cleared by GetProductDetails and refilled with one ProductModel before OrderThisItemActivity
	 * is started.
	 */
	public static ArrayList<ProductModel> productDetails = null;
	CommonUtils utils = null;

	public static ArrayList<AttributesModel> attributesList = null;
	/**
	 * Replaced with a new list for each deal in GetDeals, so each deal row gets its own product
	 * list; after a load it refers to the last deal's list.
	 */
	public static ArrayList<DealProductModel> dealProductList = new ArrayList<DealProductModel>();
	public static ArrayList<AttributesValueModel> attributesValueList = null;
	/**
	 * Set true when an offer row is tapped, and reset to false on leaving through the top-left
	 * button or back.
	 */
	public static boolean from_where_call = false;
	/**
	 * Index into spl_offer_list of the last tapped row; GetSessionDetails passes it to
	 * GetProductDetails, which looks up the product id by it.
	 */
	int click_position;
	String customer_id;
	/**
	 * Number of offer rows, taken before any deals are appended. For example, 3 offers and 2 deals
	 * leave this at 3 while the list holds 5.
	 */
	public static int specialOffers = 0;
	/**
	 * Loading dialog for the cart restore, kept apart from progress_dialog so the two concurrent
	 * requests each show and dismiss their own.
	 */
	private Dialog dialog;
	/**
	 * Page id sent with the cart request and echoed back as the Handler message's what value,
	 * which selects the parsing branch.
	 */
	private static final int WS_RESTORE_CART_ITEMS = 101;
	/**
	 * Latest raw cart reply, written by onResponseRestApi and read by handler when it handles the
	 * message.
	 */
	private String response;

	/**
	 * Session credentials used by GetProductDetails when no customer id is stored.
	 */
	String Session_Id, Session_token;
	TextView titletopbar, txtCounterValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag and the no-title feature are applied before setContentView; Android
		// rejects requestWindowFeature once content has been added.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_offer_screen);
		// Checked once here; onResume reads the flag from this object and does not call
		// checkNetworkConnections again.
		connection = MobileConnectivity.checkNetworkConnections(this);
		// Fresh lists are created for each instance, replacing any static lists left from an
		// earlier one.
		spl_offer_list = new ArrayList<SpecialOfferProductModel>();
		webservice = new WebService(this);
		utils = new CommonUtils(this);
		productDetails = new ArrayList<ProductModel>();
		attributesList = new ArrayList<AttributesModel>();
		attributesValueList = new ArrayList<AttributesValueModel>();
		// Non-cancelable, so back cannot close it while a task runs. The tasks show it in
		// onPreExecute; GetSpecialOfferDetails, GetProductDetails and GetDeals dismiss it when
		// they finish.
		progress_dialog = new Dialog(this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);
		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);

		txtCounterValue = findViewById(R.id.txtCounterValue);
		titletopbar = findViewById(R.id.titletopbar);

		titletopbar.setText(getResources().getString(R.string.spl_offer1));
		titletopbar.setSelected(true);
		lst_spl_offer = findViewById(R.id.lst_special_offer);

		// INVISIBLE hides the right-side button and counter but keeps their layout space.
		right_image_button.setVisibility(View.INVISIBLE);
		txtCounterValue.setVisibility(View.INVISIBLE);

		left_image_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the same two flags as onBackPressed before going back to the main menu.
				from_where_call = false;
				MainMenuActivity.comingFromSpecialOffers = false;
				Intent intent = new Intent(SpecialOfferActivity.this,
						MainMenuActivity.class);
				// CLEAR_TOP brings an existing MainMenuActivity in this task forward and finishes
				// the activities above it; finish() also closes this screen when no such instance
				// exists.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// Called after finish() so the slide-right animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		lst_spl_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stores the row and reloads the ids from preferences into fields, so
				// GetSessionDetails and GetProductDetails can use them later.
				click_position = position;
				from_where_call = true;
				customer_id = utils.get_shared_preferences(
						SpecialOfferActivity.this, MyConstants.Customer_Id);
				Session_Id = utils.get_shared_preferences(
						SpecialOfferActivity.this, MyConstants.SessionId);
				Session_token = utils.get_shared_preferences(
						SpecialOfferActivity.this, MyConstants.Sessiontoken);
				// Opens the main menu with the tapped index instead of loading the product here.
				// This activity is not finished, so it stays on the back stack.
				Intent toMain = new Intent(SpecialOfferActivity.this,
						MainMenuActivity.class);
				toMain.putExtra("comingFromSpecialOffers", true);
				toMain.putExtra("click_position", click_position);
				startActivity(toMain);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared only when a new fetch starts, so with no connection the previous
		// rows stay on screen.
		if (connection.isIntenetConnectionactive) {
			spl_offer_list.clear();
			// GetDeals is started only from this task's onPostExecute, so deals are appended only
			// after the offers are parsed.
			new GetSpecialOfferDetails().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"No internet connection", Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the offer fetch started, because it does its own network check.
		getMobileRestoreOrderDetails();

	}

	// Get user basket or cart details from server
	private void getMobileRestoreOrderDetails() {
		if (Utils.isNetWorking(getApplicationContext())) {
			try {
				// Any dialog left from an earlier call is dismissed before a new one is shown, so
				// repeated resumes do not stack dialogs.
				Utils.dismissDialog(dialog);
				dialog = Utils.showDialog(SpecialOfferActivity.this);
				HashMap<String, String> nvp = new HashMap<String, String>();
				// The customer id is sent only when no order has just been placed and a non-empty
				// customers_id is stored. Otherwise the session id and token are sent; for
				// example, a guest with an empty customers_id sends sessId and sessiontoken.
				if (OrderThisItemActivity.justOrdered == false
						&& SharedPreferencesHandler.getStringValues(
								SpecialOfferActivity.this, "customers_id") != null
						&& !SharedPreferencesHandler.getStringValues(
								SpecialOfferActivity.this, "customers_id")
								.equalsIgnoreCase("")) {

					nvp.put("customer_id", SharedPreferencesHandler
							.getStringValues(SpecialOfferActivity.this,
									"customers_id"));
				} else {
					nvp.put("sessId", utils.get_shared_preferences(
							SpecialOfferActivity.this, MyConstants.SessionId));

					nvp.put("sessiontoken", utils.get_shared_preferences(
							SpecialOfferActivity.this, MyConstants.Sessiontoken));
				}

				// The request carries WS_RESTORE_CART_ITEMS as its page id and this activity as
				// its listener; the reply is handled by onResponseRestApi or onError below.
				QuadaRio get = new QuadaRio(
						MyConstants.RESTORE_CART_ITEMS, SpecialOfferActivity.this,
						nvp, WS_RESTORE_CART_ITEMS, true);
				get.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Utils.printLog("SpecialOfferActivity.this", "No internet connection.");
		}
	}

	@Override
	public void onError(String error) {
		// Dismisses the cart dialog and shows a generic message; the error text goes only to the
		// log.
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(SpecialOfferActivity.this,
				"Network error. Please try later.");

	}

	@Override
	public void onResponseRestApi(String response, int pageId) {

		// The reply is stored before the message is sent because handleMessage reads it from this
		// field; the message carries only the page id.
		this.response = response;
		try {
			Log.e("response", "r" + response);
			// Posting to handler moves parsing, the dialog call and the preference writes onto the
			// thread that created the Handler.
			handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity,
	 * the main thread. The fields below keep the last parsed values between messages.
	 */
	Handler handler = new Handler() {

		private String error;
		private String code;
		private String Message;
		private String sessId;
		private String sessiontoken;
		private JSONArray cart_products;
		private String cart_item_id;
		private String item_id;
		private String item;
		private String image;
		private String quantity;
		private String price;
		private String tax_rate;
		private String instructions;
		private JSONArray attributes;
		protected String cart_quantity;
		protected String total_price;
		protected String total_tax;
		private String is_deal;
		private JSONArray deal_products;

		public void handleMessage(Message msg) {

			System.out.println("handle message");
			switch (msg.what) {
			case WS_RESTORE_CART_ITEMS:
				try {
					// The dialog is dismissed first so it closes even if parsing then fails.
					Utils.dismissDialog(dialog);
					// A null reply leaves preferences and cart counts unchanged.
					if (response != null) {
						JSONObject obj = new JSONObject(response);

						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");

						// Success means the status error field is "0"; any other value shows the
						// server's text in an alert.
						if (error.equalsIgnoreCase("0")) {
							try {

								JSONObject dataObj = obj.getJSONObject("data");
								sessId = dataObj.getString("sessId");
								sessiontoken = dataObj.optString("sessiontoken");
								// sessId is required and throws if it is missing, which skips
								// every update below. sessiontoken falls back to an empty string,
								// and that empty value is stored.
								utils.set_shared_preferences(
										SpecialOfferActivity.this,
										MyConstants.SessionId,
										dataObj.getString("sessId"));
								utils.set_shared_preferences(
										SpecialOfferActivity.this,
										MyConstants.Sessiontoken,
										dataObj.optString("sessiontoken"));
								cart_quantity = dataObj.optString("cart_quantity");
								System.out.println("total items in cart now" + dataObj.optString("items_in_cart"));
								// The item count is copied into static fields of two other
								// activities; optString gives an empty string when items_in_cart
								// is absent.
								ChooseMenuActivity.items_in_cart = dataObj
										.optString("items_in_cart");
								MainMenuActivity.item_in_cart = dataObj.optString("items_in_cart");

								total_price = dataObj.optString("total_price");
								total_tax = dataObj.optString("total_tax");
								// A missing cart_products array throws and is logged as an empty
								// cart; the session and counts saved above are kept.
								try {
									cart_products = dataObj
											.getJSONArray("cart_products");
									// Each cart entry is read with optString, so absent keys
									// become empty strings; the handler fields hold only the last
									// entry's values when the loop ends.
									for (int i = 0; i < cart_products.length(); i++) {
										JSONObject cartObj = cart_products
												.getJSONObject(i);
										cart_item_id = (cartObj
												.optString("cart_item_id"));
										item_id = (cartObj
												.optString("item_id"));
										item = (cartObj
												.optString("item"));
										image = (cartObj
												.optString("image"));
										quantity = (cartObj
												.optString("quantity"));
										price = (cartObj
												.optString("price"));
										tax_rate = (cartObj
												.optString("tax_rate"));
										instructions = (cartObj
												.optString("instructions"));
										try {
											attributes = cartObj
													.optJSONArray("attributes");
										} catch (Exception e) {
											e.printStackTrace();
										}
										is_deal = (cartObj
												.optString("is_deal"));
										System.out.println("is deal" + is_deal);
										try {
											deal_products = cartObj
													.optJSONArray("deal_products");
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								} catch (Exception e) {
									Log.e("Cart is empty", "CART IS EMPTY");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Utils.getAlertDialog(SpecialOfferActivity.this,
									"" + Message, new Handler()).show();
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
	 * Fetches special-offer products off the main thread and turns each one into a
	 * SpecialOfferProductModel row in spl_offer_list.
	 */
	class GetSpecialOfferDetails extends AsyncTask<String, String, String> {
		String result, error, message, customerId;
		JSONObject status_details;
		String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; a null result skips all parsing in onPostExecute.
			result = webservice.getSpecialOfferDetails();
			if (result != null) {
				Log.e("result", "result" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing so a parse failure does not leave the non-cancelable dialog
			// showing.
			progress_dialog.dismiss();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					status_details = obj.getJSONObject("status");
					// Here the status code field, not an error field, decides the branch.
					error = status_details.getString("code");
					message = status_details.getString("text");

					if (error.equalsIgnoreCase("0")) {

						JSONObject dataObject = obj.getJSONObject("data");

						JSONArray productArray = dataObject
								.getJSONArray("products");

						if (productArray.length() > 0) {

							for (int i = 0; i < productArray.length(); i++) {

								JSONObject productObj = productArray
										.getJSONObject(i);

								// locations is optional: when it is absent the row gets an empty
								// list. Otherwise each entry is read as a string.
								JSONArray locations = productObj.optJSONArray("locations");
								ArrayList<String> locationsId = new ArrayList<String>();
								if(locations != null) {
									for(int j = 0; j< locations.length(); j++) {
										locationsId.add(locations.getString(j));
									}
								}

								// Only the first product carries the "Special Offers" label; later
								// rows pass an empty label. Every offer row passes "0", while deal
								// rows from GetDeals pass "1" and their product list.
								if (i == 0) {

									// Each listed field uses getString, so one product missing any
									// of them throws and ends parsing. Earlier rows stay in the
									// list, but the adapter is not bound and GetDeals is not
									// started.
									spl_offer_list
											.add(new SpecialOfferProductModel(
													productObj
															.getString("category_id"),
													productObj
															.getString("category_name"),
													productObj
															.getString("product_id"),
													productObj
															.getString("product_name"),
													productObj
															.getString("product_image"),
													productObj
															.getString("product_description"),
													productObj
															.getString("product_price"),
													productObj
															.getString("delivery"),
													productObj
															.getString("special_price"),
																	locationsId,
													productObj
															.getString("in_cart"),
													"Special Offers", "0", null));

								} else {

									spl_offer_list
											.add(new SpecialOfferProductModel(
													productObj
															.getString("category_id"),
													productObj
															.getString("category_name"),
													productObj
															.getString("product_id"),
													productObj
															.getString("product_name"),
													productObj
															.getString("product_image"),
													productObj
															.getString("product_description"),
													productObj
															.getString("product_price"),
													productObj
															.getString("delivery"),
													productObj
															.getString("special_price"),
																	locationsId,
													productObj
															.getString("in_cart"),
													"", "0", null));
								}

							}
						}

						Log.i("spl_offer_list", "" + spl_offer_list.size());

						specialOffers = spl_offer_list.size();
						// A new adapter is bound over the same list each time; GetDeals binds
						// another one after appending deals.
						adapter = new SpecialOffersAdapter(
								SpecialOfferActivity.this, spl_offer_list);
						adapter.notifyDataSetChanged();
						lst_spl_offer.setAdapter(adapter);

					}

					else if (error.equalsIgnoreCase("1")) {
						// Codes 1, 2, 3, 4 and 6 show the server text; any other non-zero code
						// shows nothing.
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
					// Placed after the status branches, so deals are requested even when the offer
					// status is non-zero, as long as parsing did not throw.
					customer_id = utils.get_shared_preferences(
							SpecialOfferActivity.this, MyConstants.Customer_Id);
					if (customer_id.length() > 0) {// only called for registered users
						new GetDeals().execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Requests a fresh session, stores its id and token in preferences and in fields, then starts
	 * GetProductDetails for the row in click_position.
	 */
	class GetSessionDetails extends AsyncTask<String, String, String> {
		String result, error, code, resultText, Message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			result = webservice.getSessionDetails();
			Log.i("result", result);
			if (result != null) {
				return result;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);

					JSONObject statusObj = obj.getJSONObject("status");
					// data is read before the status check, so a reply without data throws and is
					// dropped by the empty catch, whatever its status.
					JSONObject dataObj = obj.getJSONObject("data");
					error = statusObj.getString("error");
					code = statusObj.getString("code");
					Message = statusObj.getString("text");

					if (error.equalsIgnoreCase("0")) {
						utils.set_shared_preferences(SpecialOfferActivity.this,
								MyConstants.SessionId,
								dataObj.getString("sessId"));
						utils.set_shared_preferences(SpecialOfferActivity.this,
								MyConstants.Sessiontoken,
								dataObj.getString("sessiontoken"));
						Session_Id = dataObj.getString("sessId");
						Session_token = dataObj.getString("sessiontoken");

						// Uses the connection state captured in onCreate; customer_id is whatever
						// the last row tap loaded.
						if (connection.isIntenetConnectionactive) {
							new GetProductDetails(click_position, customer_id)
									.execute();
						}

					}

				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Loads full details for one offer row, fills productDetails and attributesList, and opens
	 * OrderThisItemActivity on success.
	 */
	class GetProductDetails extends AsyncTask<String, String, String> {
		private int position;
		private String customer_id;
		String result = "", resultText = "", error = "", code = "", Message = "";

		public GetProductDetails(int position, String customer_id) {
			this.position = position;
			this.customer_id = customer_id;
		}

		@Override
		protected void onPreExecute() {
			progress_dialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// A non-empty customer id selects the customer lookup; otherwise the session id
				// and token fields are used. For example, a guest with customer_id "" goes through
				// getProductDetailsBySession.
				if (customer_id.length() > 0) {
					result = webservice.getProductDetails(spl_offer_list.get(
							position).getProductId(), customer_id);
				} else {
					result = webservice.getProductDetailsBySession(spl_offer_list.get(
							position).getProductId(), Session_Id,
							Session_token);
				}
				return result;
			} catch (Exception e) {
				result = "0";
				error = "6";
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String resultString) {
			progress_dialog.dismiss();

			try {
				if (resultString != null) {

					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject status = jsonObject.getJSONObject("status");
					error = status.getString("error");
					code = status.getString("code");
					Message = status.getString("text");

					if (error.equalsIgnoreCase("0")) {

						// The three shared lists are emptied first so details from an earlier
						// product do not mix with this one.
						productDetails.clear();
						attributesList.clear();
						attributesValueList.clear();
						Log.i("RESULT IN PRODUCT", resultString);

						JSONObject dataobject = jsonObject
								.getJSONObject("data");

						JSONObject productObject = dataobject
								.getJSONObject("products");

						JSONArray attributesArray = productObject
								.getJSONArray("attributes");
						// When attributes is empty, the emptied list from above is kept and passed
						// to the ProductModel.
						if (attributesArray.length() > 0) {

							attributesList = new ArrayList<AttributesModel>();
							for (int i = 0; i < attributesArray.length(); i++) {
								JSONObject attribiuesObj = attributesArray
										.getJSONObject(i);

								JSONArray attr_valye_array = attribiuesObj
										.getJSONArray("attr_values");

								// Each attribute gets a new value list, empty for an attribute
								// with no values.
								attributesValueList = new ArrayList<AttributesValueModel>();
								if (attr_valye_array.length() > 0) {

									for (int j = 0; j < attr_valye_array
											.length(); j++) {
										JSONObject attr_value_object = attr_valye_array
												.getJSONObject(j);
										attributesValueList
												.add(new AttributesValueModel(
														attr_value_object
																.getString("attr_value_id"),
														attr_value_object
																.getString("attr_value_name"),
														attr_value_object
																.getString("attr_price"),
														attr_value_object
																.getString("selected"),
														attr_value_object
																.getString("is_default"),
														attr_value_object
																.getString("cart_selected")));
									}
								}
								// cart_qty is optional and becomes an empty string; every other
								// attribute field is required.
								attributesList.add(new AttributesModel(
										attribiuesObj.getString("attr_id"),
										attribiuesObj.getString("attr_name"),
										attribiuesObj.getString("quantitative"),
										attribiuesObj.getString("multiplicable"),
										attribiuesObj.getString("multi_select"),
										attribiuesObj
												.getString("cart_selected"),
												attribiuesObj.optString("cart_qty"),
										attributesValueList));
							}

						}
						// The comparison ignores case, so "Y" or "y" choose the attribute-priced
						// branch; any other value passes product_price.
						if (productObject.getString("base_price_from_attr")
								.equalsIgnoreCase("y")) {
							productDetails
									.add(new ProductModel(
											"",
											productObject.getString("product_id"),
											productObject
													.getString("product_name"),
											productObject
													.getString("product_image"),
											productObject
													.getString("product_description"),
											"0.00", // base price comes from the attributes
											productObject
													.getString("delivery"),
											productObject
													.getString("special_price"),
											productObject
													.getString("tax_rate"),
											productObject
													.getString("base_price_from_attr"),
											productObject
													.getString("base_price_attr_id"),
											productObject
													.getString("default_attr_value_id"),
											attributesList,"",""));

						} else {
							productDetails
									.add(new ProductModel(
											"",
											productObject.getString("product_id"),
											productObject
													.getString("product_name"),
											productObject
													.getString("product_image"),
											productObject
													.getString("product_description"),
											productObject
													.getString("product_price"),
											productObject
													.getString("delivery"),
											productObject
													.getString("special_price"),
											productObject
													.getString("tax_rate"),
											productObject
													.getString("base_price_from_attr"),
											productObject
													.getString("base_price_attr_id"),
											productObject
													.getString("default_attr_value_id"),
											attributesList,"",""));
						}
						CheckItemAvailability.isAvailable(productObject);

						Intent intent = new Intent(SpecialOfferActivity.this,
								OrderThisItemActivity.class);

						// A non-empty also_purchased array or a non-empty recommended array sets
						// the same showAlsoPurchased extra to true; with neither, the extra is
						// absent.
						try {
							JSONArray also_purchased = productObject.optJSONArray("also_purchased");
							if(also_purchased != null && also_purchased.length() > 0) {
								intent.putExtra("showAlsoPurchased", true);
							}

							JSONArray recommended = productObject.optJSONArray("recommended");
							if(recommended != null && recommended.length() > 0) {
								intent.putExtra("showAlsoPurchased", true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_left);

					} else if (error.equalsIgnoreCase("1")) {
						// Code 1 shows the server text. Code 2 and unlisted codes show
						// Server_Network_Error, code 4 shows Network_Error_connecting_to_server,
						// and codes 5 and 6 show INTERNET_ServerError.
						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										Message);
					} else if (error.equalsIgnoreCase("2")) {

						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					} else if (error.equalsIgnoreCase("4")) {

						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										ToastConstants.Network_Error_connecting_to_server
												.toString());

					} else if (error.equalsIgnoreCase("5")) {

						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else if (error.equalsIgnoreCase("6")) {
						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else {
						Validator
								.displyAlertWithPostiveButton(
										SpecialOfferActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					}

				}
			} catch (Exception e) {
				// JSON errors, such as a missing required field, land here after the dialog has
				// already been dismissed, so no message is shown to the user.
				System.out.println("Error in get product details API");
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches the user's deals, appends one row per deal to spl_offer_list after the offer rows,
	 * then binds the list again.
	 */
	class GetDeals extends AsyncTask<String, String, String> {
		String result, error, message, customerId;
		JSONObject status_details;
		String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			result = webservice.getDeals();
			if (result != null) {
				Log.e("result", "result" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Dismiss is guarded so a failure there does not stop the deals from being parsed.
				progress_dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					status_details = obj.getJSONObject("status");
					error = status_details.getString("code");
					message = status_details.getString("text");

					if (error.equalsIgnoreCase("0")) {

						// Unlike the offer reply, data here is an array of deals.
						JSONArray dataArray = obj.getJSONArray("data");

						if (dataArray.length() > 0) {

							for (int i = 0; i < dataArray.length(); i++) {

								dealProductList = new ArrayList<DealProductModel>();
								JSONObject dealObj = dataArray
										.getJSONObject(i);

								// Top-level deal fields use optString, so missing ones become
								// empty strings; deal_products below is required, and its absence
								// ends parsing.
								String deal_id = dealObj.optString("deal_id");
								String item_id = dealObj.optString("item_id");

								String item = dealObj.optString("item");
								String price = dealObj.optString("price");
								String tax_rate = dealObj.optString("tax_rate");
								String expiry = dealObj.optString("expiry");
								String in_cart = dealObj.optString("in_cart");
								String description = "";
								// Sum of price_orig over the deal's products, shown later as the
								// row's product price.
								Double originalPrice = 0.0;

								JSONArray deal_products = dealObj.getJSONArray("deal_products");
								System.out.println("entering onto products loop=");

								for (int j = 0; j < deal_products.length(); j++) {
									System.out.println("products="
											+ deal_products.length());

									JSONObject productObj = deal_products
											.getJSONObject(j);

									String product_item_id = productObj.optString("item_id");
									String product_item = productObj.optString("item");
									String image = productObj.optString("image");
									String quantity = productObj.optString("quantity");
									String price_orig = productObj.optString("price_orig");
									// parseDouble throws on an empty or non-numeric price_orig,
									// which ends parsing of every remaining deal. For example,
									// "4.50" and "3.25" add up to 7.75.
									originalPrice = originalPrice + Double.parseDouble(price_orig);

									// Builds a comma-joined list of product names; for example,
									// Burger then Fries gives "Burger,Fries".
									if(description.equalsIgnoreCase("")) {
										description = product_item;
									} else {
										description = description+","+product_item;
									}

									// attributes is required for every deal product; each entry
									// becomes an AttributeModel whose fields default to empty
									// strings.
									JSONArray attributes = productObj.getJSONArray("attributes");
									ArrayList<AttributeModel> attModelList = new ArrayList<AttributeModel>();
									System.out.println("entering onto attributes loop=");

									for (int k = 0; k < attributes
											.length(); k++) {
										System.out.println("attributes ="
												+ attributes
												.length());

										JSONObject attrObj = attributes
												.getJSONObject(k);
										String attr_id = attrObj.optString("attr_id");
										String attr_name = attrObj.optString("attr_name");
										String value_id = attrObj.optString("value_id");
										String value_name = attrObj.optString("value_name");
										String attr_quantity = attrObj.optString("quantity");

										AttributeModel attModel = new AttributeModel(attr_id, attr_name, value_id, value_name, attr_quantity);
										attModelList.add(attModel);
									}

									// build the deal product with its attributes
									System.out.println("adding deal product");

									DealProductModel model = new DealProductModel(
											product_item_id, product_item, image, quantity,
											price_orig,
											attModelList);

									dealProductList.add(model);
								}

								JSONArray locations = dealObj.optJSONArray("locations");
								ArrayList<String> locationsId = new ArrayList<String>();
								if(locations != null) {
									for(int j = 0; j< locations.length(); j++) {
										locationsId.add(locations.getString(j));
									}
								}

								// The first deal carries the "My Deals Listing" label and later
								// deals an empty label. Category, image and delivery are empty;
								// the summed original price fills the product price slot and the
								// deal price fills the special price slot.
								if (i == 0) {
									Log.i("products at index "+i,i + " index "
											+ dealProductList.size());
									// DecimalFormat("###.##") drops trailing zeros and keeps at
									// most two decimals; for example, 7.0 gives "7", 7.75 gives
									// "7.75" and 7.456 gives "7.46".
									spl_offer_list
											.add(new SpecialOfferProductModel(
													"",
													"",
													item_id,
													item,
													"",
													"Items included: "+ description,
													""+ new DecimalFormat("###.##").format(originalPrice),
													"",
													price,
															locationsId,
													in_cart,
													"My Deals Listing", "1",
													dealProductList));

								} else {
									Log.i("products at index "+i,i + " index "
											+ dealProductList.size());
									spl_offer_list
											.add(new SpecialOfferProductModel(
													"",
													"",
													item_id,
													item,
													"",
													"Items included: "+ description,
													""+ new DecimalFormat("###.##").format(originalPrice),
													"",
													price,
															locationsId,
													in_cart,
													"", "1",
													dealProductList));
								}
							}// end of deal list item loop

							Log.i("spl_offer_list", "" + spl_offer_list.size());
							// Binds again over the full list, so the offer rows bound earlier stay
							// above the deals.
							adapter = new SpecialOffersAdapter(
									SpecialOfferActivity.this, spl_offer_list);
							adapter.notifyDataSetChanged();
							lst_spl_offer.setAdapter(adapter);
						}
					}// status 0 block ends
					else if (error.equalsIgnoreCase("1")) {
						// Codes 1 to 4 show the server text; code 6 and other codes show nothing.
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
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// result not null block ends

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the same flags as the top-left button after the superclass has handled back.
		from_where_call = false;
		MainMenuActivity.comingFromSpecialOffers = false;
	}

}
