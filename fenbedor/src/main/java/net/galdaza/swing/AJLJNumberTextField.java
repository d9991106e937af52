package net.galdaza.swing;

import javax.swing.JTextField;

import net.galdaza.util.NumberFormat;

/**
<p>
    A text field holding one number.

**/

public class AJLJNumberTextField extends JTextField {

	public AJLJNumberTextField() {
		super(8);
	}

/**
 * Shows the value, without trailing zeros (5 shows as "5").
 */
	public void setValue(double value) {
		setText(NumberFormat.doubleString(value));
	}

/**
 * The number typed, or NaN if the text is not a number.
 */
	public double getValue() {
		try {
			return (Double.parseDouble(getText().trim()));
		} catch (NumberFormatException e) {
			return (Double.NaN);
		}
	}

}
