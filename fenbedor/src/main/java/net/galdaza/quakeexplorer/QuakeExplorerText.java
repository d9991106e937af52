package net.galdaza.quakeexplorer;

/**
 * Holds every user-visible label as a public static field. setLocale fills them, so reading a
 * field before the first setLocale call gives the placeholder below.
 */
public class QuakeExplorerText extends net.galdaza.text.LocalizedText {

  // en_US
  public static String HELP = " ";                    // Help
  public static String PRINT = " ";                   // Print
  public static String EXIT = " ";                    // Exit
  public static String OPEN = " ";                    // Open
  public static String CLOSE = " ";                   // Close
  public static String OK = " ";                      // OK
  public static String CANCEL = " ";                  // Cancel
  public static String FILE = " ";                    // File
  public static String APPLY = " ";                   // Apply
  public static String CLEAR = " ";                   // Clear
  public static String SAVE = " ";                    // Save
  public static String OPTIONS = " ";                 // Options
  public static String EDIT = " ";                    // Edit
  public static String VIEW = " ";                    // View
  public static String RELOAD = " ";                  // Reload
  public static String QUAKEEXPLORER = " ";           // QuakeExplorer
  public static String GENERAL = " ";                 // General
  public static String DATABASE = " ";                // Database
  public static String TRACE_TABLE = " ";             // Trace Table
  public static String OPEN_URL = " ";                // Open web db
  public static String OPEN_FILE = " ";               // Open file db
  public static String OPEN_URL_TOOLTIP = " ";        // Open a database at a web location
  public static String OPEN_FILE_TOOLTIP = " ";       // Open a database on local filesystem
  public static String ENTER_DB_URL = " ";            // Enter a QuakeExplorer database location (URL)
  public static String SELECT_DB_URL = " ";           // Select a QuakeExplorer database location (URL)
  public static String CHOOSE_FILE = " ";             // Choose file
  public static String EXIT_TOOLTIP = " ";            // Exit QuakeExplorer.
  public static String RELOAD_TOOLTIP = " ";          // Reload active database
  public static String DBINFO_TOOLTIP = " ";          // Display the database information page.
  public static String ABOUT_TOOLTIP = " ";           // Display QuakeExplorer program information.
  public static String OPTIONS_TOOLTIP = " ";         // Modify and save program settings.
  public static String SEARCH = " ";                  // Search
  public static String SEARCH_TOOLTIP = " ";          // Search QuakeExplorer database list at
  public static String SELECT_ALL = " ";              // Select all
  public static String SELECT_ALL_TOOLTIP = " ";      // Select All.
  public static String EXPLODE_TREE = " ";            // Expand fully
  public static String EXPLODE_TREE_TOOLTIP = " ";    // Fully expand selected event tree nodes.
  public static String LOAD_TRACE_TABLE = " ";        // Trace Table
  public static String LOAD_TRACE_TABLE_TOOLTIP = " ";  // Load trace table for selected events.
  public static String VIEW_EVENTS = " ";             // Event Viewer
  public static String VIEW_TRACES = " ";             // Trace Viewer
  public static String DOWNLOAD_TRACES = " ";         // Download Traces
  public static String LAUNCH_FENBEDOR = " ";       // Launch Fenbedor Viewer for selected events.
  public static String LAUNCH_SEISGRAM = " ";         // Launch Seismogram Viewer for selected traces.
  public static String DOWNLOAD_SELECTED_TRACES = " ";  // Download selected traces.
  public static String RECENT_FILES_TOOLTIP = " ";    // Open database
  public static String UTILITIES = " ";               // Tools
  public static String LANGUAGE = " ";                // Language
  public static String SET_LANGUAGE_TO = " ";         // Set language to
  /**
   * The display name of each language, named by its locale code. Each locale branch translates it,
   * so the language menu speaks the current language.
   */
  public static String en_US = " ";                   // English
  public static String fr_FR = " ";                   // French
  public static String it_IT = " ";
  public static String LOADING_SEEDLINK_INFO = " ";   // Loading SeedLink INFO
  public static String LOADING_TREE_DATA = " ";       // Loading event tree
  public static String LOADING_TRACE_TABLE = " ";     // Loading trace table
  public static String READING_INITIAL_PAGE = " ";    // Loading database information page
  public static String ERROR_MULTIPLE_PHASES_FOUND = " ";
  public static String HELP_TITLE = " ";              // Help - QuakeExplorer
  /**
   * Lines are separated by "\n", and the text ends with a newline.
   */
  public static String HELP_TEXT = " ";               // help 1 \n help 2 \n ...
  public static String ABOUT = " ";                   // About
  public static String ABOUT_TITLE = " ";             // About QuakeExplorer
  public static String DATABASE_INFO = " ";           // Database Info
  public static String TIME_TAB_TITLE = " ";          // time
  public static String MAG_TAB_TITLE = " ";           // magnitude
  public static String LATLON_TAB_TITLE = " ";        // lat-lon
  public static String DEPTH_TAB_TITLE = " ";         // depth
  public static String SEEDLINK_CONNECTION_TIMEOUT_TITLE = " ";  //  SeedLink connction timout
  public static String SEEDLINK_CONNECTION_TIMEOUT_MESSAGE = " ";  // SeedLink Server connection timed out, terminate connection?

