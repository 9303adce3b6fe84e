/*
 * Picker dialog callback: OK passes two selected ints, or cancel.
 */
package com.cytavo.campus.util;

public interface RegPickerDialogListener {

	public void onClickOk(int part1, int part2);
	public void onClickCancel();
}
