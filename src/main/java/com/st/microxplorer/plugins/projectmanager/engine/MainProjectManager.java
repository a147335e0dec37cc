/*
 * Coordinates a project's settings, firmware checks, code generation and reports around one shared
 * ProjectSettings instance, which ProjectBuilder and ReportBuilder also receive. Command-line
 * handlers and GUI entry points change that settings object, then refresh the settings panel. That
 * panel exists only after showProjectSettingPanel has run, so any handler that calls UpdateDialog
 * needs it first. The Updater and ThirdParty plugins are looked up lazily and then kept.
 * verifyFamily must run before generation, because its cached result decides between the full
 * path, which checks firmware, database and third-party packs through numbered plugin tasks and
 * shows dialogs, and the older path that skips those checks.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Document;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class MainProjectManager implements EngineConstants, GuiConstants {

	/**
	 * One logger for the whole class; getLoadedFileDbVersion reports its load and version errors
	 * here.
	 */
	final static Logger log = Logger.getLogger(MainProjectManager.class.getName());	
	/**
	 * Title shown on every message and option dialog this class opens.
	 */
	private static String DialogBoxTitleCte = "Project Manager Settings";

	private ProjectSettings m_clProjectSettings;
	private ProjectSettingsPanel m_clProjectSettingsPanel;
	private ProjectSettingsDialog m_clProjectSettingDialog;
	private ProjectBuilder m_clProjectBuilder;
	private ReportBuilder m_clReportBuilder;
	/**
	 * Static, so every instance shares it: it maps a toolchain name to that toolchain's library
	 * copy type, stored as a decimal string.
	 */
	public  static Map<String,String> oldlibPath = new HashMap<String,String>();

	/**
	 * Plugin handles start null and are filled lazily by getUpdaterPlugin and getThirdPartyPlugin;
	 * they stay null when no main frame or main panel exists yet.
	 */
	private PluginView m_clUpdater;
	private PluginView m_clThirdParty;

	/**
	 * Written only by verifyFamily; startGenerateCode, startSettingForExternalTool,
	 * startGenerateReport and generatePdfReport read it to choose between the full path and the
	 * older one.
	 */
	private boolean m_bFamilyState = false;
	/**
	 * Set true when a loaded project keeps a non-latest firmware package; launchNewSave clears it
	 * once the file manager has been asked to save.
	 */
	private boolean m_bSaveisNeeded = false;
	
	/**
	 * Static flag, false only while the "project generate" command runs with no arguments; the
	 * handler sets it back to true afterwards.
	 */
	private static boolean useUI = true;

	public JPanel settingsPanel;
	
	/**
	 * The builders get the same settings object, so a change made here is seen by generation and
	 * reports. The initial toolchain's library copy type is recorded in the shared map, and the
	 * command handlers are registered. Each new instance adds another entry to the static map and
	 * registers the commands again.
	 */
	public MainProjectManager() throws Exception {
		m_clProjectSettings = new ProjectSettings();
		m_clProjectBuilder = new ProjectBuilder(m_clProjectSettings);
		m_clReportBuilder = new ReportBuilder(m_clProjectSettings);
		oldlibPath.put(m_clProjectSettings.getTargetToolchain(), new Integer(m_clProjectSettings.getLibraryCopyType()).toString());
		initCommands();
	}

	public ProjectSettings  getProjectSettings() {
		return m_clProjectSettings;
	}

	public ProjectSettingsPanel  getProjectSettingsPanel() {
		return m_clProjectSettingsPanel;
	}
	
	public static boolean useUI() {
		return useUI;
	}


	/**
	 * Registers each "project ..." command with a name, a help text and a count that matches how
	 * many args entries the handler reads (0, 1, or 2 for setDriver). Most handlers call initAll
	 * first, so a partly set-up project is cleared before the change is applied.
	 */
	private void initCommands() {
		CommandLineManager.addCommand("project couplefilesbyip", "project couplefilesbyip <1/0>: Peripheral initialization done in main or in separate IPs files.", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
			boolean coupleFiles = false;
			initAll();
			// Only the exact argument "1" turns coupling on; no argument, or any other value such
			// as "true", leaves it off.
			if(args==null || args.length==0) {
				coupleFiles = false;
			} else {
				if(args[0].equals("1")) coupleFiles = true;
			}
			m_clProjectSettings.setCoupleFilesByIp(coupleFiles);
			getProjectSettingsPanel().UpdateDialog(true, true);
				return true;
		}});
		
		CommandLineManager.addCommand("project generateunderroot",
				"project generateunderroot <1/0>: Project files generated under project root directory instead of specific subdir .",
				1, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						boolean underRoot = false;
						initAll();
						// Same rule as couplefilesbyip: only the exact argument "1" selects
						// generation under the project root.
						if (args == null || args.length == 0) {
							underRoot = false;
						} else {
							if (args[0].equals("1"))
								underRoot = true;
						}
						m_clProjectSettings.setGeneratingUnderRoot(underRoot);
						getProjectSettingsPanel().UpdateDialog(true, true);
						return true;
					}
				});

		CommandLineManager.addCommand("project generate", "project generate: generates full project", 
				0, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				initAll();
				// Any argument keeps the UI mode on; only a bare "project generate" runs without
				// dialogs for its duration.
				if(args==null || args.length==0) {
					useUI = false;
				}
				// The listed checked exceptions are printed and swallowed, so the command still
				// returns the builder's status rather than failing.
				try {
					startGenerateCode();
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
				useUI = true;
				return m_clProjectBuilder.getStatus();
			}
		});
		
		CommandLineManager.addCommand("project toolchain", "project toolchain <toolchain>: set toolchain", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {		
				initAll();
				for(int i=0;i<Supported_IDEListCte.length;i++) {
					// All arguments are joined with single spaces so that a toolchain name
					// containing spaces can be typed as several tokens, for example {"A","B"}
					// becomes "A B". The match ignores case, but the stored value is the exact
					// entry from the supported list.
					if(String.join(" ", args).equalsIgnoreCase(Supported_IDEListCte[i])) {							
						m_clProjectSettings.setTargetToolchain(Supported_IDEListCte[i]);						
						getProjectSettingsPanel().UpdateDialog(true, true);
						return true;
					}
				}
				// Reached only when no supported name matched; the valid names are printed and
				// false is returned.
				System.out.println("Invalid toolchain, please select one of:");
				for(int i=0;i<Supported_IDEListCte.length;i++)
					System.out.println("  "+Supported_IDEListCte[i]);
				return false;
		}});
		
		CommandLineManager.addCommand("project toolchainlocation", "project toolchainlocation <toolchain location>: set toolchainlocation", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {		
				initAll();
				// The location is created when missing. If mkdirs fails, the handler returns true
				// without changing the setting.
				File f = new File(args[0]);
				
				//FIXME: relative pathes...
				if(!f.exists() || !f.isDirectory()){
					if( !f.mkdirs() ){
						return true;
					}
				}
				m_clProjectSettings.setToolChainLocation(args[0]);						
				getProjectSettingsPanel().UpdateDialog(true, true);
				return true;
			}
			});
		
		CommandLineManager.addCommand("project set heapsize", "project set heapsize <heapsize>: set minimum heap size", 
				1, new CommandLineListener() {
				public boolean onCommandEntered(String[] args) {		
					// Unlike most handlers, this one skips initAll and stores the text as given,
					// without checking it.
					m_clProjectSettings.setHeapSize(args[0]);						
					getProjectSettingsPanel().UpdateDialog(true, true);
					return true;
				}
				});
		
		CommandLineManager.addCommand("project set stacksize", "project set stacksize <stacksize>: set minimum stack size", 
				1, new CommandLineListener() {
				public boolean onCommandEntered(String[] args) {		
					m_clProjectSettings.setStackSize(args[0]);						
					getProjectSettingsPanel().UpdateDialog(true, true);
					return true;
				}
				});
		
		CommandLineManager.addCommand("project get heapsize", "project get heapsize: get minimum heap size", 
				0, new CommandLineListener() {
				public boolean onCommandEntered(String[] args) {		
					// Prints the stored value to standard output; nothing is changed.
					System.out.println(m_clProjectSettings.getHeapSize());
					return true;
				}
				});
		
		CommandLineManager.addCommand("project get stacksize", "project get stacksize: get minimum stack size", 
				0, new CommandLineListener() {
				public boolean onCommandEntered(String[] args) {		
					System.out.println(m_clProjectSettings.getStackSize());
					return true;
				}
				});
		
		CommandLineManager.addCommand("project path", "project path <path>: set project path", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {		
				initAll();
				
				
				String prjName = m_clProjectSettings.getProjectName();
				// Appends the project name unless the path already ends with it. With the name
				// "demo", "/work" and "/work/" both become "/work/demo", while "/work/demo" stays
				// as it is (shown with a "/" separator).
				if(prjName!=null && !prjName.isEmpty() && !args[0].endsWith(prjName)) {
					args[0]+=(args[0].endsWith(File.separator)?"":File.separator)+prjName;
				}
				
				File f = new File(args[0]);
				
				//FIXME: relative pathes...
				if(!f.exists() || !f.isDirectory()){
					// A directory that cannot be created makes the command fail before any setting
					// changes.
					if( !f.mkdirs() ){
						return false;
					}
				}
				m_clProjectSettings.setProjectPath(args[0]);						
				// The toolchain location is set to the same directory as the project path.
				m_clProjectSettings.setToolChainLocation(args[0]);
				getProjectSettingsPanel().UpdateDialog(true, true);



				// A save through the file manager is started only when a project name is already
				// known, since launchNewSave uses file names built from it.
				if(prjName!=null && !prjName.isEmpty()) {
					launchNewSave();
				}

				return true;
			}
		});
		
		CommandLineManager.addCommand("project name", "project name <name>: set project name", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {		
				initAll();
				// Marks the settings as driven from the command line before the name is stored.
				m_clProjectSettings.setUsedCommandLine(true);
				m_clProjectSettings.setProjectName(args[0]);						
				getProjectSettingsPanel().UpdateDialog(true, true);				
				return true;
		}});
		
		CommandLineManager.addCommand("project import", "import project setting parameters", 
				0, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				importConfig();
				return true;
		}});
		
		CommandLineManager.addCommand("project save", "save project setting", 
				1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Replaces the project name with a fixed value before saving, so the saved
				// settings always carry that name whatever was set before.
				m_clProjectSettings.setProjectName("cft");  
				saveConfig(args[0]);
				return true;
		}});
		
		CommandLineManager.addCommand("project setCustomFWPath", "project setCustomFWPath <CustomFwLocation>: Set the custome FW Location.",
				1, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						//FIXME: relative pathes...						
						initAll();						
						
						//FIXME: manage default instead on custom !!!
						File f = new File(args[0]);
						// Because && binds tighter than ||, mkdirs is tried only when the path is
						// not already an existing directory. When both fail, nothing changes, yet
						// the command still returns true.
						if (f.exists() && f.isDirectory() || f.mkdirs()) {
							m_clProjectSettings.setDefaultFWLocation(false);
							m_clProjectSettings.setM_sCustomerFirmwarePackage(args[0]);
							getProjectSettingsPanel().UpdateDialog(true, true);
						}
						return true;
					}
				});

		CommandLineManager.addCommand("setDriver", "set Ip driver", 2, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// args[0] names the IP and args[1] the driver kind; only the exact strings "LL"
				// and "HAL" are applied, and anything else is ignored while still returning true.
				if (args[1].equals("LL") || args[1].equals("HAL")) {
					CodeGenerator.addIPDriver(args[0], args[1]);
					getProjectSettingsPanel().UpdateDialog(true, true);
				}
				return true;
			}
		});
}
	
	/**
	 * Makes sure both plugin handles are looked up. If the project is not complete, it switches to
	 * import-style loading and clears the loaded settings. The device id is set again afterwards
	 * because load("") wipes it, so it must come after the clear.
	 */
	private void initAll() {
		if(m_clUpdater==null)
			getUpdaterPlugin();
		
		if(m_clThirdParty==null)
			getThirdPartyPlugin();
			
		if(!m_clProjectSettings.isProjectComplete()) {
			m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
			//clear database : 
			m_clProjectSettings.load("");
			//restore mcu name
			m_clProjectSettings.setDeviceId(MxSystem.getMxMcu().getName());
		}
	}

	/**
	 * The dialog is built once and reused. It is passed the updater handle, which may still be
	 * null when no main panel exists.
	 */
	public void showProjectSetting() {
		if(m_clUpdater==null)
			getUpdaterPlugin();
		
		if(m_clThirdParty==null)
			getThirdPartyPlugin();
		
		if(this.m_clProjectSettingDialog==null) {
			this.m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), this.m_clProjectSettings, m_clUpdater);
		}
		this.m_clProjectSettingDialog.showDialog(false);//false to avoid only suggesting automaticly a name.
	}
	
	/**
	 * The only place the settings panel is created; getProjectSettingsPanel returns null until
	 * this has run once.
	 */
	public void showProjectSettingPanel() {
		if(m_clUpdater==null)
			getUpdaterPlugin();
		
		if(this.m_clProjectSettingsPanel==null) {
			this.m_clProjectSettingsPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), this.m_clProjectSettings, m_clUpdater);
		}
		this.m_clProjectSettingsPanel.showDialog(false);//false to avoid only suggesting automaticly a name.
	}
	
	/**
	 * Reads settings from the given path, then refreshes the panel, which must already exist.
	 */
	public void loadConfig(String sPath) {
		m_clProjectSettings.load(sPath);
		m_clProjectSettingsPanel.UpdateDialog(false, true);
	}
	
	/**
	 * After the import, the board is marked as custom and not loaded, the firmware location goes
	 * back to the default, and the main panel is flagged modified so the change is seen as
	 * unsaved.
	 */
	public void importConfig() {
		initAll();
		m_clProjectSettings.importProject();

		MxSystem.getMxBoard().setBoardName("custom");
		MxSystem.getMxBoard().setBoardLoaded(false);

		m_clProjectSettings.setDefaultFWLocation(true);

		MicroXplorer.getIMainFrame().getMainPanel().setModified();
	}

	public boolean isSaveNeeded() {
		return m_bSaveisNeeded;
	}

	/**
	 * Hands the short and full project file names, in that order, to file-manager task 5. The
	 * save-needed flag is cleared only when the file manager is available.
	 */
	public void launchNewSave() {//save actual project while choosing a name.
		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
		if (clFileManager != null) {
			List<String> sParamList = new ArrayList<String>();
			sParamList.add(this.m_clProjectSettings.getProjectFileName());
			sParamList.add(this.m_clProjectSettings.getProjectFullFileName());
			clFileManager.getSpecificTask(5, sParamList);
			m_bSaveisNeeded = false;
		}
	}

	/**
	 * Each panel display writes its current values into the settings before the file is written,
	 * so edits made in the panel are saved; swapping the order would save stale values.
	 */
	public void saveConfig(String path) {
		getProjectSettingsPanel().getProjectChoiceDisplay().save(false,false);
		getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
		getProjectSettingsPanel().getCodeGenSortingDisplay().save();
		m_clProjectSettings.save(path);
	}

	/**
	 * Does nothing unless the project is complete. The save-as flag is on only while
	 * showDialog(true) runs, and the return value tells the caller whether the dialog was offered.
	 */
	public boolean saveAsConfig() {
		 boolean bRet = m_clProjectSettings.isProjectComplete();
		 if( bRet ==true){
			 if(m_clUpdater==null)
					getUpdaterPlugin();
			 
				m_clProjectSettings.setSaveAsAction(true);
			 if( m_clProjectSettingDialog == null ){
				 m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
			 }
			 m_clProjectSettingDialog.showDialog(true);
			 m_clProjectSettings.setSaveAsAction(false);
		 }
		 return bRet;
	}
	
	
	/**
	 * After the settings are reset, each settings GUI that exists (dialog, panel or both) has its
	 * template settings cleared. The code generator's external folders and template list are set
	 * to null, and the template checkboxes are set back to selected.
	 */
	public void resetConfig() {
		m_clProjectSettings.reset();
		// Call the reset of project Manager dialog only is the dialog of caller instance is not NULL
		if (this.m_clProjectSettingDialog != null) {
			m_clProjectSettingDialog.getCodeGenChoiceDisplay().setTemplateSettingDialog(null);
			CodeGenerator.setsExternalDestinationFolder(null);
			CodeGenerator.setsExternalTemplateFolder(null);
			CodeGenerator.setCustomerTemplatesList(null);
			TemplateSettingsDialog.setSourceCheckBoxSelected(true);
			TemplateSettingsDialog.setDestinationCheckBoxSelected(true);

		}
		if (this.m_clProjectSettingsPanel != null) {
			m_clProjectSettingsPanel.getCodeGenChoiceDisplay().setTemplateSettingPanel(null);
			CodeGenerator.setsExternalDestinationFolder(null);
			CodeGenerator.setsExternalTemplateFolder(null);
			CodeGenerator.setCustomerTemplatesList(null);
			TemplateSettingsPanel.setSourceCheckBoxSelected(true);
			TemplateSettingsPanel.setDestinationCheckBoxSelected(true);
		}
		
		if(m_clUpdater==null)
			getUpdaterPlugin();
		// Sends three empty strings to updater task 7, the same list getLoadedFileDbVersion sends
		// when migrating.
		if(m_clUpdater!=null) {
			//Reset connection informations
			List<String> versionInfoList = new ArrayList<String>();
			versionInfoList.add("");
			versionInfoList.add("");
			versionInfoList.add("");
			m_clUpdater.getSpecificTask(7, versionInfoList);
		}
		
	}

	/**
	 * Without an MCU the result is false. The value is cached in m_bFamilyState for the generation
	 * and report methods.
	 */
	public boolean verifyFamily() {
		m_bFamilyState = false;
		if (MxSystem.getMxMcu() != null)
			m_bFamilyState = MxSystem.getMxMcu().isHALSupported();
		
		return m_bFamilyState;
	}
	
	/**
	 * Decides whether a project file may be opened. It reads the file's properties and refuses
	 * files written by a newer software version. It then asks updater task 7 to compare the file's
	 * firmware and database with the repository, and acts on the returned code with dialogs:
	 * download, migrate, continue or cancel. An empty path skips all checks and returns true,
	 * because the firmware name stays empty.
	 */
	public boolean getLoadedFileDbVersion(String sFilePathName) {
		List<String> versionInfoList = new ArrayList<String>();
		String expectedDatabase = "";
		Properties clProperties = null;
		Object[] clFwMigOptions = { "Migrate","Cancel"  };
		Object[] clFwVerOptions = { "Continue","Migrate","Cancel"  };
		Object[] clFwLibOptions = { "Download","Migrate","Cancel"  };
		Object[] clProxyOptions = { "Set Connection","Migrate","Cancel"  };

		String mxLoadedDBVersion ="";
		String sFirmwareName = "";
		String sFileVersion = "";
		boolean bContinue = true;
		boolean bAskForImport = true;
		boolean bMigrate = false;
		int iFileVersion = 0;
		int iSoftVersion = 0;
		String warningManifest = "";
		String manifestVersion = "";
		if(!sFilePathName.isEmpty()) {
			try (FileInputStream clFileLoadedStream = new FileInputStream(sFilePathName)) {
				//get properties:
				clProperties = new Properties();

				clProperties.load(clFileLoadedStream);
				
				//check firmware and CubeMx version
				sFileVersion = clProperties.getProperty("MxCube.Version","0.0.0");
				
				if(sFileVersion.equals("0.0.0")){
					//also search for older name: 
					sFileVersion = clProperties.getProperty("PCC.MXVersion", "0.0.0");															
				}				
				// Example: "4.27.0" becomes 42700; a missing version stays "0.0.0" and becomes 0,
				// which turns off the version check below.
				iFileVersion = versionToInt(sFileVersion);

				sFirmwareName = clProperties.getProperty("ProjectManager.FirmwarePackage","");
					
				// Defaults to true when the key is absent; any stored value other than "true"
				// (case ignored) gives false.
				bAskForImport = new Boolean(clProperties.getProperty("ProjectManager.AskForMigrate",String.valueOf(true)));
				
			} catch (Exception clException) {
				String sWarningMessage = sFilePathName + " does not seem to be a valid Project file" ;
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
				    sWarningMessage,
				    DialogBoxTitleCte,
				    JOptionPane.ERROR_MESSAGE);		
				log.error("Program Manager : Load Project File Fail "+ clException.getMessage());
				bContinue = false;
			}
		}
		
		//check firmware and CubeMx version
		if(bContinue&&!sFirmwareName.isEmpty() && iFileVersion != 0) {
			iSoftVersion = versionToInt(About.getVersion()); 
			if(iSoftVersion!=0 && iSoftVersion < iFileVersion){				
							
				String sWarningMessage = "This IOC file has been generated with CubeMX version "+sFileVersion+"\n\n";
				sWarningMessage += "Your current CubeMX version is "+About.getVersion()+"\n\n" ;
				sWarningMessage += "Please update to a newest CubeMX version to be able to open this IOC.";
	
	
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
				    sWarningMessage,
				    DialogBoxTitleCte,
				    JOptionPane.ERROR_MESSAGE);
			
				log.error("Program Manager : The version of the current IOC is too high.\n");
				bContinue = false;
			}
		}
		
		// clProperties is non-null here, because sFirmwareName can only be non-empty after the
		// properties were read.
		if(bContinue&&!sFirmwareName.isEmpty()){
			if(m_clUpdater==null)
				getUpdaterPlugin();
			versionInfoList.add(sFirmwareName);

			mxLoadedDBVersion =	clProperties.getProperty("MxDb.Version","");
			
			
			String mcuFamily = clProperties.getProperty("Mcu.Family", "");
			// For families with this prefix, the first five characters are dropped and the rest
			// goes to updater task 33. A reply of [1, String] gives a manifest version that is
			// added to the later migration warnings.
			if(mcuFamily.startsWith("STM32MP")) {
				String shortFamily = mcuFamily.substring(5);
				
				List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(33,shortFamily);
				if( retList.size() > 0 && retList.get(0) instanceof Integer ) {
					int retCode = (Integer)retList.get(0);
					if( retCode == 1 && (retList.size()>1) && (retList.get(1) instanceof String) ) {
						manifestVersion = (String)retList.get(1);
					}
				}
				
				if(!manifestVersion.equals("")) {
					warningManifest = "\nWarning: If you migrate you will have to switch to the following OpenSTLinux environment to be compatible:\n"+
								"                                  Manifest version "+manifestVersion+"\n";					
					// Task 35 is asked for the manifest's contents; a reply of [1, Map] adds one
					// line per firmware name and version to the warning text.
					retList = (List<Object>) m_clUpdater.getSpecificTask(35,manifestVersion);
					if( retList.size() > 0 && retList.get(0) instanceof Integer ) {
						int retCode = (Integer)retList.get(0);
						if( retCode == 1 && (retList.size()>1) && (retList.get(1) instanceof Map) ) {
							for (Map.Entry<String, String> entry : ((Map<String,String>)retList.get(1)).entrySet()) {
								warningManifest += "                                  Firmware "+entry.getKey()+"   version "+entry.getValue()+"\n";
							}
						}
					}
				}
			}
			
			
			versionInfoList.add(mxLoadedDBVersion);			
			versionInfoList.add(sFileVersion);
			// The updater receives [firmware name, file's database version, file's software
			// version] and must answer [Integer code, String expected database].
			List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(7,
					versionInfoList);
			int iRetUpdater;
			if(retList.size()>1 && retList.get(0) instanceof Integer && retList.get(1) instanceof String) {
				iRetUpdater = (Integer)retList.get(0);
				expectedDatabase = (String)retList.get(1);
			} else {
				// A reply that is too short or of the wrong types gets code 9, which reaches the
				// default branch and returns true.
				iRetUpdater = 9;
			}
				
			switch(iRetUpdater) {
				case 0:
					String sWarningMessage;  
				      // With the default firmware location, task 8 decides which dialog appears:
				      // an unavailable result offers Set Connection, Migrate or Cancel, an
				      // available one offers Download, Migrate or Cancel. With a custom location,
				      // no dialog is shown and the download path below runs.
				      if(m_clProjectSettings.isDefaultFWLocation()) {
					  	  // Check that access to the BOM file is available
						  Boolean bBOMState = (Boolean) m_clUpdater.getSpecificTask(8, null);
						  if (bBOMState == false) {
							  sWarningMessage = "The Firmware Package ("+sFirmwareName+") or one of its dependencies required by the Project is not available in "+
									  "your STM32CubeMX Repository.\n"+
									  "\n"+
									  "You can download the missing Firmware Package, but connection to ST Server is not setted.\n"+
									  "Or you can migrate the project and work with the latest version of the Firmware Package.\n"+warningManifest+"\n"+
									  "Set this connection (and download) now or Migrate Project ?\n\n";
						
							  int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clProxyOptions,
								    clProxyOptions[0]);
							  
							  // showOptionDialog returns the index of the chosen option. Index 0
							  // runs task 6 and then task 8 again, whose result decides whether to
							  // go on. Closing the window returns -1 and cancels.
							  if(iRet==1) {
								  bMigrate = true; 											  
							  } else if( iRet==0 ) {
								  m_clUpdater.getSpecificTask(6, null);
								  // Check that access to the BOM file is available
								  bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
							  } else {
								 bContinue = false;
							  }

					  	  } else {
						  	sWarningMessage = "The Firmware Package ("+sFirmwareName+") or one of its dependencies required by the Project is not available in "+
					  			"your STM32CubeMX Repository.\n"+
					  			"\n"+
					  			"You can download the missing Firmware Package,\n"+
					  			"or you can migrate the project and work with the latest version of the Firmware Package.\n"+
					  			"Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n"+warningManifest+"\n"+
					  			"Download now or Migrate Project ?\n\n";

						  	int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clFwLibOptions,
								    clFwLibOptions[0]);
							  
							 if(iRet==1) {
								 bMigrate = true; 
							 } else if (iRet!=0) {
								 //stop:
								 bContinue = false;
							 }
					  	  }							
					  }

				      // Migration sends three empty strings to task 7 and switches the settings to
				      // import-style loading. Download installs the expected database (task 10)
				      // and the firmware (task 5), then asks task 7 again; only codes 1 or 4 count
				      // as success.
				      if(bContinue == true) {
				    	  if (bMigrate) {
							  //clear information from caller:
							  versionInfoList.clear();
							  versionInfoList.add("");
							  versionInfoList.add("");
							  versionInfoList.add("");
							  m_clUpdater.getSpecificTask(7,	versionInfoList);	
							  // all FW will be selected as default.
							  m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
							 
					  	  }
					      else {//Download: install FW							
							  bContinue = (Boolean) m_clUpdater.getSpecificTask(10, expectedDatabase);
							  if( bContinue == true) {
								  bContinue = (Boolean) m_clUpdater.getSpecificTask(5, sFirmwareName);
								  if( bContinue == true ) {
									  // Check that the Database and the Firmware Package version, has been correctly updated
									versionInfoList.clear();
									versionInfoList.add(sFirmwareName);
									versionInfoList.add(expectedDatabase);
									versionInfoList.add(sFileVersion);
									retList = (List<Object>) m_clUpdater.getSpecificTask(7,
											versionInfoList);
									if(retList.size()>1 && retList.get(0) instanceof Integer ) {
										iRetUpdater = (Integer)retList.get(0);
									} else {
										iRetUpdater = 9;
									}
									if( iRetUpdater != 1 && iRetUpdater != 4) {
										log.error("Error after a good Download of DB/Firmware Package");
										bContinue = false;
									}
								  }
							  }
					      } 
					  }
				      return bContinue;  
					
				 case 3:
		        	//check if the file loaded can be compatible with existing + patches we add.
		        	//No need to ask user if not compatible:
		        	if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name"))) {
		        		return true;
		        	}
					 sWarningMessage = "The Firmware Package ("+sFirmwareName+") required by the Project is no longer managed by STM32Cube.\n"+
									   "\n"+
									   "You need to migrate the project and work with the latest version of the Firmware Package.\n"+
									   "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n"+warningManifest;

					 int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage,
						    DialogBoxTitleCte,
						    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
						    clFwMigOptions,
						    clFwMigOptions[1]);
					 if(iRet==0) {
						//clear information from caller:
						versionInfoList.clear();
						versionInfoList.add("");
						versionInfoList.add("");
						versionInfoList.add("");
						m_clUpdater.getSpecificTask(7,	versionInfoList);
						
						// all FW will be selected as default.
						m_clProjectSettings.setLoadImportProject(true, m_clUpdater);

					 } else {
						 bContinue = false;
					 }
					
					return bContinue;
				// Status 4 asks the user only when the file's AskForMigrate setting is true;
				// status 8 below always asks.
				case 4:
					//ask user below only if the project requests it
					break;
				case 7:
		        	//check if the file loaded can be compatible with existing + patches we add.
		        	//No need to ask user if not compatible:
		        	if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name"))) {
		        		return true;
		        	}
					sWarningMessage = "The Firmware Package ("+sFirmwareName+") required by the Project is not supported by this STM32CubeMX version.\n"+
									  "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";
					
					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
					    sWarningMessage,
					    DialogBoxTitleCte,
					    JOptionPane.ERROR_MESSAGE);
					bContinue = false;
					
					return bContinue;
				case 8:
					bAskForImport = true;
					break;
				default:
					return bContinue;
				}

			if(bAskForImport) {
				String sWarningMessage = "This project has been created with CubeMX version "+sFileVersion+"\n\n"+
						   "The Firmware Package ("+sFirmwareName+") required by the Project is not the latest version available in your STM32CubeMX Repository.\n"+
						   "\n"+
						   "You can continue with this Firmware Package,\n"+
			     		   "or you can migrate the project and work with the latest version of the Firmware Package.\n"+
			     		   "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n"+warningManifest+"\n"+
			     		   "Continue now or Migrate Project ?\n\n";
				int iRet;

				//if the expected database version is a 5 and we have a CubeMx Version which have already migrate to 500 : force the migration !
				//If the expected database version is a 5 and we have a CubeMx Version lower than 500 It's ok.
				//In other case : keep old behavior (ask user)
				if("DB.5.0.0".equals(expectedDatabase) && iSoftVersion==50001) {
					iRet = 1; //force the migration 
				    bMigrate = true;							    	  
				} else {
					  iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage,
						    DialogBoxTitleCte,
						    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
						    clFwVerOptions,
						    clFwVerOptions[0]);
					  
					 // Index 1 is Migrate, index 0 is Continue, and Cancel or closing the window
					 // stops the load.
					 if(iRet==1) {
						 bMigrate = true; 
					 } else if (iRet!=0) {
						 //stop:
						 bContinue = false;
					 }
				}
				
				if(bContinue == true) {
					if (bMigrate) {
						//clear information from caller:
						versionInfoList.clear();
						versionInfoList.add("");
						versionInfoList.add("");
						versionInfoList.add("");

						m_clUpdater.getSpecificTask(7,versionInfoList);
						// all FW will be selected as default.
						m_clProjectSettings.setLoadImportProject(true, m_clUpdater);

					 } else {
						 
						// Check that the database and the Firmware Package version, has been correctly updated
						if( iRetUpdater == 8 ) {
							// Send DB and Folder Path
							bContinue = (Boolean) m_clUpdater.getSpecificTask(10, expectedDatabase);	
							if( bContinue == true) {
								versionInfoList.clear();
								versionInfoList.add(sFirmwareName);
								versionInfoList.add(expectedDatabase);
								versionInfoList.add(sFileVersion);
								retList = (List<Object>) m_clUpdater.getSpecificTask(7,
										versionInfoList);
								if(retList.size()>1 && retList.get(0) instanceof Integer) {
									iRet = (Integer)retList.get(0);
								} else {
									iRet = 9;
								}
							}

							if(bContinue == false || (iRet != 1 && iRet != 4)) {
								log.error("Error after a good Download of DB/Firmware Package");
								bContinue=false;
							}
						}
						// Keeping the older package clears the project's ask-for-migrate setting
						// and flags that a save is needed.
						if(bContinue == true) {
							// Set the Trigger of the migration to down state
							m_clProjectSettings.setAskForMigrate(false);
							m_bSaveisNeeded = true;
						}
					 }//end if bmigrate
				 }//end if bCOnitnue
			}
			}

			return bContinue;
	}
	

	/**
	 * Busy only while the project builder reports that code generation is running.
	 */
	public boolean isBusy() {
		return m_clProjectBuilder.isGeneratingCode();
	}

	/**
	 * Empty when idle; otherwise a message asking the user to finish or cancel generation first.
	 */
	public String getBusyText() {
		String text = "";
		if (m_clProjectBuilder.isGeneratingCode()) {
			text = "Code is being generated:\n" + //
					"You need to finish (or cancel) it before to exit from MicroXplorer.\n";
		}
		return text;
	}

	/**
	 * The instance accessors read and write the static map, so every instance sees the change.
	 */
	public Map<String, String> getOldlibPath() {
		return oldlibPath;
	}
	
	public void setOldlibPath(String ideName, String oldlibPath) {
		MainProjectManager.oldlibPath.put(ideName, oldlibPath);
	}

	/**
	 * With the family state unset, only the older generation runs. Otherwise the project must be
	 * complete, showing the panel once if not, and firmware status comes from updater task 4. A
	 * firmware missing from the default location can be downloaded, skipped with Continue (sources
	 * only, bGenProject false) or cancelled. Missing third-party packs are then checked before the
	 * file manager (task 4) and ProjectBuilder.createProject run.
	 */
	public void startGenerateCode() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException {
		boolean bContinue = false;
		boolean bGenProject = true;
		boolean bDisplayWarning = false;
		
		Object[] clFwLibOptions = { "Download","Continue","Cancel"  };
		Object[] clProxyOptions = { "Set Connection","Continue","Cancel"  };
		
		
		if(m_bFamilyState) {

			if(m_clUpdater==null)
				getUpdaterPlugin();
			
			if(m_clThirdParty==null)
				getThirdPartyPlugin();
				
			// Shows the panel when settings are incomplete, then re-reads completeness, so
			// generation stops if the user left them incomplete.
			if( !m_clProjectSettings.isProjectComplete() )
                showProjectSettingPanel();
            
			bContinue = m_clProjectSettings.isProjectComplete();
			if(bContinue){
				String sFwName = m_clProjectSettings.getFirmwarePackage();
				// Check that the Firmware is installed on STM32CubeMX Toolset
				int iStatus= (Integer) m_clUpdater.getSpecificTask(4, sFwName);
				
				switch (iStatus) {
				  case 0:
				      if(m_clProjectSettings.isDefaultFWLocation()) {
					  	  // Check that access to the new Network is available
						  Boolean bBomState = (Boolean) m_clUpdater.getSpecificTask(8, null);
						  if (bBomState == false) {
							  String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									  "your STM32CubeMX Repository.\n"+
									  "\n"+
									  "You can download the missing Firmware Package, but connection to ST Server is not setted.\n"+
									  "Or you can continue and generate only source code, without Project settings.\n"+
									  "\n"+
									  "Set this connection (and download) now or Continue ?\n\n";
						
							  int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clProxyOptions,
								    clProxyOptions[0]);
							  
							  // Continue (index 1) keeps generating but without project settings;
							  // Cancel (index 2) stops. Closing the window gives -1 and leaves
							  // both flags as they were.
							  if(iRet==1) {
								 bGenProject = false; 											  
							  } else if( iRet==0 ) {
								  m_clUpdater.getSpecificTask(6, null);
								  // Check that access to the new Network is available
								  bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
							  } else {
								 bContinue = false;
							  }

					  	  } else {
						  	String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
						  			"your STM32CubeMX Repository.\n"+
						  			"\n"+
						  			"You can download the missing Firmware Package,\n"+
						  			"or you can continue and generate only source code, without Project settings.\n"+
						  			"\n"+
						  			"Download now or Continue ?\n\n";

						  	int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clFwLibOptions,
								    clFwLibOptions[0]);
							  
							 if(iRet==1) {
								 bGenProject = false; 
							 } else if (iRet==2) {
								 //stop:
								 bContinue = false;
							 }
					  	  }							
					  } else {
						  //Test whether directory content is like a FW, i.e. contains expected folders
						  if (isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
							  bGenProject = true;
						  } else {
							  bGenProject = false;
						  }
					  }
				  
				      if(bContinue==true) {
						  // The download through task 5 runs only for the default location when
						  // project files are wanted, and its result decides whether to continue.
						  if(bGenProject==true && m_clProjectSettings.isDefaultFWLocation()) {
							  bContinue = (Boolean)m_clUpdater.getSpecificTask(5, sFwName);
						  }
				      }
					  break;
				  // Status 2 and status 5 each show an information message and stop generation
				  // without any choice.
				  case 2:
						// Check if downloading
						String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									"your STM32CubeMX Repository.\n"+
									"\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."+
									"Please close it and reselect 'Generate Code'.\n\n";

					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage,
						    DialogBoxTitleCte,
						    JOptionPane.INFORMATION_MESSAGE);

						bContinue = false;
					break;
				 	
				  case 5:
						// Check if downloading
						String  sWarningMessage2 = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									"your STM32CubeMX Repository.\n"+
									"\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n"+
									"Please wait for the download to complete and reselect 'Generate Code'.\n\n";

					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage2,
						    DialogBoxTitleCte,
						    JOptionPane.INFORMATION_MESSAGE);

						bContinue = false;
					break;
					  				
				  default:
					break;
				}
			}
			
			if( bContinue == true ) {
				// ThirdParty task 5 returns the names of missing packs. A pack triggers a prompt
				// only when the MCU has an IP of that name with at least one mode set.
				List<String> missedPack = (List<String>)m_clThirdParty.getSpecificTask(5, null);					
				if(!missedPack.isEmpty()) {						
					for(String s : missedPack){
						IP ip = MxSystem.getMxMcu().getIP(s);
						//check whether packs have selected mode
						bDisplayWarning = ip != null && !ip.getModesSet().isEmpty();
						
						if(bDisplayWarning==true) {
							String sWarningMessage3 = "Warning the ThirdParty Pack : "+s+" is not present on the repository or user disk";
							Object[] options = {
									"Download now ",
									"Continue without downloading ",
									"Cancel "
									};
						
							int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
									sWarningMessage3,
									DialogBoxTitleCte,
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
									options,
									options[0]);
							
							 // The loop does not stop on Cancel, so later packs that have modes
							 // still prompt, and any later choice overwrites the flags.
							 if(iRet==1) {
								 bGenProject = false; 
							 } else if (iRet==2) {
								 //stop:
								 bContinue = false;
							 }
							 
							// Asks updater task 25 for the pack. Every returned status sets
							// bContinue false, so choosing Download ends this generation.
							if(bContinue==true && bGenProject==true) {
								int status = (Integer)m_clUpdater.getSpecificTask(25, s);
								switch(status){
								case 0:
									bContinue = false;
									break;
								case 2:
									bContinue = false;
									break;
								case 5:
									bContinue = false;
									break;
								default:
									bContinue = false;
									break;
								}
							}
						}
					}
				}
			}
			// The IP status event fires even when generation was cancelled. Completion is
			// signalled only after createProject returns.
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
			if( bContinue == true ) {
				PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
				clFileManager.getSpecificTask(4, null);
				m_clProjectBuilder.createProject(m_clUpdater,bGenProject);
				MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
			}
		} else {
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
			m_clProjectBuilder.createOldProject();
			MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
		}
	}

	/**
	 * The updater is looked up only in family mode, and the cached family state is passed to the
	 * report builder.
	 */
	public void startGenerateReport() {
		if(m_bFamilyState) {
			if(m_clUpdater==null)
				getUpdaterPlugin();
		}
		m_clReportBuilder.startGenerateReport(this,m_bFamilyState);
	}

	/**
	 * Returns the chapter number unchanged unless family mode is on and a project name is set;
	 * otherwise it returns the builder's updated count.
	 */
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		if(m_bFamilyState) {
			if(!m_clProjectSettings.getProjectName().isEmpty()){//FIXME also for older cubes?
				iChapterNb = m_clReportBuilder.generatePdfReport(clDocument, iChapterNb);
			}
		}

		return iChapterNb;
	}

	/**
	 * Without a project name, nothing is written and true is returned.
	 */
	public boolean generateTextReport(PrintWriter clOut) {
		boolean bRet = true;
		if(!m_clProjectSettings.getProjectName().isEmpty()){
			bRet = m_clReportBuilder.generateTextReport(clOut);
		}
		return bRet;
	}

	/**
	 * Looks the plugin up by name on the main panel and leaves the field unchanged when the frame
	 * or panel is absent.
	 */
	private void getUpdaterPlugin() {
		if(MicroXplorer.getIMainFrame()!=null && 
				MicroXplorer.getIMainFrame().getMainPanel()!=null){
			m_clUpdater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		}
	}
	
	private void getThirdPartyPlugin() {
		if(MicroXplorer.getIMainFrame()!=null && 
				MicroXplorer.getIMainFrame().getMainPanel()!=null){
			m_clThirdParty = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
		}
	}

	/**
	 * Forwards the IP name to the project builder and returns its result.
	 */
	public Boolean setGenerationProgress(String IpName)
	{	return m_clProjectBuilder.setGenerationProgress(IpName);
	}
	
	/**
	 * Packs major, minor and patch into one integer, major*10000 + minor*100 + patch, after
	 * treating "." and "_" alike and dropping any "-" suffix from the patch. Examples: "1.2.3"
	 * gives 10203 and "4.10.0-RC1" gives 41000. "5.1" throws on the missing third part and yields
	 * 0, as do non-numeric parts.
	 */
	private int versionToInt(String sVersion) {
		int iVersion = 0;
		
		String[] sVersionTab = sVersion.replace(".", "_").split("_");
		
		if(sVersionTab.length>=2)
		{
			try{
				iVersion = Integer.valueOf( sVersionTab[0])*10000;
				iVersion += Integer.valueOf(sVersionTab[1])*100; 
				iVersion += Integer.valueOf(sVersionTab[2].split("-")[0]);
			}catch(Exception clException){
				iVersion = 0;
			}
		}
		return iVersion;
	}


	/**
	 * Does nothing when the builder has no toolchain generator.
	 */
	public void installPatch(String path) {
		ToolchainGenerator tool = m_clProjectBuilder.getToolchainGenerator();
		if(tool!=null) {
			tool.installPatch(path);
		}
	}

