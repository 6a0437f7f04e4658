/*
 * Holds one location result as plain fields: latitude and longitude as doubles and address parts
 * as strings, filled by setters and read by getters. LocationHelper fills one per update. Nothing
 * here checks or copies values, so a field never set stays 0.0 or null.
 */
package com.kk.sleep.location;

public class LocationInfo {

	private double latitude;
	private double longitude;
	private String address;
	private String city;
	private String district;
	private String adCode;
	private String street;
	private String province;
	private String poiName;

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	/**
	 * Builds a Chinese-labelled summary of latitude, longitude, city and address only; a null city
	 * or address prints as null.
	 */
	@Override
	public String toString() {
		return "纬度 :" + getLatitude() + ", 经度 :" + getLongitude() + ", 城市："
				+ getCity() + "，地址 ：" + getAddress();
	}

}
