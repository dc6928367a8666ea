/*
 * Carries one catalogue product between the code that builds it and the code that shows it. It
 * holds ids, name, image, description, prices, delivery, tax rate, base-price attribute fields,
 * cart flags and quantity, and a list of AttributesModel. The single constructor fills every
 * field, and the getters and setters then read or replace one field at a time without checks or
 * conversion. Prices, tax rate and quantities stay text, so any arithmetic is left to callers.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.util.ArrayList;

public class ProductModel {

	/**
	 * Values are stored exactly as passed, and nothing here parses them, so "12.50", an empty
	 * string or null are all kept as they are.
	 */
	private String catageoryId, productId, productName, productImage;
	private String productDiscription, productPrice, delivery;
	private String specialPrice, taxRate, basePriceFromAttr, basePriceAttrId;
	/**
	 * inCart and in_cart are distinct fields filled from different constructor arguments, and
	 * changing one never updates the other.
	 */
	private String inCart;
	private String in_cart;
	private String cart_quantity;
	/**
	 * The constructor always replaces this empty list with its argument, so a null argument leaves
	 * the field null.
	 */
	private ArrayList<AttributesModel> attrList = new ArrayList<AttributesModel>();

	public String getCart_quantity() {
		return cart_quantity;
	}

	public void setCart_quantity(String cart_quantity) {
		this.cart_quantity = cart_quantity;
	}

	public String getIn_cart() {
		return in_cart;
	}

	public void setIn_cart(String in_cart) {
		this.in_cart = in_cart;
	}

	/**
	 * in_cart and cart_quantity come last, after attrList, not next to inCart; since most
	 * arguments are Strings, swapped arguments still compile.
	 */
	public ProductModel(String catageoryId, String productId,
			String productName, String productImage, String productDiscription,
			String productPrice, String delivery, String specialPrice,
			String taxRate, String basePriceFromAttr, String basePriceAttrId,
			String inCart, ArrayList<AttributesModel> attrList, String in_cart, String cart_quantity) {
		super();
		this.catageoryId = catageoryId;
		this.productId = productId;
		// Only the name goes through Utils.unescape, and only here; setProductName stores its argument
		// as given, so a name set later skips that step.
		this.productName = Utils.unescape(productName);
		this.productImage = productImage;
		this.productDiscription = productDiscription;
		this.productPrice = productPrice;
		this.delivery = delivery;
		this.specialPrice = specialPrice;
		this.taxRate = taxRate;
		this.basePriceFromAttr = basePriceFromAttr;
		this.basePriceAttrId = basePriceAttrId;
		this.inCart = inCart;
		this.attrList = attrList;
		this.in_cart=in_cart;
		this.cart_quantity=cart_quantity;
	}

	public String getCatageoryId() {
		return catageoryId;
	}

	public void setCatageoryId(String catageoryId) {
		this.catageoryId = catageoryId;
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

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public String getBasePriceFromAttr() {
		return basePriceFromAttr;
	}

	public void setBasePriceFromAttr(String basePriceFromAttr) {
		this.basePriceFromAttr = basePriceFromAttr;
	}

	public String getBasePriceAttrId() {
		return basePriceAttrId;
	}

	public void setBasePriceAttrId(String basePriceAttrId) {
		this.basePriceAttrId = basePriceAttrId;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * product's attributes.
	 */
	public ArrayList<AttributesModel> getAttrList() {
		return attrList;
	}

	public void setAttrList(ArrayList<AttributesModel> attrList) {
		this.attrList = attrList;
	}

}