/**
 * Runs the same firmware checks and dialogs as startGenerateCode but stops before third-party
 * packs and project creation. When the checks pass, it only notifies file-manager task 4 and
 * returns true. Outside family mode it returns false.
 */
public boolean startSettingForExternalTool() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException {
		
		boolean bContinue = false;
		boolean bGenProject = true;
		
		Object[] clFwLibOptions = { "Download","Continue","Cancel"  };
		Object[] clProxyOptions = { "Set Connection","Continue","Cancel"  };

		
		if(m_bFamilyState) {

			if(m_clUpdater==null)
				getUpdaterPlugin();
				
			if( !m_clProjectSettings.isProjectComplete() )
                showProjectSettingPanel();
            
			bContinue = m_clProjectSettings.isProjectComplete();
			if(bContinue){
				String sFwName = m_clProjectSettings.getFirmwarePackage();
				// Check that the Firmware is installed on STM32CubeMX Toolset
				int iStatus= (Integer) m_clUpdater.getSpecificTask(4, sFwName);
				
				switch (iStatus) {
				  case 0:
				      if(m_clProjectSettings.isDefaultFWLocation()) {
					  	  // Check that access to the new Network is available
						  Boolean bBomState = (Boolean) m_clUpdater.getSpecificTask(8, null);
						  if (bBomState == false) {
							  String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									  "your STM32CubeMX Repository.\n"+
									  "\n"+
									  "You can download the missing Firmware Package, but connection to ST Server is not setted.\n"+
									  "Or you can continue and generate only source code, without Project settings.\n"+
									  "\n"+
									  "Set this connection (and download) now or Continue ?\n\n";
						
							  int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clProxyOptions,
								    clProxyOptions[0]);
							  
							  if(iRet==1) {
								 bGenProject = false; 											  
							  } else if( iRet==0 ) {
								  m_clUpdater.getSpecificTask(6, null);
								  // Check that access to the new Network is available
								  bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
							  } else {
								 bContinue = false;
							  }

					  	  } else {
						  	String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
						  			"your STM32CubeMX Repository.\n"+
						  			"\n"+
						  			"You can download the missing Firmware Package,\n"+
						  			"or you can continue and generate only source code, without Project settings.\n"+
						  			"\n"+
						  			"Download now or Continue ?\n\n";

						  	int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
								    sWarningMessage,
								    DialogBoxTitleCte,
								    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
								    clFwLibOptions,
								    clFwLibOptions[0]);
							  
							 if(iRet==1) {
								 bGenProject = false; 
							 } else if (iRet==2) {
								 //stop:
								 bContinue = false;
							 }
					  	  }							
					  } else {
						  //Test whether directory content is like a FW, i.e. contains expected folders
						  if (isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
							  bGenProject = true;
						  } else {
							  bGenProject = false;
						  }
					  }
				  
				      if(bContinue==true) {
						  if(bGenProject==true && m_clProjectSettings.isDefaultFWLocation()) {
							  bContinue = (Boolean)m_clUpdater.getSpecificTask(5, sFwName);
						  }
				      }
					  break;
				  case 2:
						// Check if downloading
						String  sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									"your STM32CubeMX Repository.\n"+
									"\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."+
									"Please close it and reselect 'Generate Code'.\n\n";

					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage,
						    DialogBoxTitleCte,
						    JOptionPane.INFORMATION_MESSAGE);

						bContinue = false;
					break;
				 	
				  case 5:
						// Check if downloading
						String  sWarningMessage2 = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in "+
									"your STM32CubeMX Repository.\n"+
									"\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n"+
									"Please wait for the download to complete and reselect 'Generate Code'.\n\n";

					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
						    sWarningMessage2,
						    DialogBoxTitleCte,
						    JOptionPane.INFORMATION_MESSAGE);

						bContinue = false;
					break;
					  				
				  default:
					break;
				}
			}
			
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
			if( bContinue == true ) {
				PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
				clFileManager.getSpecificTask(4, null);
			}
		} else {
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
		}
		return bContinue;
	}
	
	/**
	 * A custom firmware folder is accepted only when it contains both
	 * Drivers/<family>xx_HAL_Driver and Drivers/CMSIS as directories. Example: family "X" requires
	 * "Drivers/Xxx_HAL_Driver".
	 */
	private boolean isAvailablleFW(String sName) {//TODO check more folders
		File drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
		File cmsisDir = new File(sName + fileSeparator + "Drivers"+fileSeparator+"CMSIS");
		if (drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Routes the "Includes", "Groups" and "Sources" lists to the project builder and silently
	 * ignores other keys. Null or empty input changes nothing. result starts true and is only ever
	 * set to true, so the method always returns true.
	 */
	public boolean setMXProjectSettings(Map<String, List> externalToolSettings) {
		boolean result = true;
		if(externalToolSettings != null && !externalToolSettings.isEmpty()) {
			Set<String> keys = externalToolSettings.keySet();
			for(String key : keys) {
				switch(key) {
					case "Includes" : 
						m_clProjectBuilder.addM_sExternalToolHeaderFolderNameList(externalToolSettings.get(key));
						result = true;
						break;
					case "Groups" :
						m_clProjectBuilder.addM_sExternalToolGroupList(externalToolSettings.get(key)); 
						result =  true;//TODO adding group?
						break;
					case "Sources" :
						m_clProjectBuilder.addM_sExternalToolSourceFileNameList(externalToolSettings.get(key));
						result =  true;
						break;
				}
				
			}
			
		}
		
		return result;
	}
}
