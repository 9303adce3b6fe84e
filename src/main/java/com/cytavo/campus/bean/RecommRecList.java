/*
 * Response bean that adds a list of RecommendRecrBeen items to ResponseBean; the list stays null
 * until set.
 */
package com.cytavo.campus.bean;

import java.util.ArrayList;

/**
 * 推荐职位够返回列表
 * 
 */

public class RecommRecList extends ResponseBean
{

	private ArrayList< RecommendRecrBeen> recrList;

	public ArrayList< RecommendRecrBeen> getRecrList()
	{
		return recrList;
	}

	public void setRecrList(ArrayList< RecommendRecrBeen> recrList)
	{
		this.recrList = recrList;
	}

}
