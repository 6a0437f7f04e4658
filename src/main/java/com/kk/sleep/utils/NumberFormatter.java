/*
 * Shortens numbers for display: zero becomes "0", values strictly between 0 and 1 stay as given,
 * whole numbers lose their decimals, and other values keep one rounded decimal.
 */
package com.kk.sleep.utils;

import java.text.DecimalFormat;

public class NumberFormatter {
	public static String trimZeros(String fField) {
		if (Float.valueOf(fField) == 0)
			return '0' + "";
		else if (Float.valueOf(fField) < 1 && Float.valueOf(fField) > 0)
			return fField;
		else if ((Float.valueOf(fField) % 1) == 0) {
			fField = new DecimalFormat("###").format(Float.valueOf(fField));
		} else {
			// For example, "3.27" gives "3.3", while "2.0" takes the branch above and gives "2".
			fField = new DecimalFormat("###.0").format(Float.valueOf(fField));
		}

		return fField;
	}

	public static String formatFloat(final float f) {
		final String ret;
		if (f == 0) {
			ret = "0";
		} else if (f < 1 && f > 0) {
			ret = String.valueOf(f);
		} else if (f % 1 == 0 || f == 0) {
			ret = new DecimalFormat("###").format(f);
		} else {
			ret = new DecimalFormat("###.0").format(f);
		}
		return ret;
	}

}
