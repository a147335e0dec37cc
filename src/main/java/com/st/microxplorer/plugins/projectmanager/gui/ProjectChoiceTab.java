/*
 * Builds and drives the Project tab of the project settings: a Swing panel with hand-placed
 * widgets for the project name and location, the toolchain folder and IDE, linker heap and stack
 * sizes, MCU and firmware package, plus an extra settings panel used for one MCU line. The
 * constructor creates every widget through DefineWindowsFields. updateSettings copies a
 * ProjectSettings object into the widgets while externalUpdate keeps listeners from treating those
 * changes as user edits, then refreshes the toolchain, main location and firmware lists and calls
 * resize to place everything. save validates the fields, creates folders, asks about existing .ioc
 * files and missing firmware, and commits the remaining values to the settings only when every
 * check passes. Key, caret, item and focus listeners keep the toolchain folder derived from
 * location and name, recolor edited fields, and re-run save(false, false) when most fields lose
 * focus.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.log4j.Logger;

/**
 * Implements ActionListener for the Browse, Local Firmware, Migrate and latest-version commands,
 * and FocusListener so that focus changes on its fields reset isSaveOK and re-run save without the
 * code-generation checks.
 */
public class ProjectChoiceTab  extends JPanel implements GuiConstants, EngineConstants
															  ,ActionListener,FocusListener
{
  static final Logger log = Logger.getLogger(ProjectChoiceTab.class.getName());
  private static final long serialVersionUID = 7818769547040542667L;
  /**
   * Title used for the confirmation, warning and error dialogs raised by save, checkSwitchIDE and
   * the migrate action.
   */
  private static final String DialogBoxTitleCte = "Project Manager Settings";

  /**
   * Parent given to the constructor; its preferred size sizes this tab, it owns the warning shown
   * by the folder filter, the migrate action hides it, and the update*TextField methods cast it to
   * ProjectSettingsPanel.
   */
  private Component m_clParent;

  private JPanel m_clProjectSettingPanel;
  private JPanel m_clMcuSettingPanel;
  private JPanel m_clLinkerPanel;
  private JLabel m_clProjectNameLabel;
  private JLabel m_clProjectLocationLabel;
  private JLabel m_clProjectFolderLabel;
  private JLabel m_clMainLocationLabel;
  private JLabel m_clProjectToolChainLabel;
  private JLabel m_clMcuReferenceLabel;
  private JLabel m_clMcuFirmwareLabel;
  private JLabel m_clMcuCustomerFirmwareLabel;
  private JLabel m_clHeapLabel;
  private JLabel m_clStackLabel;

  private JTextField m_clProjectNameText;
  private JTextField m_clProjectLocationText;
  private JTextField m_clProjectFolderText;
  private JTextField m_clMcuReferenceText;
  private JTextField m_clMcuFirmwareText;
  private JTextField m_clMcuCustomerFirmwareText;
  private JTextField m_clHeapText;
  private JTextField m_clStackText;

  private JButton m_clProjectBrowseButton;
  private JButton m_clFirmwareMigrateButton;
  private JButton m_clFirmwareBrowserButton;
  
  private JCheckBox m_clProjectToolChainCheckBox;
  private JCheckBox m_clMcuFirmwareCheckBox;
  private JCheckBox m_clFWLocationCheckBox;
  private JCheckBox m_clUnderRootCheckBox;
  private JCheckBox m_clNoMainCheckBox;
  
  /**
   * Lists the firmware packages for the MCU; it replaces m_clMcuFirmwareText only when several
   * packages exist and no migration is offered.
   */
  private JComboBox<String>m_clMcuFirmwareComboBox;
  /**
   * Holds the "Basic" and "Advanced" labels; updateToolChainSelection fills it first and
   * updateMainLocation refills it afterwards.
   */
  private JComboBox<String>m_clMainLocationComboBox;
  /**
   * Built from toolchainItems, whose eight slots updateToolChainSelection replaces in place at the
   * same indexes.
   */
  private JComboBox m_clProjectToolChainComboBox;
  
  /**
   * Extra panel shown and sized only for MCUs whose name contains the prefix tested throughout
   * this file; save also reads its device tree location.
   */
  private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel; 

  private ProjectSettings m_clProjectSettings;
  /**
   * Updater plugin queried through numbered getSpecificTask calls; task 3 gives the repository
   * folder, and the other task numbers used here return values that each call site casts to
   * Boolean, Integer, String or List.
   */
  private PluginView m_clUpdater;
  /**
   * Last bounds given to resize; DefineWindowsFields starts it as a DimX by DimY rectangle at the
   * origin, and updateSettings passes it back to resize.
   */
  private Rectangle m_clParentBound;

  /**
   * Whether name, location and toolchain folder may be edited; true after construction, recomputed
   * by updateSettings, and it chooses the branch taken in save and resize.
   */
  private boolean m_bProjectNameEditable;
  /**
   * Set by updateFirmwareSelection from updater task 11; when true the firmware is shown as
   * read-only text next to the migrate button, and resize sizes that area from the migrate label.
   */
  private boolean m_bMigratePossible;

  /**
   * Platform file separator, used to join location, name and folder paths and to detect trailing
   * separators.
   */
  private String m_sSeparator;
  /**
   * Eight toolchain entries in fixed slot order; slot 5 is the one forced for the family tested in
   * this file, and the entries in slots 4 and 5 are the two that allow Generate Under Root.
   */
  private Object[] toolchainItems = new Object[8];
  /**
   * Records that the user last unchecked Generate Under Root; while false,
   * updateToolChainSelection re-checks it for the family tested there.
   */
  private boolean underRootUnchecked=false;
 
  /**
   * Tab size computed once in DefineWindowsFields from the parent's preferred size and returned by
   * getDim.
   */
  private int DimX;
  private int DimY;

  private PluginView m_clFileManagerPlugin;
  
  /**
   * True while updateSettings writes widgets itself, so the main location and toolchain item
   * listeners skip their user-change reactions; updateSettings resets it at its end.
   */
  private boolean externalUpdate=false;
  /**
   * Cleared whenever a field using this tab as focus listener gains focus, and returned by
   * getIsSaveOK.
   */
  private boolean isSaveOK=false;
  /**
   * Set once the toolchain folder's focus listener and the firmware combo's item listener are
   * added, so repeated updates add each of them once.
   */
  private boolean m_bFolderFocusListenerAdded=false;
  private boolean m_bFirmwareItemListenerAdded=false;

  /**
   * Builds no widgets, so most methods of this class need the three-argument constructor instead.
   */
  public ProjectChoiceTab()
  {
    super();
  }
  STScrollPane mainPanelScroll;
  private ProjectSettingsPanel projectSettingsPanel;
  /**
   * clParent is a ProjectSettingsPanel or a ProjectSettingsDialog.
   * DefineWindowsFields also needs MxSystem.getMxMcu() to be non-null.
   */
  public ProjectChoiceTab(Component clParent, ProjectSettings clProjectSettings, PluginView clUpdater)
  {
	super();
    m_clParent = clParent;
    m_clProjectSettings = clProjectSettings;
    m_clUpdater = clUpdater;
    m_clParentBound = null;
    m_bProjectNameEditable = true;
    m_bMigratePossible = false;
    m_sSeparator = System.getProperty("file.separator");
    // The name and location fields are created here, before DefineWindowsFields, which only
    // configures them and adds them to the panel.
    m_clProjectNameText = new JTextField();
    m_clProjectLocationText = new JTextField();
    // Only a ProjectSettingsPanel parent is kept here; a dialog parent is reached through
    // m_clParent in getParentCodeGenChoiceDisplay.
    projectSettingsPanel= m_clParent instanceof ProjectSettingsPanel ? (ProjectSettingsPanel)m_clParent : null;
   
    // Reads the current MCU from MxSystem and the parent's preferred size while building the
    // widgets, so both must already be available here.
    DefineWindowsFields();

  }
    
  /** The Code Generator tab of the parent, a ProjectSettingsPanel or a ProjectSettingsDialog. */
  private CodeGenChoiceTab getParentCodeGenChoiceDisplay()
  {
    // The dialog type is tested first because projectSettingsPanel is null for a dialog parent.
    if (m_clParent instanceof ProjectSettingsDialog)
      return ((ProjectSettingsDialog)m_clParent).getCodeGenChoiceDisplay();
    return projectSettingsPanel == null ? null : projectSettingsPanel.getCodeGenChoiceDisplay();
  }

  /**
   * Asks for confirmation when the chosen toolchain differs from the one the project was last
   * generated for. True to go on.
   */
  public boolean checkSwitchIDE()
  {
    String sPrevious = m_clProjectSettings.getPreviousToolchain();
    Object clSelected = m_clProjectToolChainComboBox.getSelectedItem();
    // An empty previous toolchain, no selection, or the same name as before returns true without a
    // dialog; only a NO answer returns false.
    if (sPrevious.isEmpty() || clSelected == null || sPrevious.equals(clSelected.toString()))
      return true;
    String sWarningMessage = "The project was generated for " + sPrevious + ".\n" +
        "Generating it for " + clSelected + " creates another toolchain project.\n\nDo you want to continue ?";
    return JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
  }

  public String getProjectName()
  {
    // Trimmed, so spaces typed around the name do not reach callers.
    return m_clProjectNameText.getText().trim();
  }

  
  
  // Project name enabled or not 
  public boolean getProjectNameEnabel()
  {
	    // Reports the editability that updateSettings sets from m_bProjectNameEditable; before the
	    // field exists it reports true.
	    if(m_clProjectNameText!=null)
	    return m_clProjectNameText.isEditable();
		return true;
  }
  
  
  public String getProjectLocation()
  {
    return m_clProjectLocationText.getText();
  }

  public ProjectSettings getProjectSettings()
  {
    return m_clProjectSettings;
  }
  
  public Boolean getIsSaveOK()
  {
	  return isSaveOK;
  }
  
   
  public void propertyChange(PropertyChangeEvent clEvent)
  {
	  // Reacts only to events from MxSystem carrying the property name tested here, and then only
	  // re-lays out and repaints.
	  if(clEvent.getSource() instanceof MxSystem){
		if(clEvent.getPropertyName().equals("RefrechProjectChoiceTab"))
		{
			this.validate();
			this.repaint();
		}
			
	}
  }
	
  public void setExternalUpdate(boolean externalUpdate) {
		this.externalUpdate = externalUpdate;
	}
	

  /**
   * Copies the "Name" and "Path" entries into the name and location fields, skipping missing keys
   * and a null map; the toolchain folder and the settings object are left as they are, and the
   * result is always true.
   */
  public boolean setProjectNameAndPath(Map<String, String> projectInfo)
	{
		if (projectInfo != null)
		{
			if (projectInfo.get("Name") != null) {
				m_clProjectNameText.setText(projectInfo.get("Name"));
			}
			if (projectInfo.get("Path") != null) {
				m_clProjectLocationText.setText(projectInfo.get("Path"));
			}	
		}
		return true;
	}
     
  /**
   * With updateAll, copies every project setting into the widgets and rebuilds the toolchain, main
   * location and firmware lists; without it, only the toolchain and main location lists are
   * refreshed. Both paths end with resize so the layout follows the new editable state.
   */
  public void updateSettings(boolean bSaveAs, boolean updateAll)
  {
    // Keeps the item listeners that treat selections as user edits quiet while this method fills
    // the combos; cleared at the end.
    externalUpdate=true;
	  if (updateAll)
	  {
		  if(!m_clProjectSettings.isFirstSave())
		  {
		    // Non-short-circuit OR: the name stays editable on a Save As or while the project has
		    // not been saved; on a first save the name is locked but the main location combo is
		    // unlocked.
		    m_bProjectNameEditable = bSaveAs | !m_clProjectSettings.isM_bSaveProjectDone();
	      }
		  else 
		  {
		    m_bProjectNameEditable = false;
		    
      	    this.m_clMainLocationComboBox.setEnabled(true);
	        this.m_clMainLocationLabel.setEnabled(true);

		  }
		  
	    m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
	    m_clNoMainCheckBox.setSelected(m_clProjectSettings.isNoMain());
	    
	    String prjname=m_clProjectSettings.getProjectName();
	    String sProjectName;
	    // A placeholder "Untitled" name or an empty one is shown as an empty field and turns
	    // editing back on, overriding the flag set above.
	    if (prjname.equals("Untitled") || prjname.isEmpty())
		  {
		    // No saved project name: leave the field empty and editable
		    sProjectName = "";
		    m_bProjectNameEditable = true;
        	m_clMainLocationComboBox.setEnabled(true);
        	m_clMainLocationLabel.setEnabled(true);

		  }
	    else
		  {
		    sProjectName = m_clProjectSettings.getProjectName().trim();
		  }
	    m_clProjectNameText.setText(sProjectName);
	    m_clProjectNameText.setEditable(m_bProjectNameEditable);
	    m_clProjectLocationText.setEditable(m_bProjectNameEditable);
	    
	    String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
	    String sProjectPath = m_clProjectSettings.getProjectPath();
        String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
        m_clProjectFolderText.getText();
        String sHeap = m_clProjectSettings.getHeapSize();
	    String sStack = m_clProjectSettings.getStackSize();
	    
	    
	    // With no stored path, or while the name is editable, the path is rebuilt from location
	    // and name: location "/work" and name "demo" give "/work/demo", and "/work/" gives the
	    // same without a doubled separator.
	    if (sProjectPath.isEmpty() || m_bProjectNameEditable) 
	    {
		    if (m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator))
		    {
		      sProjectPath = m_clProjectSettings.getProjectLocation() + sProjectName;
		    }
		    else
		    {
		      sProjectPath = m_clProjectSettings.getProjectLocation() + m_sSeparator + sProjectName;
		    }
	    }
	    // Update the project location text field
	    m_clProjectLocationText.setText(sProjectLocation);
	    // Only MCUs whose name contains the prefix tested here update the extra panel, which
	    // receives the settings and the shown name.
	    if(MxSystem.getMxMcu().getName().contains("STM32MP"))
	      openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings,sProjectName); 

	    // A saved toolchain location is kept only if it contains the project path as a substring;
	    // otherwise the folder field shows the project path. With path "/work/demo",
	    // "/work/demo/ide" is kept and "/other" is replaced.
	    if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath)) 
	    	m_clProjectFolderText.setText(sToolChainLocation);
	    else
	    	m_clProjectFolderText.setText(sProjectPath);
	    
	    
	    m_clProjectFolderText.setEditable(m_bProjectNameEditable);
	    m_clHeapText.setText(sHeap);
	    m_clStackText.setText(sStack);

	    // Keep the project folder prefix of the toolchain location from being edited
	    if (!m_bFolderFocusListenerAdded) {
	    m_bFolderFocusListenerAdded = true;
	    // The filter exists only while the field has focus; removing it on focus loss lets setText
	    // calls made elsewhere rewrite the whole field.
	    m_clProjectFolderText.addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent arg0) {
				
				((AbstractDocument)m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter(){
					@Override	
				    public void insertString(FilterBypass fb, int offset, String string,
				            AttributeSet attr) throws BadLocationException
				    {
				
				        // This prefix joins location and name with no separator between them, so
				        // it matches the field only when the location ends with one. With "/work/"
				        // and "demo" it is "/work/demo/", 11 characters; typing at offset 3 is
				        // dropped and the caret moves to 11.
				        String projectFolder = m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
				        if (offset < projectFolder.length())
				        {
				        	m_clProjectFolderText.setCaretPosition(projectFolder.length());
				            return;
				        }
				        super.insertString(fb, offset, string, attr);
				    }

				    @Override
				    public void replace(FilterBypass fb, int offset, int length, String text,
				            AttributeSet attrs) throws BadLocationException
				    {
				    	// Unlike insertString, a separator is inserted between location and name
				    	// when the location lacks one: "/work" and "demo" give "/work/demo/".
				    	String projectFolder;
				    	if(m_clProjectLocationText.getText().endsWith(m_sSeparator))
				    	{
				    		projectFolder =  m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
				    	}else 
				    	{ 
				    		projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;

				    	}
				        
				        // With no project name the edit is refused and a warning is shown, so the
				        // folder cannot be typed before a name exists.
				        if (m_clProjectNameText.getText().isEmpty())
				        {
				        	JOptionPane.showMessageDialog(m_clParent, "Please enter Project Name before !", "Warning", JOptionPane.WARNING_MESSAGE);
				        }
				        else
				        {
					        // prevent the old Project folder from being modified
					        if (offset < projectFolder.length())
					        {
					        	m_clProjectFolderText.setCaretPosition(projectFolder.length());
					            // The edit is moved to the end of the prefix and keeps only the part
					            // of its range past the prefix. For example, with a 12-character
					            // prefix, offset 5 and length 10 become offset 12 and length 3, and
					            // a range wholly inside the prefix becomes length 0.
					            length = Math.max(0, length + offset - projectFolder.length());
					            offset = projectFolder.length();
					
					        }
					        super.replace(fb, offset, length, text, attrs);
				        }
				    }

					@Override
					public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
						
				    	String projectFolder;
				    	if(m_clProjectLocationText.getText().endsWith(m_sSeparator))
				    	{
				    		projectFolder =  m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
				    	}else 
				    	{ 
				    		projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;

				    	}
				        
				    	// A removal reaching into the prefix is cut to the part after it: with an
				    	// 11-character prefix, offset 8 and length 5 become offset 11 and length
				    	// 2, and a range ending inside the prefix becomes length 0 and removes
				    	// nothing.
				    	if (offset < projectFolder.length())
					        {
					 
							  // Both branches move the caret to the end of the current text before
							  // the range is trimmed.
							  if (!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText()) ) {
								m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
							
							}else {
								m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
							}
					   length  = Math.max(0, length+offset - projectFolder.length());
					   offset = projectFolder.length();
					        }
					        if (length > 0)
					        {
					            super.remove(fb, offset, length);
					        }
					}

				});
			}

			// With the filter removed, updateSettings, the key listeners and the under-root
			// listener can replace the prefix as well.
			@Override
			public void focusLost(FocusEvent arg0) {
				((AbstractDocument)m_clProjectFolderText.getDocument()).setDocumentFilter(null);

			}
			
		});
	    }

	    // An empty device id falls back to the current MCU name when an MCU is loaded.
	    String sMcuReference = m_clProjectSettings.getDeviceId();
		  if (sMcuReference.isEmpty() && MxSystem.getMxMcu() != null)
		  {
		    sMcuReference = MxSystem.getMxMcu().getName();
		  }
	        
	    m_clMcuReferenceText.setText(sMcuReference);

	    boolean bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
	    // A change of state here fires the checkbox's item listeners, which enable or disable the
	    // custom firmware widgets and, on selection, rerun updateFirmwareSelection.
	    m_clFWLocationCheckBox.setSelected(bFWDefaultPath);

	    // Update the toolchain list && main location list
	    this.updateToolChainSelection(sMcuReference);
	    // Order matters: updateMainLocation clears and refills the main location combo after
	    // updateToolChainSelection did, so its list is the one that remains.
	    this.updateMainLocation();
	    // Update the firmware list
	    this.updateFirmwareSelection();

  }
  else
  {
	  	// Do the same but only for the toolchain / IDE section
	    String sMcuReference = m_clProjectSettings.getDeviceId();
		  if(sMcuReference.isEmpty() && MxSystem.getMxMcu()!=null) sMcuReference = MxSystem.getMxMcu().getName();
	    
		  // Without updateAll, name, paths, heap, stack and firmware widgets keep their values.
		  updateToolChainSelection(sMcuReference);
		  updateMainLocation();

		  	    
	  }
	  // Passing the stored bounds back keeps the outer size and only recomputes the inner layout,
	  // which depends on the flags just updated.
	  this.resize(m_clParentBound);
	  
	  externalUpdate=false;
  }

  /**
   * Validates the tab and, if all checks pass, writes it into the settings. fileExisting enables
   * the search for other .ioc files in the project folder; codeGen adds the checks needed before
   * generation: non-empty name, device tree location and firmware availability. A failing check
   * stores an error shown at the end; a NO answer in a dialog fails without one.
   */
  public boolean save(boolean fileExisting,boolean codeGen)
  {
	  
    
    String sErrorMessage = "";
    String sProjectName = "";
    String sFolderLocation = "";
    String sProjectFileName = "";
    String sProjectFolderName = "";
    String sToolChainLocation = "";
    String sDeviceTreeLocation = "";
    String sHeap = "";
    String sStack = "";
    boolean bSaveOk = true;
    // Only an editable project goes through name, location and folder checks; a locked one reuses
    // the saved name and path and takes the folder text as it is.
    if(m_bProjectNameEditable)
	  {
	    // Retrieve the project name
      
	    if(bSaveOk) {
	    	// The toolchain folder is checked first; on failure its text is reset to location +
	    	// separator + name and the later checks of this branch are skipped.
	    	if(! isValidFolderName(m_clProjectFolderText.getText()))	{
	    		String message="ERROR: Toolchain folder location name can't contain any of the following characters: \n \\/:*\"<>|";
	    		sErrorMessage =message;
		        bSaveOk = false;
		        m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_sSeparator+ m_clProjectNameText.getText().trim());
	    	}
	    	else {
	    		sProjectName = m_clProjectNameText.getText().trim();
	      
	    		if (sProjectName.isEmpty())
	    		{
	    			// An empty name blocks only code generation; a plain save goes on with an
	    			// empty name and no .ioc file name.
	    			if(codeGen==true) {
	    		  	  String sWarningMessage = "The Project Name cannot be empty. Please indicate Project Name.";
	    		  	  sErrorMessage = sWarningMessage;

	    		  	  bSaveOk = false;
	    		  	}
	    		}
	    		else 
	    		{
		    	  // isValidFileName rejects / : " * ? < > | and the backslash, so "my:proj" fails
		    	  // while "my_proj" becomes "my_proj.ioc".
		    	  bSaveOk = isValidFileName(sProjectName);
		    	  if (!bSaveOk)
			      {
			        sErrorMessage = "The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.";
			      }
			    else
			      {
			        sProjectFileName = sProjectName + ".ioc";
			      }
	    		}
	    	}
	    }
	    
	    
	    if(bSaveOk) { 
	      // Retrieve the location Folder
	      sFolderLocation = m_clProjectLocationText.getText().trim();
	      // A trailing separator is ensured before joining: location "/work" and name "demo" give
	      // project folder "/work/demo".
	      if (!sFolderLocation.endsWith(m_sSeparator)) sFolderLocation = sFolderLocation + m_sSeparator;
	      sProjectFolderName = sFolderLocation + m_clProjectNameText.getText().trim();
	      if (m_clProjectLocationText.getText().trim().isEmpty())
	      {
	        String sWarningMessage = "The Project Location cannot be empty. Please indicate Project Location Folder.";
	        sErrorMessage = sWarningMessage;
	        bSaveOk = false;
	      } else {
	        // isValidFolderName rejects only " * ? < > |, so drive colons and separators are
	        // accepted in a location.
	        bSaveOk = isValidFolderName(sFolderLocation);
	        if(!bSaveOk)
	        {
	          sErrorMessage = "The Project Location cannot be have theses characters (:\"*?<>|). Please change Project Location Name.";
	        }
	        // The reported drive is the first two characters of the location, such as "Q:" from
	        // "Q:\work\"; bSaveOk is then set from the same isWrongPath check repeated.
	        if (m_clProjectSettings.isWrongPath(sFolderLocation)) {
				log.info("Path does't exist");
				String drive=sFolderLocation.substring(0, 2);
				String sWarningMessage = "The Project Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				sErrorMessage = sWarningMessage;
				bSaveOk = !m_clProjectSettings.isWrongPath(sFolderLocation);
			}

	      }
	    }
	    
	    // The location preference is written before the folder checks, so it stays even if a later
	    // check fails.
	    if(bSaveOk)
	    { 
	      // Save location path in preferences
	      ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", sFolderLocation);
	      File clFile = new File(sProjectFolderName);
	      // A missing project folder is created with its parents before anything else; an existing
	      // path must be a directory.
	      if (clFile.exists() == false)
	      {
	        clFile.mkdirs();
	      }
	      else
	      {
	        if (clFile.isDirectory() == false)
	        {
	          String sWarningMessage = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
	          sErrorMessage = sWarningMessage;
	          bSaveOk = false;
	        }
	        else if(fileExisting)
	        {
	          // Only names ending in ".ioc" are counted: none lets the save go on, exactly one
	          // with the same name as sProjectFileName asks to overwrite, and one with another
	          // name or two or more fail, since a folder holds one project.
	          File[] clFileList = clFile.listFiles(filterSearchProjectFile);
	          if(clFileList.length!=0)
	          {
	            switch (clFileList.length)
	            {
	            case 1:
	              String sName =clFileList[0].getName();
	              if (sProjectFileName.equals(sName) == true)
	              {
	                // Same name no new file to generate.
	                // Check if RO or not
	            	File projectFile = new File(sProjectFolderName+"/"+sName);
	        		// A read-only existing file fails before the overwrite question, and the break
	        		// leaves the switch with that error stored.
	        		if (projectFile.exists() && !projectFile.canWrite())
	        		{
	        			bSaveOk = false;
	        		  	String sWarningMessage = "The Project file cannot be written (Read Only)";
	        		  	sErrorMessage = sWarningMessage;
	        		  	break;
	        		}
	                // Ask if overwritten Project File or not
	                String sWarningMessage = "This Project File (" + sProjectFileName + ") already exist in chosen folder.\n" +
	                    "Overwrite this file by this new Project ?";
	                int iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	                // NO fails without an error message; YES records the overwrite in the
	                // settings, and that flag stays even if a later check fails.
	                if (iRet == JOptionPane.NO_OPTION)
	                {
	                  bSaveOk = false;
	                }
	                else {
	                  // set the flag to remember that we ask overwrite Project.ioc to True
	                  m_clProjectSettings.setOverrideProject(true);              
	                }
	              }
	              else
	              {
	                // Another project file already in the folder => no save
	                sErrorMessage = "A Project File (" + sName + ") already exist in chosen folder.\n" +
	                    "Two Projects (.ioc) cannot be created in the same folder.";
	                bSaveOk = false;
	              }
	              break;
	            default:
	              sErrorMessage = "Anothers Project Files already exist in chosen folder.\n" +
	                  "Two Projects (.ioc) cannot be created in the same folder.";
	              bSaveOk = false;
	              break;
	            }
	          }          
	        }
	      }
	    }

	    if(bSaveOk)
	    {
	      // Store ToolChain Location in project settings
	      sToolChainLocation = m_clProjectFolderText.getText().trim();
	      // One trailing separator is stripped before storing: "/work/demo/" becomes "/work/demo".
	      if(sToolChainLocation.endsWith(m_sSeparator))
	      {
	  		// Remove the trailing separator
	  		sToolChainLocation = sToolChainLocation.substring(0, sToolChainLocation.lastIndexOf(m_sSeparator));	    	  
	      }
	      ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ToolChainLocation", sToolChainLocation);	    
	    }
	  }
	  else
	  {
	    // A locked project reuses the saved name and path and takes the folder text untrimmed.
	    sProjectName = m_clProjectSettings.getProjectName();
	    sProjectFolderName = m_clProjectSettings.getProjectPath();
	    sToolChainLocation = m_clProjectFolderText.getText();
	  }
	  // Device tree checks run only for MCUs whose name contains the prefix tested here; an empty
	  // location blocks only code generation, an existing non-directory fails, and a missing
	  // folder is created.
	  if(bSaveOk && MxSystem.getMxMcu().getName().contains("STM32MP")) {
		  sDeviceTreeLocation=openSTLinuxSettingsPanel.getDeviceTreeLocationText().trim();
	      if (sDeviceTreeLocation.isEmpty())
	      {
	    	  if(codeGen==true) {
	        String sWarningMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
	        sErrorMessage = sWarningMessage;
	        bSaveOk = false;
	    	  }
	      }else if(! isValidFolderName(sDeviceTreeLocation))	{
	    		String message="ERROR: DeviceTree folder location name can't contain any of the following characters: \n \\/:*\"<>|";
	    		sErrorMessage =message;
		        bSaveOk = false;
	    	}
	      else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				log.info("Path does't exist");
				String drive=sDeviceTreeLocation.substring(0, 2);
				String sWarningMessage = "The DeviceTree Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				sErrorMessage = sWarningMessage;
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
			}
			else
			{
				
				File clFile = new File(sDeviceTreeLocation);
				if (clFile.exists() == false)
				{
					clFile.mkdirs();
				}
				else
				{
					if (clFile.isDirectory() == false)
					{
						String sWarningMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						sErrorMessage = sWarningMessage;
						bSaveOk = false;
					}
				}
			}
	  }
	  if (bSaveOk)
	  {
	    // Heap and stack must be hexadecimal with a 0x or 0X prefix: "0x200" passes, "512" and
	    // "0x" fail. Both are tested, so when both fail the stack message is shown; the settings
	    // receive them only when both pass.
	    sHeap = m_clHeapText.getText().trim();
	    sStack = m_clStackText.getText().trim();
        String regex = "0[xX][0-9a-fA-F]+";
	    

	    if(!sHeap.matches(regex)) {
	      sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Heap Size";
		  bSaveOk = false;	  
	    }	    
	    
	    if (!sStack.matches(regex)) {
	      sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Stack Size";
		  bSaveOk = false;
	    }
	    
	    if (bSaveOk) {
	      m_clProjectSettings.setHeapSize(sHeap);
	      m_clProjectSettings.setStackSize(sStack);
	    }
	    
	  }
	  
	  
	  // Firmware checks run only before code generation; the package name comes from whichever of
	  // the text field or the combo is visible.
	  if(bSaveOk && codeGen == true)
	  {
	    // Check what use to save the FW Package name (Text box of Combo Box)
	    String sFwName;
	    if (m_clMcuFirmwareText.isVisible())
	    {
	      sFwName = m_clMcuFirmwareText.getText();
	    }
	    else
	    {
	      sFwName = (String)m_clMcuFirmwareComboBox.getSelectedItem();
	    }

	    /* Check if FW is available */
	    if(m_clFWLocationCheckBox.isSelected())
	    {
	    // The placeholder text "No Firmware Available" goes to the else branch below, which fails
	    // after offering to refresh the list.
	    if (!sFwName.equals("No Firmware Available"))
	    {
	      // When updater task 8 reports a connection and task 4 returns 0 for the package, the
	      // user may download it now, through loadFirmware or updater task 5 depending on
	      // DbFinder. A NO answer, a nonzero task 4 result or no connection leaves bSaveOk as it
	      // was.
	      boolean bConnected = (Boolean)m_clUpdater.getSpecificTask(8, null);
	      if(bConnected){
		      int fDownloaded = (Integer)m_clUpdater.getSpecificTask(4, sFwName);
	
		      if(fDownloaded==0 && m_clFWLocationCheckBox.isSelected()){
		        String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n" +
		                                 "Do you want to download this now ?\n\n";
		        fDownloaded = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		        if(fDownloaded == JOptionPane.YES_OPTION)
		        {
		          if(DbFinder.mcuPatchFirmware(sFwName)) {
		            bSaveOk = loadFirmware(sFwName);
		          } else {
		            bSaveOk = (Boolean)m_clUpdater.getSpecificTask(5, sFwName);
		          }
		        }
		      }
	      }
	    }
	    else
	    {
	      
	        // Warn the user to install the Firmware Package
	        JOptionPane.showMessageDialog(this, "No Firmware Package is selected on Project Setting.\n" +
	                                        "Please use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.",
	                                        DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE  );
	        // A true answer from updater task 6 refreshes the firmware list, but the save still
	        // fails so the user can pick a package.
	        boolean bRet = (Boolean)m_clUpdater.getSpecificTask(6, null);
	        if (bRet){
	          this.updateFirmwareSelection();
	        }
	      
	      bSaveOk = false;
	    }
	    }
	    else
	    {
	    	// With a custom firmware location, isAvailablleFW checks the path in the custom field;
	    	// if the expected driver folders are missing, YES continues and NO fails.
	    	if(isAvailablleFW(m_clMcuCustomerFirmwareText.getText())) bSaveOk=true;
	    	else {
				 String sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available"
				 	+ "\n \t -Yes: Continue to just generate the Source and header files"
				 	+ "\n \t - No: Select another Firmware ?";
				 int iRet =JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte,JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				 if(iRet==JOptionPane.YES_OPTION) bSaveOk=true;
				 else bSaveOk=false;
	    	}
	    }
	  }

	  if(bSaveOk)
	  {
	    // Reached only when every check passed, so the name and path written here come only from a
	    // fully validated call.
	    m_clProjectSettings.setProjectName(sProjectName);
	    m_clProjectSettings.setProjectPath(sProjectFolderName);
	       
	    // With Generate Under Root checked, the toolchain location is the project folder itself;
	    // otherwise it is the folder field as typed, untrimmed.
	    if(!m_clUnderRootCheckBox.isSelected())
	    m_clProjectSettings.setToolChainLocation(m_clProjectFolderText.getText());
	    else
	    	m_clProjectSettings.setToolChainLocation(sProjectFolderName);
	    m_clProjectSettings.setComputerToolchain(m_clProjectToolChainCheckBox.isSelected());
	    m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
	    m_clProjectSettings.setNoMain(m_clNoMainCheckBox.isSelected());


	    
	    m_clProjectSettings.setDefaultFWLocation(m_clFWLocationCheckBox.isSelected());
	    m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());
	    m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
	    m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
	    
	    m_clProjectSettings.setDeviceId(m_clMcuReferenceText.getText());
	    // When the text field is visible, its package is stored with the latest-firmware flag set;
	    // with the combo, the latest-version checkbox decides that flag.
	    if (m_clMcuFirmwareText.isVisible())
	    {
	      m_clProjectSettings.setFirmwarePackage(m_clMcuFirmwareText.getText());
	      m_clProjectSettings.setLastFirmware(true);
	    }
	    else
	    {
	      m_clProjectSettings.setFirmwarePackage((String)m_clMcuFirmwareComboBox.getSelectedItem());
	      m_clProjectSettings.setLastFirmware(m_clMcuFirmwareCheckBox.isSelected());
	    }
	    m_clProjectSettings.setM_sCustomerFirmwarePackage(m_clMcuCustomerFirmwareText.getText());
	    
	    if(MxSystem.getMxMcu().getName().contains("STM32MP"))
	    	m_clProjectSettings.setDeviceTreeLocation(sDeviceTreeLocation);

	  }
	  else
	  {    
	    // A failure with an empty message, such as a NO answer, shows no dialog here.
	    if (!sErrorMessage.isEmpty())
	    {
	    	JOptionPane.showMessageDialog(this, sErrorMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
	    }
	  }
	    
	  return bSaveOk;
	  
	  }
  
  /**
   * Places every widget by hand, since this tab and its panels use a null layout: iY moves down
   * panel by panel and iY2 within each panel. A null argument keeps the previous bounds.
   */
  public void resize(Rectangle clParentBound)
  {
    int iFieldHeigth = Field_HeightCte;
    if (clParentBound != null)
    {
      m_clParentBound = clParentBound;
      this.setPreferredSize(new Dimension(m_clParentBound.width,m_clParentBound.height));
      this.setBounds(m_clParentBound);
    }
    Font clFont = getFont();
    FontRenderContext clRenderContext = m_clProjectLocationText.getFontMetrics(clFont).getFontRenderContext();
    // Field height follows the font height on non-Windows systems
    if (System.getProperty("os.name").toLowerCase().contains("win") == false)
    {
      // A sample string with ascenders and descenders sets the field height plus 10 pixels, used
      // only when larger than the default: a 17-pixel string gives 27, used if that exceeds
      // Field_HeightCte.
      int iHight = (int)clFont.getStringBounds("EZpqy", clRenderContext).getBounds().getHeight() + 10;
      if (iHight > Field_HeightCte)
      {
        iFieldHeigth = iHight;
      }
    }



    int iY = Border_VMarginCte;
    // The inner width leaves a margin on each side and 4 more pixels; iWidth2 then removes two
    // further margins for widgets inside a titled panel.
    int iWidth = this.getWidth() - (2 * Border_HMarginCte) - 4;
    int iX2;
    int iY2;
    int iWidth2;
    int iWidth3;
    int iX3;
    int iY3;
    int iFieldWidth;
    // --------------------------------------------------------
    // Project setting area
    // --------------------------------------------------------
    iY2 = 2 * Border_VMarginCte;
    iWidth2 = iWidth - 2 *Border_HMarginCte;
    m_clProjectNameLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
    iY2 += Field_HeightCte;
    m_clProjectNameText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
    iY2 += iFieldHeigth + Border_VMarginCte;
    // An editable project shows the Browse button and narrows the location field by its width; a
    // locked one hides the button and, after the first save, disables the main location label and
    // combo.
    if (m_bProjectNameEditable == true)
    {
      iWidth3 = iWidth2 - Button_WidthCte;
      m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth3, Field_HeightCte);
      m_clProjectLocationLabel.setVisible(true);
      iY2 += Field_HeightCte;
      m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth3, iFieldHeigth);
      m_clProjectLocationText.setVisible(true);
      iX2 = Border_HMarginCte + iWidth3;
      // Buttons are centred on their text field: with a 26-pixel button and a 20-pixel field the
      // button starts 3 pixels above the field.
      iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
      m_clProjectBrowseButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);
      m_clProjectBrowseButton.setVisible(true);
      
      
      iY2 += Field_HeightCte + 10;
      iWidth3 = iWidth2 - Button_WidthCte;
      m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth3, Field_HeightCte);
      m_clMainLocationLabel.setVisible(true);
      m_clMainLocationLabel.setEnabled(true);

      iY2 += Field_HeightCte;
      iX2 = Border_HMarginCte + iWidth3;
      iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
      
      
      m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2, iWidth2/2-10, Button_HeightCte);
      m_clMainLocationComboBox.setVisible(true);
      m_clMainLocationComboBox.setEnabled(true);
      

      // The no-main checkbox sits right of the half-width main location combo.
      iX3=6 * Border_HMarginCte + iWidth3/2 ;
      m_clNoMainCheckBox.setBounds(iX3, iY2, iWidth3 / 2, Combo_HeightCte);
      m_clNoMainCheckBox.setVisible(true);
      
      iY2 += Field_HeightCte;
    }
    else
    {
      m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
      m_clProjectLocationLabel.setVisible(true);
      
      iY2 += Field_HeightCte;
      m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
      m_clProjectLocationText.setVisible(true);
      m_clProjectBrowseButton.setVisible(false);

      iY2 += Field_HeightCte + 10;
      iWidth3 = iWidth2-Button_WidthCte;
      m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth3, Field_HeightCte);
      m_clMainLocationLabel.setVisible(true);
      if(m_clProjectSettings.isFirstSave()==false) {
    	  m_clMainLocationLabel.setEnabled(false);

      }

      
	  iY2 += Field_HeightCte;

      
      m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2,  iWidth2/2-10, Button_HeightCte);
      
      m_clMainLocationComboBox.setVisible(true);
      if(m_clProjectSettings.isFirstSave()==false) {
      m_clMainLocationComboBox.setEnabled(false);
      }
      
      iX3=6 * Border_HMarginCte + iWidth3/2 ;
      m_clNoMainCheckBox.setBounds(iX3, iY2, iWidth3 / 2, Combo_HeightCte);
      m_clNoMainCheckBox.setVisible(true);
      
      iY2 += Field_HeightCte;

    }

    // Update New space between projectLocation Browse and MainLocation
    iY2+=Field_HeightCte;
    
    m_clProjectFolderLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
    iY2 += Field_HeightCte;
    m_clProjectFolderText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
    iY2 += iFieldHeigth + Border_VMarginCte;
    m_clProjectToolChainLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
  
   
    
    // The width is taken from the text of the migrate button or the latest-version checkbox,
    // whichever the firmware area shows; it is reused below to place the migrate button.
    if (m_bMigratePossible)
    {
	  iFieldWidth = (int)clFont.getStringBounds("Migrate to the latest supported Firmware version", clRenderContext).getWidth()+ Button_AddWidthCte;
    }
    else
    {
	  iFieldWidth = (int)clFont.getStringBounds("Use latest available version", clRenderContext).getWidth() + CheckBox_AddWidthCte;
    }
    iX2 = Border_HMarginCte + iWidth2 - iFieldWidth;
    iY2 += Field_HeightCte;
    m_clProjectToolChainCheckBox.setBounds(iX2, iY2, iFieldWidth, CheckBox_HeightCte);
    // This checkbox is placed but kept hidden; the toolchain combo and Generate Under Root share
    // its row at half width each.
    m_clProjectToolChainCheckBox.setVisible(false);
    
   
    iWidth3=iWidth2/2-Border_HMarginCte;
    m_clProjectToolChainComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);
    
   
    iX3=Border_HMarginCte*2+iWidth3 ;
    m_clUnderRootCheckBox.setBounds(iX3, iY2, iWidth3, Combo_HeightCte);
    m_clUnderRootCheckBox.setVisible(true);
    
    // The project panel is as tall as its last row plus a margin; the linker panel below gets a
    // third of that height.
    int iHight = iY2 + Combo_HeightCte + Border_VMarginCte;
    m_clProjectSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);
    iY += iHight + (Border_VMarginCte * 2);
    
    
    int iHight2 = iHight/3;
    int iWidth4 = iWidth2/4;
    iY2 = 2 * Border_VMarginCte;
    // Linker setting area
    m_clHeapLabel.setBounds(Border_HMarginCte, iY2, iWidth4+20, Field_HeightCte);
    iX2 = iWidth4 + Field_SeparatorCte;
    m_clHeapText.setBounds(iX2+20, iY2, iWidth4/2, Field_HeightCte);
    iY2 += Field_HeightCte + Field_SeparatorCte;
    m_clStackLabel.setBounds(Border_HMarginCte, iY2, iWidth4+20, Field_HeightCte);
    m_clStackText.setBounds(iX2+20, iY2, iWidth4/2, Field_HeightCte);
    m_clLinkerPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight2);
    iY += iHight2 + (Border_VMarginCte * 2);
 
    
    // --------------------------------------------------------
    // Mcu setting area
    // --------------------------------------------------------
    iX2 = Border_HMarginCte + iWidth2 - (iFieldWidth + 40);
    iY2 = 2 * Border_VMarginCte;
    // With a migrate button, the firmware text ends a separator left of the button, placed at the
    // right edge 40 pixels wider than its label; otherwise the text field spans the full width
    // while the combo takes half, leaving room for the latest-version checkbox.
    if (m_bMigratePossible)
    {
      iWidth3 = iX2 - (Border_HMarginCte + Field_SeparatorCte);
    }
    else
    {
      iWidth3 = iWidth2 / 2 - Border_HMarginCte;
    }
    m_clMcuReferenceLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
    iY2 += Field_HeightCte;
    m_clMcuReferenceText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
    iY2 += Field_HeightCte + Border_HMarginCte;
    m_clMcuFirmwareLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
    iY2 += Field_HeightCte;
    if (m_bMigratePossible)
    {
      m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth3, iFieldHeigth);
    }
    else
    {
      m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
    }
    m_clMcuFirmwareComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);
    m_clMcuFirmwareCheckBox.setBounds(iWidth3 + Border_HMarginCte * 2, iY2, iWidth3, CheckBox_HeightCte);
    iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
    m_clFirmwareMigrateButton.setBounds(iX2, iY3, iFieldWidth + 40, Button_HeightCte);
    
    
    iY2 += iFieldHeigth +Button_HeightCte-5;
    m_clFWLocationCheckBox.setBounds(Border_HMarginCte,iY2, iWidth2, Field_HeightCte);
    m_clFWLocationCheckBox.setVisible(true);
    iY2 += Field_HeightCte+3;
    
    
    m_clMcuCustomerFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2-Button_WidthCte, iFieldHeigth);
    // resize makes the custom path read-only and enables it only when the default firmware
    // location is not used, so it changes through its Browse button.
    m_clMcuCustomerFirmwareText.setEnabled(m_clProjectSettings.isDefaultFWLocation()?false:true);
    m_clMcuCustomerFirmwareText.setEditable(false);
    
    iX2 = Border_HMarginCte + iWidth2-Button_WidthCte;
    
    iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
    m_clFirmwareBrowserButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);
    m_clFirmwareBrowserButton.setVisible(true);
    m_clFirmwareBrowserButton.setEnabled(m_clProjectSettings.isDefaultFWLocation()?false:true);

    iY2 += Field_HeightCte ;
    
    
    iHight = iY2 + Math.max(iFieldHeigth, Combo_HeightCte);
    m_clMcuSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);
    // The extra panel goes under the MCU panel and is shown only for MCUs whose name contains the
    // prefix tested here; otherwise it is hidden.
    if(MxSystem.getMxMcu().getName().contains("STM32MP")) {
	    iY += iHight + (Border_VMarginCte * 2);
	    openSTLinuxSettingsPanel.resize(Border_HMarginCte, iY, iWidth);
	    openSTLinuxSettingsPanel.setVisible(true);
    }else openSTLinuxSettingsPanel.setVisible(false);
  }

  
  @Override
  public void actionPerformed(ActionEvent clActionEvent)
  {
    // Dispatches on the action command strings set in DefineWindowsFields.
    switch(clActionEvent.getActionCommand()){
	    case "Browse" : {
		      JFileChooser clFileChooser = new JFileChooser();
		      clFileChooser.setFileView(new STFileView());
		      clFileChooser.setDialogTitle("Choose Project Folder");
		      clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		      clFileChooser.setSelectedFile(new File(m_clProjectLocationText.getText()));
		      int iRet = clFileChooser.showOpenDialog(this);
		      if (iRet == JFileChooser.APPROVE_OPTION)
		      {
		        String sName = clFileChooser.getSelectedFile().getPath();
		        m_clProjectLocationText.setText(sName);
		        // The toolchain folder becomes chosen folder + separator + name + separator, with
		        // each pair of backslashes collapsed to the platform separator.
		        m_clProjectFolderText.setText((sName + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator).replace("\\\\",m_sSeparator));
		        if(MxSystem.getMxMcu().getName().contains("STM32MP"))
		        	openSTLinuxSettingsPanel.updateProjectLocation(m_clProjectFolderText.getText());
		      }
		    } break;		
		
	    case "Local Firmware" : {
		      JFileChooser clFileChooser = new JFileChooser();
		      clFileChooser.setFileView(new STFileView());
		      clFileChooser.setDialogTitle("Choose Firmware Folder");
		      clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		      clFileChooser.setSelectedFile(new File(m_clMcuCustomerFirmwareText.getText()));
		      int iRet = clFileChooser.showOpenDialog(this);
		      if (iRet == JFileChooser.APPROVE_OPTION)
		      {
		        String sName = clFileChooser.getSelectedFile().getPath();
			    // A custom firmware folder is accepted only if Drivers/<family>xx_HAL_Driver and
			    // Drivers/CMSIS exist in it as directories for the current MCU family; otherwise
			    // the field keeps its value and an error is shown.
			    File drivers=new File(sName+fileSeparator+"Drivers"+fileSeparator+MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");    
			    File cmsisDir=new File( sName+fileSeparator+"Drivers"+fileSeparator+"CMSIS");
			    
			    if(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory()) {
		        m_clMcuCustomerFirmwareText.setText(sName);
			    }else JOptionPane.showMessageDialog(this,"The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu().getFamily()
			    		+"xx_HAL_Driver'"+" and '"+"Drivers"+fileSeparator+"CMSIS"+"' folders.","Choice Firmware Library Directory", JOptionPane.ERROR_MESSAGE);    
			    }
		    } break;
		    
	    case "Migrate to the latest supported Firmware version" : {
		      // Warn the user
		      String sWarningMessage = "You ask to migrate the project and work with the latest version of the Firmware Package.\n\n" +
		          "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n" +
		          "Do you confirm this migration ?\n\n";

		      // After YES, the first package compatible with the MCU becomes the project firmware
		      // and the file manager plugin runs task 4, the parent is hidden, then task 12 runs.
		      // The code generator cache is cleared even when the list is empty, which only logs
		      // an error.
		      int iRet = JOptionPane.showConfirmDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
		      if (iRet == JOptionPane.YES_OPTION){
		        //Get All Firmware Package compatible with this Mcu from DB
		    	  List<String> sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
		    	  CodeGenerator.clearConfigCache();
		        if (!sList.isEmpty()) {
		      	  m_clProjectSettings.setAskForMigrate(true);

		          m_clProjectSettings.setFirmwarePackage(sList.get(0));
		          MainPanel clMainPanel=(MicroXplorer.getIMainFrame().getMainPanel());
		          clMainPanel.getFileManagerPlugin().getSpecificTask(4, "");
		          
		          m_clParent.setVisible(false);
		          clMainPanel.getFileManagerPlugin().getSpecificTask(12, "");
		          
		        }
		        else {
		          log.error("Error during Firmware Package Ask ...");
		        }
		      }
			  break;
			  
		    }
	    case "Use latest available version" : {
			    // Checking locks the combo on slot 0, the only slot at which
			    // updateFirmwareSelection keeps this box checked; unchecking only re-enables the
			    // combo.
			    boolean bSelected = m_clMcuFirmwareCheckBox.isSelected();
		        // Default behavior (Combo selected, CheckBox not selected)
		        m_clMcuFirmwareComboBox.setEnabled(!bSelected);
		        if (bSelected) m_clMcuFirmwareComboBox.setSelectedIndex(0);
		        break;
		    }
	     
     	
     
      }
    }

  public Dimension getDim()
  {
    // Returns the size fixed in DefineWindowsFields, not the bounds later set by resize.
    return new Dimension(DimX,DimY);
  }
  

  
  // Update Project Name Text Field on ProjectChoiceTab from Project Tab Settings : 
  public void updateProjectNameTextField(){
	
	  // These three methods need a ProjectSettingsPanel parent, or the cast throws
	  // ClassCastException; each copies one value from the parent into both the field and the
	  // settings.
	  m_clProjectNameText.setText(((ProjectSettingsPanel)m_clParent).getCurrentFileName());
	  m_clProjectSettings.setProjectName(((ProjectSettingsPanel)m_clParent).getCurrentFileName());
  }
  
  // Update Project Path Text Field on ProjectChoiceTab from Project Tab Settings : 
  
  public void updateProjectPathTextField() {
	  
	  m_clProjectLocationText.setText(((ProjectSettingsPanel)m_clParent).getCurrentFilePath());
	  m_clProjectSettings.setProjectPath(((ProjectSettingsPanel)m_clParent).getCurrentFilePath());

	  
  }

  public void updateProjectToolChainTextField() {
	 
	  m_clProjectFolderText.setText(((ProjectSettingsPanel)m_clParent).getCurrentToolChainPath());  
	  m_clProjectSettings.setToolChainLocation(((ProjectSettingsPanel)m_clParent).getCurrentToolChainPath());

  }
  
  
  
  ///////////////////////////////////////////////////////////////////////////////
  // Internal fields definition
  ///////////////////////////////////////////////////////////////////////////////
  private CodeGenChoiceTab codeGenChoiceDisplay;
  /**
   * Creates and wires the widgets with null layouts, so nothing is placed until resize runs. The
   * firmware-location checkbox is checked before its enabling listener is added, and the toolchain
   * combo gets its forced selection before its item listener exists, so neither reacts during
   * construction.
   */
  private void DefineWindowsFields()
  {
    setLayout(null);

    setBackground(STGraphicChart.White.getColor());
    externalUpdate=false;
    // Each size is half the parent's preferred size minus border thicknesses: with an 800x600
    // parent and a thickness of 2, DimX = (800 - 8) / 2 = 396 and DimY = (600 - 20) / 2 = 290.
    DimX = (m_clParent.getPreferredSize().width-(STGuiConst.WHITEBORDER_THICKNESS*4))/2;
    DimY = (m_clParent.getPreferredSize().height-(STGuiConst.WHITEBORDER_THICKNESS*10))/2;
	this.setPreferredSize(new Dimension(DimX,DimY));
	this.setSize(new Dimension(DimX,DimY));
	m_clParentBound = new Rectangle(DimX, DimY);

    // --------------------------------------------------------
    // Project Settings Panel
    // --------------------------------------------------------
    m_clProjectSettingPanel = new JPanel();
    m_clProjectSettingPanel.setLayout(null);
    m_clProjectSettingPanel.setBorder(BorderFactory.createTitledBorder("Project Settings"));
    m_clProjectSettingPanel.setBackground(STGraphicChart.White.getColor());

    // Project name
    m_clProjectNameLabel = new JLabel("Project Name");
    m_clProjectSettingPanel.add(m_clProjectNameLabel);
    m_clProjectNameText.setName("Project Name");

    m_clProjectNameText.addKeyListener(clProjectNameKeyListener);
    m_clProjectNameText.addFocusListener(new FocusListener() {
		
		@Override
		public void focusLost(FocusEvent fe) {
			// Leaving an editable name field writes a changed name to the settings at once and
			// fires a settings change event, before any save.
			if (m_clProjectNameText.isEditable() && !m_clProjectSettings.getProjectName().equals(m_clProjectNameText.getText()))
			{
				m_clProjectSettings.setProjectName(m_clProjectNameText.getText());
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange","", "Never Mind");
			}
			
		}
		
		@Override
		public void focusGained(FocusEvent fe) {
		}
	});
 
    m_clProjectSettingPanel.add(m_clProjectNameText);

    // Project location
    m_clProjectLocationLabel = new JLabel("Project Location");
    m_clProjectSettingPanel.add(m_clProjectLocationLabel);
    
    m_clProjectLocationText.setName("Project Location");
    m_clProjectLocationText.addKeyListener(clProjectLocationKeyListener);
    // Like most fields below, the location field uses this tab as focus listener, so leaving it
    // runs save(false, false).
    m_clProjectLocationText.addFocusListener(this);
   
    
    m_clProjectSettingPanel.add(m_clProjectLocationText);

    // Main Location(Advanced/Basic)
    m_clMainLocationLabel = new JLabel("Application Structure");
    m_clProjectSettingPanel.add(m_clMainLocationLabel);
    
    m_clMainLocationComboBox= new JComboBox<String>();
    m_clMainLocationComboBox.addFocusListener(this);
    m_clMainLocationComboBox.addItemListener(new ItemListener() {
		
    
		@Override
		public void itemStateChanged(ItemEvent e) {
       	      
			// Only user selections, not those made while externalUpdate is set, mark the settings
			// changed; the shown label itself is stored as main location.
			if (e.getStateChange() == ItemEvent.SELECTED&&!externalUpdate){
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange","", "Never Mind");
				m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
			}
					
		}
	});	
    m_clProjectSettingPanel.add(m_clMainLocationComboBox);

    // Browse Project Location 
    m_clProjectBrowseButton = new JButton();
    m_clProjectBrowseButton.setText("Browse");
    m_clProjectBrowseButton.setActionCommand("Browse");
    m_clProjectBrowseButton.addActionListener(this);
    m_clProjectSettingPanel.add(m_clProjectBrowseButton);

    // Toolchain Folder Location
    m_clProjectFolderLabel = new JLabel("Toolchain Folder Location");
    m_clProjectSettingPanel.add(m_clProjectFolderLabel);
    m_clProjectFolderText= new JTextField();
    m_clProjectFolderText.setName("Toolchain Folder Location");
    m_clProjectFolderText.addActionListener(ProjectChoiceTab.this);
   
  
    m_clProjectFolderText.addFocusListener(this);
   
    
    m_clProjectSettingPanel.add(m_clProjectFolderText);

    
    // Toolchain / IDE
    m_clProjectToolChainLabel = new JLabel("Toolchain / IDE");
    m_clProjectSettingPanel.add(m_clProjectToolChainLabel);



    // A used GRAPHICS IP turns off the last two toolchain entries here and limits the main
    // location choice in updateToolChainSelection.
    IP graphics= MxSystem.getMxMcu().getIP("GRAPHICS");
    boolean allIde=true;
    
  
    
    if(graphics !=null && graphics.isUsed()) {
    	allIde=false;
 
      m_clProjectToolChainComboBox= new JComboBox<>();
      m_clProjectToolChainComboBox.addFocusListener(this);
      m_clProjectToolChainComboBox.setBackground(STGraphicChart.White.getColor());
    }

	
	String mcuFamily = MxSystem.getMxMcu().getFamily();
	List<String> cores = MxSystem.getMxMcu().getCores();
    // Each entry gets a flag computed from the MCU: the family tested here turns off every entry
    // but slot 5, more than one core turns off slot 4, and a used GRAPHICS IP turns off slots 6
    // and 7.
    toolchainItems[0]=new ComboItem("EWARM V8",!mcuFamily.equals("STM32MP1"));
    toolchainItems[1]=new ComboItem("EWARM V7",!mcuFamily.equals("STM32MP1"));
    toolchainItems[2]=new ComboItem("MDK-ARM V4",!mcuFamily.equals("STM32MP1"));
    toolchainItems[3]=new ComboItem("MDK-ARM V5",!mcuFamily.equals("STM32MP1"));
    toolchainItems[4]=new ComboItem("TrueSTUDIO",!mcuFamily.equals("STM32MP1") && (cores.size()<=1?true:false));
    toolchainItems[5]=new ComboItem("SW4STM32");
    toolchainItems[6]=new ComboItem("Makefile",allIde && !mcuFamily.equals("STM32MP1"));
    toolchainItems[7]=new ComboItem("Other Toolchains (GPDSC)",allIde && !mcuFamily.equals("STM32MP1"));
    m_clProjectToolChainComboBox=new JComboBox<>(toolchainItems);
    m_clProjectToolChainComboBox.addFocusListener(this);
	m_clProjectToolChainComboBox.setRenderer(new ComboRenderer());/*added for making enable and disable for combo*/
	m_clProjectToolChainComboBox.addActionListener(new ComboListener(m_clProjectToolChainComboBox));/*added for making enable and disable for combo*/ 

	
	// That family is forced to slot 5 before the item listener below is added, so no toolchain
	// reaction runs.
	if(mcuFamily.equals("STM32MP1")) m_clProjectToolChainComboBox.setSelectedIndex(5);
	
    m_clProjectSettingPanel.add(m_clProjectToolChainComboBox);
    m_clProjectToolChainComboBox.addItemListener(new ItemListener() {
		
	    @Override
	    public void itemStateChanged(ItemEvent e) {

			// A user selection resets the compiler semaphore for the MCU and ties Generate Under
			// Root to the toolchain: the entries named in slots 4 and 5 enable and check it and
			// disable the folder field, any other disables and unchecks it. Changing that checkbox
			// runs its own item listener in turn.
			if (e.getStateChange() == ItemEvent.SELECTED&&!externalUpdate){
				String sIde=e.getItem().toString();
				log.info("The item is : "+sIde);
				
				m_clProjectSettings.removeCompilerSemaphore( MxSystem.getMxMcu());

				if(sIde.contains("SW4STM32") || sIde.contains("TrueSTUDIO"))
				{
					m_clUnderRootCheckBox.setEnabled(true);				
					m_clUnderRootCheckBox.setSelected(true);	
					m_clProjectFolderText.setEnabled(false);
				}
				else
				{
					m_clUnderRootCheckBox.setEnabled(false);
					m_clUnderRootCheckBox.setSelected(false);
					
				}

				    
			}
			// Unlike the block above, the target toolchain is written on every item event,
			// deselections and programmatic changes included.
			m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());                        

		}

		});

    m_clUnderRootCheckBox=new JCheckBox();

    m_clUnderRootCheckBox.setBackground(STGraphicChart.White.getColor());
    m_clUnderRootCheckBox.setText("Generate Under Root");
    m_clUnderRootCheckBox.addItemListener(new ItemListener()
	{
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The code generation tab is looked up on each event; it may be null, and then only
			// this tab is updated.
			codeGenChoiceDisplay = getParentCodeGenChoiceDisplay();
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				if (codeGenChoiceDisplay!= null)
					codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(true);
				

          		m_clProjectFolderText.setEnabled(false);
          		m_clProjectFolderText.getText().trim();
        		// Checking forces the folder to location + name + separator, adding a separator
        		// after the location only when it lacks one: "/work" and "demo" give
        		// "/work/demo/".
        		if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) 
        			m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);
        		else
        			m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator+ m_clProjectNameText.getText().trim() + m_sSeparator);
        		


				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
				underRootUnchecked=false;
			
			}
			
			if(e.getStateChange() == ItemEvent.DESELECTED) {
				
				m_clProjectFolderText.setEnabled(true);
				m_clProjectFolderText.setEditable(true);
				
				m_clProjectSettings.setGeneratingUnderRoot(false);
				if (codeGenChoiceDisplay!= null)
				codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(false);
				
					// Unchecking keeps a typed folder but makes it end with a separator; an empty
					// field or a lone separator is rebuilt from location and name as above.
					// underRootUnchecked then records the choice for updateToolChainSelection.
					String toolchainlocation = m_clProjectFolderText.getText().trim();

					if(toolchainlocation.isEmpty() || toolchainlocation.equals(m_sSeparator) )
					  {
				    	  if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) 
				    	  { 
				    		  m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_clProjectNameText.getText().trim()+m_sSeparator ); 
				    	  }else
				    	  {
				    		  m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_sSeparator+m_clProjectNameText.getText().trim()+m_sSeparator);

				    	  } 

			          }else {
		        	  	if(toolchainlocation.trim().endsWith(m_sSeparator))
		        	  		m_clProjectFolderText.setText(toolchainlocation.trim());
		        	  	else 
		        	  		m_clProjectFolderText.setText(toolchainlocation + m_sSeparator);		
			          }
					  
					  underRootUnchecked=true;
				
			}
			

		}
    
	});

    // At construction m_bProjectNameEditable is still true, so for that family the under-root
    // choice starts as not unchecked; with the slot-5 entry selected, the checkbox is enabled and
    // libraries are set to be copied.
    if(mcuFamily.equals("STM32MP1") && m_bProjectNameEditable) underRootUnchecked=false;
    
    if(m_clProjectToolChainComboBox.getSelectedItem().toString().contains("SW4STM32") && underRootUnchecked==false)
    {
    	m_clUnderRootCheckBox.setEnabled(true);
    	m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
    }

    m_clProjectSettingPanel.add(m_clUnderRootCheckBox);

    m_clNoMainCheckBox=new JCheckBox();
    m_clNoMainCheckBox.setBackground(STGraphicChart.White.getColor());
    m_clNoMainCheckBox.setText("Do not generate the main()");
    
    m_clProjectSettingPanel.add(m_clNoMainCheckBox);

    m_clProjectToolChainCheckBox = new JCheckBox("Use installed toolchain / IDE");
    m_clProjectToolChainCheckBox.addFocusListener(this);
    m_clProjectToolChainCheckBox.setBackground(STGraphicChart.White.getColor());
    m_clProjectToolChainCheckBox.setActionCommand("Use installed toolchain / IDE");
    m_clProjectToolChainCheckBox.addActionListener(this);

    // Automatic toolchain install is disabled
    m_clProjectToolChainCheckBox.setEnabled(false);
    m_clProjectSettingPanel.add(m_clProjectToolChainCheckBox);
    
    // --------------------------------------------------------
    // Install Panels in Project Tab
    // --------------------------------------------------------
    this.add(m_clProjectSettingPanel);
    
    m_clLinkerPanel = new JPanel();
    m_clLinkerPanel.setLayout(null);
    m_clLinkerPanel.setBorder(BorderFactory.createTitledBorder("Linker Settings"));
    m_clLinkerPanel.setBackground(STGraphicChart.White.getColor());
    m_clHeapLabel = new JLabel("Minimum Heap Size");
    m_clLinkerPanel.add(m_clHeapLabel);
    m_clHeapText = new JTextField();
    // Leaving the heap or stack field runs save(false, false) through this tab's focusLost, which
    // checks their hexadecimal format.
    m_clHeapText.addFocusListener(this);
    m_clLinkerPanel.add(m_clHeapText);
    m_clStackLabel = new JLabel("Minimum Stack Size");
    m_clLinkerPanel.add(m_clStackLabel);
    m_clStackText = new JTextField();
    m_clStackText.addFocusListener(this);
    m_clLinkerPanel.add(m_clStackText);
    this.add(m_clLinkerPanel);
    
	  

    // --------------------------------------------------------
    // Mcu setting Panel
    // --------------------------------------------------------
    m_clMcuSettingPanel = new JPanel();
    m_clMcuSettingPanel.setLayout(null);
    m_clMcuSettingPanel.setBorder(BorderFactory.createTitledBorder("Mcu and Firmware Package"));
    m_clMcuSettingPanel.setBackground(STGraphicChart.White.getColor());
    // Mcu Reference
    m_clMcuReferenceLabel = new JLabel("Mcu Reference");
    m_clMcuSettingPanel.add(m_clMcuReferenceLabel);
    m_clMcuReferenceText = new JTextField();

    m_clMcuReferenceText.addFocusListener(this);
    // The MCU reference is read-only; its caret listener only recolors it while settings are being
    // imported.
    m_clMcuReferenceText.addCaretListener(clMcuReferenceCaretListener);

    m_clMcuReferenceText.setEditable(false);
    m_clMcuSettingPanel.add(m_clMcuReferenceText);
    
    // Custom firmware drivers
    m_clMcuCustomerFirmwareLabel = new JLabel("Firmware Relative Path");
    m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareLabel);
    m_clFirmwareBrowserButton= new JButton();
    m_clFirmwareBrowserButton.setText("Browse");
    m_clFirmwareBrowserButton.setActionCommand("Local Firmware");
    m_clFirmwareBrowserButton.addActionListener(this);
    m_clMcuSettingPanel.add(m_clFirmwareBrowserButton);
    m_clMcuCustomerFirmwareText = new JTextField();
    m_clMcuCustomerFirmwareText.addFocusListener(this);
    
    m_clMcuCustomerFirmwareText.setEditable(true);
    m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareText);

    // Default firmware options
    m_clFWLocationCheckBox=new JCheckBox();
    m_clFWLocationCheckBox.setText("Use Default Firmware Location");
    
    m_clFWLocationCheckBox.addFocusListener(this);
    // Added before setSelected(true) below, so it runs while m_clMcuFirmwareCheckBox is still
    // null; its null check skips that call.
    m_clFWLocationCheckBox.addItemListener(clCheckBoxItemListener);
    m_clFWLocationCheckBox.setBackground(STGraphicChart.White.getColor());
    m_clFWLocationCheckBox.setSelected(true);
    // Selecting the default location disables the custom path widgets, rebuilds the firmware list
    // and repository path and re-enables the package widgets; deselecting does the reverse,
    // disabling the package combo, checkbox and migrate button when they are shown.
    m_clFWLocationCheckBox.addItemListener(new ItemListener() {


  		@Override
  		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED){
			
		  		m_clMcuCustomerFirmwareText.setEnabled(false);
		  		m_clMcuCustomerFirmwareLabel.setEnabled(false);   
		  		m_clFirmwareBrowserButton.setEnabled(false);  
		  		updateFirmwareSelection();
		  		
		  		if(m_clFirmwareMigrateButton.isVisible())
		  			m_clFirmwareMigrateButton.setEnabled(true);
		  		if(m_clMcuFirmwareCheckBox.isVisible())
		  			m_clMcuFirmwareCheckBox.setEnabled(true);
		  		m_clMcuFirmwareLabel.setEnabled(true);   
		  		m_clMcuFirmwareText.setEnabled(true);   
		  		
		  		
			}
			if(e.getStateChange() == ItemEvent.DESELECTED) {
				m_clMcuCustomerFirmwareText.setEnabled(true);
				m_clMcuCustomerFirmwareLabel.setEnabled(true);  
				m_clFirmwareBrowserButton.setEnabled(true);              
				if(m_clFirmwareMigrateButton.isVisible())
		  			m_clFirmwareMigrateButton.setEnabled(false);
		  		if(m_clMcuFirmwareCheckBox.isVisible())
		  			m_clMcuFirmwareCheckBox.setEnabled(false);
		  		if(m_clMcuFirmwareComboBox.isVisible())
					m_clMcuFirmwareComboBox.setEnabled(false);
				m_clMcuFirmwareLabel.setEnabled(false);
				m_clMcuFirmwareText.setEnabled(false);       
			}
		}
	});	
    
    
    m_clMcuSettingPanel.add(m_clFWLocationCheckBox);
    

    m_clMcuFirmwareLabel = new JLabel("Firmware Package Name and Version");
    m_clMcuSettingPanel.add(m_clMcuFirmwareLabel);
    m_clMcuFirmwareText= new JTextField();
    m_clMcuFirmwareText.addFocusListener(this);
    m_clMcuFirmwareText.setEditable(false);
    m_clMcuSettingPanel.add(m_clMcuFirmwareText);
    m_clMcuFirmwareComboBox= new JComboBox<String>();
    m_clMcuFirmwareComboBox.addFocusListener(this);
    m_clMcuFirmwareComboBox.setVisible(false);
    m_clMcuSettingPanel.add(m_clMcuFirmwareComboBox);
    m_clMcuFirmwareCheckBox = new JCheckBox("Use latest available version");
    m_clMcuFirmwareCheckBox.addFocusListener(this);
    m_clMcuFirmwareCheckBox.setBackground(STGraphicChart.White.getColor());
    m_clMcuFirmwareCheckBox.setActionCommand("Use latest available version");
    m_clMcuFirmwareCheckBox.addActionListener(this);
    // Shares clCheckBoxItemListener with the firmware-location checkbox, so a change in either
    // recolors this one against the saved latest-firmware flag.
    m_clMcuFirmwareCheckBox.addItemListener(clCheckBoxItemListener);
    m_clMcuFirmwareCheckBox.setVisible(false);
    m_clMcuSettingPanel.add(m_clMcuFirmwareCheckBox);
    m_clFirmwareMigrateButton = new JButton();
    m_clFirmwareMigrateButton.setText("Migrate to the latest supported Firmware version");
    m_clFirmwareMigrateButton.setActionCommand("Migrate to the latest supported Firmware version");
    m_clFirmwareMigrateButton.addActionListener(this);
    m_clFirmwareMigrateButton.setVisible(false);
    m_clMcuSettingPanel.add(m_clFirmwareMigrateButton);
    this.add(m_clMcuSettingPanel);
    
    // Created and added in every case; resize hides it unless the MCU name contains the prefix
    // tested there.
    openSTLinuxSettingsPanel  = new OpenSTLinuxSettingsPanel();
    
    this.add(openSTLinuxSettingsPanel);
    STScrollPane scroller =  new STScrollPane();
    this.add(scroller, "Center");
    
    

  }
  
  
  /**
   * Refreshes the eight toolchain entries and their flags for the current MCU, selects the saved
   * toolchain, applies the family and under-root rules, and fills the main location combo.
   */
  private void updateToolChainSelection(String sMcuReference)
  {
	boolean bFound = false;
    int iIndex = 0;

    IP graphics= MxSystem.getMxMcu().getIP("GRAPHICS");

    // Update the toolchain items
    List<String> sToolchainNameListCte = new ArrayList<>();
    // Build toolchain names list
    

    sToolchainNameListCte = m_clProjectSettings.getIDEVersions();
    String sProjectToolChain = m_clProjectSettings.getTargetToolchain();

    // Test if Mcu is graphics or not
    
    boolean allIde=true;
    
    if(graphics !=null && graphics.isUsed()) {
    	allIde=false;
    }
    
    String mcuFamily = MxSystem.getMxMcu().getFamily();
	List<String> cores = MxSystem.getMxMcu().getCores();
    toolchainItems[0]=new ComboItem("EWARM V8",!mcuFamily.equals("STM32MP1"));
    toolchainItems[1]=new ComboItem("EWARM V7",!mcuFamily.equals("STM32MP1"));
    toolchainItems[2]=new ComboItem("MDK-ARM V4",!mcuFamily.equals("STM32MP1"));
    toolchainItems[3]=new ComboItem("MDK-ARM V5",!mcuFamily.equals("STM32MP1"));
    toolchainItems[4]=new ComboItem("TrueSTUDIO",!mcuFamily.equals("STM32MP1") && (cores.size()<=1?true:false));
    toolchainItems[5]=new ComboItem("SW4STM32");
    toolchainItems[6]=new ComboItem("Makefile",allIde && !mcuFamily.equals("STM32MP1"));
    toolchainItems[7]=new ComboItem("Other Toolchains (GPDSC)",allIde && !mcuFamily.equals("STM32MP1"));
    // Each slot is removed and reinserted at the same index, so the combo keeps eight entries in
    // the same order; this needs the eight entries built in DefineWindowsFields.
    m_clProjectToolChainComboBox.removeItemAt(0);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[0],0);
    m_clProjectToolChainComboBox.removeItemAt(1);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[1],1);
    m_clProjectToolChainComboBox.removeItemAt(2);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[2],2);
    m_clProjectToolChainComboBox.removeItemAt(3);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[3],3);
    m_clProjectToolChainComboBox.removeItemAt(4);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[4],4);
    m_clProjectToolChainComboBox.removeItemAt(5);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[5],5);
    m_clProjectToolChainComboBox.removeItemAt(6);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[6],6);
    m_clProjectToolChainComboBox.removeItemAt(7);
    m_clProjectToolChainComboBox.insertItemAt(toolchainItems[7],7);
    
    int i=0;
    
    // The names come from the settings' IDE version list; the combo index equal to the position of
    // the name matching the saved toolchain is selected.
    for(String sName :sToolchainNameListCte)
    {
    		Object item;
    		if(allIde) item = new ComboItem(sName);
    		else {
    			if(sName.equals("Makefile") && sName.contains("gpdsc"))
    				item = new ComboItem(sName,false);
    			else item = new ComboItem(sName);
    		}
    		toolchainItems[i]=item;
    		if(sName.equals(sProjectToolChain)) 
        		m_clProjectToolChainComboBox.setSelectedIndex(i);
    		i++;
    	}	    
    
   // The family tested here ends on slot 5; for an editable project the under-root choice is reset
   // and libraries are set to be copied, and while that choice stands Generate Under Root is
   // checked in both widget and settings.
   if(mcuFamily.equals("STM32MP1"))m_clProjectToolChainComboBox.setSelectedIndex(5);
   
   if(mcuFamily.equals("STM32MP1") && m_bProjectNameEditable) 
   {
	   underRootUnchecked=false;   
	   m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
   }

   if(mcuFamily.equals("STM32MP1") && underRootUnchecked==false) 
   	{
	  m_clUnderRootCheckBox.setSelected(true);
	  m_clProjectSettings.setGeneratingUnderRoot(true);
   	}

    // If the selection still differs from the saved string, the first entry sharing its first word
    // is chosen: a saved "ABC V9" selects the first "ABC ..." entry, and no match falls back to
    // slot 0.
    if(m_clProjectToolChainComboBox.getSelectedItem()!=null && !m_clProjectToolChainComboBox.getSelectedItem().toString().equals(sProjectToolChain))
    {
    	String sProjectIDE = sProjectToolChain.split(" ")[0];
  	      
        while(!bFound && iIndex<m_clProjectToolChainComboBox.getItemCount())
        {
          
          bFound = sProjectIDE.equals(m_clProjectToolChainComboBox.getItemAt(iIndex).toString().split(" ")[0]);
          if(!bFound) iIndex++;
        }
        if(bFound==false) iIndex=0;
        m_clProjectToolChainComboBox.setSelectedIndex(iIndex); 	      
      }

    // An editable project on the entries of slots 4 or 5 has libraries set to be copied; only
    // these two keep Generate Under Root enabled, restored from the settings.
    if((m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith("TrueSTUDIO") ||
    	m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith("SW4STM32")) && m_bProjectNameEditable)
      {
      	m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
      }


      
    if(!m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith("TrueSTUDIO") &&
       !m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith("SW4STM32"))
    {
    	
        m_clUnderRootCheckBox.setEnabled(false);
        m_clUnderRootCheckBox.setSelected(false);
       
    }
    else
    {
    		m_clUnderRootCheckBox.setEnabled(true);
    		m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
    }
    
    
   // A new editable project that is not importing settings gets the labels the GRAPHICS IP allows;
   // otherwise the saved location is shown as a label. Replacing "Core/Src" first makes it
   // "Advanced" rather than "Core/Basic", and "Src" becomes "Basic".
   if(m_bProjectNameEditable && !m_clProjectSettings.isImportProjectSetting()) 
   { 
	   m_clMainLocationComboBox.removeAllItems();
	   if(graphics !=null && graphics.isUsed())
		   m_clMainLocationComboBox.addItem("Advanced");
	   else 
	   {
		   m_clMainLocationComboBox.addItem("Basic");
		   m_clMainLocationComboBox.addItem("Advanced");
	   }
   }
   else
   { 
	   m_clMainLocationComboBox.removeAllItems(); 
		   
	   m_clMainLocationComboBox.addItem(m_clProjectSettings.getM_mainLocation().replace("Core/Src", "Advanced").replace("Src", "Basic"));
   }
      
  }

  
  /**
   * Refills the main location combo with both labels, first the one to select, since the first
   * item added is selected. A loaded project not from a board, or a saved project that is locked
   * or imported, puts its saved layout first ("Core/Src" gives Advanced first, anything else Basic
   * first); otherwise a used GRAPHICS IP puts Advanced first and the saved layout decides the
   * rest.
   */
  private void updateMainLocation()
  {

	 
	  IP graphics= MxSystem.getMxMcu().getIP("GRAPHICS");
	  
      if((m_clProjectSettings.isProjectLoaded() && !m_clProjectSettings.isIsBoardLoaded()) || (!m_clProjectSettings.isFirstSave() && (m_bProjectNameEditable==false || m_clProjectSettings.isImportProjectSetting()))) 
      { 
		  // Adding items fires selection events; the combo's item listener ignores them while
		  // externalUpdate is set by updateSettings.
		  m_clMainLocationComboBox.removeAllItems();
		  if(m_clProjectSettings.getM_mainLocation().equals("Core/Src")) {
				m_clMainLocationComboBox.addItem("Advanced");
				  m_clMainLocationComboBox.addItem("Basic");

		  }
	      else {
	    	      m_clMainLocationComboBox.addItem("Basic");
				  m_clMainLocationComboBox.addItem("Advanced");

	      }
	      
      } else
      { 
    	  m_clMainLocationComboBox.removeAllItems();
    	  if(graphics !=null && graphics.isUsed()) {
  		    m_clMainLocationComboBox.addItem("Advanced");
  		  m_clMainLocationComboBox.addItem("Basic");

    	  }else if(m_clProjectSettings.getM_mainLocation().equals("Core/Src")) {
				m_clMainLocationComboBox.addItem("Advanced");
				m_clMainLocationComboBox.addItem("Basic");

    	  }
		  else {
	      	  m_clMainLocationComboBox.addItem("Basic");
				  m_clMainLocationComboBox.addItem("Advanced");

		      }
      }
  }
  
  
  /**
   * Refreshes the firmware package widgets and the custom path field. The list comes from the
   * settings' database package list, an empty saved package defaults to its first entry, and
   * updater task 11 decides whether migration is offered.
   */
  private void updateFirmwareSelection()
  {
	boolean bFound = false;
	int iIndex = 0;

    // Update the firmware items
    List<String> sFirmwarePackageList = new ArrayList<>();
    // Build firmware package list (User project list or default project list (Mcu family) )
    sFirmwarePackageList =m_clProjectSettings.getDbFirmwarePackageList(m_clUpdater);
    String sProjectFwPackage = m_clProjectSettings.getFirmwarePackage();
    
    
    
    if(sProjectFwPackage.isEmpty())	sProjectFwPackage = sFirmwarePackageList.get(0);
    // m_bMigratePossible is the negation of task 11's Boolean answer; resize reads it for the
    // firmware area.
    m_bMigratePossible = !(Boolean)m_clUpdater.getSpecificTask(11, null);

	m_clMcuCustomerFirmwareText.setVisible(true);
	
    // Check to see whether we have to display the migrate button
    if (m_bMigratePossible)
    {
      m_clFirmwareMigrateButton.setVisible(m_bMigratePossible);
 	  m_clMcuFirmwareCheckBox.setVisible(false);
 	  m_clMcuFirmwareText.setVisible(true);
 	  m_clMcuFirmwareComboBox.setVisible(false);
      if(!sProjectFwPackage.isEmpty()) m_clMcuFirmwareText.setText(sProjectFwPackage);
      else m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
    }
    else
    {
      m_clFirmwareMigrateButton.setVisible(false);
      
      // A single package is shown as text, several in a combo box
       
      if(sFirmwarePackageList.size()==1)
      {
    	m_clMcuFirmwareText.setVisible(true);
	    m_clMcuFirmwareComboBox.setVisible(false);
	    m_clMcuFirmwareCheckBox.setVisible(false);
	    if(!sProjectFwPackage.isEmpty()) m_clMcuFirmwareText.setText(sProjectFwPackage);
    	else m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
      }
      else
      {
    	 m_clMcuFirmwareText.setVisible(false);
   	  	 m_clMcuFirmwareComboBox.setVisible(true);
	  	 m_clMcuFirmwareCheckBox.setVisible(true);		
	  	 if(!m_clFWLocationCheckBox.isSelected())  m_clMcuFirmwareCheckBox.setEnabled(false);  
	
	  	 m_clMcuFirmwareComboBox.removeAllItems();
	      for( String sName :sFirmwarePackageList)
	      {
	    	m_clMcuFirmwareComboBox.addItem(sName);
	      }
	      m_clMcuFirmwareComboBox.setSelectedItem(sProjectFwPackage);
	      
	      // check if the release is the same (must have same version)
	      if (!m_clMcuFirmwareComboBox.getSelectedItem().equals(sProjectFwPackage))
	      {
	        while(!bFound && iIndex<m_clMcuFirmwareComboBox.getItemCount())
	        {
	          bFound = isSameRelease(sProjectFwPackage, m_clMcuFirmwareComboBox.getItemAt(iIndex));
	          if (!bFound) iIndex++;
	        }
	        if (bFound == false) iIndex = 0;
	    	m_clMcuFirmwareComboBox.setSelectedIndex(iIndex); 
	        sProjectFwPackage = m_clMcuFirmwareComboBox.getItemAt(iIndex);
	      }
	      boolean bCheckBoxEnable;
	      // The latest-version checkbox stays checked only on slot 0, and then only if the
	      // settings say so; the combo is enabled exactly when the box is unchecked.
	      if(m_clMcuFirmwareComboBox.getSelectedIndex()!= 0){
	    	  bCheckBoxEnable=false;
	      }else bCheckBoxEnable=m_clProjectSettings.isLastFirmware();

	      
	      m_clMcuFirmwareCheckBox.setSelected(bCheckBoxEnable);
	      m_clMcuFirmwareComboBox.setEnabled(!bCheckBoxEnable);

     }
    }
    // With the default location, the path shows the repository folder from task 3, backslashes
    // turned into slashes, joined with the folder name task 13 gives for the package: "C:\Repo"
    // and "FW_A" give "C:/Repo/FW_A". An empty name appends a fixed not-available folder instead.
    if(m_clUpdater!=null && m_clFWLocationCheckBox.isSelected()){
	    String m_sRepositoryFolder = ((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");
	    String firmware =(String)m_clUpdater.getSpecificTask(13, sProjectFwPackage);
	    if(!firmware.isEmpty()) {
		    if(!m_sRepositoryFolder.endsWith("/")) {
		    	m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware ; 
		    }else {
		    	m_sRepositoryFolder = m_sRepositoryFolder + firmware ;
		    }
	    }else {
	    	m_sRepositoryFolder = m_sRepositoryFolder+"/STM32Cube_FW_NOT_AVAILABLE";
	    }
	    
	    m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);	    
	    // Added once; each selection rebuilds the path from the item text with spaces turned into
	    // underscores. A deselection builds the not-available path, but JComboBox fires it before
	    // the selection of the new item, which then overwrites it.
	    if (!m_bFirmwareItemListenerAdded) {
	    m_bFirmwareItemListenerAdded = true;
	    m_clMcuFirmwareComboBox.addItemListener(new ItemListener() {
  			@Override
  			public void itemStateChanged(ItemEvent e) {
  			
  				String m_sRepositoryFolder = ((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");

  				String firmware  = "";
				
  				if (e.getStateChange() == ItemEvent.SELECTED){
				       firmware =e.getItem().toString().replace(" ", "_");               
  				}
  				if(!firmware.isEmpty()) {
  				    if(!m_sRepositoryFolder.endsWith("/")) {
  				    	m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware ; 
  				    }else {
  				    	m_sRepositoryFolder = m_sRepositoryFolder + firmware ;
  				    }
  			    }else {
  			    	m_sRepositoryFolder = m_sRepositoryFolder+"/STM32Cube_FW_NOT_AVAILABLE";
  			    }
				m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);	    
  			}
  		});	
    }
    } else if(m_clProjectSettings.getM_sCustomerFirmwarePackage()!=null)
    	 m_clMcuCustomerFirmwareText.setText(m_clProjectSettings.getM_sCustomerFirmwarePackage());
  }
  
  private boolean isSameRelease(String sRelease, String sCombo)
  {
    // Compares two package names with the text after their last dot removed; if either has no dot
    // they do not count as the same release.
    boolean bIsSame = false;
    // Remove version (look for last '.')
    int iIndexRelease = sRelease.lastIndexOf(".");
    int iIndexCombo = sCombo.lastIndexOf(".");
    if ((iIndexRelease != -1) && (iIndexCombo !=-1))
    {
      bIsSame = (sRelease.substring(0,iIndexRelease)).equals(sCombo.substring(0, iIndexCombo));
    }

    return bIsSame;
  }
  
  private boolean isValidFileName(String sFileName)
  {
    boolean bRet = true;
    // Removing the forbidden characters and comparing shows whether any were present; a backslash
    // also makes the name invalid.
    String sFilterName = sFileName.replaceAll("[/:\"*?<>|]", "");
    bRet = sFileName.equals(sFilterName);
    if (bRet) bRet = !sFileName.contains("\\");
    return bRet;
  }
  
  private boolean isValidFolderName(String sFolderName)
  {
    boolean bRet = true;
    // Same test for folders, but colons and separators are allowed so full paths pass; an empty
    // string passes too.
    String sFilterName = sFolderName.replaceAll("[\"*?<>|]", "");
    bRet = sFolderName.equals(sFilterName);
    return bRet;
  }
 



  /**
   * Accepts names ending in ".ioc", case-sensitively; save uses it to find project files already
   * in the folder.
   */
  private FilenameFilter filterSearchProjectFile = new FilenameFilter()
  {
    @Override
    public boolean accept(File dir, String name)
    {
      return name.endsWith(".ioc");
    }
  };    
  
  
  /**
   * Reacts only when a String item is selected and the parent is a ProjectSettingsDialog; the one
   * item text tested here switches the code generation tab to its toolchain mode, any other text
   * switches it back.
   */
  class ItemChangeListener implements ItemListener{
	    @Override
	    public void itemStateChanged(ItemEvent e) {
	       if (e.getStateChange() == ItemEvent.SELECTED){
	          Object item = e.getItem();
	          if (item instanceof String && item !=null && m_clParent instanceof ProjectSettingsDialog && m_clParent!=null)
	          {
	        	  String strItem = (String)e.getItem();
	        	  CodeGenChoiceTab codeGenChoiceDisplay = getParentCodeGenChoiceDisplay();
	        	  if(codeGenChoiceDisplay!=null){
		        	  if (strItem.equals("MDK-GPDSC"))
		        	  {
		        		  codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(true);
		        	  }
		        	  else
		        	  {
			          	  codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(false);
		        	  }
	        	  }
	          }
	       }
	    }       
	}
  
  
  /**
   * Returns true when the package archive is already in the repository or updater task 12 answers
   * a list holding a single Integer 1. The archive name turns spaces into underscores, drops dots,
   * lowercases and uppercases a trailing "rc" plus digits: "Pkg V1.0.0rc2" gives
   * "pkg_v100RC2.zip".
   */
  private boolean loadFirmware(String firmware)
  {
    firmware = firmware.replace(" ", "_").replace(".", "").toLowerCase().replaceFirst( "rc([0-9]*)$", "RC$1" )+".zip";
    ArrayList<Object> params = new ArrayList<>();

    ArrayList<String> urls=new ArrayList<>();
    List<List<String>> clListFileList =new ArrayList<>();
    //get mcupack target folder
    String repository=(String)m_clUpdater.getSpecificTask(3, null);

    // Already downloaded
    if(new File(repository+"/"+firmware).exists()) return true;
    // Settings
    params.add(true);      //bInstall 
    params.add(true);      //bOverride 
    params.add(1);		   // nb db to install
    params.add(repository); //target download folder
    urls.add("https://downloads.example/s3/stm_test/software/firmware/"+firmware); //dowloaded URL

    // An empty second URL follows the download address, and the URL list is wrapped in an outer
    // list passed as the last parameter.
    urls.add("");

    clListFileList.add(urls);
    params.add(clListFileList);

    List<Object> ret = (List<Object>)m_clUpdater.getSpecificTask(12, params);
    if((ret.size()==1) && (ret.get(0) instanceof Integer) && ((int)ret.get(0)==1)) return true;
    return false;
  }
  
  private KeyListener clProjectNameKeyListener = new KeyListener()
  {
	@Override 
    public void keyTyped(KeyEvent clKeyEvent){}

    @Override
    public void keyPressed(KeyEvent clKeyEvent){}

    @Override
    public void keyReleased(KeyEvent clKeyEvent){

    	// On each key release in an editable name field the folder becomes trimmed location +
    	// separator + name + separator ("/work" and "demo" give "/work/demo/"), or the location
    	// and separator alone for a blank name; the extra panel gets the new name for that MCU
    	// line.
    	if (m_bProjectNameEditable)
	    {
		    	String sFolderName;

		    sFolderName = m_clProjectLocationText.getText().trim();

		    if(!sFolderName.endsWith(m_sSeparator)) sFolderName = sFolderName + m_sSeparator;
	      if(m_clProjectNameText.getText().trim().isEmpty())
		    	{
		      m_clProjectFolderText.setText(sFolderName);
	      	}
	      else
	      {
	    	  m_clProjectFolderText.setText((sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator));
	      }
	      m_clProjectFolderText.setEditable(true);
	      if(MxSystem.getMxMcu().getName().contains("STM32MP")){
	    	  
	    	  openSTLinuxSettingsPanel.updateProjectName(m_clProjectNameText.getText());
	      }
	    }
    }
  };    

  private KeyListener clProjectLocationKeyListener = new KeyListener()
  {
	@Override 
    public void keyTyped(KeyEvent clKeyEvent){}

    @Override
    public void keyPressed(KeyEvent clKeyEvent){}

    @Override
    public void keyReleased(KeyEvent clKeyEvent)
    {
      String sFolderName;
      // Same rebuild when the location changes, but the location is not trimmed and the emptiness
      // test uses the untrimmed name; a settings change event is fired on every key release.
      if (m_bProjectNameEditable)
      {
        sFolderName = m_clProjectLocationText.getText();
        if (!sFolderName.endsWith(m_sSeparator)) sFolderName = sFolderName + m_sSeparator;
        if (m_clProjectNameText.getText().isEmpty())
        {
          m_clProjectFolderText.setText(sFolderName);
        }
        else
        {
          m_clProjectFolderText.setText((sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator));
        }
        MxSystem.MxFirePropertyChange("EventProjectSettingsChange","", "Never Mind");
        if(MxSystem.getMxMcu().getName().contains("STM32MP")){
            openSTLinuxSettingsPanel.updateProjectLocation(sFolderName);

        }
      }
    }
  };  
  
  //caretListener
  private CaretListener clProjectNameCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Shows the name in fuchsia while it differs from the saved name, and black once equal.
      String s=m_clProjectNameText.getText();      
      if(!s.equals(m_clProjectSettings.getProjectName())) {
    	  m_clProjectNameText.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      else {
    	  m_clProjectNameText.setForeground(STGraphicChart.Black.getColor());
      }
    }
  };  
  
  private CaretListener clProjectLocationCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Colors the location the same way against the saved location.
      String s=m_clProjectLocationText.getText();      
      if(!s.equals(m_clProjectSettings.getProjectLocation())) {
    	  m_clProjectLocationText.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      else {
    	  m_clProjectLocationText.setForeground(STGraphicChart.Black.getColor());
      }
    }
    
  }; 
  
  private CaretListener clProjectFolderCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
    	
      // Only while importing settings, the folder text is compared with the saved project path,
      // followed by a backslash in the first branch, and turns fuchsia when they differ.
      if(m_clProjectSettings.isImportProjectSetting() && m_clProjectNameText.getText() != "" ) {
    	  String s=m_clProjectFolderText.getText();    
    	  if(m_clProjectSettings.getProjectPath() !=	""   ) {
    		  if(!s.equals(m_clProjectSettings.getProjectPath()+ "\\")   ) {
    			  m_clProjectFolderText.setForeground(STGraphicChart.Fuchsia.getColor());
    		  }else m_clProjectFolderText.setForeground(STGraphicChart.Black.getColor());

    	  }else 
    	  {
    		  if(!s.equals(m_clProjectSettings.getProjectPath()) ) {
    			  m_clProjectFolderText.setForeground(STGraphicChart.Fuchsia.getColor());
    		  }else m_clProjectFolderText.setForeground(STGraphicChart.Black.getColor());

    	  }
        }      
    }
    
  }; 
  private CaretListener clHeapCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Unlike the other caret listeners, a heap value differing from the settings is written into
      // them at once with a change event; equality only resets the color.
      String s=m_clHeapText.getText();      
      if(!s.equals(m_clProjectSettings.getHeapSize()))
      {
    	  m_clProjectSettings.setHeapSize(s);
    	  MxSystem.MxFirePropertyChange("EventProjectSettingsChange","", "Never Mind");
      }
      else {
    	  m_clHeapText.setForeground(STGraphicChart.Black.getColor());
      }
    }
    
  }; 
  
  private CaretListener clStackCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Colors the stack field against the saved stack size without writing it.
      String s=m_clStackText.getText();      
      if(!s.equals(m_clProjectSettings.getStackSize())) {
    	  m_clStackText.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      else {
    	  m_clStackText.setForeground(STGraphicChart.Black.getColor());
      }
    }
    
  }; 
  
  private CaretListener clMcuReferenceCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Only while importing settings, the MCU reference is colored against the saved device id.
      if(m_clProjectSettings.isImportProjectSetting()) {
    	  String s=m_clMcuReferenceText.getText();      
    	  if(!s.equals(m_clProjectSettings.getDeviceId())) {
    		  m_clMcuReferenceText.setForeground(STGraphicChart.Fuchsia.getColor());
    	  }
    	  else {
    		  m_clMcuReferenceText.setForeground(STGraphicChart.Black.getColor());
    	  }
       }
    }
    
  }; 
  
  private CaretListener clMcuCustomerFirmwareCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      // Compares the custom firmware path with the repository folder from updater task 3, slashes
      // normalized, and turns it fuchsia when they differ.
      String s=m_clMcuCustomerFirmwareText.getText();      
      if(!s.equals(((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/"))) {
    	  m_clMcuCustomerFirmwareText.setForeground(STGraphicChart.Fuchsia.getColor());
      }
      else {
    	  m_clMcuCustomerFirmwareText.setForeground(STGraphicChart.Black.getColor());
      }
    }
    
  }; 
  
  private CaretListener clMcuFirmwareCaretListener = new CaretListener()
  {
    @Override
    public void caretUpdate(CaretEvent e) {
      m_clMcuFirmwareText.getText();
    }
    
  }; 


  
  private ItemListener clMainLocationItemListener = new ItemListener(){
	@Override
	public void itemStateChanged(ItemEvent e) {

     // Only while importing, the shown label is mapped back to a stored value ("Basic" to "Src",
     // "Advanced" to "Core/Src", anything else as it is) and colored against the saved main
     // location.
     if(m_clProjectSettings.isImportProjectSetting() && m_clMainLocationComboBox  !=null) {

		  Object o=m_clMainLocationComboBox.getSelectedItem();
		  if(o !=null ) {
			  String s;
			  if(o.toString()=="Basic")  s="Src";
			  else  if(o.toString()=="Advanced")  s="Core/Src";
			  else s = o.toString();
		      if(!s.equals(m_clProjectSettings.getM_mainLocation())) {
		    	  m_clMainLocationComboBox.setForeground(STGraphicChart.Fuchsia.getColor());
		  		
		      }
		      else m_clMainLocationComboBox.setForeground(STGraphicChart.Black.getColor());
		  }

       }
	}
  }; 
  
  
  private ItemListener clProjectToolChainComboBoxItemListener = 
  new ItemListener()
  {
    	@Override
    	public void itemStateChanged(ItemEvent e)
    	{
    	}	
    };
 
  private ItemListener clCheckBoxItemListener =
  new ItemListener()
  {
    	@Override
    	public void itemStateChanged(ItemEvent e)
    	{
    		
      // Colors the latest-version checkbox black when it agrees with the saved latest-firmware
      // flag and fuchsia otherwise; the null check covers events fired before that checkbox
      // exists.
      if(m_clMcuFirmwareCheckBox!=null )  {
	      if (( m_clProjectSettings.isLastFirmware() && m_clMcuFirmwareCheckBox.isSelected()) ||
	          (!m_clProjectSettings.isLastFirmware() && !m_clMcuFirmwareCheckBox.isSelected()))
	      {
	    	  m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.Black.getColor());
	      }
	      else
	      {
	      	  m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.Fuchsia.getColor());
	      }
	  	  
       }	
        
      
    	}	
    };
    
    
  /**
   * Returns the absolute path of the only entry of parent matching the regex; with none or
   * several, it searches each child in turn and returns the first non-null result. A parent that
   * is not a directory gives null.
   */
  public String findByFilter(File parent, Pattern filename) {

      String path = null;

      if (parent.isDirectory()) {
          FileFilter filter = new RegexFileFilter(filename);
          File[] children = parent.listFiles(filter);
          if (children.length == 1) {
              path = children[0].getAbsolutePath();
          } else {
        	  List<File> files = Arrays.asList(parent.listFiles());
              Iterator<File> fileIterator = files.iterator();
          // The recursive call sits in the loop's update part, so each child is searched before
          // the condition tests path and stops at the first hit.
          for ( ; fileIterator.hasNext() && path == null; path = findByFilter(fileIterator.next(), filename)) {}
      }
    }
    return path;
  }

