/*
 * Draws a horizontal legend for a ColorMap: a gradient bar with triangular end caps, a label at
 * each node, a title at the right and an optional outlined value range. The legend fills a strip
 * whose bottom edge is at y. It is rendered into an offscreen image from the given Component, and
 * that image is reused while the strip's rectangle stays the same. Each setter clears lastRect so
 * that the next paint redraws.
 */
package net.galdaza.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class ColorMapLegend
{
	
	protected ColorMap colorMap = null;
	protected int[] xpos;
	protected String[] label;
	protected String title, units;
	protected double textSizeFactor;
	protected Color foregroundColor = Color.white;
	protected Color backgroundColor = Color.black;
	protected Component component = null;
	/**
	 * Value range {start, end} outlined on the bar; null means none is drawn.
	 */
	protected double[] indicatorBar = null;

	
	// constructor

	public ColorMapLegend(ColorMap colorMap, String title, String units, double textSizeFactor,
		Color foregroundColor, Color backgroundColor, Component component)
	{
		this.colorMap = colorMap;
		this.title = title;
		this.units = units;
		this.textSizeFactor = textSizeFactor;
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
		this.component = component;
	}

	public void setForeground(Color foregroundColor)
	{
		this.foregroundColor = foregroundColor;
		lastRect = null;
	}

	public void setBackground(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		lastRect = null;
	}

	public void setIndicatorBar(double value1, double value2)
	{
		indicatorBar = new double[2];
		indicatorBar[0] = value1;
		indicatorBar[1] = value2;
		lastRect = null;
	}

	public void clearIndicatorBar()
	{
		indicatorBar = null;
		lastRect = null;
	}

	/**
	 * Bounds of the cached image; null forces a rebuild on the next paint.
	 */
	protected Rectangle lastRect = null;
	protected Image image = null;
	
	public void paint(Graphics g, int x, int y, int width)
	{

	if(colorMap == null || component == null) return;

	Graphics gs = g.create();
	Graphics g2 = null;

	try {
	
		// Text scales with the legend width: a factor of 1 at width 1100 halves the font, so size
		// 12 becomes 6.
		double scaleFactor = textSizeFactor*width/2200.;
		Font font = gs.getFont();
		gs.setFont(new Font(font.getName(), font.getStyle(),
			(int)Math.round(scaleFactor*font.getSize())));
		FontMetrics	fm = gs.getFontMetrics();
		int height = fm.getMaxDescent();
		height += fm.getMaxAscent();
		height *= 2;
		// Two text lines plus 10%: an ascent of 10 and a descent of 3 give 26, then 28.
		height =  height * 11 / 10;

		Rectangle rectangle = new Rectangle(x, y - height, width, height);

		// use last image
		if (lastRect != null && rectangle.equals(lastRect)) {
			// Only the rectangle is compared, so changes to the map's nodes, the title or the
			// units don't appear until the rectangle changes or a setter runs.
			gs.drawImage(image, rectangle.x, rectangle.y, null);
			return;
		}
		if (rectangle.width < 1 || rectangle.height < 1) return; 
		
		// new image
		image = component.createImage(width, rectangle.height);
		// Cleared before drawing so that a failure part way leaves no cache match. It is set again
		// only after the whole strip is drawn.
		lastRect = null;
		// createImage can return null, for example while the component is not displayable.
		if (image == null) return;
		// create image graphics context
		g2 = image.getGraphics();
		g2.setFont(new Font(font.getName(), font.getStyle(),
			(int)Math.round(scaleFactor*font.getSize())));
		try {
			((Graphics2D)g2).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		} catch(Exception e) {
		}
		// erase background
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, rectangle.width, rectangle.height);
		// draw text in foreground
		g2.setColor(foregroundColor);

		int legendStringLength = fm.stringWidth(
			"W" + colorMap.nodeValues[colorMap.nodeValues.length-1] + " " + units);

		int titleStringLength = fm.stringWidth(
			"WWWWWW" + title);
		
		// The bar starts half a wide label in, leaving room for the left cap and a centred first
		// label. It stops early enough to fit the title.
		int colorBarX = legendStringLength/2;
		int colorBarY = rectangle.height/2;
		int colorBarEndX = rectangle.width - titleStringLength;
		// bottom of color bar, then converted to bar height
		int colorBarHeight = rectangle.height - rectangle.height/10;
		// The bar runs from mid-height down to 90% of the strip, so a height of 28 gives a top of
		// 14 and a bar height of 12.
		colorBarHeight = colorBarHeight - colorBarY;

		// Value per pixel across the bar. Nodes 0 to 100 with colorBarX 20 and colorBarEndX 220
		// give 100/201.
		double colorValueStep =
			(colorMap.nodeValues[colorMap.nodeValues.length-1] - colorMap.nodeValues[0]) /
			(colorBarEndX - colorBarX + 1);

		int colorStripWidth = 1;
		int endBoxLength = colorBarHeight;
		
		// paint color bar
		int colorBarOutline = 1;
		int[] xpos = new int[3];
		int[] ypos = new int[3];
		int px;
		for (px = colorBarX; px < colorBarEndX; px++) {
			double value = (px - colorBarX)*colorValueStep + colorMap.nodeValues[0];
			Color colorPixel = colorMap.colorAt(value);
			g2.setColor(colorPixel);
			g2.fillRect(px, colorBarY,  colorStripWidth, colorBarHeight);
			// start triangular box
			if (px == colorBarX) {
				xpos[0] = px - endBoxLength;
				xpos[1] = px;
				xpos[2] = px;
				ypos[0] = colorBarY + colorBarHeight/2;
				ypos[1] = colorBarY - colorBarOutline;
				ypos[2] = colorBarY + colorBarHeight + colorBarOutline;
				// The left cap points left, is as long as the bar is tall, and takes the first
				// node's colour.
				g2.fillPolygon(xpos, ypos, 3);
			}

		}
		// end of triangular box
		double value = (colorBarEndX - colorBarX + 1)*1.1*colorValueStep + colorMap.nodeValues[0];
		// This value lies 10% past the bar's span, beyond the last node, so colorAt returns the
		// last colour. When the bar has any width, px equals colorBarEndX here.
		Color colorPixel = colorMap.colorAt(value);
		g2.setColor(colorPixel);
		xpos[0] = px + endBoxLength;
		xpos[1] = px;
		xpos[2] = px;
		ypos[0] = colorBarY + colorBarHeight/2;
		ypos[1] = colorBarY - colorBarOutline;
		ypos[2] = colorBarY + colorBarHeight + colorBarOutline;
			g2.fillPolygon(xpos, ypos, 3);
			
		int labelY = colorBarY - 1 - fm.getMaxDescent();
		int colorLabelSpaceLength = fm.stringWidth(" ");
		int colorLabelXLast = -Integer.MAX_VALUE;
		String labelLast = "               ";

		for (int i = 0; i < colorMap.nodeValues.length; i++) {

			String label = colorMap.stringValueOf(colorMap.nodeValues[i]);
			// With an "OTime" title, a label that has a hyphen at index 8 and shares its first
			// nine characters with the previous label is cut to the text after them.
			if(label.length() > 8 && label.substring(8, 9).equals("-") && title.equalsIgnoreCase("OTime") && labelLast.substring(0,9).equals(label.substring(0,9))) {
				labelLast = label;
				label = label.substring(9);
			} else if(label.length() == 8 && title.equalsIgnoreCase("OTime")) {
				String labelFull = label;
				int j = 0;
				while(j < label.length() && labelLast.substring(j, j+2).equals(label.substring(j,j+2))) j += 2;
				// Drops the leading character pairs shared with the previous label: "11223344"
				// after "11225566" keeps "3344", shown as "33-44". A label identical to the
				// previous one keeps all eight characters.
				if(j < label.length()) label = label.substring(j);
				labelLast = labelFull;
				// format date
				if(label.length() == 8) {
					label = label.substring(0,4) + "-" + label.substring(4,6) + "-" + label.substring(6,8);
				} else if(label.length() == 4) {
					label = label.substring(0,2) + "-" + label.substring(2,4);
				}
			} else {
				labelLast = label;
			}
			if (i == colorMap.nodeValues.length - 1) label += " " + units;

			// draw color change lines
			try {
				((Graphics2D)g2).setStroke(new BasicStroke(6, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
			} catch(Exception e) {
			}
			int colorChangeX = colorBarX + (int)((colorMap.nodeValues[i] - colorMap.nodeValues[0])/colorValueStep);
			g2.setColor(backgroundColor);
			g2.drawLine(colorChangeX, colorBarY - 2, colorChangeX, colorBarY + colorBarHeight);

			// draw labels
			int colorLabelXThis = colorBarX + (int)((colorMap.nodeValues[i] - colorMap.nodeValues[0])/colorValueStep);
			g2.setColor(foregroundColor);
			int labelStringLengthThis = fm.stringWidth(label);
			colorLabelXThis = colorLabelXThis - labelStringLengthThis/2;
			// skip color labels that would overlap
			if(colorLabelXThis > colorLabelXLast) {
				// Each label is centred on its node and drawn only if it starts past the end of
				// the last drawn label plus one space. Skipped labels don't move that limit.
				g2.drawString(label, colorLabelXThis, labelY);
				colorLabelXLast = colorLabelXThis + labelStringLengthThis + colorLabelSpaceLength;
			}
		}
		g2.drawString(" " + title, colorBarEndX + endBoxLength + 1,
			colorBarY + colorBarHeight - fm.getMaxDescent());

		// indicator bar
		if(indicatorBar != null) {
			int indicatorBar1X = colorBarX + (int)((indicatorBar[0] - colorMap.nodeValues[0])/colorValueStep);
			int indicatorBar2X = colorBarX + (int)((indicatorBar[1] - colorMap.nodeValues[0])/colorValueStep);
			// The range is drawn only when its ends are in order and at least one of them lies
			// inside the bar. Both ends are then clamped, so a range wider than the map spans the
			// whole bar.
			if(indicatorBar1X < indicatorBar2X && (indicatorBar1X > colorBarX || indicatorBar2X < colorBarEndX)) {
				indicatorBar1X = Math.min(colorBarEndX, Math.max(colorBarX, indicatorBar1X));
				indicatorBar2X = Math.min(colorBarEndX, Math.max(colorBarX, indicatorBar2X));
				xpos = new int[6];
				ypos = new int[6];
				xpos[0] = indicatorBar1X;
				xpos[1] = indicatorBar1X;
				ypos[0] = colorBarY - colorBarOutline;
				ypos[1] = colorBarY + colorBarHeight + colorBarOutline;
				g2.setColor(foregroundColor);
				xpos[2] = indicatorBar2X;
				xpos[3] = indicatorBar2X;
				ypos[2] = colorBarY + colorBarHeight + colorBarOutline;
				ypos[3] = colorBarY - colorBarOutline;
				try {
					((Graphics2D)g2).setStroke(new BasicStroke(4, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
				} catch(Exception e) {
				}
				g2.drawPolygon(xpos, ypos, 4);
			}
		}
		
		// draw image
		lastRect = new Rectangle(rectangle);
		gs.drawImage(image, rectangle.x, rectangle.y, null);
		g2.dispose();

	} catch(Exception e) {
        // Errors are printed and swallowed, and lastRect, not yet set, makes the next paint start
        // over.
        System.err.println("WARNING: exception painting ColorMapLegend: " + e);
	} finally {
		gs.dispose();
		if (g2 != null) g2.dispose();
	}

	} // end of paint method

} // end of ColorMapLegend class
