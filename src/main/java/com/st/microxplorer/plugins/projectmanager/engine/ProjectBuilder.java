/*
 * Generates a project in a fixed order: optional backup of the files the previous run generated,
 * then the source code through CodeGenerator's static generator, then, on request, the IDE project
 * and the record of what was generated. That record lives in an ini-style ParameterSetting file in
 * the project folder. It is read at the start of createProject for the previous run's file lists
 * and saved only after every step has succeeded. m_bGeneratingCode and m_bStatus are the state
 * callers can observe while and after a run. The external tool lists gather entries between runs
 * and are handed to ConfigFileManager each time a toolchain project is built.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ConfigFileManager;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;

import java.awt.Desktop;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * Generates a project: the source code through the host's code generator, then the IDE project
 * through ProjectConfig, ConfigFileManager and ToolchainGenerator, and the .mxproject file that
 * keeps what was generated for the next run.
 */
public class ProjectBuilder implements EngineConstants, GuiConstants {

	public static final Logger log = Logger.getLogger(ProjectBuilder.class.getName());

	private final ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	/**
	 * Reset to false at the start of each run and set true only when every step has completed, so
	 * it reads false during a run, after an exception, and after a generator that returned false.
	 */
	private boolean m_bStatus = false;
	/**
	 * True only for the duration of createProject or createOldProject; the finally blocks reset it
	 * even when generation throws.
	 */
	private boolean m_bGeneratingCode = false;
	/**
	 * Holds the last IP name passed to setGenerationProgress.
	 */
	private String m_sIpInProgress = "";
	/**
	 * This list and the two below grow only through the addM_ methods, in first-seen order without
	 * duplicates, and are read by generateToolchainProject on every run.
	 */
	private final List<String> m_sExternalToolHeaderFolderNameList = new ArrayList<String>();
	private final List<String> m_sExternalToolGroupList = new ArrayList<String>();
	private final List<String> m_sExternalToolSourceFileNameList = new ArrayList<String>();

	/** Firmware files: sources, headers, libraries, linker files. */
	private final FileFilter filterSearchFiles = clFile -> clFile.isFile()
			&& Arrays.asList(".h", ".hpp", ".c", ".cpp", ".a", ".lib", ".s", ".icf").stream().anyMatch(clFile.getName()::endsWith);
	/**
	 * Passed as the folder filter of searchNeededFiles, so the firmware search may enter every
	 * subdirectory.
	 */
	private final FileFilter filterSearchFolders = File::isDirectory;

	/**
	 * The ToolchainGenerator is built once here, and every ConfigFileManager that
	 * generateToolchainProject creates shares it.
	 */
	public ProjectBuilder(ProjectSettings clProjectSettings) throws Exception {
		m_clProjectSettings = clProjectSettings;
		m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
	}

	public boolean getStatus() {
		return m_bStatus;
	}

	public boolean isGeneratingCode() {
		return m_bGeneratingCode;
	}

	/** The IP the host's generator works on; generation goes on. */
	public Boolean setGenerationProgress(String sIpName) {
		// Always returns true, so generation is never stopped from here.
		m_sIpInProgress = sIpName;
		log.info(ProjectGenerationStatus_GeneratingUserSourceCode + " " + sIpName);
		return true;
	}

	public ToolchainGenerator getToolchainGenerator() {
		return m_clToolchainGenerator;
	}

	public void addM_sExternalToolHeaderFolderNameList(List<String> sList) {
		addNew(m_sExternalToolHeaderFolderNameList, sList);
	}

	public void addM_sExternalToolGroupList(List<String> sList) {
		addNew(m_sExternalToolGroupList, sList);
	}

	public void addM_sExternalToolSourceFileNameList(List<String> sList) {
		addNew(m_sExternalToolSourceFileNameList, sList);
	}

	/** The external tool's entries are kept for the next generations, each once. */
	private static void addNew(List<String> sTarget, List<String> sList) {
		// A null list adds nothing. Each item is checked against the target as it grows, so
		// duplicates inside sList are dropped too: target [a] plus [a, b, b] gives [a, b].
		if (sList != null)
			for (String sItem : sList)
				if (!sTarget.contains(sItem))
					sTarget.add(sItem);
	}

