package net.galdaza.util;

import net.galdaza.swing.ApplicationJComp;

/**
	* Base of a program started from the command line: holds its properties and its frame.
	*/
public class Instantiatable
{

	public String className = "";
	/** prefix of this program's keys in applicationProperties, e.g. "fenbedor." */
	public String propertyPrefix = "";
	public String propertyFileName = null;
	/** true if the program may call System.exit */
	public boolean exitOK = true;
	public ApplicationProperties applicationProperties = new ApplicationProperties();
	public ApplicationJComp applicationFrame = null;

	/**
		* "-name=value" sets propertyPrefix + name (a missing "=value" gives ""). The other words
		* are joined, blank-separated, into propertyPrefix + "event", replacing any earlier value.
		*/
	public void parseProperties(String[] argv)
	{
		StringBuilder events = new StringBuilder();
		for(int i = 0; argv != null && i < argv.length; i++) {
			String arg = argv[i];
			if(arg.startsWith("-")) {
				int ieq = arg.indexOf('=');
				String name = ieq < 0 ? arg.substring(1) : arg.substring(1, ieq);
				String value = ieq < 0 ? "" : arg.substring(ieq + 1);
				applicationProperties.setProperty(propertyPrefix + name, value);
			} else if(arg.trim().length() > 0) {
				if(events.length() > 0) events.append(' ');
				events.append(arg.trim());
			}
		}
		if(events.length() > 0) applicationProperties.setProperty(propertyPrefix + "event", events.toString());
	}

}
