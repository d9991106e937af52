/*
 * Tests Grid2GMTParameters, which is built from a FenbedorFrame and from header and control files
 * written into a temporary directory. The tests cover the Grid2GMT command line for each plot type
 * and mode, the refusal of out-of-grid or missing inputs, and the Grid2GMTDialog Apply button
 * running Grid2GMT and then the PostScript viewer. Each test must call params() first, because it
 * writes the files and sets the frame the others read.
 */
package net.galdaza.fenbedor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.util.Instantiatable;

class Grid2GMTParametersTest {

	/**
	 * A new directory for each test; params() writes loc.hdr and loc.in into it, and Grid2GMT
	 * writes its plots here.
	 */
	@TempDir
	Path dir;
	FenbedorFrame frame;

	Grid2GMTParameters params() throws Exception {
		// The header gives 41, 31 and 21 nodes from -20, -15 and 0 with step 1, so x nodes run 0
		// to 40, as the dialog error message later confirms.
		Files.writeString(dir.resolve("loc.hdr"), "41 31 21 -20 -15 0 1 1 1 PROB_DENSITY\nTRANSFORM SIMPLE latOrig 42.5 longOrig 13.4 rotAngle 0\n");
		Files.writeString(dir.resolve("loc.in"), "CONTROL 1 54321\n");
		frame = new FenbedorFrame(new Instantiatable());
		// The expected command below uses dir/loc.in and dir/loc, both taken from this event file
		// name without its .hyp ending.
		frame.eventFileNames = new String[] {dir.resolve("loc.hyp").toString()};
		// Two events, at 42°N 13°E and 43°N 14°E, both at 5 km depth, give the scatter mode a
		// spread of locations.
		for (String ll : new String[] {"Lat 42.0 Long 13.0", "Lat 43.0 Long 14.0"})
			frame.seisEventList.add(new SeisEvent("NLLOC \"e\"", new BufferedReader(new StringReader("GEOGRAPHIC " + ll + " Depth 5\nEND_NLLOC\n"))));
		return new Grid2GMTParameters(frame);
	}

	@Test
	void commandLineForEachPlotType() throws Exception {
		Grid2GMTParameters p = params();
		String head = "Grid2GMT " + dir.resolve("loc") + ".in " + dir.resolve("loc") + " " + dir + File.separator;
		assertTrue(p.checkParameterValues(), p.lastErrorString);
		// The default is a vertical grid section along x from node 0 to 40 at y node 15, the
		// middle of 31 nodes.
		assertEquals(head + " V G 0 15 40 15", p.generateGrid2GMTCommand());
		p.modeID = p.toModeID(Grid2GMTParameters.modeNames[Grid2GMTParameters.MODE_SCATTER]);
		p.plotTypeID = p.toPlotTypeID(Grid2GMTParameters.plotTypeNames[Grid2GMTParameters.PLOT_VERTICAL_LATLON]);
		// The lat/lon section sits at latitude 42.5, between the events, and its longitudes lie
		// 0.1° outside the event range 13 to 14.
		assertEquals(head + " V S 42.5 12.9 42.5 14.1", p.generateGrid2GMTCommand());
		p.plotTypeID = Grid2GMTParameters.PLOT_HORIZONTAL;
		// The horizontal section is at z node 10, the middle of 21 nodes.
		assertEquals(head + " H S 10", p.generateGrid2GMTCommand());
		p.plotTypeID = Grid2GMTParameters.PLOT_3_SECTIONS;
		// The copy constructor keeps the plot type and mode; the three sections cross at the
		// centre nodes 20, 15 and 10.
		assertEquals(head + " S S 20 15 10", new Grid2GMTParameters(p).generateGrid2GMTCommand());
	}

