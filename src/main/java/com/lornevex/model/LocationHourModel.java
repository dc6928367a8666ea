/*
 * Holds opening hours for one day of a location: day name, open and close times, delivery open and
 * close times, and a label text. All values are strings with no parsing, so their format is
 * whatever the producer supplies.
 */
package com.lornevex.model;

public class LocationHourModel {
	/**
	 * Fields have package access, so other classes in com.lornevex.model can read or write them
	 * without the accessors.
	 */
	String dayOfWeek;
	String openHour;
	String closeHour;
	/**
	 * Delivery times are kept apart from the opening times, so a location's delivery window can
	 * differ from its open hours.
	 */
	String deliveryOpenHour;
	String deliveryCloseHour;
	String TextLablel;

	public LocationHourModel(String dayOfWeek, String openHour,
			String closeHour, String deliveryOpenHour,
			String deliveryCloseHour, String TextLablel) {
		super();
		this.dayOfWeek = dayOfWeek;
		this.openHour = openHour;
		this.closeHour = closeHour;
		this.deliveryOpenHour = deliveryOpenHour;
		this.deliveryCloseHour = deliveryCloseHour;
		this.TextLablel = TextLablel;

	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getOpenHour() {
		return openHour;
	}

	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}

	public String getCloseHour() {
		return closeHour;
	}

	public void setCloseHour(String closeHour) {
		this.closeHour = closeHour;
	}

	public String getDeliveryOpenHour() {
		return deliveryOpenHour;
	}

	public void setDeliveryOpenHour(String deliveryOpenHour) {
		this.deliveryOpenHour = deliveryOpenHour;
	}

	public String getDeliveryCloseHour() {
		return deliveryCloseHour;
	}

	public void setDeliveryCloseHour(String deliveryCloseHour) {
		this.deliveryCloseHour = deliveryCloseHour;
	}

	public String getTextLablel() {
		return TextLablel;
	}

	/**
	 * The parameter name differs in case from the field, so assigning without "this." still
	 * updates the field.
	 */
	public void setTextLablel(String textLablel) {
		TextLablel = textLablel;
	}

	

}
