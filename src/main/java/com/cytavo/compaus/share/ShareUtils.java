/*
 * Stores a service's access token and user id in the private "share_name" preferences, where
 * ShareActivity later reads the token. Each method writes one pair of keys and calls commit(),
 * which writes synchronously; its boolean result is ignored.
 */
package com.cytavo.compaus.share;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    /**
     * ShareActivity splits the value stored under TENCENT_WEIBO on commas and uses its first two
     * parts, so accessToken is what must carry them.
     */
    public static final void saveTencent(Context c, String openid, String accessToken) {
        SharedPreferences.Editor editor = c.getSharedPreferences(ShareConstants.SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ShareConstants.TENCENT_WEIBO, accessToken);
        editor.putString(ShareConstants.TENCENT_WEIBO_UID,openid);
        editor.commit();
    }

    public static final void saveSina(Context c, String userId, String accessToken) {
        SharedPreferences.Editor editor = c.getSharedPreferences(ShareConstants.SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ShareConstants.SINA_WEIBO, accessToken);
        editor.putString(ShareConstants.SINA_WEIBO_UID,userId);
        editor.commit();
    }

    public static final void saveRenren(Context c, String userId, String accessToken) {
        SharedPreferences.Editor editor = c.getSharedPreferences(ShareConstants.SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ShareConstants.RENREN, accessToken);
        editor.putString(ShareConstants.RENREN_UID,userId);
        editor.commit();
    }
}
