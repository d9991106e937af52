package net.galdaza.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
	* Opens a name as a URL or, when it is not a URL, as a local file.
	*/
public class GeneralReader
{

	public static BufferedInputStream getBufferedInputStream(String name) throws IOException
	{
		InputStream is;
		try {
			is = new URL(name).openStream();
		} catch(MalformedURLException e) {
			is = new FileInputStream(name);
		}
		return(new BufferedInputStream(is));
	}

	public static BufferedReader getBufferedReader(String name) throws IOException
	{
		return(new BufferedReader(new InputStreamReader(getBufferedInputStream(name))));
	}

	/** The whole contents as text. */
	public static String getURLContents(String name) throws IOException
	{
		try(InputStream is = getBufferedInputStream(name)) {
			return(new String(is.readAllBytes()));
		}
	}

}
