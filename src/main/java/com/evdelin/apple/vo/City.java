/*
 * Serializable value object that holds a city's numeric id and its name string, read and written
 * only through plain getters and setters.
 */
package com.evdelin.apple.vo;

import java.io.Serializable;

public class City implements Serializable{
	
	private Long cityId;
	
	private String cityNameCh;

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public String getCityNameCh() {
		return cityNameCh;
	}

	public void setCityNameCh(String cityNameCh) {
		this.cityNameCh = cityNameCh;
	}
	
}
