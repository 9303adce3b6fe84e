/*
 * Lets callers turn a page screen's touch handling on or off.
 */
package com.cytavo.campus.widget.page;

public interface PageScreen
{

	public void setTouchable(boolean e);

}
