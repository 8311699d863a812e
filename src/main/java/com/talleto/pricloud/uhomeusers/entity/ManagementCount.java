/*
 * Builds a set of four totals from a SOAP reply. The constructor reads each named property as
 * text, passes it through TcStrUtil.validateValue and parses it to float or int; plain getters and
 * setters then expose the numbers.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import org.ksoap2.serialization.SoapObject;

public class ManagementCount {

	private float integralCount;
	private int orderCount;
	private int groupCount;
	private float accountCount;


	public ManagementCount(SoapObject soapObj) throws Exception{

		// Null input fails fast with a RuntimeException before any property is read.
		if(soapObj == null) throw new RuntimeException("SoapObj is null");

		integralCount = Float.parseFloat(TcStrUtil.validateValue(soapObj.getPropertyAsString("IntegralCount")));
		// Integer.parseInt rejects decimal text such as "3.0" with NumberFormatException, whereas
		// the float fields accept "12.5" as 12.5f. Any failure aborts construction, so no partly
		// filled object is returned.
		orderCount = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("OrderCount")));
		groupCount = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("GroupCount")));
		accountCount = Float.parseFloat(TcStrUtil.validateValue(soapObj.getPropertyAsString("AccountCount")));

	}

	public float getIntegralCount() {
		return integralCount;
	}

	public void setIntegralCount(float integralCount) {
		this.integralCount = integralCount;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public float getAccountCount() {
		return accountCount;
	}

	public void setAccountCount(float accountCount) {
		this.accountCount = accountCount;
	}
}
