package com.evdelin.apple.common;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 锁类。主要用在方法调用的时候需要加锁，防止多线程并发调用
 */
public class LineLock {
	/**
	 * Guards creating setList, adding to it and clearing it.
	 */
	private Object lockObj = new Object();
	private Set<Object> setList;

	/**
	 * Returns false when obj is already held, so the caller can tell the call is already under
	 * way.
	 */
	public boolean addData(Object obj) {
		synchronized (lockObj) {
			if (setList == null) {
				setList = new HashSet<Object>();
			}
			return setList.add(obj);
		}
	}

	public static LineLock getInstance() {
		return new LineLock();
	}
	
	/**
	 * Takes lockObj, as addData does.
	 */
	public void clear(){
		synchronized (lockObj) {
			if(CollectionUtils.isNotEmpty(setList)){
				setList.clear();
			}
		}
	}
}
