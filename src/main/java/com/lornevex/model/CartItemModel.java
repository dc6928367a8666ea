/*
 * Holds one line in the cart: ids, item name, image, quantity, price and tax rate as strings,
 * customer instructions, a deal flag, the chosen AttributeModel list and a list of deal product
 * strings. CartModel keeps these in its item list.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing fields makes previously serialized instances fail to deserialize. Serialization also
 * needs every non-null element in attrs to be Serializable.
 */
public class CartItemModel implements Serializable {
	private String cart_item_id;
	private String item_id;
	private String item;
	private String image;
	private String quantity;
	private String price;
	private String tax_rate;
	private String instructions;
	private String is_deal;
	/**
	 * Both lists default to null and the only constructor assigns them, so callers must check for
	 * null before iterating.
	 */
	private ArrayList<AttributeModel> attrs =null;
	private ArrayList<String> deal_products =null;

	
	/**
	 * Only item goes through Utils.unescape; the other strings, including instructions, are stored
	 * exactly as passed.
	 */
	public CartItemModel(String cart_item_id, String item_id, String item,
			String image, String quantity, String price, String tax_rate,
			String instructions, String is_deal,
			ArrayList<AttributeModel> attrs, ArrayList<String> deal_products) {
		this.cart_item_id = cart_item_id;
		this.item_id = item_id;
		this.item = Utils.unescape(item);
		this.image = image;
		this.quantity = quantity;
		this.price = price;
		this.tax_rate = tax_rate;
		this.instructions = instructions;
		this.is_deal = is_deal;
		// Stores the given list references without copying.
		this.attrs = attrs;
		this.deal_products = deal_products;
	}
	
	public ArrayList<AttributeModel> getAttrs() {
		return attrs;
	}
	public void setAttrs(ArrayList<AttributeModel> attrs) {
		this.attrs = attrs;
	}
	public ArrayList<String> getDeal_products() {
		return deal_products;
	}
	public void setDeal_products(ArrayList<String> deal_products) {
		this.deal_products = deal_products;
	}

		public String getCart_item_id() {
			return cart_item_id;
		}
		public void setCart_item_id(String cart_item_id) {
			this.cart_item_id = cart_item_id;
		}
		public String getItem_id() {
			return item_id;
		}
		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}
		public String getItem() {
			return item;
		}
		/**
		 * Unlike the constructor, this stores the name without Utils.unescape.
		 */
		public void setItem(String item) {
			this.item = item;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getQuantity() {
			return quantity;
		}
		/**
		 * Quantity and price are strings; arithmetic on them needs parsing by the caller.
		 */
		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getTax_rate() {
			return tax_rate;
		}
		public void setTax_rate(String tax_rate) {
			this.tax_rate = tax_rate;
		}
		public String getInstructions() {
			return instructions;
		}
		public void setInstructions(String instructions) {
			this.instructions = instructions;
		}
		/**
		 * The deal flag is text, so callers compare it as a string; deal_products is the list that
		 * goes with it.
		 */
		public String getIs_deal() {
			return is_deal;
		}
		public void setIs_deal(String is_deal) {
			this.is_deal = is_deal;
		}
		
	

}
