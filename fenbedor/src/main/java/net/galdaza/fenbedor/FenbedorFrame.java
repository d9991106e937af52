/*
 * Builds the viewer's main window and holds all the display state that Panel3D reads when it
 * paints. init must run first. It reads the switches and numbers of the prefixed properties and
 * sets colors and strokes. It then creates panel3D, loads the events and overlays, builds the
 * menus and event controls, and shows the window. loadEvents fills seisEventList and stationList
 * from NonLinLoc files or a search result, sizes a Grid3D from a grid header or from the events'
 * extent, and sets the view matrices. The navigation methods then change rotMat, worldTransMat or
 * viewScaleFactor and increment transformationIndex.
 */
package net.galdaza.fenbedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galdaza.awt.AJLColor;
import net.galdaza.awt.ColorMap;
import net.galdaza.awt.ColorMapLegend;
import net.galdaza.geog.GeogConstants;
import net.galdaza.geog.GeogCoords;
import net.galdaza.geog.Grid3D;
import net.galdaza.geog.MapObjects;
import net.galdaza.geog.MapScale;
import net.galdaza.geog.MapScaleGlobal;
import net.galdaza.geog.MapScaleRectangular;
import net.galdaza.geog.MapShapefile;
import net.galdaza.geog.MapSymbols;
import net.galdaza.graphics3d.Image2D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.swing.ApplicationJComp;
import net.galdaza.swing.NavigationPanel;
import net.galdaza.util.Instantiatable;

/**
 * Main window of the viewer: the 3D panel, the navigation and event controls, and the state
 * (switches, events, stations, grid, overlays, view) that Panel3D draws.
 */
public class FenbedorFrame extends JFrame implements ApplicationJComp, KeyListener {

    public static boolean PRINT_STACK_TRACES = false;
    /**
     * This sets the size of every overlay array and of its draw-switch array below.
     */
    protected static final int NUM_OVERLAYS = 15;

    /**
     * Supplies the properties, the property prefix and exitOK.
     */
    protected Instantiatable app;
    /**
     * Becomes true only after init has built the window.
     */
    public boolean fullyInitialized = false;

    // display switches, parameters show.* and mechanism.*
    public boolean maxLikeFlag = true, expectFlag = false, ellipseFlag = true, probDenFlag = true;
    public boolean PresidualFlag = true, SresidualFlag = true, residAllFlag = false, firstMotionFlag = true, rayFlag = false;
    public boolean faultPlanesFlag = true, pressureAxisFlag = true, tensionAxisFlag = true, nodalAxisFlag = false;
    public boolean thrustOnlyFlag = false, normalOnlyFlag = false, strikeSlipOnlyFlag = false;
    public double horizOnlyCutoffDip = 90.0;
    public boolean stationFlag = true, graphicTextDraw = true, globalTransparent = true, projectFlag = false, quickDrawFlag = true;
    public boolean magnitudeFlag = false;
    public double magSymbolMinimumMag = 0.0, magSymbolMaximumMag = 8.0, magSymbolScaleFactor = 3.0;

    /**
     * These may be inverted in init, and color.grid then replaces gridColor.
     */
    public Color backgroundColor = Color.black, gridColor = Color.gray, eventColor = Color.red;
    public ColorMap depthColorMap = null;
    protected ColorMapLegend depthColorMapLegend = null;

    /**
     * Split from parameter event on whitespace. It becomes an empty array after a search when that
     * parameter is unset.
     */
    public String[] eventFileNames = null;
    public Vector seisEventList = new Vector();
    public Vector stationList = new Vector();
    public SeisEventFilter seisEventFilter = new SeisEventFilter();
    /**
     * These are 0-based indexes into seisEventList, which plotEvents keeps inside the list; with
     * no events all three are 0.
     */
    public int eventPlotFirst = 0, eventPlotLast = 0, eventPlotCurrent = 0;

    public GeogCoords geogCoords = new GeogCoords();
    public Grid3D grid3D = null, grid3DGlobal = null;
    /** world size of a screen pixel at the initial view, world length of a 1 s residual */
    public double pix2WorldScale = 1.0, oneSecToKm = 1.0;

