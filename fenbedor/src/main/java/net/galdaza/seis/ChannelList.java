package net.galdaza.seis;

import java.util.Vector;

/**
 * List of BasicChannel elements.
 */
public class ChannelList extends Vector {
}
