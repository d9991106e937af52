package net.galdaza.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
	* URL helpers.
	*/
public class GeneralURLConnection
{

	/**
		* spec resolved against base (which may be null); a spec that is no URL gives the URL of
		* the local file of that name.
		*/
	public static URL createURL(URL base, String spec) throws MalformedURLException
	{
		try {
			return(new URL(base, spec));
		} catch(MalformedURLException e) {
			return(new File(spec).toURI().toURL());
		}
	}

}
