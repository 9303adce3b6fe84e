/*
 * Callback receiving the Degree chosen in a picker dialog, plus requestCode.
 */
package com.cytavo.campus.util;

import com.cytavo.campus.bean.Degree;

public interface DegreePickerDialogListener {

	void onClickOk(Degree degree, int requestCode);

}
