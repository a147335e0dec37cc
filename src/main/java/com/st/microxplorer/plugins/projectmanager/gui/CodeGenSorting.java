/*
 * Builds a settings panel that shows the code generator's function list as an ordered table, with
 * a driver selector table above it in a vertical split and Up, Down and Reset buttons below.
 * Selecting a row re-evaluates which move buttons are enabled, treating the RCC, GPIO and DMA
 * functions as a fixed block that other rows may not cross, and a double click opens an edit
 * dialog. updateSettings reloads the lists from CodeGenerator and snapshots each function's
 * not-generated flag. save pushes the edited order and the chosen drivers back to CodeGenerator,
 * and cancel restores the snapshotted flags. Two checkbox headers toggle a whole column for every
 * row except the DMA, GPIO and clock setup functions.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * This panel allows the user to choose in which order the peripheral initializations will be
 * called in the main function of the generated code.
 * The first function will be placed first and the last one will be placed last.
 * Moreover, the user can choose the Function Call visibility.
 */

public class CodeGenSorting extends JPanel {
	static final Logger log = Logger.getLogger(CodeGenSorting.class.getName());

	Frame frame;
	private ModeleTable tableModel;
	private JTable table;
	private DriverSelectorTable tableIPDriver;
	DriverTable driverTable;
	private STScrollPane scrollPane;
	private STScrollPane scrollPaneForDriver;
	JSplitPane centerPanel;
	JPanel buttonStepPanel = new JPanel();
	TitledBorder borderTemp;
	private JButton upButton;
	private JButton downButton;
	private JButton resetButton;
	ListSelectionModel selModel;

	/**
	 * Maps each function name to its not-generated flag as captured by setInitConfig, and cancel
	 * reads it back; two functions with the same name share one entry, and the later one wins.
	 */
	HashMap<String, Boolean> saveStateList = new HashMap<String, Boolean>();
	boolean first = true;

