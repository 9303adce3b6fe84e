package com.cytavo.campus.bean;

/**
 * 职位详情中的职位（job），与JobBean同一结构
 */
public class SimpleJob extends JobBean {

}
