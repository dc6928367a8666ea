package com.QuadaRio;

/**
 * Callback for QuadaRio, run on its worker thread and not on the UI thread.
 */
public interface QuadaRioListener {
	/**
	 * pageId is the value passed to the QuadaRio constructor, echoed back so one listener can
	 * tell requests apart.
	 */
	public void onResponseRestApi(String message,int pageId);

	public void onError(String message);
}
