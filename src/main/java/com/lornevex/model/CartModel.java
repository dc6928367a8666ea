/*
 * Holds the whole cart: total quantity, count of items, total price and total tax as strings, plus
 * the list of CartItemModel lines.
 */
package com.lornevex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, with the CartItemModel objects it holds (and their AttributeModel lists).
 */
public class CartModel implements  Serializable{
	/**
	 * Each default "" is always replaced by the only constructor, so a null argument gives null,
	 * not "".
	 */
	private String cart_quantity = "",items_in_cart="",total_price="",total_tax="";

	/**
	 * Has no declared serialVersionUID, so the version is computed from the class shape and
	 * changes when fields change.
	 */
	private ArrayList<CartItemModel> cartItems = null;

	public CartModel(String cart_quantity, String items_in_cart,
			String total_price, String total_tax,
			ArrayList<CartItemModel> cartItems) {
		super();
		this.cart_quantity = cart_quantity;
		this.items_in_cart = items_in_cart;
		this.total_price = total_price;
		this.total_tax = total_tax;
		this.cartItems = cartItems;
	}

	public String getCart_quantity() {
		return cart_quantity;
	}

	public void setCart_quantity(String cart_quantity) {
		this.cart_quantity = cart_quantity;
	}

	public String getItems_in_cart() {
		return items_in_cart;
	}

	public void setItems_in_cart(String items_in_cart) {
		this.items_in_cart = items_in_cart;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getTotal_tax() {
		return total_tax;
	}

	public void setTotal_tax(String total_tax) {
		this.total_tax = total_tax;
	}

	/**
	 * Returns the cartItems list under the name "products"; it is the same reference held in the
	 * field and may be null.
	 */
	public ArrayList<CartItemModel> getProducts() {
		return cartItems;
	}

	/**
	 * Replaces the whole list; the previous one is not altered.
	 */
	public void setProducts(ArrayList<CartItemModel> cartItems) {
		this.cartItems = cartItems;
	}
	
	

}
