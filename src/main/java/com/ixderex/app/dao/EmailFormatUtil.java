/*
 * Checks whether a whole string is one email address, written bare or inside angle brackets, with
 * optional surrounding whitespace.
 */
package com.ixderex.app.dao;

import java.util.regex.Pattern;

/**
 * 邮箱地址格式检查
 */
public class EmailFormatUtil {

	// 地址，或 "<地址>"，前后可有空格
	private static final String ADDRESS = "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+";
	private static final Pattern EMAIL = Pattern.compile("\\s*(" + ADDRESS + "|<" + ADDRESS + ">)\\s*");

	public static boolean emailFormat(String email) {
		return EMAIL.matcher(email).matches();
	}
}
