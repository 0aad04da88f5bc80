package de.dalrivex.elster.utils;

import java.math.BigDecimal;

public class NumberFormatTools {
	/**
	 * Parses a number value, also one given in exponent notation like 1.13152E10
	 * instead of 11315200000.00, and returns its integer part with the fraction
	 * truncated.
	 * 
	 * @param value
	 * @return integer part of the value
	 */
	public static long truncateFraction(String value) {
		// toBigInteger truncates toward zero, so "-2.7" gives -2 and "1.13152E10" gives
		// 11315200000.
		return new BigDecimal(value).toBigInteger().longValue();
	}
}
