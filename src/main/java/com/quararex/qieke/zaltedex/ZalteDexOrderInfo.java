/*
 * Serializable payment order record whose fields start with defaults and are filled from an
 * OrderInfo by fromOrderInfo, with the amount and times formatted by ZalteDexUtil.
 */
package com.quararex.qieke.zaltedex;

import android.text.TextUtils;

import com.quararex.qieke.basetype.OrderInfo;

import java.io.Serializable;

import unnamed.ZalteDexUtil;

public class ZalteDexOrderInfo implements Serializable {
	/**
	 * The final fields are fixed for every instance, and fromOrderInfo does not touch them.
	 */
	public final String serviceType = "B2CPayment";			//产品类型(不为空)
	public final String version = "V4.1.1.1.1";				//版本号(不为空)
	public String charset = "UTF-8"; 						//编码(不为空)
	public String merchantId = "YOUR_MERCHANT_ID"; 			//商户编率(不为空)
	public String orderAmount = ""; 						//交易金额(不为空)
	public String productName = ""; 						//商品名称
	public String productDesc = ""; 						//商品描述
	public String returnUrl = "http://pay.example/pay/shengpayreturn/"; //页面返回地址(不为空)
	public String notifyUrl = "http://pay.example/pay/shengpaynotify/"; //通知地址(不为空)
	public String orderNo = ""; 						//商户订单号(不为空)
	public String orderTime = ""; 						//订单提交时间(不为空)
	/**
	 * payerId is the only field left null by default; fromOrderInfo sets it.
	 */
	public String payerId; 								//会员 ID(不为空)
	public String remark = ""; 							//扩展信息
	public String clientIp = "127.0.0.1"; 						//服务器地址IP
	public final String signType =  "MD5"; 				//签名方式(不为空)
	public String payMethod = ""; 						//是否在收银台选择银行(必填的字段，为空)
	
	public static ZalteDexOrderInfo fromOrderInfo(OrderInfo od) {
		ZalteDexOrderInfo zaltedexOd = null;
		// Null input or an orderId of 0 yields null, so callers must check the result.
		if (od != null && od.orderId != 0) {
			zaltedexOd = new ZalteDexOrderInfo();
			zaltedexOd.merchantId = od.senderId;
			zaltedexOd.orderAmount = ZalteDexUtil.formatAmount(od.payPrice);
			zaltedexOd.productName = od.title;
			zaltedexOd.productDesc = ZalteDexUtil.formatTime(od.createTime);
			zaltedexOd.returnUrl = od.pageUrl;
			zaltedexOd.notifyUrl = od.notifyUrl;
			// orderId becomes its decimal text, for example 12345 gives "12345".
			zaltedexOd.orderNo = String.valueOf(od.orderId);
			zaltedexOd.payerId = od.title;
			zaltedexOd.orderTime = ZalteDexUtil.formatTime(od.createTime);
			zaltedexOd.remark = od.phone;
			// A null or empty buyerIp keeps the default clientIp.
			if(!TextUtils.isEmpty(od.buyerIp))
				zaltedexOd.clientIp = od.buyerIp;
			zaltedexOd.payMethod = od.signMsg;
		} 
		return zaltedexOd;
	}
}
