/*
 * Holds one fault-location entry decoded from a SOAP reply. The SoapObject constructor copies the
 * ID and name as text through TcStrUtil.validateValue and parses the type to int. The no-argument
 * constructor and the setters let callers fill an entry by hand.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 *             [PORRT_ID] 故障部位自增ID,
 *           	[PORRT_Name]	故障部位名称,
 *           	[PORRT_DataType] 故障部位类型
 *           	1：电梯,2：消防,3：公共区域,4：小区绿化
 */
@SuppressWarnings("serial")
public class PropertyRepairType implements Serializable
{
	private static final long serialVersionUID = 1L;
	// [PORRT_ID] 故障部位自增ID
	private String PORRT_ID;
	// [PORRT_Name] 故障部位名称,
	private String PORRT_Name;
	// [PORRT_DataType] 故障部位类型,1：电梯,2：消防,3：公共区域,4：小区绿化
	private int PORRT_DataType;
	
	
	/**
	 * @category 构造函数
	 */
	public PropertyRepairType(){};
	
	/**
	 * If the type text is not an integer, Integer.parseInt throws NumberFormatException and no
	 * object is returned. The 1 to 4 range listed above is not checked, so any int is accepted.
	 */
	public PropertyRepairType(SoapObject soapObj) throws Exception {
		
		if(soapObj == null) throw new RuntimeException("SoapObj is null");

		PORRT_ID = TcStrUtil.validateValue(soapObj.getPropertyAsString("PORRT_ID"));
		PORRT_Name = TcStrUtil.validateValue(soapObj.getPropertyAsString("PORRT_Name"));
		PORRT_DataType = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("PORRT_DataType")));
	}

	
	/**
	 * @category get/set
	 */
	public String getPORRT_ID() {
		return PORRT_ID;
	}
	public String getPORRT_Name() {
		return PORRT_Name;
	}


	public int getPORRT_DataType() {
		return PORRT_DataType;
	}
	
	public void setPORRT_ID(String pORRT_ID) {
		PORRT_ID = pORRT_ID;
	}

	public void setPORRT_Name(String pORRT_Name) {
		PORRT_Name = pORRT_Name;
	}


	public void setPORRT_DataType(int pORRT_DataType) {
		PORRT_DataType = pORRT_DataType;
	}


	
}