	@Test
	void checkRefusesValuesOutsideTheGrid() throws Exception {
		Grid2GMTParameters p = params();
		// Equal end nodes give a section of zero length.
		p.ix2 = p.ix1;
		p.iy2 = p.iy1;
		assertFalse(p.checkParameterValues());
		assertTrue(p.lastErrorString.contains("has no length"));
		p.plotTypeID = Grid2GMTParameters.PLOT_VERTICAL_LATLON;
		p.lat2 = Double.NaN;
		assertFalse(p.checkParameterValues());
		assertTrue(p.lastErrorString.startsWith("lat2 = NaN"));
		p.plotTypeID = Grid2GMTParameters.PLOT_3_SECTIONS;
		p.iz = -1;
		assertFalse(p.checkParameterValues());
		assertTrue(p.lastErrorString.startsWith("iz = -1"));
		p.iz = 0;
		// The mode id made from "none" is refused; setting 0 afterwards restores a valid mode for
		// the file checks that follow.
		p.modeID = p.toModeID("none");
		assertFalse(p.checkParameterValues());
		p.modeID = 0;
		Files.delete(dir.resolve("loc.in"));
		assertFalse(p.checkParameterValues());
		assertTrue(p.lastErrorString.contains("control file"));
		// With both files gone, the message names the header file.
		Files.delete(dir.resolve("loc.hdr"));
		assertFalse(p.checkParameterValues());
		assertTrue(p.lastErrorString.contains("loc.hdr"));
	}

	@Test
	void dialogApplyRunsGrid2GMTAndViewer() throws Exception {
		params();
		Path viewer = dir.resolve("view.sh"), mark = dir.resolve("viewed");
		// The viewer writes its first argument to a temporary file and then renames it, so the
		// poll below never reads a half-written mark.
		Files.writeString(viewer, "#!/bin/sh\necho \"$1\" > " + mark + ".tmp && mv " + mark + ".tmp " + mark + "\n");
		assertTrue(viewer.toFile().setExecutable(true));
		frame.app.parseProperties(new String[] {"-interface.psviewer=" + viewer});
		// Cleared so that the dialog builds its parameters from this frame.
		Grid2GMTDialog.staticGrid2GMTParams = null;
		Grid2GMTDialog d = new Grid2GMTDialog(frame, null, FenbedorText.GRID2GMT_INTERFACE_TITLE);
		AbstractButton apply = button(d.getContentPane(), FenbedorText.APPLY);
		apply.doClick();
		Path ps = dir.resolve("loc.VG.ps");
		assertEquals(ps.toString(), d.outputTextField.getText(), d.messageLabel1.getText());
		assertTrue(Files.readString(ps).startsWith("%!PS"));
		// The viewer runs apart from Apply, so this polls for its mark for up to 50 × 100 ms = 5
		// s.
		for (int i = 0; i < 50 && !Files.exists(mark); i++) Thread.sleep(100);
		assertEquals(ps.toString(), Files.readString(mark).trim());
		// a Grid2GMT that prints more than a pipe holds before it exits: Apply still ends with its plot
		Files.delete(ps);
		Path bin = Files.createDirectories(Path.of("target/test-bin")), talky = bin.resolve("Grid2GMT");
		// A Grid2GMT that prints 4000 lines to each of stdout and stderr and then runs the stub;
		// the preemptive 30 s limit turns a stall on a full pipe into a failure instead of a hang.
		Files.writeString(talky, "#!/bin/sh\nyes 'Grid2GMT: reading grid' | head -n 4000\nyes 'Grid2GMT: warning' | head -n 4000 >&2\n"
				+ "exec " + Path.of("../stubs/bin/Grid2GMT").toAbsolutePath() + " \"$@\"\n");
		assertTrue(talky.toFile().setExecutable(true));
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> apply.doClick());
		} finally {
			System.setOut(out);
			// Deleted in finally, so a failed click still leaves no talky Grid2GMT behind.
			Files.delete(talky);
		}
		assertEquals(ps.toString(), d.outputTextField.getText(), d.messageLabel1.getText());
		// a value outside the grid: its message, and Grid2GMT is not run
		Files.delete(ps);
		// 41 is one past the last x node, 40.
		d.textField_ix2.setValue(41);
		apply.doClick();
		assertEquals(d.space + FenbedorText.ERROR + ": ix2 = 41 is outside the grid nodes 0 to 40", d.messageLabel1.getText());
		assertFalse(Files.exists(ps));
	}

	/**
	 * Searches nested containers depth-first and returns the first button with exactly this text,
	 * or null when none matches.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
				: k instanceof Container ? button((Container) k, text) : null;
			if (b != null) return b;
		}
		return null;
	}
}
