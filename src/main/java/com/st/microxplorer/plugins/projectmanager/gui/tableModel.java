package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of IP drivers: column 0 the IP name (read-only), column 1 its driver, HAL or LL
 * (editable). The model reads the list it was given, so changes to that list show on refresh.
 */
class tableModel extends AbstractTableModel {
	private final String[] columnNames;
	private final ArrayList<driver> rows;

	tableModel(String[] columnNames, ArrayList<driver> rows) {
		this.columnNames = columnNames;
		this.rows = rows;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return column == 0 ? rows.get(row).getIPname() : rows.get(row).getDriver();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 1 && value != null) {
			rows.get(row).setDriver(value.toString());
			fireTableCellUpdated(row, column);
		}
	}
}
