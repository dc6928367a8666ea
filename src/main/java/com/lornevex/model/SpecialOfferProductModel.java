/*
 * Holds one row of an offer or deal list: category and product identity, image, text, regular and
 * special price, delivery, cart flag, a header string, a deal flag, the locations it applies to
 * and a list of DealProductModel entries. The one constructor fills every field, and plain getters
 * and setters then read or swap single values. isDeal and inCart stay strings, and no method here
 * interprets them, so callers decide how to compare them.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.util.ArrayList;

/**
 * Offer or deal row. Category name, product name and description pass through Utils.unescape once, at
 * construction.
 */
public class SpecialOfferProductModel {
	private String catageoryId, catageoryName, productId, productName,
			productImage;
	private String productDiscription, productPrice, delivery;
	private String specialPrice;
	private String inCart;
	/**
	 * Holds the caller's list, not a copy, and stays null when the constructor is given null.
	 */
	private ArrayList<DealProductModel> dealProducts;
	private String header;
	private String isDeal;
	
	/**
	 * Filled from the constructor argument named location; getLocations returns this same list, so
	 * edits through it change the row.
	 */
	private ArrayList<String> locations;

	public ArrayList<String> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<String> locations) {
		this.locations = locations;
	}

	/**
	 * Argument order differs from field order: location sits between specialPrice and inCart, and
	 * dealProductList comes last after isDeal. Since most arguments are Strings, a misplaced
	 * argument is not caught by the compiler.
	 */
	public SpecialOfferProductModel(String catageoryId,
			String category_name, String productId, String productName,String productImage,
			String productDiscription, String productPrice, String delivery,
			String specialPrice, ArrayList<String> location, String inCart, String header, String isDeal, ArrayList<DealProductModel>dealProductList) {
		super();
		this.catageoryId = catageoryId;
		// The setters store values as given, so only names and descriptions passed to the
		// constructor go through Utils.unescape.
		this.catageoryName = Utils.unescape(category_name);
		this.productId = productId;
		this.productName = Utils.unescape(productName);
		this.productImage = productImage;
		this.productDiscription = Utils.unescape(productDiscription);
		this.productPrice = productPrice;
		this.delivery = delivery;
		this.specialPrice = specialPrice;
		this.locations = location;
		this.inCart = inCart;
		this.header = header;
		this.isDeal = isDeal;
		this.dealProducts=dealProductList;

	}

	/**
	 * Returns the stored list itself, so entries added through it become part of this offer.
	 */
	public ArrayList<DealProductModel> getDealProducts() {
		return dealProducts;
	}

	public void setDealProducts(ArrayList<DealProductModel> dealProducts) {
		this.dealProducts = dealProducts;
	}

	public String getIsDeal() {
		return isDeal;
	}

	/**
	 * Stores the flag as given with no check or normalisation, so "1", "true" or null all pass
	 * through.
	 */
	public void setIsDeal(String isDeal) {
		this.isDeal = isDeal;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getCatageoryId() {
		return catageoryId;
	}

	public void setCatageoryId(String catageoryId) {
		this.catageoryId = catageoryId;
	}

	public String getCatageoryName() {
		return catageoryName;
	}

	public void setCatageoryName(String catageoryName) {
		this.catageoryName = catageoryName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductDiscription() {
		return productDiscription;
	}

	public void setProductDiscription(String productDiscription) {
		this.productDiscription = productDiscription;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}

	public String getInCart() {
		return inCart;
	}

	public void setInCart(String inCart) {
		this.inCart = inCart;
	}

}
