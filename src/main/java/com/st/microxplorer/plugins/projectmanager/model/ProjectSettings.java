/*
 * Holds one project's settings as fields and moves them to and from the project's .ioc file
 * through java.util.Properties. load reads the file, resets to defaults and then takes each key it
 * finds, also pushing the template settings and the saved function order into the CodeGenerator
 * statics. save reads the existing file first so that other keys survive, overwrites this class's
 * keys and writes everything back. Runtime flags such as loaded, saved and import mode live only
 * in memory and steer load. Firmware packages are found in the repository folder that the Updater
 * plugin reports.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings of one project, loaded from and saved into its .ioc file under the
 * ProjectManager.* keys, beside the host's own keys.
 */
public class ProjectSettings implements EngineConstants {

	static final Logger log = Logger.getLogger(ProjectSettings.class.getName());

	/**
	 * The values setM_mainLocation stores for the combo labels "Basic" and "Advanced".
	 */
	private static final String MainLocation_BasicCte = "Src";
	private static final String MainLocation_AdvancedCte = "Core/Src";
	/**
	 * Defaults kept as hex text and written to the file as they are.
	 */
	private static final String HeapSize_DefaultCte = "0x200";
	private static final String StackSize_DefaultCte = "0x400";

	private String projectName;
	private String projectPath;
	/**
	 * The folder given through setProjectNameAndPath; getProjectLocation prefers the parent of
	 * projectPath when there is one.
	 */
	private String projectLocation;
	/**
	 * An empty value means the project folder itself, as getToolChainLocation shows.
	 */
	private String toolChainLocation;
	private String targetToolchain;
	private String previousToolchain;
	private boolean computerToolchain;
	private boolean noMain;
	private boolean generatingUnderRoot;
	private String deviceId;
	private String firmwarePackage;
	private String customerFirmwarePackage;
	private boolean defaultFWLocation;
	private boolean lastFirmware;
	private boolean projectBuild;
	private int libraryCopyType;
	private boolean coupleFilesByIp;
	private boolean backupPreviousFiles;
	private boolean keepUserCode;
	private boolean deletePreviousFiles;
	private boolean saveConfiguration;
	private boolean freePinsAsAnalog;
	private boolean halFullAssert;
	private int compilerOptimization;
	private boolean askForMigrate;
	private String heapSize;
	private String stackSize;
	private String deviceTreeLocation;
	private String mainLocation;
	/**
	 * A null value means no key in the file: save removes the key, and load then reads null again.
	 */
	private String templateSourcePath;
	private String templateDestinationPath;
	private List<String> templatesList;
	private boolean useDefaultSourcePath;
	private boolean useDefaultDestinationPath;
	/**
	 * Not written to the file; reset clears it, but setDefaults and load do not.
	 */
	private String icfLoc = "";

	/**
	 * These flags down to askForMigrateSet are never saved; only reset clears them all, so they
	 * survive load, which only touches some of them.
	 */
	private boolean projectLoaded;
	private boolean saveProjectDone;
	private boolean firstSave;
	private boolean firstGetProjectName = true;
	private boolean saveAsAction;
	private boolean importProject;
	private boolean boardLoaded;
	private boolean usedCommandLine;
	private boolean overrideProject;
	private boolean generateProjectBeforeSaving;
	private boolean loadImportProject;
	/** The file the latest package was taken for; the host loads a file again at the end of its load. */
	private String loadImportPath;
	/** Set by setAskForMigrate until the next load, which then keeps the value. */
	private boolean askForMigrateSet;
	/**
	 * Given through setLoadImportProject or getMcuFirmwarePackageList, or looked up once by
	 * getUpdater and then cached.
	 */
	private PluginView updater;

	public ProjectSettings() {
		setDefaults();
	}

	/**
	 * Resets only the values kept in the file, together with projectLocation; the runtime flags
	 * are left alone, which is what lets load keep importProject and loadImportProject across the
	 * reset it performs.
	 */
	private void setDefaults() {
		projectName = "";
		projectPath = "";
		projectLocation = "";
		toolChainLocation = "";
		// The first entry of the supported list is the default toolchain.
		targetToolchain = Supported_IDEListCte[0];
		previousToolchain = "";
		computerToolchain = ComputerToolchain_DefaultCte;
		noMain = false;
		generatingUnderRoot = false;
		deviceId = "";
		firmwarePackage = "";
		customerFirmwarePackage = "";
		defaultFWLocation = true;
		lastFirmware = LastFirmware_DefaultCte;
		projectBuild = ProjectBuild_DefaultCte;
		libraryCopyType = LibraryCopy_DefaultCte;
		coupleFilesByIp = CoupleFile_DefaultCte;
		backupPreviousFiles = BackupPrevious_DefaultCte;
		keepUserCode = KeepUserCode_DefaultCte;
		deletePreviousFiles = DeletePrevious_DefaultCte;
		saveConfiguration = SaveConfiguration_DefaultCte;
		freePinsAsAnalog = FreePins_DefaultCte;
		halFullAssert = HalFullAssert_DefaultCte;
		compilerOptimization = CompilerOptimize_DefaultCte;
		askForMigrate = AskForMigrate_DefaultCte;
		heapSize = HeapSize_DefaultCte;
		stackSize = StackSize_DefaultCte;
		deviceTreeLocation = "";
		mainLocation = "";
		templateSourcePath = null;
		templateDestinationPath = null;
		templatesList = null;
		useDefaultSourcePath = true;
		useDefaultDestinationPath = true;
	}

