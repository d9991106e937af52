package net.galdaza.util;

import java.util.StringTokenizer;

/**
	* String helpers.
	*/
public class StringExt
{

	/**
		* Splits at any of the characters in delimiters; empty tokens are dropped, so runs of
		* blanks count as one: "a  b" with " " gives {"a", "b"}.
		*/
	public static String[] parse(String string, String delimiters)
	{
		StringTokenizer st = new StringTokenizer(string, delimiters);
		String[] tokens = new String[st.countTokens()];
		for(int i = 0; i < tokens.length; i++) tokens[i] = st.nextToken();
		return(tokens);
	}

	/** Replaces every occurrence of the literal text oldString by newString. */
	public static String replace(String string, String oldString, String newString)
	{
		return(string.replace(oldString, newString));
	}

}
