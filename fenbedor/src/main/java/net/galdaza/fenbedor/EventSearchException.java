/*
 * Checked exception for event search failures, with or without a message.
 */
package net.galdaza.fenbedor;

public class EventSearchException extends Exception {

    public EventSearchException() {}
    public EventSearchException(String s) {super(s);}

}