	/* ---------- Lifecycle ---------- */

	/**
	 * Reads the settings from the .ioc at sPath; an empty path gives the defaults. In import mode the
	 * current project's name, path, device and firmware package are kept; otherwise a named project's
	 * folder is the one that holds the .ioc, and a toolchain location inside the stored folder moves
	 * with it. After setLoadImportProject the latest firmware package is taken for the next file
	 * loaded, until another file is loaded, and a value given by setAskForMigrate is kept.
	 */
	public void load(String sPath) {
		// These are saved before setDefaults wipes them and are put back only in import mode.
		// projectLocation is never read from the file, so a normal load leaves it "".
		String keptName = projectName, keptPath = projectPath, keptLocation = projectLocation,
				keptToolChainLocation = toolChainLocation, keptDevice = deviceId, keptFirmware = firmwarePackage;
		boolean keptAskForMigrate = askForMigrate;
		Properties clProperties = new Properties();
		// With no path the Properties stay empty and every getProperty below falls back to its
		// default.
		if (sPath != null && !sPath.isEmpty()) {
			try (InputStream in = new FileInputStream(sPath)) {
				clProperties.load(in);
			} catch (IOException e) {
				// After a read error the load goes on with the keys already read, and the missing
				// ones take their defaults.
				log.error("Project Manager : cannot read " + sPath + " " + e.getMessage());
			}
		}
		// Must come after the read and before the getProperty calls: the fields passed as
		// fallbacks, for example targetToolchain, then hold their defaults.
		setDefaults();
		projectName = clProperties.getProperty(PropertyName_ProjectNameCte, "");
		projectPath = clProperties.getProperty(PropertyName_ProjectPathCte, "");
		toolChainLocation = clProperties.getProperty(PropertyName_ToolChainLocationCte, "");
		targetToolchain = clProperties.getProperty(PropertyName_TargetToolchainCte, targetToolchain);
		previousToolchain = clProperties.getProperty(PropertyName_PreviousToolChainCte, "");
		computerToolchain = bool(clProperties, PropertyName_ComputerToolchainCte, computerToolchain);
		deviceId = clProperties.getProperty(PropertyName_DeviceIdCte, "");
		firmwarePackage = clProperties.getProperty(PropertyName_FirmwarePackageCte, "");
		customerFirmwarePackage = clProperties.getProperty(PropertyName_CustomerFirmwarePackageCte, "");
		defaultFWLocation = bool(clProperties, PropertyName_defaultFWLocationCte, defaultFWLocation);
		lastFirmware = bool(clProperties, PropertyName_LastFirmwareCte, lastFirmware);
		projectBuild = bool(clProperties, PropertyName_ProjectBuildCte, projectBuild);
		libraryCopyType = integer(clProperties, PropertyName_LibraryCopyCte, libraryCopyType);
		coupleFilesByIp = bool(clProperties, PropertyName_CoupleFileCte, coupleFilesByIp);
		backupPreviousFiles = bool(clProperties, PropertyName_BackupPreviousCte, backupPreviousFiles);
		keepUserCode = bool(clProperties, PropertyName_KeepUserCodeCte, keepUserCode);
		deletePreviousFiles = bool(clProperties, PropertyName_DeletePreviousCte, deletePreviousFiles);
		saveConfiguration = bool(clProperties, PropertyName_SaveConfigurationCte, saveConfiguration);
		heapSize = clProperties.getProperty(PropertyName_HeapSizeCte, heapSize);
		stackSize = clProperties.getProperty(PropertyName_StackSizeCte, stackSize);
		generatingUnderRoot = bool(clProperties, PropertyName_UnderRootCte, generatingUnderRoot);
		noMain = bool(clProperties, PropertyName_NoMainCte, noMain);
		freePinsAsAnalog = bool(clProperties, PropertyName_FreePinsCte, freePinsAsAnalog);
		halFullAssert = bool(clProperties, PropertyName_HalAssertFullCte, halFullAssert);
		compilerOptimization = integer(clProperties, PropertyName_CompilerOptimizeCte, compilerOptimization);
		askForMigrate = bool(clProperties, PropertyName_AskForMigrateCte, askForMigrate);
		deviceTreeLocation = clProperties.getProperty(PropertyName_DeviceTreeLocationCte, "");
		mainLocation = clProperties.getProperty(PropertyName_MainLocationCte, "");
		// An absent key gives null here, with no default.
		templateSourcePath = clProperties.getProperty(PropertyName_TemplateSourcePathCte);
		templateDestinationPath = clProperties.getProperty(PropertyName_TemplateDestinationPathCte);
		String sTemplates = clProperties.getProperty(PropertyName_TemplatesListCte);
		// "a.ftl;b.ftl" gives [a.ftl, b.ftl]; an empty value gives a list holding one empty name.
		templatesList = sTemplates == null ? null : new ArrayList<String>(Arrays.asList(sTemplates.split(";")));
		useDefaultSourcePath = bool(clProperties, PropertyName_UseDefaultSourcePathCte, useDefaultSourcePath);
		useDefaultDestinationPath = bool(clProperties, PropertyName_UseDefaultDestinationPathCte, useDefaultDestinationPath);
		// Reorders the code generator's function list while the settings are read.
		applyFunctionList(clProperties.getProperty(PropertyName_functionlistCte));
		// Pushed even when null, so the code generator does not keep the previous project's
		// template settings.
		CodeGenerator.setsExternalTemplateFolder(templateSourcePath);
		CodeGenerator.setsExternalDestinationFolder(templateDestinationPath);
		CodeGenerator.setCustomerTemplatesList(templatesList);

		// An import takes the options from the file but keeps the current project's name, folders,
		// device and package.
		if (importProject) {
			projectName = keptName;
			projectPath = keptPath;
			projectLocation = keptLocation;
			toolChainLocation = keptToolChainLocation;
			deviceId = keptDevice;
			firmwarePackage = keptFirmware;
		} else if (!projectName.isEmpty() && !sPath.isEmpty()) {
			String sFolder = new File(sPath).getAbsoluteFile().getParent();
			// Paths.startsWith compares whole elements, so "/w/P2" does not start with "/w/P". The
			// relative path is computed while projectPath still holds the stored folder: stored
			// "/old/P" and "/old/P/EWARM", file in "/new/P", gives "/new/P/EWARM".
			if (!projectPath.isEmpty() && Paths.get(toolChainLocation).startsWith(projectPath))
				toolChainLocation = Paths.get(sFolder, getRelativeToolChainLocation()).toString();
			projectPath = sFolder;
		}
		// A file without a device takes the MCU currently open, but only when a path was given.
		Mcu mcu = MxSystem.getMxMcu();
		if (deviceId.isEmpty() && mcu != null && !sPath.isEmpty())
			deviceId = mcu.getName();
		// The first load after setLoadImportProject has no path recorded, so any file matches;
		// that file is then recorded, so loading it again takes the latest package again, while a
		// different file ends the mode.
		if (loadImportProject && (loadImportPath == null || loadImportPath.equals(sPath))) {
			List<String> sFirmwares = getDbFirmwarePackageList(updater);
			// The "No Firmware Available" entry leaves the stored package in place, but the flags
			// below are still set.
			if (!sFirmwares.get(0).equals(NoFirmwareAvailableCte))
				firmwarePackage = sFirmwares.get(0);
			lastFirmware = true;
			defaultFWLocation = true;
			loadImportPath = sPath;
		} else {
			loadImportProject = false;
		}
		// A value set through setAskForMigrate overrides the file for this one load, and the mark
		// is cleared on every load.
		if (askForMigrateSet)
			askForMigrate = keptAskForMigrate;
		askForMigrateSet = false;
		// True for any non-empty path, even when the file could not be read.
		projectLoaded = !sPath.isEmpty();
		saveProjectDone = projectLoaded && !projectName.isEmpty();
		// A load that reaches a saved name counts as the first read of the project name.
		firstGetProjectName = !saveProjectDone;
	}

