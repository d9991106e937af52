/*
 * Holds one located seismic event read from a NonLinLoc Hypocenter-Phase block and draws it in the
 * 3D view. The constructor fills the geographic fields from lines keyed by their first word and
 * keeps phase lines as raw text. setup must run next, once the frame has its transform and scales.
 * It converts the hypocenters to display coordinates, builds the error ellipsoid, the P, T, N axes
 * and fault planes, and parses the phases. transform then projects the points for the current
 * view, and paint draws them using the flags the frame passes in.
 */
package net.galdaza.fenbedor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Draw3D;
import net.galdaza.graphics3d.Ellipse3D;
import net.galdaza.graphics3d.Ellipsoid3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/** Seismic event: one NLLOC ... END_NLLOC block of a NonLinLoc Hypocenter-Phase file.
 */

public class SeisEvent {

    /**
     * Radians per degree.
     */
    static final double RPD = Math.PI / 180.0;

    public String title;
    /** maximum likelihood hypocenter: lat, lon, depth */
    public Vect3D hypoGeog = null;
    /** expectation hypocenter (STAT_GEOG): lat, lon, depth */
    public Vect3D expectGeog = null;
    /** maximum likelihood and expectation hypocenters in display coordinates */
    public Vect3D hypocenter = null;
    public Vect3D expectation = null;
    public double quality_RMS = 0.0;
    public int quality_Nphs = 0;
    /**
     * -9.9 means no magnitude; paint sizes the symbol by magnitude only when it is above -9.0.
     */
    public double magnitude = -9.9;
    /** STATISTICS ellipsoid: az1 dip1 len1 az2 dip2 len2 len3 */
    public double[] ellipsoidAxes = null;
    /** FOCALMECH: strike dip rake */
    public double[] mechanism = null;
    /** the event's own TRANSFORM, in which its phase station coordinates are given */
    public GeogCoords geogCoords = null;
    public Vector phases = new Vector();
    /**
     * Drawn and projected only when set and the probability-density flag is on.
     */
    public SampleSet sampleSet = null;
    public Color color = Color.red;

    /**
     * Phase lines stay as text until setup, because SeisPhase needs the frame's scales and
     * transform.
     */
    protected Vector phaseLines = new Vector();
    protected FenbedorFrame frame;
    protected Ellipsoid3D ellipsoid = null;
    /** P, T, N axes, unit vectors in display coordinates */
    protected Vect3D[] mechVect = null;
    /**
     * Absolute plunge in degrees of each P, T, N axis, compared with the horizontal-only cutoff in
     * paint.
     */
    protected double[] mechPlunge = null;
    /**
     * Twenty pixels in world units: the radius of the fault-plane ellipses; axis lines reach 1.3
     * times this.
     */
    protected double mechSize;
    protected Ellipse3D[] faultPlanes = null;
    protected int[] screenHypo = new int[3];
    protected int[] screenExpect = new int[3];

    /**
     * Reads the lines after the NLLOC line up to END_NLLOC.
     */
    public SeisEvent(String nllocLine, BufferedReader in) throws IOException {
        // Drops the five letters of "NLLOC" from the start of the line, so the line must be at
        // least that long.
        title = nllocLine.substring(5).trim();
        String line;
        while ((line = in.readLine()) != null) {
            String[] t = line.trim().split("\\s+");
            // Upper-casing lets keywords match in any case.
            String key = t[0].toUpperCase();
            if (key.equals("END_NLLOC")) {
                break;
            } else if (key.equals("GEOGRAPHIC")) {
                // setup reads hypoGeog without checking it, so an event needs a GEOGRAPHIC line to
                // be set up.
                hypoGeog = new Vect3D(value(t, "Lat"), value(t, "Long"), value(t, "Depth"));
            } else if (key.equals("STAT_GEOG")) {
                expectGeog = new Vect3D(value(t, "ExpectLat"), value(t, "Long"), value(t, "Depth"));
            } else if (key.equals("QUALITY")) {
                quality_RMS = value(t, "RMS");
                quality_Nphs = (int) value(t, "Nphs");
                // Mamp is preferred, then Mdur. For example, "Mamp -9.90 Mdur 2.3" gives 2.3. If
                // both are absent, NaN becomes -9.9.
                magnitude = value(t, "Mamp");
                if (Double.isNaN(magnitude) || magnitude < -9.0) magnitude = value(t, "Mdur");
                if (Double.isNaN(magnitude)) magnitude = -9.9;
            } else if (key.equals("STATISTICS")) {
                String[] names = {"EllAz1", "Dip1", "Len1", "Az2", "Dip2", "Len2", "Len3"};
                ellipsoidAxes = new double[7];
                // A missing name leaves NaN, and setup builds the ellipsoid only if Len3 is a
                // number.
                for (int i = 0; i < 7; i++) ellipsoidAxes[i] = value(t, names[i]);
            } else if (key.equals("TRANSFORM")) {
                try {
                    // If the line cannot be parsed, geogCoords stays null, and setup then gives
                    // the phases the frame's transform for station coordinates.
                    geogCoords = new GeogCoords(line);
                } catch (Exception e) {
                    geogCoords = null;
                }
            } else if (key.equals("FOCALMECH")) {
                // Mech gives dip direction, dip, rake; the strike is 90 degrees left of the dip direction
                mechanism = new double[] {value(t, "Mech") - 90.0, value(t, "Mech", 2), value(t, "Mech", 3)};
            } else if (key.equals("PHASE")) {
                // Reads from the same reader up to END_PHASE, skipping blank lines, so the outer
                // loop resumes after the phase block.
                while ((line = in.readLine()) != null && !line.trim().toUpperCase().startsWith("END_PHASE"))
                    if (line.trim().length() > 0) phaseLines.addElement(line);
            }
        }
    }

