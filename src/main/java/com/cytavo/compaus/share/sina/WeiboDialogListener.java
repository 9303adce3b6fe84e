/*
 * Callbacks for a dialog's four outcomes: a Bundle of values, a DialogError, a cancel, or a
 * WeiboException.
 */
package com.cytavo.compaus.share.sina;

import android.os.Bundle;

public interface WeiboDialogListener {
	
	public void onComplete(Bundle values);
	
	public void onError(DialogError e);
	
	public void onCancel();
	
	public void onWeiboException(WeiboException e);
}
