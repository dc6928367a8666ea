/*
 * Pairs one day, held as a PickDayModel, with the list of PickDayModel times offered on that day.
 */
package com.lornevex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PickListModel implements Serializable{
	/**
	 * Being fixed at 1, the version no longer depends on the class shape, so fields can change
	 * compatibly without breaking stored objects. Serializing still needs PickDayModel to be
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private PickDayModel days = null;
	private ArrayList<PickDayModel> timeList = new ArrayList<PickDayModel>();
	
	public PickListModel(PickDayModel dayName,
			ArrayList<PickDayModel> timeList) {
		super();
		this.days = dayName;
		this.timeList = timeList;
	}
	/**
	 * Returns the days field, set from the constructor's dayName argument.
	 */
	public PickDayModel getDay() {
		return days;
	}
	public void setDay(PickDayModel day) {
		this.days = day;
	}
	public ArrayList<PickDayModel> getTimeList() {
		return timeList;
	}
	public void setTimeList(ArrayList<PickDayModel> timeList) {
		this.timeList = timeList;
	}
	
	
	

}
