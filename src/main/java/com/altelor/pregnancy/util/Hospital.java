/*
 * Plain holder for one hospital's name, web address and phone, filled by
 * CommonUtils.JSONString2CityHospital from the "name", "web" and "phone" keys.
 */
package com.altelor.pregnancy.util;

/**
 * 医院：名称、网址、电话
 */
public class Hospital {

	private String hospitalName;
	private String hospitalWeb;
	private String hospitalPhone;

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalWeb() {
		return hospitalWeb;
	}

	public void setHospitalWeb(String hospitalWeb) {
		this.hospitalWeb = hospitalWeb;
	}

	public String getHospitalPhone() {
		return hospitalPhone;
	}

	public void setHospitalPhone(String hospitalPhone) {
		this.hospitalPhone = hospitalPhone;
	}
}
