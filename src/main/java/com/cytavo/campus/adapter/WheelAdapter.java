/*
 * Declares indexed string lookup, an item count and a maximum length.
 */
package com.cytavo.campus.adapter;

/**
 * 
 * Wheel adapter
 * 
 */
public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();

	public int getMaximumLength();

}