    /** the number after the word key, NaN if none */
    protected static double value(String[] t, String key) {
        return value(t, key, 1);
    }

    protected static double value(String[] t, String key, int offset) {
        // The bound keeps i + offset inside t. The first matching word wins, and a non-number
        // there gives NaN without searching further.
        for (int i = 0; i + offset < t.length; i++) {
            if (t[i].equalsIgnoreCase(key)) {
                try {
                    return Double.parseDouble(t[i + offset]);
                } catch (NumberFormatException e) {
                    return Double.NaN;
                }
            }
        }
        return Double.NaN;
    }

    /**
     * Display coordinates, ellipsoid, mechanism and phases, once the frame has its transform and
     * scales.
     */
    public void setup(FenbedorFrame frame) {
        this.frame = frame;
        GeogCoords gc = frame.geogCoords;
        hypocenter = gc.geog2xyz(hypoGeog.x, hypoGeog.y, hypoGeog.z);
        // An expectation point is made only when STAT_GEOG gave a latitude.
        if (expectGeog != null && !Double.isNaN(expectGeog.x))
            expectation = gc.geog2xyz(expectGeog.x, expectGeog.y, expectGeog.z);
        // A depth color map takes precedence over the frame's single event color.
        if (frame.depthColorMap != null) color = frame.depthColorMap.colorAt(hypoGeog.z);
        else color = frame.eventColor;
        mechSize = 20.0 * frame.pix2WorldScale;

        // local east, north and up unit vectors at the hypocenter
        Vect3D[] enu = {
            gc.geog2xyz(hypoGeog.x, hypoGeog.y + 0.01, hypoGeog.z).sub(hypocenter).normalize(),
            gc.geog2xyz(hypoGeog.x + 0.01, hypoGeog.y, hypoGeog.z).sub(hypocenter).normalize(),
            gc.geog2xyz(hypoGeog.x, hypoGeog.y, hypoGeog.z - 1.0).sub(hypocenter).normalize()};

        if (ellipsoidAxes != null && !Double.isNaN(ellipsoidAxes[6])) {
            // The ellipsoid is centered on the expectation when there is one. Its axes are
            // converted from geographic azimuth and dip to display ones through the local
            // east-north-up frame.
            Vect3D c = expectation != null ? expectation : hypocenter;
            double[] ad1 = azDip(local(enu, ellipsoidAxes[0], ellipsoidAxes[1]));
            double[] ad2 = azDip(local(enu, ellipsoidAxes[3], ellipsoidAxes[4]));
            ellipsoid = new Ellipsoid3D(c.x, c.y, c.z, ad1[0], ad1[1], ellipsoidAxes[2], ad2[0], ad2[1], ellipsoidAxes[5], ellipsoidAxes[6]);
            ellipsoid.calcEllipses();
        }

        // Only a numeric rake is checked before the mechanism is built.
        if (mechanism != null && !Double.isNaN(mechanism[2])) {
            // fault normal n and slip d (Aki and Richards), as east, north, up
            double s = mechanism[0] * RPD, di = mechanism[1] * RPD, r = mechanism[2] * RPD;
            Vect3D n = toDisplay(enu, new Vect3D(Math.sin(di) * Math.cos(s), -Math.sin(di) * Math.sin(s), Math.cos(di)));
            Vect3D d = toDisplay(enu, new Vect3D(Math.cos(r) * Math.sin(s) - Math.sin(r) * Math.cos(di) * Math.cos(s),
                    Math.cos(r) * Math.cos(s) + Math.sin(r) * Math.cos(di) * Math.sin(s), Math.sin(r) * Math.sin(di)));
            // P is along n minus d, T along n plus d, and N along n cross d. This P, T, N order
            // matches the show, color and stroke arrays in paint.
            Vect3D p = n.sub(d).normalize();
            Vect3D tAx = n.add(d).normalize();
            mechVect = new Vect3D[] {p, tAx, n.cross(d).normalize()};
            // each plane spans the other plane's normal and the N axis
            faultPlanes = new Ellipse3D[] {new Ellipse3D(hypocenter, d.mult(mechSize), mechVect[2].mult(mechSize), 32),
                new Ellipse3D(hypocenter, n.mult(mechSize), mechVect[2].mult(mechSize), 32)};
            mechPlunge = new double[3];
            // The cosine with "up" is clamped to [-1, 1] against rounding before asin. For
            // example, a dot product of 0.5 gives a plunge of 30 degrees.
            for (int i = 0; i < 3; i++) mechPlunge[i] = Math.abs(Math.asin(Math.max(-1.0, Math.min(1.0, mechVect[i].dot(enu[2]))))) / RPD;
        }

        for (int i = 0; i < phaseLines.size(); i++) {
            String line = (String) phaseLines.elementAt(i);
            try {
                ASCIIInputStream dis = new ASCIIInputStream(new ByteArrayInputStream(line.getBytes()));
                // The first transform places the event; the second, the event's own TRANSFORM when
                // present, places its stations. A line that fails is reported and skipped.
                phases.addElement(new SeisPhase(dis, null, frame.pix2WorldScale, frame.oneSecToKm, false,
                        gc, geogCoords != null ? geogCoords : gc));
            } catch (Exception e) {
                frame.writeMessage("ERROR: reading phase: " + line + ": " + e);
            }
        }
    }

