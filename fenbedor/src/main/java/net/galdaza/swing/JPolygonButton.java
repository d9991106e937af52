package net.galdaza.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
<p>
    A button showing an arrow or a plus or minus sign. Pressing it sends an ActionEvent at once;
    in repeat mode it sends more while it is held down, the first after the first sleep time,
    the others one repeat sleep time apart.

**/

public class JPolygonButton extends JComponent {

	public static final int UP_ARROW = 0;
	public static final int DOWN_ARROW = 1;
	public static final int LEFT_ARROW = 2;
	public static final int RIGHT_ARROW = 3;
	public static final int PLUS = 4;
	public static final int MINUS = 5;

// shapes in a box from -1 to 1, x right and y down, indexed by type
	protected static final double T = 0.3;
	protected static final double[][][] SHAPES = {
		{{0, 1, -1}, {-1, 0.7, 0.7}},
		{{0, 1, -1}, {1, -0.7, -0.7}},
		{{-1, 0.7, 0.7}, {0, -1, 1}},
		{{1, -0.7, -0.7}, {0, -1, 1}},
		{{-T, T, T, 1, 1, T, T, -T, -T, -1, -1, -T}, {-1, -1, -T, -T, T, T, 1, 1, T, T, -T, -T}},
		{{-1, 1, 1, -1}, {-T, -T, T, T}}
	};

	protected int type;
	protected ActionListener actionListener;
	protected boolean repeat;
	protected boolean pressed = false;
	protected int modifiers = 0;
	protected Color fillColor = Color.BLACK, edgeColor = Color.BLACK, backgroundColor = Color.LIGHT_GRAY;
	protected Timer timer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fire();
		}
	});

/**
 * @param type UP_ARROW, DOWN_ARROW, LEFT_ARROW, RIGHT_ARROW, PLUS or MINUS
 * @param actionListener receives the ActionEvents, with this button as source
 * @param keyListener receives the key events while the button has the focus, may be null
 * @param repeat send events repeatedly while held down
 */
	public JPolygonButton(int type, ActionListener actionListener, KeyListener keyListener, boolean repeat) {
		this.type = type;
		this.actionListener = actionListener;
		this.repeat = repeat;
		setRepeatSleepTimes(500, 100);
		setPreferredSize(new Dimension(24, 24));
		setFocusable(true);
		if (keyListener != null) addKeyListener(keyListener);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed = true;
				modifiers = e.getModifiers();
				requestFocusInWindow();
				repaint();
				fire();
				if (JPolygonButton.this.repeat) timer.restart();
			}
			public void mouseReleased(MouseEvent e) {
				release();
			}
			public void mouseExited(MouseEvent e) {
				release();
			}
		});
	}

/**
 * Milliseconds held down before the first repeat, and between repeats.
 */
	public void setRepeatSleepTimes(int firstSleep, int repeatSleep) {
		timer.setInitialDelay(firstSleep);
		timer.setDelay(repeatSleep);
	}

/**
 * Colours of the polygon's inside, of its edge, and of the button around it.
 */
	public void setPolygonColors(Color fillColor, Color edgeColor, Color backgroundColor) {
		this.fillColor = fillColor;
		this.edgeColor = edgeColor;
		this.backgroundColor = backgroundColor;
		repaint();
	}

	protected void release() {
		timer.stop();
		pressed = false;
		repaint();
	}

	protected void fire() {
		actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, modifiers));
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(pressed ? backgroundColor.darker() : backgroundColor);
		g.fillRect(0, 0, w, h);
		double s = 0.35 * Math.min(w, h);
		double[][] shape = SHAPES[type];
		Polygon polygon = new Polygon();
		for (int i = 0; i < shape[0].length; i++)
			polygon.addPoint((int) Math.round(w / 2.0 + s * shape[0][i]), (int) Math.round(h / 2.0 + s * shape[1][i]));
		g.setColor(fillColor);
		g.fillPolygon(polygon);
		g.setColor(edgeColor);
		g.drawPolygon(polygon);
	}

}