public void saveSettings() {
	
}
  
  private boolean isAvailablleFW(String path) {
	  File fwPath= new File(path);
	  String mxProjectPath = m_clProjectSettings.getProjectPath();
	  if(!mxProjectPath.endsWith(fileSeparator)) mxProjectPath=mxProjectPath+fileSeparator;
	  // A relative path is resolved against the project path with a separator added; the firmware
	  // counts as available only if Drivers/<family>xx_HAL_Driver and Drivers/CMSIS both exist as
	  // directories under it.
	  if(!fwPath.isAbsolute())fwPath=new File(mxProjectPath+path);
	  
	    File drivers=new File(fwPath+fileSeparator+"Drivers"+fileSeparator+MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");    
	    File cmsisDir=new File(fwPath+fileSeparator+"Drivers"+fileSeparator+"CMSIS");
	    if(!(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory())) {
	     return false;
	  	}
	  return true;
	  
	  
  }

@Override
public void focusGained(FocusEvent arg0) {
	// Each focus gain on a field using this listener clears isSaveOK.
	isSaveOK=false;
}

@Override
public void focusLost(FocusEvent arg0) {
	// Leaving such a field validates and commits the tab without the .ioc search and the
	// code-generation checks, and any error is shown at once.
	save(false, false);
	
}
}
