/*
 * Overrides requestToken only to call the inherited OAuthClient version unchanged.
 */
package com.cytavo.compaus.share.tencent;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

public class OAuthVChangeUrl extends OAuthClient {
	@Override
	public OAuth requestToken(OAuth oauth) throws Exception {
		return super.requestToken(oauth);
	}
}
