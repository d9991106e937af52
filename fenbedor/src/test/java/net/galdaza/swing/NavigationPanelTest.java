/*
 * Feeds synthetic mouse and key events to a NavigationPanel and checks which navigation event each
 * button and key sends, through a listener that records each event's ID in order.
 */
package net.galdaza.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class NavigationPanelTest {

	final List<Integer> ids = new CopyOnWriteArrayList<Integer>();
	final NavigationPanel panel = new NavigationPanel(e -> ids.add(e.getID()), null);

	/**
	 * Dispatches a left-button event at (5,5) in the button's own coordinates, with no real input.
	 */
	static void mouse(JPolygonButton b, int id) {
		b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void buttonsSendTheirNavigationEvents() {
		// Note the azimuth pair: azimuthLeft sends AZIMUTH_CLOCKWISE and azimuthRight the
		// counter-clockwise one.
		JPolygonButton[] buttons = {panel.rotateUp, panel.rotateDown, panel.rotateLeft, panel.rotateRight,
			panel.azimuthLeft, panel.azimuthRight, panel.panUp, panel.panDown, panel.panLeft, panel.panRight,
			panel.zoomIn, panel.zoomOut};
		// A press and a release per button; the twelve expected IDs show one event per pair.
		for (JPolygonButton b : buttons) {
			mouse(b, MouseEvent.MOUSE_PRESSED);
			mouse(b, MouseEvent.MOUSE_RELEASED);
		}
		assertEquals(List.of(NavigationActionEvent.ROTATE_UP, NavigationActionEvent.ROTATE_DOWN,
			NavigationActionEvent.ROTATE_LEFT, NavigationActionEvent.ROTATE_RIGHT,
			NavigationActionEvent.AZIMUTH_CLOCKWISE, NavigationActionEvent.AZIMUTH_COUNTERCLOCKWISE,
			NavigationActionEvent.PAN_UP, NavigationActionEvent.PAN_DOWN, NavigationActionEvent.PAN_LEFT,
			NavigationActionEvent.PAN_RIGHT, NavigationActionEvent.ZOOM_IN, NavigationActionEvent.ZOOM_OUT), ids);
	}

	@Test
	void arrowKeysRotate() {
		// Listeners are called directly with key releases; Enter and A send nothing, so only the
		// four arrows appear.
		for (int key : new int[] {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER, KeyEvent.VK_A})
			for (java.awt.event.KeyListener l : panel.getKeyListeners())
				l.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		assertEquals(List.of(NavigationActionEvent.ROTATE_LEFT, NavigationActionEvent.ROTATE_RIGHT,
			NavigationActionEvent.ROTATE_UP, NavigationActionEvent.ROTATE_DOWN), ids);
	}
}
