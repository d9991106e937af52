/*
 * Runs from the command line. It parses the options and a trailing input path, reads the whole
 * file and builds an EventGroup. It writes <name>.hyp to the working directory, then collects
 * viewer options from a definitions file or built-in defaults. The header <name>.hdr is written
 * after the definitions are read, because a "lines." entry there decides the grid mode. Finally
 * the .hyp path and the options are passed to the Fenbedor constructor.
 */
package zensanix;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import net.galdaza.fenbedor.Fenbedor;

public class Zensanix {

	public static final String version = "2.0.04 - 29.06.2013";
	public static final String DEFNAME = "zensanix.def";
	/**
	 * Controls whether stack traces are printed when reading the input or writing the .hyp or .hdr
	 * file fails.
	 */
	public static final boolean Debug = true;

	public static void main(String[] args) {

		System.out.println("ZensaNix " + version);
		if (args.length == 0) {
			printOptions();
			System.exit(-1);
		}

		boolean includeAll = false, forceGlobalMode = false;
		File nfile = null;

		boolean includeMap = false;

		// These are used when no definitions file is found or when it contains no "fenbedor."
		// entries.
		String[] defFenbedorDefaults = {"-view.invertcolors=YES", "-init.rotation=0,0,0", "-show.axes3d=NO", "-color.grid=black", "-event.depthcolormap=0,blue", "-show.magnitude=YES"};

		for (int i = 0; i < args.length; i++) {

			if (args[i].charAt(0) == '-') {

				// Matching ignores case and surrounding spaces, so "-IA" and "-ia " are both
				// accepted.
				if (args[i].substring(1).trim().toLowerCase().equalsIgnoreCase("ia")) {
					includeAll = true;

				} else if (args[i].substring(1).trim().toLowerCase().equalsIgnoreCase("gl")) {
					forceGlobalMode = true;
				} else {
					System.err.println("Invalid option: " + args[i]);
					printOptions();
					System.exit(-1);
				}


			} else {

				// A non-option argument is accepted only in last position, so "a.nor -ia" is
				// rejected.
				if (i != args.length - 1) {
					System.err.println("Invalid option: " + args[i]);
					printOptions();
					System.exit(-1);
				}

				nfile = new File(args[i]);
			}

		}

		//Made sure that the last argument given is the nordic file

		if (nfile == null) {
			System.err.println("No input file.");
			printOptions();
			System.exit(-1);
		}

		// Because the path must come last, this is the same text that nfile was built from.
		String inputName = args[args.length - 1];

		if (!nfile.exists()) {
			System.err.println("Unable to find input file: " + inputName);
			System.exit(-1);
		} else if (!nfile.canRead()) {
			System.err.println("Unable to read input file: " + inputName);
			System.exit(-1);
		}

		String rawnordic = null;

		try {
			char[] buffer = null;
			try {
				buffer = new char[(int) nfile.length()];
			} catch (Exception e) {
				System.err.println("File too large: " + inputName);
				System.exit(-1);
			}
			FileReader Finput = new FileReader(nfile);
			Finput.read(buffer);
			Finput.close();


			rawnordic = new String(buffer);

		} catch (Exception e) {
			System.err.println("Unable to read input file: " + inputName);
			if (Debug) {
				e.printStackTrace();
			}
			System.exit(-1);
		}

		EventGroup events = null;

		try {
			// Passing includeAll keeps every '1' line; without -ia only block-opening lines are
			// kept.
			events = new EventGroup(rawnordic, includeAll);
			System.out.println("Found " + events.size() + " events.");
		} catch (Exception e) {
			System.err.println("Critical error parsing nordic file:" + e.getMessage());
			System.exit(-1);
		}

		// Only the last extension is dropped: "a.b.nor" becomes "a.b", and a name without a dot is
		// kept whole. Files go to the working directory, not the input's directory.
		String[] infname = nfile.getName().split("[.]+");
		String outfname = infname.length == 1 ? infname[0] : "";
		for (int i = 0; i < (infname.length - 1); i++) {
			outfname += (i > 0 ? "." : "") + infname[i];
		}

		System.out.println("Output file: " + outfname + ".hyp");

		try {
			// FileWriter replaces any existing file of this name.
			FileWriter Foutput = new FileWriter(outfname + ".hyp");
			Foutput.write(events.toNLL());
			Foutput.flush();
			Foutput.close();

		} catch (Exception e) {
			System.err.println("Error creating output events file: " + outfname + ".hyp");
			if (Debug) {
				e.printStackTrace();
			}
			System.exit(-1);
		}

		// The file is looked up first in the working directory, then under $SEISAN_TOP/DAT/; if
		// neither is readable, the defaults are used.
		File dfile = new File(DEFNAME);
		String seisantop = null;

		if (!dfile.exists() || !dfile.canRead()) {
			seisantop = System.getenv("SEISAN_TOP");
			if (seisantop == null) {
				System.err.println("Could not find environmental variable: SEISAN_TOP\n" + "Continuing with default parameters.");
				dfile = null;
			} else {


				dfile = new File(seisantop + "/DAT/" + DEFNAME);
				if (!dfile.exists() || !dfile.canRead()) {

					System.err.println("Could not find definitions file: " + DEFNAME + "Continuing with default parameters.");
					dfile = null;

				}
			}
		}

		// The defaults are replaced only when at least one "fenbedor." entry was parsed; a read
		// error or no matches leaves them in place.
		String[] options = defFenbedorDefaults;
		if (dfile != null) {


			String rawdefinitions = null;
			try {
				// read definitions file ---------------------------------------
				char[] buffer = new char[(int) dfile.length()];

				FileReader Finput = new FileReader(dfile);
				Finput.read(buffer);
				Finput.close();

				rawdefinitions = new String(buffer);
			} catch (Exception e) {
				System.err.println("Error reading definitions file.");
				e.printStackTrace();
			}
			if (rawdefinitions != null) {

				ArrayList<String> tempdefs = new ArrayList<>();

				String[] definitions = rawdefinitions.split("[\\n]+");
				if (definitions.length > 0) {

					for (int i = 0; i < definitions.length; i++) {

						// remove whitespace
						String curdef = definitions[i].trim().replaceAll("\\s", "");

						// Whitespace was stripped everywhere, so "fenbedor.show.axes3d = NO"
						// later becomes "-show.axes3d=NO". Lines starting with '#' are comments.
						if (curdef.isEmpty() || curdef.charAt(0) == '#') {
							continue;
						}

						// Text before "fenbedor." is ignored. A key containing "lines." enables
						// local grid mode.
						int posdot = curdef.indexOf("fenbedor.");
						if (posdot >= 0) {

							posdot += "fenbedor.".length();
							String parsedDef = curdef.substring(posdot);
							tempdefs.add("-" + parsedDef);

							if (parsedDef.contains("lines.")) {
								includeMap = true;
							}
						}
					}
				}

				if (!tempdefs.isEmpty()) {

					options = new String[tempdefs.size()];
					int m = tempdefs.size();
					for (int i = 0; i < m; i++) {
						options[i] = tempdefs.get(i);
					}
				}
			}
		}


		System.out.println("Grid header file: " + outfname + ".hdr");

		try {
			FileWriter Foutput = new FileWriter(outfname + ".hdr");
			// -gl forces the global header. Without it, local mode still needs a "lines." entry
			// and small spans.
			if (!forceGlobalMode) {
				Foutput.write(events.toNLLGrid(includeMap));
			} else {
				Foutput.write(events.toNLLGrid(false));
			}
			Foutput.flush();
			Foutput.close();
		} catch (Exception e) {
			// Unlike a .hyp failure, this error is not fatal, and the viewer is still launched.
			System.err.println("Error creating output grid header file" + outfname + ".hdr");
			if (Debug) {
				e.printStackTrace();
			}
		}

		// The .hyp path comes first, followed by the options in file order.
		String[] parameters = new String[1 + options.length];
		parameters[0] = outfname + ".hyp";
		System.arraycopy(options, 0, parameters, 1, options.length);
		System.out.println("FenbedorViewer options:");
		for (int i = 0; i < parameters.length; i++) {
			System.out.println(parameters[i]);
		}
		new Fenbedor(parameters);

	}

	private static void printOptions() {
		System.out.println("Usage: java -jar zensanix.jar <options> <nordic file>\n\nOptions:\n"
				+ "\t -ia\t\t: Include all hypocenters. Default is to include only main solutions.\n"
				+ "\t -gl\t\t: Force global mode.");
	}
}
