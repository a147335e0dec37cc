/*
 * Builds a two-column table of IP names and their driver, HAL or LL, with one row per generic IP
 * name and all TIM instances merged under TIM. The constructor fills the rows from CodeGenerator's
 * function list. setFunctionList refills the same driver list from peripheral functions only and
 * installs a combo-box editor. That editor offers LL only when an LL configuration file is found
 * for the IP and the current MCU family. A choice is written to every row that shares the edited
 * row's IP name.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class DriverSelectorTable extends JTable{
	DriverCellEditor driverCellEditor;
	ArrayList<fctDefinition> functionList;
	
	/**
	 * Row data for the model; setFunctionList refills it in place, keeping this same list object.
	 */
	private ArrayList<driver> driverList= new ArrayList<driver>();
	

    TableModel model;
	public ArrayList<driver> getDriverList() {
		return driverList;
	}

	public void setDriverList(ArrayList<driver> driverList) {
		this.driverList = driverList;
	}

	
	public DriverSelectorTable() {
		
		String[] columnNames = {"IP Name", "Driver"};
		functionList = CodeGenerator.getFunctionList();
		Map<String, String> hm = new HashMap<String, String>();
		// When several functions map to one key, such as TIM1 and TIM2 both becoming TIM, the last
		// one's driver wins, and rows then follow HashMap order, not list order.
		for (fctDefinition fct : functionList) {
			String ipGenericName = fct.getIpgenericName();
			if (ipGenericName.startsWith("TIM")) {
				ipGenericName = "TIM";
			}
						hm.put(ipGenericName, fct.getDriver());
			
		}
		for(String key:hm.keySet() )
		{
			String value =hm.get(key);
			driver d= new driver(key,value);
			driverList.add(d);
			
		}
		model=new tableModel(columnNames, driverList);
		this.setModel(model);
		createDefaultColumnsFromModel();
	}
	public void addList(String key, String Value)
	{
		driver d= new driver(key,Value);
		driverList.add(d);
	}	          

	public void setFunctionList(ArrayList<fctDefinition> functionList) {
	
		// Discards any edit in progress before the rows it points at are cleared.
		removeEditor();
	        driverList.clear();
		driverCellEditor=new DriverCellEditor();
		this.setDefaultEditor(String.class, driverCellEditor);
		
		Map<String, String> hm = new HashMap<String, String>();
		 for (fctDefinition fct : functionList) {
			String ip_type = fct.getIpType();
			// Only functions of IP type peripheral get a row here, unlike in the constructor.
			if (ip_type.equals("peripheral")){
			String ipGenericName = fct.getIpgenericName();
			if (ipGenericName.startsWith("TIM")) {
				ipGenericName = "TIM";
			}
			
						hm.put(ipGenericName, fct.getDriver());
			}
			
		}
		for(String key:hm.keySet() )
		{
			String value =hm.get(key);
			driver d= new driver(key,value);
			driverList.add(d);
			
		}
		
	}
	public class DriverCellEditor extends AbstractCellEditor implements TableCellEditor,	ActionListener,ItemListener {
		
		JComboBox driverCombo;
		DefaultCellEditor DefaultEditor;
		private String value;
		private int row;
		Mcu mcu = MxSystem.getMxMcu();
		private  DefaultCellEditor lastSelected;
		public DriverCellEditor() {
			String[] choices = {"HAL", "LL"};
			driverCombo = new JComboBox<String>(choices);
			driverCombo.addItemListener(this);	
			driverCombo.addActionListener(this);
			DefaultEditor=new DefaultCellEditor(driverCombo);
		}	
		@Override
		public Object getCellEditorValue() {
			// Puts back the LL choice removed for an IP without LL configuration
			if (driverCombo.getItemCount() != 2) {
				driverCombo.addItem("LL");
			}
		 // Requires getTableCellEditorComponent to have run first, because that call sets
		 // lastSelected.
		 return lastSelected.getCellEditorValue();
		}
		public Component getTableCellEditorComponent(JTable table,	Object value, boolean isSelected, int row, int column) {
			// The row is stored before setSelectedItem below, because that call can fire
			// itemStateChanged, which reads it.
			this.row = row;
			// Puts back the LL choice an edit that was cancelled left removed
			if (driverCombo.getItemCount() != 2) {
				driverCombo.addItem("LL");
			}
			driverCombo.setSelectedItem(value);
			
			driver selectedDriver=driverList.get(row);
			String ipName =selectedDriver.getIPname();
			if (ipName.startsWith("TIM")) {
				ipName = "TIM";
			}
			// The path joins the database folder, the IP name with TIM merged, the MCU family
			// followed by xx, and the _LLConfigs.xml suffix.
			String llConfigFile = MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/" + ipName + "-" + MxSystem.getMxMcu().getFamily()
					+ "xx" + "_LLConfigs.xml");
			//Check if file is linked by the current mcu
			llConfigFile = DbFinder.getFilePathLinkedToMcu(llConfigFile);

			File configFile = new File(llConfigFile);
			// Without the file, LL is removed for this edit only; the next edit or
			// getCellEditorValue adds it back.
			if (!configFile.exists()) {
				driverCombo.removeItem("LL");
			}
			if (isSelected) {
				driverCombo.setBackground(table.getSelectionBackground());
			} else {
				driverCombo.setBackground(table.getBackground());
			}
			
			lastSelected=DefaultEditor;
			return DefaultEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		

		}
		@Override
		public void actionPerformed(ActionEvent event) {
			@SuppressWarnings("unchecked")
			JComboBox<String> comboDriver = (JComboBox<String>) event.getSource();
			// Records the chosen text; the value the table receives comes from the delegate
			// editor.
			value = (String) comboDriver.getSelectedItem();
			
		}
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The event's item is written into column 1 of every row whose IP name matches the
			// edited row's, so rows with duplicate names stay in step.
			driver rowDriver=driverList.get(row);
			for(int i=0;i<driverList.size();i++)
			{
				driver driverCurrent=driverList.get(i);
				if (driverCurrent.getIPname().equals(rowDriver.getIPname()))
				{
					model.setValueAt(e.getItem(), i, 1);
				}
			}
			
		}
		
	}
	
}
