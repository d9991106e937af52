package net.galdaza.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import net.galdaza.io.GeneralReader;

/**
	* Application settings, loaded from a properties file or URL.
	*/
public class ApplicationProperties extends Properties
{

	/**
		* Loads fileName from the working directory, else "." + fileName from the home directory.
		* Returns false if neither could be read.
		*/
	public boolean loadFile(String fileName)
	{
		File file = new File(fileName);
		if(!file.canRead()) file = new File(System.getProperty("user.home"), "." + fileName);
		try(InputStream is = new FileInputStream(file)) {
			load(is);
			return(true);
		} catch(Exception e) {
			return(false);
		}
	}

	/**
		* Loads from a URL, or from a local file when urlString is not a URL. Returns false if it
		* could not be read.
		*/
	public boolean loadURLFile(String urlString)
	{
		try(InputStream is = GeneralReader.getBufferedInputStream(urlString)) {
			load(is);
			return(true);
		} catch(Exception e) {
			return(false);
		}
	}

}
