/*
 * Builds Swing tree models that show SeedLink INFO documents. The constructor gives the root node
 * a dummy child so it can be expanded. Expanding the root makes nodeExpanded fetch the INFO
 * document named after the root from the manager. The dummy is then replaced by nodes that mirror
 * the XML element tree, which documentToTree builds recursively. createDatabaseTreeModels builds
 * one such model per INFO level name.
 */
package net.galdaza.quakeexplorer.seedlink;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.tree.MutableTreeNode;

import net.galdaza.quakeexplorer.DatabaseException;
import net.galdaza.quakeexplorer.DatabaseMutableTreeNode;
import net.galdaza.quakeexplorer.DatabaseTreeModel;
import net.galdaza.quakeexplorer.QuakeExplorer;

import nl.knmi.orfeus.seedlink.XMLParser;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * DatabaseTreeModel for browsing SeedLink INFO documents.
 *
 */
public class SeedLinkDatabaseTreeModel extends DatabaseTreeModel {

    /**
     * Source of the INFO documents, fetched by level name in nodeExpanded.
     */
    protected SeedLinkDatabaseManager manager = null;

    /**
     * Passed unchanged to every node this model creates.
     */
    protected String databaseRootDir = null;


    public SeedLinkDatabaseTreeModel(SeedLinkDatabaseManager _manager, String rootName, String _databaseRootDir) throws DatabaseException {

        super(new DatabaseMutableTreeNode(rootName, _databaseRootDir, DatabaseMutableTreeNode.ROOT_NODE, rootName));

        this.databaseRootDir = _databaseRootDir;
        this.manager = _manager;

        // placeholder child so the root can be expanded; replaced on first expansion
        insertNodeInto(DatabaseMutableTreeNode.createDummy(), (MutableTreeNode) getRoot(), 0);

    }

    /**
     * Builds one model per INFO level name. If any construction throws, their errors are thrown
     * together.
     */
    public static SeedLinkDatabaseTreeModel[] createDatabaseTreeModels(SeedLinkDatabaseManager manager, String rootName, String databaseRootDir) throws DatabaseException {

        SeedLinkDatabaseTreeModel[] treeModels = null;

        // One model per entry of INFO_NAMES, with the same index order.
        int n = SeedLinkDatabaseManager.INFO_NAMES.length;
        treeModels = new SeedLinkDatabaseTreeModel[n];
        String nodeErrors = "";
        for (int i = 0; i < n; i++) {
            try {
                treeModels[i] = new SeedLinkDatabaseTreeModel(manager, SeedLinkDatabaseManager.INFO_NAMES[i], databaseRootDir);
            } catch (Exception ex) {
                // Errors are joined by the line separator and construction continues, so a single
                // DatabaseException reports every failing level. Nothing is returned if any level
                // failed.
                nodeErrors += (ex + System.getProperty("line.separator"));
            }
        }
        if (nodeErrors.length() > 0) {
            throw new DatabaseException(nodeErrors);
        }

        return treeModels;
    }

    public synchronized int nodeExpanded(DatabaseMutableTreeNode parent) throws DatabaseException {

        // parent node

        int type = parent.getType();

        // Only the root loads content. Every other node type returns at once with its type.
        if (type != DatabaseMutableTreeNode.ROOT_NODE) {
            return type;
        }

        // root node

        // might be a dummy parent, check

        DatabaseMutableTreeNode dummyChild = null;

        try {

            dummyChild = (DatabaseMutableTreeNode) parent.getFirstChild();

            // A first child that is not a dummy means the root was already filled, so nothing is
            // reloaded.
            if (dummyChild.getType() != DatabaseMutableTreeNode.DUMMY_NODE) {
                return type;
            }

        } catch (NoSuchElementException e) {
            // Dummy not found
            QuakeExplorer.writeMessage("ERROR: While removing DUMMY node: " + dummyChild);
        }
        String name = parent.getName();
        Document configDoc = null;
        try {
            // The root's name is the INFO level that is requested, such as "STREAMS".
            configDoc = manager.getInfoDocument(name);
            XMLParser.documentToString(configDoc);
        } catch (DocumentException ex) {
            System.out.println(ex);
            QuakeExplorer.writeMessage("ERROR: Getting SeedLink INFO: " + ex);
            // the dummy stays, so a later expansion asks again
            return type;
        }

        // remove the dummy node and any other remaining children
        try {
            // removeAllChildren also clears any other children, so the document tree fully
            // replaces what was under the root.
            removeNodeFromParent(dummyChild);
            parent.removeAllChildren();
        } catch (Exception e) {
            // Dummy already deleted ?
        }

        try {
            // The document's root element becomes the first child of the tree root.
            documentToTree(parent, configDoc.getRootElement(), 0);
        } catch (DatabaseException e) {
            QuakeExplorer.writeMessage("ERROR: " + e);
        } catch (DocumentException e) {
            QuakeExplorer.writeMessage("ERROR: " + e);
        }


        return type;
    }

    /**
     * Each label is the element name followed by its attributes. For example, a station element
     * with network GE and name APE gives "station (network= GE; name= APE)". The same string is
     * also the node type. Child elements are added recursively beneath the new node, at indexes 0,
     * 1, 2 and so on in document order.
     */
    public void documentToTree(DatabaseMutableTreeNode parent, Element element, int index) throws DatabaseException, DocumentException {

        StringBuffer buf = new StringBuffer("");
        buf.append(element.getQualifiedName());
        buf.append(" (");
        boolean first = true;
        Iterator attr_it = element.attributeIterator();
        while (attr_it.hasNext()) {
            // Puts "; " before every attribute except the first.
            if (!first) {
                buf.append("; ");
            }
            first = false;
            Attribute attr = (Attribute) attr_it.next();
            buf.append(attr.getQualifiedName());
            buf.append("= ");
            buf.append(attr.getValue());
        }
        buf.append(")");
        String nodeName = buf.toString();
        String nodeType = nodeName;
        DatabaseMutableTreeNode node = new DatabaseMutableTreeNode(nodeName, databaseRootDir, DatabaseMutableTreeNode.NORMAL_NODE, nodeType);

        insertNodeInto(node, parent, index);

        int child_index = 0;
        Iterator child_it = element.elementIterator();
        while (child_it.hasNext()) {
            Element child = (Element) child_it.next();
            documentToTree(node, child, child_index++);
        }
    }

    /**
     * This is the INFO level name given to the constructor.
     */
    public synchronized String getRootName() {
        return ((DatabaseMutableTreeNode) getRoot()).getName();
    }
}
