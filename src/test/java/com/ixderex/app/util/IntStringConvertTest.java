/*
 * Checks that conver spells digit strings as spoken Chinese numbers, using 零 for skipped places,
 * and leaves text that is not a plain number, such as 第3, unchanged.
 */
package com.ixderex.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntStringConvertTest {

	@Test
	public void converReadsNumbersAsSpoken() {
		String[][] cases = {{"3", "三"}, {"10", "十"}, {"12", "十二"}, {"20", "二十"}, {"45", "四十五"},
				{"100", "一百"}, {"105", "一百零五"}, {"110", "一百一十"}, {"1001", "一千零一"}, {"第3", "第3"}};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], IntStringConvert.conver(c[0]));
		}
	}
}
