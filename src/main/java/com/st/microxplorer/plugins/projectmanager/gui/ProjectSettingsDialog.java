package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Project Settings windows
 */
public class ProjectSettingsDialog extends JDialog implements GuiConstants, EngineConstants, ActionListener
{
	private static final long serialVersionUID = -7303952348368765730L;

	/** Windows title */
	private static final String TitleWindowsCte = "Project Settings";
	
	/** Parent Frame on which the Project Settings windows will be opened */
	private Frame m_clParentFrame;
	
	/** Tab panel reference pointer */
	private JTabbedPane m_clTabPanel;
	
	/** Ok button reference pointer */
	private JButton m_clOkButton;
	
	/** Cancel button reference pointer */
	private JButton m_clCancelButton;
	
	/** Project choice tab reference pointer */
	private ProjectChoiceTab m_clProjectChoiceDisplay;
	
	/** Code Generator choice tab reference pointer */
	private CodeGenChoiceTab m_clCodeGenChoiceDisplay;
	
	/** Tool Chain choice tab reference pointer */
	private ToolchainChoiceTab m_clToolChainChoiceDisplay;
	
	/** Project Settings (Engine) reference pointer */
	private ProjectSettings m_clProjectSettings;
	
	/** Plugins reference pointer */
	private PluginView m_clUpdater;
	
	/** Generate Code Recap Windows id component */
	private CodeGenSorting m_clCodeGenSortingDisplay;
	
	/** Windows dimension */
	private Dimension minimumSize;
	private Dimension userDimension;