    /** unit vector of azimuth az (degrees clockwise from north) and dip (degrees down), display coordinates */
    protected static Vect3D local(Vect3D[] enu, double az, double dip) {
        // For example, azimuth 90 and dip 0 give local east; dip 90 gives straight down, (0, 0,
        // -1) before mapping.
        return toDisplay(enu, new Vect3D(Math.sin(az * RPD) * Math.cos(dip * RPD), Math.cos(az * RPD) * Math.cos(dip * RPD), -Math.sin(dip * RPD)));
    }

    protected static Vect3D toDisplay(Vect3D[] enu, Vect3D v) {
        // Rotates east, north, up components into display coordinates using the basis from setup.
        return enu[0].mult(v.x).add(enu[1].mult(v.y)).add(enu[2].mult(v.z));
    }

    /** azimuth and dip of a display direction, as Ellipsoid3D takes them */
    protected static double[] azDip(Vect3D v) {
        // Works on display components, with dip positive downward. For example, (0, 0, -1) gives
        // dip 90.
        return new double[] {Math.atan2(v.x, v.y) / RPD, -Math.asin(Math.max(-1.0, Math.min(1.0, v.z))) / RPD};
    }

    /** 1 thrust, -1 normal, 0 strike-slip, from the rake */
    protected int mechanismType() {
        // Wraps the rake into -180 to 180, so 270 becomes -90 and counts as normal.
        double rake = Math.IEEEremainder(mechanism[2], 360.0);
        if (rake >= 45.0 && rake <= 135.0) return 1;
        if (rake >= -135.0 && rake <= -45.0) return -1;
        return 0;
    }

    public void transform(int transformationIndex, boolean maxLikeFlag, boolean expectFlag, boolean probDenFlag) {
        if (hypocenter != null) Matrix3D.applyPerspTrans(hypocenter, screenHypo);
        if (expectation != null) Matrix3D.applyPerspTrans(expectation, screenExpect);
        // The sample set skips work itself when the transformation index is unchanged.
        if (probDenFlag && sampleSet != null) sampleSet.transform(transformationIndex);
    }

