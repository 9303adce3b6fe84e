package com.cytavo.campus.bean;

/**
 * 职位详情（getPositionDetail）的返回，与SimpleJobInfoList同一结构：job为职位信息
 */
public class MessageInventBen extends SimpleJobInfoList {

}
