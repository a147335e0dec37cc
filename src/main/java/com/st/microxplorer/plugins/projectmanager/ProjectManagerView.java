/*
 * Plugin view that puts project actions (adding pack software components, generating code,
 * generating a report, opening settings) into the main menu, a toolbar and a blue strip above the
 * settings panel, and hands the work to a MainProjectManager. It listens to property changes from
 * MxSystem and Mcu sources. Closing or starting a project disables the actions, changing project
 * enables them, and pin, mode or DMA changes refresh the settings panel. Other plugins reach it
 * through getSpecificTask, which dispatches on an integer task number. Unless the project choice
 * display reports its save as done, code generation first saves each settings display in order,
 * then saves the project file through the file manager plugin, and only then launches generation;
 * a command-line command can freeze code generation, and all three enable routines honour it.
 */
package com.st.microxplorer.plugins.projectmanager;

import com.lowagie.text.Document;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ProjectManagerView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents, ComponentListener {

	static final Logger log = Logger.getLogger(ProjectManagerView.class.getName());
	private static final String Menu_ProjectCte = "Project";
	private static final String Menu_CmsisPackCte = "Additional software components";
	private static final String Menu_GenCodeCte = "Generate Code";
	private static final String Menu_GenReportCte = "Generate Report";
	private static final String Menu_SettingsCte = "Settings ...";

	/**
	 * Position index used both when inserting the Project menu into the main menu bar and when
	 * inserting the toolbar into the main toolbar area.
	 */
	private static final int ProjectMenuPositionCte = 1;
	private static final String ToolTips_CmsisPackCte = "Add Pack Software components to the Project";
	private static final String ToolTips_GenCodeCte = "Generate source code based on user settings";
	private static final String ToolTips_GenReportCte = "Generate Project report files (pdf and txt)";
	private static final String ToolTips_SettingsCte = "Settings for software Project";
	private JMenu m_clProjectMenu;
	private JMenu m_clCodeGeneratorMenu;
	private JMenu m_clEspaceMenu;
	private JToolBar m_clProjectToolBar;
	private JMenuItem m_clGenCodeMenu;
	private JMenuItem m_clGenReportMenu;
	private JMenuItem m_clSettingsMenu;
	private JMenuItem m_clCmsisPackMenu;
	private JButton m_clAddSwButton;
	private JButton m_clGenCodeButton;
	private JButton m_clGenReportButton;
	private JButton m_clGenerateCodeButton;
	private ImageIcon m_clGenCodeIcon;
	private ImageIcon m_clGenReportIcon;
	private ImageIcon m_clSettingsIcon;
	private ImageIcon m_clAddSwIcon;
	private MainProjectManager m_clMainProjectManager;
	/**
	 * True between an EventMxSystemChangeProject event and the next close-project or
	 * start-new-project event. It starts false, so the menu items, toolbar buttons and strip items
	 * stay disabled until a project is opened.
	 */
	private boolean m_bCurrentState;
	/**
	 * Result of verifyFamily, taken when the project changes. It gates the Settings menu item and
	 * makes getUI ask the manager to show its settings panel.
	 */
	private boolean m_bFamilyState = false;
	/**
	 * Set by the command-line command. While true, every Generate Code entry stays disabled
	 * whatever the project state.
	 */
	private boolean m_bfreezeProjectGenerate = false;
	/**
	 * Created lazily by task 4 of getSpecificTask. importConfig and task 5 read element 0, so they
	 * need it to exist first.
	 */
	private List<ImportSettingOption> importOptions ;
	/**
	 * Rebuilt on each getUI call and revalidated when the component is resized.
	 */
	private JPanel mainPanel;

	// ProjectManager Menu Panel
	private JPanel menuPanel;
	/**
	 * Strip holding the two items built in createMenu. Their enabled state follows the project
	 * through updateMenuProjectGenerator rather than updateMenuSettings.
	 */
	private JMenuBar m_clContextualMenu;
	
	private JMenuItem m_GenMenu;
	private JMenuItem m_CmsisPackMenu;

	private STScrollPane mainPanelScroll;
	// plugin dimensions
	private int DimX;
	/**
	 * Available width and height of the plugin, recomputed from the frame size in getUI.
	 */
	private int DimY;
	private String ProjectName;
	private String currentFileName;
	/**
	 * Filled only when a config load ends without a board. It holds the path the file manager
	 * plugin returns and is passed to loadConfig.
	 */
	private String currentFilePath;
    private String currentToolChainPath;

    /**
     * The icons are loaded first because initMenuToolBar builds menu items and buttons from them.
     * The listener fields are already set here because Java runs field initializers before the
     * constructor body. createMenu must run before getUI, which places menuPanel. The view
     * registers with MxSystem last, so project events reach it only once every menu and button
     * exists.
     */
    public ProjectManagerView() throws Exception {
		m_clGenCodeIcon = new ImageIcon(ProjectManagerView.class.getResource("gui/generatecode.gif"));
		m_clGenReportIcon = new ImageIcon(ProjectManagerView.class.getResource("gui/report.png"));
		m_clSettingsIcon = new ImageIcon(ProjectManagerView.class.getResource("gui/settings_16x16.png"));
		m_clAddSwIcon = new ImageIcon(ProjectManagerView.class.getResource("gui/engrenage_16x16.png"));
		m_clMainProjectManager = new MainProjectManager();
		initMenuToolBar();
		createMenu();
		initCommandLine();
		new JButton("Code generator");
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * Builds a fresh panel and scroll pane on each call. When the family check passed, the manager
	 * is first asked to show its settings panel. If the manager then has a settings panel, the
	 * blue strip goes north and the panel in the centre; otherwise the scroll pane wraps an empty
	 * white panel. The sizes subtract 4 and 20 border thicknesses: with a 1000 by 800 frame and a
	 * thickness of 5, DimX is 980 and DimY is 700.
	 */
	public Component getUI() {

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(STGraphicChart.White.getColor());
		
		DimX = parentPanel.getFrame().getSize().width - (4* STGuiConst.WHITEBORDER_THICKNESS);
		DimY = parentPanel.getFrame().getSize().height -(20* STGuiConst.WHITEBORDER_THICKNESS);

		if (m_bFamilyState){
			m_clMainProjectManager.showProjectSettingPanel();
		}
		if (m_clMainProjectManager.getProjectSettingsPanel() != null) {
			mainPanel.add(menuPanel, BorderLayout.NORTH);
			mainPanel.add(m_clMainProjectManager.getProjectSettingsPanel(),BorderLayout.CENTER);
		}

		mainPanelScroll = new STScrollPane(mainPanel);

		return mainPanelScroll;

	}

	// Create Menu 
	private void createMenu(){
		// The width comes from the panel's current preferred size. Only the height is fixed, to
		// the top blue border thickness.
		menuPanel = new JPanel();	
		menuPanel.setBackground(STGraphicChart.LightBlue.getColor());
		menuPanel.setPreferredSize(new Dimension(menuPanel.getPreferredSize().width,STGuiConst.TOP_BLUEBORDER_THICKNESS));
		
		m_clContextualMenu =  new JMenuBar();
		m_clContextualMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_clContextualMenu.setForeground(STGraphicChart.White.getColor());

	
		// Both strip items share the hover listener and the same action listeners as the Project
		// menu, so clicking here runs the same code generation or third-party plugin path.
		m_GenMenu  = new JMenuItem(Menu_GenCodeCte);
		m_GenMenu.setToolTipText(ToolTips_GenCodeCte);
		m_GenMenu.addActionListener(clCodeGenListener);
		m_GenMenu.setActionCommand("Ok");
		m_GenMenu.addMouseListener(ml);
		m_GenMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		m_GenMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_GenMenu.setForeground(STGraphicChart.White.getColor());
		m_GenMenu.setFont(STFonts.getFONT_TOPMENU());

		m_CmsisPackMenu = new JMenuItem(Menu_CmsisPackCte);
		m_CmsisPackMenu.setToolTipText(ToolTips_CmsisPackCte);
		m_CmsisPackMenu.addActionListener(clCmsisPackListener);
		m_CmsisPackMenu.setActionCommand("Ok");
		m_CmsisPackMenu.addMouseListener(ml);
		m_CmsisPackMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		m_CmsisPackMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_CmsisPackMenu.setForeground(STGraphicChart.White.getColor());
		m_CmsisPackMenu.setFont(STFonts.getFONT_TOPMENU());

		m_clContextualMenu.add(m_GenMenu);
		m_clContextualMenu.add(m_CmsisPackMenu);
		menuPanel.add(m_clContextualMenu);

	}
	/**
	 * Attached only to JMenuItems, which is what the casts rely on. The item's own click runs its
	 * action, and hovering inverts the colours. A disabled item keeps the blue background with a
	 * grey foreground instead.
	 */
	private MouseListener ml = new MouseListener() {
		public void mouseClicked(MouseEvent e){
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseExited(MouseEvent e){
			((JMenuItem)e.getSource()).setBackground(STGraphicChart.LightBlue.getColor());
			((JMenuItem)e.getSource()).setForeground(STGraphicChart.White.getColor());
		}
		public void mouseEntered(MouseEvent e){
			if (((JMenuItem)e.getSource()).isEnabled()){
				((JMenuItem)e.getSource()).setBackground(STGraphicChart.White.getColor());
				((JMenuItem)e.getSource()).setForeground(STGraphicChart.LightBlue.getColor());
			}
			else{
				((JMenuItem)e.getSource()).setBackground(STGraphicChart.LightBlue.getColor());
				((JMenuItem)e.getSource()).setForeground(STGraphicChart.VeryLightGray50percent.getColor());
			}
		}
	}; 

	public void addToRibbonBar(IPluginRibbonBar ribbon) {
		
	}

	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
		
		
	}

	public String getPathName() {
		String path = "";
		return path;
	}

	@Override
	public String getViewName() {
		return "Project Manager";
	}

	/**
	 * The buttons' enabled state is refreshed from the current project state before the toolbar is
	 * handed over. A toolbar added before any project is opened therefore shows all three buttons
	 * disabled.
	 */
	public void addToToolBar(IPluginToolBar clToolBar) {
		updateToolbarSettings(m_bCurrentState);
		clToolBar.addCustomToolBar(m_clProjectToolBar,ProjectMenuPositionCte);
	}

	@Override
	public void loadConfig(String path) {
		m_clMainProjectManager.loadConfig(path);
	}

	/**
	 * The path argument is not used. The manager imports only when the first option, "Import
	 * Project Settings", is checked. importOptions is null until task 4 has run, so that task must
	 * come first.
	 */
	@Override
	public void importConfig(String path) {
		if(importOptions.get(0).isChecked())
			m_clMainProjectManager.importConfig();
	}
	
	/**
	 * After the manager writes the config to the path, the settings dialog is refreshed with the
	 * same flags used for the refresh-tab and import events.
	 */
	@Override
	public void saveConfig(String path) {
		m_clMainProjectManager.saveConfig(path);
    	m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
	}

	/**
	 * As with the toolbar, the Project menu items are first set from the current project and
	 * family state, then the menu is inserted at ProjectMenuPositionCte.
	 */
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		updateMenuSettings(m_bCurrentState);		
		clMainMenu.addMenu(m_clProjectMenu, ProjectMenuPositionCte);
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	@Override
	public String getName() {
		return "Project Manager";
	}

	@Override
	public String getBusyText() {
		return m_clMainProjectManager.getBusyText();
	}

	@Override
	public boolean isBusy() {
		return m_clMainProjectManager.isBusy();
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		// Events from any other source are ignored. The checks below are separate ifs rather than
		// an else-if chain, so each event name is compared against every branch.
		if(clEvent.getSource() instanceof MxSystem || clEvent.getSource() instanceof Mcu){
			if(clEvent.getPropertyName().equals("EventMxSystemCloseProject")||clEvent.getPropertyName().equals("EventMxSystemStartNewProject")){
				m_clMainProjectManager.resetConfig();
				m_bCurrentState = false;
				m_bFamilyState = false;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateMenuProjectGenerator(m_bCurrentState);
			}
			// for DMA Update
			if ( (clEvent.getPropertyName().equals("EventMcuSetIPParameter") && clEvent.getOldValue().toString().matches(".*DMA.*") ||
					clEvent.getPropertyName().equals("EventGuiDmaDelete")) && m_clMainProjectManager != null && m_clMainProjectManager.getProjectSettingsPanel()!=null){
        		// Reached in two cases: an IP parameter changes whose old value contains DMA at
        		// any position (the pattern's leading and trailing .* let matches fit the whole
        		// string), or a DMA entry is deleted. Because && binds tighter than ||, the null
        		// checks on the manager and its panel apply to both cases.
        		m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
			}
			if(clEvent.getPropertyName().equals("EventMxSystemChangeProject")){
				// Opening or switching to a project enables the actions. The family check is
				// redone here, and its result affects only the Settings menu item.
				m_bCurrentState=true;
				m_bFamilyState = m_clMainProjectManager.verifyFamily();
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateMenuProjectGenerator(m_bCurrentState);
				m_clMainProjectManager.getProjectSettings().setM_bLoadProjectDone(false);
			}
			
			// for Gpio Update
			if ((clEvent.getPropertyName().equals("EventMcuDisableAllPeripherals") 
					|| clEvent.getPropertyName().equals("EventMcuRestorePinOut")
					|| clEvent.getPropertyName().equals("EventMcuChangeMode") 
					|| clEvent.getPropertyName().equals("EventMcuChangePin") 
					|| clEvent.getPropertyName().equals("EventMcuConfiguredPin")) && m_clMainProjectManager != null && m_clMainProjectManager.getProjectSettingsPanel()!=null){
        		// Any pin, mode or pinout change refreshes the settings dialog with both flags
        		// false, as the DMA branch does.
        		m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
			}
			if (clEvent.getPropertyName().equals("RefrechProjectChoiceTab")){
				m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
			}
			if (clEvent.getPropertyName().equals("EventGuiEndLoadConfig")){
				// After a config load ends, the load-done flag is cleared. When no board was
				// loaded, the file manager plugin is asked for task 10, and its result is taken as
				// the path to reload the project settings from. A pending save is then launched
				// whether or not that reload happened.
				m_clMainProjectManager.getProjectSettings().setM_bLoadProjectDone(false);
				if (!m_clMainProjectManager.getProjectSettings().isIsBoardLoaded()){
					PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
					currentFilePath = (String)clFileManager.getSpecificTask(10, null);
		        	m_clMainProjectManager.loadConfig(currentFilePath);	
				}						    	    			        	
		        if (m_clMainProjectManager.isSaveNeeded()){
	    			m_clMainProjectManager.launchNewSave();
	    		}	            	
			}
			if (clEvent.getPropertyName().equals("EventGuiStatus")){
				if (m_clMainProjectManager.getProjectSettingsPanel() != null){
				}
			}
			if (clEvent.getPropertyName().equals("EventMxSystemImportProject")){
				m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);				
			}
			if (clEvent.getPropertyName().equals("EventGuiTabStatusChanged")){
				// Switching tabs first saves the project choice, code generator choice and sorting
				// displays, in that order, before the dialog is refreshed.
				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false,false);
				m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
				m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
				m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
			}
			if (clEvent.getPropertyName().equals("EventGuiPatchInstalled")){
	    		// The event's new value, converted to text, is the argument the manager receives
	    		// for the patch.
	    		m_clMainProjectManager.installPatch(clEvent.getNewValue().toString());
			}
		}
	}

	public boolean isVisible() {
		return true;
	}

	public void resize() {
	}

	@Override
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		return m_clMainProjectManager.generatePdfReport(clDocument, iChapterNb );
	}

	@Override
	public boolean generateTextReport(PrintWriter clOut) {
		return m_clMainProjectManager.generateTextReport(clOut);
	}

	public void skipToError(String error) {
	}


	/**
	 * Dispatches on a task number sent by other plugins. Each case returns a setting or a result
	 * from the manager, or performs an action and returns null or true. Numbers without a case
	 * fall to default and return null. clParamTask is cast to the type a case expects (a String
	 * for 1 and 3, a Map for 7 and 25, a Boolean for 32) and is ignored by the other cases.
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {	
		
		switch (iTypeTask){
		case 1:
			return m_clMainProjectManager.getLoadedFileDbVersion((String)clParamTask);
		case 2:
			return m_clMainProjectManager.saveAsConfig();
		case 3:
			return m_clMainProjectManager.setGenerationProgress((String)clParamTask);
		case 4:
			// The import flag is set on the settings before the option list is handed out. The
			// list object is the same on each call, so changes the caller makes to it are later
			// seen by importConfig.
			m_clMainProjectManager.getProjectSettings().setM_bImportProject(true);
			return getProjectImportOptions();
		case 5:
			// Uses the option list created by task 4, so task 4 must have run before task 5. The
			// String parameter is not used.
			importOptions.get(0).setAvailable(true);
			m_clMainProjectManager.getProjectSettingsPanel().getM_clTabPanel().setSelectedIndex(0);
			return null;
		case 7:
			return m_clMainProjectManager.setMXProjectSettings((Map)clParamTask);
		case 8:
			return m_clMainProjectManager.getProjectSettings().getM_sCustomerFirmwarePackage();
		case 9:	
			
			try {
				// On success, the external-tool result is returned. Any of the five checked
				// exceptions is logged at SEVERE through java.util.logging, and the switch is left
				// by the break.
				return m_clMainProjectManager.startSettingForExternalTool();
			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(ProjectManagerView.class.getName()).log(Level.SEVERE, null, ex);
			} catch (XPathExpressionException ex) {
				java.util.logging.Logger.getLogger(ProjectManagerView.class.getName()).log(Level.SEVERE, null, ex);
			} catch (SAXException ex) {
				java.util.logging.Logger.getLogger(ProjectManagerView.class.getName()).log(Level.SEVERE, null, ex);
			} catch (ParserConfigurationException ex) {
				java.util.logging.Logger.getLogger(ProjectManagerView.class.getName()).log(Level.SEVERE, null, ex);
			} catch (URISyntaxException ex) {
				java.util.logging.Logger.getLogger(ProjectManagerView.class.getName()).log(Level.SEVERE, null, ex);
			}
			break;
		case 10:
			return m_clMainProjectManager.getProjectSettings().getProjectPath();
		case 11:
			return m_clMainProjectManager.getProjectSettings().getTargetToolchain();
		case 14:
			return  m_clMainProjectManager.getProjectSettings().getLibraryCopyType();
		case 15:
			return  m_clMainProjectManager.getProjectSettings().getRelativeToolChainLocation();
		case 16:
			return  m_clMainProjectManager.getProjectSettings().isGeneratingUnderRoot();
		case 17:
			return  m_clMainProjectManager.getProjectSettings().getProjectFileName();
		case 18:
			return m_clMainProjectManager.getProjectSettings().getFirmwarePackageSubPath();
		case 19:
			generateCode();
			return null;
		case 20:
			return m_clMainProjectManager.getProjectSettings().getHeapSize();
		case 21:
			return m_clMainProjectManager.getProjectSettings().getStackSize();
		case 24:
			break;
		case 25:
			// test if the path is empty (it is really the first setting of the project)
			if (m_clMainProjectManager.getProjectSettings().getM_mainLocation().isEmpty())
				m_clMainProjectManager.getProjectSettings().setFirstSave(true);
			// The display shown to the user is updated before the stored settings, and the
			// returned value comes from the settings object.
			m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setProjectNameAndPath((Map)clParamTask);
			return m_clMainProjectManager.getProjectSettings().setProjectNameAndPath((Map)clParamTask);

		case 26:
			return  m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName();
		case 27:
			return  m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectNameEnabel();
		case 28:
			return  m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectLocation();
		case 29:
			m_clMainProjectManager.getProjectSettings().setFirstSave(true);
			return true;
		case 30:
			saveProjectManagerSettings();
			return null;
		case 31:
			m_clMainProjectManager.getProjectSettingsPanel().getM_clTabPanel().setSelectedIndex(0);
			return null;
		case 32:		
			m_clMainProjectManager.getProjectSettings().setIsBoardLoaded((Boolean)clParamTask);
			return true;		
		case 33:
			m_clMainProjectManager.getProjectSettings().setOverrideProject(true);
			return true;
		case 34:
			return m_clMainProjectManager.getProjectSettings().isUsedCommandLine();
		case 35:
			CodeGenerator.prepareFunctionList();
			// Order matters here: the generator's function list is prepared, then the sorting
			// display's settings are updated, then the display is redrawn. True is returned
			// whenever these calls complete.
			m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().updateSettings(true); 
			m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().updateDisplay();			
			return true;
			
		default:
			return null;
		}
		// reached by task 24 and by a failed task 9
		return m_clMainProjectManager.getProjectSettings().getPdscCompilerName();
	}
	
	/**
	 * Builds the list on the first call, with one option, "Import Project Settings", at index 0.
	 * Later calls return that same list, so its checked and available flags persist across calls.
	 */
	private List<ImportSettingOption> getProjectImportOptions() {
		if (importOptions == null) {
			importOptions = new ArrayList<>();
			
			ImportSettingOption importProjectOption = new ImportSettingOption("Import Project Settings");
			importOptions.add(importProjectOption);
		}
		return importOptions;
	}

	private void initMenuToolBar() {
		m_clProjectMenu = new JMenu(Menu_ProjectCte);
		m_clProjectMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);

		// The menu shortcuts are Ctrl+E for pack components, Ctrl+Shift+G for code generation,
		// Ctrl+R for the report and Alt+P for settings. The two masks added for the code
		// generation shortcut are separate bits, so their sum equals combining them with a bitwise
		// or.
		m_clCmsisPackMenu = new JMenuItem(Menu_CmsisPackCte, m_clAddSwIcon);
		m_clCmsisPackMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_DOWN_MASK));
		m_clCmsisPackMenu.setToolTipText(ToolTips_CmsisPackCte);
		m_clCmsisPackMenu.addActionListener(clCmsisPackListener);
		m_clProjectMenu.add(m_clCmsisPackMenu);
		m_clProjectMenu.addSeparator();

		m_clGenCodeMenu = new JMenuItem(Menu_GenCodeCte,m_clGenCodeIcon);		
		m_clGenCodeMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK+InputEvent.SHIFT_DOWN_MASK));
		m_clGenCodeMenu.setToolTipText(ToolTips_GenCodeCte);
		m_clGenCodeMenu.addActionListener(clCodeGenListener);
		// This menu item carries both the code generation listener and the external tool listener,
		// so choosing it runs both. The toolbar button and the strip item run code generation
		// only.
		m_clGenCodeMenu.addActionListener(clLaunchExternalToolListener);
		m_clProjectMenu.add(m_clGenCodeMenu);

		m_clGenReportMenu = new JMenuItem(Menu_GenReportCte,m_clGenReportIcon);
		m_clGenReportMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.CTRL_DOWN_MASK));
		m_clGenReportMenu.setToolTipText(ToolTips_GenReportCte);
		m_clGenReportMenu.addActionListener(clReportListener);
		m_clProjectMenu.add(m_clGenReportMenu);
		m_clProjectMenu.addSeparator();

		m_clSettingsMenu =  new JMenuItem(Menu_SettingsCte,m_clSettingsIcon);
		m_clSettingsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.ALT_DOWN_MASK));
		m_clSettingsMenu.setToolTipText(ToolTips_SettingsCte);
		m_clSettingsMenu.addActionListener(clSettingListener);
		m_clProjectMenu.add(m_clSettingsMenu);

		// Add ToolBar definition
		m_clProjectToolBar = new JToolBar(Menu_ProjectCte);

		m_clAddSwButton= new JButton(m_clAddSwIcon);
		m_clAddSwButton.setToolTipText(ToolTips_CmsisPackCte);
		m_clAddSwButton.addActionListener(clCmsisPackListener);
		m_clProjectToolBar.add(m_clAddSwButton);

		m_clGenCodeButton= new JButton(m_clGenCodeIcon);
		m_clGenCodeButton.setToolTipText(ToolTips_GenCodeCte);
		m_clGenCodeButton.addActionListener(clCodeGenListener);
		m_clProjectToolBar.add(m_clGenCodeButton);

		m_clGenReportButton= new JButton(m_clGenReportIcon);
		m_clGenReportButton.setToolTipText(ToolTips_GenReportCte);
		m_clGenReportButton.addActionListener(clReportListener);
		m_clProjectToolBar.add(m_clGenReportButton);
		
		initCommandLine();
	}
	
	/**
	 * Registers a one-argument command. Boolean.valueOf yields true only for "true" in any letter
	 * case, so any other text unfreezes generation. The menus, the toolbar and the strip follow at
	 * once.
	 */
	private void initCommandLine() {
		CommandLineManager.addCommand("disable project generate", "project generate true/false",
				1, new CommandLineListener() {
			
			@Override
			public boolean onCommandEntered(String[] args) {
				boolean frozen = Boolean.valueOf(args[0]);
				m_bfreezeProjectGenerate = frozen;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateMenuProjectGenerator(m_bCurrentState);
				return true;
			}
		});
	}


	// Enable or disable the Project menu items
	private void updateMenuSettings(boolean bState){
		// The single & evaluates both sides but gives the same result as &&. With a project open
		// and generation frozen, Generate Code is disabled while the pack and report items stay
		// enabled. Settings needs both an open project and a passing family check.
		m_clCmsisPackMenu.setEnabled(bState);
		m_clGenCodeMenu.setEnabled(bState&!m_bfreezeProjectGenerate);
		m_clGenReportMenu.setEnabled(bState);
		if (m_bFamilyState)
			m_clSettingsMenu.setEnabled(bState);
		else
			m_clSettingsMenu.setEnabled(false);
	}
	private void updateToolbarSettings(boolean bState){
		// Same rule as the menu, without the Settings item.
		m_clGenCodeButton.setEnabled(bState&!m_bfreezeProjectGenerate);
		m_clAddSwButton.setEnabled(bState);
		m_clGenReportButton.setEnabled(bState);
	}

	private void updateMenuProjectGenerator(boolean bState){
		
		// Keeps the strip items in step with the menu. The hover listener then shows a disabled
		// item in grey.
		m_CmsisPackMenu.setEnabled(bState);
		m_GenMenu.setEnabled(bState&!m_bfreezeProjectGenerate);
	
	}

	/**
	 * Shared by the Project menu item, the toolbar button and the strip item.
	 */
	private ActionListener clCodeGenListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			generateCode();
		}
	};

	private ActionListener clCodeGenListenerfromMainMenu = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// Set the focus on the Project Manager Tab
			MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().setSelectedIndex(2);
			generateCode();
		}
	};
	
	
	private ActionListener clLaunchExternalToolListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
		
			try {
				// The flag is set before the external tool setting starts. Checked exceptions are
				// only printed. The old library path is then recorded from the target toolchain
				// and the library copy type as a decimal string, so 2 becomes "2", whether or not
				// the setting succeeded.
				m_clMainProjectManager.getProjectSettings().setGenerateProjectBeforeSaving(true);
				m_clMainProjectManager.startSettingForExternalTool();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			m_clMainProjectManager.setOldlibPath(m_clMainProjectManager.getProjectSettings().getTargetToolchain(), new Integer(m_clMainProjectManager.getProjectSettings().getLibraryCopyType()).toString());
		}
	};

	private ActionListener clCmsisPackListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// The pack action is handed to the plugin named "ThirdParty" as its task 11. When no
			// such plugin is registered, nothing happens.
			PluginView thirdPartyPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
			if (thirdPartyPlugin!=null) {
				thirdPartyPlugin.getSpecificTask(11, null);
			}
		}
	};

	private ActionListener clReportListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			
			// The analytics plugin is notified before the report is generated. The wait cursor on
			// the strip covers the synchronous startGenerateReport call and is reset once it
			// returns.
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			analytics.getSpecificTask(0, "generateReport");
			
			menuPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_clMainProjectManager.startGenerateReport();
			menuPanel.setCursor(Cursor.getDefaultCursor());
		}
	};


	private ActionListener clSettingListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			m_clMainProjectManager.showProjectSetting();
		}

	};

	/**
	 * Asks for a file only when the project name in the project choice display is empty; with a
	 * name, it returns true at once. The chooser proposes a file named after the file manager's
	 * view name and refuses read-only files. It adds ".ioc" when the chosen name lacks that ending
	 * in any letter case: "demo" becomes "demo.ioc", while "Demo.IOC" is kept. Only an existing
	 * file whose overwrite is not confirmed yields false; cancelling the chooser leaves the result
	 * true.
	 */
	private boolean checkNameAndPath() {

		boolean bSaveOk = true;
		Frame clRootFrame = STM32CubeMX.getIMainFrame().getMainPanel().getFrame();

		// Check if the file exists and warn for overwriting;
		// this is executed only if there is no name (first save)
		String sExtension = "";

		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
		if (m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName().isEmpty()) {
			// show the save dialog
			NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Save Project As");
			clFileChooser.setFileFilter(clIocFileFilter);
			clFileChooser.setSelectedFile(new File(clFileManager.getViewName()));

			int iRet = clFileChooser.showSaveDialog(clRootFrame);

			File clFile;
			if (iRet == JFileChooser.APPROVE_OPTION) {
				clFile = clFileChooser.getSelectedFile();

				String sUserFileName = clFile.getName();

				if (!sUserFileName.toLowerCase().endsWith(".ioc")) {
					sExtension = ".ioc";
				}

				clFile = new File(clFile.getPath() + sExtension);

				if (clFile.exists()) {
					iRet = GuiUtils.showOptionDialog(clRootFrame, clFile.getPath() + " project already exists would you like to overwrite it ?", "Warning: Save Project As", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
					if (iRet != JOptionPane.YES_OPTION) {
						bSaveOk = false;
					}
				}
			}

		}
		return bSaveOk;
	}

	/**
	 * When the project choice display reports its save as done, generation starts at once.
	 * Otherwise the IDE switch check can abort the whole action. The four displays are then saved
	 * in turn, each only if the previous save succeeded, and the project file is saved through the
	 * file manager plugin before generation is launched.
	 */
	private void generateCode() {
		boolean bSaveOk = true;

		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
		if (!m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getIsSaveOK()){
			//check IDE correctness
		     if (!m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().checkSwitchIDE())
		    	return;
				
			bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false,true);
 			
			if (bSaveOk){
	            bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
			}
			if (bSaveOk){
	            bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
			}
			
			if (bSaveOk){
	            bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getToolChainChoiceDisplay().save();
			}
			
			// Save the project file, passing its name and full path
				if (bSaveOk && clFileManager != null){
					// The list holds the project file name, then its full file name. Task 4 is
					// used for a first save that is not a Save As, and task 5 otherwise. The
					// plugin's result is unboxed to decide whether to continue.
					List<String> sParamList = new ArrayList<String>();
					sParamList.add(m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().getProjectFileName());
					sParamList.add(m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().getProjectFullFileName());
					
					// first save of the project, not done through "Save As"
					if (m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().isFirstGetProjectName() 
							&& !m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().isSaveAsAction())
						bSaveOk = (boolean)clFileManager.getSpecificTask(4,sParamList);
					
					else bSaveOk = (boolean)clFileManager.getSpecificTask(5,sParamList);
				}
				
				// set the destination folder after the Save or Save As project if it contains "<<Project Name>>"
				if (bSaveOk && CodeGenerator.sExternalDestinationFolder != null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")) {
					// replace "<<Project Name>>" with the project name
					String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName());
					// With a destination of "out/<<Project Name>>/src" and a project named "Demo",
					// the folder becomes "out/Demo/src". The replacement happens only after a
					// successful save and is stored back into the generator.
					CodeGenerator.setsExternalDestinationFolder(destinationDirectory);
				}
				
				if (bSaveOk){
					// The first-save flag is cleared before launching. Afterwards the project
					// choice display refreshes its name and path, with the external-update flag
					// raised only for the length of that refresh.
					m_clMainProjectManager.getProjectSettings().setFirstSave(false);
					this.launchGenerateCode();
					//Update the Project name and Path
					m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setExternalUpdate(true);
					m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().updateSettings(false, true);
					m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setExternalUpdate(false);
				}
				if (!bSaveOk)
					return;

		} else {
	        	m_clMainProjectManager.getProjectSettings().setFirstSave(false);
	    		this.launchGenerateCode();
		}
	}

	
	/**
	 * Same save chain as generateCode, but without the IDE check or the file save. The first
	 * display that fails stops the chain: the later displays are not saved and false is returned.
	 */
	private boolean saveProjectManagerSettings() {
		
		boolean bSaveOk = true;
		
		bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false,true);
		if (bSaveOk){
           bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
		}
		if (bSaveOk){
		   bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
		}
		
		if (bSaveOk){
           bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getToolChainChoiceDisplay().save();
		}
		
		return bSaveOk;
	}
	
	/**
	 * Directories pass so the user can browse into them. Files pass only with an ".ioc" ending in
	 * any letter case.
	 */
	private FileFilter clIocFileFilter = new FileFilter() {
		@Override
		public boolean accept(File clFile) {
			return clFile.isDirectory() || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"));
		}
		@Override
		public String getDescription() {
			return "STM32CubeMX project Files (.ioc)";
		}
	};

	private void launchGenerateCode() { 
		
		try {
			// The flag is set before the manager starts generating. The five checked exceptions
			// are printed and swallowed, so callers see no failure. The old library path is
			// recorded afterwards either way.
			m_clMainProjectManager.getProjectSettings().setGenerateProjectBeforeSaving(true);
			m_clMainProjectManager.startGenerateCode();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}		
		m_clMainProjectManager.setOldlibPath(m_clMainProjectManager.getProjectSettings().getTargetToolchain(), new Integer(m_clMainProjectManager.getProjectSettings().getLibraryCopyType()).toString());
	}	

	/**
	 * Debug entry point. It starts the main application with the given arguments, then builds this
	 * view through its no-argument constructor and registers it as a debug plugin view. If
	 * instantiation fails, the error is logged as fatal and nothing is registered.
	 */
	public static void main(String[] args) {
		Object clObject = null;
		MicroXplorer.main(args);

		Class pluginClass = com.st.microxplorer.plugins.projectmanager.ProjectManagerView.class;

		try {
			clObject = pluginClass.newInstance();
		} catch (InstantiationException ex) {
			log.fatal("Exception caught",ex);
		} catch (IllegalAccessException ex) {
			log.fatal("Exception caught",ex);
		}

		if (clObject != null) {
			PluginManage.addDebugPluginView((PluginView) clObject);
		}
	}

	/**
	 * Save dialog chooser that refuses an existing file it cannot write. It shows an error dialog
	 * and stays open, while new or writable files are approved normally.
	 */
	public class NoReadOnlyFileChooser extends JFileChooser {
		@Override
		public void approveSelection() {
			File clFile = getSelectedFile();
			IMainframe clRootFrame = STM32CubeMX.getIMainFrame();
			boolean readOnly = false;
			if (clFile.exists()) {
				if (!clFile.canWrite()) {
					readOnly = true;
				}
			}
			if (!readOnly) {
				super.approveSelection();
			} else {
				GuiUtils.showOptionDialog(this, clFile.getName() + " file cannot be written (Read Only)", "Save Project As", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,  clRootFrame.getRootFrame().getIconImage());
			}
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// mainPanel is created in getUI; a resize lays out the current panel again.
		mainPanel.revalidate();
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
		
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

}
