/*
 * Draws one image centred at its own size; the preferred size comes from the image once, and each
 * paint recentres it in the panel's current size.
 */
package net.galdaza.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
<p>
    A panel showing an image, centred, at its own size.

**/

public class JImagePanel extends JPanel {

	protected Image image;

	public JImagePanel(Image image) {
		this.image = image;
		// Image.getWidth and getHeight give -1 while the size is still unknown, so Math.max keeps
		// the preferred size at 0 or more.
		setPreferredSize(new Dimension(Math.max(0, image.getWidth(null)), Math.max(0, image.getHeight(null))));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, (getWidth() - image.getWidth(null)) / 2, (getHeight() - image.getHeight(null)) / 2, this);
	}

}
