package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

//Class ModeleTable: inherit of the class AbstractTableModel (used to make table)
class ModeleTable extends AbstractTableModel {
	/**
	 * Column positions here must match the indexes used in getColumnClass, getValueAt, setValueAt
	 * and isCellEditable, where 3 and 4 are the editable ones.
	 */
	private static String[] columnNames = { "Rank", "Function Name", "IP Instance Name", "Not to be generated", "Visibility" };

	//ArrayList of Function
	private ArrayList<fctDefinition> functionList = CodeGenerator.getFunctionList();

	private JPanel panel;
	
	public ModeleTable(JPanel panel) {
		this.panel = panel;
	}

	public int getRowCount() {
		return functionList.size();// number of rows
	}

	public int getColumnCount() {
		return columnNames.length; // number of columns
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return int.class;
		case 1:
		case 2:
			return String.class;
		case 3:
		case 4:
			return Boolean.class;
		default:
			return Object.class;
		}
	}

	public fctDefinition getfctAt(int row) { // get a copy of fctDefinition at "row"
		fctDefinition fctDefinition = functionList.get(row);
		return (fctDefinition) fctDefinition.clone();
	}

	public void setFctAt(int row, fctDefinition fctDefinition) {// set a copy of fctDefinition at "row"
		fctDefinition fctDefinitionCopy = (fctDefinition) fctDefinition.clone();
		functionList.set(row, fctDefinitionCopy);
		fireTableRowsUpdated(row, row);
	}
	
	public boolean isCellEditable(int row, int column) {
		// The | and & below evaluate both sides but give the same result as || and &&. Column 3 is
		// always editable, column 4 is editable except on the DMA, GPIO and SystemClock rows, and
		// columns 0 to 2 never are.
		int indexDMA = -1;
		int indexGPIO = -1;
		int indexRCC = -1;

		// This scan runs on every call. When several names match the same kind, the last one wins.
		// Because of the else-if, a name is classed only by its first matching pattern. No match
		// leaves the index at -1, which equals no row.
		for(int i = 0;i < functionList.size(); i++) {
			fctDefinition fctDefinitionCurrent = getfctAt(i);
		// Look for indexes of the functions related to DMA, GPIO and SystemClock
			if(fctDefinitionCurrent.getFunctionName().contains("DMA_")) {
				indexDMA = i;
			} else if(fctDefinitionCurrent.getFunctionName().contains("GPIO_")) {
				indexGPIO = i;
			} else if(fctDefinitionCurrent.getFunctionName().contains("SystemClock_")) {
				indexRCC = i;
			}
		}
		// authorised to modify ("Not to be generated" boolean or "visibility" boolean if not DMA, GPIO or SystemClock)
		return (column == 3) | (column == 4 & (row != indexGPIO)
				& (row != indexDMA) & (row != indexRCC));
	}

	//return Object cell at row and column
	public Object getValueAt(int row, int column) {
		fctDefinition functionDefinition = functionList.get(row);
		switch (column) {
		case 0:
			return functionDefinition.getRank();
		case 1:
			return functionDefinition.getFunctionName();
		case 2:
			return functionDefinition.getIpName();
		case 3:
			return functionDefinition.getIsNotGenerated();
		case 4:
			return functionDefinition.IsStatic();
		default:
			return null;
		}
	}

	//set cell at row and column
	public void setValueAt(Object value, int row, int col) {
		// AbstractTableModel.setValueAt does nothing, so only the branches below change the list.
		// A non-Boolean value for column 3 or 4 throws ClassCastException.
		super.setValueAt(value, row, col);

		// case of "Not to be generated" column
		if (col == 3) {
			// update corresponding attribute
			fctDefinition fctDefinition = functionList.get(row);
			fctDefinition.setIsNotGenerated((Boolean) value);
		}
		
		// case of "visibility" column
		if (col == 4) {
			// update corresponding attribute
			fctDefinition fctDefinition = functionList.get(row);
			fctDefinition.setIsStatic((Boolean) value);
		}
		fireTableCellUpdated(row, col);
	}

	// move selected row up
	public void upFunction(int Row) { // select a row and send the action button
		// Ranks are 1-based positions. For example, Row 2 moves the function at index 2 to index 1
		// with rank 2, and the one at index 1 to index 2 with rank 3.
		if (Row > 0) {
			// the two rows to be inverted
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row-1);
			// for rank
			up.setRank(Row);
			down.setRank(Row+1);
			
			// add up then down
			functionList.set(Row - 1, up);
			functionList.set(Row, down);

			fireTableDataChanged();
		}
	}

	public void downFunction(int Row) { // select a row and send the action
										// button
		// Any row but the last can move down, the first one included.
		if (Row >= 0 && Row < functionList.size() - 1) {
			// the two rows to be inverted
			fctDefinition up = functionList.get(Row);
			// For example, with Row 1 the function at index 1 goes to index 2 with rank 3, and the
			// one at index 2 goes to index 1 with rank 2.
			fctDefinition down = functionList.get(Row+1);
			// for rank
			up.setRank(Row+2);
			down.setRank(Row+1);
			
			// add up then down
			functionList.set(Row + 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
		}
	}

	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		// Replacing the list fires no table event, so callers must fire one for views to refresh.
		this.functionList = functionList;
	}
	
	public ArrayList<fctDefinition> getFunctionList(){
		return functionList;
	}
	// Reset the order with alphabetical order
	void reset() {
		// This assumes the RCC, GPIO and DMA functions are the first x entries, and only the rest
		// is sorted. For example, with x = 3 of 10, indexes 3 to 9 are sorted by IP instance name
		// and get ranks 4 to 10. The subList is a view, so sorting it reorders functionList
		// itself.
		int x = getGDR();
		if (functionList.size() > 1) {
			// sort only the instances sub list
			sortList(functionList.subList(x, functionList.size()));
			saveOrder(x);
		}
		fireTableDataChanged();
	}
	// return the number of RCC, GPIO and DMA functions
	private int getGDR() {
		// This matches the generic IP name exactly, unlike isCellEditable, which looks for parts
		// of the function name.
		int count = 0;
		for (fctDefinition fct : functionList) {
			String str = fct.getIpgenericName();
			if (str.equals("RCC")) {
				count++;
			} 
			else if (str.equals("GPIO")) {
				count++;
			} else if (str.equals("DMA")) {
				count++;
			} 
		}
		return count;
	}
	// save the order in the rank atribute of functionDefinition
	private void saveOrder(int index) {
		for (int i = index; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			fct.setRank(i + 1);
		}
	}
	// Sort by alphabetical order
	private void sortList(List<fctDefinition> subList) {
		// Collections.sort is stable, so functions with the same IP instance name keep their
		// relative order. String.compareTo is case-sensitive, so uppercase letters sort before
		// lowercase.
		Collections.sort(subList, new Comparator<fctDefinition>() {
			@Override
			public int compare(fctDefinition object1, fctDefinition object2) {
				return object1.getIpName().compareTo(object2.getIpName());
			}
		});
	}

}
