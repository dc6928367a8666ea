package com.evnodor;

/**
 * Callback for HttpWithListener results; both methods run on the request thread.
 */
public abstract interface HttpsListener
{
	public abstract void onResponse(String paramString, int paramInt);
	public abstract void onError(String paramString);
}
