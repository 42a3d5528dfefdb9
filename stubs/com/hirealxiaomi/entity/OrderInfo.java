/*
 * Stand-in for the game platform's order (billing is not rebuilt here): keeps what the game sets,
 * so that the stand-in can log it and hand its extrasParams back.
 */
package com.hirealxiaomi.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
	public void setGoodsName(String value) { fields.put("goodsName", value); }
	public void setCount(int value) { fields.put("count", value); }
	public void setAmount(int value) { fields.put("amount", value); }
	public void setGoodsID(String value) { fields.put("goodsID", value); }
	public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }
	public void setPrice(int value) { fields.put("price", value); }
	public void setExtrasParams(String value) { fields.put("extrasParams", value); }
	public void setCallbackUrl(String value) { fields.put("callbackUrl", value); }

	public String getExtrasParams() {
		return (String) fields.get("extrasParams");
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
