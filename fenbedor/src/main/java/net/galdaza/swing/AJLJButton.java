package net.galdaza.swing;

import javax.swing.JButton;

/**
<p>
    The push-button of these programs.

**/

public class AJLJButton extends JButton {

	public AJLJButton(String label) {
		super(label);
	}

}
