/*
 * Parses a semicolon-separated definition into a world location, a text and an optional color,
 * then draws the text at that location's perspective projection. The location is converted once in
 * the constructor, and each paint reprojects it.
 */
package net.galdaza.fenbedor;

import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.awt.AJLColor;
import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * Text at a geographic point, from "lat,lon,depth;words[;color]" (parameter text.N).
 */
public class Text3D {

    public String text;
    /** display coordinates */
    public Vect3D location;
    /** null: the station label color */
    public Color color = null;

    /**
     * Buffer reused by every paint; only the first two entries, the screen x and y, are used for
     * drawing.
     */
    protected int[] screen = new int[3];

    public Text3D(String definition, GeogCoords geogCoords) throws Exception {
        // For example "10.5,-3,5;Quake" gives latitude 10.5, longitude -3 and depth 5 km, with no
        // color. Missing fields or bad numbers throw. A text containing ';' is cut there, and the
        // next piece is read as the color.
        String[] parts = definition.split(";");
        String[] pos = parts[0].split(",");
        location = geogCoords.geog2xyz(Double.parseDouble(pos[0].trim()), Double.parseDouble(pos[1].trim()),
                Double.parseDouble(pos[2].trim()));
        text = parts[1];
        if (parts.length > 2)
            color = AJLColor.createColor(parts[2]);
    }

    public void paint(Graphics g) {
        Matrix3D.applyPerspTrans(location, screen);
        g.setColor(color != null ? color : FenbedorColors.stationLabel);
        g.drawString(text, screen[0], screen[1]);
    }

}
