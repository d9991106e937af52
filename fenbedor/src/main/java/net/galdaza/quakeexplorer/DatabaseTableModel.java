package net.galdaza.quakeexplorer;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of channel sets: one Object[] row each, whose first cells are the trace references of
 * the components z, n and e (component code followed by the trace path), then station and
 * channel, then the columns a subclass adds.
 */
public abstract class DatabaseTableModel extends AbstractTableModel {

	public static final String COLUMN_NAMES[] = { "z", "n", "e", "sta", "chan" };
	public static final String SORTABLE_COLUMN_NAMES[] = { "sta", "chan" };

	protected static final int NUMBER_OF_COMPONENTS = 3;

	/** table rows (Object[]) */
	protected Vector dataVector = new Vector();
	/** event of each row, if any */
	public Vector eventVector = new Vector();
	protected boolean compIsSelected[] = { true, true, true };

	public void init(Vector dataVector) {
		this.dataVector = dataVector;
		fireTableDataChanged();
	}

	public static String[] concatenateNames(String[] names1, String[] names2) {
		String names[] = new String[names1.length + names2.length];
		System.arraycopy(names1, 0, names, 0, names1.length);
		System.arraycopy(names2, 0, names, names1.length, names2.length);
		return (names);
	}

	/** Returns the event of the row, or null. */
	public Event getEvent(int row) {
		return (row >= 0 && row < eventVector.size() ? (Event) eventVector.elementAt(row) : null);
	}

	public int getRowCount() {
		return (dataVector.size());
	}

	public int getColumnCount() {
		return (getTableColumnNames().length);
	}

	public String getColumnName(int col) {
		return (getTableColumnNames()[col]);
	}

	/** Class of the column's first value, so that numbers sort as numbers. */
	public Class getColumnClass(int col) {
		Object value = getRowCount() > 0 ? getValueAt(0, col) : null;
		return (value != null ? value.getClass() : Object.class);
	}

	public Object getValueAt(int row, int col) {
		return (((Object[]) dataVector.elementAt(row))[col]);
	}

	/** Value in the named column, or null if no column has that name. */
	public Object getValueAt(int row, String columnName) {
		int col = getColForName(columnName);
		return (col < 0 ? null : getValueAt(row, col));
	}

	/** Index of the named column, or -1. */
	public int getColForName(String columnName) {
		String[] names = getTableColumnNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(columnName)) {
				return (i);
			}
		}
		return (-1);
	}

	public int getNumberOfComponents() {
		return (NUMBER_OF_COMPONENTS);
	}

	public boolean getCompIsSelected(int comp) {
		return (compIsSelected[comp]);
	}

	public void setCompIsSelected(int comp, boolean isSelected) {
		compIsSelected[comp] = isSelected;
	}

	/** Trace references (cell less its component code) of the selected, non-empty components of the row. */
	public String[] getTraceRefs(int row) {
		Vector refs = new Vector();
		for (int c = 0; c < NUMBER_OF_COMPONENTS; c++) {
			String cell = (String) getValueAt(row, c);
			if (compIsSelected[c] && cell != null && cell.trim().length() > 1) {
				refs.addElement(cell.substring(1));
			}
		}
		String traceRefs[] = new String[refs.size()];
		refs.copyInto(traceRefs);
		return (traceRefs);
	}

	public abstract String[] getTableColumnNames();

	public abstract String[] getSortableTableColumnNames();

	public abstract int getInitialSortColumn();

	public abstract String[] generateTraceFileNames(int row);

	public abstract String[] getSG2KArgs(int rows[], String sg2kArg);

	public abstract String getTravelTimeSourceSpecification(int row);

}