	/**
	 * Generates the source code, then, when bGenProject is true, the IDE project of the target
	 * toolchain.
	 */
	public void createProject(PluginView clUpdater, boolean bGenProject)
			throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException {
		// The flags are set before the try so that its finally can always clear m_bGeneratingCode.
		m_bGeneratingCode = true;
		m_bStatus = false;
		try {
			String sProjectPath = m_clProjectSettings.getProjectPath();
			// The folder must exist before the ini file inside it can be read and later saved.
			new File(sProjectPath).mkdirs();
			ParameterSetting clParameterSetting = new ParameterSetting(new File(sProjectPath, ProjectBuilder_IniFileCte));
			// The previous run's sources and then its headers, read before generation overwrites
			// them, feed both the backup and the later deletion of stale files.
			List<String> sPreviousGenerated = split(clParameterSetting.getProperty(Section_PreviousGenFilesCte, Key_PreviousSourceFilesCte));
			sPreviousGenerated.addAll(split(clParameterSetting.getProperty(Section_PreviousGenFilesCte, Key_PreviousHeaderFilesCte)));
			// The backup has to run before generateSourceCode rewrites the files.
			if (m_clProjectSettings.isBackupPreviousFiles())
				backupPreviousFiles(sProjectPath, sPreviousGenerated);
			log.info(ProjectGenerationStatus_GeneratingUserSourceCode);
			// When the generator reports failure the method returns quietly: no exception, no
			// dialog, m_bStatus stays false and nothing is saved.
			if (!generateSourceCode())
				return;
			if (bGenProject) {
				// The toolchain project is built first. If it throws, writeGeneratedFiles and save
				// are skipped, so the ini file keeps the previous run's record.
				generateToolchainProject(clParameterSetting, sProjectPath);
				writeGeneratedFiles(clParameterSetting, sProjectPath, sPreviousGenerated);
				log.info(ProjectGenerationStatus_SaveProjectSettings);
				// The only save of the settings file, so any earlier failure leaves its stored
				// content as it was.
				clParameterSetting.save();
			}
			m_bStatus = true;
		} catch (IOException | RuntimeException e) {
			log.error("Project generation failed", e);
			throw e;
		} catch (Exception e) {
			log.error("Project generation failed", e);
			throw new IOException(e);
		} finally {
			m_bGeneratingCode = false;
		}
		// Reached only on success, because both the exceptions and the early return leave before
		// this line.
		showResult(bGenProject);
	}

