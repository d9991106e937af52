/*
 * Checks helper library rules through their results: properties from a home file and then the
 * command line, token splitting, day-of-year dates, color parsing and inversion, and directory
 * names read from an HTML index page.
 */
package net.galdaza.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.awt.AJLColor;
import net.galdaza.io.DirectoryLister;

class LibraryRulesTest {

	@Test
	void propertiesFileThenCommandLineWithEventWords(@TempDir Path home) throws Exception {
		Files.writeString(home.resolve(".libtestdefaults"), "fenbedor.event = old.hyp\nfenbedor.color.grid=black\n");
		// user.home is switched only for the loads and restored in finally, so nothing else sees
		// the temporary folder.
		String savedHome = System.getProperty("user.home");
		Instantiatable app = new Instantiatable();
		app.propertyPrefix = "fenbedor.";
		try {
			System.setProperty("user.home", home.toString());
			// The name gets a leading dot and is looked up in user.home; a missing file gives
			// false.
			assertTrue(app.applicationProperties.loadFile("libtestdefaults"));
			assertFalse(app.applicationProperties.loadFile("libtestmissing"));
		} finally {
			System.setProperty("user.home", savedHome);
		}
		// Bare words join, space-separated, into the event property and replace the file's
		// old.hyp; -key=value sets the prefixed key, and keys the command line leaves alone keep
		// the file's value.
		app.parseProperties(new String[] {"a.hyp", "-show.magnitude=YES", "b.hyp", "-init.rotation=0,0,0"});
		assertEquals("a.hyp b.hyp", app.applicationProperties.getProperty("fenbedor.event"));
		assertEquals("YES", app.applicationProperties.getProperty("fenbedor.show.magnitude"));
		assertEquals("0,0,0", app.applicationProperties.getProperty("fenbedor.init.rotation"));
		assertEquals("black", app.applicationProperties.getProperty("fenbedor.color.grid"));
		ApplicationProperties db = new ApplicationProperties();
		assertTrue(db.loadURLFile(home.resolve(".libtestdefaults").toUri().toString()));
		assertEquals("old.hyp", db.getProperty("fenbedor.event"));
	}

	@Test
	void textRules() {
		assertArrayEquals(new String[] {"a", "b", "c"}, StringExt.parse("  a  b,c,", " ,"));
		// Day 60 of leap year 2004 is 31 January days plus 29, so 29 February, with month 2.
		Date2 leapDay = new Date2(2004, 60);
		assertEquals(2, leapDay.getMonth());
		assertEquals(29, leapDay.getDate());
	}

	@Test
	void colorParsingAndInversion() throws Exception {
		assertEquals(new Color(10, 20, 30), AJLColor.createColor("10,20,30"));
		assertEquals(new Color(10, 20, 30, 40), AJLColor.createColor("10, 20, 30, 40"));
		assertEquals(Color.darkGray, AJLColor.createColor("DARK_GRAY"));
		assertEquals(Color.orange, AJLColor.createColorFromName("Orange"));
		assertThrows(Exception.class, () -> AJLColor.createColor("10,20,300"));
		assertThrows(Exception.class, () -> AJLColor.createColor("mauve"));
		// Each RGB part becomes 255 minus it (10 to 245), while alpha 40 stays.
		assertEquals(new Color(245, 235, 225, 40), AJLColor.invert(new Color(10, 20, 30, 40)));
	}

	@Test
	void htmlIndexPageListing() throws Exception {
		String page = "<html><body><a href=\"?C=N;O=D\">Name</a> <a href=\"/pub/\">Parent Directory</a>\n"
			+ "<a href=\"2004/\">2004/</a> <A HREF='2003/'>2003/</A>\n<a href=\"2003.old/\">2003.old/</a>\n"
			+ "<a href=\"readme.txt\">readme.txt</a> <a href=\"http://example.org/\">x</a></body></html>\n";
		// Query, absolute and outside links are left out, both quote styles and upper-case tags
		// are read, the slash is dropped and names come sorted; with .old and true only 2003 and
		// 2004 remain, while with no suffixes and false, 2003.old and readme.txt appear too.
		assertArrayEquals(new String[] {"2003", "2004"},
			DirectoryLister.getDirectoryList(new BufferedReader(new StringReader(page)), new String[] {".old"}, true));
		assertArrayEquals(new String[] {"2003", "2003.old", "2004", "readme.txt"},
			DirectoryLister.getDirectoryList(new BufferedReader(new StringReader(page)), new String[0], false));
	}
}
