package com.lornevex.model;

import java.io.Serializable;

/**
 * A pick-up day or time slot of a location: the id sent back to the server and the text shown.
 */
public class PickDayModel implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String extraFiled1;

	public PickDayModel(String id, String text, String extraFiled1) {
		super();
		this.id = id;
		this.text = text;
		this.extraFiled1 = extraFiled1;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

}