	/** Saves the previously generated sources and headers as <name>.bak under the project's Backup folder. */
	private static void backupPreviousFiles(String sProjectPath, List<String> sPreviousGenerated) throws IOException {
		log.info(ProjectGenerationStatus_BackupPreviousFiles);
		// The backup path is built by concatenating the folder constant onto the project path, not
		// by new File(parent, child).
		File clBackupFolder = new File(sProjectPath + SubFolder_BackupCte);
		for (String sFile : sPreviousGenerated) {
			File clSource = new File(sProjectPath, sFile);
			// Listed files that no longer exist are skipped, and the backup folder is created only
			// once a file is actually copied.
			if (!clSource.isFile())
				continue;
			clBackupFolder.mkdirs();
			// Only the file name is kept, so Core/Src/main.c becomes main.c.bak. Two listed files
			// with the same name in different folders share one backup, and the later one in the
			// list wins.
			Files.copy(clSource.toPath(), new File(clBackupFolder, clSource.getName() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Older families: the source code only, without firmware checks. */
	public void createOldProject() throws IOException {
		// The same flag handling as createProject, but without the ini file, backup or toolchain
		// project.
		m_bGeneratingCode = true;
		m_bStatus = false;
		try {
			new File(m_clProjectSettings.getProjectPath()).mkdirs();
			m_bStatus = generateSourceCode();
		} catch (IOException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			m_bGeneratingCode = false;
		}
		// The dialog appears only on success and offers only the folder option.
		if (m_bStatus)
			showResult(false);
	}

	private boolean generateSourceCode() throws Exception {
		// The options are static on CodeGenerator, so they are set again before every run to
		// reflect the current settings.
		CodeGenerator.setNoMain(m_clProjectSettings.isNoMain());
		CodeGenerator.setKeepUserCode(m_clProjectSettings.isKeepUserCode());
		CodeGenerator.setFreePinsAsAnalog(m_clProjectSettings.isFreePinsAsAnalog());
		// The second argument is true when a core folder is set. writeGeneratedFiles stores the
		// same expression under Key_AdvancedFolderStructureCte.
		return CodeGenerator.generateCode(m_clProjectSettings.getProjectPath(), !m_clProjectSettings.getM_sCoreFolder().isEmpty(),
				m_clProjectSettings.isCoupleFilesByIp());
	}

	private static List<String> split(String sValue) {
		List<String> sList = new ArrayList<String>();
		// Empty items are dropped, so the trailing ';' written by this class adds nothing:
		// "a.c;b.c;" gives [a.c, b.c] and "" gives an empty list.
		for (String sItem : sValue.split(";"))
			if (!sItem.isEmpty())
				sList.add(sItem);
		return sList;
	}

	/**
	 * The IDE project: one ProjectConfig per core ("default" on a single-core part), the
	 * ConfigFileManager fed in the order its steps need, then the project converter.
	 */
	private void generateToolchainProject(ParameterSetting clParameterSetting, String sProjectPath) throws Exception {
		Mcu clMcu = MxSystem.getMxMcu();
		ConfigFileManager clConfigFileManager = new ConfigFileManager(m_clProjectSettings, m_clToolchainGenerator);
		log.info(ProjectGenerationStatus_LoadOldProjectSettings);
		// The manager starts from the previous record in clParameterSetting. The three define
		// lists are cleared here and then filled once by setDefines below.
		clConfigFileManager.startTmpFile(clParameterSetting);
		clConfigFileManager.clearCDefines();
		clConfigFileManager.clearADefines();
		clConfigFileManager.clearLDefines();

		// The same firmware root choice appears in the report's Firmware Location line.
		String sFirmwareRoot = m_clProjectSettings.isDefaultFWLocation() ? m_clProjectSettings.getRepositoryFolder()
				: m_clProjectSettings.getM_sCustomerFirmwarePackage();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		// A toolchain missing from Supported_IDEListCte gives an index of -1, which max turns into
		// 0, the first IDE entry.
		int iIdeIndex = Math.max(0, Arrays.asList(Supported_IDEListCte).indexOf(sToolchain));
		// A dual-core part gets one configuration per core name; any other part gets a single
		// configuration named "default".
		List<String> sConfigNames = CodeGenerator.isMCUDualCore() ? clMcu.getCores() : Arrays.asList("default");
		List<ProjectConfig> clConfigs = new ArrayList<ProjectConfig>();
		// The LinkedHashSets merge the per-configuration lists, dropping duplicates while keeping
		// first-seen order, so files shared by two cores are listed once.
		Set<String> sLibSources = new LinkedHashSet<String>(), sLibHeaders = new LinkedHashSet<String>();
		Set<String> sMxSources = new LinkedHashSet<String>(), sMxHeaders = new LinkedHashSet<String>();
		log.info(ProjectGenerationStatus_SearchFiles);
		for (String sConfigName : sConfigNames) {
			ProjectConfig clConfig = new ProjectConfig(sConfigName, sConfigName);
			// The firmware file filter serves both as the file filter and as the third argument.
			clConfig.searchNeededFiles(sFirmwareRoot, filterSearchFiles, filterSearchFolders, filterSearchFiles);
			clConfig.searchToolChainFiles();
			clConfig.setMxSourceFilesNameList(sProjectPath, clConfigFileManager.getRelativePath());
			clConfig.setMxIncludePath(sProjectPath, clConfigFileManager.getRelativePath());
			clConfig.setHalIncludePath(m_clProjectSettings, clConfigFileManager.getFwIncRelativePath(), iIdeIndex);
			clConfig.setHalSourceFilesNameList(clConfigFileManager.getRelativePath(), m_clProjectSettings,
					clConfigFileManager.getFwRelativePath(), m_clToolchainGenerator.getStartUp());
			clConfigFileManager.addProjectConfig(clConfig);
			clConfigs.add(clConfig);
			sLibSources.addAll(clConfig.getLibSourceFileNameList());
			sLibHeaders.addAll(clConfig.getLibHeaderFolderNameList());
			sMxSources.addAll(clConfig.getMxSourceFileNameList());
			sMxHeaders.addAll(clConfig.getMxHeaderFolderNameList());
			// Files are copied unless the copy type is reference-only. A file needed by two
			// configurations is copied again with REPLACE_EXISTING, which does no harm.
			if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
				log.info(ProjectGenerationStatus_CopyLibrariesFiles);
				copyLibraryFiles(sFirmwareRoot, sProjectPath, clConfig.getNeededFileNameList());
			}
		}
		// The merged lists are handed over once, after every configuration has been searched.
		clConfigFileManager.setLibrariesFiles(new ArrayList<String>(sLibSources), new ArrayList<String>(sLibHeaders));
		// The third-party folder and file maps are always empty, which matches the third-party IP
		// count of "0" stored at the end.
		clConfigFileManager.setThirdPartyFolder(new HashMap<>());
		clConfigFileManager.setThirdPartyFiles(new HashMap<>());
		clConfigFileManager.setMxSourceFiles(new ArrayList<String>(sMxSources), new ArrayList<String>(sMxHeaders));
		// The group names are joined with '/': [A, B] gives "A/B", and an empty list gives "".
		String sGroupName = m_sExternalToolGroupList.isEmpty() ? "" : String.join("/", m_sExternalToolGroupList);
		clConfigFileManager.setExternalLibFiles(sGroupName, m_sExternalToolSourceFileNameList, m_sExternalToolHeaderFolderNameList);

		// The family's default defines come first, followed by each configuration's C defines as
		// NAME, or NAME=VALUE when the value is not empty, for example FOO with value 1 giving
		// "FOO=1". Duplicates across configurations are kept.
		List<String> sDefines = new ArrayList<String>(Families.getDefaultDefines(clMcu.getName(),
				m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase()));
		for (ProjectConfig clConfig : clConfigs)
			for (Variable clDefine : clConfig.getcDefineNameList())
				sDefines.add(clDefine.getValue().isEmpty() ? clDefine.getName() : clDefine.getName() + "=" + clDefine.getValue());
		clConfigFileManager.setDefines(sDefines);
		// Toolchain groups are prepared only when there is more than one configuration.
		if (clConfigs.size() > 1)
			for (ProjectConfig clConfig : clConfigs)
				clConfigFileManager.prepareToolChainGroups(clConfig);

		// Using the same toolchain as the last successful run updates the existing IDE project;
		// any other toolchain generates a fresh one.
		boolean bUpdate = sToolchain.equals(m_clProjectSettings.getPreviousToolchain());
		clConfigFileManager.createTmpFile(bUpdate);
		m_clToolchainGenerator.setDllDataPath();
		log.info(ProjectGenerationStatus_GeneratingSGPDSCProject.replace("GPDSC Format", sToolchain));
		boolean bDone = bUpdate ? m_clToolchainGenerator.update() : m_clToolchainGenerator.generate();
		// The used files are written and the temporary file removed before the result is checked,
		// so a false result still cleans up before the exception.
		clConfigFileManager.writeUsedFiles(clParameterSetting);
		clConfigFileManager.removeTmpFile();
		if (!bDone)
			throw new IOException("The " + sToolchain + " project could not be generated");
		// Updated only after a successful generation, so the next run with this toolchain takes
		// the update path.
		m_clProjectSettings.setPreviousToolchain(sToolchain);
		// Written ';'-joined with a trailing ';', the same format that split reads back.
		clParameterSetting.setProperty(Section_PreviousLibFilesCte, Key_PreviousLibFilesCte, String.join(";", sLibSources) + ";");
		clParameterSetting.setProperty(Section_ThirdPartyIpCte, Key_ThirdPartyIpNumberCte, "0");
	}

	/** Copies the firmware files the project needs into the project folder, at the same relative path. */
	private static void copyLibraryFiles(String sFirmwareRoot, String sProjectPath, List<String> sFiles) throws IOException {
		for (String sFile : sFiles) {
			File clSource = new File(sFirmwareRoot, sFile);
			// Files listed but absent from the firmware root are skipped.
			if (!clSource.isFile())
				continue;
			File clTarget = new File(sProjectPath, sFile);
			// The parent is always non-null because the target is resolved under sProjectPath, and
			// creating it keeps the firmware's relative layout.
			clTarget.getParentFile().mkdirs();
			Files.copy(clSource.toPath(), clTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Records the files the code generator wrote in the PreviousGenFiles section. With "delete
	 * previously generated files", those of the previous run that are no longer generated go.
	 */
	private void writeGeneratedFiles(ParameterSetting clParameterSetting, String sProjectPath, List<String> sPreviousGenerated) {
		// The file lists always come from the "default" entry of the generator's configurations,
		// even on a dual-core part.
		Map<String, List<String>> sGenerated = CodeGenerator.getConfigs().get("default").get("listOfGeneratedFiles");
		List<String> sSources = sGenerated.get(CodeGen_SourceFilesCte);
		List<String> sHeaders = sGenerated.get(CodeGen_HeaderFilesCte);
		// Previously generated files that appear in neither new list are deleted. For example,
		// previous [a.c, b.c] and new sources [a.c] delete b.c. The result of delete is not
		// checked.
		if (m_clProjectSettings.isDeletePreviousFiles()) {
			for (String sFile : sPreviousGenerated)
				if (!sSources.contains(sFile) && !sHeaders.contains(sFile))
					new File(sProjectPath, sFile).delete();
		}
		// Parent folders are deduplicated in first-seen order, so three files in one folder give
		// one path entry.
		Set<String> sSourcePaths = new LinkedHashSet<String>(), sHeaderPaths = new LinkedHashSet<String>();
		for (String sFile : sSources)
			sSourcePaths.add(new File(sFile).getParent());
		for (String sFile : sHeaders)
			sHeaderPaths.add(new File(sFile).getParent());
		// Each list is stored ';'-joined with a trailing ';' for split. The counts stored below
		// describe the same lists.
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_PreviousSourceFilesCte, String.join(";", sSources) + ";");
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_PreviousHeaderFilesCte, String.join(";", sHeaders) + ";");
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_PreviousSourcePathCte, String.join(";", sSourcePaths) + ";");
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_PreviousHeaderPathCte, String.join(";", sHeaderPaths) + ";");
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_AdvancedFolderStructureCte,
				String.valueOf(!m_clProjectSettings.getM_sCoreFolder().isEmpty()));
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_SourceFileListSizeCte, String.valueOf(sSources.size()));
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_HeaderFileListSizeCte, String.valueOf(sHeaders.size()));
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_SourceFolderListSizeCte, String.valueOf(sSourcePaths.size()));
		clParameterSetting.setProperty(Section_PreviousGenFilesCte, Key_HeaderFolderListSizeCte, String.valueOf(sHeaderPaths.size()));
	}

	/** Tells where the project is and offers to open its folder, or its IDE project, when the UI is on. */
	private void showResult(boolean bGenProject) {
		// Without the UI, or without a main frame, the run ends silently.
		if (!MainProjectManager.useUI() || MicroXplorer.getMainFrame() == null)
			return;
		// Option 0 opens the project folder. Option 1 opens the toolchain location, and only the
		// full option set offered after a project build has it.
		Object[] clOptions = bGenProject ? ButtonFullOptionsCte : ButtonOptionsCte;
		int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),
				"The Code is successfully generated under :\n" + m_clProjectSettings.getProjectPath(), ProgressDialogGeneratingProjectCte,
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, clOptions, clOptions[0]);
		File clTarget = null;
		// A closed dialog, or any other index, opens nothing.
		if (iRet == 0)
			clTarget = new File(m_clProjectSettings.getProjectPath());
		else if (iRet == 1 && bGenProject)
			clTarget = new File(m_clProjectSettings.getToolChainLocation());
		if (clTarget != null && Desktop.isDesktopSupported()) {
			try {
				// A failure to open is only logged, because generation has already succeeded.
				Desktop.getDesktop().open(clTarget);
			} catch (IOException | UnsupportedOperationException e) {
				log.error("Cannot open " + clTarget, e);
			}
		}
	}
}
