package com.cytavo.campus.dictionary;

/**
 * 一个字典数据文件（如 citys.txt），DictionaryUtil 用它记录更新失败的字典
 */
public class Dictionary {
}
