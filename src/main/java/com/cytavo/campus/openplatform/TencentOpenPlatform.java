package com.cytavo.campus.openplatform;

/**
 * 腾讯微博: it signs in by OAuth 1.0a, so its authorisation page needs a request token first;
 * OauthWebviewUI gets that token through compaus.share.tencent.ChildOAuthClient and builds the
 * page itself. This class holds nothing more.
 */
public class TencentOpenPlatform {
}