	private static final int PERCENT_WINDOWS_HEIGHT = 90;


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
	public ProjectSettingsDialog(Frame clParentFrame, ProjectSettings clProjectSettings, PluginView clUpdater)
	{
		// Parent refrence pointers backup
		super(clParentFrame, TitleWindowsCte, true);
		
		// Set Windows icon
		setIconImage(MXGuiUtils.getApplicationIcon());
		
		// Resize de windows with percent of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getHeight() returns a double, so the 90 percent is computed without integer truncation.
		// For example, a 1080 pixel screen gives 1080 * 90 / 100 = 972.0.
		double maxScreenHeight = Math.round(screenSize.getHeight() * PERCENT_WINDOWS_HEIGHT / 100);
		// When the 90 percent screen height holds the full ProjectSettings_Height it is used,
		// otherwise the height is 100 pixels less. The width stays ProjectSettings_Width either
		// way.
		if (maxScreenHeight >= ProjectSettings_Height)
		minimumSize = new Dimension(ProjectSettings_Width, ProjectSettings_Height);
		else
			minimumSize = new Dimension(ProjectSettings_Width, ProjectSettings_Height-100);
		
		m_clParentFrame = clParentFrame;
		m_clProjectSettings = clProjectSettings;
		m_clUpdater = clUpdater;

		// Closing from the title bar only hides the dialog. Unlike the Cancel button, it does not
		// call m_clCodeGenSortingDisplay.cancel().
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent clEvent)
			{
				setVisible(false);
			}
		});

		// Compute windows field
		defineWindowsFields();
		
		// Must follow defineWindowsFields(), because resize() sets bounds on the buttons and tabs
		// it creates.
		resize();
	}


	/**
	 * Reloads every tab from the settings before showing. The dialog is modal, so setVisible(true)
	 * returns only once it is hidden again.
	 */
	public void showDialog(boolean bSaveAs)
	{
		m_clProjectChoiceDisplay.updateSettings(bSaveAs, true);
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		// The sorting tab takes the settings before its display is refreshed from them.
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateDisplay();
		setVisible(true);
	}


	/**
	 * Resize the windows and lay out its components
	 */
	public void resize()
	{
		// Preferred and current size both come from the size chosen in the constructor, so every
		// call resets any size the user dragged to.
		setPreferredSize(minimumSize);
		setSize(minimumSize);
		setLocationRelativeTo(m_clParentFrame);
		setResizable (true);
		
		// Extract windows width and height
		int iWindowsWidth = ProjectSettings_Width - (Border_WindowsWidthCte * 2);
		// Bounds are worked out from the constants, not from the current window size.
		int iWindowsHeight = ProjectSettings_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);

		// Compute button position and size
		int iX = iWindowsWidth - (Border_HMarginCte + Button_WidthCte);
		int iY = iWindowsHeight - (Border_VMarginCte + Button_HeightCte);
		// Cancel sits at the right edge and Ok sits one button width plus Button_SeparatorCte to
		// its left, on the same row.
		m_clCancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
		iX -= Button_SeparatorCte + Button_WidthCte;
		m_clOkButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);

		// Compute Tab panel dimension
		int iWidth = iWindowsWidth - (Border_HMarginCte * 2);
		// The tab panel ends Border_VMarginCte * 2 above the button row.
		int iHeight = iY - (Border_VMarginCte * 2);
		m_clTabPanel.setPreferredSize(new Dimension (iWidth, iHeight));
		m_clTabPanel.setBounds(Border_HMarginCte, Border_VMarginCte, iWidth, iHeight);

		// Only the Project and Code Generator tabs are told the new bounds.
		m_clProjectChoiceDisplay.resize(m_clTabPanel.getBounds());
		m_clCodeGenChoiceDisplay.resize(m_clTabPanel.getBounds());
	}


	/**
	 * Project Settings Actions
	 * (original copy)
	 * @param clActionEvent
	 */
	public void actionPerformedOld (ActionEvent clActionEvent)
	{
		String sActionName = clActionEvent.getActionCommand();

		// Ok button
		if (sActionName.equals("Ok"))
		{
			if (m_clProjectSettings.isSaveAsAction() || m_clProjectChoiceDisplay.checkSwitchIDE())
			{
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

						if (m_clProjectSettings.isFirstGetProjectName() && !m_clProjectSettings.isSaveAsAction())
							clFileManager.getSpecificTask(4, sParamList);
						else
							clFileManager.getSpecificTask(5, sParamList);
					}
				}

				// Update external destination folder name
				if (bSaveOk && (CodeGenerator.sExternalDestinationFolder != null) && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>"))
				{
					String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
					CodeGenerator.setsExternalDestinationFolder(destinationDirectory);
				}
				
				// Window can be closed
				if (bSaveOk)
					setVisible(false);
				
				// Update manager panel
				if (bSaveOk)
					MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", "", "Never Mind");

			}
		}

		// Cancel button
		if (sActionName.equals("Cancel"))
		{
			m_clCodeGenSortingDisplay.cancel();
			setVisible(false);
		}
	}
	
	/**
	 * Project Settings Actions
	 * @param clActionEvent
	 */
	@Override
	public void actionPerformed (ActionEvent clActionEvent)
	{
		String sActionName = clActionEvent.getActionCommand();

		// Ok button
		if (sActionName.equals("Ok"))
		{
			
			// Ok does anything only for a save-as or when checkSwitchIDE() returns true. Otherwise
			// the dialog stays open and nothing is saved.
			if (m_clProjectSettings.isSaveAsAction() || m_clProjectChoiceDisplay.checkSwitchIDE())
			{
				// The tabs save in a fixed order: project, code generator, sorting, toolchain. The
				// first that returns false stops the rest and keeps the dialog open.
				boolean bSaveOk = m_clProjectChoiceDisplay.save(true, false);
				if (bSaveOk)
					bSaveOk = m_clCodeGenChoiceDisplay.save();
				if (bSaveOk)
					bSaveOk = m_clCodeGenSortingDisplay.save();

				if (bSaveOk)
					bSaveOk = m_clToolChainChoiceDisplay.save();

				if (bSaveOk)
				{
					// The settings panel shows what this dialog saved before the project file is written
					MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", "", "Never Mind");
					// If the file manager plugin is null, the project file is not written, but the
					// dialog still closes and the event is still fired.
					PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
					if (clFileManager != null)
					{
						// Save project file
						List<String> sParamList = new ArrayList<String>();
						sParamList.add(m_clProjectSettings.getProjectFileName());
						sParamList.add(m_clProjectSettings.getProjectFullFileName());

						// Task 4 is used only for the first project name outside a save-as; every
						// other case uses task 5.
						if (m_clProjectSettings.isFirstGetProjectName() && !m_clProjectSettings.isSaveAsAction())
							clFileManager.getSpecificTask(4, sParamList);
						else
							clFileManager.getSpecificTask(5, sParamList);
					}

					// Update external destination folder name
					if (CodeGenerator.sExternalDestinationFolder != null  && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>"))
					{
						String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
						CodeGenerator.setsExternalDestinationFolder(destinationDirectory);
					}
					   
					// Window can be closed				
					setVisible(false);

					// Update manager panel
					MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", "", "Never Mind");
				}
			}
			
			
			
		}

		// Cancel button
		if (sActionName.equals("Cancel"))
		{
			// Cancel discards pending changes in the sorting tab only; the other tabs get no
			// cancel call.
			m_clCodeGenSortingDisplay.cancel();
			setVisible(false);
		}
	}
	

	/**
	 * Windows field definition
	 */
	private void defineWindowsFields()
	{
		setLayout (new BorderLayout());
		
		JPanel bottomButtonPanel = new JPanel();		
		bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		//TAB
		m_clTabPanel = new JTabbedPane();
		// The tab pane is wrapped in a scroll pane so tabs larger than the window can still be
		// reached.
		STScrollPane scroller = new STScrollPane(m_clTabPanel);
		getContentPane().add(scroller, BorderLayout.CENTER);
		
		m_clProjectChoiceDisplay = new ProjectChoiceTab(this, m_clProjectSettings, m_clUpdater);
		m_clTabPanel.addTab("Project", m_clProjectChoiceDisplay);

		m_clCodeGenChoiceDisplay = new CodeGenChoiceTab(m_clProjectSettings, m_clProjectChoiceDisplay);
		m_clTabPanel.addTab("Code Generator", m_clCodeGenChoiceDisplay);

		//Forces Update of Recap Panel
		m_clTabPanel.addChangeListener(new ChangeListener() 
	    {
			public void stateChanged(ChangeEvent e) 
			{
				// Index 2 is "Advanced Settings" only because the toolchain tab is never added to
				// the pane. Adding or reordering tabs changes which tab this listener refreshes.
				if(m_clTabPanel.getSelectedIndex() == 2)
					m_clCodeGenSortingDisplay.addFunction(true);
			}
	    });
		
		// Created for its update and save calls but not shown as a tab.
		m_clToolChainChoiceDisplay = new ToolchainChoiceTab(m_clProjectSettings);
		    
		// Has to exist before the pane can select index 2, since the change listener dereferences
		// it.
		m_clCodeGenSortingDisplay = new CodeGenSorting(m_clParentFrame, m_clProjectSettings);
		m_clTabPanel.addTab("Advanced Settings", m_clCodeGenSortingDisplay);

		// Buttons
		m_clOkButton = new JButton();
		m_clOkButton.setText("Ok");
		m_clOkButton.setActionCommand("Ok");
		m_clOkButton.addActionListener(this);
		bottomButtonPanel.add(m_clOkButton);
		
		m_clCancelButton = new JButton();
		m_clCancelButton.setText("Cancel");
		m_clCancelButton.setActionCommand("Cancel");
		m_clCancelButton.addActionListener(this);
		bottomButtonPanel.add(m_clCancelButton);
		add(bottomButtonPanel, BorderLayout.SOUTH);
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
}
