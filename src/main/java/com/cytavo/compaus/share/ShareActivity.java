/*
 * Activity that shows editable share text taken from the starting Intent and, when the share
 * button is clicked, posts that text to one of three services chosen by PARAM_TYPE. Each post runs
 * on a new thread, which reads the stored token from the "share_name" preferences and calls
 * SocialPoster. For Sina and QQ the PARAM_DATA_BITMAP flag chooses between a text-only call and
 * one that also sends the file at picPath. Afterwards mHandler moves a success or failure toast
 * and finish() back onto the thread that owns the handler.
 */
package com.cytavo.compaus.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavo.campus.R;

public class ShareActivity extends Activity implements View.OnClickListener {
    public static final String PARAM_DATA = "PARAM_DATA";
    public static final String PARAM_DATA_BITMAP = "PARAM_DATA_BITMAP";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Values of the PARAM_TYPE extra that pick the target service.
     */
    public static final int RENREN = 0;
    public static final int SINA = 1;
    public static final int QQ = 2;
    EditText mEdit;
    int mType;
    /**
     * Set from the PARAM_DATA_BITMAP boolean extra; when true, the Sina and QQ paths also upload
     * the file at picPath.
     */
    boolean ispic;
    private String picPath;

    /**
     * Created as the activity is constructed, so it posts to the main thread; the worker threads
     * use it for toasts and finish().
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mEdit = (EditText) findViewById(R.id.edit);
        // A missing PARAM_TYPE extra defaults to RENREN.
        mType = getIntent().getIntExtra(PARAM_TYPE, RENREN);
        ispic = getIntent().getBooleanExtra(PARAM_DATA_BITMAP, false);
        // Read under the literal key "picPath", not one of the PARAM_ constants; it is used only
        // when ispic is true.
        this.picPath = getIntent().getStringExtra("picPath");
        String text = getIntent().getStringExtra(PARAM_DATA);
        mEdit.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Any type other than RENREN or SINA, not just QQ, goes to the last branch.
                if (mType == RENREN) {
                    new Thread() {

                        @Override
                        public void run() {
                            // Mode 0 is MODE_PRIVATE, and the key matches ShareConstants.RENREN,
                            // where ShareUtils.saveRenren stores the token; the value is null if
                            // nothing was saved.
                            String accessToken = getSharedPreferences(ShareConstants.SHARE_NAME, 0)
                                    .getString("renren", null);
                            final int code = SocialPoster.uploadRenrenFeedV2(accessToken, mEdit.getText()
                                    .toString());
                            // Only status 200 counts as success, and every other code takes the
                            // failure branch.
                            if (code == 200)
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Duration 0 is Toast.LENGTH_SHORT. The activity finishes
                                        // after either outcome, so one click ends the screen.
                                        Toast.makeText(getApplicationContext(), "分享成功", 0).show();
                                        finish();
                                    }
                                });
                            else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "分享失败", 0).show();
                                        finish();
                                    }
                                });
                            }
                        };
                    }.start();

                } else if (mType == SINA) {


                    new Thread() {

                        @Override
                        public void run() {
                            String accessToken = getSharedPreferences(ShareConstants.SHARE_NAME, 0)
                                    .getString("sina_weibo", null);
                            int code = -1;
                            // Text-only update when no picture was flagged; otherwise the picture
                            // at picPath is uploaded with the text.
                            if (!ispic) {
                                code = SocialPoster.updateSinaStatus(accessToken, mEdit.getText().toString());
                            } else {
                                code = SocialPoster.uploadSinaStatus(accessToken, mEdit.getText().toString(),
                                        picPath);
                            }
                            if (code == 200)
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "分享成功", 0).show();
                                        finish();
                                    }
                                });
                            else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "分享失败", 0).show();
                                        finish();
                                    }
                                });
                            }
                        }
                    }.start();
                } else {
                    new Thread() {

                        @Override
                        public void run() {
                            String s = getSharedPreferences(ShareConstants.SHARE_NAME, 0).getString("tencent_weibo",
                                    null);
                            // The "tencent_weibo" value is split on commas, and its first two
                            // parts are passed as the first two arguments to the QQ calls, so the
                            // stored value needs at least one comma.
                            String[] ss = s.split(",");
                            int code = -1;
                            if (!ispic) {
                                code = SocialPoster.updateQQStatus(ss[0], ss[1], mEdit.getText().toString());
                            } else {
                                code = SocialPoster.uploadQQStatus(ss[0], ss[1], mEdit.getText().toString(), picPath);

                            }
                            if (code == 200)
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "分享成功", 0).show();
                                        finish();
                                    }
                                });
                            else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "分享失败", 0).show();
                                        finish();
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;
            // Closes the screen without posting anything.
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
