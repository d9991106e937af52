/*
 * Presents a modal form over the main frame for editing an event search: a search type choice with
 * its credit line, start and end dates, latitude, longitude, depth and magnitude limits, plus
 * Apply and Cancel buttons. The constructor builds the rows, then setFieldValues copies the given
 * EventSearchParameters into the widgets. Apply runs setParameterValues, which writes every widget
 * back into that same parameters object, then asks the object to validate itself. Only when
 * validation passes is the object published through getSearchParameters and the dialog hidden.
 * Cancel and the window close button just hide the dialog.
 */
package net.galdaza.fenbedor;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTextField;

import net.galdaza.swing.AJLJButton;
import net.galdaza.swing.SwingExt;

public class EventSearchDialog extends Dialog {


    /**
     * Items come from EventSearchParameters.searchDescription in array order, so a selected index
     * is also an index into searchCredits and the value stored as searchTypeIndex.
     */
    protected Choice choiceSearchType;
    protected Label searchTypeCreditLabel;

    /**
     * The constructor replaces these initial instances with fields sized in columns; only the
     * intensity and center fields keep theirs, and since they are not placed on any panel, the
     * text they hand back in setParameterValues is the text setFieldValues gave them.
     */
    protected JTextField  textFieldStartingYear   = new JTextField();
    protected JTextField  textFieldStartingMonth  = new JTextField();
    protected JTextField  textFieldStartingDay    = new JTextField();

    protected JTextField  textFieldEndingYear   = new JTextField();
    protected JTextField  textFieldEndingMonth  = new JTextField();
    protected JTextField  textFieldEndingDay    = new JTextField();

    protected JTextField  textFieldMinimumDepth = new JTextField();
    protected JTextField  textFieldMaximumDepth = new JTextField();

    protected JTextField  textFieldMinimumMagnitude = new JTextField();
    protected JTextField  textFieldMaximumMagnitude = new JTextField();

    protected JTextField  textFieldMinimumIntensity = new JTextField();
    protected JTextField  textFieldMaximumIntensity = new JTextField();

    protected JTextField  textFieldMinimumLatitude  = new JTextField();
    protected JTextField  textFieldMaximumLatitude  = new JTextField();
    protected JTextField  textFieldMinimumLongitude = new JTextField();
    protected JTextField  textFieldMaximumLongitude = new JTextField();

    protected JTextField  textFieldCenterLatitude  = new JTextField();
    protected JTextField  textFieldCenterLongitude = new JTextField();
    protected JTextField  textFieldCenterRadius    = new JTextField();

    protected Label messageLabel;



    /**
     * The object being edited; setParameterValues overwrites its fields in place on every Apply,
     * including an Apply that then fails validation.
     */
    protected EventSearchParameters searchParams = null;
    /**
     * Stays null until an Apply passes validation, so a caller reading getSearchParameters after
     * Cancel or closing a fresh dialog gets null.
     */
    protected EventSearchParameters finalSearchParams = null;

    /**
     * Four spaces used to indent labels; the credit line uses it twice, for eight.
     */
    protected String space = "    ";


