/*
 * Formats counts for display, shortening large numbers to one decimal with a 万/亿 or w/e unit
 * suffix, and parses numeric strings to int.
 */
package mobi.albemex.video.utils;

import java.math.BigDecimal;

public class NumberUtils {
	/**
	 * Scales val to hundredths of div, rounds the tenths digit on the hundredths digit, and drops
	 * a zero decimal. Example: val 129600 and div 10000 give value 1296, add 1, value 129, so 12
	 * and 9+1=10 capped to 9, result "12.9".
	 */
	private static String floatToString_1(final long val, final int div) {
		final String s;
		if (div < 100) {
			s = "" + val;
		} else {
			{
				long value = (int) (((float) val) / (div / 100));
				int add = 0;
				if (value % 10 >= 5) {
					add = 1;
				}
				value /= 10;
				final long integer_part = value / 10;
				long decimal_part = value % 10 + add;
				// Capping at 9 keeps the rounding from carrying into the integer part.
				if (decimal_part == 10) {
					decimal_part = 9;
				}
				if (decimal_part == 0) {
					s = Long.toString(integer_part);
				} else {
					s = Long.toString(integer_part) + "." + Long.toString(decimal_part);
				}
			}
		}
		return s;
	}

	public static String getShowCount_w(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		} else if (count >= 100000000) {
			return floatToString_1(count, 100000000) + "e";
		} else if (count >= 10000) {
			return floatToString_1(count, 10000) + "w";
		}
		return "" + count;
	}

	public static String getShowCount_wan(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		} else if (count >= 100000000) {
			return floatToString_1(count, 100000000) + "亿";
		} else if (count >= 10000) {
			return floatToString_1(count, 10000) + "万";
		}
		return "" + count;
	}

	public static String getShowCount(int count) {
		String zan = "";
		if (count >= 10000) {
			float small = (float) count / 10000;
			BigDecimal bigDecimal = new BigDecimal(String.valueOf(small));
			// ROUND_DOWN truncates rather than rounds: 129600 gives 12.96, then "12.9万"; 100000
			// gives 10.0, which is shortened to "10万".
			bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN);
			zan = bigDecimal + "";
			if (zan.endsWith(".0")) {
				int index = zan.indexOf(".");
				zan = zan.substring(0, index);
			}
			zan += "万";
		} else {
			zan = String.valueOf(count);
		}
		return zan;
	}

	public static int getFormatInt(String str) {
		int num = 0;
		try {
			// The cast truncates toward zero, so "12.7" gives 12; null or unparsable input prints
			// the stack trace and returns 0.
			num = (int) Double.parseDouble(str);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return num;
	}
}