    // overlays, filled by FenbedorOverlays.load
    public MapObjects[] graphicLine = new MapObjects[NUM_OVERLAYS];
    public MapObjects[] graphicPolyline = new MapObjects[NUM_OVERLAYS];
    public MapObjects[] graphicPolygon = new MapObjects[NUM_OVERLAYS];
    public MapShapefile[] graphicShapefile = new MapShapefile[NUM_OVERLAYS];
    public MapSymbols[] graphicSymbol = new MapSymbols[NUM_OVERLAYS];
    public SampleSet[] sampleSet = new SampleSet[NUM_OVERLAYS];
    /**
     * Every overlay is drawn by default.
     */
    public boolean[] graphicLineDraw = allTrue(NUM_OVERLAYS), graphicPolylineDraw = allTrue(NUM_OVERLAYS), graphicPolygonDraw = allTrue(NUM_OVERLAYS);
    public boolean[] graphicShapefileDraw = allTrue(NUM_OVERLAYS), graphicSymbolDraw = allTrue(NUM_OVERLAYS), sampleSetDraw = allTrue(NUM_OVERLAYS);
    public Vector graphicText3D = new Vector();
    public Vector<Image2D> images = new Vector<Image2D>();
    public boolean showMapScale = false;
    public MapScale mapScale = null;

    // view: world -> flip z -> worldTransMat -> rotMat -> projection
    public Matrix3D rotMat = new Matrix3D();
    public Matrix3D worldTransMat = new Matrix3D();
    /** turns the local east, north, up of the grid centre to screen right, up, out */
    protected Matrix3D regionMat = new Matrix3D();
    /** the earth's centre, behind which events are hidden when not transparent; the view centre */
    public Vect3D globalCenter = new Vect3D(), worldCenter = new Vect3D();
    /**
     * Each zoom step multiplies viewScaleFactor by 1.1. loadEvents sets worldWidthMax and
     * perspDist, the latter to 3 times the former.
     */
    public double viewScale = 1.0, viewScaleFactor = 0.7, worldWidthMax = 100.0, perspDist = 200.0;
    public double xrotAng = 0.0, yrotAng = 0.0, zrotAng = 0.0;
    /**
     * Incremented on every view change.
     */
    public int transformationIndex = 0;
    protected boolean shiftDown = false;

