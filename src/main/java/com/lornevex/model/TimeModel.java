package com.lornevex.model;

/**
 * A time of day on the 24-hour clock.
 */
public class TimeModel {
	private int hour;
	private int minute;

	/**
	 * Stored unchecked; nothing here keeps them within 0–23 and 0–59.
	 */
	public TimeModel(int hour, int minute) {
		super();
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

}
