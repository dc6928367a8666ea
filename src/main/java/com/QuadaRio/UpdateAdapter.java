/*
 * Declares a single callback, onUpdate, taking no arguments and returning nothing.
 */
package com.QuadaRio;

public interface UpdateAdapter {
	void onUpdate();
}
