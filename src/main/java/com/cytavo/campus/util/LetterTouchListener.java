/*
 * Callback that receives a touched letter so the listener can filter by it.
 */
package com.cytavo.campus.util;

public interface LetterTouchListener{
	void filterByLitter(String letter);
}