  /**
   * Resets every field to English. setLocale calls it first, so any field a locale branch leaves
   * out falls back to English. Switching from French back to English also leaves no French text
   * behind.
   */
  protected static void initText() {
    // en_US
    HELP = "Help";                                  // Help
    PRINT = "Print";                                // Print
    EXIT = "Exit";                                  // Exit
    OPEN = "Open";                                  // Open
    CLOSE = "Close";                                // Close
    OK = "OK";                                      // OK
    CANCEL = "Cancel";                              // Cancel
    FILE = "File";                                  // File
    APPLY = "Apply";                                // Apply
    CLEAR = "Clear";                                // Clear
    SAVE = "Save";                                  // Save
    OPTIONS = "Options";                            // Options
    EDIT = "Edit";                                  // Edit
    VIEW = "View";                                  // View
    RELOAD = "Reload";                              // Reload
    QUAKEEXPLORER = "QuakeExplorer";                // QuakeExplorer
    GENERAL = "General";                            // General
    DATABASE = "Database";                          // Database
    TRACE_TABLE = "Trace Table";                    // Trace Table
    OPEN_URL = "Open web db";                       // Open web db
    OPEN_FILE = "Open file db";                     // Open file db
    OPEN_URL_TOOLTIP = "Open a database at a web location";   // Open a database at a web location
    OPEN_FILE_TOOLTIP = "Open a database on local filesystem";    // Open a database on local filesystem
    ENTER_DB_URL = "Enter a QuakeExplorer database location (URL)";  // Enter a QuakeExplorer database location (URL)
    SELECT_DB_URL = "Select a QuakeExplorer database location (URL)";    // Select a QuakeExplorer database location (URL)
    CHOOSE_FILE = "Choose File";                    // Choose file
    EXIT_TOOLTIP = "Exit QuakeExplorer.";           // Exit QuakeExplorer.
    RELOAD_TOOLTIP = "Reload active database";       // Reload active database
    DBINFO_TOOLTIP = "Display the database information page.";  // Display the database information page.
    ABOUT_TOOLTIP = "Display QuakeExplorer program information.";  // Display QuakeExplorer program information.
    OPTIONS_TOOLTIP = "Modify and save program settings.";  // Modify and save program settings.
    SEARCH = "Search";                              // Search
    SEARCH_TOOLTIP = "Search QuakeExplorer database list at";  // Search QuakeExplorer database list at
    SELECT_ALL = "Select All";                      // Select all
    SELECT_ALL_TOOLTIP = "Select All.";             // Select All.
    EXPLODE_TREE = "Expand fully";                  // Expand fully
    EXPLODE_TREE_TOOLTIP = "Fully expand selected event tree nodes.";  // Fully expand selected event tree nodes.
    // Copies the value TRACE_TABLE has at this moment, so this line must stay after TRACE_TABLE is
    // set. Later changes to TRACE_TABLE do not carry over.
    LOAD_TRACE_TABLE = TRACE_TABLE;                 // Trace table
    LOAD_TRACE_TABLE_TOOLTIP = "Load trace table for selected events.";
    VIEW_EVENTS = "Event Viewer";                   // Event Viewer
    VIEW_TRACES = "Trace Viewer";                   // Trace Viewer
    DOWNLOAD_TRACES = "Download Traces";            // Download traces
    LAUNCH_FENBEDOR = "Launch Fenbedor Viewer for selected events.";  // Launch Fenbedor Viewer
    LAUNCH_SEISGRAM = "Launch Seismogram Viewer for selected traces.";  // Launch Seismogram Viewer for selected traces.
    DOWNLOAD_SELECTED_TRACES = "Download selected traces.";  // Download selected traces.
    RECENT_FILES_TOOLTIP = "Open database";         // Open database
    UTILITIES = "Tools";                            // Tools
    LANGUAGE = "Language";                          // Language
    SET_LANGUAGE_TO = "Set language to";            // Set language to
    en_US = "English";                              // English
    fr_FR = "French";                               // French
    it_IT = "Italian";                              // Italian
    LOADING_SEEDLINK_INFO = "Loading SeedLink INFO ";   // Loading SeedLink INFO
    LOADING_TREE_DATA = "Loading event tree";       // Loading event tree
    LOADING_TRACE_TABLE = "Loading trace table";    // Loading trace table
    READING_INITIAL_PAGE = "Loading database information page";  // Loading database information page
    HELP_TITLE = "Help - QuakeExplorer";             // Help - QuakeExplorer
    HELP_TEXT = "help 1\nhelp 2\nhelp 3\nhelp 4\nhelp 5\nhelp 6\n";    // help 1 \n help 2 \n ...
    ABOUT = "About";                                // About
    // Built from ABOUT, so it must follow the ABOUT assignment: "About" + " QuakeExplorer" gives
    // "About QuakeExplorer".
    ABOUT_TITLE = ABOUT + " QuakeExplorer";         // About QuakeExplorer
    DATABASE_INFO = "Database Info";                // Database Info
    TIME_TAB_TITLE = "time";                        // time
    MAG_TAB_TITLE = "magnitude";                    // magnitude
    LATLON_TAB_TITLE = "lat-lon";                   // lat-lon
    DEPTH_TAB_TITLE = "depth";                      // depth
    // Only set here, so French and Italian also show these two timeout strings in English.
    SEEDLINK_CONNECTION_TIMEOUT_TITLE = "SeedLink connction timout"; // SeedLink connction timout
    SEEDLINK_CONNECTION_TIMEOUT_MESSAGE = "SeedLink Server connection timed out, terminate connection?";  // SeedLink Server connection timed out, terminate connection?
  }

