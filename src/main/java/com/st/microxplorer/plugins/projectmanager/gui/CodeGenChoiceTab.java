/*
 * Shows and edits the code-generation options held in a ProjectSettings object: four library copy
 * modes, four options for generated files, two HAL options and a button that opens a template
 * settings dialog. updateSettings copies the settings into the controls, and save copies the
 * controls back. Every control except the label registers this panel as its focus listener, so
 * each loss of focus writes the whole form back to the settings without an explicit apply step.
 * Layout is absolute: DefineWindowsFields builds the controls and setDefaultSize positions them,
 * both reached from the constructor. Other classes call the two updateCodeGenChoiceTabVS methods
 * to enable or disable library options when the root-generation choice or the toolchain changes.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingWorker;

/**
 * Panel for the Code Generation tab of the Project Manager plugin's dialog box.
 *
 */
public class CodeGenChoiceTab extends JPanel implements GuiConstants, EngineConstants,ActionListener, FocusListener
{
    /**
     * Holds the current project settings.
     */
    private ProjectSettings m_clProjectSettings;
    
    private static final long serialVersionUID = -7352667813408362695L;


    /**
     * Four titled sub-panels, stacked top to bottom by setDefaultSize, each with a null layout so
     * its children need explicit bounds.
     */
    private JPanel m_clLibraryPanel,
    	        m_clGeneratedPanel,
    	        m_clHalPanel,
    	        m_clTemplateSettingsPanel;

    private ButtonGroup m_clLibraryButtonGroup;
    /**
     * All four buttons belong to m_clLibraryButtonGroup, so selecting one deselects the others;
     * save maps whichever is selected to a library copy constant.
     */
    private JRadioButton m_clLibPackRadioButton,m_clLibWholeRadioButton, m_clLibNeedRadioButton, m_clLibLinkRadioButton;

    private JCheckBox m_clLibCoupleCheckBox,
    	   m_clBackupCheckBox,
    	   m_clKeepUserCodeCheckBox,
    	   m_clDeleteFilesCheckBox,
    	   m_clHalFreePinCheckBox,
	   m_clHalFullAssertCheckBox;

	private JButton m_clTemplateSettingsButton;
	private JLabel m_clTemplateSettingLabel;
	private JRadioButton radioButtonTrack = null;

	private ProjectChoiceTab projectChoiceTab;
	/**
	 * Filled by the Settings button's background worker or by setTemplateSettingDialog; the
	 * worker's done step checks it for null before use.
	 */
	private TemplateSettingsDialog templateSettings;
	private TemplateSettingsPanel templateSettingsPanel;
    /**
     * Constructor.
     *  @param clProjectSettings  Holds the current project settings.
     **/
    public CodeGenChoiceTab(ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab)
    {
        this.m_clProjectSettings=clProjectSettings;
        // Must be assigned before DefineWindowsFields runs, because that method ends by reading
        // this tab's dimensions to size the panel, so a null ProjectChoiceTab fails in the
        // constructor.
        this.projectChoiceTab=clProjectChoiceTab;
        DefineWindowsFields();
    }

    public void updateSettings(boolean bSaveAs)
    {
		// A library copy type that matches none of the four cases leaves the current radio
		// selection unchanged.
		switch(m_clProjectSettings.getLibraryCopyType())
		{
		case LibraryCopy_WholeUsedCte :  
			m_clLibWholeRadioButton.setSelected(true); 
			break;
		case LibraryCopy_NeededCte : 
			m_clLibNeedRadioButton.setSelected(true); 
			break;
		case LibraryCopy_ReferenceCte : 
			m_clLibLinkRadioButton.setSelected(true); 
			break;
		case LibraryPackUsedCte : 
			m_clLibPackRadioButton.setSelected(true); 
			break;
		}
         
		// Library options are re-enabled on 'Save As' or when no project is loaded
        if(bSaveAs | m_clProjectSettings.isProjectLoaded() == false)
        {
        	// Copying all used libraries is not offered while generating under the root folder,
        	// the same rule updateCodeGenChoiceTabVSCheckUnderRoot applies.
        	if(m_clProjectSettings.isGeneratingUnderRoot() == true)
	        	m_clLibWholeRadioButton.setEnabled(false);
	        else
	        {
	        	m_clLibWholeRadioButton.setEnabled(true);
	        }
	        
	        m_clLibNeedRadioButton.setEnabled(true);
	        m_clLibLinkRadioButton.setEnabled(true);
        }
        
        m_clLibCoupleCheckBox.setSelected(m_clProjectSettings.isCoupleFilesByIp());
        m_clBackupCheckBox.setSelected(m_clProjectSettings.isBackupPreviousFiles());
        m_clKeepUserCodeCheckBox.setSelected( m_clProjectSettings.isKeepUserCode());
        m_clDeleteFilesCheckBox.setSelected(m_clProjectSettings.isDeletePreviousFiles());
        m_clHalFreePinCheckBox.setSelected(m_clProjectSettings.isFreePinsAsAnalog());
        m_clHalFullAssertCheckBox.setSelected(m_clProjectSettings.isHalFullAssert());

    }
    
