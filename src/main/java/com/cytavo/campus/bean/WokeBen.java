/*
 * Declares an empty public class with no fields or methods, so its instances hold no data.
 */
package com.cytavo.campus.bean;

public class WokeBen {
}