    public void paint(Graphics g, boolean maxLikeFlag, boolean expectFlag, boolean ellipseFlag, boolean probDenFlag,
            boolean PresidualFlag, boolean SresidualFlag, boolean residAllFlag, boolean firstMotionFlag, boolean rayFlag,
            boolean faultPlanesFlag, boolean pressureAxisFlag, boolean tensionAxisFlag, boolean nodalAxisFlag,
            boolean thrustOnlyFlag, boolean normalOnlyFlag, boolean strikeSlipOnlyFlag, double horizOnlyCutoffDip,
            boolean magnitudeFlag, double magSymbolMinimumMag, double magSymbolMaximumMag, double magSymbolScaleFactor) {

        // Nothing is drawn until setup has set the hypocenter.
        if (hypocenter == null) return;

        // Samples, ellipsoid, phases and mechanism are drawn first, so the hypocenter symbols end
        // up on top.
        if (probDenFlag && sampleSet != null) sampleSet.paint(g);

        if (ellipseFlag && ellipsoid != null) ellipsoid.paint(g, color);

        for (int i = 0; i < phases.size(); i++) {
            SeisPhase phase = (SeisPhase) phases.elementAt(i);
            boolean bar = (PresidualFlag && SeisResidual.isPphase(phase.phase)) || (SresidualFlag && SeisResidual.isSphase(phase.phase));
            phase.paint(g, bar, bar, residAllFlag, firstMotionFlag, rayFlag, hypocenter, frame);
        }

        if (mechVect != null) {
            int type = mechanismType();
            // With no type filter on, every mechanism is drawn; otherwise it must match one of the
            // types switched on.
            if ((!thrustOnlyFlag && !normalOnlyFlag && !strikeSlipOnlyFlag)
                    || (thrustOnlyFlag && type == 1) || (normalOnlyFlag && type == -1) || (strikeSlipOnlyFlag && type == 0)) {
                // Color and stroke are changed on a copy, so the caller's graphics state is left
                // as it was; the copy is disposed below.
                Graphics2D g2 = (Graphics2D) g.create();
                if (faultPlanesFlag) {
                    g2.setColor(FenbedorColors.colorFaultPlanes);
                    g2.setStroke(FenbedorStrokes.strokeFaultPlanes);
                    faultPlanes[0].paint(g2);
                    faultPlanes[1].paint(g2);
                }
                boolean[] show = {pressureAxisFlag, tensionAxisFlag, nodalAxisFlag};
                Color[] colors = {FenbedorColors.colorP, FenbedorColors.colorT, FenbedorColors.colorN};
                BasicStroke[] strokes = {FenbedorStrokes.strokeP, FenbedorStrokes.strokeT, FenbedorStrokes.strokeN};
                int[] s0 = new int[3];
                int[] s1 = new int[3];
                for (int i = 0; i < 3; i++) {
                    // Axes steeper than the cutoff are skipped; for example, a cutoff of 20 keeps
                    // only axes plunging 20 degrees or less.
                    if (!show[i] || mechPlunge[i] > horizOnlyCutoffDip) continue;
                    g2.setColor(colors[i]);
                    g2.setStroke(strokes[i]);
                    // Each axis is drawn through the hypocenter, 1.3 times mechSize on each side,
                    // beyond the fault-plane radius.
                    Matrix3D.applyPerspTrans(hypocenter.add(mechVect[i].mult(1.3 * mechSize)), s0);
                    Matrix3D.applyPerspTrans(hypocenter.sub(mechVect[i].mult(1.3 * mechSize)), s1);
                    Draw3D.drawLine(g2, s0[0], s0[1], s1[0], s1[1]);
                }
                g2.dispose();
            }
        }

        g.setColor(color);
        // A 10-pixel circle centered on the projected expectation.
        if (expectFlag && expectation != null)
            Draw3D.drawOval(g, screenExpect[0] - 5, screenExpect[1] - 5, 10, 10);
        if (maxLikeFlag) {
            int diam = 6;
            if (magnitudeFlag && magnitude > -9.0) {
                double mag = Math.max(magSymbolMinimumMag, Math.min(magSymbolMaximumMag, magnitude));
                // The magnitude is clamped to the given range, and a diameter of at least 2 is
                // kept. For example, with min 0, max 6 and scale 4, magnitude 2.5 gives round(4 ×
                // 3.5) = 14 pixels.
                diam = Math.max(2, (int) Math.round(magSymbolScaleFactor * (mag - magSymbolMinimumMag + 1.0)));
            }
            // Offsetting by half the diameter centers the dot on the projected hypocenter.
            Draw3D.fillOval(g, screenHypo[0] - diam / 2, screenHypo[1] - diam / 2, diam, diam);
        }
    }

}
