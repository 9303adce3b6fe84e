/*
 * Callback receiving a picked item's position and name, requestCode and changedItem.
 */
package com.cytavo.campus.util;

public interface ItemBeanPickerDialogListener {
	void onClickOk(int position, String position_name, int requestCode,
			int changedItem);

}
