/*
 * Starts one SeedLinkInfoServer on a free local port from a stream list written to a temporary
 * file, then drives QuakeExplorer windows by finding their Swing components depth first and
 * reading or clicking them. The first test walks a session on that server: info screen, INFO-level
 * tabs, STATIONS tree, the trace table loaded from STREAMS, viewer arguments and the Download
 * Traces error. The second points at a socket that never answers to check the timeout question,
 * and the third checks reply handling with no server by overriding getInfoDocument. Waits go
 * through await and Swing changes through edt.
 */
package net.galdaza.quakeexplorer.seedlink;

import static org.junit.jupiter.api.Assertions.*;
import static net.galdaza.quakeexplorer.QuakeExplorerWindowTest.await;
import static net.galdaza.quakeexplorer.QuakeExplorerWindowTest.edt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import net.galdaza.quakeexplorer.DatabaseException;
import net.galdaza.quakeexplorer.DatabaseMutableTreeNode;
import net.galdaza.quakeexplorer.DatabaseTableModel;
import net.galdaza.quakeexplorer.QuakeExplorer;
import net.galdaza.quakeexplorer.QuakeExplorerText;
import nl.knmi.orfeus.seedlink.XMLParser;
import standin.SeedLinkInfoServer;

import org.dom4j.Document;
import org.dom4j.DocumentException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** QuakeExplorer (not shown) opened on seedlink://127.0.0.1:port; needs a display (xvfb-run). */
class SeedLinkBrowseTest {

	static int port;

