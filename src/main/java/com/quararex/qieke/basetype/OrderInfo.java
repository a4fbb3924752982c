/*
 * Copies an order record from a JSON object into an OrderInfo, or returns null with a debug log
 * when the object is null. Integer and string fields fall back to 0 or an empty string. The two
 * prices keep their -2 default unless the JSON holds a non-null value.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class OrderInfo extends BaseResult implements Serializable
{
	public int orderId = 0;
	public int poiId = 0;
	public int	specialId = 0;
	public String title = null;
	public int startTime = 0;
	public int endTime = 0;
	public int amount = 0;	// 商品个数
	/**
	 * -2 marks a price that was not sent or was JSON null, which keeps it apart from a sent price
	 * of 0.
	 */
	public double tPrice = -2;	// 商品单价
	public double payPrice = -2; // 支付的单价
	public String phone = null;
	public int status = 0;
	public String content = null;
	public int createTime = 0;
	public String signMsg= null;	// 签名信息
	public String pageUrl = null;
	public String notifyUrl = null;
	public String buyerIp = null;
	public String senderId = null;
	
	public static OrderInfo fromJson(JSONObject jsonObj)
	{
		OrderInfo orderInfo = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getOrderInfoFromJson jsonObj is null");
		} else {
			orderInfo = new OrderInfo();
			orderInfo.orderId = jsonObj.optInt("orderID");
			orderInfo.poiId = jsonObj.optInt("poiID");
			orderInfo.specialId = jsonObj.optInt("specialID");
			orderInfo.title = jsonObj.optString("title");
			orderInfo.startTime = jsonObj.optInt("startTime");
			orderInfo.endTime = jsonObj.optInt("endTime");
			orderInfo.amount = jsonObj.optInt("amount");
			// isNull is true for both a missing key and JSON null, so either case leaves the -2
			// marker in place. A present but non-numeric value gives NaN from optDouble instead.
			if (!jsonObj.isNull("tPrice")) {
				orderInfo.tPrice = jsonObj.optDouble("tPrice");
			}
			if (!jsonObj.isNull("payPrice")) {
				orderInfo.payPrice = jsonObj.optDouble("payPrice");
			}
			orderInfo.phone = jsonObj.optString("phone");
			orderInfo.status = jsonObj.optInt("status");
			orderInfo.content = jsonObj.optString("content");
			orderInfo.createTime = jsonObj.optInt("createTime");	
			orderInfo.signMsg = jsonObj.optString("signMsg");
			orderInfo.pageUrl = jsonObj.optString("pageUrl");
			orderInfo.notifyUrl = jsonObj.optString("notifyUrl");
			orderInfo.buyerIp = jsonObj.optString("buyerIp");
			orderInfo.senderId= jsonObj.optString("senderID");
		}
		return orderInfo;
	}
}
