/*
 * Decides whether a seismic event passes user-set range limits on its geographic hypocenter, RMS
 * and phase count. setLimits reads three frame parameters, each a "min;max" string, and parses
 * them into two-element bound arrays, and accept then checks the event against every array that is
 * set. An unset or missing bound never rejects a value, and a parse error is printed while any
 * bounds parsed before it are kept.
 */
package net.galdaza.fenbedor;

import net.galdaza.graphics3d.Vect3D;
import net.galdaza.util.StringExt;


public class SeisEventFilter {

    /**
     * All null until setLimits runs, and accept passes every event while they are null.
     */
    public Vect3D[] expectationLimits = null;
    public double[] rmsLimits = null;
    public int[] nPhsLimits = null;

    public SeisEventFilter() {
    }

    /**
     * Must run before accept for any limit to apply.
     */
    public void setLimits(FenbedorFrame seisApp) {

        expectationLimits = parseVect3DLimits(seisApp.getParameter("event.filter.expectation"));
        rmsLimits = parseDoubleLimits(seisApp.getParameter("event.filter.rms"));
        nPhsLimits = parseIntLimits(seisApp.getParameter("event.filter.nphs"));

    }

    /**
     * An event must be inside every non-null limit set; the first failing test rejects it.
     */
    public boolean accept(SeisEvent seisEvent) {

        if (expectationLimits != null) {
            if (!isInside(seisEvent.hypoGeog, expectationLimits)) return false;
        }

        if (rmsLimits != null) {
            if (!isInside(seisEvent.quality_RMS, rmsLimits)) return false;
        }

        if (nPhsLimits != null) {
            if (!isInside(seisEvent.quality_Nphs, nPhsLimits)) return false;
        }

        return true;
    }

    /**
     * An unset bound holds NaN, and any comparison with NaN is false, so that bound rejects
     * nothing.
     */
    public boolean isInside(double value, double[] limits) {
        if (limits[0] != Double.NaN && value < limits[0]) return false;
        if (limits[1] != Double.NaN && value > limits[1]) return false;
        return true;
    }

    /**
     * MIN_VALUE and MAX_VALUE mark unset bounds and are skipped; for example, limits {5,
     * MAX_VALUE} accept any value of 5 or more.
     */
    public boolean isInside(int value, int[] limits) {
        if (limits[0] > Integer.MIN_VALUE && value < limits[0]) return false;
        if (limits[1] < Integer.MAX_VALUE && value > limits[1]) return false;
        return true;
    }

    /**
     * Each non-null corner bounds all three components at once, so the corners form a box; a null
     * corner leaves that side open.
     */
    public boolean isInside(Vect3D pt, Vect3D[] limits) {
        if (limits[0] != null) {
            if (pt.x < limits[0].x) return false;
            if (pt.y < limits[0].y) return false;
            if (pt.z < limits[0].z) return false;
        }
        if (limits[1] != null) {
            if (pt.x > limits[1].x) return false;
            if (pt.y > limits[1].y) return false;
            if (pt.z > limits[1].z) return false;
        }
        return true;
    }


    /**
     * "0.1;0.5" gives {0.1, 0.5}, and "0.1" gives {0.1, NaN}, with no upper bound.
     */
    protected double[] parseDoubleLimits(String paramString) {
        double[] limits = new double[2];
        limits[0] = Double.NaN;
        limits[1] = Double.NaN;
        if (paramString == null) return limits;
        try {
            String[] limitStr = StringExt.parse(paramString, ";");
            if (limitStr.length > 0) limits[0] = Double.parseDouble(limitStr[0]);
            if (limitStr.length > 1) limits[1] = Double.parseDouble(limitStr[1]);
        } catch (Exception e) {
            System.out.println("ERROR: reading filter parameters: " + paramString + " : " + e);
        }
        return limits;
    }

    /**
     * Same format as parseDoubleLimits, but the integer extremes mark missing bounds.
     */
    protected int[] parseIntLimits(String paramString) {
        int[] limits = new int[2];
        limits[0] = Integer.MIN_VALUE;
        limits[1] = Integer.MAX_VALUE;
        if (paramString == null) return limits;
        try {
            String[] limitStr = StringExt.parse(paramString, ";");
            if (limitStr.length > 0) limits[0] = Integer.parseInt(limitStr[0]);
            if (limitStr.length > 1) limits[1] = Integer.parseInt(limitStr[1]);
        } catch (Exception e) {
            System.out.println("ERROR: reading filter parameters: " + paramString + " : " + e);
        }
        return limits;
    }

    /**
     * Parses "x,y,z;x,y,z" into a min and a max corner; corners not given in the string stay null.
     */
    protected Vect3D[] parseVect3DLimits(String paramString) {
        Vect3D[] limits = new Vect3D[2];
        limits[0] = limits[1] = null;
        if (paramString == null) return limits;
        try {
            String[] limitStr = StringExt.parse(paramString, ";");
            // A corner with fewer than three values leaves the rest of the new Vect3D at its
            // constructor values.
            for (int i = 0; i < limitStr.length; i++) {
                limits[i] = new Vect3D();
                String[] ptStr = StringExt.parse(limitStr[i], ",");
                if (ptStr.length >= 1) {
                    limits[i].x = Double.parseDouble(ptStr[0]);
                    if (ptStr.length >= 2) {
                        limits[i].y = Double.parseDouble(ptStr[1]);
                        if (ptStr.length >= 3) {
                            limits[i].z = Double.parseDouble(ptStr[2]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR: reading filter parameters: " + paramString + " : " + e);
        }
        return limits;
    }

}