	/**
	 * parseBoolean accepts only "true" in any case; any other stored text, such as "yes", gives
	 * false, not the default.
	 */
	private static boolean bool(Properties clProperties, String sKey, boolean bDefault) {
		return Boolean.parseBoolean(clProperties.getProperty(sKey, String.valueOf(bDefault)));
	}

	/**
	 * The value is trimmed, and text that is not a number gives the default.
	 */
	private static int integer(Properties clProperties, String sKey, int iDefault) {
		try {
			return Integer.parseInt(clProperties.getProperty(sKey, String.valueOf(iDefault)).trim());
		} catch (NumberFormatException e) {
			return iDefault;
		}
	}

	/**
	 * Writes the settings into the .ioc at sPath; every other key the file holds is kept.
	 */
	public void save(String sPath) {
		// The existing keys are loaded first so that the host's own keys are written back. store
		// rewrites the whole file, so earlier comments and key order are not kept.
		Properties clProperties = new Properties();
		File clFile = new File(sPath);
		// A missing file simply starts from empty properties.
		if (clFile.isFile()) {
			try (InputStream in = new FileInputStream(clFile)) {
				clProperties.load(in);
			} catch (IOException e) {
				log.error("Project Manager : cannot read " + sPath + " " + e.getMessage());
			}
		}
		clProperties.setProperty(PropertyName_ProjectNameCte, projectName);
		// Written beside the name: the name plus the extension, or the default file name when the
		// name is empty.
		clProperties.setProperty(PropertyName_ProjectFileNameCte, getProjectFileName());
		clProperties.setProperty(PropertyName_ProjectPathCte, projectPath);
		clProperties.setProperty(PropertyName_ToolChainLocationCte, toolChainLocation);
		clProperties.setProperty(PropertyName_TargetToolchainCte, targetToolchain);
		clProperties.setProperty(PropertyName_PreviousToolChainCte, previousToolchain);
		clProperties.setProperty(PropertyName_ComputerToolchainCte, String.valueOf(computerToolchain));
		clProperties.setProperty(PropertyName_DeviceIdCte, deviceId);
		clProperties.setProperty(PropertyName_FirmwarePackageCte, firmwarePackage);
		clProperties.setProperty(PropertyName_CustomerFirmwarePackageCte, customerFirmwarePackage);
		clProperties.setProperty(PropertyName_defaultFWLocationCte, String.valueOf(defaultFWLocation));
		clProperties.setProperty(PropertyName_LastFirmwareCte, String.valueOf(lastFirmware));
		clProperties.setProperty(PropertyName_ProjectBuildCte, String.valueOf(projectBuild));
		clProperties.setProperty(PropertyName_LibraryCopyCte, String.valueOf(libraryCopyType));
		clProperties.setProperty(PropertyName_CoupleFileCte, String.valueOf(coupleFilesByIp));
		clProperties.setProperty(PropertyName_BackupPreviousCte, String.valueOf(backupPreviousFiles));
		clProperties.setProperty(PropertyName_KeepUserCodeCte, String.valueOf(keepUserCode));
		clProperties.setProperty(PropertyName_DeletePreviousCte, String.valueOf(deletePreviousFiles));
		clProperties.setProperty(PropertyName_SaveConfigurationCte, String.valueOf(saveConfiguration));
		clProperties.setProperty(PropertyName_HeapSizeCte, heapSize);
		clProperties.setProperty(PropertyName_StackSizeCte, stackSize);
		clProperties.setProperty(PropertyName_UnderRootCte, String.valueOf(generatingUnderRoot));
		clProperties.setProperty(PropertyName_NoMainCte, String.valueOf(noMain));
		clProperties.setProperty(PropertyName_FreePinsCte, String.valueOf(freePinsAsAnalog));
		clProperties.setProperty(PropertyName_HalAssertFullCte, String.valueOf(halFullAssert));
		clProperties.setProperty(PropertyName_CompilerOptimizeCte, String.valueOf(compilerOptimization));
		clProperties.setProperty(PropertyName_AskForMigrateCte, String.valueOf(askForMigrate));
		clProperties.setProperty(PropertyName_DeviceTreeLocationCte, deviceTreeLocation);
		clProperties.setProperty(PropertyName_MainLocationCte, mainLocation);
		// Null settings remove the key, so the next load reads null again and the panel shows the
		// defaults.
		putOrRemove(clProperties, PropertyName_TemplateSourcePathCte, templateSourcePath);
		putOrRemove(clProperties, PropertyName_TemplateDestinationPathCte, templateDestinationPath);
		putOrRemove(clProperties, PropertyName_TemplatesListCte, templatesList == null ? null : String.join(";", templatesList));
		clProperties.setProperty(PropertyName_UseDefaultSourcePathCte, String.valueOf(useDefaultSourcePath));
		clProperties.setProperty(PropertyName_UseDefaultDestinationPathCte, String.valueOf(useDefaultDestinationPath));
		// The function order is taken from the code generator at the moment of saving.
		clProperties.setProperty(PropertyName_functionlistCte, functionListText());
		try {
			// Creates any missing folders first; a failure there shows up when the file is opened.
			if (clFile.getAbsoluteFile().getParentFile() != null)
				clFile.getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(clFile)) {
				clProperties.store(out, null);
			}
		} catch (IOException e) {
			log.error("Project Manager : cannot write " + sPath + " " + e.getMessage());
			// On a write error the saved-state flags stay as they were.
			return;
		}
		// Only a named project counts as saved.
		saveProjectDone = !projectName.isEmpty();
		firstGetProjectName = false;
	}

	private static void putOrRemove(Properties clProperties, String sKey, String sValue) {
		if (sValue == null)
			clProperties.remove(sKey);
		else
			clProperties.setProperty(sKey, sValue);
	}

	/**
	 * The order of the generated init calls, one "function:IP:driver:notGenerated:static" entry per
	 * function, ';'-separated.
	 */
	private String functionListText() {
		// Each entry looks like "InitX:ADC:LL:false:true"; the fields are joined by ':' and the
		// entries by ';'.
		List<String> entries = new ArrayList<String>();
		for (fctDefinition fct : CodeGenerator.getFunctionList()) {
			entries.add(fct.getFunctionName() + ":" + fct.getIpName() + ":" + fct.getDriver() + ":" + fct.getIsNotGenerated() + ":" + fct.IsStatic());
		}
		return String.join(";", entries);
	}

	/** Puts the code generator's functions back in the saved order, with their saved options. */
	private void applyFunctionList(String sText) {
		// Nothing saved leaves the current order and options untouched.
		if (sText == null || sText.isEmpty())
			return;
		ArrayList<fctDefinition> clCurrent = CodeGenerator.getFunctionList();
		ArrayList<fctDefinition> clSorted = new ArrayList<fctDefinition>();
		for (String sEntry : sText.split(";")) {
			String[] sFields = sEntry.split(":");
			// Entries with fewer than five fields are skipped.
			if (sFields.length < 5)
				continue;
			for (fctDefinition fct : clCurrent) {
				// Matched by IP name alone, against the first current function of that IP not
				// taken yet, so two saved entries of one IP map to two different functions. An
				// entry whose IP has no function left is dropped.
				if (fct.getIpName().equals(sFields[1]) && !clSorted.contains(fct)) {
					fct.setFunctionName(sFields[0]);
					fct.setDriver(sFields[2]);
					fct.setIsNotGenerated(Boolean.valueOf(sFields[3]));
					fct.setIsStatic(Boolean.valueOf(sFields[4]));
					clSorted.add(fct);
					break;
				}
			}
		}
		// Functions missing from the saved text keep their current relative order after the saved
		// ones.
		for (fctDefinition fct : clCurrent) {
			if (!clSorted.contains(fct))
				clSorted.add(fct);
		}
		// Ranks start at 1. For example, saved "g:B:...;f:A:..." and current [A, B, C] give [B, A,
		// C] with ranks 1, 2 and 3.
		for (int i = 0; i < clSorted.size(); i++)
			clSorted.get(i).setRank(i + 1);
		CodeGenerator.setFunctionList(clSorted);
	}

	/** Back to the defaults on close or new project; the project is then incomplete. */
	public void reset() {
		// Unlike load, this also clears every runtime flag and icfLoc; updater and loadImportPath
		// are kept.
		setDefaults();
		projectLoaded = false;
		saveProjectDone = false;
		firstSave = false;
		firstGetProjectName = true;
		saveAsAction = false;
		importProject = false;
		boardLoaded = false;
		usedCommandLine = false;
		overrideProject = false;
		generateProjectBeforeSaving = false;
		loadImportProject = false;
		askForMigrateSet = false;
		icfLoc = "";
	}

	/** Ends the import started by setM_bImportProject: later loads take the whole file again. */
	public void importProject() {
		importProject = false;
	}

	/** A project is complete once it knows its device. */
	public boolean isProjectComplete() {
		// Only the device counts: a project with a device but no name is complete.
		return !deviceId.isEmpty();
	}

	public void setLoadImportProject(boolean bLoadImportProject, PluginView clUpdater) {
		loadImportProject = bLoadImportProject;
		// Clearing the recorded file makes the next load, of any file, take the latest package. A
		// null updater keeps the one already held.
		loadImportPath = null;
		if (clUpdater != null)
			updater = clUpdater;
	}

	/* ---------- Identity and paths ---------- */

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String sProjectName) {
		projectName = sProjectName == null ? "" : sProjectName;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String sProjectPath) {
		projectPath = sProjectPath == null ? "" : sProjectPath;
	}

	/** The folder that holds the project folder, or the last location given. */
	public String getProjectLocation() {
		// For "/w/P" this gives "/w". A path with no parent, such as "P", falls back to
		// projectLocation.
		if (!projectPath.isEmpty()) {
			File clParent = new File(projectPath).getParentFile();
			if (clParent != null)
				return clParent.getPath();
		}
		return projectLocation;
	}

	/** The folder of the IDE sub-folders; the project folder unless set. */
	public String getToolChainLocation() {
		return toolChainLocation.isEmpty() ? projectPath : toolChainLocation;
	}

	public void setToolChainLocation(String sToolChainLocation) {
		toolChainLocation = sToolChainLocation == null ? "" : sToolChainLocation;
	}

	/** The toolchain location relative to the project folder, "" when they are the same. */
	public String getRelativeToolChainLocation() {
		// For example, "/w/P" and "/w/P/EWARM" give "EWARM", and a location outside the project
		// gives a "../" path. Relative paths are resolved against the working folder first.
		if (projectPath.isEmpty())
			return "";
		Path clBase = Paths.get(projectPath).toAbsolutePath().normalize();
		Path clTarget = Paths.get(getToolChainLocation()).toAbsolutePath().normalize();
		// A different root, such as another drive, cannot be made relative, so the full location
		// is returned.
		if (clBase.getRoot() == null || !clBase.getRoot().equals(clTarget.getRoot()))
			return getToolChainLocation();
		return clBase.relativize(clTarget).toString();
	}

	public String getProjectFileName() {
		return (projectName.isEmpty() ? Default_ProjectFileNameCte : projectName) + ProjectFile_ExtensionCte;
	}

	public String getProjectFullFileName() {
		return projectPath + File.separator + getProjectFileName();
	}

	/** Map keys "Name" and "Path" (the location); the project folder is the location plus the name. */
	public boolean setProjectNameAndPath(Map<String, String> projectInfo) {
		// Name "P" with Path "/w" gives projectPath "/w/P". A missing key keeps the old value, and
		// the folder is rebuilt from the location only when the location is not empty; the result
		// is always true.
		if (projectInfo != null) {
			if (projectInfo.get("Name") != null)
				projectName = projectInfo.get("Name");
			if (projectInfo.get("Path") != null)
				projectLocation = projectInfo.get("Path");
			if (!projectLocation.isEmpty())
				projectPath = new File(projectLocation, projectName).getPath();
		}
		return true;
	}

	/** True only when the path names a drive or root that does not exist. */
	public boolean isWrongPath(String sPath) {
		// A relative path has no root and gives false. On Windows, "Z:\x" gives true when there is
		// no drive Z.
		Path clRoot = Paths.get(sPath).getRoot();
		return clRoot != null && !clRoot.toFile().exists();
	}

	/** "Src" or "Core/Src", "" until set; takes the combo labels "Basic" and "Advanced". */
	public String getM_mainLocation() {
		return mainLocation;
	}

	public void setM_mainLocation(String sMainLocation) {
		// Any other text is stored as it is, so a path read back from the file is accepted too.
		if ("Basic".equals(sMainLocation))
			mainLocation = MainLocation_BasicCte;
		else if ("Advanced".equals(sMainLocation))
			mainLocation = MainLocation_AdvancedCte;
		else
			mainLocation = sMainLocation == null ? "" : sMainLocation;
	}

	public String getM_sCoreFolder() {
		// Only the "Advanced" layout has a core folder.
		return MainLocation_AdvancedCte.equals(mainLocation) ? Folder_CoreCte : "";
	}

	public void setDeviceTreeLocation(String sDeviceTreeLocation) {
		deviceTreeLocation = sDeviceTreeLocation == null ? "" : sDeviceTreeLocation;
	}

	public String getDeviceTreeLocation() {
		return deviceTreeLocation;
	}

	/* ---------- Toolchain and compiler ---------- */

	public String getTargetToolchain() {
		return targetToolchain;
	}

	public void setTargetToolchain(String sTargetToolchain) {
		targetToolchain = sTargetToolchain;
	}

	/** The toolchain of the last generation, "" before any. */
	public String getPreviousToolchain() {
		return previousToolchain;
	}

	public void setPreviousToolchain(String sPreviousToolchain) {
		previousToolchain = sPreviousToolchain == null ? "" : sPreviousToolchain;
	}

	public void setComputerToolchain(boolean bComputerToolchain) {
		computerToolchain = bComputerToolchain;
	}

	public boolean isNoMain() {
		return noMain;
	}

	public void setNoMain(boolean bNoMain) {
		noMain = bNoMain;
	}

	public boolean isGeneratingUnderRoot() {
		return generatingUnderRoot;
	}

	public void setGeneratingUnderRoot(boolean bUnderRoot) {
		generatingUnderRoot = bUnderRoot;
	}

	public List<String> getIDEVersions() {
		return new ArrayList<String>(Arrays.asList(Supported_IDEListCte));
	}

	/** The compiler of the target toolchain: IAR, ARMCC or GCC. */
	public String getPdscCompilerName() {
		// A listed toolchain takes the compiler at the same index of PdscCompilerNames. Otherwise
		// the first word decides: the IAR name gives IAR, a word starting "MDK" gives ARMCC, and
		// anything else gives GCC.
		int iIndex = Arrays.asList(Supported_IDEListCte).indexOf(targetToolchain);
		if (iIndex >= 0)
			return PdscCompilerNames[iIndex];
		String sIde = targetToolchain.split(" ")[0];
		if (sIde.equals(IDEName_IARCte))
			return IARCompilerCte;
		if (sIde.startsWith("MDK"))
			return ARMCompilerCte;
		return GCCCompilerCte;
	}

	public int getCompilerOptimization() {
		return compilerOptimization;
	}

	public int getDefaultCompilerOptimization() {
		return CompilerOptimize_DefaultCte;
	}

	/** A new toolchain's compiler starts again from its default optimisation. */
	public void removeCompilerSemaphore(Mcu clMcu) {
		compilerOptimization = CompilerOptimize_DefaultCte;
	}

	public String getIcfLoc() {
		return icfLoc;
	}

	public void setIcfLoc(String sIcfLoc) {
		icfLoc = sIcfLoc == null ? "" : sIcfLoc;
	}

	/* ---------- MCU and firmware ---------- */

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String sDeviceId) {
		deviceId = sDeviceId == null ? "" : sDeviceId;
	}

	public String getFirmwarePackage() {
		return firmwarePackage;
	}

	public void setFirmwarePackage(String sFirmwarePackage) {
		firmwarePackage = sFirmwarePackage == null ? "" : sFirmwarePackage;
	}

	public boolean isLastFirmware() {
		return lastFirmware;
	}

	public void setLastFirmware(boolean bLastFirmware) {
		lastFirmware = bLastFirmware;
	}

	public String getM_sCustomerFirmwarePackage() {
		return customerFirmwarePackage;
	}

	public void setM_sCustomerFirmwarePackage(String sCustomerFirmwarePackage) {
		customerFirmwarePackage = sCustomerFirmwarePackage == null ? "" : sCustomerFirmwarePackage;
	}

	public boolean isDefaultFWLocation() {
		return defaultFWLocation;
	}

	public void setDefaultFWLocation(boolean bDefaultFWLocation) {
		defaultFWLocation = bDefaultFWLocation;
	}

	public void setAskForMigrate(boolean bAskForMigrate) {
		askForMigrate = bAskForMigrate;
		askForMigrateSet = true;
	}

	private PluginView getUpdater() {
		// While the main frame or its panel is absent this stays null and is looked up again on
		// the next call.
		if (updater == null && MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null)
			updater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		return updater;
	}

	/** The repository root (updater task 3), with forward slashes and no trailing separator. */
	public String getPackRepositoryFolder() {
		PluginView clUpdater = getUpdater();
		Object sFolder = clUpdater == null ? null : clUpdater.getSpecificTask(3, null);
		// A missing updater or a non-String answer gives "", which the callers treat as no
		// repository.
		if (!(sFolder instanceof String))
			return "";
		String sRepository = ((String) sFolder).replace("\\", "/");
		// Trailing slashes are dropped, but a lone "/" is kept: "C:/Repo//" becomes "C:/Repo".
		while (sRepository.length() > 1 && sRepository.endsWith("/"))
			sRepository = sRepository.substring(0, sRepository.length() - 1);
		return sRepository;
	}

	/** The package's folder name in the repository (updater task 13). */
	public String getFirmwarePackageSubPath() {
		PluginView clUpdater = getUpdater();
		Object sFolder = clUpdater == null ? null : clUpdater.getSpecificTask(13, firmwarePackage);
		return sFolder instanceof String ? (String) sFolder : "";
	}

	/** The selected package's folder in the repository. */
	public String getRepositoryFolder() {
		return getPackRepositoryFolder() + "/" + getFirmwarePackageSubPath();
	}

	public String getDriversAbsolutePath() {
		// A package outside the repository takes its folder from customerFirmwarePackage.
		return (defaultFWLocation ? getRepositoryFolder() : customerFirmwarePackage) + SubFolder_DriverCte;
	}

	/**
	 * The packages of the MCU's series in the repository, latest first: the folder
	 * "STM32Cube_FW_F4_V1.27.1" is the package "STM32Cube FW_F4 V1.27.1".
	 */
	public List<String> getMcuFirmwarePackageList(PluginView clUpdater) {
		if (clUpdater != null)
			updater = clUpdater;
		List<String> sPackages = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		String sRepository = getPackRepositoryFolder();
		// The family loses its first five characters, so one shorter than seven would leave less
		// than two.
		if (mcu == null || sRepository.isEmpty() || mcu.getFamily().length() < 7)
			return sPackages;
		String sPrefix = STM32CubeFwRepository + mcu.getFamily().substring(5) + "_V";
		// Only folders whose names start with the prefix count; listFiles gives null when the
		// folder cannot be read.
		File[] clFolders = new File(sRepository).listFiles(clFile -> clFile.isDirectory() && clFile.getName().startsWith(sPrefix));
		if (clFolders == null)
			return sPackages;
		List<File> clSorted = new ArrayList<File>(Arrays.asList(clFolders));
		// b is compared to a, so the order is descending and numeric: "1.27.1" comes before
		// "1.9.0", because 27 > 9.
		clSorted.sort((a, b) -> compareVersions(b.getName().substring(sPrefix.length()), a.getName().substring(sPrefix.length())));
		for (File clFolder : clSorted) {
			String sName = clFolder.getName();
			int iLast = sName.lastIndexOf('_');
			// The first '_' and the last '_' become spaces: "X_Y_V1.2" gives "X Y V1.2".
			sPackages.add(sName.substring(0, iLast).replaceFirst("_", " ") + " " + sName.substring(iLast + 1));
		}
		return sPackages;
	}

	private static int compareVersions(String sFirst, String sSecond) {
		String[] sA = sFirst.split("\\."), sB = sSecond.split("\\.");
		for (int i = 0; i < Math.max(sA.length, sB.length); i++) {
			// Missing parts count as 0, so "1.2" equals "1.2.0", and a part that is not a number
			// also counts as 0.
			int iA = i < sA.length ? parseOrZero(sA[i]) : 0, iB = i < sB.length ? parseOrZero(sB[i]) : 0;
			if (iA != iB)
				return Integer.compare(iA, iB);
		}
		return 0;
	}

	private static int parseOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** As getMcuFirmwarePackageList, never empty: "No Firmware Available" when none. */
	public List<String> getDbFirmwarePackageList(PluginView clUpdater) {
		List<String> sPackages = getMcuFirmwarePackageList(clUpdater);
		// The one-entry list is mutable like the normal result; load checks for this entry before
		// taking a package.
		return sPackages.isEmpty() ? new ArrayList<String>(Collections.singletonList(NoFirmwareAvailableCte)) : sPackages;
	}

	/* ---------- Code-generation options ---------- */

	public int getLibraryCopyType() {
		return libraryCopyType;
	}

	public void setLibraryCopyType(int iLibraryCopyType) {
		libraryCopyType = iLibraryCopyType;
	}

	public boolean isCoupleFilesByIp() {
		return coupleFilesByIp;
	}

	public void setCoupleFilesByIp(boolean bCoupleFilesByIp) {
		coupleFilesByIp = bCoupleFilesByIp;
	}

	public boolean isKeepUserCode() {
		return keepUserCode;
	}

	public void setKeepUserCode(boolean bKeepUserCode) {
		keepUserCode = bKeepUserCode;
	}

	public boolean isDeletePreviousFiles() {
		return deletePreviousFiles;
	}

	public void setDeletePreviousFiles(boolean bDeletePreviousFiles) {
		deletePreviousFiles = bDeletePreviousFiles;
	}

	public boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}

	public void setFreePinsAsAnalog(boolean bFreePinsAsAnalog) {
		freePinsAsAnalog = bFreePinsAsAnalog;
	}

	public boolean isBackupPreviousFiles() {
		return backupPreviousFiles;
	}

	public void setBackupExistingFiles(boolean bBackupPreviousFiles) {
		backupPreviousFiles = bBackupPreviousFiles;
	}

	public boolean isHalFullAssert() {
		return halFullAssert;
	}

	public void setHalAssertFull(boolean bHalFullAssert) {
		halFullAssert = bHalFullAssert;
	}

	public String getHeapSize() {
		return heapSize;
	}

	public void setHeapSize(String sHeapSize) {
		heapSize = sHeapSize == null ? "" : sHeapSize;
	}

	public String getStackSize() {
		return stackSize;
	}

	public void setStackSize(String sStackSize) {
		stackSize = sStackSize == null ? "" : sStackSize;
	}

	/* ---------- Template settings ---------- */

	public String getTemplateSourcePath() {
		return templateSourcePath;
	}

	public void setTemplateSourcePath(String sPath) {
		templateSourcePath = sPath;
	}

	public String getTemplateDestinationPath() {
		return templateDestinationPath;
	}

	public void setTemplateDestinationPath(String sPath) {
		templateDestinationPath = sPath;
	}

	public List<String> getTemplatesList() {
		return templatesList;
	}

	public void setTemplatesList(List<String> sTemplates) {
		templatesList = sTemplates;
	}

	public boolean isUseDefaultSourcePath() {
		return useDefaultSourcePath;
	}

	public void setUseDefaultSourcePath(boolean bUseDefault) {
		useDefaultSourcePath = bUseDefault;
	}

	public boolean isUseDefaultDestinationPath() {
		return useDefaultDestinationPath;
	}

	public void setUseDefaultDestinationPath(boolean bUseDefault) {
		useDefaultDestinationPath = bUseDefault;
	}

	/* ---------- Lifecycle flags ---------- */

	public boolean isProjectLoaded() {
		return projectLoaded;
	}

	public void setM_bLoadProjectDone(boolean bLoadProjectDone) {
		projectLoaded = bLoadProjectDone;
	}

	/** True once the project was loaded or saved under a name, which is then locked. */
	public boolean isM_bSaveProjectDone() {
		return saveProjectDone;
	}

	public boolean isFirstSave() {
		return firstSave;
	}

	public void setFirstSave(boolean bFirstSave) {
		firstSave = bFirstSave;
	}

	/** True until the project file is first written or read. */
	public boolean isFirstGetProjectName() {
		return firstGetProjectName;
	}

	public boolean isSaveAsAction() {
		return saveAsAction;
	}

	public void setSaveAsAction(boolean bSaveAsAction) {
		saveAsAction = bSaveAsAction;
	}

	public boolean isImportProjectSetting() {
		return importProject;
	}

	public void setM_bImportProject(boolean bImportProject) {
		importProject = bImportProject;
	}

	public boolean isIsBoardLoaded() {
		return boardLoaded;
	}

	public void setIsBoardLoaded(Boolean bBoardLoaded) {
		// A null Boolean counts as false.
		boardLoaded = bBoardLoaded != null && bBoardLoaded;
	}

	public boolean isUsedCommandLine() {
		return usedCommandLine;
	}

	public void setUsedCommandLine(boolean bUsedCommandLine) {
		usedCommandLine = bUsedCommandLine;
	}

	public void setOverrideProject(boolean bOverrideProject) {
		overrideProject = bOverrideProject;
	}

	public void setGenerateProjectBeforeSaving(boolean bGenerateProjectBeforeSaving) {
		generateProjectBeforeSaving = bGenerateProjectBeforeSaving;
	}
}
