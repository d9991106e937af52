package net.galdaza.quakeexplorer;

import net.galdaza.util.ApplicationProperties;

/**
 * QuakeExplorer: browser for seismic event and trace databases.
 */
public class QuakeExplorer {

	/** program parameters */
	public static ApplicationProperties applicationProperties = null;

	/** Returns the value of the named parameter, or null if not set. */
	public static String getParameter(String name) {
		return (applicationProperties == null ? null : applicationProperties.getProperty(name));
	}

	/** True for a parameter value starting with Y or T, false for N or F, else defaultValue. */
	public static boolean evaluateTrueFalseParameter(String name, boolean defaultValue) {
		String value = getParameter(name);
		if (value != null && value.trim().length() > 0) {
			char c = Character.toUpperCase(value.trim().charAt(0));
			if (c == 'Y' || c == 'T') {
				return (true);
			}
			if (c == 'N' || c == 'F') {
				return (false);
			}
		}
		return (defaultValue);
	}

	public static void writeMessage(String message) {
		System.out.println(message);
	}

}
