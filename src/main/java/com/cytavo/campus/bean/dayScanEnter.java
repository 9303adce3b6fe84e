package com.cytavo.campus.bean;

/**
 * 每日浏览（JsonUtil.getDayScan）的返回
 */
public class dayScanEnter extends ResponseBean {

}
