package net.galdaza.util;

import java.math.BigDecimal;

/**
	* Number to text conversion.
	*/
public class NumberFormat
{

	/**
		* Shortest plain decimal form, without exponent or trailing zeros: 20030512.0 gives
		* "20030512", 2.50 gives "2.5".
		*/
	public static String doubleString(double value)
	{
		if(Double.isNaN(value) || Double.isInfinite(value)) return(String.valueOf(value));
		return(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	}

}
