/*
 * Holds one saved address as the server's strings: an id, first and last name, street, city,
 * state, zip and a billing marker. All fields are set only by the constructor; getters exist for
 * all but the billing marker.
 */
package com.lornevex.model;

/**
 * One entry of the customer's address book, kept as the server's strings.
 */
public class AddressModel {
	private String id;
	private String fname;
	private String lname;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String is_billing;

	public AddressModel(String id, String fname, String lname, String street,
			String city, String state, String zip, String is_billing) {
		super();
		this.id = id;
		this.fname = fname;
		this.lname = lname;
		this.street = street;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.is_billing = is_billing;
	}

	public String getId() {
		return id;
	}

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

}
