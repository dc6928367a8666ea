/*
 * Shows one product, lets the user pick attribute values, an order quantity and a per-attribute
 * quantity, keeps a running price, and adds the item to the cart or updates an existing cart line
 * through the web service. Product and attribute data live in static lists on ChooseMenuActivity.
 * They are either already filled by an earlier screen or rebuilt here by GetProductDetails or
 * GetProductDetailsForSuggestedProducts, which then call loadingData to fill the views. Selection
 * state lives in each attribute value's selected flag, or in its cart-selected flag when
 * showUpdate is true. doChildProcessing toggles those flags, calculation reads them to price the
 * item, and addToCart reads them to build the request string. After a successful add,
 * restoreSession asks for the cart through QuadaRio; the reply comes back through
 * onResponseRestApi to the handler, which opens AlsoPurchased or finishes. The static
 * SpecialOfferActivity.from_where_call picks between two parallel paths in most methods.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.helper.MobileConnectivity;
import com.helper.SharedPreferencesHandler;
import com.helper.ToastConstants;
import com.helper.Validator;
import com.lornevex.adapter.ItemExpandableAdapter;
import com.lornevex.adapter.ProductItemAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.imageloader.AppController;
import com.lornevex.model.AttributesModel;
import com.lornevex.model.AttributesValueModel;
import com.lornevex.model.ProductModel;
import com.lornevex.webservice.WebService;
import com.utils.CheckItemAvailability;
import com.utils.CommonUtils;
import com.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for its buttons, the item listener for ProductItemAdapter and
 * the QuadaRio callback target for the cart restore request. Several fields are static, so their
 * values outlive this screen and are shared with any later instance: product_id, cart_item_id,
 * justOrdered, itemAvailable, total_price, discount and the availability times. A new instance may
 * therefore start with values left by an earlier one until onCreate or a fetch task overwrites
 * them.
 */
public class OrderThisItemActivity extends BaseActivity implements OnClickListener, ProductItemAdapter.ListViewClickListener,QuadaRioListener {
	ImageView left_image_button;
	ImageView right_image_button;
	ImageView product_image;
	ImageView order_plus_img_button;
	ImageView order_minus_img_button;
	ImageView quantity_plus_img_button;
	ImageView quantity_minus_img_button;

	/**
	 * Static; doChildProcessing sets it to the tapped child position on the non-special path.
	 */
	public static int next_position = 0;
	/**
	 * Static flag that doChildProcessing resets to false on the non-special path; addToCart and
	 * AddItemToCart take their own parameter of the same name, which hides this field inside them.
	 */
	public static boolean update = false;
	public static int prev_selected_position = -1;
	public RelativeLayout relativeQty;
	public static int count = 0;
	/**
	 * Static product id, set from the intent extras or from productDetails.get(0). It is sent with
	 * every add, update and detail request and passed on to AlsoPurchased, so it must be set
	 * before any of those tasks run.
	 */
	public static String product_id = "";
	/**
	 * Static; set to true after a successful add or update and never reset in this class.
	 */
	public static boolean justOrdered = false;
	/**
	 * Static id of the cart line being edited. It comes from the intent extras, or from the
	 * in-cart product response, where optString gives an empty string when the key is absent. The
	 * update and cart-detail requests send it.
	 */
	public static String cart_item_id = "";
	/**
	 * Static gate checked by both cart buttons; when it is false, showCustomAlert is shown instead
	 * of sending the request.
	 */
	public static boolean itemAvailable = true;
	Button btnAddToCart;
	Button btnUpdateCart;
	EditText edtOrderQty;
	EditText edtLaunchQty;
	EditText edtAddInstruction;
	TextView txtlaunch_box_cost;
	TextView txtLaunchBox;
	TextView titletopbar;
	TextView txtCounterValue;
	TextView txtLaunchBoxDesc;
	TextView txtHowManyOrder;
	TextView txtOrder;
	TextView txtQuantity;
	TextView txtAddInstruction;
	ExpandableListView lstBrandTypeDetails;
	/**
	 * Static; onCreate resets it to the currency symbol followed by " 0" on every launch.
	 */
	public static String discount = "";

