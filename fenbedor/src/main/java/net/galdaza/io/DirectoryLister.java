package net.galdaza.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
	* Lists the entries of a local folder or of an HTML index page. Names come back sorted, without
	* a trailing "/"; names ending in one of the exclude strings are left out.
	*/
public class DirectoryLister
{

	protected static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
		* Entries of a local folder; with directoriesOnly, only its sub-folders. Throws IOException
		* when dirName is not a readable folder.
		*/
	public static String[] getDirectoryList(String dirName, String[] excludes, boolean directoriesOnly) throws IOException
	{
		File[] files = new File(dirName).listFiles();
		if(files == null) throw new IOException("not a readable directory: " + dirName);
		TreeSet<String> names = new TreeSet<String>();
		for(int i = 0; i < files.length; i++)
			if(!directoriesOnly || files[i].isDirectory()) add(names, files[i].getName(), excludes);
		return(names.toArray(new String[0]));
	}

	/**
		* Entries linked from an HTML index page: relative links only (no "?", "#", "/" or ".." at
		* the start, no scheme). Folders are the links ending in "/"; with directoriesOnly, only
		* those.
		*/
	public static String[] getDirectoryList(BufferedReader reader, String[] excludes, boolean directoriesOnly) throws IOException
	{
		TreeSet<String> names = new TreeSet<String>();
		String line;
		while((line = reader.readLine()) != null) {
			Matcher m = HREF.matcher(line);
			while(m.find()) {
				String href = m.group(1);
				if("?#/".indexOf(href.charAt(0)) >= 0 || href.startsWith("..") || href.indexOf(':') >= 0) continue;
				boolean isDir = href.endsWith("/");
				if(isDir) href = href.substring(0, href.length() - 1);
				if((isDir || !directoriesOnly) && href.length() > 0 && href.indexOf('/') < 0) add(names, href, excludes);
			}
		}
		return(names.toArray(new String[0]));
	}

	protected static void add(TreeSet<String> names, String name, String[] excludes)
	{
		for(int i = 0; excludes != null && i < excludes.length; i++)
			if(name.endsWith(excludes[i])) return;
		names.add(name);
	}

}
