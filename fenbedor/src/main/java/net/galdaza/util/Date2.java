package net.galdaza.util;

import java.time.LocalDate;

/**
	* A calendar date given as year and day of year (1 = 1 January).
	*/
public class Date2
{

	protected LocalDate date;

	public Date2(int year, int dayOfYear)
	{
		date = LocalDate.ofYearDay(year, dayOfYear);
	}

	/** month, 1 to 12 */
	public int getMonth()
	{
		return(date.getMonthValue());
	}

	/** day of month, 1 to 31 */
	public int getDate()
	{
		return(date.getDayOfMonth());
	}

}
