/*
 * Status code strings: SUCCESS is 200, USER_NOT_LOGIN is 301.
 */
package com.evdelin.apple.common;

public class TenantConstant {
	public static String SUCCESS = "200";
	public static String USER_NOT_LOGIN = "301";
}
