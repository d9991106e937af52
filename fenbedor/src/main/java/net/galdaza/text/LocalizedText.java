package net.galdaza.text;

import java.util.Locale;

/**
	* Base of the classes holding a program's user-visible text; subclasses fill their fields for
	* the locale set here.
	*/
public class LocalizedText
{

	/** accented letters for building the texts */
	public static final String a_g = "\u00e0";	// a grave
	public static final String c_5 = "\u00e7";	// c cedilla
	public static final String e_a = "\u00e9";	// e acute
	public static final String e_g = "\u00e8";	// e grave
	public static final String i_h = "\u00ee";	// i circumflex

	/** the current locale, e.g. "en_US", "fr_FR" */
	public static String localeName = "en_US";

	/** null selects the default locale of the machine */
	public static void setLocale(String locale)
	{
		localeName = (locale == null) ? Locale.getDefault().toString() : locale;
	}

	public static String getLocale()
	{
		return(localeName);
	}

}
