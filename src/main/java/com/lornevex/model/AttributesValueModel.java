/*
 * Holds one selectable value of an attribute: its id, display name, price, and flag strings for
 * selected, default and cart-selected. AttributesModel keeps a list of these.
 */
package com.lornevex.model;

import com.utils.Utils;

public class AttributesValueModel {
	private String attrValueId;
	private String attrValueName;
	/**
	 * Kept as text after unescaping; any numeric use needs the caller to parse it and handle a
	 * value that is not a number.
	 */
	private String attrValuePrice;
	private String selected;
	private String isDefault;
	private String cartselected;

	/**
	 * Every field goes through Utils.unescape here; the setters assign values without it.
	 */
	public AttributesValueModel(String attrValueId, String attrValueName,
			String attrValuePrice, String selected, String isDefault,
			String cartselected) {
		super();
		this.attrValueId = Utils.unescape(attrValueId);
		this.attrValueName = Utils.unescape(attrValueName);
		this.attrValuePrice = Utils.unescape(attrValuePrice);
		this.selected = Utils.unescape(selected);
		this.isDefault = Utils.unescape(isDefault);
		this.cartselected = Utils.unescape(cartselected);
	}

	public String getAttrValueId() {
		return attrValueId;
	}

	public void setAttrValueId(String attrValueId) {
		this.attrValueId = attrValueId;
	}

	public String getAttrValueName() {
		return attrValueName;
	}

	public void setAttrValueName(String attrValueName) {
		this.attrValueName = attrValueName;
	}

	public String getAttrValuePrice() {
		return attrValuePrice;
	}

	public void setAttrValuePrice(String attrValuePrice) {
		this.attrValuePrice = attrValuePrice;
	}

	public String getSelected() {
		return selected;
	}

	/**
	 * Used for changing selection state after construction; the value is stored as given, not
	 * unescaped.
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getCartselected() {
		return cartselected;
	}

	public void setCartselected(String cartselected) {
		this.cartselected = cartselected;
	}

}