    /**
     * Always returns true. It is called from focusLost on every focus change, so the settings
     * object follows the form closely.
     */
    public boolean save()
    {
    	boolean bSaveOk = true;
    	
    	// The chain falls through to the pack constant, so if none of the other three buttons is
    	// selected, for example before updateSettings has run, the pack type is stored.
    	if(m_clLibWholeRadioButton.isSelected() == true)
    		m_clProjectSettings.setLibraryCopyType(LibraryCopy_WholeUsedCte);
    	else if(m_clLibNeedRadioButton.isSelected() == true)
    		m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
    	else if(m_clLibLinkRadioButton.isSelected() == true)
    		m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
    	else
    		m_clProjectSettings.setLibraryCopyType(LibraryPackUsedCte);
    		
		m_clProjectSettings.setCoupleFilesByIp(m_clLibCoupleCheckBox.isSelected());
		m_clProjectSettings.setBackupExistingFiles(m_clBackupCheckBox.isSelected());
		m_clProjectSettings.setKeepUserCode(m_clKeepUserCodeCheckBox.isSelected());
		m_clProjectSettings.setDeletePreviousFiles(m_clDeleteFilesCheckBox.isSelected());
		m_clProjectSettings.setFreePinsAsAnalog(m_clHalFreePinCheckBox.isSelected());
		m_clProjectSettings.setHalAssertFull(m_clHalFullAssertCheckBox.isSelected());

		return bSaveOk;
		
    }   

	/**
	 * A null bound keeps the current size and position but still re-lays out the children.
	 */
	public void resize(Rectangle clParentBound)
    {
        if(clParentBound!=null)
        {
            setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
            setBounds(clParentBound);
        }

        //Reset the positions of the fields
        setDefaultSize();
    }

    /** 
     * Sets the field positions.
     */
    public void setDefaultSize()
    {
        // positioning for Library Panel
        int iY = Border_VMarginCte;
        // Panels span the tab width less both horizontal margins and 4 extra pixels; for example,
        // width 800 and margin 10 give 800 - 20 - 4 = 776.
        int iWidth = getWidth()-(2 * Border_HMarginCte) -4;

        // positioning for Library Options
        int iY2 = 2 * Border_VMarginCte;
        // Controls inside a panel lose another two margins, so 776 becomes 756 in the same
        // example.
        int iWidth2 = iWidth - 2 * Border_HMarginCte;

        m_clLibWholeRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
        iY2 += RadioButton_HeightCte;

        m_clLibNeedRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
        iY2 += RadioButton_HeightCte;

        m_clLibLinkRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
        iY2 += RadioButton_HeightCte;

        m_clLibPackRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);

        // iY2 is the top of the fourth row here, so the height covers the top offset, four rows
        // and a bottom margin. For example, V=5 and row=20 give 10+60+20+5 = 95.
        int iHeight = iY2 + RadioButton_HeightCte + Border_VMarginCte;

