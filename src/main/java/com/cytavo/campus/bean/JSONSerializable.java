/*
 * Contract for beans that can render themselves as a fastjson JSONObject.
 */
package com.cytavo.campus.bean;

import com.alibaba.fastjson.JSONObject;

/**
*
* 可json序列化接口
*/
public interface JSONSerializable {
	JSONObject serialize();
}
