/*
 * Base activity that turns pop-window broadcasts into one dialog while it is in the foreground.
 * Registration in onResume and removal in onPause bound that window, so a broadcast sent while the
 * screen is paused is not received by it. Each broadcast's list is filtered by its pop type, and
 * the kept messages become the dialog text.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.service.NotificationsPollingService;
import com.cytavo.campus.widget.CustomAlertDialog;

import java.util.ArrayList;

/**
 * 二级界面的基类。界面在前台时接收轮询服务的弹窗广播（com.cytavo.campus.pop.window），
 * 把新消息弹出提示；服务对运营消息（类型 9、10）和其他消息各发一次同样的列表，这里按 pop_type 各取一类。
 */
public class BaseActivity extends Activity {
	static final String TAG = "BaseActivity";

	private BroadcastReceiver mPopWindowReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing pop type reads as 0.
			int popType = intent.getIntExtra(NotificationsPollingService.INTENT_KEY_POP_TYPE, 0);
			@SuppressWarnings("unchecked")
			ArrayList<MessageInfo> list = (ArrayList<MessageInfo>) intent
					.getSerializableExtra(NotificationsPollingService.POLLING_SERVICE_MESSAGE_LIST);
			if (list == null) {
				return;
			}
			StringBuilder message = new StringBuilder();
			for (MessageInfo info : list) {
				boolean isOperation = "9".equals(info.getMessageType()) || "10".equals(info.getMessageType());
				// Keeps a message when its kind matches the pop type: with the operation pop type
				// only types "9" and "10" pass, and with any other pop type only the rest pass.
				if (isOperation == (popType == NotificationsPollingService.TYPE_POP_WINDOW_OPERATION)) {
					// A blank line separates messages, and content goes under its title when
					// present.
					if (message.length() > 0) {
						message.append("\n\n");
					}
					message.append(info.getTitle());
					if (!TextUtils.isEmpty(info.getContent())) {
						message.append("\n").append(info.getContent());
					}
				}
			}
			// No dialog when nothing matched or the activity is finishing.
			if (message.length() > 0 && !isFinishing()) {
				showPopWindow(message.toString());
			}
		}
	};

	private void showPopWindow(String message) {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitle(R.string.polling_service_notify);
		dialog.setMessage(message);
		dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mPopWindowReceiver, new IntentFilter(Constants.ACTION_POP_WINDOW));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mPopWindowReceiver);
	}
}