  /**
   * Always reapplies the English defaults before the locale text, so the result depends only on
   * the locale passed, not on earlier calls.
   */
  public static void setLocale(String locale) {

    // Must run before the branches below. Otherwise any field they omit would keep the previous
    // locale's text.
    initText();
    // The branches below test localeName and build strings from the base-class fields. They run
    // only after this call, so keep this order.
    net.galdaza.text.LocalizedText.setLocale(locale);

    // fr_FR
    if (localeName.toLowerCase().startsWith("fr")) {
      // OK is not set in this branch, so French keeps "OK" from initText.
      HELP = "Aide";                                  // Help
      PRINT = "Imprimer";                             // Print
      EXIT = "Sortir";                                // Exit
      OPEN = "Ouvrir";                                // Open
      CLOSE = "Fermer";                               // Close
      CANCEL = "Annuler";                             // Cancel
      FILE = "Fichier";                               // File
      APPLY = "Appliquer";                            // Apply
      CLEAR = "D" + e_a + "gager";                    // Clear
      SAVE = "Enregistrer";                           // Save
      OPTIONS = "Options";                            // Options
      EDIT = "Edition";                               // Edit
      VIEW = "Affichage";                             // View
      RELOAD = "Rafra" + i_h + "chir";                // Reload
      QUAKEEXPLORER = "QuakeExplorer";                // QuakeExplorer

      GENERAL = "G" + e_a + "n" + e_a + "ral";        // General
      DATABASE = "Base des donn" + e_a + "es";        // Base de donnees
      TRACE_TABLE = "Tableau de traces";              // Tableau de traces
      OPEN_URL = "Ouvrir sur web";                    // Ouvrir sur web
      OPEN_FILE = "Ouvrir locale";                    // Ouvrir locale
      OPEN_URL_TOOLTIP = "Ouvrir une base sur le web";  // Open a database at a web location
      OPEN_FILE_TOOLTIP = "Ouvrir une base locale";   // Open a database on local filesystem
      ENTER_DB_URL = "Saisir un base QuakeExplorer (URL)";  // Enter a QuakeExplorer database location (URL)
      SELECT_DB_URL = "Selectioner un base QuakeExplorer (URL)";    // Select a QuakeExplorer database location (URL)
      CHOOSE_FILE = "Selectioner un Fichier";                       // Choose file
      EXIT_TOOLTIP = "Quitter QuakeExplorer.";        // Exit QuakeExplorer.
      RELOAD_TOOLTIP = "Rafra" + i_h + "chir la base actuelle.";  // Reload active database
      DBINFO_TOOLTIP = "Afficher la page d'information sur la base.";  // Display the database information page.
      ABOUT_TOOLTIP = "Afficher information sur le logiciel QuakeExplorer.";  // Display QuakeExplorer program information.
      OPTIONS_TOOLTIP = "Modifier et enregistrer les parametres du logiciel.";  // Modify and save program settings.
      SEARCH = "Rechercher";                          // Rechercher
      SEARCH_TOOLTIP = "Rechercher liste de bases QuakeExplorer " + a_g;  // Search QuakeExplorer database list at
      SELECT_ALL = "Selectionner Tous";               // Selectioner Tous
      SELECT_ALL_TOOLTIP ="Selectionner tous evenements ou traces.";  // Select all events or traces.
      EXPLODE_TREE = "Dilater Enti" + e_g + "re";     // Dilater Entiere
      EXPLODE_TREE_TOOLTIP = "Dilater enti" + e_g + "rement noeuds selection" + e_a + "es.";  // Fully expand selected event tree nodes.
      // Must follow the French TRACE_TABLE assignment above. Otherwise it would copy the English
      // "Trace Table".
      LOAD_TRACE_TABLE = TRACE_TABLE;                 // Tableau de traces
      LOAD_TRACE_TABLE_TOOLTIP = "Charger tableau de traces pour evenements selection" + e_a + "es.";
      VIEW_EVENTS = "Visual. Evenements";             // Visual. Evenements
      VIEW_TRACES = "Visual. Traces";                 // Visual. Traces
      DOWNLOAD_TRACES = "Telech. Traces";             // Telech. Traces
      LAUNCH_FENBEDOR = "Lancer Fenbedor Viewer avec evenements selection" + e_a + "es.";  // Launch Fenbedor Viewer with selected events.
      LAUNCH_SEISGRAM = "Lancer Seismogram Viewer avec traces selection" + e_a + "es.";  // Launch Seismogram Viewer with selected traces.
      DOWNLOAD_SELECTED_TRACES = "Telecharger traces selection" + e_a + "es.";  // Telecharger traces selectionees.
      RECENT_FILES_TOOLTIP = "Ouvrir le base";        // Ouvrir le base
      UTILITIES = "Outils";                           // Outils
      LANGUAGE = "Langue";                            // Langue
      SET_LANGUAGE_TO = "Fixer langue " + a_g;        // Set language to
      en_US = "Anglais";                              // Anglais
      fr_FR = "Fran" + c_5 + "ais";                   // Francais
      it_IT = "Italien";                              // Italien
      LOADING_SEEDLINK_INFO = "Loading SeedLink INFO ";   // Loading SeedLink INFO
      LOADING_TREE_DATA = "Chargement de l'arbre des evenements";
      LOADING_TRACE_TABLE = "Chargement du tableaux des traces";
      READING_INITIAL_PAGE = "Chargement de la page d'information sur la base";
      HELP_TITLE = "Aide - QuakeExplorer";             // Help - QuakeExplorer
      HELP_TEXT = "help 1\nhelp 2\nhelp 3\nhelp 4\nhelp 5\nhelp 6\n";    // help 1 \n help 2 \n ...
      ABOUT = "A propos de";                          // A propos de
      // Must follow the French ABOUT line: gives "A propos de QuakeExplorer".
      ABOUT_TITLE = ABOUT + " QuakeExplorer";        // A propos de QuakeExplorer
      DATABASE_INFO = "Info sur la Base";             // Info sur la Base
      TIME_TAB_TITLE = "chronologie";                 // chronologie
      MAG_TAB_TITLE = "magnitude";                    // magnitude
      LATLON_TAB_TITLE = "lat-lon";                   // lat-lon
      DEPTH_TAB_TITLE = "profondeur";                 // profondeur
    }

    // it_IT
    else if (localeName.toLowerCase().startsWith("it")) {
      HELP = "Help";                                  // Help
      PRINT = "Stampa";                               // Print
      EXIT = "Esci";                                  // Exit
      OPEN = "Apri";                                  // Open
      CLOSE = "Chiudi";                               // Close
      OK = "OK";                                      // OK
      CANCEL = "Cancella";                            // Cancel
      FILE = "File";                                  // File
      APPLY = "Applica";                              // Apply
      CLEAR = "Cancella";                             // Clear
      SAVE = "Salva";                                 // Save
      OPTIONS = "Opzioni";                            // Options
      EDIT = "Editzioni";                             // Edit
      VIEW = "Visualizza";                            // View
      RELOAD = "Reload";                              // Reload
      QUAKEEXPLORER = "QuakeExplorer";                // QuakeExplorer

      GENERAL = "General";                            // General
      DATABASE = "Database";                          // Database
      TRACE_TABLE = "Lista delle tracce";             // Lista delle tracce
      OPEN_URL = "Open web db";                       // Open web db
      OPEN_FILE = "Open file db";                     // Open file db
      OPEN_URL_TOOLTIP = "Open a database at a web location";  // Open a database at a web location
      OPEN_FILE_TOOLTIP = "Open a database on local filesystem";  // Open a database on local filesystem
      ENTER_DB_URL = "Enter a QuakeExplorer database location (URL)";    // Enter a QuakeExplorer database location (URL)
      SELECT_DB_URL = "Select a QuakeExplorer database location (URL)";  // Select a QuakeExplorer database location (URL)
      CHOOSE_FILE = "Choose File";                    // Choose file
      EXIT_TOOLTIP = "Esci da QuakeExplorer.";        // Exit QuakeExplorer.
      RELOAD_TOOLTIP = "Reload active database";      // Reload active database
      DBINFO_TOOLTIP = "Visualizza le informazioni sul database.";  // Display the database information page.
      ABOUT_TOOLTIP = "Visualizza le informazioni sul programma.";  // Display QuakeExplorer program information.
      OPTIONS_TOOLTIP = "Modify and save program settings.";  // Modify and save program settings.
      SEARCH = "Search";                              // Search
      SEARCH_TOOLTIP = "Search QuakeExplorer database list at";  // Search QuakeExplorer database list at
      SELECT_ALL = "Seleziona Tutti";                 // Select all
      SELECT_ALL_TOOLTIP = "Seleziona tutti eeventi o tracce.";   // Select all events or traces.
      EXPLODE_TREE = "Expand fully";                  // Expand fully
      EXPLODE_TREE_TOOLTIP = "Fully expand selected event tree nodes.";  // Fully expand selected event tree nodes.
      // Must follow the Italian TRACE_TABLE assignment above, giving "Lista delle tracce".
      LOAD_TRACE_TABLE = TRACE_TABLE;                 // Lista delle tracce
      LOAD_TRACE_TABLE_TOOLTIP = "Load trace table for selected events.";
      VIEW_EVENTS = "Visualizza gli Eventi";          // Visualizza gli Eventi
      VIEW_TRACES = "Visualizza le Tracce";           // Visualizza le Tracce
      DOWNLOAD_TRACES = "Scarica le Tracce";          // Scarica le Tracce
      LAUNCH_FENBEDOR = "Esegui il Fenbedor Viewer sugli eeventi selezionati.";  // Launch Fenbedor Viewer with selected events.
      LAUNCH_SEISGRAM = "Esegui il Seismogram Viewer sulle tracce selezionate.";  // Launch Seismogram Viewer with selected traces.
      DOWNLOAD_SELECTED_TRACES = "Scarica le tracce selezionate.";  // Download selected traces.
      RECENT_FILES_TOOLTIP = "Open database";         // Open database
      UTILITIES = "Utilit" + a_g;                     // Utilita'
      LANGUAGE = "Lingua";                            // Lingua
      SET_LANGUAGE_TO = "Seleziona la lingua";        // Select Language
      en_US = "Inglese";                              // Inglese
      fr_FR = "Francese";                             // Francese
      it_IT = "Italiano";                             // Italiano
      LOADING_SEEDLINK_INFO = "Loading SeedLink INFO ";   // Loading SeedLink INFO
      LOADING_TREE_DATA = "Caricamento della lista degli eventi";
      LOADING_TRACE_TABLE = "Caricamento della lista delle tracce";
      READING_INITIAL_PAGE = "Caricamento della pagina informazioni sul database";
      HELP_TITLE = "Help - QuakeExplorer";             // Help - QuakeExplorer
      HELP_TEXT = "help 1\nhelp 2\nhelp 3\nhelp 4\nhelp5\nhelp6\n";      // help 1 \n help 2 \n ...
      ABOUT = "Informazioni su";                      // Informazioni su
      // Must follow the Italian ABOUT line: gives "Informazioni su QuakeExplorer".
      ABOUT_TITLE = ABOUT + " QuakeExplorer";         // Informazioni su QuakeExplorer
      DATABASE_INFO = "Informazioni sul database";    // Informazioni sul database
      TIME_TAB_TITLE = "tempo";                       // tempo
      MAG_TAB_TITLE = "mag";                          // mag
      LATLON_TAB_TITLE = "lat-lon";                   // lat-lon
      DEPTH_TAB_TITLE = "profondit" + a_g;            // profondita'
    }
  }
}
