package com.lornevex.model;

/**
 * One line of the cart's order totals; math is "+" or "-" and value is unparsed.
 */
public class OrderTotal {
	private String code;
	private String title;
	private String short_title;
	private String value;
	private String math;

	/**
	 * All five are strings: value must be parsed before math is applied, and swapped arguments
	 * still compile.
	 */
	public OrderTotal(String code, String title, String short_title,
			String value, String math) {
		super();
		this.code = code;
		this.title = title;
		this.short_title = short_title;
		this.value = value;
		this.math = math;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getShort_title() {
		return short_title;
	}

	public String getValue() {
		return value;
	}

	public String getMath() {
		return math;
	}

}
