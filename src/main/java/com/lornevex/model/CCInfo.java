/*
 * Holds one stored card record as strings: card type, owner name, number, expiry month and year,
 * security code, and a payment profile id. Nothing is checked or parsed, so an empty or badly
 * formed value passes straight through.
 */
package com.lornevex.model;

/**
 * Unlike CartModel and CartItemModel, this class does not implement Serializable, so Java
 * serialization of an object that holds it would fail.
 */
public class CCInfo {
	private String cc_type;
	private String cc_owner;
	private String cc_number;
	private String cc_expires_month;
	private String cc_expires_year;
	private String cc_cvc;
	/**
	 * The only constructor always reassigns this, so a null argument leaves it null and the ""
	 * default is replaced.
	 */
	private String payment_profile_id="";

	public String getPayment_profile_id() {
		return payment_profile_id;
	}

	public void setPayment_profile_id(String payment_profile_id) {
		this.payment_profile_id = payment_profile_id;
	}

	/**
	 * Values are stored exactly as passed, with no Utils.unescape step.
	 */
	public CCInfo(String cc_type, String cc_owner, String cc_number,
			String cc_expires_month, String cc_expires_year, String cc_cvc,
			String payment_profile_id) {
		super();
		this.cc_type = cc_type;
		this.cc_owner = cc_owner;
		this.cc_number = cc_number;
		this.cc_expires_month = cc_expires_month;
		this.cc_expires_year = cc_expires_year;
		this.cc_cvc = cc_cvc;
		this.payment_profile_id = payment_profile_id;
	}

	public String getCc_type() {
		return cc_type;
	}

	public void setCc_type(String cc_type) {
		this.cc_type = cc_type;
	}

	public String getCc_owner() {
		return cc_owner;
	}

	public void setCc_owner(String cc_owner) {
		this.cc_owner = cc_owner;
	}

	public String getCc_number() {
		return cc_number;
	}

	public void setCc_number(String cc_number) {
		this.cc_number = cc_number;
	}

	public String getCc_expires_month() {
		return cc_expires_month;
	}

	public void setCc_expires_month(String cc_expires_month) {
		this.cc_expires_month = cc_expires_month;
	}

	/**
	 * Both expiry parts are strings, so comparing expiry dates means parsing month and year first;
	 * a two- or four-digit year is not told apart here.
	 */
	public String getCc_expires_year() {
		return cc_expires_year;
	}

	public void setCc_expires_year(String cc_expires_year) {
		this.cc_expires_year = cc_expires_year;
	}

	public String getCc_cvc() {
		return cc_cvc;
	}

	public void setCc_cvc(String cc_cvc) {
		this.cc_cvc = cc_cvc;
	}

}
