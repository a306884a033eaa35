/*
 * Serializable holder for a province id and a provinceNameCh string, exposed only through plain
 * getters and setters.
 */
package com.evdelin.apple.vo;

import java.io.Serializable;

public class Province implements Serializable{
	
	private Long provinceId;
	
	private String provinceNameCh;

	public Long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceNameCh() {
		return provinceNameCh;
	}

	public void setProvinceNameCh(String provinceNameCh) {
		this.provinceNameCh = provinceNameCh;
	}
	
}
