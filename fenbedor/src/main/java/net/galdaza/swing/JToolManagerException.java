package net.galdaza.swing;

/**
<p>
    Defines exceptions specific to JToolManager.

**/

public class JToolManagerException extends Exception {

/** name **/

	public static final String COMMAND_NOT_SUPPORTED = "Command not supported";

	public static final String  NOT_COMMAND_HANDLER = "Not command handler";

	public static final String  PARSE_ERROR = "Parsing or applying command";

/** message **/

	String message = "";

/**
 * Constructor with default message.
 */
	public JToolManagerException() {
		message = "ERROR: ";
	}

/**
 * Constructor with message.
 */
	public JToolManagerException(String s) {
		message = "ERROR: " + s;
	}

/**
 * Constructor with message formed by combining strings with indicator of error point.
 */
	public JToolManagerException(String head, String s, String errorToken) {

		// index stays -1, and no caret line is added, when s or errorToken is null.
		int index = -1;
		String indexString;
		if (s != null && errorToken != null) {
			indexString = " " + errorToken + " ";
			// Prefer the token as a whole word; the +1 skips the leading blank. E.g. s "set x 5",
			// token "x": " x " is found at 3, so the caret goes under column 4.
			index = 1 + s.indexOf(indexString);
			if (index < 1) {
				indexString = " " + errorToken;
				index = 1 + s.indexOf(indexString);
			}
			if (index < 1) {
				indexString = errorToken + " ";
				// Matches a token followed by a blank, such as one at the very start; there is no
				// leading blank to skip, so no +1.
				index = s.indexOf(indexString);
			}
			if (index < 0) {
				// If the token is not found, the caret points just past the end of s.
				index = s.length();
			}
		}

		String blankString = "";
		if (index >= 0) {
			blankString = "\n";
			for (int i = 0; i < index; i++) {
				blankString = blankString + " ";
			}
			blankString = blankString + "^";
		}

		message = "ERROR: " + head + ":\n"
                                + s + blankString;

	}

/**
// get error message
**/
	public String getMessage() {

		return (message);

	}

/**
// get full error message
**/
	public String toString() {

		return (getClass().getName() + ": "  + message);

	}

}
