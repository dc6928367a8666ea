/*
 * Holds app-wide static values: preference key names with their default values, the ordering
 * service base address, the endpoint addresses built from it, and mutable statics for the chosen
 * coordinates, login state, customer details and billing address. Any code can read and reassign
 * the non-final fields, so they act as shared process-wide state with no locking. The endpoint
 * constants are joined from URL once, when the class is first initialized.
 */
package com.lornevex.constant;

public class MyConstants {
	
	public static final String CURRENCY_SYMBOL = "currency_symbol";
	public static final String CURRENCY_SYMBOL_VAL = "$";
	public static final String SELECTED_LOCATION = "location";
	public static final String SELECTED_LOCATION_VAL = "";
	/**
	 * Left at 0.0 until some caller assigns it; a primitive double cannot be null, so 0.0 is the
	 * only unset marker.
	 */
	public static double FinalLatitude;
	public static double Finallongitude;
	public static String PRIVACY_URL = "http://www.restaurant-site.example/page.php/privacy-policy/page/9"; 
	
	 public  static String URL = "https://ordering.example/services/";
	
	public static  String PREF_DEFAULT_VALUE = null;
	
	public static String ISLOGIN_STATUS = "";
	/**
	 * Each starts as an empty string, so code reading them before they are filled gets "" rather
	 * than null.
	 */
	public static String CustomerId = "",CustomerName = "",CustomerFirstName="",CustomerLastName="",CustomerEmail ="",CustomerPhone = "";
	
	public static String BillingStreet = "",BillingHouse = "",BillingState = "",BillingZip = "",BillingCity = ""; 
		
	public static String SessionId ="sessId",Sessiontoken="sessiontoken",Customer_Id="customer_id" ;
			
	public static String DEVICE_TOKEN ="device_token";
	public static String DEVICE_TOKEN_LAST ="device_token_last";
	/**
	 * Because these are static final and built from the non-final URL during class initialization,
	 * reassigning URL later does not change them. Endpoints ending in "?" are meant to have query
	 * parameters appended directly; the others are not.
	 */
	public static final String SYNCURL = URL+"get_sync_urls.php";
	public static final String RESTORE_CART_ITEMS = URL+"restore_cart_items.php?";
	public static final String REMOVE_FROM_CART= URL+"remove_cart_item.php?";
	public static final String PAYMENT_MODULES =URL+ "get_payment_modules.php";
	public static final String ORDER_CONFIRM =URL+"order_confirm.php";
	public static final String GET_ADDRESS_LIST =URL+"get_address_list.php?";
	public static final String ORDER_CC_INFO =URL+"get_cc_info.php?";
	public static final String REMOVE_CC_INFO =URL+"remove_cc_info.php?";
	public static final String ADD_TO_CART = URL+"add_item_to_cart.php?";
	public static final String UPDATE_ACCOUNT = URL+"account_edit.php?";
	public static final String DELETE_ADDRESS = URL+"delete_address.php";
	public static final String REDEEM_DISCOUNT = URL+"redeem_coupon.php?";
	public static final String RE_ORDER = URL+"re_order.php?";
	public static final String EDIT_ADDRESS = URL+"manage_address_book.php?";
          
}
