package net.galdaza.fenbedor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import net.galdaza.graphics3d.Vect3D;

/**
 * Settings of a run of the NonLinLoc program Grid2GMT (found on the command path) on the grid of
 * the viewer's first event file <root>.hyp, that is <root>.hdr/.buf:
 *   Grid2GMT <control file> <root> <output dir> <plot type> <mode> <section values>
 * The control file is <root>.in; the output goes beside the event file.
 */
public class Grid2GMTParameters {

    /** plot types, the section each draws, and the letter Grid2GMT takes */
    public static final int PLOT_VERTICAL_NODES = 0, PLOT_VERTICAL_LATLON = 1, PLOT_HORIZONTAL = 2, PLOT_3_SECTIONS = 3;
    public static final String[] plotTypeNames = {"Vertical section ix1 iy1 to ix2 iy2", "Vertical section lat1 lon1 to lat2 lon2",
        "Horizontal section at iz", "Three sections through ix iy iz"};
    protected static final String[] plotTypeCodes = {"V", "V", "H", "S"};
    /** modes: what is drawn on the sections */
    public static final int MODE_GRID = 0, MODE_LOCATION = 1, MODE_SCATTER = 2;
    public static final String[] modeNames = {"Grid values", "Grid values and location", "Location scatter samples"};
    protected static final String[] modeCodes = {"G", "L", "S"};

    public int modeID = MODE_GRID, plotTypeID = PLOT_VERTICAL_NODES;
    /** grid nodes of the section ends, of the node the sections go through, lat/lon section ends */
    public int ix1, ix2, iy1, iy2, ix, iy, iz;
    public double lat1, lat2, lon1, lon2;
    public String gridRoot, controlFile, outputDir;

    public String lastErrorString = "";

    /** defaults for the grid of the viewer's first event file, sections through its middle */
    public Grid2GMTParameters(FenbedorFrame frame) {
        String file = frame.eventFileNames == null || frame.eventFileNames.length == 0 ? "" : frame.eventFileNames[0];
        gridRoot = file.endsWith(".hyp") ? file.substring(0, file.length() - 4) : file;
        controlFile = gridRoot + ".in";
        File dir = new File(file).getAbsoluteFile().getParentFile();
        outputDir = (dir == null ? "." : dir.getPath()) + File.separator;
        int[] n = readGridSize();
        if (n != null) {
            ix1 = 0;
            ix2 = Math.max(n[0] - 1, 0);
            iy1 = iy2 = iy = n[1] / 2;
            ix = n[0] / 2;
            iz = n[2] / 2;
        }
        double latMin = 90.0, latMax = -90.0, lonMin = 180.0, lonMax = -180.0;
        for (int i = 0; i < frame.seisEventList.size(); i++) {
            Vect3D h = ((SeisEvent) frame.seisEventList.elementAt(i)).hypoGeog;
            latMin = Math.min(latMin, h.x);
            latMax = Math.max(latMax, h.x);
            lonMin = Math.min(lonMin, h.y);
            lonMax = Math.max(lonMax, h.y);
        }
        if (latMin > latMax) latMin = latMax = lonMin = lonMax = 0.0;
        lat1 = lat2 = Math.rint((latMin + latMax) * 500.0) / 1000.0;
        lon1 = Math.rint((lonMin - 0.1) * 1000.0) / 1000.0;
        lon2 = Math.rint((lonMax + 0.1) * 1000.0) / 1000.0;
    }

    public Grid2GMTParameters(Grid2GMTParameters p) {
        modeID = p.modeID;
        plotTypeID = p.plotTypeID;
        ix1 = p.ix1;
        ix2 = p.ix2;
        iy1 = p.iy1;
        iy2 = p.iy2;
        ix = p.ix;
        iy = p.iy;
        iz = p.iz;
        lat1 = p.lat1;
        lat2 = p.lat2;
        lon1 = p.lon1;
        lon2 = p.lon2;
        gridRoot = p.gridRoot;
        controlFile = p.controlFile;
        outputDir = p.outputDir;
    }

    public String toModeName(int id) {
        return modeNames[id];
    }

    public String toPlotTypeName(int id) {
        return plotTypeNames[id];
    }

    /** the ID of a name, -1 if none */
    public int toModeID(String name) {
        return Arrays.asList(modeNames).indexOf(name);
    }

    public int toPlotTypeID(String name) {
        return Arrays.asList(plotTypeNames).indexOf(name);
    }

    /** nx, ny, nz of the grid header <root>.hdr, null if it cannot be read */
    protected int[] readGridSize() {
        try (BufferedReader in = new BufferedReader(new FileReader(gridRoot + ".hdr"))) {
            String[] t = in.readLine().trim().split("\\s+");
            return new int[] {Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2])};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True if the grid and control files exist and the values the plot type uses lie in the grid
     * (or on the globe); else false with lastErrorString naming the bad value.
     */
    public boolean checkParameterValues() {
        int[] n = readGridSize();
        if (modeID < 0 || modeID >= modeNames.length) lastErrorString = FenbedorText.GRID2GMT_MODE + ": unknown";
        else if (plotTypeID < 0 || plotTypeID >= plotTypeNames.length) lastErrorString = FenbedorText.GRID2GMT_PLOT_TYPE + ": unknown";
        else if (n == null) lastErrorString = "cannot read grid header of the first event file: " + gridRoot + ".hdr";
        else if (!new File(controlFile).canRead()) lastErrorString = "cannot read control file: " + controlFile;
        else if (plotTypeID == PLOT_VERTICAL_NODES)
            lastErrorString = outside("ix1", ix1, n[0]) + outside("iy1", iy1, n[1]) + outside("ix2", ix2, n[0]) + outside("iy2", iy2, n[1])
                + (ix1 == ix2 && iy1 == iy2 ? "section ix1 iy1 to ix2 iy2 has no length; " : "");
        else if (plotTypeID == PLOT_VERTICAL_LATLON)
            lastErrorString = outside("lat1", lat1, -90.0, 90.0) + outside("lon1", lon1, -180.0, 180.0) + outside("lat2", lat2, -90.0, 90.0)
                + outside("lon2", lon2, -180.0, 180.0) + (lat1 == lat2 && lon1 == lon2 ? "section lat1 lon1 to lat2 lon2 has no length; " : "");
        else
            lastErrorString = (plotTypeID == PLOT_3_SECTIONS ? outside("ix", ix, n[0]) + outside("iy", iy, n[1]) : "") + outside("iz", iz, n[2]);
        lastErrorString = lastErrorString.replaceAll("; $", "");
        return lastErrorString.length() == 0;
    }

    protected static String outside(String name, int value, int n) {
        return value >= 0 && value < n ? "" : name + " = " + value + " is outside the grid nodes 0 to " + (n - 1) + "; ";
    }

    protected static String outside(String name, double value, double min, double max) {
        return value >= min && value <= max ? "" : name + " = " + value + " is outside " + min + " to " + max + "; ";
    }

    /** the Grid2GMT command line */
    public String generateGrid2GMTCommand() {
        String values = plotTypeID == PLOT_VERTICAL_NODES ? ix1 + " " + iy1 + " " + ix2 + " " + iy2
            : plotTypeID == PLOT_VERTICAL_LATLON ? lat1 + " " + lon1 + " " + lat2 + " " + lon2
            : plotTypeID == PLOT_HORIZONTAL ? String.valueOf(iz) : ix + " " + iy + " " + iz;
        return "Grid2GMT " + controlFile + " " + gridRoot + " " + outputDir + " " + plotTypeCodes[plotTypeID] + " " + modeCodes[modeID] + " " + values;
    }

}
