/*
 * A non-modal Swing dialog that lets the user edit Grid2GMT settings, runs Grid2GMT as an external
 * process, and shows the resulting PostScript file in a configured viewer. The constructor fills a
 * working parameter copy from a static copy shared by all instances, builds the form, and loads
 * the working copy into the fields with setFieldValues. On Apply, setParameterValues copies the
 * fields back and checkParameterValues validates them before the command runs. After a zero exit,
 * the static copy is overwritten, so every dialog opened later starts from the last successful
 * run.
 */
package net.galdaza.fenbedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.galdaza.swing.AJLJButton;
import net.galdaza.swing.AJLJComboBox;
import net.galdaza.swing.AJLJNumberTextField;
import net.galdaza.util.ProcessUtil;

/**
 * Form that edits one working Grid2GMTParameters object and launches Grid2GMT from it; closing
 * only hides it, so the same instance and its field contents can be shown again.
 */
public class Grid2GMTDialog extends JDialog {

    /**
     * Shared across all instances: the seed for each new dialog's working copy. It is replaced
     * when a constructor receives explicit parameters and after each run that exits with zero.
     */
    protected static Grid2GMTParameters staticGrid2GMTParams = null;
    /**
     * Working copy that the form reads from and writes to; changes reach the static copy only
     * after a successful run.
     */
    protected Grid2GMTParameters grid2GMTParams = null;
    protected FenbedorFrame fenbedorFrame = null;

    /**
     * Both combo boxes hold names, not IDs; setFieldValues and setParameterValues convert through
     * the parameter object's toModeName/toModeID and toPlotTypeName/toPlotTypeID.
     */
    protected AJLJComboBox choiceMode;
    protected AJLJComboBox choicePlotType;

    protected JLabel messageLabel1;
    protected JTextField outputTextField;

    /**
     * The seven index fields are stored into int parameters, the four lat/lon fields into non-cast
     * parameters; see setParameterValues.
     */
    protected AJLJNumberTextField textField_ix1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_ix2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_ix = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iy = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_iz = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lat1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lat2 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lon1 = new AJLJNumberTextField();
    protected AJLJNumberTextField textField_lon2 = new AJLJNumberTextField();

    /**
     * Left padding put before each label and before the error text.
     */
    protected String space = "    ";

    //
    // constructor
    //

