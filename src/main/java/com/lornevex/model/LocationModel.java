/*
 * Holds one restaurant location: id, name, address, delivery flag and zip, coordinates, radius,
 * open status, online user value, phone, a list of LocationHourModel daily hours, and a list of
 * PickListModel day and time choices. Coordinates, radius and status are kept as strings, so
 * callers parse them before any numeric use or comparison.
 */
package com.lornevex.model;

import com.utils.Utils;

import java.util.ArrayList;

public class LocationModel {
	/**
	 * These fields have package access, so classes in com.lornevex.model can change them directly,
	 * bypassing the setters.
	 */
	String locationId;
	String locationName;
	String locationStreet;
	String locationCity;
	String locationState;
	String locationZip;
	String locationDelivery;
	String locationdeliveryZip;
	/**
	 * Latitude and longitude are strings; a distance or map calculation needs them parsed to
	 * numbers first, and an empty or malformed value would fail there.
	 */
	String locationLatitude;
	String locationLongitude;
	String locationNearRadious;
	/**
	 * The only constructor always overwrites this, so "closed" never survives construction; a null
	 * argument leaves the status null.
	 */
	String locationOpenStatus = "closed";
	String locationOnlineUser;
	String locationPhone;
	/**
	 * This empty list is also always replaced by the constructor argument, which may be null.
	 */
	private ArrayList<LocationHourModel> hourList = new ArrayList<LocationHourModel>();
	/**
	 * Each PickListModel pairs one day with the list of times offered for it.
	 */
	private ArrayList<PickListModel> dayTime = null;

	/**
	 * Only the name and address text go through Utils.unescape; ids, zips, coordinates and status are
	 * stored as given. hourList comes before locationPhone in the argument order, so take care
	 * with positional calls.
	 */
	public LocationModel(String locationId, String locationName,
			String locationStreet, String locationCity, String locationState,
			String locationZip, String locationDelivery,
			String locationdeliveryZip, String locationLatitude,
			String locationLongitude, String locationNearRadious,
			String locationOpenStatus, String locationOnlineUser,
			ArrayList<LocationHourModel> hourList, String locationPhone,
			ArrayList<PickListModel> dayTime) {
		super();
		this.locationId = locationId;
		this.locationName = Utils.unescape(locationName);
		this.locationStreet = Utils.unescape(locationStreet);
		this.locationCity = Utils.unescape(locationCity);
		this.locationState = Utils.unescape(locationState);
		this.locationZip = locationZip;
		this.locationDelivery = locationDelivery;
		this.locationdeliveryZip = locationdeliveryZip;
		this.locationLatitude = locationLatitude;
		this.locationLongitude = locationLongitude;
		this.locationNearRadious = locationNearRadious;
		this.locationOpenStatus = locationOpenStatus;
		this.locationOnlineUser = locationOnlineUser;
		// Both list arguments are stored by reference, not copied.
		this.hourList = hourList;
		this.locationPhone = locationPhone;
		this.dayTime = dayTime;
	}

	public ArrayList<PickListModel> getDayTime() {
		return dayTime;
	}

	public void setDayTime(ArrayList<PickListModel> dayTime) {
		this.dayTime = dayTime;
	}

	public String getLocationPhone() {
		return locationPhone;
	}

	public void setLocationPhone(String locationPhone) {
		this.locationPhone = locationPhone;
	}

	public ArrayList<LocationHourModel> getHourList() {
		return hourList;
	}

	public void setHourList(ArrayList<LocationHourModel> hourList) {
		this.hourList = hourList;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	/**
	 * Unlike the constructor, the setters for name, street, city and state store values without
	 * Utils.unescape.
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationStreet() {
		return locationStreet;
	}

	public void setLocationStreet(String locationStreet) {
		this.locationStreet = locationStreet;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getLocationState() {
		return locationState;
	}

	public void setLocationState(String locationState) {
		this.locationState = locationState;
	}

	public String getLocationZip() {
		return locationZip;
	}

	public void setLocationZip(String locationZip) {
		this.locationZip = locationZip;
	}

	public String getLocationDelivery() {
		return locationDelivery;
	}

	public void setLocationDelivery(String locationDelivery) {
		this.locationDelivery = locationDelivery;
	}

	public String getLocationdeliveryZip() {
		return locationdeliveryZip;
	}

	public void setLocationdeliveryZip(String locationdeliveryZip) {
		this.locationdeliveryZip = locationdeliveryZip;
	}

	public String getLocationLatitude() {
		return locationLatitude;
	}

	public void setLocationLatitude(String locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public String getLocationLongitude() {
		return locationLongitude;
	}

	public void setLocationLongitude(String locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	/**
	 * The radius is a string with no stated unit; the caller that parses it decides how it is
	 * used.
	 */
	public String getLocationNearRadious() {
		return locationNearRadious;
	}

	public void setLocationNearRadious(String locationNearRadious) {
		this.locationNearRadious = locationNearRadious;
	}

	/**
	 * Returns whatever status text was set; callers compare it as a string.
	 */
	public String getLocationOpenStatus() {
		return locationOpenStatus;
	}

	public void setLocationOpenStatus(String locationOpenStatus) {
		this.locationOpenStatus = locationOpenStatus;
	}

	public String getLocationOnlineUser() {
		return locationOnlineUser;
	}

	public void setLocationOnlineUser(String locationOnlineUser) {
		this.locationOnlineUser = locationOnlineUser;
	}
}
