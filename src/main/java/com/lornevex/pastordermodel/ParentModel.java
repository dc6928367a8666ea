/*
 * Represents one past order: id, purchase date, total, status, location id and the list of
 * ChildModel item lines. The constructor fills every field and public getters expose them. The
 * order id, total and item list can be replaced only from inside this package.
 */
package com.lornevex.pastordermodel;

import java.util.ArrayList;

public class ParentModel {
	String orders_id;
	String date_purchased;
	String order_total;
	private String order_status;
	private String location_id;

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getDate_purchased() {
		return date_purchased;
	}

	public void setDate_purchased(String date_purchased) {
		this.date_purchased = date_purchased;
	}

	ArrayList<ChildModel> children;
	
	public ParentModel(String orders_id, String date_purchased, String order_total, String order_status, String location_id, ArrayList<ChildModel> children) {
		this.orders_id = orders_id;
		this.date_purchased = date_purchased;
		this.order_total = order_total;
		this.order_status = order_status;
		this.location_id = location_id;
		this.children = children;
	}
	
	public String get_orders_id() {
		return orders_id;
	}
	/**
	 * Unlike the other setters, set_orders_id and set_order_total return the value they just
	 * stored.
	 */
	String set_orders_id(String orders_id){this.orders_id = orders_id;
	return orders_id;}

	public String get_order_total() {
		return order_total;
	}
	String set_order_total(String order_total){this.order_total = order_total;
	return order_total;}

	/**
	 * Returns the stored list itself, so items added through it become part of this order.
	 */
	public ArrayList<ChildModel> getChild() {
		return children;
	}
	void setChild(ArrayList<ChildModel> children){this.children = children;}

}