        m_clLibraryPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);
        // The next panel starts below this one after a gap of two vertical margins.
        iY += iHeight + Border_VMarginCte*2;

        // positioning for Generated files
        iY2 = 2 * Border_VMarginCte;

        m_clLibCoupleCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
        iY2 += CheckBox_HeightCte;

        m_clBackupCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
        iY2 += CheckBox_HeightCte;

        m_clKeepUserCodeCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
        iY2 += CheckBox_HeightCte;

        m_clDeleteFilesCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);

        // Same rule as the library panel with check box rows; V=5 and row=20 give 10+60+20+5 = 95.
        iHeight = iY2 + CheckBox_HeightCte + Border_VMarginCte;

        m_clGeneratedPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);
        iY += iHeight + Border_VMarginCte*2;

        // positioning for HAL settings
        iY2 = 2 * Border_VMarginCte;

        m_clHalFreePinCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
        iY2 += CheckBox_HeightCte;

        m_clHalFullAssertCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);

        // Two rows only; V=5 and row=20 give 10+20+20+5 = 55.
        iHeight = iY2 + CheckBox_HeightCte + Border_VMarginCte;

        m_clHalPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);
        iY += iHeight + Border_VMarginCte*2;

        // positioning for Template Settings
        iY2 = 2 * Border_VMarginCte;

        m_clTemplateSettingLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Button_HeightCte);
        // The button's right edge lines up with the end of the inner width, so it sits over the
        // right end of the full-width label.
        int iX = iWidth2 - Button_WidthCte;
        m_clTemplateSettingsButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);

        // The template panel reuses iHeight as computed for the HAL panel, so both panels have the
        // same height.
        m_clTemplateSettingsPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);

    }
 
	/**
	 * Nothing in this class registers this object as an action listener; button and check box
	 * actions go to the anonymous listeners created in DefineWindowsFields.
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent)
	{
	}

 
    /**
     * Called by the constructor to set the fields
     */
    private void DefineWindowsFields()
    {       
        // Absolute positioning, components are placed in setDefaultSize()
        setLayout(null);
        // Scaled initial size; the resize call at the end of this method replaces it with the
        // ProjectChoiceTab dimensions.
        setPreferredSize(new Dimension(STGuiConst.resizeInt(800.0),STGuiConst.resizeInt(800.0)));

        m_clLibraryPanel = new JPanel();
        m_clLibraryPanel.setLayout(null);
        m_clLibraryPanel.setBorder(BorderFactory.createTitledBorder("STM32Cube Firmware Library Package"));
        m_clLibraryPanel.setBackground(STGraphicChart.White.getColor());
        m_clLibraryButtonGroup = new ButtonGroup();
        
        m_clLibWholeRadioButton = new JRadioButton("Copy all used libraries into the project folder");
        // Registering this panel as focus listener makes focusLost call save whenever the button
        // loses focus; each control below does the same.
        m_clLibWholeRadioButton.addFocusListener(this);
        m_clLibWholeRadioButton.setBackground(STGraphicChart.White.getColor());
        m_clLibWholeRadioButton.setToolTipText("When a libray (HAL, FatFs, USB, etc...) is used, all files of this library is copied to the project folder");
        m_clLibraryButtonGroup.add(m_clLibWholeRadioButton);
        m_clLibraryPanel.add(m_clLibWholeRadioButton);
        
        m_clLibNeedRadioButton = new JRadioButton("Copy only the necessary library files");
        m_clLibNeedRadioButton.addFocusListener(this);
        m_clLibNeedRadioButton.setBackground(STGraphicChart.White.getColor());
        m_clLibraryButtonGroup.add(m_clLibNeedRadioButton);
        m_clLibraryPanel.add(m_clLibNeedRadioButton);
        
        m_clLibLinkRadioButton = new JRadioButton("Add necessary library files as reference in the toolchain project configuration file");
        m_clLibLinkRadioButton.addFocusListener(this);
        m_clLibLinkRadioButton.setBackground(STGraphicChart.White.getColor());
        m_clLibLinkRadioButton.setToolTipText("Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files");
        m_clLibraryButtonGroup.add(m_clLibLinkRadioButton);
        m_clLibraryPanel.add(m_clLibLinkRadioButton);

        m_clLibPackRadioButton = new JRadioButton(Label_LibraryPackCte);
        m_clLibPackRadioButton.addFocusListener(this);
        m_clLibPackRadioButton.setBackground(STGraphicChart.White.getColor());
        // Starts disabled; only updateCodeGenChoiceTabVSToolchain(true) enables it.
        m_clLibPackRadioButton.setEnabled(false);
        m_clLibraryButtonGroup.add(m_clLibPackRadioButton);
        m_clLibraryPanel.add(m_clLibPackRadioButton);
        
        add(m_clLibraryPanel);

        m_clGeneratedPanel = new JPanel();
        m_clGeneratedPanel.setLayout(null);
        m_clGeneratedPanel.setBorder(BorderFactory.createTitledBorder("Generated files"));
        m_clGeneratedPanel.setBackground(STGraphicChart.White.getColor());
       
        m_clLibCoupleCheckBox = new JCheckBox("Generate peripheral initialization as a pair of '.c/.h' files per peripheral");
        m_clLibCoupleCheckBox.addFocusListener(this);
        m_clLibCoupleCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clLibCoupleCheckBox.setToolTipText("If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware");
        m_clGeneratedPanel.add(m_clLibCoupleCheckBox);
       
        m_clBackupCheckBox = new JCheckBox("Backup previously generated files when re-generating");
        m_clBackupCheckBox.addFocusListener(this);
        m_clBackupCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clBackupCheckBox.setToolTipText("Before re-generating, all sources & header files are saved with '.bak' extension");
        m_clGeneratedPanel.add(m_clBackupCheckBox);
       
        m_clKeepUserCodeCheckBox = new JCheckBox("Keep User Code when re-generating");
        m_clKeepUserCodeCheckBox.addFocusListener(this);
        m_clKeepUserCodeCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clKeepUserCodeCheckBox.setToolTipText("During generation, tag-delimited User Code is kept");
        m_clGeneratedPanel.add(m_clKeepUserCodeCheckBox);
        
        m_clDeleteFilesCheckBox = new JCheckBox("Delete previously generated files when not re-generated");
        m_clDeleteFilesCheckBox.addFocusListener(this);
        m_clDeleteFilesCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clDeleteFilesCheckBox.setToolTipText("After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation");
        m_clGeneratedPanel.add(m_clDeleteFilesCheckBox);
       
        add(m_clGeneratedPanel);
   
        m_clHalPanel = new JPanel();
        m_clHalPanel.setLayout(null);
        m_clHalPanel.setBorder(BorderFactory.createTitledBorder("HAL Settings"));
        m_clHalPanel.setBackground(STGraphicChart.White.getColor());
        
        m_clHalFreePinCheckBox = new JCheckBox("Set all free pins as analog (to optimize the power consumption)");
        m_clHalFreePinCheckBox.addFocusListener(this);
        m_clHalFreePinCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clHalPanel.add(m_clHalFreePinCheckBox);

        // Although attached to the free-pin check box, this listener pushes the new state straight
        // to CodeGenerator and to the settings on each click, rather than waiting for focus loss
        // and save.
        ActionListener radioButtonListener = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent actionEvent) {
            AbstractButton aButton = (AbstractButton) actionEvent.getSource();
            // The state is read from the button model after the click, so it is the new value.
            boolean selected = aButton.getModel().isSelected();
            CodeGenerator.setFreePinsAsAnalog(selected);
            m_clProjectSettings.setFreePinsAsAnalog(selected);
          }
        };

        m_clHalFreePinCheckBox.addActionListener(radioButtonListener);	
        
        m_clHalFullAssertCheckBox = new JCheckBox("Enable Full Assert");
        m_clHalFullAssertCheckBox.addFocusListener(this);
        m_clHalFullAssertCheckBox.setBackground(STGraphicChart.White.getColor());
        m_clHalPanel.add(m_clHalFullAssertCheckBox);
       
        add(m_clHalPanel);

        m_clTemplateSettingsPanel = new JPanel();
        m_clTemplateSettingsPanel.setLayout(null);
        m_clTemplateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Template Settings"));
        m_clTemplateSettingsPanel.setBackground(STGraphicChart.White.getColor());
		m_clTemplateSettingLabel = new JLabel("Select a template to generate customized code");
		m_clTemplateSettingsPanel.add(m_clTemplateSettingLabel);

    	m_clTemplateSettingsButton = new JButton("Settings...");
    	m_clTemplateSettingsButton.addFocusListener(this);
		m_clTemplateSettingsButton.setMargin(new Insets(4, 0, 4, 0));
    	m_clTemplateSettingsButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// execute runs doInBackground on a worker thread; done then runs on the Swing
				// event thread after doInBackground returns. The Integer result is not read.
				SwingWorker worker = new SwingWorker() {

					@Override
					protected Integer doInBackground() throws Exception {
						// Looks up the plugin registered as "AnalyticsPlugin" and asks it to run
						// the "openTemplateSettings" task before the dialog is built.
						PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
						analytics.getSpecificTask(0, "openTemplateSettings");
			    		// A new dialog is created on each click, owned by and centred on the main
			    		// frame, and stored in templateSettings so done can reach it.
			    		templateSettings = new TemplateSettingsDialog(MicroXplorer.getMainFrame(),m_clProjectSettings, projectChoiceTab); 
			    		templateSettings.setLocationRelativeTo(MicroXplorer.getMainFrame());
			    		templateSettings.setVisible(true);
						return 1;
					}
					@Override
				    protected void done() {
						// done only calls setVisible(true) again when the dialog exists and is
						// already visible; a hidden or missing dialog is left alone.
						if (templateSettings != null) {
							if (templateSettings.isVisible()) {
								templateSettings.setVisible(true);
							}
						}
				    }
				};
				worker.execute();
			}

			});

		m_clTemplateSettingsPanel.add(m_clTemplateSettingsButton);
       
        add(m_clTemplateSettingsPanel);
       
        // Sizes the tab to the ProjectChoiceTab dimensions at origin (0, 0), which also runs
        // setDefaultSize to place every control.
        resize(new Rectangle(projectChoiceTab.getDim().width, projectChoiceTab.getDim().height));

    }

    /**
     * Lets other code supply the dialog instance that the worker's done step inspects.
     */
    public void setTemplateSettingDialog( TemplateSettingsDialog templateSettingsDialog)
    {
    	templateSettings = templateSettingsDialog ;
    }
    public void setTemplateSettingPanel( TemplateSettingsPanel templatePanel)
    {
    	templateSettingsPanel = templatePanel ;
    }
    
    // Updates the library options depending on generation under root
	public void updateCodeGenChoiceTabVSCheckUnderRoot(boolean bCheckUnderRoot)
	{
		// When generating under root, Whole is disabled, and if it was selected, the selection
		// moves to Need through the button group. Otherwise Whole is enabled again and the
		// selection is left unchanged.
		if (bCheckUnderRoot)
		{
			m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
			if(m_clLibWholeRadioButton.isSelected() == true)
				m_clLibNeedRadioButton.setSelected(bCheckUnderRoot);
		}
		else
			m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
	}
	
	/**
	 * Pack references are only offered for MDK-GPDSC. When they are not offered, a selected pack
	 * button is replaced by Whole before it is disabled, so save never records the pack type from
	 * a disabled button.
	 */
	public void updateCodeGenChoiceTabVSToolchain(boolean isMDKGPDSC)
	{
		if(isMDKGPDSC)
		{
			m_clLibPackRadioButton.setEnabled(true);
			m_clLibPackRadioButton.setToolTipText("Needed library files are not copied to the project folder: Software Pack Library  files used as reference");
		}
		else
		{
			if(m_clLibPackRadioButton.isSelected() == true)
				m_clLibWholeRadioButton.setSelected(true);
			
			m_clLibPackRadioButton.setEnabled(false);
			m_clLibPackRadioButton.setToolTipText("Software Pack Library files can be used only with MDK-GPDSC format");
		}
	}

	/**
	 * These getters expose the live controls, so other classes can change the selection directly;
	 * the settings only see such changes at the next save.
	 */
	public ButtonGroup getM_clLibraryButtonGroup() {
		return m_clLibraryButtonGroup;
	}

	public JRadioButton getM_clLibPackRadioButton() {
		return m_clLibPackRadioButton;
	}

	public JRadioButton getM_clLibWholeRadioButton() {
		return m_clLibWholeRadioButton;
	}

	public JRadioButton getM_clLibNeedRadioButton() {
		return m_clLibNeedRadioButton;
	}

	public JRadioButton getM_clLibLinkRadioButton() {
		return m_clLibLinkRadioButton;
	}

	/**
	 * Focus gain needs no action; only focus loss triggers a save.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
	}

	@Override
	public void focusLost(FocusEvent e)
	{
        // The result of save is ignored here.
        save();

	}
}
