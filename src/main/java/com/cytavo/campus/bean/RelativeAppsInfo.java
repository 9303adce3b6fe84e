package com.cytavo.campus.bean;

/**
 * 相关应用（getRelativeAppsInfo）的返回
 */
public class RelativeAppsInfo extends ResponseBean {

}
