/*
 * Callback for HttpWithListener: a body with its pageId, or an error message.
 */
package com.evnodor;

public interface HttpsListener
{
	public void onResponse(String response, int pageId);
	public void onError(String message);
}
