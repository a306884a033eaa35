/*
 * Serializable value object for one coupon, filled and read through plain getters and setters with
 * no checks between fields. The detail id and both times are primitive longs that read as 0 when
 * never set, while amount is a boxed Integer that stays null until set.
 */
package com.evdelin.apple.vo;

import java.io.Serializable;

/**
 * 优惠券: {"cpDetailId","amount"(分),"startTime","endTime"(毫秒),"desc"}
 */
public class Coupon implements Serializable{

	private long cpDetailId;

	/** 金额，单位分 */
	private Integer amount;

	private long startTime;

	private long endTime;

	private String desc;

	public long getCpDetailId() {
		return cpDetailId;
	}

	public void setCpDetailId(long cpDetailId) {
		this.cpDetailId = cpDetailId;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
