/*
 * Runs the cart and checkout screen: it loads the cart from the server, works out the shown totals
 * from item prices, tax rates, tip, server order totals and a coupon, and then takes the user
 * through pickup or delivery, a payment method, card details and an address before one
 * order-confirm request is sent. Each server call is a QuadaRio request tagged with a WS_ id.
 * Replies arrive in onResponseRestApi, which posts them to handler, and handler's switch on that
 * id parses the JSON and updates the views. Screen state is the visibility of a few overlapping
 * layouts (cart scroll view, card form, saved-card list, address form, address list), and onClick,
 * onKeyDown and onResume each test them in a fixed order to decide what to show next. Order fields
 * build up in the params map across the card form and the address form. Coupon, tip and saved-card
 * choices live in static fields, some of them public and some owned by AddTipActivity.
 */
package com.lornevex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.QuadaRio.QuadaRio;
import com.QuadaRio.QuadaRioListener;
import com.helper.SharedPreferencesHandler;
import com.lornevex.adapter.AddressAdapter;
import com.lornevex.adapter.CCAdapter;
import com.lornevex.adapter.CartAdapter;
import com.lornevex.constant.MyConstants;
import com.lornevex.model.AddressModel;
import com.lornevex.model.AttributeModel;
import com.lornevex.model.CCInfo;
import com.lornevex.model.CartItemModel;
import com.lornevex.model.CartModel;
import com.lornevex.model.OrderTotal;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.utils.CommonUtils;
import com.utils.EncryptionOwnMethod;
import com.utils.MonthYearPicker;
import com.utils.MyEditText;
import com.utils.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartActivity extends BaseActivity implements View.OnClickListener,
		QuadaRioListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Web service constants
	 */
	private static final int WS_RESTORE_CART_ITEMS = 101;
	/**
	 * Request ids. Each one is passed to a QuadaRio request and comes back as msg.what in handler,
	 * so every id needs its own case in handleMessage and must differ from the others. The value
	 * 1000, used as the what of the alert-button messages built with Message.obtain, is not among
	 * them and so falls through to the default case.
	 */
	private static final int WS_REMOVE_FROM_CART = 102;
	private static final int WS_PAYMENT_MODULES = 103;
	private static final int WS_ORDER_CONFIRM = 104;
	private static final int WS_GET_ADDRESS_LIST = 105;
	private static final int WS_ORDER_CC_INFO = 106;
	private static final int WS_REMOVE_CC_INFO = 107;
	private static final int WS_REDEEM_DISCOUNT = 1925;

	/**
	 * Holds the most recently created instance. The static methods use it as the Context for the
	 * currency symbol, and each onCreate overwrites it.
	 */
	private static MyCartActivity activity;
	/**
	 * Key passed to EncryptionOwnMethod both to encrypt card fields before they are sent and to
	 * decrypt saved cards in dismissList. Because it is public and static, code outside this class
	 * can set it.
	 */
	public static String SECRET_KEY = "";

	/**
	 * Front on screen widgets
	 */
	private TextView totalPrice, totalTax, grandTotal,
			tipClear, tip,special_coupon_text,special_coupon_discount;
	/**
	 * Public and static, so the tip total can be written without an instance. Both onCreate and
	 * the restore reply set its text.
	 */
	public static TextView totalTip;
	private TextView billing_address_same_as_shipping_address;
	private LinearLayout layoutBottom;
	/**
	 * Type of the chosen payment method, compared without regard to case with "cc" and "cash" to
	 * pick the checkout branch. It stays empty until an entry in the pay-with list is tapped.
	 */
	protected String typeSelected = "";
	private ListView lstMyCardList;
	/**
	 * Rebuilt on each successful restore. The trash case looks up products here by the row tag,
	 * and the field is set to null when the cart data cannot be parsed.
	 */
	private CartModel cart;
	private Dialog dialog, delivery_type_dialog;
	private String response;
	/**
	 * Subtotal from the server, kept as text and parsed each time it is used. The tip button only
	 * opens the tip screen when this parses to more than zero.
	 */
	private String total_price = "0.0";
	/**
	 * Running total kept as text. It is rebuilt from total_price, tax and tip on every restore and
	 * every tip clear, then adjusted by checkSuccessiveDiscounts. The coupon value is subtracted
	 * only for display and is never written back here.
	 */
	private String grand_total = "0.0";
	/**
	 * Order request map shared by the card form and the address form. p_make_payment_layout
	 * creates it with the card fields, and check_out_layout adds the address fields before
	 * sending. A delivery cash order creates the map only if none exists yet, so it reuses any map
	 * already here.
	 */
	private HashMap<String, String> params;
	/**
	 * Code of the chosen payment method, sent as payment_method. It is static so that the static
	 * dismissList can test it for the stripe_cc code.
	 */
	public static String CodSelected;
	/**
	 * Static list that the checkout and empty-cart buttons test for items. It is null until the
	 * first restore and is reset to an empty list when the cart reply cannot be parsed.
	 */
	public static ArrayList<CartItemModel> cartItems = null;
	/**
	 * Parallel lists filled from the payment-modules reply. The pay-with item click reads both at
	 * the position that was tapped.
	 */
	protected ArrayList<String> paymentTypes;
	protected ArrayList<String> paymentCode;
	private ImageView back_button, empty_cart;
	private LinearLayout past_address_layout,discount_wrapper;
	private ListView address_cc_listview;
	private ImageView close_address_listview;
	/**
	 * Server flag. After each restore, "1" shows the coupon entry and discount rows and any other
	 * value hides them.
	 */
	private String coupon_enabled = "0";
	private ScrollView scrollView1;
	private RelativeLayout billingAddressLayout;
	protected ArrayList<AddressModel> addressList;
	private LinearLayout nameLayout;
	private TextView billingAddress;
	private TextView changeAddress;
	private EditText firstname;
	private EditText lastname;
	private EditText streetAddress;
	private EditText city;
	private EditText state;
	private EditText postalCode;
	private EditText comment;
	private ToggleButton updateAddress;
	private CommonUtils utils = null;
	/**
	 * Holds either "billing" or "shipping" and is set by the two change-address links. onItemClick
	 * uses it to decide which set of fields a picked address fills.
	 */
	private String addressTypeToShow = "billing";
	private HashMap<String, String> nvp;
	private LinearLayout billingAddressSameAsShipping,
			check_out_layout, cancelLayout, cancel_layout,updateBillingAddress;
	private boolean comingFromPastOrder = false;
	/**
	 * Set to true in onCreate and cleared by the first address-list reply. While it is true,
	 * showAddressView fetches addresses and that reply pre-fills the billing form from the first
	 * address instead of opening the list.
	 */
	private boolean firstTimeComing = false;
	private ToggleButton billing_address_same_toggle, updateShippingAddress;
	private EditText s_city, s_postalCode;
	private EditText s_state;
	private TextView s_shippingAddress, s_changeAddress;
	private EditText s_streetAddress;
	private LinearLayout shipping_layout;
	private LinearLayout shipping_address_layout;
	private LinearLayout updateShippingAddressLayout;
	private Dialog proceed_dialog;
	private TextView dialogPickupText, dialogDeliveryText, dialogCancelText;
	private ListView dialogProceedPaymentMethodList;
	private TextView dialogProceedCancel;
	/**
	 * Sum of the tax on every cart line. It is reset to zero at the start of each restore reply so
	 * that repeated reloads do not add up.
	 */
	private Float taxVal = .0f;
	private ArrayList<String> paymentLabels;
	/**
	 * Set by the pickup or delivery choice and read by every checkout branch. The Cancel button of
	 * the delivery-charge dialog sets it back to false.
	 */
	private boolean deliveryRequested;
	/**
	 * Server minimum, compared with grand_total when delivery is tapped. It is parsed as a float
	 * only at that moment.
	 */
	private String minimum_order_total_for_delivery = "";
	/**
	 * Code that marks the delivery-charge entry among the server order totals. That entry supplies
	 * deliveryTitle and deliveryChargeValue and is skipped by checkSuccessiveDiscounts.
	 */
	private String order_total_delivery_charge ="";
	private ArrayList<OrderTotal> orderTotals;
	private String deliveryTitle = "";
	/**
	 * Stays empty when no order total carries the delivery-charge code. In that case tapping
	 * delivery skips the charge confirmation and fetches payment modules directly.
	 */
	private String deliveryChargeValue="";
	
	/**
	 * Binds the cart views and resets the static tip, coupon and saved-card state so a new cart
	 * screen starts from zero. It also prepares the two slide animations. The cart itself is
	 * loaded in onResume, which the lifecycle runs right after.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the window flags and requestWindowFeature come before setContentView, because
		// Android only accepts window features requested before the content is set.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_cart);
		utils = new CommonUtils(this);
		activity = this;
		firstTimeComing = true;
		// View finding by ids
		isSavedCard = "0";// 0 for not saved card 1 for saved card
		// With payment_profile_id empty, the card form starts out as a new card. dismissList sets
		// it again when a saved card is picked.
		payment_profile_id = "";
		empty_cart = findViewById(R.id.empty_cart);
		back_button = findViewById(R.id.back_button);
		scrollView1 = findViewById(R.id.scrollView1);
		lstMyCardList = findViewById(R.id.lstMyCardList);
		totalPrice = findViewById(R.id.totalPrice);
		totalTax = findViewById(R.id.totalTax);
		totalTip = findViewById(R.id.totalTip);
		grandTotal = findViewById(R.id.grandTotal);
		tipClear = findViewById(R.id.tipClear);
		special_coupon_text = findViewById(R.id.textView61);
		special_coupon_discount = findViewById(R.id.special_coupon_discount);
		scrollView1.setVisibility(View.VISIBLE);
		tipClear.setVisibility(View.INVISIBLE);
		tip = findViewById(R.id.tip);
		layoutBottom = findViewById(R.id.layout_bottom);
		discount_wrapper = findViewById(R.id.discount_wrapper);
		layoutBottom.setVisibility(View.VISIBLE);
		past_address_layout = findViewById(R.id.past_address_layout);
		address_cc_listview = findViewById(R.id.address_cc_listview);
		close_address_listview = findViewById(R.id.close_address_listview);
		billingAddressLayout = findViewById(R.id.billingAddressLayout);
		discount_wrapper.setVisibility(View.GONE);
		apply_coupon_code = findViewById(R.id.apply_coupon_code);
		enter_coupon = findViewById(R.id.enter_coupon);
		apply_clear_coupon = findViewById(R.id.apply_clear_coupon);
		discount = findViewById(R.id.discount);
		
//cc information layout
		layout_payment_information = findViewById(R.id.layout_payment_information);
// The saved-card list starts hidden. The bottomUp animation makes it visible when it begins and
// bottomDown hides it again when it ends.
p_cc_listview = findViewById(R.id.p_cc_listview_);
p_cc_listview.setVisibility(View.GONE);
p_scrollView1 = findViewById(R.id.p_scrollView1);
p_changeCard = findViewById(R.id.p_changeCard);

p_titleTopBar = findViewById(R.id.p_titletopbar);
p_titleTopBar.setSelected(true);
p_left_image_button = findViewById(R.id.p_left_image_button_);
p_right_image_button = findViewById(R.id.p_right_image_button_);

		// Tip and coupon values live in statics that outlive this activity, so they are cleared
		// here. Because text is "0.00" rather than "0", the display path still subtracts value,
		// and value is "0", so the total does not change.
		AddTipActivity.TotalTip = "0.00";
		AddTipActivity.TipPercentage = "0.00";
		title = "";
		text = "0.00";
		value = "0";
		totalTip.setText("0.00");

		// Listeners
		back_button.setOnClickListener(this);
		empty_cart.setOnClickListener(this);
		tip.setOnClickListener(this);
		tipClear.setOnClickListener(this);
		layoutBottom.setOnClickListener(this);
		apply_clear_coupon.setOnClickListener(this);

		// receiving previous activity data
		try {
			comingFromPastOrder = getIntent().getBooleanExtra(
					"comingFromPastOrder", false);
		} catch (Exception ve) {
			ve.printStackTrace();
		}

		// bottomUp slides the saved-card list in and bottomDown slides it out. The listeners below
		// handle the visibility, so callers only start the animation.
		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);

		bottomUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				p_cc_listview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		bottomDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Only this end callback clears isAnimationRunning. Every slide-down therefore sets
			// the flag first, and further slide-down requests are refused until this runs, for
			// example when back is pressed twice quickly.
			@Override
			public void onAnimationEnd(Animation animation) {
				p_cc_listview.setVisibility(View.GONE);
				findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
				isAnimationRunning = false;
			}
		});

		// A boolean resource can switch the tip feature off, in which case both tip rows are
		// removed from the layout.
		if(getResources().getBoolean(R.bool.tip_disabled)){
			findViewById(R.id.tip_wrapper).setVisibility(View.GONE);
			findViewById(R.id.tip_wrapper_left).setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads the cart from the server whenever the screen comes to the front. It is also called
	 * directly after a removal, a confirmed order or a coupon decision to refresh the totals. It
	 * returns early while the address form or the card form is showing, so coming back from the
	 * card scanner, the month picker or the privacy web view keeps what the user entered.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (billingAddressLayout.getVisibility() == View.VISIBLE) {
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (layout_payment_information.getVisibility() == View.VISIBLE) {
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (Utils.isNetWorking(getApplicationContext())) {
				try {
					dialog = Utils.showDialog(this);
					HashMap<String, String> nvp = new HashMap<String, String>();
					// A stored customer id marks a signed-in user. Otherwise the guest session id
					// and token are sent. The reply is handled under WS_RESTORE_CART_ITEMS.
					if(SharedPreferencesHandler.getStringValues(this, "customers_id") != null && !SharedPreferencesHandler.getStringValues(this, "customers_id").equalsIgnoreCase("")) {
						nvp.put("customer_id", utils.get_shared_preferences(MyCartActivity.this, MyConstants.Customer_Id));
					}else {
						nvp.put("sessId", utils.get_shared_preferences(MyCartActivity.this, MyConstants.SessionId));
						nvp.put("sessiontoken", utils.get_shared_preferences(MyCartActivity.this, MyConstants.Sessiontoken));
					}
					nvp.put("location_id", ChooseMenuActivity.locationId);
					QuadaRio post = new QuadaRio(
							MyConstants.RESTORE_CART_ITEMS, this, nvp,
							WS_RESTORE_CART_ITEMS, true);
					post.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Utils.show_Toast(this, "No internet connection.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// redeem discount
	private void redeemCoupon() {
		// Sends the trimmed coupon code together with the customer id. The WS_REDEEM_DISCOUNT
		// reply asks the user whether to apply the coupon. The caller has already reset title,
		// text and value, so a rejected code leaves no discount in place.
		if (Utils.isNetWorking(getApplicationContext())) {
			dialog = Utils.showDialog(this);
			HashMap<String, String> nvp = new HashMap<String, String>();
			nvp.put("customer_id", ""+ SharedPreferencesHandler.getStringValues(this, "customers_id"));
			nvp.put("discount_coupon_code", "" + enter_coupon.getText().toString().trim());

			QuadaRio rest = new QuadaRio(MyConstants.REDEEM_DISCOUNT,
					this, nvp, WS_REDEEM_DISCOUNT, true);
			rest.start();
		} else {
			Utils.getAlertDialog(this, "No internet connection.", new Handler())
					.show();
		}
	}

	/**
	 * Single click handler for the cart screen, the pickup/delivery dialog, the address form, the
	 * card form, and the rows of the cart and saved-card lists. Each case is keyed by view id, and
	 * many cases first check which overlay is visible before acting.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		// Cancel on the address form. A delivery cash order goes back to the cart; every other
		// combination goes back to the card form that led here.
		case R.id.cancel_layout:
			hideBillingAddressView();
			if (deliveryRequested && typeSelected.equalsIgnoreCase("CASH")) {
				scrollView1.setVisibility(View.VISIBLE);
			} else {
				layout_payment_information.setVisibility(View.VISIBLE);
			}
			break;
		// Checkout button. When the card form is hidden, a missing or empty cart stops here,
		// because a break inside the try still leaves the whole switch. Signed-in users then
		// choose pickup or delivery, and guests are asked to sign in.
		case R.id.layout_bottom:
			 try {
					if(layout_payment_information.getVisibility() == View.GONE){
				try {
					if(MyCartActivity.cartItems == null || MyCartActivity.cartItems.size() == 0){
						Utils.getAlertDialog(this, "Please add item(s) to cart first.", new Handler()).show();
						break;
					}
		        } catch (Exception e2) {
		        	e2.printStackTrace();
		        }
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if(SharedPreferencesHandler.getStringValues(this, "customers_id") != null &&
				!SharedPreferencesHandler.getStringValues(this, "customers_id").toString().trim().equalsIgnoreCase("")){
					showPaymentWayDialog();
				}else {
					showLoginDialog();
				}
		        } catch (Exception e1) {
		        	e1.printStackTrace();
		        }
			break;
		// Toolbar back, acting only while the card form is hidden. It closes the address form
		// first; otherwise it slides away the saved-card list, then closes the address list, and
		// with none of these showing it leaves the screen.
		case R.id.back_button:

			// back pressed also apply here
			if (layout_payment_information.getVisibility() == View.GONE) {
				if (billingAddressLayout.getVisibility() == View.VISIBLE) {
					billingAddressLayout.setVisibility(View.GONE);
					// When a card payment is in progress, leaving the address form returns to the
					// card form instead of the cart.
					if (typeSelected.equalsIgnoreCase("cc")) {
						layout_payment_information.setVisibility(View.VISIBLE);
					} else {
						scrollView1.setVisibility(View.VISIBLE);
						layoutBottom.setVisibility(View.VISIBLE);
					}
				}else {
					try {
						if(layout_payment_information.getVisibility() == View.VISIBLE){
							layout_payment_information.setVisibility(View.GONE);
							if (ccList.size() > 0) {
								if (typeSelected.equalsIgnoreCase("cc")) {
									setAdapterForCard(ccList);
								}else {
									p_cc_listview.setVisibility(View.GONE);
									p_left_image_button.setVisibility(View.GONE);
									findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
									p_right_image_button.setVisibility(View.GONE);
								}
							}else {
								scrollView1.setVisibility(View.VISIBLE);
								layoutBottom.setVisibility(View.VISIBLE);
								p_cc_listview.setVisibility(View.GONE);
								p_left_image_button.setVisibility(View.GONE);
								p_right_image_button.setVisibility(View.GONE);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					try {
						if(p_cc_listview.getVisibility() == View.VISIBLE) {
							if (!isAnimationRunning) {
								isAnimationRunning = true;
							p_cc_listview.startAnimation(bottomDown);
							p_left_image_button.setVisibility(View.GONE);
							p_right_image_button.setVisibility(View.GONE);
							scrollView1.setVisibility(View.VISIBLE);
							layoutBottom.setVisibility(View.VISIBLE);
							}
						}else {
							if (address_cc_listview.getVisibility() == View.VISIBLE) {
								past_address_layout.setVisibility(View.GONE);
								address_cc_listview.setVisibility(View.GONE);
								scrollView1.setVisibility(View.VISIBLE);
								layoutBottom.setVisibility(View.VISIBLE);
								billingAddressLayout.setVisibility(View.VISIBLE);
								} else {
								finish();
								overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
								}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
				}
			}
			
			break;
		// Emptying is ignored while the card form is up. When items are present it asks for
		// confirmation and then calls emptyCart with an empty id, which requests removal of every
		// line.
		case R.id.empty_cart:
			// show dialog to confirm before proceed
			if (layout_payment_information.getVisibility() == View.GONE) {
				try {
					if (cartItems != null && cartItems.size() > 0) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								this);
						alertDialog.setTitle("Message");
						alertDialog.setMessage("Are you sure you want to empty cart?");
						alertDialog.setCancelable(false);
						alertDialog.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										emptyCart("");
									}
								});
						alertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();

					} else {
						Utils.getAlertDialog(this,
								"Please add item(s) to cart first.",
								new Handler()).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Passes the subtotal to the tip screen as a float. A subtotal of zero or less shows the
		// add-items alert instead.
		case R.id.tip:
			if (Float.valueOf(total_price) > 0) {
				Intent in = new Intent(this, AddTipActivity.class);
				in.putExtra("total_price", Float.parseFloat(total_price));
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			} else {
				Utils.getAlertDialog(this,
						"Please add item(s) to cart first.", new Handler())
						.show();
			}
			break;
		// Removes the tip and recomputes the total without it. Example: subtotal 20.00 and tax
		// 1.70 give 21.70. A "-" order total of 2.00 in checkSuccessiveDiscounts makes it 19.70,
		// and an accepted coupon with value 5 is then subtracted only on screen, which shows
		// 14.70.
		case R.id.tipClear:
			tipClear.setVisibility(View.INVISIBLE);
			try {
				AddTipActivity.TotalTip = "0.00";
				AddTipActivity.TipPercentage = "0.00";
				totalTip.setText(Utils.getCurrentcySymbol(activity) + " 0.00");
				try {
					System.out.println("");
					if (Float.parseFloat(total_price) > 0) {
						System.out.println("");
					grand_total = ""
								+ (Float.parseFloat(total_price.replace(
										Utils.getCurrentcySymbol(activity), "")
										.trim()) + taxVal);
					}
					if (Float.parseFloat(AddTipActivity.TotalTip.replace(
							Utils.getCurrentcySymbol(activity), "").trim()) > 0) {
						System.out.println("");
					grand_total = ""
								+ (Float.parseFloat(grand_total) + Float
										.parseFloat(AddTipActivity.TotalTip
												.replace(Utils
														.getCurrentcySymbol(activity), "")
												.trim()));
					}
					try {
						checkSuccessiveDiscounts();
					} catch (Exception e) {
						e.printStackTrace();
					}
					grandTotal.setText(Utils.getCurrentcySymbol(activity)
							+ " "+ String.format("%.2f", Float.valueOf(grand_total)));
					System.out.println("");
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				} catch(Exception e1) {
					e1.printStackTrace();
				}
				discount.setText(Utils.getCurrentcySymbol(activity)
						+ " "+ text.replace(Utils.getCurrentcySymbol(activity), "").toString().trim());
				if (!(text.equalsIgnoreCase("0"))) {
					grandTotal.setText(Utils.getCurrentcySymbol(activity)
							+ " "+ String.format("%.2f",	Double.parseDouble(grand_total) - Double.parseDouble(value)));
				}
			} catch (Exception e) {
				System.out.println("");
			}
			break;
		// One button switches between Validate and Remove. Remove clears the stored coupon,
		// unlocks the code field and reloads the totals. Validate needs a non-blank code, resets
		// the coupon values and then asks the server.
		case R.id.apply_clear_coupon:
			if(apply_clear_coupon.getText().toString().trim().equals("Remove")){
				clearDiscount();
				apply_clear_coupon.setText("Validate");
				enter_coupon.setEnabled(true);
				onResume();
			}else {
				if (enter_coupon.getText().toString().trim()
						.equalsIgnoreCase("")) {
					Utils.getAlertDialog(this, "Please enter Coupon code.",
							new Handler()).show();
				} else {
					title = "";
					// text is set to the currency symbol plus 0.00, not to "0", so the display
					// still subtracts value. value stays "0" until the coupon is accepted.
					text = Utils.getCurrentcySymbol(getApplicationContext()) +" 0.00";
					value = "0";
					redeemCoupon();
				}
			}
			break;
		case R.id.close_address_listview:
			address_cc_listview.setVisibility(View.GONE);
			past_address_layout.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			billingAddressLayout.setVisibility(View.VISIBLE);
			break;
		// Both links fetch the customer's saved addresses. By the time these links can be tapped
		// the first reply has normally been handled, so this reply opens the list, and
		// addressTypeToShow tells onItemClick which fields to fill.
		case R.id.changeAddress:
			addressTypeToShow = "billing";
			System.out.println("type" + addressTypeToShow);
			getAddressList(addressTypeToShow);
			break;
		case R.id.s_changeAddress:
			addressTypeToShow = "shipping";
			System.out.println("type" + addressTypeToShow);
			getAddressList(addressTypeToShow);
			break;
		// Final submit from the address form. Three branches cover the delivery and payment
		// combinations that reach this form. Each validates its fields, adds the address fields to
		// params and sends ORDER_CONFIRM, whose reply is handled under WS_ORDER_CONFIRM. Pickup
		// with cash never gets here, because placeOrder sends that order directly.
		case R.id.check_out_layout:
			if (params == null) {
				params = new HashMap<String, String>();
			}
			if (deliveryRequested && typeSelected.equalsIgnoreCase("CASH")) {
				try {
					// The location's delivery zips are one comma-separated string, and an empty
					// string skips the check. A zip passes when it equals an entry (ignoring case)
					// or when any entry is blank. So "10001,10002" accepts 10002 and rejects
					// 10003, while "10001,,10002" accepts any zip. Entries are compared exactly as
					// split, without trimming.
					if (MainMenuActivity.mLocationList.get(ChooseMenuActivity.ParentPos).getLocationdeliveryZip().length() > 0) {
						String zipCodesArray[] = MainMenuActivity.mLocationList.get(ChooseMenuActivity.ParentPos).getLocationdeliveryZip().split(",");
						boolean checking = false;
						for (int i = 0; i < zipCodesArray.length; i++) {
							Log.e("zipCodesArray[i]=====", ""+ postalCode.getText().toString() + "=="+ zipCodesArray[i] + "=");
							if (postalCode.getText().toString().equalsIgnoreCase(zipCodesArray[i])
									|| zipCodesArray[i].toString().trim().equalsIgnoreCase("")
									|| zipCodesArray[i].toString().trim().equalsIgnoreCase(" ")) {
								checking = true;
							}
						}
						// On a miss the alert is shown and break leaves the switch, so nothing is
						// sent.
						if (!checking) {
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setTitle("Message");
							alertDialog.setMessage("We don't deliver in this region. Please enter correct zip.");
							alertDialog.setCancelable(true);
							alertDialog.setButton("OK",Message.obtain(handler, 1000));
							alertDialog.show();
							break;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (streetAddress.getText().toString().trim().equalsIgnoreCase("") || city.getText().toString().trim().equalsIgnoreCase("")|| state.getText().toString().trim().equalsIgnoreCase("")|| postalCode.getText().toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(this, "Please fill above fields",new Handler()).show();
				} else {
					// For delivery with cash the address form has no name fields, so only shipping
					// street, city, state and zip are sent. shipping_address_id is added only when
					// the update toggle is on and billId holds a picked or pre-filled address id.
					params.put("customer_id",	""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
					params.put("delivery", "");
					params.put("shipping_street","" + streetAddress.getText().toString().trim());
					params.put("shipping_city","" + city.getText().toString().trim());
					params.put("shipping_state","" + state.getText().toString().trim());
					params.put("shipping_zip","" + postalCode.getText().toString().trim());
					if(updateAddress.isChecked() && !billId.equalsIgnoreCase("")){
					params.put("shipping_address_id","" + billId);
					}
					params.put("comments", "" + comment.getText().toString().trim());
					params.put("shipping_zip","" + postalCode.getText().toString().trim());
					params.put("pos_location_id",ChooseMenuActivity.locationId);
					params.put("tips", AddTipActivity.TotalTip);
					params.put("payment_method", "" + CodSelected);
					// For a later order, properDate is split on spaces. The first token is sent as
					// future_date, and the second and third tokens, joined by a space, as
					// future_time. A date with fewer tokens throws inside this try, and the order
					// goes out without these fields.
					if (!MainMenuActivity.isNowClicked) {
						try {
							params.put("future_date", ChooseMenuActivity.properDate.split(" ")[0]);
							params.put("future_time", ""+ ChooseMenuActivity.properDate.split(" ")[1]+ " "+ ChooseMenuActivity.properDate.split(" ")[2]);
							params.put("is_future_time", "yes");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					dialog = Utils.showDialog(this);
					QuadaRio post = new QuadaRio(MyConstants.ORDER_CONFIRM,
							this, params, WS_ORDER_CONFIRM, true);
					post.start();
				}
			} else if (deliveryRequested == false&& typeSelected.equalsIgnoreCase("CC")) {
				if (firstname.getText().toString().trim().equalsIgnoreCase("")|| lastname.getText().toString().trim().equalsIgnoreCase("")|| streetAddress.getText().toString().trim().equalsIgnoreCase("")|| city.getText().toString().trim().equalsIgnoreCase("")|| state.getText().toString().trim().equalsIgnoreCase("")|| postalCode.getText().toString().trim().equalsIgnoreCase("")) {
					Utils.getAlertDialog(this, "Please fill above fields",new Handler()).show();
				} else {

					params.put("customer_id",""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
					params.put("delivery", "");
					if(updateAddress.isChecked()){
						params.put("billing_address_id","" + billId);
					}
					params.put("billing_fname", "" + firstname.getText().toString().trim());
					params.put("billing_lname", "" + lastname.getText().toString().trim());
					params.put("billing_street", ""+ streetAddress.getText().toString().trim());
					params.put("billing_city", "" + city.getText().toString().trim());
					params.put("billing_state", "" + state.getText().toString().trim());
					params.put("billing_zip", "" + postalCode.getText().toString().trim());
					params.put("comments", "" + comment.getText().toString().trim());
					params.put("payment_method", "" + CodSelected);
					params.put("pos_location_id", ChooseMenuActivity.locationId);
					params.put("tips", AddTipActivity.TotalTip);
					if (!MainMenuActivity.isNowClicked) {
						try {
							params.put("future_date", ChooseMenuActivity.properDate.split(" ")[0]);
							params.put("future_time", ""+ ChooseMenuActivity.properDate.split(" ")[1]+ " "+ ChooseMenuActivity.properDate.split(" ")[2]);
							params.put("is_future_time", "yes");
						} catch (Exception e1) {e1.printStackTrace();}
					}

					dialog = Utils.showDialog(this);
					QuadaRio post = new QuadaRio(MyConstants.ORDER_CONFIRM,
							this, params, WS_ORDER_CONFIRM, true);
					post.start();
				}
			} else if (deliveryRequested && typeSelected.equalsIgnoreCase("CC")) {
				params.put("payment_method", "" + CodSelected);
				if (billing_address_same_toggle.isChecked() == true) {
					
					if (checkFields() && validateRegionCode(postalCode)) {
						params.put("customer_id",""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
						params.put("delivery", "");
						if(updateAddress.isChecked()){
							params.put("billing_address_id","" + billId);
						}
						params.put("delivery_same_as_billing", "");
						params.put("billing_fname", ""+ firstname.getText().toString().trim());
						params.put("billing_lname", ""+ lastname.getText().toString().trim());
						params.put("billing_street", ""+ streetAddress.getText().toString().trim());
						params.put("billing_city", ""+ city.getText().toString().trim());
						params.put("billing_state", ""+ state.getText().toString().trim());
						params.put("billing_zip", ""+ postalCode.getText().toString().trim());
						params.put("comments", ""+ comment.getText().toString().trim());
						params.put("pos_location_id",ChooseMenuActivity.locationId);
						params.put("tips", AddTipActivity.TotalTip);
					} else {
						return;
					}
				} else {
					if (checkFields() && checkShippingFields() && validateRegionCode(s_postalCode)) {

						// All four branches send the same billing and shipping fields. They differ
						// only in which saved-address ids go with them: billing_address_id when
						// the billing update toggle is on, and shipping_address_id when the
						// shipping one is.
						if (updateAddress.isChecked() == true
								&& updateShippingAddress.isChecked() == false) {
							params.put("customer_id","" + SharedPreferencesHandler.getStringValues(this,"customers_id"));
							params.put("delivery", "");
							params.put("delivery_same_as_billing", "");
							params.put("delivery_same_as_shipping", "");
							params.put("billing_fname", ""+ firstname.getText().toString().trim());
							params.put("billing_lname", ""+ lastname.getText().toString().trim());
							params.put("billing_street", ""+ streetAddress.getText().toString().trim());
							params.put("billing_city", ""+ city.getText().toString().trim());
							params.put("billing_state", ""+ state.getText().toString().trim());
							params.put("billing_zip", ""+ postalCode.getText().toString().trim());
							params.put("shipping_street", ""+ s_streetAddress.getText().toString().trim());
							params.put("shipping_city", ""+ s_city.getText().toString().trim());
							params.put("shipping_state", ""+ s_state.getText().toString().trim());
							params.put("shipping_zip", ""+ s_postalCode.getText().toString().trim());
							params.put("comments", ""+ comment.getText().toString().trim());
							params.put("billing_address_id", "" + billId);
							params.put("pos_location_id",ChooseMenuActivity.locationId);
							params.put("tips", AddTipActivity.TotalTip);
						} else if (updateAddress.isChecked() == false&& updateShippingAddress.isChecked() == true) {

							params.put("customer_id","" + SharedPreferencesHandler.getStringValues(this,"customers_id"));
							params.put("delivery", "");
							params.put("delivery_same_as_billing", "");
							params.put("delivery_same_as_shipping", "");
							params.put("billing_fname", ""+ firstname.getText().toString().trim());
							params.put("billing_lname", ""+ lastname.getText().toString().trim());
							params.put("billing_street", ""+ streetAddress.getText().toString().trim());
							params.put("billing_city", ""+ city.getText().toString().trim());
							params.put("billing_state", ""+ state.getText().toString().trim());
							params.put("billing_zip", ""+ postalCode.getText().toString().trim());
							params.put("shipping_street", ""+ s_streetAddress.getText().toString().trim());
							params.put("shipping_city", ""+ s_city.getText().toString().trim());
							params.put("shipping_state", ""+ s_state.getText().toString().trim());
							params.put("shipping_zip", ""+ s_postalCode.getText().toString().trim());
							params.put("comments", ""+ comment.getText().toString().trim());
							params.put("shipping_address_id", "" + shipId);
							params.put("pos_location_id",ChooseMenuActivity.locationId);
							params.put("tips", AddTipActivity.TotalTip);
						} else if (updateAddress.isChecked() == true&& updateShippingAddress.isChecked() == true) {

							params.put("customer_id","" + SharedPreferencesHandler.getStringValues(this,"customers_id"));
							params.put("delivery", "");
							params.put("delivery_same_as_billing", "");
							params.put("delivery_same_as_shipping", "");
							params.put("billing_fname", ""+ firstname.getText().toString().trim());
							params.put("billing_lname", ""+ lastname.getText().toString().trim());
							params.put("billing_street", ""+ streetAddress.getText().toString().trim());
							params.put("billing_city", ""+ city.getText().toString().trim());
							params.put("billing_state", ""+ state.getText().toString().trim());
							params.put("billing_zip", ""+ postalCode.getText().toString().trim());
							params.put("shipping_street", ""+ s_streetAddress.getText().toString().trim());
							params.put("shipping_city", ""+ s_city.getText().toString().trim());
							params.put("shipping_state", ""+ s_state.getText().toString().trim());
							params.put("shipping_zip", ""+ s_postalCode.getText().toString().trim());
							params.put("comments", ""+ comment.getText().toString().trim());
							params.put("billing_address_id", "" + billId);
							params.put("shipping_address_id", "" + shipId);
							params.put("pos_location_id",ChooseMenuActivity.locationId);
							params.put("tips", AddTipActivity.TotalTip);
						} else {
							params.put("customer_id","" + SharedPreferencesHandler.getStringValues(this,"customers_id"));
							params.put("delivery", "");
							params.put("delivery_same_as_billing", "");
							params.put("delivery_same_as_shipping", "");
							params.put("billing_fname", ""+ firstname.getText().toString().trim());
							params.put("billing_lname", ""+ lastname.getText().toString().trim());
							params.put("billing_street", ""+ streetAddress.getText().toString().trim());
							params.put("billing_city", ""+ city.getText().toString().trim());
							params.put("billing_state", ""+ state.getText().toString().trim());
							params.put("billing_zip", ""+ postalCode.getText().toString().trim());
							params.put("shipping_street", ""+ s_streetAddress.getText().toString().trim());
							params.put("shipping_city", ""+ s_city.getText().toString().trim());
							params.put("shipping_state", ""+ s_state.getText().toString().trim());
							params.put("shipping_zip", ""+ s_postalCode.getText().toString().trim());
							params.put("comments", ""+ comment.getText().toString().trim());
							params.put("pos_location_id",ChooseMenuActivity.locationId);
							params.put("tips", AddTipActivity.TotalTip);
						}

					} else {
						return;
					}
				}
				if (!MainMenuActivity.isNowClicked) {
					try {
						params.put("future_date", ChooseMenuActivity.properDate.split(" ")[0]);
						params.put("future_time", ""+ ChooseMenuActivity.properDate.split(" ")[1]+ " "+ ChooseMenuActivity.properDate.split(" ")[2]);
						params.put("is_future_time", "yes");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				// Api call for cc
				dialog = Utils.showDialog(this);
				QuadaRio post = new QuadaRio(MyConstants.ORDER_CONFIRM,this, params, WS_ORDER_CONFIRM, true);
				post.start();
			}
			break;
			
		// Tap on a cart row, ignored while any overlay is on screen. Otherwise the row's tag and
		// content description are passed to OrderThisItemActivity as product_id and cart_item_id,
		// with comingFromMyCart set.
		case R.id.wrapper_layout:
			if(p_cc_listview.getVisibility() == View.VISIBLE
			|| layout_payment_information.getVisibility() == View.VISIBLE
			|| address_cc_listview.getVisibility() == View.VISIBLE
			|| billingAddressLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			try {
				SpecialOfferActivity.from_where_call = false;
		OrderThisItemActivity.justOrdered = false;
				Log.e("product_id", "product_id"+v.getTag());
				Log.e("v.getContent", "v.getContentDescription()"+v.getContentDescription());
				Intent intent1 = new Intent(this,OrderThisItemActivity.class);
				intent1.putExtra("comingFromMyCart", true);
				intent1.putExtra("product_id", (String) v.getTag());
				intent1.putExtra("cart_item_id", (String) v.getContentDescription());
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			} catch (Exception e) {e.printStackTrace();}

			return;
		// The row tag is the item's index among the cart products. A confirmed delete sends that
		// line's cart item id to emptyCart.
		case R.id.trash:
			try {
				final int index = (Integer) v.getTag();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Message");
				alertDialog.setMessage("Are you sure you want to delete this item?");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								emptyCart("" + cart.getProducts().get(index).getCart_item_id());
							}
						});
				alertDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Delete button in the saved-card list. Its tag is the card's index in ccList. After
		// confirmation the server is asked to remove that card, and a successful reply fetches the
		// list again.
		case R.id.p_trash:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Message");
			alertDialog.setMessage("Are you sure you want to delete this card information?");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							if(CodSelected.contains("")){
							removeCardInformation(""+ccList.get((Integer) v.getTag()).getPayment_profile_id());
							}else if(CodSelected.contains("stripe_cc")){
								removeCardInformation(""+ccList.get((Integer) v.getTag()).getPayment_profile_id());
							}else{
								removeCardInformation("" + ccList.get((Integer) v.getTag()).getCc_number());
							}
						}
					});
			alertDialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
			break;
		// The list footer and the right header button both start entry of a new card: the
		// saved-card list slides down and the card scanner opens. startScan also clears any
		// saved-card selection.
		case R.id.footerlayout:
			try {
				if (!isAnimationRunning) {
					isAnimationRunning = true;
					p_cc_listview.startAnimation(bottomDown);
					p_left_image_button.setVisibility(View.GONE);
					p_right_image_button.setVisibility(View.GONE);
					startScan("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Left header button closes the saved-card list and returns to the cart without choosing a
		// card.
		case R.id.p_left_image_button_:
			if (!isAnimationRunning) {
				isAnimationRunning = true;
				p_cc_listview.startAnimation(bottomDown);
				p_left_image_button.setVisibility(View.GONE);
				p_right_image_button.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
				layoutBottom.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.p_right_image_button_:
			try {
				if (!isAnimationRunning) {
					isAnimationRunning = true;
					p_cc_listview.startAnimation(bottomDown);
					p_left_image_button.setVisibility(View.GONE);
					p_right_image_button.setVisibility(View.GONE);
					startScan("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Pickup choice. It clears deliveryRequested and fetches payment modules, and the reply
		// opens the pay-with list.
		case R.id.pickup:
			delivery_type_dialog.dismiss();
			deliveryRequested = false;
			// show payment options
			dialog = Utils.showDialog(this);
			QuadaRio post = new QuadaRio(MyConstants.PAYMENT_MODULES, this, null,WS_PAYMENT_MODULES, false);
			post.start();
			break;

		// Delivery is allowed only when the current grand total, with the currency symbol removed,
		// reaches the minimum. For example, 24.70 against a minimum of 15 passes, and 12.00 shows
		// the minimum-amount alert.
		case R.id.delivery:
			if (Float.parseFloat(grand_total.replace(Utils.getCurrentcySymbol(activity), "").trim()) >= Float.parseFloat(minimum_order_total_for_delivery)) {
				delivery_type_dialog.dismiss();
				deliveryRequested = true;
				// show payment options
				if((!deliveryChargeValue.equalsIgnoreCase(""))&&(Float.parseFloat(deliveryChargeValue)>0)){
					// A positive delivery charge is shown first, along with the total it would
					// make; for example, 24.70 plus 3.00 shows 27.70. Proceed fetches payment
					// modules, and Cancel clears deliveryRequested again.
					new AlertDialog.Builder(MyCartActivity.this)
			        .setTitle("Attention!")
			        .setMessage(deliveryTitle+" "+Utils.getCurrentcySymbol(MyCartActivity.this)+" "+deliveryChargeValue+"\nTotal Amount: "+Utils.getCurrentcySymbol(MyCartActivity.this)+" "+String.format("%.2f", Float.parseFloat(grand_total) + Float.parseFloat(deliveryChargeValue)))
			        .setCancelable(false)
			        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
			    	
						@Override
							public void onClick(DialogInterface dialog,	int which) {
						MyCartActivity.this.dialog = Utils.showDialog(MyCartActivity.this);
						QuadaRio getm = new QuadaRio(MyConstants.PAYMENT_MODULES,MyCartActivity.this, null, WS_PAYMENT_MODULES, false);
						getm.start();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
				public void onClick(DialogInterface dialog,	int which) {
				dialog.dismiss();
				deliveryRequested = false;
			}
				})
				.show();
				}else{
					dialog = Utils.showDialog(this);
					QuadaRio get = new QuadaRio(MyConstants.PAYMENT_MODULES,this, null, WS_PAYMENT_MODULES, false);
					get.start();
				}
			} else {
				AlertDialog alertDialog1 = new AlertDialog.Builder(this)
						.create();
				alertDialog1.setTitle("Message");
				alertDialog1.setMessage("Minimum order amount for delivery is "+Utils.getCurrentcySymbol(activity)+ " "+minimum_order_total_for_delivery);
				alertDialog1.setCancelable(true);
				alertDialog1.setButton("OK",Message.obtain(handler, 1000));
				alertDialog1.show();
			}
			break;
		case R.id.cancel:
			delivery_type_dialog.dismiss();
			break;

		// Fetches the saved cards again; the reply slides the list up when there is at least one
		// card.
		case R.id.p_changeCard:
			getCCList("");
			break;
		case R.id.p_expiration_date:
			openPickerDialog();
			break;
		// Opens the privacy policy page from MyConstants.PRIVACY_URL in the in-app web view.
		case R.id.p_guidelines:
			Intent clickHere = new Intent(this, WebViewActivity.class);
			clickHere.putExtra("title", "Privacy Policy");
			clickHere.putExtra("url", MyConstants.PRIVACY_URL);
			startActivity(clickHere);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		// Card form submit. Once number, expiry and CVV are filled, the card fields are encrypted
		// with SECRET_KEY and put into a fresh params map according to the payment code, or a
		// picked saved card is referenced by its id. The form then closes and the address form
		// opens, where check_out_layout adds the address and sends the order.
		case R.id.p_make_payment_layout:
				params = new HashMap<String,String>();

				try {
					
					if(p_creditCardNumber.getText().toString().trim().equalsIgnoreCase("")){
						Utils.show_Toast(this, "Please fill Credit card number.");
					}else if(p_expirationDate.getText().toString().trim().equalsIgnoreCase("")){
						Utils.show_Toast(this, "Please fill Expiration date.");
					}else if(p_creditCardValidationNumber.getText().toString().trim().equalsIgnoreCase("")){
						Utils.show_Toast(this, "Please fill Validation number.");
					}else {

						String encryptedName = EncryptionOwnMethod.encrypt(SECRET_KEY, p_nameOnCard.getText().toString());
						String encryptedCardNumber = "";
						// A number shown as asterisks plus four digits came from a scan or a saved
						// card. In that case the full number kept in p_decryptedCardNumber is
						// encrypted instead of the masked text.
						if(p_creditCardNumber.getText().toString().contains("****")){
							encryptedCardNumber = EncryptionOwnMethod.encrypt(SECRET_KEY,p_decryptedCardNumber);
						}else {
							 encryptedCardNumber = EncryptionOwnMethod.encrypt(SECRET_KEY, p_creditCardNumber.getText().toString());
						}
						// The expiry text has the form MM/YYYY. The part before the slash is the
						// month, and characters 2 and 3 of the year part give its two-digit form,
						// so a year ending in 27 is sent as 27. Text without a slash throws, and
						// the outer catch ends the submit with the form still open.
						String encryptedExpirationMonth = EncryptionOwnMethod.encrypt(SECRET_KEY,p_expirationDate.getText().toString().split("/")[0]);
						String encryptedExpirationYear = EncryptionOwnMethod.encrypt(SECRET_KEY,p_expirationDate.getText().toString().split("/")[1].substring(2, 4));
						String encryptedCreditCardValidationNumber = EncryptionOwnMethod.encrypt(SECRET_KEY, p_creditCardValidationNumber.getText().toString().trim());

						boolean payment_profile_id_ADDED=false;
						
						if(CodSelected.contains("")){
							// A non-empty payment_profile_id means dismissList recorded a saved
							// card. Only its id is sent, with save_cc set to 0, and the typed card
							// fields are left out.
							if(!payment_profile_id.equalsIgnoreCase("")){
								payment_profile_id_ADDED=true;
								params.put("payment_profile_id", payment_profile_id);
								params.put("save_cc", "0");
							}
							if(!payment_profile_id_ADDED){
								if (p_saveCardDetails.isChecked()) {
									params.put("save_cc", "1");
								}else {
									params.put("save_cc", "0");
								}
								params.put("cc_owner", encryptedName.trim());
								params.put("cc_number_nh-dns", encryptedCardNumber.trim());
								params.put("cc_expires_month", encryptedExpirationMonth.trim());
								params.put("cc_expires_year", encryptedExpirationYear.trim());
								params.put("", encryptedCreditCardValidationNumber.trim());
							}
						}else if(CodSelected.contains("stripe_cc")){
												
							// For the stripe_cc code the save choice is always sent. A picked
							// saved card goes out as stripe_source_id with is_saved_card set to 1.
							if (p_saveCardDetails.isChecked()) {
								params.put("save_cc", "1");
							}else {
								params.put("save_cc", "0");
							}
							if(!payment_profile_id.equalsIgnoreCase("")){
								payment_profile_id_ADDED=true;
								params.put("stripe_source_id", payment_profile_id);
								params.put("is_saved_card", "1");
							}
							if(!payment_profile_id_ADDED){
								// A new card is built from the full number and from the month and
								// year parsed as integers, then validated locally. The first
								// failing part chooses the message, and break leaves the switch
								// with the card form still open.
								Card card = new Card(p_decryptedCardNumber, Integer.valueOf(p_expirationDate.getText().toString().split("/")[0]),
										Integer.valueOf(p_expirationDate.getText().toString().split("/")[1]),
										p_creditCardValidationNumber.getText().toString());
								
								boolean validation = card.validateCard();
								if (!validation) {
									if(!card.validateNumber()){
										Utils.getAlertDialog(this, "The card number that you entered is invalid", new Handler()).show();
									}else if(!card.validateExpiryDate()){
										Utils.getAlertDialog(this, "The expiration date that you entered is invalid", new Handler()).show();
									} else if(!card.validateCVC()){
										Utils.getAlertDialog(this, "The CVC code that you entered is invalid", new Handler()).show();
									} else {
										Utils.getAlertDialog(this, "The card details that you entered are invalid", new Handler()).show();
									}
									break;

								} else {
									
									// The Stripe library reports through this callback. The token
									// id is added to params only inside onSuccess, and an error is
									// shown in an alert.
									Stripe stripe = new Stripe();
									stripe.createToken(card,PUBLISHABLE_KEY_FOR_STRIPE,new TokenCallback() {
										@Override
										public void onSuccess(Token token) {
											Log.e("token", "token"+ token);
											params.put("stripe_source_token",token.getId());
										}

										@Override
										public void onError(Exception error) {
										Utils.getAlertDialog(MyCartActivity.this, ""+ error.getLocalizedMessage(), new Handler())
														.show();
										}
									});
								}
								params.put("is_saved_card", "0");
							}
						}else{
							// Any other payment code sends the encrypted owner, number, month,
							// two-digit year and CVV, together with the save choice.
							if (p_saveCardDetails.isChecked()) {
								params.put("save_cc", "1");
							}else {
								params.put("save_cc", "0");
							}
							params.put("cc_owner", encryptedName.trim());
							params.put("cc_number_nh-dns", encryptedCardNumber.trim());
							params.put("cc_expires_month", encryptedExpirationMonth.trim());
							params.put("cc_expires_year", encryptedExpirationYear.trim());
							params.put("", encryptedCreditCardValidationNumber.trim());
						}

						if (!MainMenuActivity.isNowClicked) {
							try {
								params.put("future_date", ChooseMenuActivity.properDate.split(" ")[0]);
								params.put("future_time", ""+ ChooseMenuActivity.properDate.split(" ")[1]+ ChooseMenuActivity.properDate.split(" ")[2]);
								params.put("is_future_time", "yes");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						layout_payment_information.setVisibility(View.GONE);///user entered/selected information and clicked on make payment -after that payment window gets closed
						
						// Each of the three combinations opens the same address form. Pickup with
						// cash never reaches the card form.
						if (deliveryRequested== false && typeSelected.equalsIgnoreCase("CC")) {
							showAddressView(deliveryRequested);
						}else if(deliveryRequested == true && typeSelected.equalsIgnoreCase("CASH")) {
							showAddressView(deliveryRequested);
						}else if(deliveryRequested == true && typeSelected.equalsIgnoreCase("CC")) {
							showAddressView(deliveryRequested);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
		// Leaving the card form returns to the saved-card list, sliding it up again, when there is
		// at least one saved card. Otherwise it returns to the cart.
		case R.id.p_cancel_layout:
			try {
				layout_payment_information.setVisibility(View.GONE);
				if (ccList.size() > 0) {
					findViewById(R.id.layout_cc_list).setVisibility(View.VISIBLE);
					p_cc_listview.startAnimation(bottomUp);
					p_left_image_button.setVisibility(View.VISIBLE);
					p_right_image_button.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
					p_left_image_button.setVisibility(View.GONE);
					p_right_image_button.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {	e.printStackTrace();}
			break;

		default:
			break;
		}
	}

	/**
	 * Applies every server order total except the delivery charge to grand_total: it adds when
	 * math is "+", subtracts otherwise, and rounds to two decimals after each step. Example: 24.70
	 * with a "-" total of 2.00 and then a "+" total of 1.50 becomes 22.70 and then 24.20. The
	 * label and amount views are overwritten by each applied total, so they end up showing the
	 * last one.
	 */
	private void checkSuccessiveDiscounts() {
		try {
			System.out.println(""+grand_total);
			// Both views are hidden first, so they stay hidden when no non-delivery total applies.
			special_coupon_text.setVisibility(View.GONE);
			special_coupon_discount.setVisibility(View.GONE);
			if(orderTotals!=null && orderTotals.size()>0){
				for(int i=0;i<orderTotals.size();i++){
					if(!order_total_delivery_charge.equalsIgnoreCase(orderTotals.get(i).getCode())){
					special_coupon_text.setVisibility(View.VISIBLE);
					special_coupon_discount.setVisibility(View.VISIBLE);
					if(orderTotals.get(i).getShort_title().equalsIgnoreCase("")){
						special_coupon_text.setText(orderTotals.get(i).getTitle());
					}else{
					special_coupon_text.setText(orderTotals.get(i).getShort_title());
					}
					special_coupon_discount.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" "+String.format("%.2f", Float.parseFloat(orderTotals.get(i).getValue())));
					if(orderTotals.get(i).getMath().equalsIgnoreCase("+")){
					grand_total = String.format("%.2f",Float.parseFloat(grand_total) + Float.parseFloat(orderTotals.get(i).getValue()));
					}else{
						grand_total = String.format("%.2f",Float.parseFloat(grand_total) - Float.parseFloat(orderTotals.get(i).getValue()));
					}
					}
				}
			}
			System.out.println(""+grand_total);
			} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Collects every empty shipping field into one alert; for example, an empty city and zip list
	 * "city" and "code". Only a length of zero counts as empty, so a field holding spaces passes.
	 * It returns false exactly when the alert was shown.
	 */
	private boolean checkShippingFields() {
		boolean valid = true;
		if (s_streetAddress.getText().toString().length() == 0
				|| s_city.getText().toString().length() == 0
				|| s_state.getText().toString().length() == 0
				|| s_postalCode.getText().toString().length() == 0) {
			String errorMessage = "please check the following :\n";
			if (s_streetAddress.getText().toString().length() == 0) {
				errorMessage = errorMessage + "Address \n";
			}
			
			if (s_city.getText().toString().length() == 0) {
				errorMessage = errorMessage + "city \n";
			}
			if (s_state.getText().toString().length() == 0) {
				errorMessage = errorMessage + "state \n";
			}
			if (s_postalCode.getText().toString().length() == 0) {
				errorMessage = errorMessage + "code \n";
			}

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Validation Error");
			alertDialog.setMessage("" + errorMessage);
			alertDialog.setCancelable(true);
			alertDialog.setButton("OK",
					Message.obtain(handler, 1000));
			alertDialog.show();
			valid = false;
		}
		return valid;
	}

	/**
	 * Same pattern as checkShippingFields for the billing form, which also requires the first and
	 * last name.
	 */
	private boolean checkFields() {
		boolean valid = true;
		if (streetAddress.getText().toString().length() == 0
				|| city.getText().toString().length() == 0
				|| state.getText().toString().length() == 0
				|| postalCode.getText().toString().length() == 0
				|| firstname.getText().toString().length() == 0
				|| lastname.getText().toString().length() == 0) {
			String errorMessage = "please check the following :\n";
			if (firstname.getText().toString().length() == 0) {
				errorMessage = errorMessage + "First Name \n";
			}
			if (lastname.getText().toString().length() == 0) {
				errorMessage = errorMessage + "Last Name \n";
			}
			if (streetAddress.getText().toString().length() == 0) {
				errorMessage = errorMessage + "Address \n";
			}
			if (city.getText().toString().length() == 0) {
				errorMessage = errorMessage + "city \n";
			}
			if (state.getText().toString().length() == 0) {
				errorMessage = errorMessage + "state \n";
			}
			if (postalCode.getText().toString().length() == 0) {
				errorMessage = errorMessage + "code \n";
			}

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Validation Error");
			alertDialog.setMessage("" + errorMessage);
			alertDialog.setCancelable(true);
			alertDialog.setButton("OK",
					Message.obtain(handler, 1000));
			alertDialog.show();
			valid = false;
		}
		return valid;
	}

	/**
	 * Same zip rule as the delivery cash branch of onClick, but applied even when the location has
	 * no zip list. An empty list splits into one blank entry, which accepts any zip. An exception,
	 * such as a missing location, returns false without an alert.
	 */
	private boolean validateRegionCode(EditText zip) {
		boolean valid = false;

		try {
		String zipCodesArray[] = MainMenuActivity.mLocationList.get(ChooseMenuActivity.ParentPos).getLocationdeliveryZip().split(",");
		boolean checking =false;
		for (int i = 0; i < zipCodesArray.length; i++) {
			Log.e("zipCodesArray[i]", zip.getText().toString()+"-"+zipCodesArray[i]+"-");
			if (zip.getText().toString().equalsIgnoreCase(zipCodesArray[i])||
					zipCodesArray[i].toString().trim().equalsIgnoreCase("")||zipCodesArray[i].toString().trim().equalsIgnoreCase(" ")) {
				 checking = true;
			}
		}
		if(!checking){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Message");
			alertDialog.setMessage("We don't deliver in this region. Please enter correct zip.");
			alertDialog.setCancelable(true);
			alertDialog.setButton("OK",Message.obtain(handler, 1000));
			alertDialog.show();
		}else{
			valid = true;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Shows the progress dialog and requests the customer's saved addresses. The
	 * WS_GET_ADDRESS_LIST reply either pre-fills the billing form or opens the address list,
	 * depending on firstTimeComing.
	 */
	private void getAddressList(String addressTypeToShow2) {
		dialog = Utils.showDialog(this);

		nvp = new HashMap<String, String>();
		nvp.put("customers_id",""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
		QuadaRio restPostAddress = new QuadaRio(MyConstants.GET_ADDRESS_LIST, this, nvp, WS_GET_ADDRESS_LIST, true);
		restPostAddress.start();
	}

	private void hideBillingAddressView() {
		billingAddressLayout.setVisibility(View.GONE);
		scrollView1.setVisibility(View.VISIBLE);
	}

	/**
	 * Yes opens the sign-in screen with comeBackAndMakePayment set; Cancel only closes the dialog.
	 */
	private void showLoginDialog() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set title
			alertDialogBuilder.setTitle("Attention");
			// set dialog message
			alertDialogBuilder.setMessage(getString(R.string.please_login_first))
					.setCancelable(false)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									try {
										Intent in = new Intent(
												MyCartActivity.this,
												SignInActivity.class);
										in.putExtra("comeBackAndMakePayment",
												true);
										startActivity(in);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pickup/delivery dialog is built once and reused, with this activity as the click
	 * listener for its three options. The delivery row is hidden when the selected location's
	 * delivery flag is not "available", and nothing here makes it visible again on later shows.
	 */
	private void showPaymentWayDialog() {
		if (delivery_type_dialog == null) {
			delivery_type_dialog = new Dialog(this);
			delivery_type_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			delivery_type_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.WHITE));
			delivery_type_dialog.setCancelable(false);
			delivery_type_dialog.setContentView(R.layout.delivery_dialog);

			dialogPickupText = delivery_type_dialog
					.findViewById(R.id.pickup);
			dialogDeliveryText = delivery_type_dialog
					.findViewById(R.id.delivery);
			dialogCancelText = delivery_type_dialog
					.findViewById(R.id.cancel);
			dialogPickupText.setOnClickListener(this);
			dialogDeliveryText.setOnClickListener(this);
			dialogCancelText.setOnClickListener(this);
		}
		if (!MainMenuActivity.mLocationList.get(ChooseMenuActivity.ParentPos).getLocationDelivery().equalsIgnoreCase("available")) {
			delivery_type_dialog.findViewById(R.id.delivery_view)
					.setVisibility(View.GONE);
		}
		delivery_type_dialog.show();
	}

	/**
	 * Removes one line when itemId is non-empty, or every line with del_all set to Y when it is
	 * empty. Guests are identified by session id and token, signed-in users by customer id. The
	 * reply is handled under WS_REMOVE_FROM_CART, which reloads the cart. Without a network only a
	 * toast is shown.
	 */
	private void emptyCart(String itemId) {
		if (Utils.isNetWorking(getApplicationContext())) {
			dialog = Utils.showDialog(this);
			HashMap<String, String> nvp = new HashMap<String, String>();
			if (utils.get_shared_preferences(this, MyConstants.Customer_Id).equalsIgnoreCase("")) {
				nvp.put("sessId", utils.get_shared_preferences(this, MyConstants.SessionId));
				nvp.put("sessiontoken", utils.get_shared_preferences(this, MyConstants.Sessiontoken));
				if (!itemId.equalsIgnoreCase("")) {
					nvp.put("cart_item_id", itemId);
				} else {
					nvp.put("del_all", "Y");
				}
			} else {

				nvp.put("customer_id", utils.get_shared_preferences(this, MyConstants.Customer_Id));
				if (!itemId.equalsIgnoreCase("")) {
					nvp.put("cart_item_id", itemId);
				} else {
					nvp.put("del_all", "Y");
				}
			}
			QuadaRio post = new QuadaRio(MyConstants.REMOVE_FROM_CART,
					this, nvp, WS_REMOVE_FROM_CART, true);
			post.start();
		} else {
			Utils.show_Toast(this, "No internet connection. Load from database.");
		}
	}

	/**
	 * Failure callback shared by every request. It only closes the progress dialog and shows a
	 * toast, so the screen stays as it was before the call.
	 */
	public void onError(String error) {
		Utils.dismissDialog(dialog);
		Log.e("error", "error" + error);
		Utils.show_Toast(this, "Network error. Please try later.");
	}

	/**
	 * Posts the raw reply to handler with the request id as what. Parsing and view updates
	 * therefore run on the thread that created handler, the one that built this activity, rather
	 * than on the thread delivering the reply.
	 */
	public void onResponseRestApi(String response, int pageId) {
		try {
			Log.e("response", "" + response);
			handler.sendMessage(handler.obtainMessage(pageId, response));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches each server reply by request id. Every case closes the progress dialog and reads
	 * status.error, status.code and status.text. error "0" counts as success; any other value
	 * shows status.text in an alert. The private fields below only hold values from the latest
	 * reply.
	 */
	Handler handler = new Handler() {

		private String Message;
		private String code;
		private String error;
		private String sessId;
		private String sessiontoken;
		private String cart_quantity;
		private String items_in_cart;
		private JSONArray cart_products;
		private JSONArray deal_products;
		private String cart_item_id;
		private String item_id;
		private String item;
		private String image;
		private String quantity_;
		private String price;
		private JSONArray attributes;
		private String instructions;
		private String is_deal;
		private String tax_rate;

		public void handleMessage(Message msg) {
			System.out.println("handle message");
			// Kept in the activity field; a null reply makes each case do nothing beyond closing
			// the dialog.
			response = (String) msg.obj;

			switch (msg.what) {
			// Rebuilds the cart screen from the reply: coupon flag, delivery minimum, Stripe key,
			// server order totals and cart lines. It then recomputes the totals and sets a new
			// list adapter.
			case WS_RESTORE_CART_ITEMS:
				try {
					taxVal = .0f;
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							JSONObject dataObj = obj.getJSONObject("data");
							sessId = dataObj.getString("sessId");
							sessiontoken = dataObj.optString("sessiontoken");
							cart_quantity = dataObj.optString("cart_quantity");
							items_in_cart = dataObj.optString("items_in_cart");
							total_price = dataObj.optString("total_price");
							try {
								coupon_enabled = dataObj.optString("coupon_enabled");
								if(coupon_enabled.equalsIgnoreCase("1")){
									apply_coupon_code.setVisibility(View.VISIBLE);
									discount_wrapper.setVisibility(View.VISIBLE);
								}else{
									apply_coupon_code.setVisibility(View.GONE);
									discount_wrapper.setVisibility(View.GONE);
								}
								minimum_order_total_for_delivery = dataObj.optString("minimum_order_total_for_delivery");
								JSONArray stripe_credentials = dataObj.optJSONArray("stripe_credentials");
								// The key is read from the first stripe_credentials entry. If the
								// array is missing, the exception is caught here, the previous key
								// stays, and the values set above are kept.
								PUBLISHABLE_KEY_FOR_STRIPE = stripe_credentials.getJSONObject(0).getString("pkey");
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
try {
	// Every entry is stored for checkSuccessiveDiscounts. The one whose code matches
	// order_total_delivery_charge also supplies the delivery title (the short title when present)
	// and the charge. Both are cleared first, so a cart without that entry shows no charge.
	order_total_delivery_charge = dataObj.optString("order_total_delivery_charge");
	JSONArray order_totals = dataObj.optJSONArray("order_totals");
	String code="",title = "",short_title = "",value = "", math = "";
	orderTotals = new ArrayList<OrderTotal>();
	deliveryTitle = "";
	deliveryChargeValue="";
	for (int i = 0; i <order_totals.length(); i++) {
		JSONObject order_total = order_totals.getJSONObject(i);
		code = order_total.optString("code");
		title = order_total.optString("title");
		short_title = order_total.optString("short_title");
		value = order_total.optString("value");
		math = order_total.optString("math");
		OrderTotal orderTotal = new OrderTotal(code, title, short_title, value, math);
		orderTotals.add(orderTotal);
		if(code.equalsIgnoreCase(order_total_delivery_charge)){
			if(short_title.equalsIgnoreCase("")){
				deliveryTitle = title;
			}else{
				deliveryTitle = short_title;
			}
			deliveryChargeValue=value;
		}
	}
	
} catch (Exception e) {
	e.printStackTrace();
}
							
							try {
								// Any exception in this block, including a reply with no
								// cart_products array, goes to the catch below. That catch treats
								// the cart as empty and resets the totals, the tip and the coupon
								// rows.
								cartItems = new ArrayList<CartItemModel>();
								cart_products = dataObj.getJSONArray("cart_products");
								cartItems = new ArrayList<CartItemModel>();
								for (int i = 0; i < cart_products.length(); i++) {
									JSONObject cartObj = cart_products.getJSONObject(i);
									cart_item_id = cartObj.optString("cart_item_id");
									item_id = cartObj.optString("item_id");
									item = cartObj.optString("item");
									image = cartObj.optString("image");
									quantity_ = cartObj.optString("quantity");
									price = cartObj.optString("price");
									tax_rate = cartObj.optString("tax_rate");
									try {
										// Line tax is the rate percent of price times quantity;
										// for example, rate 8.5, price 10.00 and quantity 2 add
										// 1.70. A line whose numbers fail to parse adds no tax but
										// is still listed.
										taxVal=taxVal+((Float.parseFloat(tax_rate)/100)*Float.parseFloat(price)*Float.parseFloat(quantity_));
										Log.e("price tax rate", ""+ taxVal);
									} catch (Exception e) {e.printStackTrace();}

									instructions = cartObj.optString("instructions");
									System.out.println("is deal" + is_deal);
									is_deal = cartObj.optString("is_deal");
									try {
										deal_products = cartObj.optJSONArray("deal_products");
									} catch (Exception e) {
										e.printStackTrace();
									}

									// A missing attributes array is caught here, leaving the
									// attribute list empty for that line.
									ArrayList<AttributeModel> attributeList = null;
									try {
										attributes = cartObj.optJSONArray("attributes");
										attributeList = new ArrayList<AttributeModel>();
										for (int j = 0; j < attributes.length(); j++) {
											JSONObject attrObj = attributes.getJSONObject(j);
											String attr_id = attrObj.optString("attr_id");
											String attr_name = attrObj.optString("attr_name");
											String value_id = attrObj.optString("value_id");
											String value_name = attrObj.optString("value_name");
											String quantity = attrObj.optString("quantity");
											AttributeModel model = new AttributeModel(attr_id, attr_name, value_id, value_name,quantity);
											attributeList.add(model);
										}
									} 
									catch (Exception e) {e.printStackTrace();}
									CartItemModel model = new CartItemModel(
											cart_item_id, item_id, item, image,
											quantity_, price,tax_rate, instructions, is_deal,attributeList, null);
									cartItems.add(model);
									
								}
								try {
									totalPrice.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" "+String.format("%.2f", Float.parseFloat(total_price)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							
								// tax total
								try {
									totalTax.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" "+String.format("%.2f", taxVal));
								} catch (Exception e) {
									totalTax.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" 0.00");
									e.printStackTrace();
								}
								try {
									totalTip.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" "+String.format("%.2f", Float.parseFloat(AddTipActivity.TotalTip)));
								} catch (Exception e) {
									totalTip.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" 0.00");
									System.out.println("");
									e.printStackTrace();
								}

								try {
									// The clear-tip button shows only when the displayed tip, with
									// the currency symbol removed, is above zero.
									if (Float.valueOf(totalTip.getText().toString().replace(Utils.getCurrentcySymbol(MyCartActivity.this), "")) > 0) {
										tipClear.setVisibility(View.VISIBLE);
									} else {
										tipClear.setVisibility(View.INVISIBLE);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								// The grand total is the subtotal, plus tax and tip when each is
								// above zero, then the server order totals. For example, 20.00 +
								// 1.70 tax + 3.00 tip gives 24.70. When the subtotal is not above
								// zero, grand_total keeps its earlier value as the starting point.
								try {
									System.out.println("");
									if (Float.parseFloat(total_price) > 0) {
										System.out.println("");
											grand_total = ""+ (Float.parseFloat(total_price.replace(Utils.getCurrentcySymbol(MyCartActivity.this),"").trim()));
									}
									if (taxVal > 0) {
										grand_total = ""+ (Float.parseFloat(grand_total)+ taxVal);
									}
									if (Float.parseFloat(AddTipActivity.TotalTip.replace(Utils.getCurrentcySymbol(MyCartActivity.this), "")
													.trim()) > 0) {
										System.out.println("");
									grand_total = ""+ (Float.parseFloat(grand_total) +Float.parseFloat(AddTipActivity.TotalTip.replace(Utils.getCurrentcySymbol(MyCartActivity.this),"").trim()));
									}
									try {
										checkSuccessiveDiscounts();
									} catch (Exception e) {
										e.printStackTrace();
									}
									grandTotal.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+ " "+ String.format("%.2f",Float.valueOf(grand_total)));
									System.out.println("");
									// The coupon text goes into the discount row. Unless text is
									// exactly "0", the coupon value is subtracted from the shown
									// total only; for example, 24.70 with value 5 shows 19.70.
									discount.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+" "+ text.replace(Utils.getCurrentcySymbol(MyCartActivity.this), "").toString().trim());
									if (!(text.equalsIgnoreCase("0"))) {
										grandTotal.setText(Utils.getCurrentcySymbol(MyCartActivity.this)+ " "+ String.format("%.2f",Double.parseDouble(grand_total) - Double.parseDouble(value)));
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}catch (Exception e) {
									e.printStackTrace();
								}
								// Shares the item count with ChooseMenuActivity. A count of "0"
								// hides the cart list.
								ChooseMenuActivity.items_in_cart = items_in_cart;
								if (items_in_cart.equalsIgnoreCase("0")) {
									lstMyCardList.setVisibility(View.GONE);
								} else {
									lstMyCardList.setVisibility(View.VISIBLE);
								}
								cart = new CartModel(cart_quantity,
										items_in_cart, total_price, ""+taxVal, cartItems);

								CartAdapter adapter = new CartAdapter(
										cartItems, MyCartActivity.this);
								lstMyCardList.setAdapter(adapter);
								Utils.setListViewHeightBasedOnChildren(lstMyCardList);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Empty-cart state: totals, tip and coupon are zeroed, and the
								// coupon rows and tip clear button are hidden.
								cart = null;
								cartItems = new ArrayList<CartItemModel>();
								lstMyCardList.setVisibility(View.GONE);
								totalTax.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
								totalTip.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
								totalPrice.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
								discount.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
								AddTipActivity.TipPercentage = "0.00";
								AddTipActivity.TotalTip = "0.00";
								grand_total = "0.00";
								grandTotal.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
								tipClear.setVisibility(View.GONE);
								apply_coupon_code.setVisibility(View.GONE);
								discount_wrapper.setVisibility(View.GONE);
								Log.e("Cart is empty", "CART IS EMPTY");
								e.printStackTrace();
							}
						} else {
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// On success the coupon values and the tip are reset and the discount row shows zero,
			// then onResume reloads the cart and recomputes the totals.
			case WS_REMOVE_FROM_CART:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							title = "";
							text = "0.00";
							value = "0";
							AddTipActivity.TotalTip = "0.00";
							totalTip.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
							discount.setText(Utils.getCurrentcySymbol(activity)+ " "+ String.format("%.2f",	Float.parseFloat(text.replace(Utils.getCurrentcySymbol(activity), "")
											.toString().trim())));
							onResume();
						} else {
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					Utils.getAlertDialog(MyCartActivity.this,getString(R.string.server_error_msg), new Handler()).show();
					e.printStackTrace();
				}
				break;
			// Builds parallel type, code and label lists. Only the types cc and cash get a label
			// ("Credit card", or the type itself). The pay-with click indexes the type and code
			// lists by the label position, so the lists line up only while every returned type is
			// one of those two.
			case WS_PAYMENT_MODULES:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							paymentTypes = new ArrayList<String>();
							paymentCode = new ArrayList<String>();
							paymentLabels = new ArrayList<String>();
							JSONArray dataArr = obj.getJSONArray("data");
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject objec = dataArr.getJSONObject(i);
								String type = objec.getString("type");
								String code = objec.getString("code");
								paymentTypes.add(type);
								paymentCode.add(code);
								if (type.equalsIgnoreCase("cc")) {
									paymentLabels.add("Credit card");
								}
								if (type.equalsIgnoreCase("cash")) {
									if (deliveryRequested) {
										paymentLabels.add("" + type);
									} else {
										paymentLabels.add("" + type);
									}
								}
							}
							showProceedDialog(paymentLabels);
						} else {
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					Utils.getAlertDialog(MyCartActivity.this,getString(R.string.server_error_msg), new Handler()).show();
					e.printStackTrace();
				}

				break;
			// On success the cart is reloaded and the success dialog is shown for each of the four
			// delivery and payment combinations. Its OK returns to the main menu and finishes this
			// screen.
			case WS_ORDER_CONFIRM:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							onResume();
							if(!deliveryRequested && typeSelected.equalsIgnoreCase("CC")){
								showCallDialog();
							}else if(deliveryRequested && typeSelected.equalsIgnoreCase("CC")){
								showCallDialog();
							}else if(deliveryRequested && typeSelected.equalsIgnoreCase("CASH")){
								showCallDialog();
							}else if(!deliveryRequested && typeSelected.equalsIgnoreCase("CASH")){
								showCallDialog();
							}

						} else {
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					Utils.getAlertDialog(MyCartActivity.this,getString(R.string.server_error_msg), new Handler()).show();
					e.printStackTrace();
				}

				break;

			// Builds addressList from the reply. The first reply after onCreate pre-fills the
			// billing form from the first address and records its id in billId. Later replies open
			// the address list instead. A failure status or an exception brings the billing form
			// back.
			case WS_GET_ADDRESS_LIST:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {

						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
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

								AddressModel model = new AddressModel(id, fname,lname, street, city, state, zip, is_billing);
								addressList.add(model);
							}

							if (firstTimeComing) {
								firstTimeComing = false;
								if (addressList != null	&& addressList.size() > 0) {
									billId = addressList.get(0).getId();
									firstname.setText(""+ addressList.get(0).getFname());
									lastname.setText(""+ addressList.get(0).getLname());
									streetAddress.setText(""+ addressList.get(0).getStreet());
									city.setText(""+ addressList.get(0).getCity());
									state.setText(""+ addressList.get(0).getState());
									postalCode.setText(""+ addressList.get(0).getZip());
								}
							} else {
								setAdapter(addressList);
							}
						} else {
							address_cc_listview.setVisibility(View.GONE);
							past_address_layout.setVisibility(View.GONE);
							layoutBottom.setVisibility(View.VISIBLE);
							billingAddressLayout.setVisibility(View.VISIBLE);
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}

					}
				} catch (Exception e) {
					address_cc_listview.setVisibility(View.GONE);
					past_address_layout.setVisibility(View.GONE);
					layoutBottom.setVisibility(View.VISIBLE);
					billingAddressLayout.setVisibility(View.VISIBLE);
					Utils.getAlertDialog(MyCartActivity.this,getString(R.string.server_error_msg), new Handler()).show();
					e.printStackTrace();
				}

				break;
				
			// A successful redeem shows the coupon title and text, with "$" swapped for the local
			// currency symbol. "Use coupon!" stores title, text and value, reloads the totals so
			// that value is subtracted, and locks the code field behind a Remove button. "Not now"
			// reloads without storing anything.
			case WS_REDEEM_DISCOUNT:
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						Message = statusObj.getString("text");

						if (error.equalsIgnoreCase("0")) {
							final JSONArray dataArr = obj.getJSONArray("data");
							final JSONObject objectData = dataArr.getJSONObject(0);
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									MyCartActivity.this);
							alertDialog.setTitle("Success");
							alertDialog.setMessage(""+ objectData.getString("title")
									+ "\n"+ objectData.getString("text").replace("$",Utils.getCurrentcySymbol(MyCartActivity.this))); 
							alertDialog.setCancelable(false);
							alertDialog.setPositiveButton("Use coupon!",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {

											try {
												title = objectData.getString("title");
												text = objectData.getString("text").replace("$", Utils.getCurrentcySymbol(MyCartActivity.this));
												value = objectData.getString("value");
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.dismiss();
											onResume();
											apply_clear_coupon.setText("Remove");
											enter_coupon.setEnabled(false);

										}
									});

							alertDialog.setNegativeButton("Not now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											onResume();
											apply_clear_coupon.setText("Validate");
											enter_coupon.setEnabled(true);
										}
									});
							alertDialog.show();
						} else {
							Utils.getAlertDialog(MyCartActivity.this,
									"" + Message, new Handler()).show();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					Utils.show_Toast(MyCartActivity.this, "Network error. Please try later.");
				}
				break;

			// Builds ccList from data.ccinfo. A non-empty list slides up for selection. An empty
			// list opens card entry, forcing manual entry when the device cannot read cards with
			// its camera. A parse failure also falls back to manual entry, and a failure status or
			// server error slides the list away.
			case WS_ORDER_CC_INFO:

				final JSONObject obj ;
				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						obj = new JSONObject(response);
						JSONObject statusObj = obj.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							try {
								ccList = new ArrayList<CCInfo>();
								JSONObject dataObj = obj.getJSONObject("data");
								JSONArray dataArr = dataObj.getJSONArray("ccinfo");
								
								for (int i = 0; i < dataArr.length(); i++) {

									JSONObject objec = dataArr.getJSONObject(i);

									final String payment_profile_id = objec.optString("payment_profile_id");
									String cc_type = objec.optString("cc_type");
									String cc_owner = objec.optString("cc_owner");
									String cc_number = objec.optString("cc_number");
									String cc_expires_month = objec.optString("cc_expires_month");
									String cc_expires_year = objec.optString("cc_expires_year");
									String cc_cvc = objec.optString("");

									CCInfo model = new CCInfo(cc_type,cc_owner, cc_number, cc_expires_month, cc_expires_year, cc_cvc,payment_profile_id);
									ccList.add(model);
								}

								// setAdapterForCard slides the list up, and a tap on a card is
								// expected to reach dismissList, which fills the card form.
								if (ccList.size() > 0) {
									setAdapterForCard(ccList);
								} else {
									if (!CardIOActivity.canReadCardWithCamera()) {
										if (p_cc_listview.getVisibility() == View.VISIBLE) {
											if (!isAnimationRunning) {
												isAnimationRunning = true;
												p_cc_listview.startAnimation(bottomDown);
												p_left_image_button.setVisibility(View.GONE);
												p_right_image_button.setVisibility(View.GONE);
											}
										}else if(layout_payment_information.getVisibility() == View.GONE) {

										}

										Toast.makeText(MyCartActivity.this, "No card information found right now. Please try again later.\nPlease enter details manually", Toast.LENGTH_SHORT).show();

										startScan("io.card.payment.noCamera");
									} else {
										Utils.show_Toast(MyCartActivity.this,	"No card information found right now. Please try again later.");
										try {
											startScan("");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								Utils.show_Toast(MyCartActivity.this,	"No card information found right now. Please try again later.");
								startScan("io.card.payment.noCamera");
								
								e.printStackTrace();
							}
						} else {
							if (!isAnimationRunning) {
								isAnimationRunning = true;
								p_cc_listview.startAnimation(bottomDown);
								p_left_image_button.setVisibility(View.GONE);
								p_right_image_button.setVisibility(View.GONE);
							}
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					if (!isAnimationRunning) {
						isAnimationRunning = true;
						p_cc_listview.startAnimation(bottomDown);
						p_left_image_button.setVisibility(View.GONE);
						p_right_image_button.setVisibility(View.GONE);
					}
					e.printStackTrace();
					Utils.getAlertDialog(MyCartActivity.this,getString(R.string.server_error_msg), new Handler()).show();
				}

				break;

			// After a successful removal the saved cards are fetched again, so the list reflects
			// the server. A failure slides the list away and shows the message.
			case WS_REMOVE_CC_INFO:

				try {
					Utils.dismissDialog(dialog);
					if (response != null) {
						JSONObject obj1 = new JSONObject(response);
						JSONObject statusObj = obj1.getJSONObject("status");
						error = statusObj.getString("error");
						code = statusObj.getString("code");
						Message = statusObj.getString("text");
						if (error.equalsIgnoreCase("0")) {
							getCCList("");
						} else {
							if (!isAnimationRunning) {
								isAnimationRunning = true;
								p_cc_listview.startAnimation(bottomDown);
								p_left_image_button.setVisibility(View.GONE);
								p_right_image_button.setVisibility(View.GONE);
							}
							Utils.getAlertDialog(MyCartActivity.this,"" + Message, new Handler()).show();
						}
					}
				} catch (Exception e) {
					if (!isAnimationRunning) {
						isAnimationRunning = true;
						p_cc_listview.startAnimation(bottomDown);
						p_left_image_button.setVisibility(View.GONE);
						p_right_image_button.setVisibility(View.GONE);
					}
					e.printStackTrace();
					Utils.getAlertDialog(MyCartActivity.this,
							getString(R.string.server_error_msg), new Handler())
							.show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Ids of the saved addresses last picked or pre-filled for shipping and billing. They are sent
	 * only when the matching update toggle is on.
	 */
	private String shipId="";
	private String billId="";
	/**
	 * Request code passed to startActivityForResult for card.io. onActivityResult does not compare
	 * it.
	 */
	private int MY_SCAN_REQUEST_CODE = 112;
	private static String PUBLISHABLE_KEY_FOR_STRIPE = "";
	/**
	 * Empty for a new card. dismissList sets it to the picked saved card's id and startScan clears
	 * it. When it is set, p_make_payment_layout sends the id instead of the card fields.
	 */
	private static String payment_profile_id = "";
	private static String isSavedCard = "0";
	private static ListView p_cc_listview;
	private static EditText p_creditCardNumber;
	public static TextView p_expirationDate;
	private static EditText p_creditCardValidationNumber;
	private TextView p_changeCard;
	private TextView p_titleTopBar;
	private LinearLayout p_makePaymentLayout;
	private LinearLayout p_cancelLayout;
	private static Animation bottomUp;
	private static Animation bottomDown;
	/**
	 * Guards each slide-down: set before bottomDown starts and cleared only in its end callback.
	 * The slide-up does not set it.
	 */
	private static boolean isAnimationRunning = false;
	/**
	 * The card form and card list views are static so the static dismissList can reach them. They
	 * point at the views of the latest instance that bound them.
	 */
	private static RelativeLayout layout_payment_information;
	private static ImageView p_left_image_button;
	private static ImageView p_right_image_button;
	/**
	 * Full card number from the scanner or a picked saved card, kept while the number field shows
	 * only its last four digits.
	 */
	private static String p_decryptedCardNumber= "";
	private ToggleButton p_saveCardDetails;
	private static EditText p_nameOnCard;
	private ScrollView p_scrollView1;

	/**
	 * Resets the coupon and tip statics and, when the views have been bound, their text. It is
	 * static so it runs without an instance reference, using the last created activity for the
	 * currency symbol.
	 */
	public static void clearTipNDiscount() {
		try {
			title = "";
			text = "0.00";
			value = "0";
			AddTipActivity.TotalTip = "0.00";
			AddTipActivity.TipPercentage = "0.00";
			if(totalTip!=null){
				totalTip.setText(Utils.getCurrentcySymbol(activity)+" 0.00");
				}
				if(discount!=null){
				discount.setText(Utils.getCurrentcySymbol(activity)+" "+text.replace(Utils.getCurrentcySymbol(activity), "").toString().trim());
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as clearTipNDiscount but leaves the tip alone. The Remove coupon button calls it before
	 * onResume reloads the totals.
	 */
	public static void clearDiscount() {
		try {
			title = "";
			text = "0.00";
			value = "0";
			if(discount!=null){
				discount.setText(Utils.getCurrentcySymbol(activity)+" "+text.replace(Utils.getCurrentcySymbol(activity), "").toString().trim());
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Binds the card form, which is reached only after a card payment method is chosen. It makes the
 * fields editable, attaches listeners to its buttons and then fetches saved cards. That reply
 * decides whether the saved-card list or card entry comes next.
 */
private void initPaymentInfo() {
	p_left_image_button.setVisibility(View.GONE);
	p_right_image_button.setVisibility(View.GONE);
	p_nameOnCard = findViewById(R.id.p_name_on_card);
	p_creditCardNumber = findViewById(R.id.p_credit_card_number);
	p_expirationDate = findViewById(R.id.p_expiration_date);
	p_creditCardValidationNumber = findViewById(R.id.p_credit_card_validation_number);
	p_guideline = findViewById(R.id.p_guidelines);
	p_saveCardDetails = findViewById(R.id.p_saveCardDetails);
	p_makePaymentLayout = findViewById(R.id.p_make_payment_layout);
	p_cancelLayout = findViewById(R.id.p_cancel_layout);
	p_nameOnCard.setEnabled(true);
	p_creditCardNumber.setEnabled(true);
	p_expirationDate.setEnabled(true);
	p_creditCardValidationNumber.setEnabled(true);
	p_expirationDate.setOnClickListener(this);
	p_changeCard.setOnClickListener(this);
	p_makePaymentLayout.setOnClickListener(this);
	p_cancelLayout.setOnClickListener(this);
	p_guideline.setOnClickListener(this);
	p_left_image_button.setOnClickListener(this);
	p_right_image_button.setOnClickListener(this);
	try {
		getCCList("");
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	private ArrayList<CCInfo> ccList = null;
	private TextView p_guideline;
	/**
	 * Coupon state. text is shown in the discount row, and value is subtracted from the shown
	 * total whenever text is not exactly "0". All three are reset each time the coupon is cleared.
	 */
	private static String title = "";
	private static String value="0";
	private static String text="";
	public static TextView discount;
	private TextView apply_clear_coupon;
	private MyEditText enter_coupon;
	private LinearLayout apply_coupon_code;

	// cc
	private void getCCList(String addressTypeToShow2) {
		// Requests the saved cards for this customer and location. The reply under
		// WS_ORDER_CC_INFO drives the next screen.
		try {
			dialog = Utils.showDialog(this);
			HashMap<String, String> nvp = new HashMap<String, String>();
			nvp.put("customers_id", ""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
			nvp.put("pos_location_id", ""+ ChooseMenuActivity.locationId);
			QuadaRio restPostAddress = new QuadaRio(MyConstants.ORDER_CC_INFO, this, nvp, WS_ORDER_CC_INFO, true);
			restPostAddress.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the pay-with list fresh each time. A tap stores the method's code and type. Pickup
	 * with cash then places the order at once, card payments open the card form, and delivery with
	 * cash goes straight to the address form. Without a network only a toast appears, and the
	 * dialog closes in every case.
	 */
	protected void showProceedDialog(ArrayList<String> paymentLabels) {
		proceed_dialog = new Dialog(this);
		proceed_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		proceed_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.WHITE));
		proceed_dialog.setCancelable(false);
		proceed_dialog.setContentView(R.layout.pay_with);

		dialogProceedCancel = proceed_dialog
				.findViewById(R.id.cancel);

		dialogProceedPaymentMethodList = proceed_dialog
				.findViewById(R.id.appointment_type_list);
		dialogProceedPaymentMethodList.setAdapter(new ArrayAdapter<String>(
				this, R.layout.simple_text, paymentLabels));
		dialogProceedPaymentMethodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						CodSelected = paymentCode.get(position);
						typeSelected = paymentTypes.get(position);
						System.out.println(deliveryRequested + "typeSelected"+ typeSelected);
						if (Utils.isNetWorking(getApplicationContext())) {
							if (deliveryRequested == false&& typeSelected.equalsIgnoreCase("CASH")) {
								placeOrder();
							} else if (deliveryRequested == false&& typeSelected.equalsIgnoreCase("CC")) {
								initPaymentInfo();
							} else if (deliveryRequested == true && typeSelected.equalsIgnoreCase("CASH")) {
								showAddressView(deliveryRequested);
							} else if (deliveryRequested == true && typeSelected.equalsIgnoreCase("CC")) {
								initPaymentInfo();
							}
						} else {
							Toast.makeText(getApplicationContext(),"Please check internet connection",	Toast.LENGTH_LONG).show();
						}
						proceed_dialog.dismiss();
					}
				});
		dialogProceedCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				proceed_dialog.dismiss();
			}
		});

		proceed_dialog.show();
	}

	/**
	 * Shows the address list in place of the billing form and the cart. If building the adapter
	 * fails, the billing form comes back.
	 */
	protected void setAdapter(ArrayList<AddressModel> addressList2) {
		try {
			AddressAdapter adapter = new AddressAdapter(addressList2, this);
			address_cc_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			address_cc_listview.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.GONE);
			past_address_layout.setVisibility(View.VISIBLE);
			billingAddressLayout.setVisibility(View.GONE);
			scrollView1.setVisibility(View.GONE);
		} catch (Exception e) {
			address_cc_listview.setVisibility(View.GONE);
			past_address_layout.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			billingAddressLayout.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	/**
	 * Opens the address form in place of the cart and binds its fields on every call. The first
	 * call fetches addresses to pre-fill billing; later calls pre-fill from the first cached
	 * address. Pickup with a card shows billing only, delivery with cash shows a shipping form
	 * without names, and delivery with a card shows billing plus a shipping section.
	 */
	protected void showAddressView(boolean deliveryRequest) {
		Log.e("deliveryRequest", "deliveryRequest"+deliveryRequest);
		close_address_listview.setOnClickListener(this);
		address_cc_listview.setOnItemClickListener(this);
		past_address_layout.setVisibility(View.GONE);
		address_cc_listview.setVisibility(View.GONE);
		layoutBottom.setVisibility(View.VISIBLE);
		billingAddressLayout.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
		cancelLayout = findViewById(R.id.cancel_layout);
		billingAddress = findViewById(R.id.billingAddress);
		changeAddress = findViewById(R.id.changeAddress);
		nameLayout = findViewById(R.id.name_layout);
		firstname = findViewById(R.id.firstname);
		lastname = findViewById(R.id.lastname);
		streetAddress = findViewById(R.id.streetAddress);
		city = findViewById(R.id.city);
		state = findViewById(R.id.state);
		postalCode = findViewById(R.id.postalCode);
		comment = findViewById(R.id.comment);
		updateBillingAddress = findViewById(R.id.updateBillingAddress);
		updateAddress = findViewById(R.id.updateAddress);
		check_out_layout = findViewById(R.id.check_out_layout);
		cancel_layout = findViewById(R.id.cancel_layout);
		updateAddress.setOnCheckedChangeListener(this);

		s_streetAddress = findViewById(R.id.s_streetAddress);
		s_city = findViewById(R.id.s_city);
		s_state = findViewById(R.id.s_state);
		s_postalCode = findViewById(R.id.s_postalCode);

	// Shipping fields are emptied on each open, so an address from an earlier attempt does not
	// carry over.
	s_streetAddress.setText("");
	s_city.setText("");
	s_state.setText("");
	s_postalCode.setText("");
		try {
				if(firstTimeComing){
					getAddressList(addressTypeToShow);
				}else{
					if(addressList!=null && addressList.size()>0){
						billId = addressList.get(0).getId();
						firstname.setText(""+addressList.get(0).getFname());
						lastname.setText(""+addressList.get(0).getLname());
						streetAddress.setText(""+addressList.get(0).getStreet());
						city.setText(""+addressList.get(0).getCity());
						state.setText(""+addressList.get(0).getState());
						postalCode.setText(""+addressList.get(0).getZip());
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		check_out_layout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		changeAddress.setOnClickListener(this);

		if (deliveryRequest == false) {
			if (typeSelected.equalsIgnoreCase("CASH")) {
				billingAddress.setText(getString(R.string.billing_address));
				nameLayout.setVisibility(View.VISIBLE);
				updateBillingAddress.setVisibility(View.VISIBLE);
				hideUnNecessary();
			} else {
				hideUnNecessary();
				updateBillingAddress.setVisibility(View.VISIBLE);
			}

		} else {
			if (typeSelected.equalsIgnoreCase("CASH")) {
				billingAddress.setText(getString(R.string.shipping_address));
				nameLayout.setVisibility(View.GONE);
				updateBillingAddress.setVisibility(View.GONE);
				hideUnNecessary();
			} else {
				showNecessary();
				billingAddress.setText(getString(R.string.billing_address));
				
				s_streetAddress.setText("");
				s_city.setText("");
				s_state.setText("");
				s_postalCode.setText("");
				billing_address_same_toggle = findViewById(R.id.toggleButton10);
				billing_address_same_as_shipping_address = findViewById(R.id.textView11);

				updateShippingAddress = findViewById(R.id.toggleButton1);

				updateShippingAddress.setOnCheckedChangeListener(this);
				billing_address_same_toggle.setOnCheckedChangeListener(this);

				// Setting the toggle false and then true leaves it checked and fires the listener
				// on each change. As a result onCheckedChanged always ends by hiding the shipping
				// section, even when the toggle was already checked.
				billing_address_same_toggle.setChecked(false);
				billing_address_same_toggle.setChecked(true);

			}
		}
	}

	/**
	 * Shows the billing-same toggle, the shipping section and both update toggles, and binds the
	 * shipping links to this activity's click handler.
	 */
	private void showNecessary() {
		billingAddressSameAsShipping = findViewById(R.id.billingAddressSameAsShipping);
		shipping_address_layout = findViewById(R.id.shipping_address_layout);
		s_shippingAddress = findViewById(R.id.s_shippingAddress);
		s_changeAddress = findViewById(R.id.s_changeAddress);
		s_shippingAddress.setOnClickListener(this);
		s_changeAddress.setOnClickListener(this);

		shipping_layout = findViewById(R.id.shipping_layout);
		updateShippingAddressLayout = findViewById(R.id.updateShippingAddress);

		billingAddressSameAsShipping.setVisibility(View.VISIBLE);
		shipping_address_layout.setVisibility(View.VISIBLE);
		shipping_layout.setVisibility(View.VISIBLE);
		updateShippingAddressLayout.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		updateBillingAddress.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the billing-same toggle, the shipping section and the shipping update toggle, for the
	 * combinations that need only one address.
	 */
	private void hideUnNecessary() {
		billingAddressSameAsShipping = findViewById(R.id.billingAddressSameAsShipping);
		shipping_address_layout = findViewById(R.id.shipping_address_layout);

		shipping_layout = findViewById(R.id.shipping_layout);
		updateShippingAddressLayout = findViewById(R.id.updateShippingAddress);

		billingAddressSameAsShipping.setVisibility(View.GONE);
		shipping_address_layout.setVisibility(View.GONE);
		shipping_layout.setVisibility(View.GONE);
		updateShippingAddressLayout.setVisibility(View.GONE);
	}

	/**
	 * Success dialog. OK returns to MainMenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
	 * the activities above it, and finishes this one.
	 */
	protected void showCallDialog() {
		final Dialog callDailog = new Dialog(this);
		callDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		callDailog.setContentView(R.layout.alert_view);
		TextView text = callDailog.findViewById(R.id.text);
		TextView ok = callDailog.findViewById(R.id.ok);
		text.setText(getString(R.string.order_places_successfully));

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDailog.dismiss();
				Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			}
		});
		callDailog.show();

	}

	protected void showCallDialogOld() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set title
			alertDialogBuilder.setTitle("Message");
			// set dialog message
			alertDialogBuilder
					.setMessage(getString(R.string.order_places_successfully)+ " " + ChooseMenuActivity.locationPhone)
					.setCancelable(false)
					.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pickup with cash skips the address form, so only customer, location, tip and payment method
	 * are sent, plus the future date and time when ordering for later.
	 */
	protected void placeOrder() {
		try {
			System.out.println("" + SharedPreferencesHandler.getStringValues(this, "customers_id"));
			System.out.println("" + ChooseMenuActivity.locationId);
			System.out.println("total tip" + AddTipActivity.TotalTip);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("customer_id",	""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
			params.put("delivery", "");
			params.put("pos_location_id", ChooseMenuActivity.locationId);
			params.put("tips", AddTipActivity.TotalTip);
			params.put("payment_method", ""+ CodSelected);
			if (!MainMenuActivity.isNowClicked) {
				try {
					params.put("future_date", ChooseMenuActivity.properDate.split(" ")[0]);
					params.put("future_time", ""+ ChooseMenuActivity.properDate.split(" ")[1]+ " "+ ChooseMenuActivity.properDate.split(" ")[2]);
					params.put("is_future_time", "yes");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog = Utils.showDialog(this);
			QuadaRio post = new QuadaRio(MyConstants.ORDER_CONFIRM, this, params, WS_ORDER_CONFIRM, true);
			post.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the billing-same toggle acts here: checked hides the shipping section and unchecked
	 * shows it. The update toggles also report here but fall through to default, and
	 * check_out_layout reads them with isChecked.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggleButton10:
			if (isChecked) {
				shipping_address_layout.setVisibility(View.GONE);
				shipping_layout.setVisibility(View.GONE);
				updateShippingAddressLayout.setVisibility(View.GONE);
			} else {
				shipping_address_layout.setVisibility(View.VISIBLE);
				shipping_layout.setVisibility(View.VISIBLE);
				updateShippingAddressLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Address list tap. It closes the list, then copies street, city, state and zip of the picked
	 * address into the shipping fields when the shipping link opened the list and the shipping
	 * section is showing. Otherwise it copies them into the billing fields. The matching id is
	 * recorded; names are not copied.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		address_cc_listview.setVisibility(View.GONE);
		past_address_layout.setVisibility(View.GONE);
		billingAddressLayout.setVisibility(View.VISIBLE);
		layoutBottom.setVisibility(View.VISIBLE);

		AddressModel selectedAddress = addressList.get(position);

		if (deliveryRequested) {
			if (addressTypeToShow.equals("shipping")&& shipping_layout.getVisibility() == View.VISIBLE) {

				shipId = selectedAddress.getId();
				s_streetAddress.setText("" + selectedAddress.getStreet());
				s_city.setText("" + selectedAddress.getCity());
				s_state.setText("" + selectedAddress.getState());
				s_postalCode.setText("" + selectedAddress.getZip());
			} else {
				billId = selectedAddress.getId();
				streetAddress.setText("" + selectedAddress.getStreet());
				city.setText("" + selectedAddress.getCity());
				state.setText("" + selectedAddress.getState());
				postalCode.setText("" + selectedAddress.getZip());
			}
		} else {
			billId = selectedAddress.getId();
			streetAddress.setText("" + selectedAddress.getStreet());
			city.setText("" + selectedAddress.getCity());
			state.setText("" + selectedAddress.getState());
			postalCode.setText("" + selectedAddress.getZip());
		}
		System.out.println("ship id" + shipId);
		System.out.println("bill id" + billId);
	}

	/**
	 * Shows the month-year picker fragment. p_expirationDate is public and static, so it can be
	 * written from outside this class.
	 */
	private void openPickerDialog() {
		DialogFragment newFragment = new MonthYearPicker();
		newFragment.show(getFragmentManager(), "MonthYearPicker");
	}

	/**
	 * The back key walks down the overlays in order: address form, card form, saved-card list,
	 * address list. Each early return skips super.onKeyDown. Only when none of them is showing
	 * does the screen finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (billingAddressLayout.getVisibility() == View.VISIBLE) {
				billingAddressLayout.setVisibility(View.GONE);
				if (typeSelected.equalsIgnoreCase("cc")) {
					// From the address form, card payments return to the card form and cash
					// payments return to the cart.
					layout_payment_information.setVisibility(View.VISIBLE);
				} else {
					scrollView1.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.VISIBLE);
				}
				return result;
			}

			try {
				if(layout_payment_information.getVisibility() == View.VISIBLE){
					layout_payment_information.setVisibility(View.GONE);
					if (ccList.size() > 0) {
						if (typeSelected.equalsIgnoreCase("cc")) {
							setAdapterForCard(ccList);
						}else {
							p_cc_listview.setVisibility(View.GONE);
							p_left_image_button.setVisibility(View.GONE);
							findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
							p_right_image_button.setVisibility(View.GONE);
						}
					}else {
						scrollView1.setVisibility(View.VISIBLE);
						layoutBottom.setVisibility(View.VISIBLE);
						p_cc_listview.setVisibility(View.GONE);
						p_left_image_button.setVisibility(View.GONE);
						p_right_image_button.setVisibility(View.GONE);
					}
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				if(p_cc_listview.getVisibility() == View.VISIBLE) {
					if (!isAnimationRunning) {
						isAnimationRunning = true;
					p_cc_listview.startAnimation(bottomDown);
					}
					p_left_image_button.setVisibility(View.GONE);
					p_right_image_button.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.VISIBLE);
					return result;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			if (address_cc_listview.getVisibility() == View.VISIBLE) {
				past_address_layout.setVisibility(View.GONE);
				address_cc_listview.setVisibility(View.GONE);
				scrollView1.setVisibility(View.VISIBLE);
				layoutBottom.setVisibility(View.VISIBLE);
				billingAddressLayout.setVisibility(View.VISIBLE);
				return result;
			}
			
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	/**
	 * Starts card.io entry for a new card. The saved-card selection is cleared and the fields are
	 * re-enabled. The noCamera mode string switches to manual entry. Expiry and CVV are required;
	 * postal code and cardholder name are not.
	 */
	public void startScan(String scanMode) {
		isSavedCard = "0";
		payment_profile_id = "";
		p_nameOnCard.setEnabled(true);
		p_creditCardNumber.setEnabled(true);
		p_expirationDate.setEnabled(true);
		p_creditCardValidationNumber.setEnabled(true);
		p_expirationDate.setOnClickListener(this);
		final Intent scanIntent = new Intent(this, CardIOActivity.class);

		if(scanMode.equalsIgnoreCase("io.card.payment.noCamera")){
			scanIntent.putExtra("io.card.payment.noCamera", true);
		}
		scanIntent.putExtra("io.card.payment.requireExpiry", true);
		scanIntent.putExtra("io.card.payment.requireCVV", true);
		scanIntent.putExtra("io.card.payment.requirePostalCode", false);
		scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly",
				false);
		scanIntent.putExtra("io.card.payment.requireCardholderName", false);
		
		scanIntent.putExtra("io.card.payment.suppressManual", false);
		scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);
		scanIntent.putExtra("io.card.payment.hideLogo", true);
		scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);

		startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}

	/**
	 * Handles the card.io result. With a scan result, the card form opens with the number masked
	 * to its last four digits, the expiry as month and year, and the CVV. Otherwise the form
	 * closes, the saved-card list or the cart returns, and the fields are emptied.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String resultStr;
		if (data != null && data.hasExtra("io.card.payment.scanResult")) {
			layout_payment_information.setVisibility(View.VISIBLE);
				final CreditCard scanResult = data
				.getParcelableExtra("io.card.payment.scanResult");
		resultStr = "Card Number: " + scanResult.getRedactedCardNumber()
				+ "\n";
		
		p_decryptedCardNumber = scanResult.getFormattedCardNumber().replace(" ", "");
		p_creditCardNumber.setText("************"+ p_decryptedCardNumber.substring(p_decryptedCardNumber.length() - 4,p_decryptedCardNumber.length()));

		if (scanResult.isExpiryValid()) {
			// Months below 10 get a leading zero (7 becomes 07), so p_make_payment_layout finds a
			// two-digit month before the slash.
			if (scanResult.expiryMonth < 10) {
				resultStr += "Expiration Date: 0" + scanResult.expiryMonth
						+ "/" + scanResult.expiryYear + "\n";
				p_expirationDate.setText("0" + scanResult.expiryMonth+ "/" + scanResult.expiryYear);
				
			} else {
				resultStr += "Expiration Date: " + scanResult.expiryMonth
						+ "/" + scanResult.expiryYear + "\n";
				p_expirationDate.setText(scanResult.expiryMonth+ "/" + scanResult.expiryYear);
			}
			
		}

		if (scanResult.cvv != null) {
			resultStr += "" + scanResult.cvv.length() + " digits.\n";
			p_creditCardValidationNumber.setText(scanResult.cvv);
		}

		if (scanResult.postalCode != null) {
			resultStr += "Postal Code: " + scanResult.postalCode + "\n";
		}

		if (scanResult.cardholderName != null) {
			resultStr += "Cardholder Name : " + scanResult.cardholderName
					+ "\n";
		}

		} else {
			layout_payment_information.setVisibility(View.GONE);
			try {
				if (ccList.size() > 0) {
					findViewById(R.id.layout_cc_list).setVisibility(View.VISIBLE);
					p_cc_listview.startAnimation(bottomUp);
					p_left_image_button.setVisibility(View.VISIBLE);
					p_right_image_button.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
					p_left_image_button.setVisibility(View.GONE);
					p_right_image_button.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			p_nameOnCard.setText("");
			p_creditCardNumber.setText("");
			p_expirationDate.setText("");
			p_creditCardValidationNumber.setText("");
		}

		// After either outcome, number, expiry and CVV are locked and the expiry tap does nothing.
		// Only the name stays editable.
		p_nameOnCard.setEnabled(true);
		p_creditCardNumber.setEnabled(false);
		p_expirationDate.setEnabled(false);
		p_creditCardValidationNumber.setEnabled(false);
		p_expirationDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Sets the saved-card adapter and slides the list up with both header buttons showing. If that
	 * fails, the list and buttons are hidden.
	 */
	protected void setAdapterForCard(ArrayList<CCInfo> cards) {
		try {
			CCAdapter adapter = new CCAdapter(cards, this);

			p_cc_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			p_left_image_button.setVisibility(View.VISIBLE);
			p_right_image_button.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_cc_list).setVisibility(View.VISIBLE);
			p_cc_listview.startAnimation(bottomUp);
		} catch (Exception e) {
			p_left_image_button.setVisibility(View.GONE);
			findViewById(R.id.layout_cc_list).setVisibility(View.GONE);
			if (!isAnimationRunning) {
				isAnimationRunning = true;
				p_cc_listview.startAnimation(bottomDown);
			}
			p_right_image_button.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to remove one saved card, sending the id under a key chosen from the payment
	 * code; remove_all is sent empty. The reply under WS_REMOVE_CC_INFO fetches the list again.
	 */
	protected void removeCardInformation(String id) {
		dialog = Utils.showDialog(this);
		HashMap<String, String> nvp = new HashMap<String, String>();
		nvp.put("customers_id", ""+ SharedPreferencesHandler.getStringValues(this,"customers_id"));
		nvp.put("pos_location_id", ChooseMenuActivity.locationId);
		nvp.put("remove_all", "");
		if(CodSelected.contains("")){
			nvp.put("payment_profile_id", "" + id);	
		}else if(CodSelected.contains("stripe_cc")){
			nvp.put("stripe_source_id", "" + id);
		}else{
			nvp.put("cc_number", "" + id);
		}

		QuadaRio restPostAddress = new QuadaRio(
				MyConstants.REMOVE_CC_INFO, this, nvp, WS_REMOVE_CC_INFO, true);
		restPostAddress.start();
	}

	/**
	 * Handles a card picked from the saved-card list. It slides the list down, opens the card form
	 * and fills it. For stripe_cc the stored values are used as they are; otherwise each value is
	 * decrypted with SECRET_KEY. payment_profile_id is then set so the submit sends the saved card
	 * by id.
	 */
	public static void dismissList(CCInfo selectedCard) {
		layout_payment_information.setVisibility(View.VISIBLE);
		
		if (!isAnimationRunning) {
			isAnimationRunning = true;
		p_cc_listview.startAnimation(bottomDown);
		}
		p_left_image_button.setVisibility(View.VISIBLE);
		p_right_image_button.setVisibility(View.VISIBLE);
		if(CodSelected.contains("stripe_cc")){
			String decryptedName = selectedCard.getCc_owner();
			p_decryptedCardNumber = selectedCard.getCc_number();
			String decryptedExpirationMonth = selectedCard.getCc_expires_month();
			String decryptedExpirationYear = selectedCard.getCc_expires_year();
			String decryptedCreditCardValidationNumber = selectedCard.getCc_cvc();

			p_nameOnCard.setText(decryptedName);
			p_creditCardNumber.setText("************"+p_decryptedCardNumber.substring(p_decryptedCardNumber.length() - 4, p_decryptedCardNumber.length()));
			// A two-digit year yy is shown as month/20yy, and a four-digit year as month/year.
			// With no month, only the year is shown.
			if (decryptedExpirationYear.length() == 2) {
				if (decryptedExpirationMonth.toString().length() == 0) {
					p_expirationDate.setText("" + decryptedExpirationYear);
				} else {
					p_expirationDate.setText(""+ decryptedExpirationMonth + "/20"+ decryptedExpirationYear);
				}
			} else {
				if (decryptedExpirationMonth.toString().length() == 0) {
					p_expirationDate.setText("" + decryptedExpirationYear);
				} else {
					p_expirationDate.setText(""+ decryptedExpirationMonth + "/"+ decryptedExpirationYear);
				}
				 
			}

			if (decryptedCreditCardValidationNumber.toString().length() == 0) {
				p_creditCardValidationNumber.setText("XXX");
			} else {
				p_creditCardValidationNumber.setText(""+ decryptedCreditCardValidationNumber);
			}
			
			payment_profile_id=selectedCard.getPayment_profile_id();
			isSavedCard="1";
			Log.e("payment_profile_id", "payment_profile_id"+payment_profile_id);
			
		}else{
			String decryptedName = EncryptionOwnMethod.decrypt(SECRET_KEY, selectedCard.getCc_owner());
			p_decryptedCardNumber = EncryptionOwnMethod.decrypt(SECRET_KEY, selectedCard.getCc_number());
			String decryptedExpirationMonth = EncryptionOwnMethod.decrypt(
					SECRET_KEY, selectedCard.getCc_expires_month());
			String decryptedExpirationYear = EncryptionOwnMethod.decrypt(
					SECRET_KEY, selectedCard.getCc_expires_year());
			String decryptedCreditCardValidationNumber = EncryptionOwnMethod
					.decrypt(SECRET_KEY, selectedCard.getCc_cvc());
			p_nameOnCard.setText(decryptedName);
			p_creditCardNumber.setText("************"
					+ p_decryptedCardNumber.substring(p_decryptedCardNumber.length() - 4,
							p_decryptedCardNumber.length()));
			if (decryptedExpirationYear.length() == 2) {
				if (decryptedExpirationMonth.toString().length() == 0) {
					p_expirationDate.setText("" + decryptedExpirationYear);
				} else {
					p_expirationDate.setText(""	+ decryptedExpirationMonth + "/20"	+ decryptedExpirationYear);
				}
			} else {
				if (decryptedExpirationMonth.toString().length() == 0) {
					p_expirationDate.setText("" + decryptedExpirationYear);
				} else {
					p_expirationDate.setText(""	+ decryptedExpirationMonth + "/"+ decryptedExpirationYear);
				}
				 
			}

			if (decryptedCreditCardValidationNumber.toString().length() == 0) {
				p_creditCardValidationNumber.setText("XXX");
			} else {
				p_creditCardValidationNumber.setText(""+ decryptedCreditCardValidationNumber);
			}
			
			payment_profile_id=selectedCard.getPayment_profile_id();
			isSavedCard="1";
			Log.e("payment_profile_id", "payment_profile_id"+payment_profile_id);
		}
		
		// Only the name stays editable. The number, expiry and CVC come from the saved card, and
		// the expiry tap is replaced by a no-op so the picker cannot change it.
		p_nameOnCard.setEnabled(true);
		p_creditCardNumber.setEnabled(false);
		p_expirationDate.setEnabled(false);
		p_creditCardValidationNumber.setEnabled(false);
		p_expirationDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
	}
}
