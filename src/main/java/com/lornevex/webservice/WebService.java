/*
 * Builds GET-style paths for the server's PHP endpoints and fetches them through HttpsPost on the
 * calling thread. Product and cart calls come in two forms: one keyed by customer_id, the other by
 * sessId and sessiontoken. Each value is URL-encoded by enc, and every result passes through call.
 */
package com.lornevex.webservice;

import android.content.Context;

import com.evnodor.HttpsPost;
import com.lornevex.constant.MyConstants;
import com.utils.CommonUtils;

import java.net.URLEncoder;

/** Synchronous server calls for background threads: each returns the reply body, or null when the call fails. */
public class WebService {

	private Context context;

	public WebService(Context context) {
		this.context = context;
	}

	/**
	 * Prefixes the server base URL; an empty body and any exception both become null, so callers
	 * need to test only for null.
	 */
	private String call(String path) {
		try {
			String body = HttpsPost.getResponse(MyConstants.URL + path, context);
			return body == null || body.length() == 0 ? null : body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null becomes an empty value; other text is form-encoded, e.g. "a b&c" becomes "a+b%26c".
	 * UTF-8 is always supported, so the catch is not expected to run.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public String getSessionDetails() {
		return call("get_session.php");
	}

	public String getProductDetails(String productId, String customerId) {
		return call("get_product_details.php?products_id=" + enc(productId) + "&customer_id=" + enc(customerId));
	}

	public String getProductDetailsBySession(String productId, String sessId, String sessiontoken) {
		return call("get_product_details.php?products_id=" + enc(productId) + "&sessId=" + enc(sessId)
				+ "&sessiontoken=" + enc(sessiontoken));
	}

	public String getProductDetailsForCartItems(String productId, String customerId, String cartItemId) {
		return call("get_product_details.php?products_id=" + enc(productId) + "&customer_id=" + enc(customerId)
				+ "&cart_item_id=" + enc(cartItemId));
	}

	public String getProductDetailsBySessionForCartItems(String productId, String sessId, String sessiontoken,
			String cartItemId) {
		return call("get_product_details.php?products_id=" + enc(productId) + "&sessId=" + enc(sessId)
				+ "&sessiontoken=" + enc(sessiontoken) + "&cart_item_id=" + enc(cartItemId));
	}

	/**
	 * Builds the add-to-cart path, e.g.
	 * "add_item_to_cart.php?products_id=7&customer_id=3&quantity=2&instructions=&". attrQuery goes
	 * in as given, without enc, so it must already be encoded pairs; null adds nothing after the
	 * final "&".
	 */
	private String addToCart(String productQuery, String attrQuery, String instructions, String qty) {
		return "add_item_to_cart.php?" + productQuery + "&quantity=" + enc(qty) + "&instructions=" + enc(instructions) + "&"
				+ (attrQuery == null ? "" : attrQuery);
	}

	public String AddToCardByCustomerId(String productId, String customerId, String attrQuery, String instructions,
			String qty) {
		return call(addToCart("products_id=" + enc(productId) + "&customer_id=" + enc(customerId), attrQuery,
				instructions, qty));
	}

	public String AddToCardBySession(String productId, String sessId, String sessiontoken, String attrQuery,
			String instructions, String qty) {
		return call(addToCart("products_id=" + enc(productId) + "&sessId=" + enc(sessId) + "&sessiontoken="
				+ enc(sessiontoken), attrQuery, instructions, qty));
	}

	public String updateToCardByCustomerId(String productId, String customerId, String attrQuery, String instructions,
			String qty, String cartItemId) {
		// Same request as AddToCardByCustomerId, with cart_item_id added directly to the end of
		// the path addToCart built.
		return call(addToCart("products_id=" + enc(productId) + "&customer_id=" + enc(customerId), attrQuery,
				instructions, qty) + "cart_item_id=" + enc(cartItemId));
	}

	public String updateToCardBySession(String productId, String sessId, String sessiontoken, String attrQuery,
			String instructions, String qty, String cartItemId) {
		return call(addToCart("products_id=" + enc(productId) + "&sessId=" + enc(sessId) + "&sessiontoken="
				+ enc(sessiontoken), attrQuery, instructions, qty) + "cart_item_id=" + enc(cartItemId));
	}

	public String getSpecialOfferDetails() {
		return call("get_special_offers.php");
	}

	public String getDeals() {
		// The customer id here comes from stored preferences, not a parameter; if none is stored,
		// enc sends an empty value.
		String customerId = new CommonUtils(context).get_shared_preferences(context, MyConstants.Customer_Id);
		return call("get_deals.php?customer_id=" + enc(customerId));
	}

	public String getPastProductDetails(String customerId) {
		return call("get_past_orders.php?customer_id=" + enc(customerId));
	}

	public String saveDeviceToken(String token) {
		// device_type is always "A"; the logged-in form below adds the customer id.
		return call("save_device_token.php?device_token=" + enc(token) + "&device_type=A");
	}

	public String saveDeviceTokenLoggedIn(String token, String customerId) {
		return call("save_device_token.php?device_token=" + enc(token) + "&device_type=A&customer_id=" + enc(customerId));
	}
}
