/*
 * Exposes an array to a wheel as text: the count is the array length, an index outside the array
 * gives null, and the maximum length is the longest toString() result, which WheelView uses to
 * size its width.
 */
package com.galtevo;

import android.content.Context;

/**
 * Wheel items taken from an array, shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
