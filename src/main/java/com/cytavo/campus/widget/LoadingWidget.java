/*
 * A compound view that inflates its layout into itself and shows one message line. The text comes
 * from the LoadingWidget styleable attribute in XML or, when that is absent, from a default string
 * resource. setMessage and getMessage replace and read that line at run time.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.campus.R;

public class LoadingWidget extends LinearLayout {

    private TextView _message;

    public LoadingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.loadingwidget, this, true);

        _message = (TextView) findViewById(R.id._message);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingWidget);
        // Index 0 is the first attribute declared in the LoadingWidget styleable. When it is
        // missing, the default progress string is used.
        if (array.hasValue(0)) {
            _message.setText(array.getString(0));
        } else {
            _message.setText(R.string.progress_message_load);
        }
    }

    public CharSequence getMessage() {
        return _message.getText();
    }

    public void setMessage(CharSequence message) {
        _message.setText(message);
    }
}