	@BeforeAll
	static void server(@TempDir Path dir) throws Exception {
		// NET STA LOC CHA TYPE, begin day and end hour in January 2024
		List<String> l = new ArrayList<>();
		for (String x : new String[] { "GE APE -- BHZ D 30 12", "GE APE -- BHN D 30 12", "GE APE -- BHE D 30 12", "GE APE -- LOG L 30 12",
				"GE APE 00 HHZ D 29 11", "MN CEL -- BHZ D 28 10", "IV ASSB -- HHZ D 27 09", "IV ASSB -- HH1 D 27 09", "IV ASSB -- HH2 D 27 09" }) {
			// Turns the last two fields into timestamps, so "GE APE -- BHZ D 30 12" becomes "GE
			// APE -- BHZ D 2024-01-30T00:00:00.0000 2024-01-31T12:00:00.0000"; the LOG stream
			// (type L) and APE's location 00 are what the expected table rows below depend on.
			l.add(x.replaceAll("(..) (..)$", "2024-01-$1T00:00:00.0000 2024-01-31T$2:00:00.0000"));
		}
		Path list = Files.write(dir.resolve("streams"), l);
		// A port the system reports free; the socket is closed again so the server can bind it,
		// which leaves a short gap in which another process could take it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// A daemon thread, so it does not keep the JVM alive; an exception is dropped, so a server
		// that fails to start shows only as connects never turning true.
		Thread t = new Thread(() -> {
			try {
				SeedLinkInfoServer.main(new String[] { "" + port, list.toString() });
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		await(SeedLinkBrowseTest::connects);
	}

	static boolean connects() {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** the components of class k in c, depth first */
	static <T> List<T> find(Container c, Class<T> k) {
		// Pre-order: a match comes before the matches inside it, so get(0) is the first such
		// component met from the top.
		List<T> l = new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) {
				l.add(k.cast(x));
			}
			if (x instanceof Container) {
				l.addAll(find((Container) x, k));
			}
		}
		return l;
	}

	/** the text the info screen shows */
	static String shown(JEditorPane p) {
		// An unreadable document gives empty text, which keeps await conditions false instead of
		// failing them.
		try {
			return p.getDocument().getText(0, p.getDocument().getLength());
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	void browseTabsInfoScreenStreamTableAndViewerArgs(@TempDir Path dl) throws Exception {
		// The sort property orders the trace table by end time, which fixes the row order checked
		// below.
		QuakeExplorer qe = edt(() -> new QuakeExplorer(new String[] { "seedlink://127.0.0.1:" + port, "-tracetable.sl.sort=end_time" }));
		Container c = qe.getContentPane();
		JEditorPane info = find(c, JEditorPane.class).get(0);
		await(() -> shown(info).contains("Active Database"));
		// the ID document shows as text
		assertTrue(shown(info).contains("<seedlink software=\"SeedLink INFO stand-in\""), shown(info));

		// one tab per INFO level; STATIONS expands into its XML
		JTabbedPane tabs = (JTabbedPane) find(c, JSplitPane.class).get(0).getLeftComponent();
		List<JTree> trees = find(tabs, JTree.class);
		assertEquals(6, tabs.getTabCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(SeedLinkDatabaseManager.INFO_NAMES[i], tabs.getTitleAt(i));
		}
		edt(() -> {
			trees.get(2).expandRow(0);
			return null;
		});
		TreeNode seedlink = ((TreeNode) trees.get(2).getModel().getRoot()).getChildAt(0);
		assertTrue(seedlink.toString().startsWith("seedlink (software= SeedLink INFO stand-in"), seedlink.toString());
		assertEquals("[station (name= APE; network= GE), station (name= CEL; network= MN), station (name= ASSB; network= IV)]",
				List.of(seedlink.getChildAt(0), seedlink.getChildAt(1), seedlink.getChildAt(2)).toString());

		// stations selected in STREAMS: one row per station and location/band, data streams only, sorted on end_time
		JTable table = find(c, JTable.class).get(0);
		// Selects the STREAMS tab and its first row, then presses Load Trace Table, found by its
		// text.
		edt(() -> {
			tabs.setSelectedIndex(3);
			trees.get(3).setSelectionRow(0);
			find(c, JButton.class).stream().filter(b -> b.getText().equals(QuakeExplorerText.LOAD_TRACE_TABLE)).findFirst().get().doClick();
			return null;
		});
		// The table gets its DatabaseTableModel once loading is done, so this marks the data as
		// ready.
		await(() -> table.getModel() instanceof DatabaseTableModel);
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			int row = r;
			rows.add(List.of(0, 1, 2, 3, 4, 5, 6).stream().map(col -> "" + table.getValueAt(row, col)).toList().toString());
		}
		// From the nine streams, the LOG stream is left out; ASSB's HHZ, HH1 and HH2 share one HH
		// row, CEL's lone BHZ leaves two component columns blank, and APE's location 00 makes a
		// row of its own, GE_APE.00. End hours 09, 10, 11 and 12 give the order.
		assertEquals(List.of("[ZIV_ASSB#HHZ.D, 1IV_ASSB#HH1.D, 2IV_ASSB#HH2.D, IV_ASSB, HH, 2024/01/27 00:00:00.0000, 2024/01/31 09:00:00.0000]",
				"[ZMN_CEL#BHZ.D,  ,  , MN_CEL, BH, 2024/01/28 00:00:00.0000, 2024/01/31 10:00:00.0000]",
				"[ZGE_APE#00HHZ.D,  ,  , GE_APE.00, HH, 2024/01/29 00:00:00.0000, 2024/01/31 11:00:00.0000]",
				"[ZGE_APE#BHZ.D, NGE_APE#BHN.D, EGE_APE#BHE.D, GE_APE, BH, 2024/01/30 00:00:00.0000, 2024/01/31 12:00:00.0000]"), rows);

		// the trace viewer gets the SeedLink streams of the selected rows
		int[] sel = edt(() -> {
			// View rows 2 and 3 (APE 00 HH and APE BH) are mapped to model indices, since the
			// sorted view need not match model order.
			table.setRowSelectionInterval(2, 3);
			return new int[] { table.convertRowIndexToModel(2), table.convertRowIndexToModel(3) };
		});
		// The last argument names the selected rows' streams in row order, as NET_STA:LOCCHA.TYPE,
		// between the server address and 300.
		String[] args = ((DatabaseTableModel) table.getModel()).getSG2KArgs(sel, null);
		assertEquals("-seedlink=127.0.0.1:" + port + "#GE_APE:00HHZ.D,GE_APE:BHZ.D,GE_APE:BHN.D,GE_APE:BHE.D#300", args[args.length - 1]);

		// Download Traces: stream rows name no trace files, and the message line says so
		JLabel line = (JLabel) ((BorderLayout) c.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		// Posted with invokeLater, not edt, because the click opens a modal file chooser that
		// holds the click until it closes; the chooser is answered below.
		SwingUtilities.invokeLater(() -> find(c, JButton.class).stream().filter(b -> b.getText().equals(QuakeExplorerText.DOWNLOAD_TRACES)).findFirst().get().doClick());
		await(() -> List.of(Window.getWindows()).stream().anyMatch(w -> w.isShowing() && !find(w, JFileChooser.class).isEmpty()));
		edt(() -> {
			for (Window w : Window.getWindows()) {
				for (JFileChooser f : w.isShowing() ? find(w, JFileChooser.class) : List.<JFileChooser>of()) {
					f.setSelectedFile(dl.toFile());
					f.approveSelection();
				}
			}
			return null;
		});
		await(() -> line.getText().equals("ERROR: downloading traces: the selected rows name no trace files"));
		qe.dispose();
	}

	@Test
	void silentServerAsksAgainOnNoAndEndsOnYes() throws Exception {
		// Bound on loopback with a backlog but never accepting, so the client's connection is
		// queued and no reply ever comes; -seedlink.timeout=0.3 keeps each wait short.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			QuakeExplorer qe = edt(() -> new QuakeExplorer(new String[] { "seedlink://127.0.0.1:" + silent.getLocalPort(), "-seedlink.timeout=0.3" }));
			JEditorPane info = find(qe.getContentPane(), JEditorPane.class).get(0);
			// Dialogs already answered, so the second round waits for a new question instead of
			// finding the old one.
			Set<Window> asked = new HashSet<>();
			for (int answer : new int[] { JOptionPane.NO_OPTION, JOptionPane.YES_OPTION }) {
				JDialog[] d = new JDialog[1];
				// anyMatch stops at the first match, so d[0] holds the new dialog when the
				// condition turns true.
				await(() -> List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof JDialog && w.isShowing() && !asked.contains(d[0] = (JDialog) w)));
				asked.add(d[0]);
				// still waiting at each question
				assertFalse(shown(info).contains("Active Database"));
				edt(() -> {
					// Setting the option pane's value closes its dialog with that answer: No
					// first, then Yes.
					find(d[0].getContentPane(), JOptionPane.class).get(0).setValue(answer);
					return null;
				});
			}
			await(() -> shown(info).contains("Active Database"));
			assertTrue(shown(info).contains("DatabaseException: SeedLink Connection Timout"), shown(info));
			qe.dispose();
		}
	}

	/** an INFO reply that does not parse is reported; the ID reply's markup shows as text */
	@Test
	void infoRepliesAsTheyCome() throws Exception {
		// An array so the reply can be changed after the manager is built; the override reads it
		// on each call.
		String[] id = { "<seedlink organization=\"Geo &amp; Seis\"/>" };
		SeedLinkDatabaseManager m = new SeedLinkDatabaseManager(null, 1000) {
			public Document getInfoDocument(String level) throws DocumentException {
				return XMLParser.parse(id[0]);
			}
		};
		// The parsed ID shows as escaped markup: the attribute's & is written back as &amp; and
		// escaped again to &amp;amp;.
		assertTrue(m.completeDatabaseInfoScreen(new StringBuffer()).toString().contains("&lt;seedlink organization=\"Geo &amp;amp; Seis\"/&gt;"));
		id[0] = "<seedlink";
		DatabaseException e = assertThrows(DatabaseException.class, () -> new SeedLinkDatabaseTableModel(null, m));
		assertTrue(e.getMessage().contains("Getting SeedLink INFO: org.dom4j.DocumentException"), e.getMessage());
		SeedLinkDatabaseTreeModel t = new SeedLinkDatabaseTreeModel(m, "STATIONS", "x");
		DatabaseMutableTreeNode root = (DatabaseMutableTreeNode) t.getRoot();
		t.nodeExpanded(root);
		assertEquals(DatabaseMutableTreeNode.DUMMY_NODE, ((DatabaseMutableTreeNode) root.getFirstChild()).getType());
	}
}
