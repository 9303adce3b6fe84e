/*
 * Reply to the topic category request: the category list and the total topic count, on top of the
 * inherited code and message. Each TopicType pairs an id and name with its own topic count and is
 * Serializable, so a single category can be serialized on its own.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公司话题分类（getTopicType）的返回
 */
public class TopicTypeList extends ResponseBean {

	private ArrayList<TopicType> topicTypeList;

	/** 话题总数 */
	private int totalCount;

	public ArrayList<TopicType> getTopicTypeList() {
		return topicTypeList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 话题分类
	 */
	public static class TopicType implements Serializable {

		private int typeId;

		private String typeName;

		/** 该分类的话题数 */
		private int count;

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}

}
