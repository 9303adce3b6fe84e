/*
 * Callback receiving the date picked in a dialog, with the caller's requestCode.
 */
package com.cytavo.campus.util;

public interface DatePickerDialogListener {
	void onClickOk(int year, int month, int day, int requestCode);

}