	String base_price_from_attr;
	String base_price_attr_id;
	/**
	 * One non-cancelable dialog shared by the three AsyncTasks. Each task shows it in onPreExecute
	 * and dismisses it in onPostExecute, so back cannot dismiss it while a request is running.
	 */
	Dialog progress_dialog = null;
	boolean flag = true;
	CommonUtils utils = null;
	WebService webservice = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_this_item);
		// activity must be assigned before the next line and before calculation, because
		// Utils.getCurrentcySymbol and the price label code read it.
		activity = this;
		discount = Utils.getCurrentcySymbol(activity)+" 0";
		left_image_button = findViewById(R.id.left_image_button);
		right_image_button = findViewById(R.id.right_image_button);
		txtCounterValue = findViewById(R.id.txtCounterValue);
		product_image = findViewById(R.id.product_image);
		order_plus_img_button = findViewById(R.id.order_plus_img_button);
		order_minus_img_button = findViewById(R.id.order_minus_img_button);
		quantity_plus_img_button = findViewById(R.id.quantity_plus_img_button);
		quantity_minus_img_button = findViewById(R.id.quantity_minus_img_button);
		txtlaunch_box_cost = findViewById(R.id.txtlaunch_box_cost);
		titletopbar = findViewById(R.id.titletopbar);
		txtLaunchBoxDesc = findViewById(R.id.txtLaunchBoxDesc);
		txtLaunchBox = findViewById(R.id.txtLaunchBox);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"futuracondensed_extrabold.ttf");
		txtlaunch_box_cost.setTypeface(custom_font);
		txtLaunchBox.setTypeface(custom_font);

		txtHowManyOrder = findViewById(R.id.txtHowManyOrder);
		txtOrder = findViewById(R.id.txtOrder);
		edtOrderQty = findViewById(R.id.edtOrderQty);
		
		edtLaunchQty = findViewById(R.id.edtLaunchQty);
		txtAddInstruction = findViewById(R.id.txtAddInstruction);
		txtSplOffer = findViewById(R.id.txtSplOffer);
		btnAddToCart = findViewById(R.id.btnAddToCard);
		btnUpdateCart = findViewById(R.id.btnUpdateCart);
		// The update button stays hidden until loadingData runs with showUpdate true, which also
		// attaches its click listener.
		btnUpdateCart.setVisibility(View.GONE);
		edtAddInstruction = findViewById(R.id.edtAddInstruction);
		lstBrandTypeDetails = findViewById(R.id.lstBrandTypeDetails);
		relativeQty = findViewById(R.id.relativeQty);
		scrollView1 = findViewById(R.id.scrollView1);

		utils = new CommonUtils(this);
		webservice = new WebService(this);
		selected_qty = new ArrayList<HashMap<String, Object>>();
		selected_qty.clear();
		// connection is measured once here; addToCart reads this saved result and does not check
		// the network again.
		connection = MobileConnectivity.checkNetworkConnections(this);
		progress_dialog = new Dialog(OrderThisItemActivity.this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so a tap outside the dialog or the back key cannot hide it while a task
		// is still working.
		progress_dialog.setCancelable(false);
		progress_dialog.setContentView(R.layout.custom_progress_dialog);

		right_image_button.setImageResource(R.drawable.cart);

		titletopbar.setText(getResources().getString(R.string.order_this_item));
		
		edtOrderQty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				edtOrderQty.setCursorVisible(true);
			}
		});
		// On Enter or Done, an empty order field is refilled with "1" so calculation always has a
		// number to parse. Returning false leaves the event unconsumed, so the keyboard's default
		// handling still runs.
		edtOrderQty.setOnEditorActionListener(new OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( (event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE){
					if(edtOrderQty.getText().length()==0){
						edtOrderQty.setCursorVisible(false);
						edtOrderQty.setText("1");
						
					}
				}
				return false;
			}
		});
		
		
		edtLaunchQty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				edtLaunchQty.setCursorVisible(true);
			}
		});
		// A key listener sees the key before the field handles it. Deleting the last digit leaves
		// the field empty, and a further Delete press on the empty field puts "1" back.
		edtLaunchQty.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DEL)
				{
					if(edtLaunchQty.getText().length()==0){
						edtLaunchQty.setText("1");
						
					}
					
				}
				return false;
			}
		});
		
		
		// Same Enter/Done rule as the order field: an empty launch-quantity field becomes "1".
		edtLaunchQty.setOnEditorActionListener(new OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( (event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE){
					if(edtLaunchQty.getText().length()==0){
						edtLaunchQty.setCursorVisible(false);
						edtLaunchQty.setText("1");
						
					}
				}
				return false;
			}
		});
		
		
		// The price is recomputed on every edit of the order quantity, but only while the field is
		// non-empty, because calculation parses it with Integer.parseInt.
		edtOrderQty.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (SpecialOfferActivity.from_where_call) {
					if(edtOrderQty.getText().length()>0)
					calculation();
					
				} else {
					if(edtOrderQty.getText().length()>0)
					calculation();
					
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		
		// Recomputes when the per-attribute quantity changes. The guard tests the order field, and
		// calculation itself also returns early when this field is empty.
		edtLaunchQty.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (SpecialOfferActivity.from_where_call) {
					if(edtOrderQty.getText().length()>0)
					calculation();
					
				} else {
					if(edtOrderQty.getText().length()>0)
					calculation();
					
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		

		// loadingData expands every group, and setListViewHeight measures children only for
		// expanded groups, so keeping groups expanded keeps the fixed height it sets correct.
		lstBrandTypeDetails.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true; // This way the expander cann't be collapsed

			}
		});

		// A child tap goes to doChildProcessing, which flips the selection flags and reprices;
		// returning true marks the click as handled.
		lstBrandTypeDetails.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				doChildProcessing(groupPosition, childPosition);
				return true;

			}
		});
		// Decides, after a successful add, whether the handler opens AlsoPurchased or just
		// finishes. The intent extra or either fetch task can set it to true.
		showAlsoPurchased = false;
		// Launch routes, checked in order: the special-offer flag, then the comingFromMyCart,
		// comingForUpdate and comingFromSuggestion extras, and otherwise data that
		// ChooseMenuActivity already holds. Each fetching route reads the session values and
		// customer id into fields before starting its task, because the task reads them in
		// doInBackground.
		if (SpecialOfferActivity.from_where_call) {

			try {
				showAlsoPurchased = getIntent().getBooleanExtra(
						"showAlsoPurchased", false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Editing an existing cart line from the special-offer flow fetches the cart-item
			// version of the product details, which GetProductDetails then loads into the views.
			if (getIntent().getBooleanExtra("comingForUpdate", false)) {
				product_id = getIntent().getStringExtra("product_id");
				cart_item_id = getIntent().getStringExtra("cart_item_id");
				mobile = MobileConnectivity
						.checkNetworkConnections(OrderThisItemActivity.this);
				session_id = utils.get_shared_preferences(
						OrderThisItemActivity.this, MyConstants.SessionId);
				session_token = utils.get_shared_preferences(
						OrderThisItemActivity.this, MyConstants.Sessiontoken);
				CustomerId = utils.get_shared_preferences(
						OrderThisItemActivity.this, MyConstants.Customer_Id);
				// Without a connection only an alert is shown, so the views keep their layout
				// defaults and nothing is loaded.
				if (mobile.isIntenetConnectionactive == true) {
					new GetProductDetails().execute();
				} else {
					Validator.displyAlertWithPostiveButton(
							OrderThisItemActivity.this,
							ToastConstants.INTERNET_NOTAVAIL.toString());
				}
			} else {

				// Assigning the references makes both classes share the same list objects, so
				// selection toggles made here are also visible through SpecialOfferActivity. The
				// rest of this class reads only the ChooseMenuActivity copies.
				ChooseMenuActivity.productDetails = SpecialOfferActivity.productDetails;
				ChooseMenuActivity.attributesList = SpecialOfferActivity.attributesList;
				product_id = ChooseMenuActivity.productDetails.get(0)
						.getProductId();
				tax_rate = ChooseMenuActivity.productDetails.get(0)
						.getTaxRate();
				delivery = ChooseMenuActivity.productDetails.get(0)
						.getDelivery();
				base_price_from_attr = ChooseMenuActivity.productDetails.get(0)
						.getBasePriceFromAttr();
				base_price_attr_id = ChooseMenuActivity.productDetails.get(0)
						.getBasePriceAttrId();

				// The special price label is filled only when the special price is non-empty;
				// otherwise the label is hidden.
				if (ChooseMenuActivity.productDetails.get(0).getSpecialPrice()
						.length() > 0){
					txtSplOffer.setText("Spl. "+Utils.getCurrentcySymbol(activity)
							+ ChooseMenuActivity.productDetails.get(0)
									.getSpecialPrice());
				}else {
					txtSplOffer.setVisibility(View.GONE);
				}
				// The image is requested only when the image string is longer than 10 characters;
				// otherwise the image view is hidden.
				if (ChooseMenuActivity.productDetails.get(0).getProductImage()
						.length() > 10) {
					makeImageRequest(ChooseMenuActivity.productDetails.get(0)
							.getProductImage(), product_image);
				} else {
					product_image.setVisibility(View.GONE);
				}

				txtLaunchBox.setText(ChooseMenuActivity.productDetails.get(0)
						.getProductName());
				txtlaunch_box_cost.setText(Utils.getCurrentcySymbol(activity)
						+ ChooseMenuActivity.productDetails.get(0)
								.getProductPrice());
				// The product price string must parse as a float. parseFloat throws on anything
				// else, and this block does not catch it.
				total_price = Float.parseFloat(ChooseMenuActivity.productDetails
						.get(0).getProductPrice());
				txtLaunchBoxDesc.setText(ChooseMenuActivity.productDetails
						.get(0).getProductDiscription());

				// The quantity row is hidden if any attribute has an empty cart quantity.
				// loadingData checks only the first attribute.
				if (ChooseMenuActivity.productDetails.get(0).getAttrList()
						.size() > 0) {
					for (int i = 0; i < ChooseMenuActivity.productDetails
							.get(0).getAttrList().size(); i++) {
						if (ChooseMenuActivity.productDetails.get(0)
								.getAttrList().get(i).getCartQuantity()
								.length() == 0) {
							relativeQty.setVisibility(View.GONE);
						}

					}

				} else {
					relativeQty.setVisibility(View.GONE);
				}

				if (ChooseMenuActivity.productDetails.get(0).getAttrList()
						.size() > 0) {
					// Passes false as the adapter's third argument, where loadingData passes
					// showUpdate.
					adapter = new ItemExpandableAdapter(
							OrderThisItemActivity.this,
							ChooseMenuActivity.attributesList, false);
					lstBrandTypeDetails.setAdapter(adapter);
					lstBrandTypeDetails
							.setChildDivider(getResources().getDrawable(
									R.color.trans_white));
					lstBrandTypeDetails.setDivider(getResources().getDrawable(
							R.color.white));
					// Every group is expanded before measuring, because setListViewHeight counts
					// children only of expanded groups. With an empty attribute list, calculation
					// is not called from this branch.
					if (ChooseMenuActivity.attributesList.size() > 0) {
						for (int i = 0; i < ChooseMenuActivity.attributesList
								.size(); i++) {
							lstBrandTypeDetails.expandGroup(i);
						}
						setListViewHeight(lstBrandTypeDetails);
						calculation();
					}
					scrollView1.smoothScrollTo(0, 0);
				} else {
					calculation();
				}

			}

		} else if (getIntent().getBooleanExtra("comingFromMyCart", false)) {
			goToMyCart = true;
			product_id = getIntent().getStringExtra("product_id");
			cart_item_id = getIntent().getStringExtra("cart_item_id");
			mobile = MobileConnectivity
					.checkNetworkConnections(OrderThisItemActivity.this);
			session_id = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.SessionId);
			session_token = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Sessiontoken);
			CustomerId = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Customer_Id);
			if (mobile.isIntenetConnectionactive == true) {
				new GetProductDetails().execute();
			} else {
				Validator
						.displyAlertWithPostiveButton(
								OrderThisItemActivity.this,
								ToastConstants.INTERNET_NOTAVAIL.toString());
			}
		} else if (getIntent().getBooleanExtra("comingForUpdate", false)) {
			product_id = getIntent().getStringExtra("product_id");
			cart_item_id = getIntent().getStringExtra("cart_item_id");
			mobile = MobileConnectivity
					.checkNetworkConnections(OrderThisItemActivity.this);
			session_id = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.SessionId);
			session_token = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Sessiontoken);
			CustomerId = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Customer_Id);
			if (mobile.isIntenetConnectionactive == true) {
				new GetProductDetails().execute();
			} else {
				Validator
						.displyAlertWithPostiveButton(
								OrderThisItemActivity.this,
								ToastConstants.INTERNET_NOTAVAIL.toString());
			}
		} else if (getIntent().getBooleanExtra("comingFromSuggestion", false)) {
			product_id = getIntent().getStringExtra("product_id");
			mobile = MobileConnectivity
					.checkNetworkConnections(OrderThisItemActivity.this);
			session_id = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.SessionId);
			session_token = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Sessiontoken);
			CustomerId = utils.get_shared_preferences(
					OrderThisItemActivity.this, MyConstants.Customer_Id);
			if (mobile.isIntenetConnectionactive == true) {
				new GetProductDetailsForSuggestedProducts().execute();
			} else {
				Validator
						.displyAlertWithPostiveButton(
								OrderThisItemActivity.this,
								ToastConstants.INTERNET_NOTAVAIL.toString());
			}
		} else {

			try {
				showAlsoPurchased = getIntent().getBooleanExtra(
						"showAlsoPurchased", false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			showUpdate = false;
			loadingData(showUpdate);
		}

		// Hides the soft keyboard, which might otherwise open for one of the text fields when the
		// screen appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtAddInstruction.getWindowToken(), 0);
		

		// btnUpdateCart is not registered here; loadingData attaches it only when it makes that
		// button visible.
		left_image_button.setOnClickListener(this);
		right_image_button.setOnClickListener(this);
		txtCounterValue.setOnClickListener(this);
		order_plus_img_button.setOnClickListener(this);
		order_minus_img_button.setOnClickListener(this);
		quantity_plus_img_button.setOnClickListener(this);
		quantity_minus_img_button.setOnClickListener(this);
		btnAddToCart.setOnClickListener(this);
	}

	/**
	 * Fills every view from productDetails.get(0) and attributesList, builds a new adapter, and
	 * prices the item. It is called from onCreate and after each fetch task. The parameter hides
	 * the field of the same name, but calculation, addToCart and doChildProcessing read the field.
	 * Every caller therefore sets the field to the same value before calling.
	 */
	private void loadingData(boolean showUpdate) {
		product_id = ChooseMenuActivity.productDetails.get(0).getProductId();
		tax_rate = ChooseMenuActivity.productDetails.get(0).getTaxRate();
		delivery = ChooseMenuActivity.productDetails.get(0).getDelivery();
		base_price_from_attr = ChooseMenuActivity.productDetails.get(0)
				.getBasePriceFromAttr();
		base_price_attr_id = ChooseMenuActivity.productDetails.get(0)
				.getBasePriceAttrId();

		// As in onCreate, an empty special price hides the special label.
		if (ChooseMenuActivity.productDetails.get(0).getSpecialPrice().length() > 0){
			
			txtSplOffer.setText("Spl. "+Utils.getCurrentcySymbol(activity)
					+ ChooseMenuActivity.productDetails.get(0)
							.getSpecialPrice());
		}else {
			txtSplOffer.setVisibility(View.GONE);
		}
		if (ChooseMenuActivity.productDetails.get(0).getProductImage().length() > 10) {
			makeImageRequest(ChooseMenuActivity.productDetails.get(0)
					.getProductImage(), product_image);
		} else {
			product_image.setVisibility(View.GONE);
		}

		txtLaunchBox.setText(ChooseMenuActivity.productDetails.get(0)
				.getProductName());
		txtlaunch_box_cost.setText(Utils.getCurrentcySymbol(activity)
				+ ChooseMenuActivity.productDetails.get(0).getProductPrice());
		// Keeps the static total_price equal to the base price read from the product; calculation
		// recomputes the displayed total without reading this field.
		total_price = Float.parseFloat(ChooseMenuActivity.productDetails.get(0)
				.getProductPrice());
		txtLaunchBoxDesc.setText(ChooseMenuActivity.productDetails.get(0)
				.getProductDiscription());

		if (ChooseMenuActivity.productDetails.get(0).getAttrList().size() > 0) {
			
			// Only the first attribute's cart quantity decides the row. A non-empty value
			// pre-fills the launch quantity, and that setText fires the watcher, which reprices
			// the item.
			if(ChooseMenuActivity.productDetails.get(0).getAttrList().get(0).getCartQuantity().length() == 0){
				relativeQty.setVisibility(View.GONE);
			}else {
				edtLaunchQty.setText(ChooseMenuActivity.productDetails.get(0).getAttrList().get(0).getCartQuantity());
				
			}
		

		} else {
			relativeQty.setVisibility(View.GONE);
		}

		// A new adapter is created on every call, so it always wraps the current attributesList
		// object, including the fresh lists built by the fetch tasks.
		if (ChooseMenuActivity.productDetails.get(0).getAttrList().size() > 0) {
			adapter = new ItemExpandableAdapter(OrderThisItemActivity.this,
					ChooseMenuActivity.attributesList, showUpdate);
			lstBrandTypeDetails.setAdapter(adapter);
			lstBrandTypeDetails.setChildDivider(getResources().getDrawable(
					R.color.trans_white));
			lstBrandTypeDetails.setDivider(getResources().getDrawable(
					R.color.trans_white));
			// Groups are expanded first and then measured; calculation runs only when there is at
			// least one attribute, and the else branch covers products with no attributes.
			if (ChooseMenuActivity.attributesList.size() > 0) {
				for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
					lstBrandTypeDetails.expandGroup(i);
				}
				setListViewHeight(lstBrandTypeDetails);
				calculation();
			}
		} else {
			calculation();
		}

		// The update button is only ever made visible here; nothing in this method hides it again
		// when showUpdate is false.
		if (showUpdate) {
			btnUpdateCart.setVisibility(View.VISIBLE);
			btnUpdateCart.setOnClickListener(this);

		}

		scrollView1.smoothScrollTo(0, 0);

	}

	
	/**
	 * Static base price of the current product, set from the product details when they are loaded.
	 */
	static float total_price;
	/**
	 * Running surcharge that calculation adds to the base price; it is reset to 0 at the start of
	 * each calculation.
	 */
	float seected_attr_value = 0;

	/**
	 * Rebuilt by loadingData; doChildProcessing calls notifyDataSetChanged on it after changing
	 * flags, so it must exist before any child click.
	 */
	ItemExpandableAdapter adapter;

	/**
	 * Price = (base price + surcharge) × order quantity. The surcharge adds launch quantity ×
	 * value price for each selected value of a quantitative ("Y") attribute, and the plain value
	 * price for other attributes. Example: base "5.00", a quantitative value at 1.50 with launch
	 * quantity 2, another value at 0.75, order quantity 3 gives (5 + 3 + 0.75) × 3 = 26.25, shown
	 * as "26.25".
	 */
	void calculation() {
		// Both quantity fields must be non-empty, because both are parsed with Integer.parseInt;
		// with either field empty the labels keep their old text.
		if (edtLaunchQty.getText().toString().length() > 0
				&& edtOrderQty.getText().length() > 0) {
			// Reset so that each call sums from scratch instead of adding to the previous result.
			seected_attr_value = 0;
			if (SpecialOfferActivity.from_where_call) {

				try {

					for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
						for (int j = 0; j < ChooseMenuActivity.attributesList
								.get(i).getAttrvalueList().size(); j++) {
							boolean selected = false;
							// Editing a cart line reads the cart-selected flag and a new order
							// reads the selected flag. addToCart and doChildProcessing use the
							// same rule, so all three agree on what is selected.
							if (showUpdate) {
								selected = ChooseMenuActivity.attributesList
										.get(i).getAttrvalueList().get(j)
										.getCartselected().equals("1") ? true
										: false;
							} else {
								selected = ChooseMenuActivity.attributesList
										.get(i).getAttrvalueList().get(j)
										.getSelected().equals("1") ? true
										: false;
							}
							// Each selected value also sets the quantity row's visibility from its
							// own attribute, so the last selected value in list order decides
							// whether the row is shown.
							if (selected) {
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									seected_attr_value = seected_attr_value
											+ Integer.parseInt(edtLaunchQty
													.getText().toString())
											* Float.valueOf(ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValuePrice());

									relativeQty.setVisibility(View.VISIBLE);
								}

								else {
									seected_attr_value = seected_attr_value
											+ Float.valueOf(ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValuePrice());
									relativeQty.setVisibility(View.GONE);
								}

							} else {
								if (!ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									edtLaunchQty.getText().toString();

								}

							}

						}
					}

					// calculation is called from listeners and onPostExecute, all on the main
					// thread, where runOnUiThread runs the block at once. The labels are therefore
					// updated before calculation returns.
					runOnUiThread(new Runnable() {
						public void run() {
							// The pattern always prints two decimals and at least one integer
							// digit, for example 26.25 becomes "26.25" and 0.5 becomes "0.50",
							// using DecimalFormat's default half-even rounding.
							DecimalFormat df = new DecimalFormat("####0.00");
							
							txtlaunch_box_cost.setText(Utils.getCurrentcySymbol(activity)
									+ df.format(Double.valueOf(Float
											.parseFloat(ChooseMenuActivity.productDetails
													.get(0)
													.getProductPrice())
											+ seected_attr_value)
											* Integer.parseInt(edtOrderQty
													.getText().toString())));
							// An empty or non-numeric special price makes parseFloat throw; the
							// catch leaves the special label unchanged without affecting the main
							// price.
							try {
								
								
								txtSplOffer
										.setText("Spl. "+Utils.getCurrentcySymbol(activity)
												+ (df.format(Double
														.valueOf(Float
																.parseFloat(ChooseMenuActivity.productDetails
																		.get(0)
																		.getSpecialPrice())
																+ seected_attr_value)
														* Integer
																.parseInt(edtOrderQty
																		.getText()
																		.toString()))));

							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.i("seected_attr_value====", "" + seected_attr_value);

						}

					});
					Log.i("seected_attr_v====",
							"" + ChooseMenuActivity.productDetails.get(0).getProductPrice());
					Log.i("seected_attr_====",
							""
									+ Float.parseFloat(ChooseMenuActivity.productDetails
											.get(0).getProductPrice())
									+ seected_attr_value);
					Log.i("seected_====",
							""
									+ Double.valueOf(Float
											.parseFloat(ChooseMenuActivity.productDetails
													.get(0).getProductPrice())
											+ seected_attr_value));
					Log.i("seected_====", "" + edtOrderQty.getText().toString());
					Log.i("seected_====",
							"" + Integer.parseInt(edtOrderQty.getText().toString()));
					Log.i("seected_====",
							""
									+ Double.valueOf(Float
											.parseFloat(ChooseMenuActivity.productDetails
													.get(0).getProductPrice())
											+ seected_attr_value)
											* Integer.parseInt(edtOrderQty
													.getText().toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				try {

					for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
						Log.e("list size", "list size"
								+ ChooseMenuActivity.attributesList.get(i)
										.getAttrvalueList().size());
						for (int j = 0; j < ChooseMenuActivity.attributesList
								.get(i).getAttrvalueList().size(); j++) {
							boolean selected = false;
							if (showUpdate) {
								selected = ChooseMenuActivity.attributesList
										.get(i).getAttrvalueList().get(j)
										.getCartselected().equals("1") ? true
										: false;
							} else {
								selected = ChooseMenuActivity.attributesList
										.get(i).getAttrvalueList().get(j)
										.getSelected().equals("1") ? true
										: false;
							}
							if (selected) {
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									seected_attr_value = seected_attr_value
											+ Integer.parseInt(edtLaunchQty
													.getText().toString())
											* Float.valueOf(ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValuePrice());

									relativeQty.setVisibility(View.VISIBLE);
								}

								else {
									seected_attr_value = seected_attr_value
											+ Float.valueOf(ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValuePrice());
									relativeQty.setVisibility(View.GONE);
								}

							} else {
								if (!ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									edtLaunchQty.getText().toString();

								}

							}

						}
					}

					runOnUiThread(new Runnable() {
						public void run() {
							DecimalFormat df = new DecimalFormat("####0.00");
							txtlaunch_box_cost
									.setText(Utils.getCurrentcySymbol(activity)
											+ df.format(Double.valueOf(Float
													.parseFloat(ChooseMenuActivity.productDetails
															.get(0)
															.getProductPrice())
													+ seected_attr_value)
													* Integer
															.parseInt(edtOrderQty
																	.getText()
																	.toString())));
							// On this path the special label is recomputed only when the special
							// price string is longer than 2 characters; otherwise it keeps the
							// text that loadingData set.
							if (ChooseMenuActivity.productDetails.get(0)
									.getSpecialPrice().length() > 2) {
								txtSplOffer
										.setText("Spl. "+Utils.getCurrentcySymbol(activity)
												+ (df.format(Double
														.valueOf(Float
																.parseFloat(ChooseMenuActivity.productDetails
																		.get(0)
																		.getSpecialPrice())
																+ seected_attr_value)
														* Integer
																.parseInt(edtOrderQty
																		.getText()
																		.toString()))));

							}

							Log.i("seected_attr_value====", "" + seected_attr_value);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The counter is refreshed from the static count, which AddItemToCart and the restore
		// handler update, so returning to this screen shows the latest number.
		txtCounterValue.setText("" + ChooseMenuActivity.items_in_cart);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_image_button:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		// Adds a new cart line with addToCart(false), unless itemAvailable is false, in which case
		// the time-window alert is shown.
		case R.id.btnAddToCard:
			if (itemAvailable) {
				addToCart(false);
			} else {
				showCustomAlert();
			}

			break;

		// Plus on the order quantity: a value of 1 or more is incremented, so "3" becomes "4", and
		// an empty field becomes "1". setText also fires the field's watcher, so the price is
		// recomputed as well.
		case R.id.order_plus_img_button:

			edtOrderQty.setCursorVisible(false);

			if (SpecialOfferActivity.from_where_call) {
				if(edtOrderQty.getText().length() > 0){
					int order_value_increment = Integer.parseInt(edtOrderQty
						.getText().toString());
				if (order_value_increment >= 1) {
					order_value_increment = order_value_increment + 1;
					edtOrderQty.setText(String.valueOf(order_value_increment));
					calculation();
				} 
				}else {
					edtOrderQty.setText("1");
				}
	
			} else {
				if(edtOrderQty.getText().length() > 0){
					int order_value_increment = Integer.parseInt(edtOrderQty
						.getText().toString());
				if (order_value_increment >= 1) {
					order_value_increment = order_value_increment + 1;
					edtOrderQty.setText(String.valueOf(order_value_increment));
					calculation();
				} 
				
				}else {
					edtOrderQty.setText("1");
				}
			}
			break;
		// Minus never goes below 1: "2" becomes "1", and "1" or an empty field is left as it is.
		case R.id.order_minus_img_button:

			edtOrderQty.setCursorVisible(false);
			if (SpecialOfferActivity.from_where_call) {
				if(edtOrderQty.getText().length() > 0){
					int order_value_decrement = Integer.parseInt(edtOrderQty
						.getText().toString());
				if (order_value_decrement > 1) {
					order_value_decrement = order_value_decrement - 1;
					edtOrderQty.setText(String.valueOf(order_value_decrement));
					calculation();
				}
				
				}
				
			} else {
				if(edtOrderQty.getText().length() > 0){
					int order_value_decrement = Integer.parseInt(edtOrderQty
						.getText().toString());
				if (order_value_decrement > 1) {
					order_value_decrement = order_value_decrement - 1;
					edtOrderQty.setText(String.valueOf(order_value_decrement));
					calculation();
				} 
				}
				
			}
			break;
		// The minus button does not call calculation itself; the watcher on the launch field
		// reprices after setText.
		case R.id.quantity_minus_img_button:
			edtLaunchQty.setCursorVisible(false);
			if (SpecialOfferActivity.from_where_call) {
				if(edtLaunchQty.getText().length() > 0){
					int qty_value_decrement = Integer
						.parseInt(edtLaunchQty.getText().toString());
				if (qty_value_decrement > 1) {
					qty_value_decrement = qty_value_decrement - 1;
					edtLaunchQty.setText(String.valueOf(qty_value_decrement));
				}
				}
				
			} else {
				
				if(edtLaunchQty.getText().length() > 0){
					int qty_value_decrement = Integer
						.parseInt(edtLaunchQty.getText().toString());
				if (qty_value_decrement > 1) {
					qty_value_decrement = qty_value_decrement - 1;
					edtLaunchQty.setText(String.valueOf(qty_value_decrement));
				}
				}
				
			}
			break;
		// Same increment rule as the order quantity: a value of 1 or more goes up by one, and an
		// empty field is left empty.
		case R.id.quantity_plus_img_button:
			edtLaunchQty.setCursorVisible(false);
			if (SpecialOfferActivity.from_where_call) {
				if(edtLaunchQty.getText().length() > 0){
					int qty_value_increment = Integer.parseInt(edtLaunchQty
						.getText().toString());
				if (qty_value_increment >= 1) {
					qty_value_increment = qty_value_increment + 1;
					edtLaunchQty.setText(String.valueOf(qty_value_increment));
					calculation();
				} 
				}
				

			} else {
				if(edtLaunchQty.getText().length() > 0){
					int qty_value_increment = Integer.parseInt(edtLaunchQty
							.getText().toString());
					if (qty_value_increment >= 1) {
						qty_value_increment = qty_value_increment + 1;
						edtLaunchQty.setText(String.valueOf(qty_value_increment));
						calculation();
					}
				}
				

			}
			break;

		// Sends addToCart(true), which chooses the update endpoints and passes cart_item_id.
		case R.id.btnUpdateCart:

			if (itemAvailable) {
				addToCart(true);
			} else {
				showCustomAlert();
			}
			break;
		// From the special-offer flow it opens the cart with comingFromSpecial and closes this
		// screen. When the screen was opened from the cart, it only finishes, which returns to the
		// existing cart screen. Otherwise it opens the cart and finishes.
		case R.id.right_image_button:

			if (SpecialOfferActivity.from_where_call) {

				Intent intent = new Intent(OrderThisItemActivity.this,
						MyCartActivity.class);
				intent.putExtra("comingFromSpecial", true);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();

			} else {

				if (goToMyCart) {
					finish();

				} else {
					Intent intent = new Intent(OrderThisItemActivity.this,
							MyCartActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
					finish();

				}

			}
			break;
		// Same routing as the cart icon, except that no extra is passed, and on the last branch
		// this screen stays open under the cart.
		case R.id.txtCounterValue:
			if (SpecialOfferActivity.from_where_call) {
				Intent intent = new Intent(OrderThisItemActivity.this,
						MyCartActivity.class);
				
				startActivity(intent);
				
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
			} else {

				if (goToMyCart) {
					finish();
				} else {
					Intent in = new Intent(OrderThisItemActivity.this,
							MyCartActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);

				}
			}
			break;

		}

	}

	/**
	 * Builds a non-cancelable message from the two static availability times; pressing OK
	 * dismisses it and closes the screen, so nothing is sent.
	 */
	private void showCustomAlert() {

		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// set title
			alertDialogBuilder.setTitle("Message");

			// set dialog message
			alertDialogBuilder
					.setMessage(
							"This items is available between "
									+ itemAvailableStartTime
									+ " and "
									+ itemAvailableEndTime)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									finish();

								}
							});

			

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

		catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Runs two passes over the attributes. The first checks that at least one value is selected,
	 * where break leaves only the inner loop. The second builds the request string: each selected
	 * value appends "id[attrId][]=valueId&", and values of quantitative attributes also append
	 * "qty[attrId]=launchQty&". Example: attribute 7, quantitative, with value 21 and launch
	 * quantity 2, plus attribute 9 with values 30 and 31, gives
	 * "id[7][]=21&qty[7]=2&id[9][]=30&id[9][]=31&".
	 */
	public void addToCart(boolean update) {
		// true once any attribute value is selected
		boolean selected = false;
		if (SpecialOfferActivity.from_where_call) {
			System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiikkkkkkkkoutttttttttttttiffffffffffffff");
			for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
				System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiikkkkkkkkkkkkkkkkkkkkkkkpppppppppppppppppp");
				for (int j = 0; j < ChooseMenuActivity.attributesList.get(i).getAttrvalueList()
						.size(); j++) {
					System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiii");
					if (showUpdate) {
						if (ChooseMenuActivity.attributesList.get(i)
								.getAttrvalueList().get(j).getCartselected()
								.equals("1")) {
							selected = true;
							break;
						}
					} else if (ChooseMenuActivity.attributesList.get(i)
							.getAttrvalueList().get(j).getSelected()
							.equals("1")) {
						selected = true;
						break;
					}
				}
			}
		} else {
			System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiikkkkkkkkoutttttttttttttelseeeeeeeeee");
			for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
				System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiikkkkkkkkkkkkkkkkkkkkkkkjjjjjjjjjjjjjjjjjjjjjjj");
				for (int j = 0; j < ChooseMenuActivity.attributesList.get(i).getAttrvalueList()
						.size(); j++) {
					System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiikkkkkkkkkkkkkkkkkkkkkkk");
					if (showUpdate) {
						if (ChooseMenuActivity.attributesList.get(i)
								.getAttrvalueList().get(j).getCartselected()
								.equals("1")) {
							selected = true;
							break;
						}
					} else if (ChooseMenuActivity.attributesList.get(i)
							.getAttrvalueList().get(j).getSelected()
							.equals("1")) {
						selected = true;
						break;
					}
				}
			}
		}

		// A product with no attributes counts as selected, so it is sent with an empty attribute
		// string.
		if (SpecialOfferActivity.from_where_call) {

			if (ChooseMenuActivity.attributesList.size() == 0) {
				selected = true;
			}
		} else {
			if (ChooseMenuActivity.attributesList.size() == 0) {
				selected = true;
			}

		}

		if (selected) {
			String str = "";
			if (SpecialOfferActivity.from_where_call) {

				for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
					for (int j = 0; j < ChooseMenuActivity.attributesList.get(i)
							.getAttrvalueList().size(); j++) {
						if (showUpdate) {
							if (ChooseMenuActivity.attributesList.get(i)
									.getAttrvalueList().get(j)
									.getCartselected().equals("1")) {
								// For a multi-select quantitative attribute, the qty pair is
								// appended once per selected value, so the same key can repeat in
								// the string.
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									try {
										// The qty key is indexed by the attribute id, as in the
										// branch further below.
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&qty["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "]="
												+ edtLaunchQty.getText()
														.toString() + "&";
									} catch (Exception e) {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&qty["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "]="
												+ edtLaunchQty.getText()
														.toString() + "&";
										e.printStackTrace();
									}

								} else {
									try {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&";

									} catch (Exception e) {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&";

										e.printStackTrace();
									}

								}
							}
						} else {
							if (ChooseMenuActivity.attributesList.get(i)
									.getAttrvalueList().get(j).getSelected()
									.equals("1")) {
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									try {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&qty["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "]="
												+ edtLaunchQty.getText()
														.toString() + "&";
									} catch (Exception e) {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&qty["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "]="
												+ edtLaunchQty.getText()
														.toString() + "&";
										e.printStackTrace();
									}

								} else {
									try {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&";

									} catch (Exception e) {
										str += "id["
												+ ChooseMenuActivity.attributesList
														.get(i).getAttrId()
												+ "][]="
												+ ChooseMenuActivity.attributesList
														.get(i)
														.getAttrvalueList()
														.get(j)
														.getAttrValueId()
												+ "&";

										e.printStackTrace();
									}

								}
							}
						}

					}
				}

				Log.i("str=== special ", "" + str);
				// Uses the connection state saved in onCreate. The raw order quantity and
				// instruction text are handed to AddItemToCart, and the update flag picks the
				// update or add endpoint.
				if (connection.isIntenetConnectionactive) {
					new AddItemToCart(str, edtAddInstruction.getText()
							.toString(), edtOrderQty.getText().toString(),
							update).execute();

				} else {
					Toast.makeText(getApplicationContext(),
							"No Internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			} else {

				for (int i = 0; i < ChooseMenuActivity.attributesList.size(); i++) {
					for (int j = 0; j < ChooseMenuActivity.attributesList.get(i)
							.getAttrvalueList().size(); j++) {

						if (showUpdate) {
							if (ChooseMenuActivity.attributesList.get(i)
									.getAttrvalueList().get(j)
									.getCartselected().equals("1")) {
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									// Here qty is keyed by getAttrId(), as in the special-offer
									// branch.
									str += "id["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId()
											+ "][]="
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValueId()
											+ "&qty["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId() + "]="
											+ edtLaunchQty.getText().toString()
											+ "&";
								} else {
									str += "id["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId()
											+ "][]="
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValueId()
											+ "&";
								}
							}
						} else {
							if (ChooseMenuActivity.attributesList.get(i)
									.getAttrvalueList().get(j).getSelected()
									.equals("1")) {
								if (ChooseMenuActivity.attributesList.get(i)
										.getQuantitative().equals("Y")) {
									str += "id["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId()
											+ "][]="
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValueId()
											+ "&qty["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId() + "]="
											+ edtLaunchQty.getText().toString()
											+ "&";
								} else {
									str += "id["
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrId()
											+ "][]="
											+ ChooseMenuActivity.attributesList
													.get(i).getAttrvalueList()
													.get(j).getAttrValueId()
											+ "&";
								}
							}
						}

					}
				}

				Log.i("str===", "" + str);
				// The same send step as the special-offer branch, with the string built from the
				// same selection rule.
				if (connection.isIntenetConnectionactive) {
					new AddItemToCart(str, edtAddInstruction.getText()
							.toString(), edtOrderQty.getText().toString(),
							update).execute();

				} else {
					Toast.makeText(getApplicationContext(),
							"No Internet connection", Toast.LENGTH_SHORT)
							.show();
				}
			}

		} else {
			// With attributes present but none selected, only the toast is shown and no request is
			// made.
			Toast.makeText(getApplicationContext(),
					R.string.please_select_attribute, Toast.LENGTH_SHORT).show();
		}
	}

	// Loads the image at URL into view
	private void makeImageRequest(String URL, final ImageView view) {
		// Volley's ImageLoader may call onResponse at once with a null bitmap while the image is
		// still loading, and again once it arrives. The null check skips the first call, so only a
		// real bitmap replaces the view's content.
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		imageLoader.get(URL, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", "Image Load Error: " + error.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}
		});

		Cache cache = AppController.getInstance().getRequestQueue()
				.getCache();
		Cache.Entry entry = cache.get(URL);
		if (entry != null) {
			try {
				new String(entry.data, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				System.out.println("Unsupported Exception");
			}
		}
	}

	@Override
	public void onItemClicked(int position) {

	}

	/**
	 * Gives the expandable list a fixed height equal to the measured height of its rows, so it can
	 * show every row inside scrollView1. Each group is measured, and the children of expanded
	 * groups are added. The sum is trimmed by child count, and divider and per-child pixels are
	 * added back. It does nothing when the list has no adapter, so it must run after setAdapter
	 * and expandGroup.
	 */
	public static void setListViewHeight(ExpandableListView expandableListView) {
		int childCount = 0;
		ExpandableListAdapter adapter = expandableListView
				.getExpandableListAdapter();
		if (adapter != null) {

			int totalHeight = expandableListView.getPaddingTop()
					+ expandableListView.getPaddingBottom();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				// Passing null as the recycled view makes the adapter inflate a fresh view for
				// each measure.
				View groupItem = adapter.getGroupView(i, true, null,
						expandableListView);
				// UNSPECIFIED lets each row report its natural height, independent of the list's
				// current size.
				groupItem.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));

				totalHeight += groupItem.getMeasuredHeight();
				Log.i("groupItem:", "groupItem" + groupItem.getMeasuredHeight());

				if (expandableListView.isGroupExpanded(i)) {
					for (int j = 0; j < adapter.getChildrenCount(i); j++) {
						View listItem = adapter.getChildView(i, j, false, null,
								expandableListView);
						listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
						listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));

						totalHeight += listItem.getMeasuredHeight();
						Log.i("\t\tlistItem:" + j, "listItem"
								+ listItem.getMeasuredHeight());
						childCount++;
					}

				}

			}

			Log.i("\ttotalHeight:", "totalHeight" + totalHeight);

			// The total is trimmed in steps by child count: minus 1 px per child for 6–15
			// children, 1.5 px for 16–25, 2 px for 26–29 and 2.5 px from 30 on. For example, 20
			// children measuring 1000 px in total give 1000 − 30 = 970. The lines below then add
			// back the group dividers and childCount.
			if (childCount > 5 && childCount <= 15) {
				totalHeight = totalHeight - (childCount);
			} else if (childCount > 15 && childCount <= 25) {
				totalHeight = (int) (totalHeight - (childCount * 1.5));
			} else if (childCount > 25 && childCount < 30) {
				totalHeight = (int) (totalHeight - (childCount * 2.0));
			} else if (childCount >= 30) {
				totalHeight = (int) (totalHeight - (childCount * 2.5));
			}

			Log.i("\t\ttotalHeight:childCount=" + childCount,
					"totalHeight decreased" + totalHeight);
			ViewGroup.LayoutParams params = expandableListView
					.getLayoutParams();
			// Example continuing the trimmed 970 px: 3 groups with 2 px dividers add 2 × (3 − 1) =
			// 4, and 20 children add 20, giving 994 px.
			int height = totalHeight
					+ (expandableListView.getDividerHeight() * (adapter
							.getGroupCount() - 1));
			height = height + childCount;
			Log.i("\t\theight:", "height" + height);
			// Any result under 10 px is replaced with 100 px.
			if (height < 10)
				height = 100;

			params.height = height;
			expandableListView.setLayoutParams(params);
			expandableListView.requestLayout();

		}
	}

	// Method for Setting the Height of the ListView dynamically.
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Same idea for a plain ListView: the rows are measured one by one and their heights
		// summed, and a list without an adapter is left unchanged.
		ListAdapter myListAdapter = listView.getAdapter();
		if (myListAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			View listItem = myListAdapter.getView(size, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, since a MeasureSpec value of 0 means
			// UNSPECIFIED with size 0.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, for example 4 rows of 50 px with 1 px
		// dividers give 200 + 3 = 203.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (myListAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		Log.i("height of listItem:", String.valueOf(totalHeight));
	}

	/**
	 * Static times shown in the availability alert; they are read in this class but not assigned
	 * here.
	 */
	public static String itemAvailableStartTime;
	public static String itemAvailableCurrentTime;
	public static String itemAvailableEndTime;

	/**
	 * Sends the add or update request off the main thread and handles the JSON status on the main
	 * thread. On success it stores the session for guests, refreshes the cart count and starts
	 * restoreSession, which decides the next screen.
	 */
	class AddItemToCart extends AsyncTask<String, String, String> {
		String result;
		String resultText;
		String error;
		String code;
		String CustomerId = "";
		/**
		 * Session values are read when the task is constructed on the main thread, so values
		 * stored before execute are the ones that get sent.
		 */
		String session_id = utils.get_shared_preferences(
				OrderThisItemActivity.this, MyConstants.SessionId);
		String session_token = utils.get_shared_preferences(
				OrderThisItemActivity.this, MyConstants.Sessiontoken);
		String Message;

		String str;
		private boolean update;
		String qty;
		String instruction;

		/**
		 * The stored customer id decides between customer and session endpoints; when the
		 * preference is null the id stays empty and the session values are sent.
		 */
		public AddItemToCart(String str, String instruction, String qty , boolean update ) {
			if (SharedPreferencesHandler.getStringValues(
					OrderThisItemActivity.this, "customers_id") != null) {
				CustomerId = SharedPreferencesHandler.getStringValues(
						OrderThisItemActivity.this, "customers_id");
			}
			this.str = str;
			this.qty = qty;
			this.instruction = instruction;
			this.update = update;
			Log.i("CustomerId", CustomerId);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.show();
			// When the screen came from the cart, the cart's tip and discount are cleared before
			// the change is sent; any exception there is only logged.
			if(goToMyCart){
				
				try {
					MyCartActivity.clearTipNDiscount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			

		}

		@Override
		protected String doInBackground(String... params) {
			// Four endpoints: update or add, each by customer id when one is stored, or else by
			// session id and token.
			if (update) {

				if (CustomerId.length() > 0) {
					result = webservice.updateToCardByCustomerId(product_id,
							CustomerId, str, instruction, qty,cart_item_id);
				} else {
					
					result = webservice.updateToCardBySession(product_id,
							session_id, session_token, str,
							instruction, qty, cart_item_id);
				}

			} else {
				if (CustomerId.length() > 0) {
					result = webservice.AddToCardByCustomerId(product_id,
							CustomerId, str, instruction, qty);
				} else {
					result = webservice.AddToCardBySession(product_id,
							session_id, session_token, str,
							instruction, qty);
				}
			}

			if (result != null) {
				Log.i("result", result);
				return result;
			}

			else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				progress_dialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result only dismisses the dialog; the user gets no message.
			if (result != null) {
				try {

					JSONObject obj = new JSONObject(result);
					JSONObject statusObj = obj.getJSONObject("status");
					error = statusObj.getString("error");
					code = statusObj.getString("code");
					Message = statusObj.getString("text");
					// Error "0" is the success path. A guest, with no stored customer id, stores
					// the returned sessId and sessiontoken so later requests use the same cart. A
					// missing field is caught by the inner try, and the toast and restoreSession
					// still run.
					if (error.equalsIgnoreCase("0")) {
						try {
							JSONObject dataObj = obj.getJSONObject("data");
							String customerId = utils
									.get_shared_preferences(
											OrderThisItemActivity.this,
											MyConstants.Customer_Id);
							if (customerId == null
									|| customerId.equalsIgnoreCase("")) {
								Log.e("updated", "updated");
								utils.set_shared_preferences(
										OrderThisItemActivity.this,
										MyConstants.SessionId,
										dataObj.getString("sessId"));
								utils.set_shared_preferences(
										OrderThisItemActivity.this,
										MyConstants.Sessiontoken,
										dataObj.optString("sessiontoken"));

							}

							ChooseMenuActivity.items_in_cart = dataObj
									.getString("items_in_cart");

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						justOrdered = true;
						Utils.show_Toast(OrderThisItemActivity.this,
								"Product added to cart successfully.");
						// restoreSession fetches the cart again, and its handler then opens
						// AlsoPurchased or finishes this screen.
						restoreSession();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_right);

					} else if (error.equalsIgnoreCase("1")) {
						Validator.displyAlertWithPostiveButton(
								OrderThisItemActivity.this, Message);
					} else if (error.equalsIgnoreCase("2")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					} else if (error.equalsIgnoreCase("4")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Network_Error_connecting_to_server
												.toString());
					} else if (error.equalsIgnoreCase("5")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else if (error.equalsIgnoreCase("6")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

	}

	/**
	 * Loads full product details for a product opened from a suggestion. It reads CustomerId,
	 * session_id and session_token, which onCreate sets before execute. On success it replaces
	 * ChooseMenuActivity's lists, then calls loadingData and calculation.
	 */
	class GetProductDetailsForSuggestedProducts extends
			AsyncTask<String, String, String> {
		String result = "";
		String resultText = "";
		String error = "";
		String code = "";
		String Message = "";

		public GetProductDetailsForSuggestedProducts() {
		}

		@Override
		protected void onPreExecute() {
			progress_dialog.show();

		}

		@Override
		protected String doInBackground(String... unused) {
			try {
				// A stored customer id selects the customer endpoint; an empty one uses the
				// session id and token.
				if (CustomerId.length() > 0) {
					result = webservice.getProductDetails(product_id,
							CustomerId);
				} else {
					result = webservice.getProductDetailsBySession(product_id,
							session_id, session_token);

				}

				return result;
			} catch (Exception e) {

				// onPostExecute shows a null return, which the web service also gives when the
				// call fails, as error "6".
				result = "0";
				error = "6";
				e.printStackTrace();
				return null;

			}

		}

		@Override
		protected void onPostExecute(String result) {
			progress_dialog.dismiss();
			try {

				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					error = status.getString("error");
					code = status.getString("code");
					Message = status.getString("text");
					if (error.equalsIgnoreCase("0")) {
						// New list objects replace the old ones, so any adapter still holding the
						// old lists is stale until loadingData builds a new one.
						ChooseMenuActivity.productDetails = new ArrayList<ProductModel>();
						// clearing attribute list for repeated product details
						// called.
						ChooseMenuActivity.attributesList = new ArrayList<AttributesModel>();
						ChooseMenuActivity.attributesValueList = new ArrayList<AttributesValueModel>();
						Log.i("RESULT IN PRODUCT", result);

						JSONObject dataobject = jsonObject.getJSONObject("data");
						JSONObject productObject = dataobject
								.getJSONObject("products");
						JSONArray attributesArray = productObject
								.getJSONArray("attributes");
						if (attributesArray.length() > 0) {
							for (int i = 0; i < attributesArray.length(); i++) {
								JSONObject attribiuesObj = attributesArray
										.getJSONObject(i);

								JSONArray attr_valye_array = attribiuesObj
										.getJSONArray("attr_values");

								// A fresh value list is made for each attribute; reusing one
								// list would mix values from every attribute into each
								// AttributesModel. An attribute with no values gets an empty list.
								ChooseMenuActivity.attributesValueList = new ArrayList<AttributesValueModel>();
								if (attr_valye_array.length() > 0) {

									for (int j = 0; j < attr_valye_array
											.length(); j++) {
										JSONObject attr_value_object = attr_valye_array
												.getJSONObject(j);

										ChooseMenuActivity.attributesValueList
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

								ChooseMenuActivity.attributesList
										.add(new AttributesModel(attribiuesObj
												.getString("attr_id"),
												attribiuesObj
														.getString("attr_name"),
												attribiuesObj
														.getString("quantitative"),
												attribiuesObj
														.getString("multiplicable"),
												attribiuesObj
														.getString("multi_select"),
												attribiuesObj
														.getString("cart_selected"),
												attribiuesObj
														.optString("cart_qty"),
												ChooseMenuActivity.attributesValueList));

							}

						}

						// When the base price comes from attributes, the product price is stored
						// as "0.00", so calculation prices only the selected values. For example,
						// one value at 4.50 with order quantity 2 gives (0 + 4.5) × 2 = 9.00.
						if (productObject.getString("base_price_from_attr")
								.equalsIgnoreCase("y")) {
							ChooseMenuActivity.productDetails
									.add(new ProductModel("", productObject
											.getString("product_id"),
											productObject
													.getString("product_name"),
											productObject
													.getString("product_image"),
											productObject
													.getString("product_description"),
											"0.00",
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
											ChooseMenuActivity.attributesList,
											"", ""));
						} else {
							ChooseMenuActivity.productDetails
									.add(new ProductModel("", productObject
											.getString("product_id"),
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
											ChooseMenuActivity.attributesList,
											"", ""));
						}

						// A non-empty also_purchased or recommended array turns on the
						// AlsoPurchased screen after a later successful add; optJSONArray returns
						// null when the key is missing.
						try {
							JSONArray also_purchased = productObject
									.optJSONArray("also_purchased");
							if (also_purchased != null
									&& also_purchased.length() > 0) {

								showAlsoPurchased = true;
							}
							JSONArray recommended = productObject
									.optJSONArray("recommended");
							if (recommended != null && recommended.length() > 0) {

								showAlsoPurchased = true;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						CheckItemAvailability.isAvailable(productObject);

						// An in-cart product switches every later step to the cart-selected flags
						// and shows the update button; cart_item_id comes from the same response.
						showUpdate = productObject.getString("in_cart")
								.equalsIgnoreCase("y") ? true : false;
						cart_item_id = productObject.optString("cart_item_id");

						// loadingData rebuilds the adapter, the height and the labels from the new
						// lists before the final price is computed.
						loadingData(showUpdate);

						calculation();

					} else if (error.equalsIgnoreCase("1")) {
						Validator.displyAlertWithPostiveButton(
								OrderThisItemActivity.this, Message);
					} else if (error.equalsIgnoreCase("2")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					} else if (error.equalsIgnoreCase("4")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Network_Error_connecting_to_server
												.toString());
					} else if (error.equalsIgnoreCase("5")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else if (error.equalsIgnoreCase("6")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					}
				} else {
					Validator
							.displyAlertWithPostiveButton(
									OrderThisItemActivity.this,
									ToastConstants.INTERNET_ServerError
											.toString());
				}
			} catch (Exception e) {
				System.out.println("Error in get product details API");

				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads a product together with its cart-line state, for editing an item already in the cart.
	 * It uses the cart-item endpoints with cart_item_id. Besides rebuilding the lists, it restores
	 * the order quantity and instructions and always switches to update mode.
	 */
	class GetProductDetails extends AsyncTask<String, String, String> {
		String result = "";
		String error = "";
		String code = "";
		String Message = "";

		@Override
		protected void onPreExecute() {
			progress_dialog.show();

		}

		@Override
		protected String doInBackground(String... unused) {
			try {
				// Uses the customer endpoint when a customer id is stored, otherwise the session
				// endpoint; both send cart_item_id.
				if (CustomerId.length() > 0) {
					result = webservice.getProductDetailsForCartItems(
							product_id, CustomerId, cart_item_id);
				} else {
					result = webservice.getProductDetailsBySessionForCartItems(
							product_id, session_id, session_token,
							cart_item_id);

				}

				return result;
			} catch (Exception e) {

				result = "0";
				error = "6";
				e.printStackTrace();
				return null;

			}

		}

		@Override
		protected void onPostExecute(String result) {
			progress_dialog.dismiss();
			try {

				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					error = status.getString("error");
					code = status.getString("code");
					Message = status.getString("text");
					if (error.equalsIgnoreCase("0")) {
						ChooseMenuActivity.productDetails = new ArrayList<ProductModel>();
						// clearing attribute list for repeated product details
						// called.
						ChooseMenuActivity.attributesList = new ArrayList<AttributesModel>();
						ChooseMenuActivity.attributesValueList = new ArrayList<AttributesValueModel>();
						Log.i("RESULT IN PRODUCT", result);

						JSONObject dataobject = jsonObject.getJSONObject("data");
						JSONObject productObject = dataobject
								.getJSONObject("products");
						JSONArray attributesArray = productObject
								.getJSONArray("attributes");
						// Attributes are parsed the same way as for suggested products: each
						// attribute gets its own fresh value list.
						if (attributesArray.length() > 0) {
							ChooseMenuActivity.attributesList = new ArrayList<AttributesModel>();

							for (int i = 0; i < attributesArray.length(); i++) {
								JSONObject attribiuesObj = attributesArray
										.getJSONObject(i);

								JSONArray attr_valye_array = attribiuesObj
										.getJSONArray("attr_values");

								ChooseMenuActivity.attributesValueList = new ArrayList<AttributesValueModel>();
								if (attr_valye_array.length() > 0) {

									for (int j = 0; j < attr_valye_array
											.length(); j++) {
										JSONObject attr_value_object = attr_valye_array
												.getJSONObject(j);

										if (attr_value_object.getString(
												"cart_selected").equals("1")) {
											ChooseMenuActivity.attributesValueList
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

										} else {

											ChooseMenuActivity.attributesValueList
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

								}

								ChooseMenuActivity.attributesList
										.add(new AttributesModel(attribiuesObj
												.getString("attr_id"),
												attribiuesObj
														.getString("attr_name"),
												attribiuesObj
														.getString("quantitative"),
												attribiuesObj
														.getString("multiplicable"),
												attribiuesObj
														.getString("multi_select"),
												attribiuesObj
														.getString("cart_selected"),
												(attribiuesObj
														.optString("cart_qty")
														+ ""),
												ChooseMenuActivity.attributesValueList));

							}

						}

						// As with suggested products, a base price from attributes stores "0.00";
						// in_cart and cart_quantity are also passed to the model here.
						if (productObject.getString("base_price_from_attr")
								.equalsIgnoreCase("y")) {
							ChooseMenuActivity.productDetails
									.add(new ProductModel(
											"",
											productObject
													.getString("product_id"),
											productObject
													.getString("product_name"),
											productObject
													.getString("product_image"),
											productObject
													.getString("product_description"),
											"0.00",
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
											ChooseMenuActivity.attributesList,
											productObject.getString("in_cart"),
											productObject
													.getString("cart_quantity")
													+ ""));
						} else {
							ChooseMenuActivity.productDetails
									.add(new ProductModel(
											"",
											productObject
													.getString("product_id"),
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
											ChooseMenuActivity.attributesList,
											productObject.getString("in_cart"),
											productObject
													.getString("cart_quantity")
													+ ""));
						}

						try {
							JSONArray also_purchased = productObject
									.optJSONArray("also_purchased");
							if (also_purchased != null
									&& also_purchased.length() > 0) {

								showAlsoPurchased = true;
							}

							JSONArray recommended = productObject
									.optJSONArray("recommended");
							if (recommended != null && recommended.length() > 0) {

								showAlsoPurchased = true;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						CheckItemAvailability.isAvailable(productObject);

					
						// setText fires the watcher while showUpdate may still be false, so that
						// first price uses the selected flags. The calculation after loadingData,
						// with showUpdate now true, produces the price that stays on screen.
						edtOrderQty.setText(productObject
								.getString("cart_quantity"));

						// optString gives an empty string when the response has no instructions.
						edtAddInstruction.setText(productObject
										.optString("instructions"));
						

						// The field is set before loadingData so that calculation, addToCart and
						// doChildProcessing all read the cart-selected flags.
						showUpdate = true;

						loadingData(showUpdate);

						calculation();

					} else if (error.equalsIgnoreCase("1")) {
						Validator.displyAlertWithPostiveButton(
								OrderThisItemActivity.this, Message);
					} else if (error.equalsIgnoreCase("2")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					} else if (error.equalsIgnoreCase("4")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Network_Error_connecting_to_server
												.toString());
					} else if (error.equalsIgnoreCase("5")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else if (error.equalsIgnoreCase("6")) {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.INTERNET_ServerError
												.toString());
					} else {
						Validator
								.displyAlertWithPostiveButton(
										OrderThisItemActivity.this,
										ToastConstants.Server_Network_Error
												.toString());
					}
				} else {
					Validator
							.displyAlertWithPostiveButton(
									OrderThisItemActivity.this,
									ToastConstants.INTERNET_ServerError
											.toString());
				}
			} catch (Exception e) {
				System.out.println("Error in get product details API");

				e.printStackTrace();
			}
		}
	}

	/**
	 * True while editing a cart line; it selects the cart-selected flag set everywhere and the
	 * update endpoints.
	 */
	private boolean showUpdate = false;
	private boolean showAlsoPurchased = false;

	/**
	 * Read from shared preferences in onCreate on the fetch routes; the two detail tasks read them
	 * from here.
	 */
	String session_id;
	String session_token;
	private MobileConnectivity mobile;
	private String CustomerId = "";
	/**
	 * Set only on the comingFromMyCart route; it changes the cart icon routing and clears tip and
	 * discount before a send.
	 */
	private boolean goToMyCart = false;

	ArrayList<HashMap<String, Object>> selected_qty;
	private OrderThisItemActivity activity;
	TextView txtSplOffer;
	MobileConnectivity connection = null;
	private ScrollView scrollView1;
	String tax_rate;
	String delivery;

	/**
	 * Progress dialog for the cart restore request; the handler and onError dismiss it.
	 */
	private Dialog dialog;

	/**
	 * The page id passed to QuadaRio comes back through onResponseRestApi as msg.what.
	 */
	private static final int WS_RESTORE_CART_ITEMS = 101;

	/**
	 * Asks for the current cart after a successful add. A stored non-empty customer id sends
	 * "customer_id=…", otherwise "sessId=…&sessiontoken=…" is appended to the base address. The
	 * session values are read again from preferences, so a session just stored by AddItemToCart is
	 * the one sent.
	 */
	private void restoreSession() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without network only a log line is written: no dialog, no request and no
				// navigation, so the screen stays open.
				if (Utils.isNetWorking(getApplicationContext())) {
					try {
						dialog = Utils.showDialog(OrderThisItemActivity.this);
						String sessId = utils.get_shared_preferences(activity,
								MyConstants.SessionId);
						String sessionToken = utils.get_shared_preferences(
								activity, MyConstants.Sessiontoken);
						String customerId = SharedPreferencesHandler
								.getStringValues(activity, "customers_id");
						String webPage = null;
						if (justOrdered) {
							if (SharedPreferencesHandler.getStringValues(
									activity, "customers_id") != null
									&& !SharedPreferencesHandler
											.getStringValues(activity,
													"customers_id")
											.equalsIgnoreCase("")) {
								webPage = MyConstants.RESTORE_CART_ITEMS
										+ "customer_id=" + customerId;
							} else {
								webPage = MyConstants.RESTORE_CART_ITEMS
										+ "sessId=" + sessId + "&sessiontoken="
										+ sessionToken;
							}
						} else {
							if (SharedPreferencesHandler.getStringValues(
									activity, "customers_id") != null
									&& !SharedPreferencesHandler
											.getStringValues(activity,
													"customers_id")
											.equalsIgnoreCase("")) {
								webPage = MyConstants.RESTORE_CART_ITEMS
										+ "customer_id=" + customerId;
							} else {
								webPage = MyConstants.RESTORE_CART_ITEMS
										+ "sessId=" + sessId + "&sessiontoken="
										+ sessionToken;
							}

						}
						// The listener is this activity and the page id comes back with the reply;
						// the result arrives through onResponseRestApi or onError.
						QuadaRio post = new QuadaRio(webPage,
								OrderThisItemActivity.this, null,
								WS_RESTORE_CART_ITEMS, true);
						post.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Utils.printLog(
							"database",
							"No internet connection. Load from database.");
				}
			}
		});
	}

	/**
	 * Handles QuadaRio results on the main thread. The response comes from the response field
	 * set in onResponseRestApi, not from msg, so a second reply arriving before this runs replaces
	 * the first.
	 */
	Handler handler = new Handler() {
		// Handler() with no looper binds to the thread that creates it, which here is the main
		// thread building the activity, so cart parsing and navigation run on the main thread.
		@Override
		public void handleMessage(Message msg) {

			
			System.out.println("handle message");
			switch (msg.what) {
			case WS_RESTORE_CART_ITEMS:
				try {
					// The dialog is dismissed first, so it closes even when parsing fails below.
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						// On success the server's session id and token overwrite the stored ones,
						// and items_in_cart refreshes the counter shown on resume.
						if (error.equalsIgnoreCase("0")) {
							JSONObject dataObj = null;
							try {
								dataObj = obj.getJSONObject("data");
								sessId = dataObj.getString("sessId");
								sessiontoken = dataObj.optString("sessiontoken");

								utils.set_shared_preferences(
										OrderThisItemActivity.this,
										MyConstants.SessionId,
										dataObj.getString("sessId"));

								utils.set_shared_preferences(
										OrderThisItemActivity.this,
										MyConstants.Sessiontoken,
										dataObj.optString("sessiontoken"));

								// Apart from items_in_cart, these assignments go to the handler's
								// own fields, not to the activity's total_price, tax_rate or
								// cart_item_id.
								cart_quantity = dataObj
										.optString("cart_quantity");
								ChooseMenuActivity.items_in_cart = dataObj
										.optString("items_in_cart");
								total_price = dataObj
										.optString("total_price");
								total_tax = dataObj.optString("total_tax");

							} catch (Exception e1) {
								e1.printStackTrace();
								// A missing sessId leaves the switch here, so neither
								// AlsoPurchased nor finish runs and the screen stays open.
								break;
							}

							try {
								cart_products = dataObj
										.getJSONArray("cart_products");

								// Each cart line overwrites the same handler fields, so after the
								// loop they hold the last line's values.
								for (int i = 0; i < cart_products.length(); i++) {

									JSONObject cartObj = cart_products
											.getJSONObject(i);

									cart_item_id = cartObj
											.optString("cart_item_id");
									item_id = cartObj.optString("item_id");
									item = cartObj.optString("item");
									image = cartObj.optString("image");
									quantity = cartObj.optString("quantity");
									price = cartObj.optString("price");
									tax_rate = cartObj.optString("tax_rate");

									instructions = cartObj
											.optString("instructions");

									try {
										attributes = cartObj
												.optJSONArray("attributes");

									} catch (Exception e2) {
										e2.printStackTrace();
									}

									
									is_deal = cartObj
											.optString("is_deal");
									System.out.println("is deal"+is_deal);
									try {
										deal_products = cartObj
												.optJSONArray("deal_products");

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								

								// Navigation happens only after cart_products parsed:
								// AlsoPurchased when the product has related items, otherwise this
								// screen closes. A missing cart_products array is caught below and
								// nothing happens.
								if(showAlsoPurchased){
									showAlsoPurchasedAndsuggestedItems();
								}else {
									finish();	
								}
								

							} catch (Exception e1) {
								Log.e("Cart is empty", "CART IS EMPTY");
							}

						} else {
							Utils.getAlertDialog(OrderThisItemActivity.this,
									"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		
		private JSONArray cart_products;
		private String Message;
		private String sessiontoken;
		private String sessId;
		private String is_deal;
		private String cart_quantity;
		private String tax_rate;
		private String instructions;
		private JSONArray attributes;
		private JSONArray deal_products;
		private String total_price;
		private String total_tax;
		private String item;
		private String cart_item_id;
		private String item_id;
		private String image;
		private String quantity;
		private String price;
		private String error;
		private String code;
	};
	private String response;

	private void showAlsoPurchasedAndsuggestedItems() {

		// Opens the related-products screen for the same product_id and closes this one.
		Intent intent = new Intent(OrderThisItemActivity.this, AlsoPurchased.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("product_id", product_id);
		startActivity(intent);
		finish();
		
	}

	@Override
	public void onError(String error) {
		// Dismisses the restore dialog and shows a generic network toast; no navigation follows,
		// so the screen stays open.
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(OrderThisItemActivity.this,
				"Network error. Please try later.");
		
	}

	@Override
	public void onResponseRestApi(String response, int pageId) {
		// The response is stored in the field before the message is sent, so the handler finds it
		// when it runs; pageId becomes msg.what.
		this.response = response;
		try {
			
			Log.e("response", "r" + response);
			handler.sendEmptyMessage(pageId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Handles a tap on an attribute value, using cart-selected flags when showUpdate is true and
	 * selected flags otherwise. In a single-select group ("N") the tapped value toggles and every
	 * other value is cleared. Example: with A, B, C and B on, tapping C leaves only C on, and
	 * tapping C again leaves none. In a multi-select group only the tapped value toggles. The
	 * adapter is refreshed and the price recomputed afterwards.
	 */
	private void doChildProcessing(int groupPosition, int childPosition) {
	
		try {
			if (SpecialOfferActivity.from_where_call) {
				if (ChooseMenuActivity.attributesList.get(groupPosition)
						.getMultiselect().equalsIgnoreCase("N")) {
					for (int i = 0; i < ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList().size(); i++) {
						// Only the tapped position toggles; every other position in the group is
						// forced to "0" below.
						if (i == childPosition) {
							if (showUpdate) {
								if(ChooseMenuActivity.attributesList
										.get(groupPosition).getAttrvalueList()
										.get(i).getCartselected().equals("1")){
									
									ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(i).setCartselected("0");
									
									// The quantity row follows the tap, hidden on deselect and
									// shown when selecting a value of a quantitative group.
									// calculation may then change it again by its own
									// last-selected rule.
									relativeQty.setVisibility(View.GONE);
								
								}else {
									
									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setCartselected("1");
									

									if (ChooseMenuActivity.attributesList
											.get(groupPosition).getQuantitative()
											.equals("Y")) {

										relativeQty.setVisibility(View.VISIBLE);
									}
									
								}
							} else {
								if (ChooseMenuActivity.attributesList
										.get(groupPosition).getAttrvalueList()
										.get(i).getSelected().equals("1")) {

									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setSelected("0");
									
									relativeQty.setVisibility(View.GONE);

								} else {

									
									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setSelected("1");
									

									if (ChooseMenuActivity.attributesList
											.get(groupPosition).getQuantitative()
											.equals("Y")) {

										relativeQty.setVisibility(View.VISIBLE);
									}
								}

							}

							
						} else {
							if (showUpdate) {
								ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(i).setCartselected("0");
							
							} else {
								ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(i).setSelected("0");
							}

						}
					}

				} else {
					// In the special-offer flow, a multi-select tap only flips the flag and
					// reprices; it leaves the quantity row as it was.
					if (showUpdate) {
						if(ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(childPosition).getCartselected().equals("1")){
							
							ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList()
							.get(childPosition).setCartselected("0");

							calculation();
						
						}else {
							ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList()
							.get(childPosition).setCartselected("1");

							calculation();
						}
					} else {
						if (ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(childPosition).getSelected().equals("1")) {
							ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(childPosition).setSelected("0");

									calculation();
									

						} else {
							ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(childPosition).setSelected("1");

									calculation();
									
						}
					}

				}

				// Refreshes the list so the new flags show, then reprices once more for the
				// single-select case, which did not call calculation inside the loop.
				adapter.notifyDataSetChanged();


				calculation();
			
			} else {

				// The non-special path resets the static update flag and records the tapped child
				// in next_position before changing flags.
				update = false;
				next_position = childPosition;

				if (ChooseMenuActivity.attributesList.get(groupPosition)
						.getMultiselect().equalsIgnoreCase("N")) {
					for (int i = 0; i < ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList().size(); i++) {
						if (i == childPosition) {
							if (showUpdate) {
								if(ChooseMenuActivity.attributesList
										.get(groupPosition).getAttrvalueList()
										.get(i).getCartselected().equals("1")){
									
									ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(i).setCartselected("0");
									
									relativeQty.setVisibility(View.GONE);
								
								}else {
									Log.i("SELECT CHILD", "" + childPosition);
									
									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setCartselected("1");
									
									if (ChooseMenuActivity.attributesList
											.get(groupPosition).getQuantitative()
											.equals("Y")) {

										relativeQty.setVisibility(View.VISIBLE);
									}
									
								}
							} else {
								if (ChooseMenuActivity.attributesList
										.get(groupPosition).getAttrvalueList()
										.get(i).getSelected().equals("1")) {

									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setSelected("0");
									relativeQty.setVisibility(View.GONE);

								} else {

									Log.i("SELECT CHILD", "" + childPosition);
									ChooseMenuActivity.attributesList
											.get(groupPosition).getAttrvalueList()
											.get(i).setSelected("1");
									

									if (ChooseMenuActivity.attributesList
											.get(groupPosition).getQuantitative()
											.equals("Y")) {
										relativeQty.setVisibility(View.VISIBLE);
									}
								}

							}

							
						} else {
							if (showUpdate) {
								ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(i).setCartselected("0");
							
							} else {
								ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(i).setSelected("0");
							}

						}
					}

				} else {
					// Unlike the special-offer path, multi-select taps here also show or hide the
					// quantity row before repricing.
					if (showUpdate) {
						if(ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(childPosition).getCartselected().equals("1")){
							
							ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList()
							.get(childPosition).setCartselected("0");
							relativeQty.setVisibility(View.GONE);
							calculation();

						
						}else {
							ChooseMenuActivity.attributesList
							.get(groupPosition).getAttrvalueList()
							.get(childPosition).setCartselected("1");
							
							if (ChooseMenuActivity.attributesList
									.get(groupPosition).getQuantitative()
									.equals("Y")) {

								relativeQty.setVisibility(View.VISIBLE);
							}
							calculation();
						}
					} else {
						if (ChooseMenuActivity.attributesList
								.get(groupPosition).getAttrvalueList()
								.get(childPosition).getSelected().equals("1")) {
							ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(childPosition).setSelected("0");
							relativeQty.setVisibility(View.GONE);

							calculation();

						} else {
							ChooseMenuActivity.attributesList
									.get(groupPosition).getAttrvalueList()
									.get(childPosition).setSelected("1");
							
							if (ChooseMenuActivity.attributesList
									.get(groupPosition).getQuantitative()
									.equals("Y")) {
								relativeQty.setVisibility(View.VISIBLE);
							}
							calculation();
						}
					}

				}

				// The same refresh and final repricing as on the special-offer path.
				adapter.notifyDataSetChanged();

				calculation();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
