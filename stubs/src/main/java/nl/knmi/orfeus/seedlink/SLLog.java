// Stand-in for the SeedLink client library's log: messages up to the verbosity go to the log
// stream, errors to the error stream, each after its prefix.
package nl.knmi.orfeus.seedlink;

import java.io.PrintStream;

public class SLLog {

	protected int verbosity;
	protected PrintStream log, err;
	protected String logPrefix, errPrefix;

	public SLLog(int verbosity, PrintStream log, String logPrefix, PrintStream err, String errPrefix) {
		this.verbosity = verbosity;
		this.log = log;
		this.logPrefix = logPrefix == null ? "" : logPrefix;
		this.err = err;
		this.errPrefix = errPrefix == null ? "" : errPrefix;
	}

	public void log(boolean isError, int level, String message) {
		if (isError) {
			err.println(errPrefix + "ERROR: " + message);
		} else if (level <= verbosity) {
			log.println(logPrefix + message);
		}
	}
}
