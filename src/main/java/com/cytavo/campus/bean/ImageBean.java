package com.cytavo.campus.bean;

/**
 * 邀请函项目介绍中的图片（name, url），与图片信息同一结构
 */
public class ImageBean extends EnterpriseInfo.ImageInfo {

}
