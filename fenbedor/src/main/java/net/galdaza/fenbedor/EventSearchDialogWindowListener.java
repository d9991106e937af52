package net.galdaza.fenbedor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EventSearchDialogWindowListener extends WindowAdapter {

    private final EventSearchDialog dialog;

    /**
     * Hides the given dialog when its window is closed.
     *
     * @param dialog the event search dialog
     */
    EventSearchDialogWindowListener(EventSearchDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only hides the dialog, so closing the window behaves like Cancel.
     */
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
