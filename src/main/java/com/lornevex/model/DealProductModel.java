/*
 * Holds one product inside a deal: id, name, image, quantity, original price and the
 * AttributeModel list chosen for it.
 */
package com.lornevex.model;

import java.util.ArrayList;

/**
 * One product inside a deal, with its own attributes; strings are stored without Utils.unescape.
 */
public class DealProductModel {
	private String item_id;
	private String item;
	private String image;
	private String quantity;
	private String price_orig;
	/**
	 * Package-private, so it is reachable without the accessors from inside com.lornevex.model.
	 */
	ArrayList<AttributeModel> attModelList;
	
	
	
	/**
	 * The list argument is stored by reference; a null list stays null because there is no default
	 * here.
	 */
	public DealProductModel(String item_id, String item, String image,
			String quantity, String price_orig,
			ArrayList<AttributeModel> attModelList) {
		super();
		this.item_id = item_id;
		this.item = item;
		this.image = image;
		this.quantity = quantity;
		this.price_orig = price_orig;
		this.attModelList = attModelList;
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

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/**
	 * Holds the product price as given, as text; callers parse it before any arithmetic.
	 */
	public String getPrice_orig() {
		return price_orig;
	}

	public void setPrice_orig(String price_orig) {
		this.price_orig = price_orig;
	}

	public ArrayList<AttributeModel> getAttModelList() {
		return attModelList;
	}

	public void setAttModelList(ArrayList<AttributeModel> attModelList) {
		this.attModelList = attModelList;
	}
	
	
	
}