	/**
	 * Static, so every instance shares it, and each new panel replaces it with the list
	 * CodeGenerator returns at construction; updateSettings refills it and cancel hands it back to
	 * CodeGenerator.
	 */
	private static ArrayList<fctDefinition> functionList;
	private ProjectSettings m_clProjectSettings;
	public CodeGenSorting(Frame frame, ProjectSettings clPrjSettings) {
		// Without a frame no components are built, so tableModel, table, driverTable and the
		// buttons all stay null.
		m_clProjectSettings = clPrjSettings;
		this.frame = frame;
		functionList = CodeGenerator.getFunctionList();
		if (frame != null) {
			initComponent();

			buildAllPanels();
			// The driver table takes the top of the split and the function table, inside its
			// scroll pane, takes the bottom; the divider starts 250 pixels down.
			centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, driverTable, scrollPane);
			centerPanel.setDividerLocation(250);
			add(centerPanel, BorderLayout.CENTER);
			add(buttonStepPanel, BorderLayout.SOUTH);

			show();
		}
	}

	/**
	 * initializes the table
	 */
	public void initComponent() {
		setLayout(new BorderLayout());
		// Creates a new empty Step List
		tableModel = new ModeleTable(this);
		tableIPDriver = new DriverSelectorTable();
		driverTable = new DriverTable(functionList);
		// Creates a new Table using the Model
		table = new JTable(tableModel) {
			/**
			 * Renders every row enabled, whatever the function
			 */
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {
				// The view row is used directly as the model row, which holds because no sorter or
				// filter is installed on this table.
				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
				fctDefinition fct=tableModel.getfctAt(Index_row);
				fct.getIpName();
				CodeGenerator.getListOfIpsUsedByBSP();
				if (fct.getFunctionName().contains("DMA_")
						|| fct.getFunctionName().contains("GPIO_")
						|| fct.getFunctionName().contains("SystemClock_")){
					comp.setEnabled(true);
				}
				else{
					comp.setEnabled(true);
				}
				return comp;
			}
		};

		table.setRowHeight(STGuiConst.resizeInt(20));
		table.setFillsViewportHeight(true);
		table.getTableHeader().setResizingAllowed(false);
		tableIPDriver.setFillsViewportHeight(true);

		// Inserting renderer for the Generated Colum
	     TableCellRenderer generatedColumn = new HeaderRenderer(table.getTableHeader(),3, "Not Generate Function Call");
	     table.getColumnModel().getColumn(3).setHeaderRenderer(generatedColumn);
	     table.getColumnModel().getColumn(3).setPreferredWidth(150);

	     TableCellRenderer staticColumn = new HeaderRenderer(table.getTableHeader(),4, "Visibility (Static)");
	     table.getColumnModel().getColumn(4).setHeaderRenderer(staticColumn);
	    

		
		scrollPane = new STScrollPane(table);
		scrollPaneForDriver = new STScrollPane(driverTable);
		Border borderLine1;
		borderLine1 = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder borderTemp1 = BorderFactory.createTitledBorder(borderLine1, "Driver Selector");

		driverTable.setBorder(borderTemp1);
		Border borderLine;
		borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder border = BorderFactory.createTitledBorder(borderLine, "Generated Function Calls");
		scrollPane.setBorder(border);
		// Single selection means getSelectedRow names the one row that the move buttons and the
		// double click act on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selModel = table.getSelectionModel();
		// The listener fields are set by their initializers before the constructor body runs, so
		// they are not null when registered here.
		selModel.addListSelectionListener(selectionListener);
		table.addMouseListener(doubleClickListener);
	}

	/**
	 * builds the button panel with UP/DOWN buttons
	 */
	private void buildAllPanels() {
		Border borderLine;
		borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		buildButtonStepPanel(borderLine);

	}

	/**
	 * Lays out, left to right, a fixed gap, glue that pushes the buttons to the right edge, then
	 * Up, Down and Reset separated by scaled 8 pixel gaps. Up and Down start disabled until a row
	 * selection enables them, while Reset is enabled from the start.
	 */
	private void buildButtonStepPanel(Border borderLine) {

		buttonStepPanel.setLayout(new BoxLayout(buttonStepPanel, BoxLayout.LINE_AXIS));

		upButton = new JButton(com.st.microxplorer.customgui.IconsList.StepUp.getIcon(16, 16));
		upButton.setEnabled(false);
		upButton.addActionListener(actionStepUpButton);

		upButton.setToolTipText("Up step");

		downButton = new JButton(IconsList.StepDown.getIcon(16, 16));
		downButton.setEnabled(false);
		downButton.addActionListener(actionStepDownButton);
		downButton.setToolTipText("Down step");

		resetButton = new JButton(IconsList.ResetAZ.getIcon(16, 16));
		resetButton.addActionListener(actionStepResetButton);
		resetButton.setToolTipText("Reset to alphabetical order");
		resetButton.setEnabled(true);

		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(Box.createHorizontalGlue());
		buttonStepPanel.add(upButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(downButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(resetButton);

		buttonStepPanel.setVisible(true);
	}

	/**
	 * listener used to delete items
	 */
	private ActionListener actionDeleteStepButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			log.info("delete");
		}
	};
	private ActionListener actionStepResetButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			doReset();
		}
	};
	/**
	 * Reselects the same row index after the reset, so the highlight stays at that position even
	 * if a different function now sits there, and the selection event then recomputes the Up and
	 * Down states. With no selection, both move buttons are disabled directly because there is no
	 * selected row to recompute them from.
	 */
	private void doReset() {
		int firstRow = table.getSelectedRow();
		tableModel.reset();
		if (firstRow > -1) {
			selModel.setSelectionInterval(firstRow, firstRow);

		} else {
			downButton.setEnabled(false);
			upButton.setEnabled(false);

		}
	}
	/**
	 * listener used to go up in the table
	 */
	private ActionListener actionStepUpButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			doUP();

		}
	};

	/**
	 * Moves the selected function one row up in the model and moves the selection with it, for
	 * example from row 5 to row 4; that selection change re-runs the selection listener, which
	 * re-evaluates the buttons for the new row.
	 */
	private void doUP() {
		int firstRow = table.getSelectedRow();
			if (firstRow > -1) {
				tableModel.upFunction(firstRow);
				selModel.setSelectionInterval(firstRow-1, firstRow-1);}

	}

	private ActionListener actionStepDownButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			doDown();

		}
	};
	/**
	 * Mirrors doUP: the function moves one row down and the selection follows it, for example from
	 * row 2 to row 3.
	 */
	private void doDown(){
			int firstRow = table.getSelectedRow();
			
				if (firstRow > -1) {
					tableModel.downFunction(firstRow);
					selModel.setSelectionInterval(firstRow+1, firstRow+1);
				}

	}

	/**
	 * listener used to launch edition dialog box when an item is double clicked
	 */
	private MouseAdapter doubleClickListener = new MouseAdapter() {
		// Only double clicks act. The dialog edits the row's fctDefinition, and the model is
		// written back only when editFunction returns true.
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow != -1) {
					fctDefinition fct = tableModel.getfctAt(selectedRow);
					fctDialog dialog = new fctDialog(frame);
					if (dialog.editFunction(fct)) {
						tableModel.setFctAt(selectedRow, fct);
					}
				}
			}

		}
	};
	private javax.swing.event.ListSelectionListener selectionListener = new javax.swing.event.ListSelectionListener() {
		// Runs on every selection change, including when the selection is cleared, in which case
		// sel is -1.
		public void valueChanged(javax.swing.event.ListSelectionEvent e) {

			// Selected row in table
			int sel = table.getSelectedRow();
			table.setRowSelectionAllowed(true);

			upButton.setEnabled(upEnableButton(sel));
			downButton.setEnabled(downEnableButton(sel));
			resetButton.setEnabled(true);
		}
	};
	/**
	 * Rows above index x, where x counts the RCC, GPIO and DMA functions, are treated as a fixed
	 * block. With x = 3, row 3 cannot move up because it would enter that block, but row 4 can;
	 * with x = 0, any row may move up. A single-row table never allows a move.
	 */
	private boolean upEnableButton(int index) {
		int selRows = table.getRowCount();
		int x=getGDR();
		if (selRows == 1) {
			return false;
		}
		if(x>0)
		{
			if (index>x){
			return true;}
			else{
			return false;}
		}
		return true;
		
	}

	/**
	 * Down is refused for a single row or for the last row. Otherwise, with x = 3, rows 0 to 2
	 * stay put and rows from 3 on may move down.
	 */
	private boolean downEnableButton(int index) {
		int selRows = table.getRowCount();
		if ((selRows == 1) || (index == (selRows-1))) {
			return false;
		}
		int x=getGDR();
		if(x>0)
		{
			if (index>=x){
			return true;}
			else{
			return false;}
		}
		return true;
	}

	public void updateDisplay() {

		tableModel.fireTableDataChanged();
	}

		public void updateSettings(boolean bSaveAs) {
			saveStateList.clear();
			// The copy is taken before functionList is cleared, so the entries survive even when
			// functionList is the same list object that CodeGenerator returns.
			ArrayList<fctDefinition> functionListCopy = new ArrayList<fctDefinition>();
			functionListCopy.addAll(CodeGenerator.getFunctionList());
			functionList.clear();
			functionList.addAll(functionListCopy);
			// Both tables receive the copy, not functionList, so reordering rows leaves
			// functionList's order untouched. The fctDefinition objects are still shared, because
			// addAll copies references.
			tableModel.setFunctionList(functionListCopy);
			driverTable.setFunctionList(functionListCopy);
			
			setInitConfig(functionList);
			

	}
		
	/**
	 * Keeps the GPIO entry in step with CodeGenerator's free-pins-as-analog setting. The first
	 * function whose name contains GPIO is looked up in the table's list and in CodeGenerator's
	 * list. If the setting is on and the table lacks such a function, CodeGenerator's one is
	 * inserted at index 0 of both the table's list and the driver table's list. If the setting is
	 * off, CodeGenerator has none and the table still has one, that entry is removed from both.
	 */
	void addFunction(boolean bSaveAs)
		{
	
		fctDefinition currentList=listContainIp(tableModel.getFunctionList(),
				"GPIO");
		listContainIp(driverTable.getFunctionList(),
				"GPIO");
		fctDefinition codGenList=listContainIp(CodeGenerator.getFunctionList(),
				"GPIO");
	
		if (CodeGenerator.isFreePinsAsAnalog() && (currentList == null ))   {
			// Add function to list
			if( codGenList!= null) {
				tableModel.getFunctionList().add(0,  codGenList) ;
				driverTable.getFunctionList().add(0, codGenList);
				driverTable.refresh();
			}
		} else if (!(CodeGenerator.isFreePinsAsAnalog()) && (codGenList == null ) && (currentList != null )) {
			tableModel.getFunctionList().remove( currentList) ;
			driverTable.getFunctionList().remove(currentList);
			driverTable.refresh();
	
		}
		
}
	/**
	 * Applies the edited function order and the selected drivers to the code generator
	 */
	public boolean save() {
		ArrayList<driver> driverListSave=new ArrayList<driver>();
		ArrayList<fctDefinition> functionListCopy = new ArrayList<fctDefinition>();
		functionListCopy.addAll(tableModel.getFunctionList());
		// Flattens each top-level driver and its direct sub-parameters into one list; deeper
		// nesting is not walked.
		for (driver ipDriver : driverTable.getIpList()) 
		{
			driverListSave.add(ipDriver);
			if(!ipDriver.getSubParameters().isEmpty())
			
				for (driver subDriver : ipDriver.getSubParameters())
				{
					driverListSave.add(subDriver);
				}
			
		}
		
		// Every function whose IP name matches a driver's IP name takes that driver. When several
		// entries share a name, the last one in the flattened list wins.
		for (driver ipDriver : driverListSave) 
		{
			for (fctDefinition fct : functionListCopy)
			{
				if(fct.getIpName().equals(ipDriver.getIPname()))
				{
					fct.setDriver(ipDriver.getDriver());
				}
				
				
				
			}
			
		}
		
		// CodeGenerator receives the copy in the table's current row order, and the method returns
		// true in every case.
		CodeGenerator.setFunctionList(functionListCopy);
		boolean bSaveOk = true;

		return bSaveOk;
	}

	/**
	 * Cancels changes
	 * Restore the saved states to the fonctions
	 */
	public void cancel() {
		// Allows to restore the previous generation Config from the list of Previous states 
		setCancelConfig();
		// Gives the function list back to the code generator
		CodeGenerator.setFunctionList(functionList);
		

	}

	/**
	 * Gets the current state of the Generation Profile functions
	 */
	private void setInitConfig(ArrayList<fctDefinition> functionList) {
		// The parameter shadows the static field; updateSettings passes the static list, so the
		// snapshot covers the same objects that cancel later restores.
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			// Stores all the original Function states in map
			saveStateList.put(fct.getFunctionName(), fct.getIsNotGenerated());
		}
	}

	/**
	 * Restores the previous saved states to current functions
	 */
	private void setCancelConfig() {
		// Walks the static list, whose fctDefinition objects are the ones the tables edited, so
		// restoring here undoes flag edits. A name absent from the snapshot gets null from the
		// map.
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			String functionName = fct.getFunctionName();
			Boolean savedState = saveStateList.get(functionName);
			fct.setIsNotGenerated(savedState);
		}
	}

	/**
	 * get the list of IPs that not have LLconfig
	 */
	private void notSupportLLIpList(ArrayList<String> ipSupportLL) {
		// DFSDM is not supported by LL drivers
		ipSupportLL.add("DFSDM");
		// SDMMC is not supported by LL drivers
		ipSupportLL.add("SDMMC");
		// SDIO is not supported by LL drivers
		ipSupportLL.add("SDIO");
		// HASH is not supported by LL drivers
		ipSupportLL.add("HASH");
		// CRYP is not supported by LL drivers
		ipSupportLL.add("CRYP");
		// CAN is not supported by LL drivers
		ipSupportLL.add("CAN");
		// CEC is not supported by LL drivers
		ipSupportLL.add("CEC");
		// USB is not supported by LL drivers
		ipSupportLL.add("USB_FS_DEVICE");
		ipSupportLL.add("USB_OTG_FS");
		ipSupportLL.add("USB_OTG_HS");
		// ETHERNET is not supported by LL drivers
		ipSupportLL.add("ETHERNET");
		ipSupportLL.add("MDIOS");
		// FMC is not supported by LL drivers
		ipSupportLL.add("FMC");
		// FSMC is not supported by LL drivers
		ipSupportLL.add("FSMC");
		// LCD panel is not supported by LL drivers
		ipSupportLL.add("LCD");
		ipSupportLL.add("LTDC");
		// DSI panel is not supported by LL drivers
		ipSupportLL.add("DSI");
		// JPEG is not supported by LL drivers
		ipSupportLL.add("JPEG");
		// DCMI is not supported by LL drivers
		ipSupportLL.add("DCMI");
		// QSPI memory is not supported by LL drivers
		ipSupportLL.add("QSPI");
		 //SPDIF is not supported by LL drivers
		 ipSupportLL.add("SPDIF");

		//SAI is not supported by LL drivers
		 ipSupportLL.add("SAI");
	}
	/**
	 * get nb Fonction that will always be generated
	 */
	private int getGDR() {
		// Counts by generic IP name across the whole table list, not only the top rows; a list
		// with one RCC, one GPIO and one DMA entry gives 3 wherever those rows sit.
		int count=0;
		for (fctDefinition fct : tableModel.getFunctionList()) {
			String ipGenericName = fct.getIpgenericName();
		if (ipGenericName.equals("RCC")){
			count=count+1;
		}
		else if (ipGenericName.equals("GPIO")){
			count=count+1;
		}
		else if (ipGenericName.equals("DMA")){
			count=count+1;
		}
		
		}
		return count;
		
		
	}
	
	/**
	 * Returns the first function with exactly the given generic IP name, or null if there is none.
	 */
	private fctDefinition generatedFunction(ArrayList<fctDefinition> functionListCopy,
			String ipGenericName) {
		for (fctDefinition fct : functionListCopy) {
			if (fct.getIpgenericName().equals(ipGenericName)) {
				return fct;
			}
		}
		return null;
	}
	
	/**
	 * Matches by substring of the function name rather than by IP name, returning the first hit or
	 * null; any name containing GPIO matches the key GPIO.
	 */
	private fctDefinition listContainIp(ArrayList<fctDefinition> functionList, String ipName) {
		for (fctDefinition cur : functionList) {
			if (cur.getFunctionName().contains(ipName)) {
				return cur;
			}
		}
		return null;
	}
	
	/**
	 * Header states read by HeaderRenderer; INDETERMINATE draws a checked but disabled box.
	 */
	enum Status { SELECTED, DESELECTED, INDETERMINATE };

