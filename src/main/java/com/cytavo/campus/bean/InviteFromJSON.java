/*
 * Holds an invitation response on top of ResponseBean's fields: the sender's name, position,
 * avatar and corporation name as strings, plus an InventBen kept in interview. That value is
 * written through setInventBen and read back through getInterview.
 */
package com.cytavo.campus.bean;

public class InviteFromJSON extends ResponseBean {

	private String sname;

	private String sposition;
	
	private String savatar30;
	
	private String scorpName;
	
	private InventBen interview;

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSposition() {
		return sposition;
	}

	public void setSposition(String sposition) {
		this.sposition = sposition;
	}

	public String getSavatar30() {
		return savatar30;
	}

	public void setSavatar30(String savatar30) {
		this.savatar30 = savatar30;
	}

	public String getScorpName() {
		return scorpName;
	}

	public void setScorpName(String scorpName) {
		this.scorpName = scorpName;
	}

	public InventBen getInterview() {
		return interview;
	}

	public void setInventBen(InventBen interview) {
		this.interview = interview;
	}
	
}
