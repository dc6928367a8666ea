/*
 * Holds one product attribute: its id and name, flag strings for quantitative, multiplicative,
 * multi-select and cart selection, a cart quantity, and the list of AttributesValueModel choices
 * for it. Flags and quantity are kept as strings, so callers must parse or compare them as text.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.util.ArrayList;

public class AttributesModel {
	private String attrId;
	private String attrName;
	private String quantitative;
	private String multiplicative;
	private String multiselect;
	private	String cartselect;
	private	String cartQuantity;

	/**
	 * The only constructor always overwrites this empty list with its argument, so passing null
	 * leaves the field null, not empty.
	 */
	private ArrayList<AttributesValueModel> attrvalueList = new ArrayList<AttributesValueModel>();

	

	/**
	 * The constructor passes each string through Utils.unescape, but the setters store values
	 * unchanged, so values set later skip that step.
	 */
	public AttributesModel(String attrId, String attrName,
			String quantitative, String multiplicative, String multiselect,
			String cartselect, String cartQuantity,
			ArrayList<AttributesValueModel> attrvalueList) {
		super();
		this.attrId = Utils.unescape(attrId);
		this.attrName = Utils.unescape(attrName);
		this.quantitative = Utils.unescape(quantitative);
		this.multiplicative = Utils.unescape(multiplicative);
		this.multiselect = Utils.unescape(multiselect);
		this.cartselect = Utils.unescape(cartselect);
		this.cartQuantity = Utils.unescape(cartQuantity);
		// Stores the caller's list reference, not a copy, so changes the caller makes to that list
		// are seen through getAttrvalueList.
		this.attrvalueList = attrvalueList;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getQuantitative() {
		return quantitative;
	}

	public void setQuantitative(String quantitative) {
		this.quantitative = quantitative;
	}

	public String getMultiplicative() {
		return multiplicative;
	}

	public void setMultiplicative(String multiplicative) {
		this.multiplicative = multiplicative;
	}

	public String getMultiselect() {
		return multiselect;
	}

	public void setMultiselect(String multiselect) {
		this.multiselect = multiselect;
	}

	public String getCartselect() {
		return cartselect;
	}

	public void setCartselect(String cartselect) {
		this.cartselect = cartselect;
	}

	public String getCartQuantity() {
		return cartQuantity;
	}

	public void setCartQuantity(String cartQuantity) {
		this.cartQuantity = cartQuantity;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this
	 * model's choices.
	 */
	public ArrayList<AttributesValueModel> getAttrvalueList() {
		return attrvalueList;
	}

	public void setAttrvalueList(ArrayList<AttributesValueModel> attrvalueList) {
		this.attrvalueList = attrvalueList;
	}


}
