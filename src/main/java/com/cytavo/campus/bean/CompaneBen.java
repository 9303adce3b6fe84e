/*
 * Serializable holder for one company's details: name, address, introduction, phone, image URL, a
 * position count and a list of positions. Each value is read and written only through its own
 * getter and setter.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.List;

public class CompaneBen  implements Serializable{
	
		private String id;
		private String address;
		private String introduce;
		private String companyname;
		/**
		 * This count is set on its own, and nothing here keeps it in step with the size of
		 * listPostion.
		 */
		private int positionnum;
		/**
		 * The list is held by reference, and the getter hands back the same list, so changes a
		 * caller makes to it show up here.
		 */
		private List<PostionBen> listPostion;		
		
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		
		public List<PostionBen> getListPostion() {
			return listPostion;
		}

		public void setListPostion(List<PostionBen> listPostion) {
			this.listPostion = listPostion;
		}

		private String phone;
		private String companyimgurl;
		
		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
		
		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public String getCompanyimgurl() {
			return companyimgurl;
		}

		public void setCompanyimgurl(String companyimgurl) {
			this.companyimgurl = companyimgurl;
		}

		public String getCompanyname() {
			return companyname;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}

		public int getPositionnum() {
			return positionnum;
		}

		public void setPositionnum(int positionnum) {
			this.positionnum = positionnum;
		}

	}