/**
 * Checkbox used only to paint a column header. It is not placed on screen itself but is drawn
 * through CheckBoxIcon onto the header's default label.
 */
class HeaderRenderer extends JCheckBox implements TableCellRenderer, MouseListener {

    protected boolean            mousePressed = false;

    public HeaderRenderer(JTableHeader header, int targetColumnIndex, String columnName) {
    	
      super(columnName);
      setFont(header.getFont());
      setForeground(STGraphicChart.White.getColor());
      setBackground(STGraphicChart.LightBlue.getColor());
      
      // Clicks on other columns fall through, because the clicked column's model index is compared
      // with targetColumnIndex.
      header.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          JTableHeader header = (JTableHeader) e.getSource();
          JTable tableView = header.getTable();
          TableColumnModel columnModel = tableView.getColumnModel();
          int columnIndex = columnModel.getColumnIndexAtX(e.getX());
          int mci = tableView.convertColumnIndexToModel(columnIndex);
          if (mci == targetColumnIndex) {
            TableColumn column = columnModel.getColumn(columnIndex);
            Object headerValue = column.getHeaderValue();
            // Flips the header state. A DESELECTED header turns the column on, and any other
            // value, including one that is not a Status at all, turns it off; so from DESELECTED a
            // click writes true and sets SELECTED, and from SELECTED it writes false and sets
            // DESELECTED.
            boolean isSelected = Status.DESELECTED.equals(headerValue);
            ModeleTable tableModel = (ModeleTable) tableView.getModel();
            for (int i = 0; i < tableModel.getRowCount(); i++) {
              String functionName = tableModel.getfctAt(i).getFunctionName();
			// DMA, GPIO and clock setup functions keep their values, and only the other rows are
			// written.
			if (!functionName.contains("DMA_")
			&& (!functionName.contains("GPIO_"))
			&& (!functionName.contains("SystemClock_"))){



			  tableModel.setValueAt(isSelected, i, mci);
            }
            }
            column.setHeaderValue(isSelected ? Status.SELECTED : Status.DESELECTED);
          }
        }
      });
    }

    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      // A value that is not a Status leaves the checkbox as the previous call set it.
      if (value instanceof Status) {
        switch ((Status) value) {
        case SELECTED:
          setSelected(true);
          setEnabled(true);

          break;
        case DESELECTED:
          setSelected(false);
          setEnabled(true);
          break;
        case INDETERMINATE:

          setSelected(true);
          setEnabled(false);
          break;
        }
      }
   
      // Borrows the header's default renderer so the cell keeps the normal header look. It passes
      // null so no text is drawn and shows this checkbox as an icon instead.
      TableCellRenderer defaultRenderer = tbl.getTableHeader().getDefaultRenderer();
      JLabel label = (JLabel) defaultRenderer.getTableCellRendererComponent(tbl, null, isSelected, hasFocus, row, col);
      label.setIcon(new CheckBoxIcon(this));
      label.setText(null);
      label.setHorizontalAlignment(JLabel.CENTER);
      return label;
    }
    /**
     * Acts only after a recorded press and clears the flag, so one press is handled once.
     */
    protected void handleClickEvent(MouseEvent e) {
        if (mousePressed) {
          mousePressed = false;
          JTableHeader header = (JTableHeader) e.getSource();
          JTable tableView = header.getTable();
          TableColumnModel columnModel = tableView.getColumnModel();
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int column = tableView.convertColumnIndexToModel(viewColumn);
          
        }
      }
      @Override
    public void mouseClicked(MouseEvent e) {
        handleClickEvent(e);
        ((JTableHeader) e.getSource()).repaint();
      }
      @Override
    public void mousePressed(MouseEvent e) {
        mousePressed = true;
      }
      @Override
    public void mouseReleased(MouseEvent e) {
      }
      @Override
    public void mouseEntered(MouseEvent e) {
      }
      @Override
    public void mouseExited(MouseEvent e) {
      }
  }
 /**
  * Paints a checkbox component, at its preferred size, onto whatever component hosts the icon.
  */
 class CheckBoxIcon implements Icon {
    private final JCheckBox check;

    public CheckBoxIcon(JCheckBox check) {
      this.check = check;
    }
    @Override
    public int getIconWidth() {
      return check.getPreferredSize().width;
    }
    @Override
    public int getIconHeight() {
      return check.getPreferredSize().height;
    }
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // The cast needs the host to be a Container, and a JLabel, as used by HeaderRenderer, is
      // one.
      SwingUtilities.paintComponent(g, check, (Container) c, x, y, getIconWidth(), getIconHeight());
    }
  }
}
