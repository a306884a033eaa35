package com.apple.common;

/**
 * 请求返回数据的解析实体。每种请求类型对应一个子类，由 BaseHttpRes.getPaser(reqType) 创建。
 */
public abstract class BaseEntity {

	/**解析服务器返回的文本
	 * @param data 返回的原始文本
	 */
	public abstract void paser(String data) throws Exception;
}
