package net.galdaza.swing;

import javax.swing.JComboBox;

/**
<p>
    The choice box of these programs.

**/

public class AJLJComboBox extends JComboBox<Object> {

	public AJLJComboBox() {
		super();
	}

}
