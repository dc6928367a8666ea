package com.lornevex.model;

import java.io.Serializable;

/**
 * One chosen attribute value of a cart item or deal product, as the server sends it.
 */
public class AttributeModel implements Serializable {
	private String attr_id;
	private String attr_name;
	private String value_id;
	private String value_name;
	private String quantity;

	/**
	 * All five are strings, so swapped arguments still compile; quantity is kept unparsed.
	 */
	public AttributeModel(String attr_id, String attr_name, String value_id,
			String value_name, String quantity) {
		super();
		this.attr_id = attr_id;
		this.attr_name = attr_name;
		this.value_id = value_id;
		this.value_name = value_name;
		this.quantity = quantity;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public String getValue_name() {
		return value_name;
	}

}
