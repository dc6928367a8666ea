package com.sqllite;

/**
 * One row of the offline store: a server URL and the JSON reply stored for it; id is -1 when not stored.
 */
public class UrlWithJsonData {
	private int id = -1;
	private String url;
	private String data;

	public UrlWithJsonData(String url, String data) {
		this.url = url;
		this.data = data;
	}

	/**
	 * Package-private, so only code in com.sqllite can build a row that carries a stored id.
	 */
	UrlWithJsonData(int id, String url, String data) {
		this.id = id;
		this.url = url;
		this.data = data;
	}

	public int getID() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getData() {
		return data;
	}
}