    public Panel3D panel3D;
    protected EventSearchParameters eventSearchParams = new EventSearchParameters();
    protected Grid2GMTDialog grid2GMTDialog = null;
    public JTextField textFieldPlotNum = new JTextField("1", 4);
    protected JLabel labelNumEvents = new JLabel();
    /**
     * Registered on the shared focus manager in createWindow, so the shift state is tracked
     * whichever component has focus. Returning false lets each key event go on to its usual
     * target.
     */
    protected KeyEventDispatcher keyDispatcher = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_PRESSED) keyPressed(e);
            else if (e.getID() == KeyEvent.KEY_RELEASED) keyReleased(e);
            return false;
        }
    };

    /**
     * Only stores app; panel3D stays null until init, which is why updateEventViews checks it.
     */
    public FenbedorFrame(Instantiatable app) {
        super("Fenbedor");
        this.app = app;
    }

    protected static boolean[] allTrue(int n) {
        boolean[] b = new boolean[n];
        Arrays.fill(b, true);
        return b;
    }

    /** fenbedor.name from the properties file or the command line */
    public String getParameter(String name) {
        // Reads app.propertyPrefix followed by name, trimmed; it returns null when the property is
        // absent.
        String value = app.applicationProperties.getProperty(app.propertyPrefix + name);
        return value == null ? null : value.trim();
    }

    public void writeMessage(String message) {
        System.out.println(message);
    }

    protected boolean flag(String name, boolean def) {
        String value = getParameter(name);
        // An unset or blank value gives def. Anything else is true only for YES in any case, so
        // "true" or "1" turns a switch off.
        if (value == null || value.length() == 0) return def;
        return value.equalsIgnoreCase("YES");
    }

    /** the comma-separated numbers of a parameter, def if it is not set or not valid */
    protected double[] numbers(String name, double... def) {
        String value = getParameter(name);
        if (value == null) return def;
        try {
            // Splits on commas, semicolons and whitespace and parses exactly def.length numbers:
            // extras are ignored, and too few throw, which returns def. Example: "-30, 10 ,-45"
            // with three defaults gives {-30, 10, -45}; "5" gives def and an error message.
            String[] v = value.split("[,;\\s]+");
            double[] d = new double[def.length];
            for (int i = 0; i < d.length; i++) d[i] = Double.parseDouble(v[i]);
            return d;
        } catch (Exception e) {
            writeMessage("ERROR: invalid " + name + "=" + value + ": " + e);
            return def;
        }
    }

    /**
     * Switches and numbers come first, then colors and strokes, then panel3D, which the legend and
     * Grid3D are given, then events and overlays, and the window last.
     */
    public void init() {
        maxLikeFlag = flag("show.maxlike", maxLikeFlag);
        expectFlag = flag("show.expectation", expectFlag);
        ellipseFlag = flag("show.ellipsoid", ellipseFlag);
        probDenFlag = flag("show.pdf", probDenFlag);
        PresidualFlag = flag("show.residuals.p", PresidualFlag);
        SresidualFlag = flag("show.residuals.s", SresidualFlag);
        residAllFlag = flag("show.residuals.all", residAllFlag);
        firstMotionFlag = flag("show.firstmotion", firstMotionFlag);
        rayFlag = flag("show.rays", rayFlag);
        faultPlanesFlag = flag("show.faultplanes", faultPlanesFlag);
        pressureAxisFlag = flag("show.axis.p", pressureAxisFlag);
        tensionAxisFlag = flag("show.axis.t", tensionAxisFlag);
        nodalAxisFlag = flag("show.axis.n", nodalAxisFlag);
        stationFlag = flag("show.stations", stationFlag);
        graphicTextDraw = flag("show.text", graphicTextDraw);
        globalTransparent = flag("show.transparent", globalTransparent);
        projectFlag = flag("show.perspective", projectFlag);
        quickDrawFlag = flag("show.quickdraw", quickDrawFlag);
        magnitudeFlag = flag("show.magnitude", magnitudeFlag);
        thrustOnlyFlag = flag("mechanism.thrustonly", thrustOnlyFlag);
        normalOnlyFlag = flag("mechanism.normalonly", normalOnlyFlag);
        strikeSlipOnlyFlag = flag("mechanism.strikesliponly", strikeSlipOnlyFlag);
        // The one default makes a one-element array, so only the first value is used.
        horizOnlyCutoffDip = numbers("mechanism.horizcutoffdip", horizOnlyCutoffDip)[0];
        double[] magSymbol = numbers("event.magsymbol", magSymbolMinimumMag, magSymbolMaximumMag, magSymbolScaleFactor);
        magSymbolMinimumMag = magSymbol[0];
        magSymbolMaximumMag = magSymbol[1];
        magSymbolScaleFactor = magSymbol[2];

        // inverted view first, so that explicit color.* values win
        if (flag("view.invertcolors", false)) {
            FenbedorColors.invertColor();
            // invert keeps alpha. Example: the black background becomes (255,255,255), red events
            // (0,255,255) and the gray grid (127,127,127).
            backgroundColor = AJLColor.invert(backgroundColor);
            gridColor = AJLColor.invert(gridColor);
            eventColor = AJLColor.invert(eventColor);
        }
        FenbedorColors.setColors(this);
        FenbedorStrokes.setStrokes(this);
        String param = getParameter("color.grid");
        try {
            // color.grid takes "r,g,b[,a]" or a Color constant name. An invalid value only logs
            // and keeps the current gridColor.
            if (param != null) gridColor = AJLColor.createColor(param);
        } catch (Exception e) {
            writeMessage(e.getMessage() + ": color.grid");
        }

        panel3D = new Panel3D(this);
        panel3D.setPreferredSize(new Dimension(800, 650));
        panel3D.setFocusable(true);
        panel3D.addComponentListener(new FenbedorFrameResizeAdapter(this));

        if ((param = getParameter("event.depthcolormap")) != null) {
            try {
                depthColorMap = new ColorMap(param);
                // The legend's text color is the inverse of the background, both as they stand
                // after any inversion.
                depthColorMapLegend = new ColorMapLegend(depthColorMap, "Depth", "km", 4.0, AJLColor.invert(backgroundColor), backgroundColor, panel3D);
            } catch (Exception e) {
                writeMessage("ERROR: invalid event.depthcolormap=" + param + ": " + e);
            }
        }
        seisEventFilter.setLimits(this);

        // initial view, set up by loadEvents
        double[] rot = numbers("init.rotation", -20.0, 0.0, -60.0);
        // The angles are only stored here, in z, y, x order (default -20, 0, -60); loadEvents
        // builds rotMat from them.
        setRotationAngles(rot[0], rot[1], rot[2]);
        // null means the events are read from the files of parameter event.
        loadEvents(null);
        // Runs after loadEvents, so geogCoords and grid3D for these events are already set when
        // the overlays load.
        FenbedorOverlays.load(this);

        createWindow();
        fullyInitialized = true;
        setVisible(true);
        // panel3D takes the focus once the window is visible.
        panel3D.requestFocusInWindow();
    }

    protected void createWindow() {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu(FenbedorText.FILE);
        JMenuItem item = new JMenuItem(FenbedorText.SAVE_IMAGE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(new File("."));
                // The chooser opens on the working directory with fenbedor.png proposed.
                chooser.setSelectedFile(new File("fenbedor.png"));
                if (chooser.showSaveDialog(FenbedorFrame.this) == JFileChooser.APPROVE_OPTION) saveImage(chooser.getSelectedFile());
            }
        });
        menu.add(item);
        item = new JMenuItem(FenbedorText.EXIT);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        menu.add(item);
        menuBar.add(menu);
        menu = new JMenu(FenbedorText.TOOLS);
        item = new JMenuItem(FenbedorText.EVENT_SEARCH_DIALOG_TITLE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchEvents();
            }
        });
        menu.add(item);
        item = new JMenuItem(FenbedorText.GRID2GMT_INTERFACE_TITLE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is made once and reused, so it keeps its state between openings.
                if (grid2GMTDialog == null) grid2GMTDialog = new Grid2GMTDialog(FenbedorFrame.this, null, FenbedorText.GRID2GMT_INTERFACE_TITLE);
                grid2GMTDialog.setVisible(true);
            }
        });
        menu.add(item);
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // Four rows of two: a label and a blank, the number field and the count, Previous and
        // Next, then All.
        JPanel eventPanel = new JPanel(new GridLayout(4, 2, 2, 2));
        eventPanel.add(new JLabel(FenbedorText.EVENT));
        eventPanel.add(new JLabel());
        eventPanel.add(textFieldPlotNum);
        eventPanel.add(labelNumEvents);
        labelNumEvents.setText("/ " + seisEventList.size());
        JButton button = new JButton(FenbedorText.PREVIOUS);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With one event shown this steps back one; with a range shown it jumps to the
                // last event. From the first event n is -1, which plotEvents clips to 0.
                int n = eventPlotFirst == eventPlotLast ? eventPlotFirst - 1 : seisEventList.size() - 1;
                plotEvents(n, n);
            }
        });
        eventPanel.add(button);
        button = new JButton(FenbedorText.NEXT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // From a range this goes to the first event; past the end, plotEvents clips to the
                // last one.
                int n = eventPlotFirst == eventPlotLast ? eventPlotFirst + 1 : 0;
                plotEvents(n, n);
            }
        });
        eventPanel.add(button);
        button = new JButton(FenbedorText.ALL);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With an empty list this asks for 0 to -1, which plotEvents turns into 0 to 0.
                plotEvents(0, seisEventList.size() - 1);
            }
        });
        eventPanel.add(button);
        textFieldPlotNum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The field counts from 1 and plotEvents counts from 0.
                    int n = Integer.parseInt(textFieldPlotNum.getText().trim()) - 1;
                    plotEvents(n, n);
                } catch (NumberFormatException ex) {
                    writeMessage("ERROR: invalid event number: " + textFieldPlotNum.getText());
                }
            }
        });

        JPanel side = new JPanel(new BorderLayout(0, 10));
        side.add(new NavigationPanel(panel3D, this), BorderLayout.NORTH);
        side.add(eventPanel, BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(side, BorderLayout.NORTH);
        getContentPane().add(panel3D, BorderLayout.CENTER);
        getContentPane().add(east, BorderLayout.EAST);
        pack();

        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
        // The close box does nothing by itself, so closing always goes through exit, which removes
        // the key dispatcher added just above.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
    }

    /** closes the window; ends the program only if the start allows it */
    protected void exit() {
        // Removing the dispatcher first stops the shared focus manager from calling this frame's
        // key handlers once it is disposed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
        dispose();
        if (app.exitOK) System.exit(0);
    }

    /** writes the 3D view to a PNG file */
    public void saveImage(File file) {
        try {
            // The snapshot is taken at the panel's current size without alpha, and it is written
            // as PNG whatever the chosen extension.
            BufferedImage image = panel3D.paintSnapshot(BufferedImage.TYPE_INT_RGB, panel3D.getSize());
            ImageIO.write(image, "png", file);
            writeMessage("INFO: image written: " + file);
        } catch (Exception e) {
            writeMessage("ERROR: writing image: " + file + ": " + e);
        }
    }

    /** shows url (a local file if isFile) in the system's web browser */
    public void launchExternalBrowser(String url, boolean isFile) {
        try {
            // isFile turns a path into a file URI. Without desktop support the exception is only
            // logged.
            Desktop.getDesktop().browse(isFile ? new File(url).toURI() : new URI(url));
        } catch (Exception e) {
            writeMessage("ERROR: cannot open a web browser on " + url + ": " + e);
        }
    }

    /** the events of an event search (parameter event.search.url) replace the shown events */
    protected void searchEvents() {
        EventSearchDialog dialog = new EventSearchDialog(this, eventSearchParams, FenbedorText.EVENT_SEARCH_DIALOG_TITLE);
        dialog.setVisible(true);
        // With a null result from getSearchParameters this returns without searching.
        if (dialog.getSearchParameters() == null) return;
        try {
            // loadEvents runs only when search returns events, so on an error the shown events
            // stay as they were.
            loadEvents(eventSearchParams.search(getParameter("event.search.url")));
        } catch (EventSearchException e) {
            writeMessage("ERROR: " + e.getMessage());
            JOptionPane.showMessageDialog(this, e.getMessage(), FenbedorText.ERROR, JOptionPane.ERROR_MESSAGE);
            return;
        }
        labelNumEvents.setText("/ " + seisEventList.size());
        plotEvents(0, seisEventList.size() - 1);
    }

    /** plots events first to last (0-based), clipped to the event list */
    protected void plotEvents(int first, int last) {
        // Example with 5 events: (-1, 9) gives 0 to 4, and (3, 1) gives 3 to 3. With an empty
        // list, max is 0 and all three indexes become 0.
        int max = Math.max(seisEventList.size() - 1, 0);
        eventPlotFirst = Math.max(0, Math.min(first, max));
        eventPlotLast = Math.max(eventPlotFirst, Math.min(last, max));
        eventPlotCurrent = eventPlotFirst;
        updateEventViews();
    }


    /**
     * Reads the event files of parameter event, the grid and transform from the first file's
     * <root>.hdr (else a grid around the events in the first event's transform), the one-event
     * <root>.scat samples, and builds the stations from the phases; or takes searchEvents, if not
     * null, in place of the files' events; then turns the view to the rotation angles about the
     * grid centre.
     */
    protected void loadEvents(Vector searchEvents) {
        String param = getParameter("event");
        // Parameter event is read again on every load, but its files are read only when
        // searchEvents is null.
        eventFileNames = (param == null || param.length() == 0) ? null : param.split("\\s+");
        seisEventList.clear();
        stationList.clear();
        double[] header = null;
        String root = null;
        if (searchEvents != null) {
            seisEventList.addAll(searchEvents);
            // An empty array, so code that reads eventFileNames finds it non-null after a search.
            if (eventFileNames == null) eventFileNames = new String[0];
        } else if (eventFileNames != null) {
            // The .hdr and .scat names come from the first file alone, with any .hyp ending
            // removed.
            root = eventFileNames[0].endsWith(".hyp") ? eventFileNames[0].substring(0, eventFileNames[0].length() - 4) : eventFileNames[0];
            header = readGridHeader(root + ".hdr");
            for (int n = 0; n < eventFileNames.length; n++) readEventFile(eventFileNames[n]);
            // Without a header, geogCoords comes from the first event if it has one; else the
            // current one is kept.
            if (header == null && seisEventList.size() > 0 && ((SeisEvent) seisEventList.elementAt(0)).geogCoords != null)
                geogCoords = ((SeisEvent) seisEventList.elementAt(0)).geogCoords;
        }
        // a missing or flat header gives a box around the events
        if (header == null || header[0] <= 1 || header[1] <= 1) {
            double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
            double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (int i = 0; i < seisEventList.size(); i++) {
                Vect3D h = ((SeisEvent) seisEventList.elementAt(i)).hypoGeog;
                // On a global grid the event's y and x are taken, swapped, as the box's x and y;
                // otherwise geog2xyz gives them.
                Vect3D p = geogCoords.isGlobal() ? new Vect3D(h.y, h.x, h.z) : geogCoords.geog2xyz(h);
                // The depth is always the event's own h.z, not p.z.
                double[] v = {p.x, p.y, h.z};
                for (int k = 0; k < 3; k++) {
                    min[k] = Math.min(min[k], v[k]);
                    max[k] = Math.max(max[k], v[k]);
                }
            }
            // With no events, the box is 20 by 20 around the origin (2 by the minimum margin on a
            // local grid) and 10 deep.
            if (seisEventList.size() == 0) min = max = new double[] {0.0, 0.0, 0.0};
            double minMargin = geogCoords.isGlobal() ? 0.1 : 10.0;
            double margin = Math.max(minMargin, 0.1 * Math.max(max[0] - min[0], max[1] - min[1]));
            double z0 = Math.min(0.0, min[2]);
            header = new double[] {2, 2, 2, min[0] - margin, min[1] - margin, z0,
                max[0] - min[0] + 2.0 * margin, max[1] - min[1] + 2.0 * margin, Math.max(1.1 * max[2], z0 + 10.0) - z0};
        }
        // With two nodes along each axis, the fallback's spacings equal the box sizes.
        grid3D = new Grid3D(panel3D, (int) header[0], (int) header[1], (int) header[2], header[3], header[4], header[5],
                header[6], header[7], header[8], geogCoords);
        grid3D.color = gridColor;
        grid3D.showAxes = flag("show.axes3d", true);
        // Reset so that paintExtras builds a map scale for the new grid.
        mapScale = null;

        double xc = (grid3D.xmin + grid3D.xmax) / 2.0, yc = (grid3D.ymin + grid3D.ymax) / 2.0;
        Vect3D corner = grid3D.toWorld(grid3D.xmin, grid3D.ymin, grid3D.zmin);
        // This is the largest of the depth range and the two horizontal edge lengths, each
        // measured in world units from one corner through toWorld.
        worldWidthMax = Math.max(grid3D.zmax - grid3D.zmin, Math.max(
                length(grid3D.toWorld(grid3D.xmax, grid3D.ymin, grid3D.zmin).sub(corner)),
                length(grid3D.toWorld(grid3D.xmin, grid3D.ymax, grid3D.zmin).sub(corner))));
        worldCenter = grid3D.toWorld(xc, yc, (grid3D.zmin + grid3D.zmax) / 2.0);
        // On a local grid, the earth's centre lies EARTH_RADIUS below the origin.
        globalCenter = new Vect3D(0.0, 0.0, geogCoords.isGlobal() ? 0.0 : -GeogConstants.EARTH_RADIUS);
        regionMat = new Matrix3D();
        // Only a global grid turns regionMat; a local grid keeps the identity.
        if (geogCoords.isGlobal()) {
            regionMat.zrot(xc + 90.0);
            regionMat.xrot(yc - 90.0);
        }
        // 600 pixels span worldWidthMax at the first view, and a 1 s residual is 30 pixels long.
        // Example: worldWidthMax 120 gives 0.2 per pixel, oneSecToKm 6 and perspDist 360.
        pix2WorldScale = worldWidthMax / 600.0;
        oneSecToKm = 30.0 * pix2WorldScale;
        perspDist = 3.0 * worldWidthMax;

        for (int i = 0; i < seisEventList.size(); i++) {
            SeisEvent event = (SeisEvent) seisEventList.elementAt(i);
            event.setup(this);
            for (int j = 0; j < event.phases.size(); j++) {
                SeisPhase phase = (SeisPhase) event.phases.elementAt(j);
                // a phase record cut short before the station position gives no station
                if (phase.loc == null) continue;
                SeisStation station = null;
                // Stations are matched by label in a linear search, so each label gives one
                // SeisStation that gathers the residuals of every event.
                for (int k = 0; station == null && k < stationList.size(); k++)
                    if (((SeisStation) stationList.elementAt(k)).label.equals(phase.label)) station = (SeisStation) stationList.elementAt(k);
                if (station == null) {
                    station = new SeisStation(phase.label, this, phase, pix2WorldScale, oneSecToKm, geogCoords.isGlobal(), geogCoords);
                    stationList.addElement(station);
                }
                station.addResidual(phase);
            }
        }
        // Samples are read only for a single event loaded from files; root stays null after a
        // search.
        if (seisEventList.size() == 1 && root != null && new File(root + ".scat").exists()) {
            SeisEvent event = (SeisEvent) seisEventList.elementAt(0);
            try {
                event.sampleSet = new SampleSet(root + ".scat", geogCoords, event.color);
            } catch (Exception e) {
                writeMessage("ERROR: reading samples: " + root + ".scat: " + e);
            }
        }
        eventPlotFirst = eventPlotCurrent = 0;
        eventPlotLast = Math.max(seisEventList.size() - 1, 0);
        // rotMat is rebuilt from regionMat and the stored angles, turning about z, then y, then x.
        // Turns made through rotate() do not update the angles, so they are lost here.
        rotMat = new Matrix3D(regionMat);
        rotMat.zrot(zrotAng);
        rotMat.yrot(yrotAng);
        rotMat.xrot(xrotAng);
        // Also increments transformationIndex.
        setWorldCenter(worldCenter);
    }

    protected static double length(Vect3D v) {
        return Math.sqrt(v.dot(v));
    }

    /**
     * NonLinLoc grid header: "nx ny nz x0 y0 z0 dx dy dz type", then the TRANSFORM line, which
     * sets geogCoords. A GLOBAL header with an origin has x, y in km east and north of it; they
     * are turned into degrees. Returns null if there is no readable header.
     */
    protected double[] readGridHeader(String fileName) {
        // A missing file returns null, which sends loadEvents to the box around the events.
        if (!new File(fileName).exists()) {
            writeMessage("INFO: no grid header file: " + fileName);
            return null;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            // The first line needs at least nine numbers, and the grid type token is not read. An
            // empty file throws on the null line and is logged below.
            String[] t = in.readLine().trim().split("\\s+");
            double[] h = new double[9];
            for (int i = 0; i < 9; i++) h[i] = Double.parseDouble(t[i]);
            String line = in.readLine();
            // geogCoords is replaced only when the second line is TRANSFORM.
            if (line != null && line.trim().toUpperCase().startsWith("TRANSFORM")) {
                geogCoords = new GeogCoords(line);
                double[] min = SampleSet.kmToDegrees(geogCoords, h[3], h[4]);
                // kmToDegrees gives null when no conversion applies, and h then keeps its km
                // values. Both corners are converted, so h[6] and h[7] become the far corner minus
                // the near one, in degrees.
                if (min != null) {
                    double[] max = SampleSet.kmToDegrees(geogCoords, h[3] + h[6], h[4] + h[7]);
                    h[6] = max[0] - min[0];
                    h[7] = max[1] - min[1];
                    h[3] = min[0];
                    h[4] = min[1];
                }
            }
            return h;
        } catch (Exception e) {
            writeMessage("ERROR: reading grid header file: " + fileName + ": " + e);
            return null;
        }
    }

    /** adds the NLLOC blocks of a NonLinLoc Hypocenter-Phase file to seisEventList */
    protected void readEventFile(String fileName) {
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.equals("NLLOC") || line.startsWith("NLLOC ")) {
                    // SeisEvent gets this same reader, so the lines it consumes are not seen again
                    // by this loop.
                    SeisEvent event = new SeisEvent(line, in);
                    // Events without a position, or with NaN latitude or longitude, are dropped.
                    if (event.hypoGeog != null && !Double.isNaN(event.hypoGeog.x) && !Double.isNaN(event.hypoGeog.y))
                        seisEventList.addElement(event);
                }
            }
        } catch (IOException e) {
            // An unreadable file is only logged, and loadEvents goes on with the next file.
            writeMessage("ERROR: reading event file: " + fileName + ": " + e);
        }
    }


    // view

    protected void setWorldCenter(Vect3D center) {
        worldCenter = center;
        worldTransMat = new Matrix3D();
        // x and y are negated but z is not, which matches the flip of z in the view chain.
        worldTransMat.translate(-center.x, -center.y, center.z);
        transformationIndex++;
    }

    /** the world point under screen point x, y in the plane of the current centre becomes the centre */
    public void newWorldCenter(int x, int y, Dimension dim) {
        Matrix3D inv = new Matrix3D(rotMat);
        inv.rotInvert();
        // Screen offsets divided by viewScale give world units, with y negated because the
        // screen's y grows downward. The inverse rotation turns them back into world axes, and d.z
        // is negated to undo the z flip. Example: a point 100 px right of centre at viewScale 2,
        // with no rotation, moves the centre 50 units along x.
        Vect3D d = new Vect3D((x - dim.width / 2) / viewScale, -(y - dim.height / 2) / viewScale, 0.0).mult(inv);
        setWorldCenter(worldCenter.add(new Vect3D(d.x, d.y, -d.z)));
    }

    public boolean rotate(Matrix3D mat) {
        // This neither repaints nor updates the angles, and it always returns true.
        rotMat.mult(mat);
        transformationIndex++;
        return true;
    }

    public void setRotationAngles(double zrot, double yrot, double xrot) {
        // Takes effect only at the next loadEvents.
        zrotAng = zrot;
        yrotAng = yrot;
        xrotAng = xrot;
    }

    /** turns the view about the vertical through the centre */
    public void incrementViewAzimuth(double increment) {
        // Combining regionMat, the z turn and regionMat's inverse makes the turn about the grid
        // centre's local up rather than the world z axis; the current rotMat is then combined with
        // it.
        Matrix3D mat = new Matrix3D(regionMat);
        mat.zrot(increment);
        Matrix3D inv = new Matrix3D(regionMat);
        inv.rotInvert();
        mat.mult(inv);
        mat.mult(rotMat);
        rotMat = mat;
        zrotAng += increment;
        updateEventViews();
    }

    /** tilts the view about the screen horizontal */
    public void incrementViewInclination(double increment) {
        rotMat.xrot(increment);
        xrotAng += increment;
        updateEventViews();
    }

    public void zoom(double increment) {
        // Example: +1 grows the view by 10%, -1 divides it by 1.1, and +3 gives 1.331 times.
        viewScaleFactor *= Math.pow(1.1, increment);
        updateEventViews();
    }

    public void zoom(int increment) {
        zoom((double) increment);
    }

    public void updateEventViews() {
        transformationIndex++;
        // Guards against navigation before init has created panel3D.
        if (panel3D != null) panel3D.repaint();
    }

    public boolean shiftKeyIsDown() {
        return shiftDown;
    }

    public void keyPressed(KeyEvent e) {
        shiftDown = e.isShiftDown();
    }

    public void keyReleased(KeyEvent e) {
        // Releasing the shift key itself clears the flag, even when isShiftDown still reports it
        // on that event.
        shiftDown = e.isShiftDown() && e.getKeyCode() != KeyEvent.VK_SHIFT;
    }

    public void keyTyped(KeyEvent e) {
    }


    // painting

    /** the images (image.N), before all else */
    public void paintImage2D(Graphics g) {
        // Each image gets zrotAng, the accumulated azimuth.
        for (int i = 0; i < images.size(); i++)
            images.elementAt(i).paint(g, zrotAng, panel3D);
    }

    /**
     * the depth color legend, then the map scale (show.mapscale=YES) in the grid color:
     * rectangular on a SIMPLE grid, on the globe on a GLOBAL one
     */
    public void paintExtras(Graphics g, Vect3D viewDir) {
        if (depthColorMapLegend != null) {
            Dimension dim = panel3D.getSize();
            // Drawn at the lower left with 10 px margins and at most 500 px wide.
            depthColorMapLegend.paint(g, 10, dim.height - 10, Math.min(dim.width - 20, 500));
        }
        if (!showMapScale || grid3D == null) return;
        // made at the first paint, when the frame has its font
        if (mapScale == null)
            mapScale = grid3D.isGlobal() ? new MapScaleGlobal(grid3D, 2.5 * pix2WorldScale, null, null, 1.0, 1.0)
                : new MapScaleRectangular(grid3D, pix2WorldScale, null, 1.0, 1.0);
        mapScale.paint(g, grid3D.color, globalTransparent, viewDir);
    }

}
