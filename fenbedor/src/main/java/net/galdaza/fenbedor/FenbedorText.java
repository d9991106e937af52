/*
 * User-interface strings for the viewer's menus, the buttons shared by its dialogs, the event
 * search dialog and the Grid2GMT interface.
 */
package net.galdaza.fenbedor;

/**
 * User interface texts of the viewer and its dialogs.
 */
public class FenbedorText {

    /**
     * Labels of the File and Tools menus and of the event stepping commands.
     */
    public static final String FILE = "File";
    public static final String SAVE_IMAGE = "Save image...";
    public static final String EXIT = "Exit";
    public static final String TOOLS = "Tools";
    public static final String EVENT = "Event";
    public static final String PREVIOUS = "Previous";
    public static final String NEXT = "Next";
    public static final String ALL = "All";

    /**
     * Button and message labels shared across dialogs.
     */
    public static final String APPLY = "Apply";
    public static final String CANCEL = "Cancel";
    public static final String CLOSE = "Close";
    public static final String ERROR = "Error";
    public static final String MORE_INFO = "More info...";

    /**
     * Title and field labels of the event search dialog. The month and day labels have the same
     * text for start and end, so only their place in the dialog tells them apart.
     */
    public static final String EVENT_SEARCH_DIALOG_TITLE = "Event Search";
    public static final String SEARCH_TYPE = "Search type";
    public static final String STARTING_YEAR = "Starting year";
    public static final String STARTING_MONTH = "Month";
    public static final String STARTING_DAY = "Day";
    public static final String ENDING_YEAR = "Ending year";
    public static final String ENDING_MONTH = "Month";
    public static final String ENDING_DAY = "Day";
    public static final String MIN_LATITUDE = "Min latitude";
    public static final String MAX_LATITUDE = "Max latitude";
    public static final String MIN_LONGITUDE = "Min longitude";
    public static final String MAX_LONGITUDE = "Max longitude";
    public static final String MIN_DEPTH = "Min depth";
    public static final String MAX_DEPTH = "Max depth";
    public static final String MIN_MAGNITUDE = "Min magnitude";
    public static final String MAX_MAGNITUDE = "Max magnitude";

    /**
     * Texts of the Grid2GMT dialog. Grid2GMTParameters.checkParameterValues also uses the mode and
     * plot-type labels as prefixes of its error messages.
     */
    public static final String GRID2GMT_INTERFACE_TITLE = "Grid2GMT";
    public static final String GRID2GMT_INTERFACE_INFO = "Interface to the NonLinLoc program Grid2GMT";
    public static final String GRID2GMT_INTERFACE_NOTE = "Grid2GMT and GMT must be installed and on the command path";
    public static final String GRID2GMT_MODE = "Mode";
    public static final String GRID2GMT_PLOT_TYPE = "Plot type";
    public static final String GRID2GMT_OUTPUT_MESSAGE = "Output";
    public static final String NONLINLOC_INFO_URL = "http://127.0.0.1/nlloc/";

}