    EventSearchDialog(FenbedorFrame f, EventSearchParameters searchParams, String title) {

        // The third argument makes the dialog modal, so a caller's setVisible(true) blocks until
        // one of the handlers hides it.
        super(f, title, true);

        this.searchParams = searchParams;

        // Closing the window hides the dialog the same way Cancel does, leaving finalSearchParams
        // unchanged.
        addWindowListener(new EventSearchDialogWindowListener(this));

        // search type
        final Panel panelSearchType = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelSearchType.add(new Label(space + FenbedorText.SEARCH_TYPE+ ":"));
        choiceSearchType = new Choice();
        for (int i = 0; i < EventSearchParameters.searchDescription.length; i++) choiceSearchType.add(EventSearchParameters.searchDescription[i]);
        panelSearchType.add(choiceSearchType);
        // search type credit
        final Panel panelCredit = new Panel(new FlowLayout(FlowLayout.LEFT));
        searchTypeCreditLabel = new Label();
        choiceSearchType.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Runs on user selection and looks up the credit at the same index, so
                    // searchCredits needs at least as many entries as searchDescription; choosing
                    // index 2 shows eight spaces followed by searchCredits[2].
                    searchTypeCreditLabel.setText(space+space+EventSearchParameters.searchCredits[choiceSearchType.getSelectedIndex()]);
                }
            }
        );
        panelCredit.add(searchTypeCreditLabel);

        // starting time
        final Panel panelStart = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelStart.add(new Label(space + FenbedorText.STARTING_YEAR+ ":"));
        // Column counts set preferred widths: 4 for years, 2 for months and days, 8 for
        // coordinates, 5 for depths and 4 for magnitudes.
        textFieldStartingYear = new JTextField(4);
        panelStart.add(textFieldStartingYear);
        panelStart.add(new Label(space + FenbedorText.STARTING_MONTH+ ":"));
        textFieldStartingMonth = new JTextField(2);
        panelStart.add(textFieldStartingMonth);
        panelStart.add(new Label(space + FenbedorText.STARTING_DAY+ ":"));
        textFieldStartingDay = new JTextField(2);
        panelStart.add(textFieldStartingDay);

        // ending time
        final Panel panelEnd = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelEnd.add(new Label(space + FenbedorText.ENDING_YEAR+ ":"));
        textFieldEndingYear = new JTextField(4);
        panelEnd.add(textFieldEndingYear);
        panelEnd.add(new Label(space + FenbedorText.ENDING_MONTH+ ":"));
        textFieldEndingMonth = new JTextField(2);
        panelEnd.add(textFieldEndingMonth);
        panelEnd.add(new Label(space + FenbedorText.ENDING_DAY+ ":"));
        textFieldEndingDay = new JTextField(2);
        panelEnd.add(textFieldEndingDay);

        // latitude limits
        final Panel panelLatitude = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelLatitude.add(new Label(space + FenbedorText.MIN_LATITUDE+ ":"));
        textFieldMinimumLatitude = new JTextField(8);
        panelLatitude.add(textFieldMinimumLatitude);
        panelLatitude.add(new Label(space + FenbedorText.MAX_LATITUDE+ ":"));
        textFieldMaximumLatitude = new JTextField(8);
        panelLatitude.add(textFieldMaximumLatitude);

        // longitude limits
        final Panel panelLongitude = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelLongitude.add(new Label(space + FenbedorText.MIN_LONGITUDE+ ":"));
        textFieldMinimumLongitude = new JTextField(8);
        panelLongitude.add(textFieldMinimumLongitude);
        panelLongitude.add(new Label(space + FenbedorText.MAX_LONGITUDE + ":"));
        textFieldMaximumLongitude = new JTextField(8);
        panelLongitude.add(textFieldMaximumLongitude);

        // depth limits
        final Panel panelDepth = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelDepth.add(new Label(space + FenbedorText.MIN_DEPTH+ ":"));
        textFieldMinimumDepth = new JTextField(5);
        panelDepth.add(textFieldMinimumDepth);
        panelDepth.add(new Label(space + FenbedorText.MAX_DEPTH+ ":"));
        textFieldMaximumDepth = new JTextField(5);
        panelDepth.add(textFieldMaximumDepth);

        // magnitude limits
        final Panel panelMagnitude = new Panel(new FlowLayout(FlowLayout.LEFT));
        panelMagnitude.add(new Label(space + FenbedorText.MIN_MAGNITUDE+ ":"));
        textFieldMinimumMagnitude = new JTextField(4);
        panelMagnitude.add(textFieldMinimumMagnitude);
        panelMagnitude.add(new Label(space + FenbedorText.MAX_MAGNITUDE + ":"));
        textFieldMaximumMagnitude = new JTextField(4);
        panelMagnitude.add(textFieldMaximumMagnitude);

        // control buttons
        final AJLJButton applyButton = new AJLJButton(FenbedorText.APPLY);

        applyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The check reads the parameters object, so the widget text has to be copied
                    // into it before validating.
                    setParameterValues();
                    if (!checkParameterValues()) {
                        // The message shows whatever lastErrorString holds on the parameters
                        // object after the check.
                        messageLabel.setText(space + FenbedorText.ERROR + ": " + EventSearchDialog.this.searchParams.lastErrorString);
                        getToolkit().beep();
                        // Takes the dialog's colours rather than the label's own, so repeated
                        // failures keep the same inverted look instead of flipping back.
                        messageLabel.setForeground(getBackground());
                        messageLabel.setBackground(getForeground());
                    }
                    else {
                        // Publishes the same object the dialog was built with, so the caller's own
                        // reference already holds the edited values.
                        finalSearchParams = searchParams;
                        setVisible(false);
                    }
                }
            }
        );
          final AJLJButton cancelButton = new AJLJButton(FenbedorText.CANCEL);
          cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hides without writing anything back, although an earlier Apply that failed
                    // validation has already changed searchParams.
                    setVisible(false);
                }
            }
        );


        final Panel panelButtons = new Panel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelButtons.add(applyButton);
        panelButtons.add(cancelButton);

        // overall layout: vertical
        messageLabel = new Label();
        // One column with any number of equal-height rows; the empty panels become blank rows
        // separating the groups, for sixteen rows from the top filler down to the message label.
        setLayout(new GridLayout(0,1));
        add(new Panel()); // filler
        add(panelSearchType);
        add(panelCredit);
        add(new Panel()); // filler
        add(panelStart);
        add(panelEnd);
        add(new Panel()); // filler
        add(panelLatitude);
        add(panelLongitude);
        add(new Panel()); // filler
        add(panelDepth);
        add(new Panel()); // filler
        add(panelMagnitude);
        add(new Panel()); // filler
        add(panelButtons);
        add(messageLabel);

        // Filled before pack so the credit label's preferred width covers its initial text.
        setFieldValues();

        pack();
        // getLocationOnScreen throws IllegalComponentStateException when the frame is not showing,
        // so the frame must be visible while the dialog is built.
        SwingExt.setLocationToCenter(this, f, f.getLocationOnScreen());
        setEnabled(true);

    }

    protected void setFieldValues() {

          // Choice.select throws IllegalArgumentException for an index outside the items, and a
          // programmatic select fires no ItemEvent, which is why the next line sets the credit
          // text itself.
          choiceSearchType.select(searchParams.searchTypeIndex);

          searchTypeCreditLabel.setText(space+space+EventSearchParameters.searchCredits[searchParams.searchTypeIndex]);

          // Values are held as strings on both sides, so nothing is parsed when filling the
          // fields.
          textFieldStartingYear.setText(searchParams.startingYear);
          textFieldStartingMonth.setText(searchParams.startingMonth);
          textFieldStartingDay.setText(searchParams.startingDay);

          textFieldEndingYear.setText(searchParams.endingYear);
          textFieldEndingMonth.setText(searchParams.endingMonth);
          textFieldEndingDay.setText(searchParams.endingDay);

          textFieldMinimumDepth.setText(searchParams.minimumDepth);
          textFieldMaximumDepth.setText(searchParams.maximumDepth);

          textFieldMinimumMagnitude.setText(searchParams.minimumMagnitude);
          textFieldMaximumMagnitude.setText(searchParams.maximumMagnitude);

          textFieldMinimumIntensity.setText(searchParams.minimumIntensity);
          textFieldMaximumIntensity.setText(searchParams.maximumIntensity);

          textFieldMinimumLatitude.setText(searchParams.minimumLatitude);
          textFieldMaximumLatitude.setText(searchParams.maximumLatitude);
          textFieldMinimumLongitude.setText(searchParams.minimumLongitude);
          textFieldMaximumLongitude.setText(searchParams.maximumLongitude);

          textFieldCenterLatitude.setText(searchParams.centerLatitude);
          textFieldCenterLongitude.setText(searchParams.centerLongitude);
          textFieldCenterRadius.setText(searchParams.centerRadius);

    }

    // get current values of searchParams from fields and choice
    protected void setParameterValues() {

        // Copies every widget, unplaced ones included, into searchParams as raw strings; any
        // checking is left to checkParameterValues.
        searchParams.searchTypeIndex = choiceSearchType.getSelectedIndex();

        searchParams.startingYear = textFieldStartingYear.getText();
        searchParams.startingMonth = textFieldStartingMonth.getText();
        searchParams.startingDay = textFieldStartingDay.getText();

        searchParams.endingYear = textFieldEndingYear.getText();
        searchParams.endingMonth = textFieldEndingMonth.getText();
        searchParams.endingDay = textFieldEndingDay.getText();

        searchParams.minimumDepth = textFieldMinimumDepth.getText();
        searchParams.maximumDepth = textFieldMaximumDepth.getText();

        searchParams.minimumMagnitude = textFieldMinimumMagnitude.getText();
        searchParams.maximumMagnitude = textFieldMaximumMagnitude.getText();

        searchParams.minimumIntensity = textFieldMinimumIntensity.getText();
        searchParams.maximumIntensity = textFieldMaximumIntensity.getText();

        searchParams.minimumLatitude = textFieldMinimumLatitude.getText();
        searchParams.maximumLatitude = textFieldMaximumLatitude.getText();

        searchParams.minimumLongitude = textFieldMinimumLongitude.getText();
        searchParams.maximumLongitude = textFieldMaximumLongitude.getText();

        searchParams.centerLatitude = textFieldCenterLatitude.getText();
        searchParams.centerLongitude = textFieldCenterLongitude.getText();
        searchParams.centerRadius = textFieldCenterRadius.getText();

    }

    /**
     * Meant for use after the modal dialog returns; gives null unless some Apply passed
     * validation.
     */
    public EventSearchParameters getSearchParameters() {

        return finalSearchParams;

    }

    protected boolean checkParameterValues() {

          // The result decides whether Apply hides the dialog or shows lastErrorString in the
          // message label.
          return searchParams.checkParameterValues();

    }


}
