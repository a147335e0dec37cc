package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Project Settings windows
 */
public class ProjectSettingsPanel extends JPanel implements GuiConstants, EngineConstants, ActionListener{
	private static final long serialVersionUID = -7303952348368765730L;

	/** Windows title */
	private static final String TitleWindowsCte = "Project Settings";

	/** Generate code string */
	private static final String Menu_GenCodeCte = "Generate Code";
	
	/** Parent Frame on which the Project Settings windows will be opened */
	private Frame m_clParentFrame;
	
	/** Tab panel reference pointer */
	private JTabbedPane m_clTabPanel;
	
	/** Ok button reference pointer */
	private JButton m_clOkButton;

	/** Cancel button reference pointer */
	private JButton m_clCancelButton;
	
	/** Generate Code button reference pointer */
	private JButton m_clGenerateCodeButton;
	
	/** Project choice tab reference pointer */
	private ProjectChoiceTab m_clProjectChoiceDisplay;
	
	/** Code Generator choice tab reference pointer */
	private CodeGenChoiceTab m_clCodeGenChoiceDisplay;
	
	/** Tool Chain choice tab reference pointer */
	private ToolchainChoiceTab m_clToolChainChoiceDisplay;
	
	/** MainScrollPan reference pointer */
	private STScrollPane mainScrollPanel;
	
	/** Project choice tab (scroll pan) reference pointer */
	private STScrollPane m_clProjectChoiceDisplay_scroll;

	/** Code Generator choice tab (scroll pan) reference pointer */
	private STScrollPane m_clCodeGenChoiceDisplay_scroll;
	
	/** Tool Chain choice tab (scroll pan) reference pointer */
	private STScrollPane m_clToolChainChoiceDisplay_scroll;	
	
	/** Project Settings (Engine) reference pointer */
	private ProjectSettings m_clProjectSettings;

	/** Plugins reference pointer */
	private PluginView m_clUpdater;
	
	/** Generate Code Recap Windows id component */
	private CodeGenSorting m_clCodeGenSortingDisplay;
	
	private String currentFileName;
	private String currentFilePath;
	private String currentToolChainPath;
	

	/**
	 * Project Settings constructor
	 * 
	 * @param clParentFrame
	 * 		Frame on which the Project Settings windows will be opened
	 * @param clProjectSettings
	 * 		Project Settings (Engine)
	 * @param clUpdater 
	 * 		Plugin View
	 */
	public ProjectSettingsPanel(Frame clParentFrame, ProjectSettings clProjectSettings, PluginView clUpdater){
		// Parent refrence pointers backup
		m_clParentFrame = clParentFrame;
		m_clProjectSettings = clProjectSettings;
		m_clUpdater = clUpdater;

		// Compute windows field
		defineWindowsFields();	
	}
	
	public ProjectSettings getProjectSettings(){
		return m_clProjectSettings;
	}
	
	public void showDialog(boolean bSaveAs)
	{
		m_clProjectChoiceDisplay.updateSettings(bSaveAs, true); //save as or not
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateDisplay();
		setVisible(true);
	}