    Grid2GMTDialog(final FenbedorFrame parentFenbedorFrame,
                  Grid2GMTParameters newGrid2GMTParams, String title) {
        // The false argument makes the dialog non-modal, so the parent frame stays usable while it
        // is open.
        super(parentFenbedorFrame, title, false);

        fenbedorFrame = parentFenbedorFrame;

        addWindowListener(
                new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        // hide instead of close
                        setVisible(false);
                    }
                }
        );

        // put param values in dialog
        if (newGrid2GMTParams == null && staticGrid2GMTParams == null) {
            // First dialog with no parameters given: defaults are built from the frame and kept as
            // the shared copy.
            staticGrid2GMTParams = new Grid2GMTParameters(parentFenbedorFrame);
        } else if (newGrid2GMTParams != null) {
            // Explicit parameters replace whatever an earlier dialog or run stored, so they also
            // seed later dialogs.
            staticGrid2GMTParams = new Grid2GMTParameters(newGrid2GMTParams);
        }
        // The dialog edits its own copy, so abandoned or failed edits never change the shared
        // state.
        grid2GMTParams = new Grid2GMTParameters(staticGrid2GMTParams);

        // build gui

        JPanel panelChoice = new JPanel(new GridLayout(0, 1));

        JPanel panelMode = new JPanel();
        panelMode.add(new JLabel(space + FenbedorText.GRID2GMT_MODE + ": "));
        choiceMode = new AJLJComboBox();
        // Items are added in the array's order; selection later works by matching the name string.
        for (int i = 0; i < Grid2GMTParameters.modeNames.length; i++) {
            choiceMode.addItem(Grid2GMTParameters.modeNames[i]);
        }
        panelMode.add(choiceMode);
        panelMode.add(new JLabel("  "));
        panelChoice.add(panelMode);

        JPanel panelPlotType = new JPanel();
        panelPlotType.add(new JLabel(space + FenbedorText.GRID2GMT_PLOT_TYPE + ": "));
        choicePlotType = new AJLJComboBox();
        for (int i = 0; i < Grid2GMTParameters.plotTypeNames.length; i++) {
            choicePlotType.addItem(Grid2GMTParameters.plotTypeNames[i]);
        }
        panelPlotType.add(choicePlotType);
        panelPlotType.add(new JLabel("  "));
        panelChoice.add(panelPlotType);

        // section values, one row each: vertical section nodes, node of the sections, lat/lon ends
        String[][] valueNames = {{"ix1", "iy1", "ix2", "iy2"}, {"ix", "iy", "iz"}, {"lat1", "lon1", "lat2", "lon2"}};
        // Must stay parallel to valueNames, row by row and column by column, since each label is
        // paired with the field at the same indices. Each row becomes one panel line: 4, 3 and 4
        // fields.
        AJLJNumberTextField[][] valueFields = {{textField_ix1, textField_iy1, textField_ix2, textField_iy2},
                {textField_ix, textField_iy, textField_iz}, {textField_lat1, textField_lon1, textField_lat2, textField_lon2}};
        for (int i = 0; i < valueNames.length; i++) {
            JPanel panelValues = new JPanel();
            for (int j = 0; j < valueNames[i].length; j++) {
                panelValues.add(new JLabel(space + valueNames[i][j] + ": "));
                panelValues.add(valueFields[i][j]);
            }
            panelChoice.add(panelValues);
        }


        // Buttons

        // Apply button
        AJLJButton applyButton = new AJLJButton(FenbedorText.APPLY);
        // Apply sequence: read fields, validate, run Grid2GMT, then show one red error or blue
        // info message and, on success, the output file name.
        applyButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {

                        String message = null;
                        String infoMessage = null;
                        String outFileName = null;
                        // Fields must be copied into the parameters before validation, or the
                        // check would see the previous values.
                        setParameterValues();
                        if (!checkParameterValues()) {
                            // The reason text comes from the parameter object, filled in by its
                            // own checkParameterValues.
                            message = space + FenbedorText.ERROR + ": " + grid2GMTParams.lastErrorString;
                        } else {

                            // run Grid2GMT
                            if (grid2GMTParams == null) {
                                return;
                            }

                            String command = "";
                            try {
                                // Runtime.exec with a single string splits it on whitespace into
                                // the program name and its arguments.
                                command = grid2GMTParams.generateGrid2GMTCommand();
                                System.out.println("Running Grid2GMT:");
                                System.out.println(command);
                                Process proc = Runtime.getRuntime().exec(command, null, null);
                                // Both outputs are read before waiting, the standard output in its
                                // own thread, so a full pipe cannot stop Grid2GMT from exiting.
                                final StringBuffer standardOutput = new StringBuffer();
                                Thread outputReader = new Thread() {
                                    public void run() {
                                        try {
                                            standardOutput.append(ProcessUtil.getStandardOut(proc));
                                        } catch (IOException e) {
                                        }
                                    }
                                };
                                outputReader.start();
                                // The error stream is drained on this thread while the reader
                                // thread drains standard output; join ensures standardOutput is
                                // complete before it is printed and parsed.
                                StringBuffer errorOutput = ProcessUtil.getErrorOut(proc);
                                outputReader.join();
                                // check exit value
                                int exitValue = proc.waitFor();
                                System.out.print(errorOutput);
                                System.out.print(standardOutput);
                                System.out.println("Grid2GMT: exit value = " + exitValue);
                                System.out.flush();
                                // The process has already exited here, so destroy only releases
                                // its resources.
                                proc.destroy();
                                // On a non-zero exit, the parameters are not saved and the output
                                // field keeps its previous text.
                                if (exitValue != 0) {
                                    System.out.println("ERROR: Grid2GMT returned non-zero exit value.");
                                    message = "ERROR: Grid2GMT returned non-zero exit value (see console).";

                                } else {
                                    // get postscript viewer name
                                    String psViewer = fenbedorFrame.getParameter("interface.psviewer");
                                    // Logged even when the value is null or blank, which is the
                                    // case handled below.
                                    System.out.println("Grid2GMT: INFO: parameter interface.psviewer = " + psViewer);

                                    // extract output file name
                                    int idx = standardOutput.indexOf("Output is:") + 11;
                                    // 11 is the length of "Output is:" plus the one character
                                    // after it, and the end index keeps the ".ps" suffix. Example:
                                    // "Output is: /tmp/g.ps" yields "/tmp/g.ps".
                                    String psFileName = standardOutput.substring(idx, standardOutput.indexOf(".ps", idx) + 3);
                                    outFileName = psFileName;

                                    // The viewer is run only when the parameter has at least one
                                    // non-blank character; otherwise the user gets a blue info
                                    // note instead.
                                    if (psViewer != null && psViewer.trim().length() >= 1) {
                                        try {
                                            String command2 = psViewer + " " + psFileName;
                                            System.out.println("Running psviewer:");
                                            System.out.println(command2);
                                            // The viewer process is neither waited on nor read, so
                                            // the dialog returns at once and the viewer runs
                                            // independently.
                                            Runtime.getRuntime().exec(command2, null, null);
                                        } catch (Exception e2) {
                                            // A viewer failure only sets the message; the run
                                            // still counts as successful, so its parameters are
                                            // saved below.
                                            System.out.println("ERROR: displaying Grid2GMT output in postscript veiwer (interface.psviewer): " + psViewer);
                                            System.out.println(e2);
                                            message = "ERROR: displaying output in postscript veiwer (param interface.psviewer, see console).";
                                        }
                                    } else {
                                        System.out.println("Grid2GMT: INFO: no postscript viewer specified (parameter"
                                                + "interface.psviewer)");
                                        infoMessage = "INFO: no postscript viewer specified  (param interface.psviewer, see console).";
                                    }

                                    // save params
                                    staticGrid2GMTParams = new Grid2GMTParameters(grid2GMTParams);
                                }

                            } catch (Exception e1) {
                                // Catches failures from building or starting the command, from
                                // waiting on the process, and from cutting the file name out of
                                // the output.
                                System.out.println("ERROR: Running Grid2GMT: " + e1);
                                if (FenbedorFrame.PRINT_STACK_TRACES) {
                                    e1.printStackTrace();
                                }
                                message = "ERROR: Running Grid2GMT: " + e1;
                            }
                        }

                        // An error takes precedence over an info note, and only errors beep; with
                        // neither, the label keeps its previous text.
                        if (message != null) {
                            // error (or user) message
                            messageLabel1.setText(message);
                            messageLabel1.setForeground(Color.RED);
                            // make a noise
                            getToolkit().beep();
                        } else if (infoMessage != null) {
                            messageLabel1.setText(infoMessage);
                            messageLabel1.setForeground(Color.BLUE);
                        }

                        // Set only after a zero exit, when the name was extracted.
                        if (outFileName != null) {
                            outputTextField.setText(outFileName);
                            outputTextField.setForeground(Color.BLUE);
                        }

                    }
                }
        );

        // Close button
        AJLJButton closeButton = new AJLJButton(FenbedorText.CLOSE);
        // Hides rather than disposes, like the window close handler, keeping the unsaved field
        // values for the next show.
        closeButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // set not visible
                        setVisible(false);
                    }
                }
        );

        JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelButtons.add(applyButton);
        panelButtons.add(closeButton);
        panelButtons.add(new JLabel(" "));


        // build panels

        JPanel interfInfoPanel = new JPanel(new GridLayout(0, 1));
        interfInfoPanel.add(new JLabel(" "));
        JPanel interfInfoPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        interfInfoPanel1.add(new JLabel(FenbedorText.GRID2GMT_INTERFACE_INFO, SwingConstants.CENTER));
        AJLJButton moreInfoButton = new AJLJButton(FenbedorText.MORE_INFO);
        moreInfoButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Opens the project info page through the parent frame's browser launcher.
                        fenbedorFrame.launchExternalBrowser(FenbedorText.NONLINLOC_INFO_URL, false);
                    }
                }
        );
        interfInfoPanel1.add(moreInfoButton);
        interfInfoPanel1.add(new JLabel(" "));
        interfInfoPanel.add(interfInfoPanel1);
        interfInfoPanel.add(new JLabel(" "));
        // The label starts with the interface note in blue; Apply later overwrites it with red
        // errors or blue notes.
        messageLabel1 = new JLabel("          " + FenbedorText.GRID2GMT_INTERFACE_NOTE + "          ", SwingConstants.CENTER);
        messageLabel1.setForeground(Color.BLUE);

        JPanel panelOut = new JPanel();
        panelOut.add(new JLabel(FenbedorText.GRID2GMT_OUTPUT_MESSAGE + ":"));
        // Read-only display of the last output file; starts with a single space.
        outputTextField = new JTextField(" ");
        outputTextField.setEditable(false);
        outputTextField.setColumns(40);
        outputTextField.setForeground(Color.BLUE);
        panelOut.add(outputTextField);


        // add all panels
        setLayout(new BorderLayout());
        // The "North", "Center" and "South" strings are the BorderLayout constraint names.
        getContentPane().add(interfInfoPanel, "North");
        getContentPane().add(panelChoice, "Center");

        JPanel panelSouth = new JPanel(new GridLayout(0, 1));
        panelSouth.add(panelButtons);
        panelSouth.add(messageLabel1);
        panelSouth.add(panelOut);
        getContentPane().add(panelSouth, "South");

        // Must run after every field and combo box exists, and before pack, so the layout is sized
        // with the values in place.
        setFieldValues();

        pack();

        setEnabled(true);
    }

    //==================================================================

    protected void setFieldValues() {

        // IDs are turned back into the display names the combo boxes were filled with, so the
        // matching item is selected.
        choiceMode.setSelectedItem(grid2GMTParams.toModeName(grid2GMTParams.modeID));
        choicePlotType.setSelectedItem(grid2GMTParams.toPlotTypeName(grid2GMTParams.plotTypeID));

        // The int indices and the lat/lon values are loaded in the same pairs that
        // setParameterValues reads back.
        textField_ix1.setValue(grid2GMTParams.ix1);
        textField_ix2.setValue(grid2GMTParams.ix2);
        textField_iy1.setValue(grid2GMTParams.iy1);
        textField_iy2.setValue(grid2GMTParams.iy2);
        textField_ix.setValue(grid2GMTParams.ix);
        textField_iy.setValue(grid2GMTParams.iy);
        textField_iz.setValue(grid2GMTParams.iz);
        textField_lat1.setValue(grid2GMTParams.lat1);
        textField_lat2.setValue(grid2GMTParams.lat2);
        textField_lon1.setValue(grid2GMTParams.lon1);
        textField_lon2.setValue(grid2GMTParams.lon2);
    }

    //==================================================================

    protected void setParameterValues() {

        // Reverses setFieldValues: the selected name string is mapped back to its ID.
        grid2GMTParams.modeID = grid2GMTParams.toModeID(choiceMode.getSelectedItem().toString());
        grid2GMTParams.plotTypeID = grid2GMTParams.toPlotTypeID(choicePlotType.getSelectedItem().toString());

        // The (int) cast drops any fractional part an index field holds, truncating toward zero:
        // 3.7 becomes 3 and -2.5 becomes -2.
        grid2GMTParams.ix1 = (int) textField_ix1.getValue();
        grid2GMTParams.ix2 = (int) textField_ix2.getValue();
        grid2GMTParams.iy1 = (int) textField_iy1.getValue();
        grid2GMTParams.iy2 = (int) textField_iy2.getValue();
        grid2GMTParams.ix = (int) textField_ix.getValue();
        grid2GMTParams.iy = (int) textField_iy.getValue();
        grid2GMTParams.iz = (int) textField_iz.getValue();
        // Latitude and longitude are assigned without a cast, keeping the value the field returns.
        grid2GMTParams.lat1 = textField_lat1.getValue();
        grid2GMTParams.lat2 = textField_lat2.getValue();
        grid2GMTParams.lon1 = textField_lon1.getValue();
        grid2GMTParams.lon2 = textField_lon2.getValue();

    }

    //==================================================================

    public Grid2GMTParameters getGrid2GMTParameters() {
        // Returns the dialog's working object itself, so the caller and the dialog share later
        // edits.
        return (grid2GMTParams);
    }

    //==================================================================

    protected boolean checkParameterValues() {

        // Delegates to the parameter object; on false, the Apply handler reads its lastErrorString
        // for the message.
        return (grid2GMTParams.checkParameterValues());
    }
}
