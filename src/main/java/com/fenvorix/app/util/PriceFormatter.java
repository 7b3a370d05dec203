/*
 * Formats a price with digit grouping and exactly two decimals, e.g. 1234.5 as 1,234.50 in an
 * English locale.
 */
package com.fenvorix.app.util;

import java.text.DecimalFormat;

public class PriceFormatter {
	private static final DecimalFormat dFOneDigitTwoDecimalForced = new DecimalFormat("###,###,###,##0.00");
	
	public static String formatWithTwoDecimals(float originalPrice) {
		return dFOneDigitTwoDecimalForced.format(originalPrice);
	}
}