	/**
	 * Project Settings Actions
	 * @param clActionEvent
	 */
	@Override
	public void actionPerformed (ActionEvent clActionEvent)
	{
		// This is the listener for the Ok and Cancel commands.
		String sActionName = clActionEvent.getActionCommand();

		// Ok button
		if (sActionName.equals("Ok"))
		{
			
			// Ok does nothing unless this is a save-as or checkSwitchIDE() returns true.
			if (m_clProjectSettings.isSaveAsAction() || m_clProjectChoiceDisplay.checkSwitchIDE())
			{
				// Tabs save in order, and the first one returning false skips the remaining saves
				// and the file write.
				boolean bSaveOk = m_clProjectChoiceDisplay.save(true, false);
				if (bSaveOk)
					bSaveOk = m_clCodeGenChoiceDisplay.save();
				if (bSaveOk)
					bSaveOk = m_clCodeGenSortingDisplay.save();

				if (bSaveOk)
					bSaveOk = m_clToolChainChoiceDisplay.save();

				if (bSaveOk)
				{
					PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
					if (clFileManager != null)
					{
						// Save project file
						List<String> sParamList = new ArrayList<String>();
						sParamList.add(m_clProjectSettings.getProjectFileName());
						sParamList.add(m_clProjectSettings.getProjectFullFileName());

						// Task 4 is used only for the first project name outside a save-as;
						// otherwise task 5.
						if (m_clProjectSettings.isFirstGetProjectName() && !m_clProjectSettings.isSaveAsAction())
							clFileManager.getSpecificTask(4, sParamList);
						else
							clFileManager.getSpecificTask(5, sParamList);
					}
				}

				// Update external destination folder name
				if (bSaveOk && (CodeGenerator.sExternalDestinationFolder != null) && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>"))
				{
					// Every "<<Project Name>>" occurrence is replaced, so the substitution happens
					// once per stored folder value.
					String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
					CodeGenerator.setsExternalDestinationFolder(destinationDirectory);
				}
			}
			
		}

		// Cancel button
		if (sActionName.equals("Cancel"))
		{
			// Only the sorting tab is asked to discard changes before the panel is hidden.
			m_clCodeGenSortingDisplay.cancel();
			setVisible(false);
		}
	}

	/**
	 * Same refresh as showDialog, but the caller chooses updateAll for the project tab and
	 * visibility is left unchanged.
	 */
	public void UpdateDialog(boolean bSaveAs, boolean updateAll){
		m_clProjectChoiceDisplay.updateSettings(bSaveAs, updateAll); //save as or not
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateDisplay();
	}
	
	/**
	 * Windows field definition
	 */
	private void defineWindowsFields()
	{
		if(MainPanel.IsUsedInEclipse())
		{
			// Under Eclipse the width is a fixed 1200 passed through resizeInt. Otherwise it
			// follows the parent frame, which therefore must not be null.
			setPreferredSize(new Dimension(STGuiConst.resizeInt(1200.0), ProjectSettings_Height));
		}
		else
		{
			setPreferredSize(new Dimension(m_clParentFrame.getWidth(), ProjectSettings_Height));
		}

		setBackground(STGraphicChart.LightBlue.getColor());
		setLayout (new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder());
		
		//TAB
		m_clTabPanel = new STTabbedPane();
		m_clTabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
		// Tabs are placed on the left edge.
		m_clTabPanel.setTabPlacement(JTabbedPane.LEFT);
		
		add(m_clTabPanel, BorderLayout.CENTER);
		
		m_clProjectChoiceDisplay = new ProjectChoiceTab(this, m_clProjectSettings, m_clUpdater);
		m_clProjectChoiceDisplay.setBackground(STGraphicChart.White.getColor());
		m_clProjectChoiceDisplay.setBorder(BorderFactory.createEmptyBorder());
		m_clTabPanel.addTab("Project", m_clProjectChoiceDisplay);

		m_clCodeGenChoiceDisplay = new CodeGenChoiceTab(m_clProjectSettings, m_clProjectChoiceDisplay);
		m_clCodeGenChoiceDisplay.setBackground(STGraphicChart.White.getColor());
		m_clTabPanel.addTab("Code Generator", m_clCodeGenChoiceDisplay);

		//Forces Update of Recap Panel
		m_clTabPanel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Index 2 is "Advanced Settings" because the toolchain tab is not added to the
				// pane. Keep this index in step with the addTab order.
				if(m_clTabPanel.getSelectedIndex() == 2)
					m_clCodeGenSortingDisplay.addFunction(true);
			}    
	    });

		
		  
		// Kept for its update and save calls; it is never added as a tab.
		m_clToolChainChoiceDisplay = new ToolchainChoiceTab(m_clProjectSettings);

		m_clCodeGenSortingDisplay = new CodeGenSorting(m_clParentFrame, m_clProjectSettings);
		m_clCodeGenSortingDisplay.setBackground(STGraphicChart.White.getColor());
		m_clTabPanel.addTab("Advanced Settings", m_clCodeGenSortingDisplay);
	}


	/** 
	 * Get Code Generator tab component
	 * 
	 * @return Code Generator tab component
	 */
	public CodeGenChoiceTab getCodeGenChoiceDisplay()
	{
		return m_clCodeGenChoiceDisplay;
	}
	
	/** 
	 * Get Project choice tab component
	 * 
	 * @return Project choice tab component
	 */
	public ProjectChoiceTab getProjectChoiceDisplay()
	{
		return m_clProjectChoiceDisplay;
	}
	
	/** 
	 * Get Tool chain tab component
	 * 
	 * @return Tool chain tab component
	 */	
	public ToolchainChoiceTab getToolChainChoiceDisplay()
	{
		return m_clToolChainChoiceDisplay;
	}
	
	public void setCurrentFileName(String name){
		// The name goes to the project tab. currentFileName, which getCurrentFileName returns, is
		// not set here.
		m_clProjectChoiceDisplay.setName(name);
	}
	
	public CodeGenSorting getCodeGenSortingDisplay()
	{
		return m_clCodeGenSortingDisplay;
	}
	
	public void setCurrentFilePath(String path){
		this.currentFilePath=path;
	}
	
	public void setCurrentToolChainPath(String path){
		this.currentToolChainPath=path;
	}

	public String getCurrentFileName(){
		return this.currentFileName;
	}
	
	public String getCurrentFilePath(){
		return this.currentFilePath;
	}
	
	public String getCurrentToolChainPath(){
		return this.currentToolChainPath;
	}

	private void defineWindowsLayoutFields()
	{
		//Buttons
		JPanel clSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// One row of two equal cells, with Button_SeparatorCte between the buttons.
		JPanel clButtonPanel = new JPanel(new GridLayout(1,2, Button_SeparatorCte, Border_VMarginCte));
		clSouthPanel.add(clButtonPanel);

	    m_clOkButton = new JButton();
		m_clOkButton.setText("Ok");
		m_clOkButton.setActionCommand("Ok");
		m_clOkButton.addActionListener(this);
		m_clOkButton.setSize(Button_WidthCte, Button_HeightCte);
		clButtonPanel.add(m_clOkButton);
		
		m_clCancelButton = new JButton();
		m_clCancelButton.setText("Cancel");
		m_clCancelButton.setActionCommand("Cancel");
		m_clCancelButton.addActionListener(this);
		m_clCancelButton.setSize(Button_WidthCte, Button_HeightCte);
		clButtonPanel.add(m_clCancelButton);
	}
	
	public JTabbedPane getM_clTabPanel() {
		return m_clTabPanel;
	}
}
