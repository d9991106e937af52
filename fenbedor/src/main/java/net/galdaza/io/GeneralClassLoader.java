package net.galdaza.io;

import java.net.URL;
import java.net.URLClassLoader;

import net.galdaza.net.GeneralURLConnection;

/**
	* Loads a class from a folder (local path or URL) and makes an instance of it.
	*/
public class GeneralClassLoader
{

	/**
		* Classes this program already has are taken from it; others are looked up under path
		* (class files in package folders). Returns a new instance made with the no-argument
		* constructor.
		*/
	public static Object loadClassFromPath(String className, String path) throws Exception
	{
		String dir = path.endsWith("/") ? path : path + "/";
		URL url = GeneralURLConnection.createURL(null, dir);
		ClassLoader loader = new URLClassLoader(new URL[] {url}, GeneralClassLoader.class.getClassLoader());
		return(Class.forName(className, true, loader).getDeclaredConstructor().newInstance());
	}

}
