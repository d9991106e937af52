/*
 * Opens a JTextFrame on the event thread and checks its heading, text and image panel as shown,
 * then presses its button and checks that the frame was disposed.
 */
package net.galdaza.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JTextFrameTest {

	@Test
	void showsHeadingAndTextAndClosesOnButton() throws Exception {
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		JTextFrame[] f = new JTextFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new JTextFrame("About", "QuakeExplorer", "line 1\nline 2", "Close", icon, icon);
			f[0].setVisible(true);
		});
		JTextFrame frame = f[0];
		// The text area gets two newlines after the given text, and the heading a leading space.
		assertEquals("line 1\nline 2\n\n", frame.textArea.getText());
		assertEquals(" QuakeExplorer", frame.headingLabel.getText());
		assertTrue(frame.textArea.isShowing() && frame.headingLabel.isShowing() && frame.imagePanel.isShowing());
		assertTrue(frame.imagePanel.getWidth() >= 16);
		AJLJButton button = (AJLJButton) find(frame.getContentPane());
		assertEquals("Close", button.getText());
		SwingUtilities.invokeAndWait(button::doClick);
		// Not displayable means disposed, not only hidden; setVisible(false) alone would leave it
		// displayable.
		assertFalse(frame.isDisplayable());
	}

	static java.awt.Component find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AJLJButton) return child;
			if (child instanceof java.awt.Container) {
				java.awt.Component b = find((java.awt.Container) child);
				if (b != null) return b;
			}
		}
		return null;
	}
}
