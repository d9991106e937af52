package net.galdaza.fenbedor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.galdaza.graphics3d.Draw3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/** Travel-time residual of a phase, or the mean residual of one phase type at a station.
 */

public class SeisResidual {

    public String phase;
    public float residual = 0.0f;
    public boolean isPresidual;
    /** number of residuals averaged; 1 for a phase residual */
    protected int count;

    /** residual of one phase */
    public SeisResidual(String phase, float residual) {
        this.phase = phase;
        this.residual = residual;
        isPresidual = isPphase(phase);
        count = 1;
    }

    /** empty station accumulator */
    public SeisResidual(String phase) {
        this.phase = phase;
        isPresidual = isPphase(phase);
        count = 0;
    }

    /** adds a residual to the running mean */
    public void addResidual(float value) {
        residual = (residual * count + value) / (count + 1);
        count++;
    }

    public static boolean isPphase(String phase) {
        return phase != null && phase.toUpperCase().startsWith("P");
    }

    public static boolean isSphase(String phase) {
        return phase != null && phase.toUpperCase().startsWith("S");
    }

    /**
     * Draws a bar from loc along upVector, oneSecToKm long per second of residual, beside the
     * station (P on one side of shiftVector, S on the other), and optionally its value.
     */
    public void paint(Graphics g, boolean showValue, boolean showBar, Vect3D upVector, Vect3D shiftVector, double pix2WorldScale, double oneSecToKm, Vect3D loc) {
        if (count == 0 || loc == null || (!showBar && !showValue)) return;
        boolean up = residual >= 0.0f;
        Color color;
        BasicStroke stroke;
        if (isPresidual) {
            color = up ? FenbedorColors.phaseResidualPup : FenbedorColors.phaseResidualPdown;
            stroke = up ? FenbedorStrokes.phaseResidualPup : FenbedorStrokes.phaseResidualPdown;
        } else {
            color = up ? FenbedorColors.phaseResidualSup : FenbedorColors.phaseResidualSdown;
            stroke = up ? FenbedorStrokes.phaseResidualSup : FenbedorStrokes.phaseResidualSdown;
        }
        Vect3D base = loc.add(shiftVector.mult((isPresidual ? -3.0 : 3.0) * pix2WorldScale));
        int[] s0 = new int[3];
        int[] s1 = new int[3];
        Matrix3D.applyPerspTrans(base, s0);
        Matrix3D.applyPerspTrans(base.add(upVector.mult(residual * oneSecToKm)), s1);
        g.setColor(color);
        if (showBar) {
            // 5 pixel wide bar across the projected direction
            double dx = s1[0] - s0[0], dy = s1[1] - s0[1];
            double len = Math.sqrt(dx * dx + dy * dy);
            int nx = 0, ny = 2;
            if (len > 0.0) {
                nx = (int) Math.round(-2.5 * dy / len);
                ny = (int) Math.round(2.5 * dx / len);
            }
            Polygon p = new Polygon();
            p.addPoint(s0[0] - nx, s0[1] - ny);
            p.addPoint(s1[0] - nx, s1[1] - ny);
            p.addPoint(s1[0] + nx, s1[1] + ny);
            p.addPoint(s0[0] + nx, s0[1] + ny);
            if (g instanceof Graphics2D) ((Graphics2D) g).setStroke(stroke);
            Draw3D.fillPolygon(g, p);
            Draw3D.drawPolygon(g, p);
        }
        if (showValue)
            g.drawString(String.valueOf(Math.round(residual * 100.0f) / 100.0f), s1[0] + 4, s1[1]);
    }

}
