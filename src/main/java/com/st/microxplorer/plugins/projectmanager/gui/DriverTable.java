package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The Driver Selector pane of the Advanced Settings tab: one row per IP instance of the function
 * list, with its driver, HAL or LL. It works on its own copy of the function list.
 */
public class DriverTable extends JPanel {
	private final ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();
	private final ArrayList<driver> ipList = new ArrayList<driver>();
	private final tableModel model = new tableModel(new String[] { "IP Name", "Driver" }, ipList);

	public DriverTable(ArrayList<fctDefinition> functions) {
		super(new BorderLayout());
		JTable table = new JTable(model);
		table.setRowHeight(STGuiConst.resizeInt(20));
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] { "HAL", "LL" })));
		add(new JScrollPane(table), BorderLayout.CENTER);
		setFunctionList(functions);
	}

	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(ArrayList<fctDefinition> functions) {
		functionList.clear();
		if (functions != null)
			functionList.addAll(functions);
		refresh();
	}

	public ArrayList<driver> getIpList() {
		return ipList;
	}

	/** Rebuilds the rows from the function list, one per IP instance. */
	public void refresh() {
		ipList.clear();
		for (fctDefinition fct : functionList) {
			boolean bFound = false;
			for (driver row : ipList)
				bFound |= row.getIPname().equals(fct.getIpName());
			if (!bFound)
				ipList.add(new driver(fct.getIpName(), fct.getDriver()));
		}
		model.fireTableDataChanged();
	}
}
