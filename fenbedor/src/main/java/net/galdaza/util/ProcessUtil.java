package net.galdaza.util;

import java.io.IOException;
import java.io.InputStream;

/**
	* Captures what a process printed.
	*/
public class ProcessUtil
{

	/** All of the process's standard output, read to its end. */
	public static StringBuffer getStandardOut(Process process) throws IOException
	{
		return(readAll(process.getInputStream()));
	}

	/** All of the process's error output, read to its end. */
	public static StringBuffer getErrorOut(Process process) throws IOException
	{
		return(readAll(process.getErrorStream()));
	}

	protected static StringBuffer readAll(InputStream is) throws IOException
	{
		try(is) {
			return(new StringBuffer(new String(is.readAllBytes())));
		}
	}

}
