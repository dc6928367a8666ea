package com.lornevex.model;

import java.util.ArrayList;

/**
 * One product inside a deal, with its own attributes; strings are stored without Utils.rps.
 */
public class DealProductModel {
	private String item_id1;
	private String item1;
	private String image;
	private String quantity;
	private String price_orig;
	/**
	 * Package-private, so it is reachable without the accessors from inside com.lornevex.model.
	 */
	ArrayList<AttributeModel> attModelList;
	
	
	
	public DealProductModel(String item_id1, String item1, String image,
			String quantity, String price_orig,
			ArrayList<AttributeModel> attModelList) {
		super();
		this.item_id1 = item_id1;
		this.item1 = item1;
		this.image = image;
		this.quantity = quantity;
		this.price_orig = price_orig;
		this.attModelList = attModelList;
	}

	public String getItem_id1() {
		return item_id1;
	}

	public void setItem_id1(String item_id1) {
		this.item_id1 = item_id1;
	}

	public String getItem1() {
		return item1;
	}

	public void setItem1(String item1) {
		this.item1 = item1;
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
