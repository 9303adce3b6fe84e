package com.cytavo.campus.bean;

/**
 * 话题附件（name, url），与图片信息同一结构
 */
public class Attachment extends EnterpriseInfo.ImageInfo {

}
