/*
 * Stand-in for ViewerActivity of the EBookDroid PDF reader library (no registry serves it). It
 * renders no pages: it opens the document it is given and shows which file that is (name, path,
 * size), so the app's "read" buttons lead somewhere. As it turns no pages it hands back no
 * reading position ("PageSize").
 * Extras read: fileName, filePath (the app also sends fileId and uid).
 */
package org.ebookdroid.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class ViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fileName = getIntent().getStringExtra("fileName");
		String filePath = getIntent().getStringExtra("filePath");
		File file = filePath == null ? null : new File(filePath);

		StringBuilder text = new StringBuilder();
		text.append(fileName == null ? (file == null ? "" : file.getName()) : fileName).append('\n');
		text.append(filePath == null ? "" : filePath).append('\n');
		if (file != null && file.isFile()) {
			text.append(file.length()).append(" bytes");
		} else {
			text.append("file not found");
		}

		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(text);
		setContentView(view);
	}
}
