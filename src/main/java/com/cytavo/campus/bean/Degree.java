/*
 * Read-only degree entry with an int id and a name.
 */
package com.cytavo.campus.bean;

/**
 * 学历（degree.txt 中的一项）
 */
public class Degree {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
