/*
 * Gathers the source files, include paths, compiler defines and file groups of one code generation
 * and renders them with the FreeMarker template fileConfig.ftl into mx.scratch in the project
 * folder, then collapses its blank lines. startTmpFile runs first: it picks the IDE index and the
 * parameter section, computes the firmware and project-root prefixes, loads the previous run's
 * lists and resets the groups. The set* methods and the prepare* helpers they call then fill
 * shared lists and groups. createTmpFile compares previous with current lists to build removal
 * lists and writes the file, and writeUsedFiles saves the current lists for the next run.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

import stm32Families.Families;

public class ConfigFileManager implements EngineConstants {
    final static Logger log = Logger.getLogger(ConfigFileManager.class.getName());

    /**
     * Directory from which createTmpFile loads fileConfig.ftl. The installation path is
     * concatenated directly with "plugins", with no separator added between them, and
     * "projectmanager" follows after the platform separator.
     */
    public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath()
        + "plugins" + fileSeparator + "projectmanager";

    /**
     * Path fragments joined with a firmware prefix and the MCU family. updateCMSIS appends the
     * first to m_sFWRelativePath. getIcfFiles and copySystemFile place the device folder, and the
     * linker-template subfolder, after the CMSIS path, as in
     * <CMSIS>/Device/ST/<family>xx/Source/Templates/...
     */
    private static String CMSISFolderPathCte = "Drivers/CMSIS";
    private static String DeviceSTFolderPathCte = "/Device/ST/";
    private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";

    /** List of IP's HAL include paths. */
    private List<String> m_sHalIncludePathList;
    /** List of IP's HAL source files names. */
    private List<String> m_sHalSourceFilesNameList;
    private List<String> sTargetForderNameList;
    /**
     * Holds only the generated system file path. setHalSourceFilesNameList clears it and adds that
     * single entry with separators normalised, and createTmpFile and prepareConfigData hand it to
     * the template as cmsisSourceFileNameList.
     */
    private List<String> m_sCmsisSourceFileNameList;
    /** List of MX generated include paths. */
    private List<String> m_sMxIncludePathNameList;
    /** List of MX generated source files names. */
    private List<String> m_sMxSourceFilesNameList;
    /** List of external lib. include paths. */
    private List<String> m_sExternalIncludePathList;
    /** List of external lib. source files names. */
    private List<String> m_sExternalSourceFileNameList;
    /**
     * Source files recorded by the previous generation for the current IDE section.
     * readPreviousUsedFiles reads them from the "SourceFiles" key, split on ';'.
     * CalculateFileToRemove lists every entry that the current HAL, MX and system lists no longer
     * contain.
     */
    private List<String> m_sPreviousSourceFiles;
    /** List of previously used include paths. */
    private List<String> m_sPreviousIncludePaths;
    /** List of previously used C defines. */
    private List<String> m_sPreviousCDefines;
    /** List of previously used A defines. */
    private List<String> m_sPreviousADefines;
    /** List of previously used L defines. */
    private List<String> m_sPreviousLDefines;
    /**
     * Rebuilt on each createTmpFile by CalculateFileToRemove and the third-party removal helpers.
     * Entries have '/' turned into the platform separator and reach the template escaped. The
     * third-party helpers check contains before adding, so their entries are not repeated.
     */
    private List<String> SourceFilesToRemove;
    /** List of include paths to remove. */
    private List<String> IncludePathsToRemove;
    /** List of c defines to remove. */
    private List<String> cDefineToRemove;
    /** List of a defines to remove. */
    private List<String> aDefineToRemove;
    /** List of l defines to remove. */
    private List<String> lDefineToRemove;
    /** List of third party IP previous used files. */
    private List<String> m_sPreviousTpFiles;
    /*** List of third party IP previous used includes */
    private List<String> m_sPreviousTpIncludePaths;
    /** List of MX c generated defines. */
    private List<String> m_sCdefinesList;
    /** List of MX a generated defines. */
    private List<String> m_sAdefinesList;
    /** List of MX l generated defines. */
    private List<String> m_sLdefinesList;
    /** List of manage project groups. */
    private List<Group> clGroupList;
    /** List of application groups. */
    private List<Group> applicationGroupList;
    /** List of third party IP include paths. */
    private List<String> m_sThirdPartyIncludePathList;

    /**
     * Groups for external libraries. setExternalLibFiles and setExternalGroups only append to it,
     * and startTmpFile clears it, so each generation rebuilds it after that call.
     */
    private List<Group> clExternalGroupList;
    /** Project settings object reference. */
    private ProjectSettings m_clProjectSettings;

    /**
     * Supplies the startup file path used by setHalSourceFilesNameList, a ready linker-file list
     * consulted first by getIcfFiles, and the device database read by CalculateFileToRemove.
     */
    private ToolchainGenerator m_clToolchainGenerator;
    /** The group of hal files only for an IDE project file generation. */
    private Group m_clHalGroup;
    /**
     * Replaced in prepareToolChainGroups() by a group seeded with the HAL sources. createTmpFile
     * appends the third-party utility files to it and dereferences it without a null check, so it
     * must be set before createTmpFile runs.
     */
    private Group m_clUtilitiesGroup;
    /**
     * BSP groups handed to the template as bspComponentGroups. Every BSP prepare step and
     * createTmpFile add the shared bspComponentGroup instance, so the list can contain that one
     * object more than once. startTmpFile clears the list.
     */
    private List<Group> bspComponentGroupList;
    /**
     * BSP group shared by all BSP prepare methods and created on first use. Component files go
     * into its "Components" subgroup and board files into subgroups named after the board.
     * startTmpFile resets it to null.
     */
    private Group bspComponentGroup;
    /**
     * Collects files from third-party utility components in prepareToolChainGroupsForUtilities.
     * When it holds files, createTmpFile merges them into m_clUtilitiesGroup.
     */
    private Group utilitiesGroup;
    /** The Project name and path complete. */
    private String m_sProjectNameAndPath;
     /** The CMSIS path. */
    private String CMSISPath;
    /** The currently IDE name used. */
    private String m_sIdeName;
    /** The currently IDE version used. */
    private String m_sIdeVersion = "0";
    /** The Mcu family of the current project. */
    private String m_sMcuFamily = "";
/**
     * the path to the temporary file that will be used to generate the final
     * file using freemarker
     */
    private String sTmpPathFileName;
    /** The Ide sub-section name in parameters file used to store source files. */
    private String m_sIdeSectionName = "";
    /** The relative path to the ioc file's project root for the targeted IDE. */
    private String m_sRelativePathToProjectRoot = "";
    /**
     * Value of m_sRelativePathToProjectRoot saved by setRelativePathToProjectRoot before it
     * recomputes that field.
     */
    private String m_sOldRelativePathToProjectRoot = "";
     /** The relative path to the ioc file's project for the Third party targeted IDE. */
    private String m_sRelativePathToThirdParty = "..";
    /** The relative path from the work directory to the ioc F/w repository. */
    private String m_sFWRelativePath = "";
    /** The relative path from the work directory to the ioc F/w repository for Include. */
    private String m_sFWIncRelativePath = "";
    /** The file path to system file. */
    private String m_sSystemFilePath = "";
    /** The file path to startup file. */
    private String m_sStartupFilePath = "";
    /** The freemarker template file containing the structure allowing to build the Temp file. */
    private String m_sTemplateFile = devWorkspaceDir + "fileConfig.ftl" ;
    /**
     * Startup file path per IDE name, filled by writeUsedFiles and read by CalculateFileToRemove.
     * While the project is not loaded, that IDE's previous startup file is kept off the removal
     * list. The map lives only in this object and is not written to the parameter file.
     */
    private Map<String,String> startupFilesForIde = new HashMap<String, String>();
    /** A flag that is true if the TMP file is present or false else. */
    private boolean m_bTmpFileExist;
    /** The IDE index in the current toolchain choice. */
    private int m_iIdeIndex;
    /** The project folders of third party software. */
    private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
    /**
     * Current third-party files: IP name, then category, then the files of all groups combined
     * without duplicates. keepThirdPartyFile fills it and each setThirdPartyFiles call clears it.
     * A non-empty map sets atLeastOneCmsisPackIsUsed in the template.
     */
    private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles =  new  HashMap<String, Map<String, List<String>>>();
    /**
     * Third-party files recorded by the previous generation, in the same shape as the current map.
     * readPreviousThirdPartyFiles loads it from the "PreviousThirdPartyFiles#<name>" sections, and
     * calculateThirdPartyFileToRemove compares the two maps.
     */
    private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles =  new  HashMap<String, Map<String, List<String>>>();
    /**
     * Build configurations. With more than one, createTmpFile builds a template map per
     * configuration. With exactly one, its external includes, defines and sources are appended to
     * the MX lists.
     */
    private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
    /**
     * The ConfigFileManager class constructor.
     *
     * @param clProjectSettings
     *            The object containing all project settings.
     */
    public ConfigFileManager(ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator) {
        // Only the lists are created here. The IDE index, section name, relative paths and MCU
        // family keep their defaults until startTmpFile runs, and the setters read those values.
        m_clProjectSettings = clProjectSettings;
        m_clToolchainGenerator = clToolchainGenerator;
        m_sMxIncludePathNameList = new ArrayList<String>();
        m_sMxSourceFilesNameList = new ArrayList<String>();
        m_sCmsisSourceFileNameList = new ArrayList<String>();
        sTargetForderNameList = new ArrayList<String>();
        m_sHalIncludePathList = new ArrayList<String>();
        m_sHalSourceFilesNameList = new ArrayList<String>();
        m_sExternalSourceFileNameList = new ArrayList<String>();
        m_sExternalIncludePathList = new ArrayList<String>();
        m_sCdefinesList = new ArrayList<String>();
        m_sAdefinesList = new ArrayList<String>();
        m_sLdefinesList = new ArrayList<String>();
        clGroupList = new ArrayList<Group>();
        applicationGroupList = new ArrayList<Group>();
        clExternalGroupList = new ArrayList<Group>();
        bspComponentGroupList = new ArrayList<Group>();

        m_sPreviousSourceFiles = new ArrayList<String>();
        m_sPreviousIncludePaths= new ArrayList<String>();
        m_sPreviousCDefines = new ArrayList<String>();
        IncludePathsToRemove = new ArrayList<String>();
        m_sPreviousADefines = new ArrayList<String>();
        m_sPreviousLDefines = new ArrayList<String>();


        SourceFilesToRemove= new ArrayList<String>();
        IncludePathsToRemove= new ArrayList<String>();
        cDefineToRemove= new ArrayList<String>();
        aDefineToRemove= new ArrayList<String>();
        lDefineToRemove= new ArrayList<String>();
        m_sThirdPartyIncludePathList = new ArrayList<String>();

    }

     /**
      * Method that prepares the generation: IDE, paths, previously used files and MCU family.
      */
     public void startTmpFile(ParameterSetting clParameterSetting) {
         //Update IDE and Project name
         updateIDE();
         updateProjectNameAndPath();
         // compute the relative paths to the project root and to the firmware
         setRelativePathToProjectRoot();
         // Fills m_sFWRelativePath and m_sFWIncRelativePath, which setHalSourceFilesNameList,
         // setHalIncludePath and updateCMSIS read later. The returned string is not kept here.
         getFWRelativePathToProjectRoot();
         //Read previous used files
         readPreviousUsedFiles(clParameterSetting);
         // The three reads use m_sIdeSectionName chosen by updateIDE, so they must follow it. A
         // toolchain whose first word updateIDE does not handle keeps the section name from the
         // previous call, which is empty the first time.
         readPreviousUsedDefines(clParameterSetting);
         readPreviousThirdPartyFiles(clParameterSetting);

         // Set the mcu family (STM32F777Ix => STM32F7xx, STM32MP1 devices keep one more character)
         m_sMcuFamily = m_clProjectSettings.getDeviceId();
         // contains looks for "MP1" anywhere in the ID. An ID shorter than the cut length makes
         // substring throw StringIndexOutOfBoundsException. Example: ID "ABCDEFGHIJ" without "MP1"
         // gives "ABCDEFGxx".
         if (m_sMcuFamily.contains("MP1")){
        	 m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8) + "xx";
         } else{
        	 m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 7) + "xx";
         }
         // Group lists and the BSP and utilities groups are reset for a new generation. Later
         // prepare* calls only append to them.
         clGroupList.clear();
         applicationGroupList.clear();
         bspComponentGroupList.clear();
         clExternalGroupList.clear();
         // The prepare methods create the BSP and utilities groups when they first need them.
         // Setting both to null makes the next generation build fresh ones instead of appending to
         // the previous run's files.
         bspComponentGroup = null;
         utilitiesGroup = null;
     }

     /**
      * This method keep only the libraries include path that are used by the IP.
      * @param sLibSourceFileNameList
      *            list of the libraries source files.
      * @param sLibHeaderFolderNameList
      *            list of the libraries include folders.
      */
   public void setLibrariesFiles(List<String> sLibSourceFileNameList, List<String> sLibHeaderFolderNameList) {
       // Order matters. prepareToolChainGroups() reads the HAL source list filled by the first
       // call and clears clGroupList, so third-party groups from setThirdPartyFiles must be added
       // after this method or they are lost.
       setHalSourceFilesNameList(sLibSourceFileNameList);
       setHalIncludePath(sLibHeaderFolderNameList);
       prepareToolChainGroups();
   }


    /**
     * The argument nests IP name, then a key of the form <vendor>Cc<bundle>Cc<class>, then file
     * category, then component group key, then the file list. Each bundle gets its include paths
     * and groups added, with BSP, board and utility classes going to their own groups, and its
     * files are recorded for the removal comparison. Relies on setThirdPartyFolder having supplied
     * a folder map for every IP name.
     */
    public void setThirdPartyFiles(Map<String, Map<String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles) {
    	Map<String, Map<String, Map<String, List<String>>>> componentByVendorBundle = null;
    	Map<String, Map<String, List<String>>> componentByCategory = null;
    	Map<String, List<String>> componentByGroup = null;
    	Map<String, List<String>> docFiles = new  HashMap<String, List<String>>();
    	Map<String, String> groupNames = null;
    	List<String> includePath = new ArrayList<String>();
    	String folder ="";
    	String sRepositoryFolder = "";
        boolean isLibraryCopyReference = false;
        boolean isDefaultFwLocation = true;
        boolean useFolder = true;

    	// Both are rebuilt from the argument on every call. m_sHalIncludePathList is not cleared
    	// here, so the merge at the end only appends paths it lacks.
    	m_sThirdPartyIncludePathList.clear();
    	m_sListOfThirdPartyFiles.clear();


    	// Outside reference copy mode the third-party prefix is the "../" chain from
    	// getRelativePath, so paths stay relative to the toolchain project folder. In reference
    	// mode files are addressed inside the firmware repository and the pack folder is not
    	// inserted into file paths.
    	if (isRelativePathShouldBeUsed() == true) {
            m_sRelativePathToProjectRoot = getRelativePath();
            m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot ;

        } else {
            isLibraryCopyReference = true;
            useFolder = false;

            if (!m_clProjectSettings.isDefaultFWLocation()) {
                isDefaultFwLocation = false;
                // A custom firmware location uses computeRelativePath, which yields "" unless the
                // project lies deep enough inside the firmware package.
                sRepositoryFolder  = computeRelativePath();
            } else {
                sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + '/';
            }
            // Normalises separators. On Windows with a UNC repository such as "//srv/share", '/'
            // first becomes '\'. The doubled backslash then collapses to one, giving
            // "\srv\share\", and the next step puts the leading separator back to give
            // "\\srv\share\".
            sRepositoryFolder =  sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
            if(m_clProjectSettings.getPackRepositoryFolder().startsWith("//")&& System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
            	sRepositoryFolder =  fileSeparator + sRepositoryFolder;
            }
            m_sRelativePathToThirdParty = sRepositoryFolder;
        }


        Set<String> sThirdPartyNames = sThirdPartyFiles.keySet();
        // output group name of each third party IP
        groupNames = sortedByOutPutName(sThirdPartyNames, ".");
        for (String name: sThirdPartyNames) {
        	// Folder map per bundle for this IP, taken from setThirdPartyFolder. A missing entry
        	// leaves this null, and the get below then throws NullPointerException.
        	Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
        	componentByVendorBundle = sThirdPartyFiles.get(name);
        	Set<String> keyVendorBundle = componentByVendorBundle.keySet();
        	for (String vendorBundle : keyVendorBundle) {
        		docFiles.clear();
        		// useBspFolder starts from the mode-wide useFolder on every bundle, so clearing it
        		// for one BSP bundle does not carry over to the next.
        		boolean useBspFolder = useFolder;
        		// Example: key "VendorCcBundleCcClass" gives bundle "Bundle", which selects this
        		// bundle's folder from the IP's folder map.
        		String bundle = getCmsisPackBundle(vendorBundle);
        		folder = folderByBundle.get(bundle);

        		componentByCategory = componentByVendorBundle.get(vendorBundle);
        		// Include entries are taken as given, and header files contribute their directory,
        		// so a bundle listing "Inc/a.h" adds "Inc".
        		includePath = getIncludePath(componentByCategory);
        		// BSP, board and utility components are laid out by their own prepare methods, so
        		// their include paths are built without inserting the pack folder.
        		if (isBspComponent(vendorBundle) || isBoardComponent(vendorBundle) || isUtilitiesComponent(vendorBundle) ) {
        			useBspFolder = false;
        		}
        		// include path to be added to tools using relative paths
        		prepareToolChainInclude(m_sRelativePathToThirdParty, folder, includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);
        		String groupName = groupNames.get(name);
        		// The group name comes from the IP's middleware name through sortedByOutPutName.
        		// Its separators are normalised to the platform one before it names the parent
        		// group.
        		groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
        		componentByGroup = sortedFilesByGroup(componentByCategory);
        		// Source Files
        		if (isBspComponent(vendorBundle)) {
        			prepareToolChainGroupsForBspComponent(m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        		} else if (isBoardComponent(vendorBundle)) {
        			String boardName = getCmsisPackBundle(vendorBundle);
        			prepareToolChainGroupsForBspBoard(m_sRelativePathToThirdParty, folder, boardName, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        		} else if (isUtilitiesComponent(vendorBundle)) {
        			getCmsisPackBundle(vendorBundle);
             		prepareToolChainGroupsForUtilities(m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        		} else {
        			prepareToolChainGroups(m_sRelativePathToThirdParty, clGroupList, folder, groupName, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        		}
        		// Groups for Doc
        		if (componentByCategory.containsKey("doc") == true) {
        			docFiles = componentByCategory.get("doc");
        		}
        		if (docFiles != null && !docFiles.isEmpty()) {
        			String projectPath = m_clProjectSettings.getProjectPath();
        			prepareToolChainGroupsForDoc(m_sRelativePathToThirdParty, clGroupList, projectPath, folder, groupName, docFiles, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        		}
    			// Records every file of this bundle per category under the IP name. createTmpFile
    			// compares this record with the previous run's when it computes removals.
    			keepThirdPartyFile(name, componentByCategory);
  		}
        }

        // Third-party include paths are merged into the HAL include list, skipping any it already
        // holds. This way they reach halIncludePaths in the template and are saved by
        // writeUsedFiles.
        for (String thirdPartyIncludePath: m_sThirdPartyIncludePathList) {
        	if (!(m_sHalIncludePathList.contains(thirdPartyIncludePath))) {
        		m_sHalIncludePathList.add(thirdPartyIncludePath);
        	}
        }
    }

    public String getFwRelativePath(){
    	return m_sFWRelativePath;
    }

    public String getFwIncRelativePath(){
    	return m_sFWIncRelativePath;
    }

    /**
     * Returns the path from the toolchain project folder to the custom firmware package only when
     * the project folder lies inside that package, the result is shorter than the absolute path,
     * and it has more than two elements; otherwise it returns "". Example: package
     * C:\work\firmware and project folder C:\work\firmware\p\q\r give "..\..\..", which has three
     * elements and eight characters against sixteen.
     */
    private String computeRelativePath() {
        String relativePathToProjectRoot = "";
        String sProjectPath = "";
            sProjectPath = getToolChainProjectPath();
            sProjectPath = sProjectPath.replace("/", fileSeparator);
        Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
            Path clPathBase = Paths.get(sProjectPath);
            //check if the two paths are in the same drive; otherwise, the method relativize will not work
            if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                Path clPathRelative = clPathBase.relativize(clPathAbsolute);
                 if (clPathBase.startsWith(clPathAbsolute)&& (clPathRelative.toString().length() < clPathAbsolute.toString().length()&& clPathRelative.getNameCount()> 2)){
                    relativePathToProjectRoot = clPathRelative.toString();
                }
            }
        return relativePathToProjectRoot;
    }

    /**
     * Stores the caller's map itself. setThirdPartyFiles and calculateThirdPartyFileToRemove look
     * folders up in it by IP name and bundle.
     */
    public void setThirdPartyFolder (HashMap<String, Map<String, String>> thirdPartyProjectFolders) {
    	m_sThirdPartyProjectFolders = thirdPartyProjectFolders;
    }


    /**
     * This method keep only the MX Src files libraries and Src files use by the
     * IP.
     * @param sMxSourceFileNameList
     *            list of the MX used from the libraries source files.
     * @param sMxHeaderFolderNameList
     *            list of the MX used from the libraries include folders.
     */
    public void setMxSourceFiles(List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList) {
        // The two setters fill separate lists, each cleared first, and both prefix paths with the
        // getRelativePath chain.
        setMxSourceFilesNameList(sMxSourceFileNameList);
        setMxIncludePath(sMxHeaderFolderNameList);
    }
    /**
     * The group name is split on '/': the first part names the parent group and the rest becomes
     * nested subgroups holding the files. Example: "Libs/Net/Core" gives parent "Libs" with
     * subgroup path "Net/Core", while "Libs" alone puts the files straight in the parent. An empty
     * name or no source files creates no group and adds no sources to the HAL list, but the
     * include paths are still added.
     */
    public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList) {
        setExternalSourceFilesNameList(sExternalSourceFileNameList);
        setExternalIncludePathList(sExternalHeaderFolderNameList);
        if (( !sGroupName.isEmpty()) && (sExternalSourceFileNameList != null)&&(!sExternalSourceFileNameList.isEmpty())) {
        		String[] externalGroups = sGroupName.split("/");
            String subGrpName = "";
            for (int i = 1; i < externalGroups.length; i++){
                if (!subGrpName.isEmpty()){
                   subGrpName = subGrpName + "/" + externalGroups[i];
                }else {
                    subGrpName = externalGroups[i];
                }
            }
            Group parentGroup = new Group(externalGroups[0], new ArrayList<String>() , false);
            if (externalGroups.length > 1){
                parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
            }else {
                parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
            }
            clExternalGroupList.add(parentGroup);

       // The converted external sources join the HAL source list, so writeUsedFiles records them
       // and CalculateFileToRemove keeps them.
       m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
        }
       if (m_sExternalIncludePathList != null) {
          m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
        }

    }

    public void setExternalGroups(Group sGroup) {
        clExternalGroupList.add(sGroup);
    }

    /**
     * Appends the given groups, then the external lists left by the last
     * setExternalLibFiles(String, ...) call. This overload does not reset those lists, so if both
     * overloads run they are added to the HAL lists again.
     */
    public void setExternalLibFiles (List<Group> groups) {
    	if (!groups.isEmpty()) {
    		clExternalGroupList.addAll(groups);
    	}
    	m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
    	m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
    }


    /**
     * This method sets the MX c compiler defines.
     *
     * @param sDefinesList
     *            list of the MX used from the MX c compiler defines.
     */
    public void setDefines(List<String> sDefinesList) {

    	// Appends to m_sCdefinesList without clearing it, so a second call adds duplicates unless
    	// clearCDefines runs first. Entries have the form NAME or NAME=VALUE.
    	if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sCdefinesList.add(sDefine);
            }
        }
        // Derived defines follow in a fixed order: driver selection, assert, core, clock values,
        // then library-specific and compiler-specific ones.
        if (CodeGenerator.isLLUsed() == true) {
            m_sCdefinesList.add("USE_FULL_LL_DRIVER");
        }
        // Full assert is added here only for LL without HAL. CalculateDefineToRemove lists it for
        // removal in HAL-only projects with assert off.
        if ((m_clProjectSettings.isHalFullAssert() == true)&&(CodeGenerator.isLLUsed() == true)&&(CodeGenerator.isHALUsed() == false)) {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");

        }
        if (MxSystem.getMxMcu().getFamily().equals("STM32MP1")) {
            m_sCdefinesList.add("CORE_CM4");

        }
        // RCC parameters become defines only in LL-only projects, and each one only when the RCC
        // service reports a value for it.
        if ((CodeGenerator.isLLUsed() == true)&&(CodeGenerator.isHALUsed() == false)) {
            Mcu mcu = MxSystem.getMxMcu();
            RCCService rccService = mcu.getRCCService();

            if (rccService != null) {
                String hseCurrentValue = "";
                String hse_TimeoutCurrentValue = "";
                String lseCurrentValue = "";
                String lse_TimeoutCurrentValue = "";
                String msiCurrentValue = "";
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";

                // Values arrive as decimal strings. Parsing to double and calling
                // BigDecimal.intValue truncates the fraction, so "8000000.0" becomes
                // "HSE_VALUE=8000000". A non-numeric value throws NumberFormatException out of
                // this method, and a magnitude beyond the int range keeps only its low 32 bits.
                String hseval = rccService.getParameterValue("HSE_VALUE", null);
                if (hseval != null) {
                	double currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                }
                // Timeouts use longValue and, unlike the clock values, fall back to the raw text
                // when it is not a number. The define is therefore always added when the key
                // exists.
                String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
                if (hse_TimeoutVal != null) {
                	try {
                        double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
                        hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
                        }catch (NumberFormatException e){
                        	hse_TimeoutCurrentValue = hse_TimeoutVal;
                        }
                    m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                }

                String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
                if (lse_TimeoutVal != null) {
                	try {
                        double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
                        lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
                        }catch (NumberFormatException e){
                        	lse_TimeoutCurrentValue = lse_TimeoutVal;
                        }
                    m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                }
                String lseval = rccService.getParameterValue("LSE_VALUE", null);
                if (lseval != null) {
                	double currentVDoubleValueLSE = Double.parseDouble(lseval);
                    lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
                    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                }

                // Same int truncation as the HSE value. Parse failures here are not caught.
                String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
	        	if (externalClockVal != null) {
                	double currentexternalClockValue = Double.parseDouble(externalClockVal);
                	externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                }

                String msiValue = rccService.getParameterValue("MSI_VALUE", null);
	        	if (msiValue != null) {
                	double currentMsiDoubleValue = Double.parseDouble(msiValue);
                	msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                }

            String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
            if (sai1Value != null) {
                double currentSai1DoubleValue = Double.parseDouble(sai1Value);
                sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
                m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
            }
            String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
            if (sai2Value != null) {
                double currentSai2DoubleValue = Double.parseDouble(sai2Value);
                sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
                m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
            }

            String hsival = rccService.getParameterValue("HSI_VALUE", null);
            if (hsival != null) {
            	m_sCdefinesList.add("HSI_VALUE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString());
            }

            String lsival = rccService.getParameterValue("LSI_VALUE", null);
            if (lsival != null) {
            	m_sCdefinesList.add("LSI_VALUE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString());
            }

            String vddval = rccService.getParameterValue("VDD_VALUE", null);
            if (vddval != null) {
            	try {
                    // The value is scaled by 1000 before truncation, so "3" gives
                    // "VDD_VALUE=3000". An unparsable value adds nothing.
                    double currentVDDValue = Double.parseDouble(vddval)*1000.0;
                    m_sCdefinesList.add("VDD_VALUE=" + new Integer(BigDecimal.valueOf(currentVDDValue).intValue()).toString());
                }catch (NumberFormatException e){}
            }

            // When the RCC service has no prefetch value, the CORTEX_M7 IP is tried next, and its
            // value is written verbatim without numeric conversion.
            String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
            if (prefetchVal != null) {
            	m_sCdefinesList.add("PREFETCH_ENABLE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString());
            } else {
            	// 2nd chance for H7 & F7...
                IP cortex = mcu.getIP("CORTEX_M7");
                if (cortex != null) {
                	prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
                    if (prefetchVal != null) {
                    	m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);
                    }
                }
            }

            String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
            if (instCahceVal != null) {
            	m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString());
            }

            String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
            if (dataCahceVal != null) {
            	m_sCdefinesList.add("DATA_CACHE_ENABLE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString());
            }

            // Same two-step lookup as the prefetch setting, with the same verbatim fallback.
            String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
            if (artVal != null) {
            	m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + new Integer(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString());
            } else {
            	// 2nd chance for H7 & F7...
                IP cortex = mcu.getIP("CORTEX_M7");
                if (cortex != null) {
                	artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
                    if (artVal != null) {
                    	m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);
                    }
                }
            }

        }
    }
        // The quoting of the config-file define depends on the IDE index. Keil gets angle
        // brackets, TrueStudio gets single quotes around a quoted name, Makefile gets
        // backslash-escaped quotes, and every other IDE gets plain double quotes.
        // CalculateDefineToRemove only knows the Keil and plain-quote forms.
        if (isMbedTLSUsed() == true) {
            if (m_iIdeIndex == IDEIndex_KeilCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            } else if (m_iIdeIndex == IDEIndex_TrueStudioCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            } else if (m_iIdeIndex == IDEIndex_MakefileCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            } else {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
        }
        String mxSeries = MxSystem.getMxMcu().getFamily();
        // Added only when isLwipFreeRtosUsed holds, which also requires a GCC compiler folder for
        // the IDE, and the family is exactly one of the two listed.
        if ((isLwipFreeRtosUsed() == true) && ((mxSeries.equals("STM32F1")) || (mxSeries.equals("STM32F2")))) {
            m_sCdefinesList.add("_TIMEVAL_DEFINED");
            m_sCdefinesList.add("_SYS_TIME_H_");
        }
        //weak &__ packed for SW4STM32, truestudio etc
        if (((m_iIdeIndex == IDEIndex_TrueStudioCte) || (m_iIdeIndex == IDEIndex_RideCte))  || (m_iIdeIndex == IDEIndex_SW4STM32Cte)){
        	if (OSValidator.isWindows() == true) {
        		m_sCdefinesList.add("__weak=__attribute__((weak))");
        		m_sCdefinesList.add("__packed=__attribute__((__packed__))");
        	} else {
        		m_sCdefinesList.add("__weak=\"__attribute__((weak))\"");
        		m_sCdefinesList.add("__packed=\"__attribute__((__packed__))\"");
        	}
        }
    }

    /**
     * This method sets the MX a compiler defines.
     *
     * @param sDefinesList
     *            list of the MX used from the MX a compiler defines.
     */
    public void setADefines(List<String> sDefinesList) {
        // Appends without clearing; clearADefines resets the list.
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sAdefinesList.add(sDefine);
            }
        }
    }

    /**
     * This method sets the MX l compiler defines.
     *
     * @param sDefinesList
     *            list of the MX used from the MX l compiler defines.
     */
    public void setLDefines(List<String> sDefinesList) {
        // Appends without clearing; clearLDefines resets the list.
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sLdefinesList.add(sDefine);
            }
        }
    }
    /**
     * Reset helpers for the three define lists. The set*Defines methods only append, so callers
     * clear a list before refilling it.
     */
    public void clearCDefines() {
        m_sCdefinesList.clear();
    }

    public void clearADefines() {
        m_sAdefinesList.clear();
    }

    public void clearLDefines() {
        m_sLdefinesList.clear();
    }

    /**
     * Method that generates the Tmp file from the freemarker template.
     */
     public void createTmpFile(boolean update) {
        CodeGenerator.getConfigs();
         // The output path is fixed as mx.scratch in the project folder. removeTmpFile deletes the
         // same path and gets a null path if this method never ran.
         sTmpPathFileName = m_clProjectSettings.getProjectPath() + fileSeparator + "mx.scratch";
         // CMSISPath is recomputed from m_sFWRelativePath, so a value set earlier through
         // setCMSISPath does not survive.
         updateCMSIS();
        // Removal lists are computed before the map is built and compare the previous run's lists
        // with the current ones. Every set* and prepare* call for this generation must therefore
        // already have happened.
        CalculateFileToRemove();
        CalculateIncludeToRemove();
        CalculateDefineToRemove();
        // A fresh FreeMarker configuration is created on each call. Templates load from
        // devWorkspaceDir, and DefaultObjectWrapper exposes the Java lists, maps and the project
        // settings' getters to the template.
        Configuration clConfiguration = new Configuration();

        try {
            clConfiguration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));
            clConfiguration.setObjectWrapper(new DefaultObjectWrapper());
            // Create main template (include compilation parameters template)
            Template clTemplate = clConfiguration.getTemplate("fileConfig.ftl");
            Map<String, Object> clRootMap = new HashMap<String, Object>();
            // Create one map for the representation of each project build configuration
            Map<String, Object> configsMap = new HashMap<String, Object>();

            //determining HAL is used or not

            if (CodeGenerator.isHALUsed() == true) {
                // isHALUsed, isLLUsed and usedDebug are passed as the strings "true"/"false".
                // Later flags such as atLeastOneMiddlewareIsUsed and AdvancedStructure are
                // Booleans, so the template has to test each in its own type.
                clRootMap.put("isHALUsed", "true");
            } else {
                clRootMap.put("isHALUsed", "false");
            }
          //determining LL is used or not

            if (CodeGenerator.isLLUsed() == true) {
                clRootMap.put("isLLUsed", "true");
            } else {
                clRootMap.put("isLLUsed", "false");
            }
             // if Sys IP is used, debug should be used
            IP ipSYS = MxSystem.getMxMcu().getIP("SYS");
            if ((ipSYS != null) && (ipSYS.isUsed())) {
                clRootMap.put("usedDebug", "true");
            } else {
                clRootMap.put("usedDebug", "false");
            }

            // DebugMode is put only when the SYS IP exists. The first satisfied condition wins,
            // JTAG before SWD, and otherwise the value is an empty string.
            if (ipSYS != null) {
                if (ipSYS.parser.checkCondition("JTAG")) {
                    clRootMap.put("DebugMode", "jtag");
                } else if (ipSYS.parser.checkCondition("SWD")) {
                    clRootMap.put("DebugMode", "swd");
                } else {
                    clRootMap.put("DebugMode", "");
                }
            }
            // if mxMcu has FreeRTOS, freertos used variable should be 'true'
            IP ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
            if ((ipFreeRTOS != null) && (ipFreeRTOS.isUsed() == true)) {
                clRootMap.put("usedfreeRTOS", "true");
            } else {
                // Not used gives an empty string, not "false".
                clRootMap.put("usedfreeRTOS", "");
            }

            // ResMgr_Utility and Open_Amp are left out of the map entirely when their IP is absent
            // or unused, so the template sees a missing key.
            IP ipResMng = MxSystem.getMxMcu().getIP("RESMGR_UTILITY");
            if ((ipResMng != null) && (ipResMng.isUsed())) {
                clRootMap.put("ResMgr_Utility", "true");
            }
            IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
            if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
                clRootMap.put("Open_Amp", "true");
            }
            String sToolchain = m_clProjectSettings.getTargetToolchain();
            String sMcuDie = MxSystem.getMxMcu().getDie();
            log.info ("The Die is : " + sMcuDie);
            // The first test sets "8", "7" for the listed dies, or "0". The two later tests
            // overwrite it, so a toolchain matching them ends with "4" or "5" whatever the die.
            if (sToolchain.contains("EWARM V8")) {
                clRootMap.put("Toolversion", "8");
            }else {
                if ((sMcuDie.contains("DIE450")) || (sMcuDie.contains("DIE451")) || (sMcuDie.contains("DIE452"))) {
                    clRootMap.put("Toolversion", "7");
                }else {
                    clRootMap.put("Toolversion", "0");
                }
           }
           if ((sToolchain.contains("MDK-ARM V4")) || (sToolchain.contains("MDK-ARM 4.73") )) {
            clRootMap.put("Toolversion", "4");
           }
           if (sToolchain.contains("MDK-ARM V5")) {
            clRootMap.put("Toolversion", "5");
           }

           // boardName is set only for a non-empty name: the board's name when a board is loaded,
           // otherwise "custom".
           String sBoardName = MxSystem.getMxBoard().getBoardName();
           if (sBoardName != null) {
        	   if (!sBoardName.isEmpty()) {
        		   if (MxSystem.getMxBoard().isBoardLoaded() == true) {
        			   clRootMap.put("boardName", sBoardName);
        		   } else {
        			   clRootMap.put("boardName", "custom");
        		   }

        	   }
           }


         // icfloc is "2" when CORTEX_M7 reports the TCM flash interface, "0" when there is no
         // CORTEX_M7 and this is an update, and "1" otherwise.
         String icfLoc_ = "";
         IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
         if ((cortexM7 != null) && (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed") == true)) {
        	 icfLoc_ ="2";
         } else if((cortexM7 == null) && (update == true)) {
        	 icfLoc_ ="0";
         } else {
        	 icfLoc_ ="1";
         }
         // On update the stored value is compared first. An unchanged value passes "" to the
         // template and keeps the setting; a changed one is stored and passed. Example: stored "1"
         // and computed "1" pass "". Without update the computed value is always stored and
         // passed.
         if (update  == true) {
        	 if (m_clProjectSettings.getIcfLoc().equals(icfLoc_)) {
            	 icfLoc_ = "";
             } else {
            	 m_clProjectSettings.setIcfLoc(icfLoc_);
             }
         } else {
        	 m_clProjectSettings.setIcfLoc(icfLoc_);
         }
       clRootMap.put("icfloc", icfLoc_);
            //Determining the CPU clock in MHz for MDK-ARM and EWARM.
           if ((sToolchain.contains("MDK-ARM") )||(sToolchain.contains("EWARM") )) {
            // Only for the two toolchain families tested here. The AHB bus frequency in Hz is
            // divided by 1E06, so 168000000 gives the Double 168.0. The family tested below reads
            // the "AHB12" bus instead.
            double cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB")/1E06;
            if ((MxSystem.getMxMcu().getFamily().equals(("STM32H7")))) {
            	cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12")/1E06;

            }
            clRootMap.put("cpuclock", cpuClock );
           }



            // multiConfig is put only for multi-core parts outside the MP1 family.
            if((MxSystem.getMxMcu().getCores().size() > 1) && (!MxSystem.getMxMcu().getFamily().equals("STM32MP1"))) {
            	clRootMap.put("multiConfig", "true");
            }
            // With several configurations, each gets its own map under a key made by replacing
            // "ARM Cortex-" with "Config", so "ARM Cortex-M4" becomes "ConfigM4". Otherwise the
            // single MCU core goes into cpuCore.
            if ((projectConfigs != null) && (projectConfigs.size() >1 )) {
                for (ProjectConfig prjConfig : projectConfigs) {
                    configsMap.put(prjConfig.getConfigName().replace("ARM Cortex-", "Config"), prepareConfigData(prjConfig));
            }
            } else {
            	clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
            }
            // With exactly one configuration, its external lists are appended to the MX lists
            // after the removal lists were computed. CalculateDefineToRemove already counted the
            // appended defines as current through projectConfigs.
            if ((projectConfigs != null) && (projectConfigs.size() == 1 )) {
                ProjectConfig config = projectConfigs.get(0);
                List<String> external = config.getExternalHeaderFolderNameList();
            	if (external != null  )
            		m_sMxIncludePathNameList.addAll(external);
            	external = config.getExternalDefineNameList();
            	if (external != null )
            		m_sCdefinesList.addAll(external);
            	external = config.getExternalSourceFileNameList();
            	if ( external != null )
            		m_sMxSourceFilesNameList.addAll(external);
            }
            clRootMap.put("ProjectConfigs", configsMap);

            // ----- MANAGE PROJECT -----
            clRootMap.put("project", m_clProjectSettings);

            // RelativePath is the "../" chain to the project root converted to the platform
            // separator, followed by the core folder and a trailing separator.
            clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator) + m_clProjectSettings.getM_sCoreFolder() + fileSeparator);

    		//Project configuration
    		clRootMap.put ("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()));

    		//+ Source tree
            clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(m_sMxSourceFilesNameList));
               // With a core folder, sources live under <core>/Src; otherwise under Src.
               if (m_clProjectSettings.getM_sCoreFolder().isEmpty() == false)	{
            	   clRootMap.put("mxSourceDir", m_clProjectSettings.getM_sCoreFolder()+ fileSeparator +"Src");
               } else {
            	   clRootMap.put("mxSourceDir", "Src");
               }
            	clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));

    		//+ Include's path
    		clRootMap.put ("mxIncludePaths", makeInputsXmlCompliant(m_sMxIncludePathNameList));
    		clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
                clRootMap.put ("ide", m_sIdeName);
                clRootMap.put ("version", m_sIdeVersion);

                clRootMap.put ("projectName", makeInputsXmlCompliant(m_sProjectNameAndPath));


        	clRootMap.put("halIncludePaths",makeInputsXmlCompliant(m_sHalIncludePathList));
        	clRootMap.put("SourceFilesToRemove",makeInputsXmlCompliant(SourceFilesToRemove));
        	clRootMap.put("IncludePathsToRemove",makeInputsXmlCompliant(IncludePathsToRemove));
        	clRootMap.put("cDefineToRemove",makeInputsXmlCompliant(cDefineToRemove));
        	clRootMap.put("aDefineToRemove",makeInputsXmlCompliant(aDefineToRemove));
        	clRootMap.put("lDefineToRemove", makeInputsXmlCompliant(lDefineToRemove));
        	// An empty optimization means the default level is in force; otherwise the configured
        	// level is passed.
        	if ((m_clProjectSettings.getCompilerOptimization()) == m_clProjectSettings.getDefaultCompilerOptimization() ) {
        		 clRootMap.put("optimization", "");
        	} else {
        		clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());

        	}



        	// A C++ project nature is chosen only by the USE_Touch_GFX_STACK condition.
        	if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
        		clRootMap.put("ProjectNature", "Cpp");

        	} else {
        		clRootMap.put("ProjectNature", "C");
        	}
        // The keys in this branch exist only when generating under the root. Otherwise only
        // underRoot "false" is put.
        if (m_clProjectSettings.isGeneratingUnderRoot()) {
          clRootMap.put("underRoot", "true");

          if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
                clRootMap.put("copyAsReference", "true");
          } else {
        	  clRootMap.put("copyAsReference", "false");
          }

           // With a core folder, "inc" holds that folder name and "src" is not put. Without one,
           // the fixed names "Inc" and "Src" are used.
           if (m_clProjectSettings.getM_sCoreFolder().isEmpty() == false) {
        	   	clRootMap.put("AdvancedStructure", true);
        	   clRootMap.put("inc", m_clProjectSettings.getM_sCoreFolder());
        } else {
        	   	clRootMap.put("AdvancedStructure", false);
        		clRootMap.put("inc", "Inc");
        	   	clRootMap.put("src", "Src");
            }
           	// add all GFX
           	if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
           		clRootMap.put("GFXSource", "TouchGFX");
           	}
           	if (MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK")) {
           		clRootMap.put("GFXSource", "STemWin");
           	}
           	if (MxSystem.getMxMcu().getParser().checkCondition("USE_Embedded_Wizard_STACK")) {
           		clRootMap.put("GFXSource", "ST-EmbeddedWizard");
           	}
           	// add all used middlewares except third party ones and FreeRTOS
             List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
         List<String> MiddlewareList = new ArrayList<String>();
         if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty()) && (!usedMiddelwares.isEmpty())) {
             for (Middleware clMiddleware : usedMiddelwares) {
                 if (!(clMiddleware instanceof ThirdPartySw)) {
                     if ((clMiddleware.isUsed()) && !(clMiddleware.getName().toUpperCase().equals("FREERTOS"))) {
                         String mwName = clMiddleware.getName() ;
                         MiddlewareList.add(mwName);
                     }
                 }
             }
         }
         clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));
         // Third-party packs are listed by pack name, followed by the board name when the pack has
         // BSP common driver input. These entries are not escaped.
         List<String> thirdPartySourceEntries = new ArrayList<String>();
            if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty()) && (!usedMiddelwares.isEmpty())) {
                for (Middleware clMiddleware : usedMiddelwares) {
                    if (clMiddleware instanceof ThirdPartySw) {
                        String thirdPartyName = ((ThirdPartySw)clMiddleware).getPackName();
                        thirdPartySourceEntries.add(thirdPartyName);
                       if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty()) {
                            thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
                        }
                    }
                }
            }
            clRootMap.put("ThirdPartyPackList", thirdPartySourceEntries);

           	clRootMap.put("HALDriver", "Drivers");

        } else {

        	clRootMap.put ("underRoot", "false");
        }

        	// Empty heap or stack settings fall back to the fixed strings written here.
        	if (!(m_clProjectSettings.getHeapSize().isEmpty())) {
            clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
        	} else {
        		clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));
        	}
        	if (!(m_clProjectSettings.getStackSize().isEmpty())) {
        		clRootMap.put("StackSize",makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
        	}else {
        		clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));
        	}



    		clRootMap.put("HAL_Driver", makeInputsXmlCompliant(m_clProjectSettings.getDriversAbsolutePath()));

    		//for application groups list
    		Map<String, List<String>> appGroups = new HashMap<String, List<String>>();
    		List<String> filelist = new ArrayList<String>();
    		for ( String srcFile : m_sMxSourceFilesNameList){
                String[] fileNames = srcFile.replace("..\\", "").split("\\\\");
                if (( "Core".equals(fileNames[0])) || ("Src".equals(fileNames[0]))){
                    continue;
                }
                String grp = fileNames[0];
                for (int i = 1; i < fileNames.length - 1; i++){
                    grp = grp + "/" + fileNames[i];
                 }
                if (!appGroups.containsKey(grp)) {
                	filelist = new ArrayList<String>();
                	filelist.add(srcFile);
                	appGroups.put(grp, filelist);
                } else {
                	appGroups.get(grp).add(srcFile);
                }
    		}

    		// These groups join applicationGroupList, which may already hold middleware target
    		// groups from prepareToolChainGroups. The merge below combines equal names.
    		if (!appGroups.isEmpty()) {
    			for (String grpName : appGroups.keySet()) {
    				applicationGroupList.add(new Group(grpName, appGroups.get(grpName), true));
    			}
    		}


    		if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
            	clRootMap.put("USE_Touch_GFX_STACK", "true");
            }

            // Merges groups with the same name. The first occurrence is kept and receives the
            // subgroups of the later ones, which are then dropped; only subgroups move, not a
            // later group's own files. The result replaces applicationGroupList.
            List<Group> groupMerged = new ArrayList<Group>();
            if (!applicationGroupList.isEmpty() ) {
            	List<String> primaryKeyGroup = new ArrayList<String>();
            	for (int i =0; i < applicationGroupList.size(); i ++) {
            		Group currentGroup =  applicationGroupList.get(i);
            		String currentGroupName = currentGroup.getName();
            		if (!primaryKeyGroup.contains(currentGroupName)) {
            			primaryKeyGroup.add(currentGroupName);
            			for (int j=i+1; j < applicationGroupList.size(); j++) {
            				if ( applicationGroupList.get(j).getName().contentEquals(currentGroupName)) {
            					List<Group> subGroups = applicationGroupList.get(j).getSubGroups();
            					for (Group group : subGroups) {
            						currentGroup.addSubGroups(group);
            					}
            				}
            			}
            			groupMerged.add(currentGroup);
            		}
            	}
            }
            applicationGroupList.clear();
            applicationGroupList.addAll(groupMerged);
            clRootMap.put("ApplicationGroups", applicationGroupList);
            //- groups of all files for the middlewares
            if (clGroupList != null && !clGroupList.isEmpty() ) {
            	clRootMap.put("atLeastOneMiddlewareIsUsed", true);
            } else {
            	clRootMap.put("atLeastOneMiddlewareIsUsed", false);
            }

            clRootMap.put("groups", clGroupList);

            //manage list files for BSP groups

            List<String> boardFiles = new ArrayList<>();
            // Generated sources whose path contains the upper-case board name are filed as a BSP
            // subgroup of that name. An existing subgroup gets the files appended instead of a
            // second subgroup. Without a board name no file is filed.
            String boardName = MxSystem.getMxBoard().getBoardName().toUpperCase();
            for (String srcFile : m_sMxSourceFilesNameList){
                if (!boardName.isEmpty() && srcFile.contains(boardName)) {
                    boardFiles.add(srcFile);
                }
            }
            // The shared BSP group is reused, so board files join any BSP components already
            // added. It is appended to the list again even if it is already there.
            if (!boardFiles.isEmpty()) {

                if (bspComponentGroup == null) {
                    bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
                    bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
                } else{
                    if (bspComponentGroup.getSubGroup(boardName) == null) {
                       bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
                    }else {
                        bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
                    }
                }

                bspComponentGroupList.add(bspComponentGroup);
            }
		    // bspComponentGroups is put only when the list is non-empty.
		    if (bspComponentGroupList != null && !bspComponentGroupList.isEmpty() ) {
            	clRootMap.put("atLeastOneBspComponentIsUsed", true);
                clRootMap.put("bspComponentGroups", bspComponentGroupList);

            } else {
            	clRootMap.put("atLeastOneBspComponentIsUsed", false);
            }

    		if (!m_sListOfThirdPartyFiles.isEmpty()) {
    			clRootMap.put("atLeastOneCmsisPackIsUsed", true);
    		} else {
    			clRootMap.put("atLeastOneCmsisPackIsUsed", false);
    		}

    		clRootMap.put("externalGroups", clExternalGroupList);

    		// - Source tree

			clRootMap.put("HALGroup", m_clHalGroup);
			// Third-party utility files are merged into the HAL-based utilities group, or form
			// that group when none exists.
			if (! ((utilitiesGroup == null) || (utilitiesGroup.getSourceFilesNameList().isEmpty()))) {
    		if (m_clUtilitiesGroup == null) {
    		   m_clUtilitiesGroup = new Group("Utilities", utilitiesGroup.getSourceFilesNameList(), true);
    		} else {
    		   m_clUtilitiesGroup.addSourceFilesNameList(utilitiesGroup.getSourceFilesNameList());
    		}
    		}

    		 // m_clUtilitiesGroup is dereferenced here without a null check. It is set by
    		 // prepareToolChainGroups(), through setLibrariesFiles, or by setM_clUtilitiesGroup.
    		 if (!(m_clUtilitiesGroup.getSourceFilesNameList().isEmpty())) {
    		 clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);
    		 }
    		 clRootMap.put("family", m_sMcuFamily);
    		 clRootMap.put("CdefinesList",makeInputsXmlCompliant(m_sCdefinesList));
    		 clRootMap.put("AdefinesList",makeInputsXmlCompliant(m_sAdefinesList));
    		 clRootMap.put("LdefinesList",makeInputsXmlCompliant(m_sLdefinesList));

            //Process template with generated map
            File clOutputFile = new File(sTmpPathFileName);
            // try-with-resources closes the writer before deleteEmptyLine reopens the file.
            try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
                clTemplate.process(clRootMap, clFileWriter);
            }
            // Collapses runs of blank lines and rewrites line endings as CRLF.
            if (clOutputFile.isFile()){
                deleteEmptyLine (clOutputFile);
        }

      } catch (IOException e) {
          // I/O and template errors are only printed. The caller is not told, and the file may be
          // missing or partly written.
          e.printStackTrace();
      } catch (TemplateException e) {
          e.printStackTrace();
           }

    }


	/**
	 * Template map for one build configuration. The configuration name becomes a suffix, so
	 * project "Demo" with "ARM Cortex-M7" gives "Demo_M7" and cpuCore "CM7". Include paths are the
	 * union of the HAL paths and the configuration's MX paths in a HashSet, so duplicates vanish
	 * and order is not kept. Defines come from the configuration's Variables as NAME=VALUE, or
	 * NAME when the value is null or empty, and are not escaped.
	 */
	private Map<String, Object> prepareConfigData(ProjectConfig config) {
			Map<String, Object> clRootMap = new HashMap<String, Object>();

			//Project configuration
			clRootMap.put ("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName() + config.getConfigName().replace("ARM Cortex-", "_")));


    		//+ Source tree
            	clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(config.getMxSourceFileNameList()));
            	if (m_clProjectSettings.getM_sCoreFolder().isEmpty() == false)	{
            		clRootMap.put("mxSourceDir", m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
            	} else {
            		clRootMap.put("mxSourceDir", "Src");
            	}
            	clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
    		HashSet<String> includes = new HashSet<String>();
    		includes.addAll(m_sHalIncludePathList);
    		includes.addAll(config.getM_sMxIncludePathNameList());
    		clRootMap.put ("mxIncludePaths", makeInputsXmlCompliant(new ArrayList<String>(includes)));
    		clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
        	clRootMap.put("halIncludePaths",makeInputsXmlCompliant(config.getM_sHalIncludePathList()));
        	clRootMap.put("SourceFilesToRemove",makeInputsXmlCompliant(SourceFilesToRemove));
        	clRootMap.put("IncludePathsToRemove",makeInputsXmlCompliant(IncludePathsToRemove));
        	clRootMap.put("cDefineToRemove",makeInputsXmlCompliant(cDefineToRemove));
        	List<String> defines = new ArrayList<String>();
        	for (Variable var: config.getcDefineNameList()) {
        		if (var.getValue() != null && ! var.getValue().isEmpty()) {
        			defines.add(var.getName() + "=" + var.getValue());
        		} else {
        			defines.add(var.getName());
        		}
        	}
        	clRootMap.put("CdefinesList",defines);
        	clRootMap.put("cpuCore",config.getConfigName().replace("ARM Cortex-", "C"));
            List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
            List<String> MiddlewareList = new ArrayList<String>();
            if (!(usedMiddelwares.isEmpty())) {
                for (Middleware clMiddleware : usedMiddelwares) {
                    // MiddlewareList holds the used middlewares whose core initializer equals this
                    // configuration's name. It is put only when the MCU has middlewares at all.
                    if (clMiddleware.isUsed()  && (CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getConfigName()))) {
                            String mwName = clMiddleware.getName() ;
                            MiddlewareList.add(mwName);
                    }
                }
                clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));
           }
        return clRootMap;
    }

    /**
     * Returns a new list with each entry escaped, in the same order. A null list throws
     * NullPointerException.
     */
    private List<String> makeInputsXmlCompliant(List<String> InputsList) {
        ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
        for (String input:InputsList) {
            XmlCompliantInputs.add(makeInputsXmlCompliant(input));
        }
        return XmlCompliantInputs;
    }
    /**
     * Escapes one string for the XML that the template produces. A null string makes xmlEscapeText
     * throw NullPointerException.
     */
    private String makeInputsXmlCompliant( String name ) {
        /*
          http://www.w3.org/TR/xml11/#sec-predefined-ent
          Predefined Entities
          Entity    Character
          lt          <
          gt          >
          amp         &
          apos        '
          quot        "
          Note:
          <, &, ", ' are not allowed as raw values in xml configuration
          > is allowed but to be safe, it must be taken care
        */
        return xmlEscapeText(name);
    }

/**
 * Escapes the five XML special characters. Every character above 0x7E becomes a decimal character
 * reference: 'é' (U+00E9) gives "&#233;". Characters below 0x7F other than the five pass through
 * unchanged.
 */
private String xmlEscapeText(String t) {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < t.length(); i++){
        char c = t.charAt(i);
        switch(c){
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\"': sb.append("&quot;"); break;
        case '&': sb.append("&amp;"); break;
        case '\'': sb.append("&apos;"); break;
        default:
            // The test is made per UTF-16 char. DEL (0x7F) is therefore escaped too, and a
            // character outside the Basic Multilingual Plane becomes two references, one per
            // surrogate.
            if(c>0x7e) {
               sb.append("&#"+((int)c)+";");
            }else
               sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Deletes the scratch file written by createTmpFile. If createTmpFile never ran, the path is
     * null, new File throws NullPointerException, and the outer catch only prints it.
     */
    public void removeTmpFile(){
        try{
            File clOutputFile = new File(sTmpPathFileName);
            try{
                if (FilesUtils.delete(clOutputFile)){
                    log.info(clOutputFile.getName() + " is deleted!");
                }
       } catch (IOException e){
                log.error(
                        "ToolchainGeneration: TmpFile deletion operation is failed.");
            }
        }catch (Exception e){
            e.printStackTrace();

        }


    }


    /**
     * This method returns all the necessary lib. files for the current Mx
     * configuration.
     *
     * @return the lib. file name list.
     */
    public List<String> getNeededFileNameList() {
        // Returns the live list, not a copy: the HAL sources, the system file, and any external
        // sources added since setLibrariesFiles.
        return m_sHalSourceFilesNameList;
    }

    /**
     * A list from the toolchain generator wins. Otherwise the first nine characters of the device
     * ID pick a case, and some cases also require the eleventh character to be one of the listed
     * letters or digits. Example: a reference R from the first group with C as the eleventh
     * character gives <path>RxC_flash.icf and <path>RxC_sram.icf. The second group gives
     * <path>rxx_flash.icf, lowercased. Unknown references or characters return null. IDs too short
     * to cut throw.
     */
    public List<String> getIcfFiles() throws IOException {
        List<String> sIcfFilesList = null;
        String sLinkerFilesPath = "";
        List<String> icfList =  m_clToolchainGenerator.getIcfFiles();
        if (icfList != null){
            return icfList;
        }
        // Without an MCU family the linker path prefix stays empty.
        if (m_sMcuFamily.isEmpty() == false){
            sLinkerFilesPath = CMSISPath  + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte;
        }
        String sDeviceID = m_clProjectSettings.getDeviceId();
        String sMcuReference = sDeviceID.substring(0, 9);
        switch (sMcuReference) {
           case "STM32F401":
               String sExtendedRef = sDeviceID.substring(10, 11);
                if (sExtendedRef.equals("C") || sExtendedRef.equals("E")) {
                   sIcfFilesList = new ArrayList<String>();
                    sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_flash.icf");
                    sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_sram.icf");
                }
                break;
           case "STM32F405":
           case "STM32F415":
           case "STM32F407":
           case "STM32F417":
           case "STM32F427":
           case "STM32F437":
           case "STM32F429":
           case "STM32F439":
           case "STM32F205":
           case "STM32F215":
           case "STM32F207":
           case "STM32F217":
           case "STM32L051":
           case "STM32L052":
           case "STM32L053":
           case "STM32L061":
           case "STM32L062":
           case "STM32L063":
           case "STM32F078":
           case "STM32F058":
           case "STM32F048":
           case "STM32F038":
           case "STM32F318":
           case "STM32F328":
           case "STM32F378":
           case "STM32F358":
               sIcfFilesList = new ArrayList<String>();
               sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "xx_flash.icf");
               break;
           case "STM32F301":
           case "STM32F302":
           case "STM32F303":
           case "STM32F334":
           case "STM32F373":
                sExtendedRef = sDeviceID.substring(10, 11);
                if (sExtendedRef.equals("C") || sExtendedRef.equals("8")) {
                   sIcfFilesList = new ArrayList<String>();
                    sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() + "_flash.icf");
                }
                break;
           case "STM32F030":
           case "STM32F031":
           case "STM32F042":
           case "STM32F051":
           case "STM32F072":
           case "STM32F071":
                sExtendedRef = sDeviceID.substring(10, 11);
                if (sExtendedRef.equals("B") || sExtendedRef.equals("8")|| sExtendedRef.equals("6")) {
                   sIcfFilesList = new ArrayList<String>();
                    sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() + "_flash.icf");
                }
                break;
           default:
               break;
           }
        return sIcfFilesList;

    }

    /**
     * This method returns all the necessary group for the current Mx configuration. This list will be added to the Tmp file
     * @return the list of groups
     */
    public List<Group> getGroups () {

        // Returns the live group list.
        return clGroupList;

    }

    public Group getHALGroup () {
        return m_clHalGroup;
   }

    public Group getM_clUtilitiesGroup() {
        return m_clUtilitiesGroup;
        }

    /**
     * @param m_clUtilitiesGroup the m_clUtilitiesGroup to set
     */
    public void setM_clUtilitiesGroup(Group m_clUtilitiesGroup) {
        this.m_clUtilitiesGroup = m_clUtilitiesGroup;
        }


     /**
     * This method returns the CMSIS path used for the generation.
     *
     * @return the CMSIS path.
     */
    public String getCMSISPath() {
        return CMSISPath;
    }

    /**
     * CMSISPath is only assigned when it is already non-null. updateCMSIS then derives it again
     * from m_sFWRelativePath, and that derived value is what it holds after this call.
     */
    public void setCMSISPath(String cMSISPath) {
        if (CMSISPath != null) {
            CMSISPath = cMSISPath ;
        }
        updateCMSIS();

    }

    /**
     * Saves the current files, include paths and defines under the IDE section so that the next
     * startTmpFile can compare against them. Each value is a ';'-terminated list. In defines '='
     * is stored as ':', which readPreviousUsedDefines turns back, so "HSE_VALUE=8000000" is saved
     * as "HSE_VALUE:8000000;".
     */
    public void writeUsedFiles(ParameterSetting clParameterSetting) {
    	String sPathNameFiles = "";
        String sIncludePaths = "";
        String sCDefines = "";
        String sADefines = "";
        String sLDefines = "";
        for(String sFileName : m_sMxSourceFilesNameList) {
        	sPathNameFiles = sPathNameFiles + sFileName+ ";";
        }
        for(String sFileName : m_sHalSourceFilesNameList) {
        	sPathNameFiles = sPathNameFiles + sFileName + ";";
        }
        // The startup path is remembered per IDE name for CalculateFileToRemove. The system and
        // startup files then follow the MX and HAL sources, and the files of every group in
        // clGroupList come last.
        startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
        sPathNameFiles = sPathNameFiles + m_sSystemFilePath + ";" + m_sStartupFilePath + ";";
        if (!clGroupList.isEmpty()) {
            for (Group clGroup : clGroupList) {
                if (!clGroup.getSourceFilesNameList().isEmpty()) {
                	for (String sFileName :  clGroup.getSourceFilesNameList()) {
                		sPathNameFiles = sPathNameFiles + sFileName + ";";
                	}
                }
            }
        }
        for (String sFileName : m_sHalIncludePathList) {
        	sIncludePaths += sFileName + ";";
        }
        for (String sFileName : m_sMxIncludePathNameList) {
        	sIncludePaths += sFileName + ";";
        }
        for (String sFileName : m_sCdefinesList) {
        	sCDefines += sFileName.replace("=", ":") + ";";
        }
        for (String sFileName : m_sAdefinesList) {
        	sADefines += sFileName.replace("=", ":") + ";";
        }
        for (String sFileName : m_sLdefinesList) {
        	sLDefines += sFileName.replace("=", ":") + ";";
        }
        clParameterSetting.setProperty(m_sIdeSectionName, "SourceFiles", sPathNameFiles);
        clParameterSetting.setProperty(m_sIdeSectionName, "HeaderPath", sIncludePaths);
        clParameterSetting.setProperty(m_sIdeSectionName, "CDefines", sCDefines);
        clParameterSetting.setProperty(m_sIdeSectionName, "ADefines", sADefines);
        clParameterSetting.setProperty(m_sIdeSectionName, "LDefines", sLDefines);
    }
    /**
     * Turns a dotted third-party name into a path: "Vendor.Pack.1.2.0" gives "Vendor/Pack/1.2.0",
     * with the third part onward rejoined by dots. Fewer than three parts give "".
     */
    public static String getThirdPartyPath(String ipName) {
    	String thirdPartyPath = "";
    	String[] dir = ipName.split("\\.");
    	if (dir.length >= 3) {
    		thirdPartyPath = dir[0] + "/";
        	thirdPartyPath = thirdPartyPath + dir[1] + "/";
        	for (int i=2; i < dir.length; i++) {
        		if (i == dir.length-1) {
        			thirdPartyPath = thirdPartyPath + dir[i];
        		} else {
        			thirdPartyPath = thirdPartyPath + dir[i]+ ".";
        		}
        	}
    	}
    	return thirdPartyPath;
    }

	/**
	 * Maps each third-party name to the middleware name of its IP, looked up on the current MCU
	 * and cast to ThirdPartySw. The concat argument does not enter the result.
	 */
	public Map<String, String> sortedByOutPutName(Set<String> thirdPartyNames, String concat) {
		Map<String, String> group = new HashMap<String, String>();
		String MwName = "";
		for (String thirdPartyName : thirdPartyNames) {
			ThirdPartySw sw = (ThirdPartySw)MxSystem.getMxMcu().getIP(thirdPartyName);
			if (sw != null) {
				MwName = sw.getMwName();
			}
			group.put(thirdPartyName, MwName);
		}
		return group;
	}



	/**
	 * True when the library copy type differs from the one recorded for this IDE in
	 * MainProjectManager.oldlibPath and either the new type is reference copy or the old one was
	 * "2". With nothing recorded it is false. CalculateFileToRemove keeps previous startup files
	 * unless this holds.
	 */
	private boolean removestartup() {
		boolean bRes = false;
		String copyType = new Integer(m_clProjectSettings.getLibraryCopyType()).toString();
		String oldCopyType = MainProjectManager.oldlibPath.get(m_sIdeName);
		if (oldCopyType != null ) {
			if (!(copyType.equals(oldCopyType))) {
				if ((m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte)||(oldCopyType.equals("2"))) {
					bRes = true;
				}
			}
		}
		return bRes;
	}

    /**
     * SourceFilesToRemove starts empty. For toolchains matching the first test, the family's
     * template startup file is listed first, named after the second of exactly two default
     * defines. Then every previously used source that is missing from the HAL and MX lists and
     * differs from the system file is listed, with startup files handled by the two branches
     * below. Third-party files come last.
     */
    private void CalculateFileToRemove() {
    	SourceFilesToRemove.clear();

		try {
			if ( m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {
				String oldStartupFilePath = "";
				Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
				if (defaultMcuDefines != null && defaultMcuDefines.size() == 2) {
					String cDefine  = defaultMcuDefines.get(1);
					// Example: family F and define "ABCxx" give
					// <CMSIS>/Device/ST/Fxx/Source/Templates/arm/startup_abcxx.s, after which '/'
					// becomes the platform separator.
					oldStartupFilePath = CMSISPath + "/Device/ST/" + MxSystem.getMxMcu().getFamily()+"xx"+ "/Source/Templates/arm/startup_" + cDefine.toLowerCase() + ".s";
					if (oldStartupFilePath != null && oldStartupFilePath.contains("startup_")) {
						SourceFilesToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
					}
				}
			}
		} catch (IOException ex) {
			log.fatal("Exception caught", ex);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

    	for (String file : m_sPreviousSourceFiles) {
    	    String previous_startupFile =  startupFilesForIde.get(m_sIdeName);
    		// When the project is not loaded and this IDE's startup path is known from
    		// writeUsedFiles, that exact path is kept. Otherwise any previous file containing
    		// "startup" is kept unless removestartup reports a copy-mode change.
    		if ((m_clProjectSettings.isProjectLoaded () == false) && (previous_startupFile != null) && !(previous_startupFile.isEmpty())) {
    			if ((!(m_sHalSourceFilesNameList.contains(file))) && (!(m_sMxSourceFilesNameList.contains(file))) && (!(m_sSystemFilePath.equals(file)) && (!previous_startupFile.equals(file)))) {
    				SourceFilesToRemove.add(file.replace("/", fileSeparator));
    			}
    		} else {
    			if ((!(m_sHalSourceFilesNameList.contains(file))) && (!(m_sMxSourceFilesNameList.contains(file))) && (!(m_sSystemFilePath.equals(file)))) {
    				if ( (file.contains("startup")) && (removestartup()  == false))
    				{
    					continue;
    				}
    				SourceFilesToRemove.add(file.replace("/", fileSeparator));
    			}
    		}
    	}
    	calculateThirdPartyFileToRemove();
    }

    /**
     * Lists, once each, the previous include paths absent from both current include lists.
     */
    private void CalculateIncludeToRemove() {
    	IncludePathsToRemove.clear();
    	for (String incPath : m_sPreviousIncludePaths) {
    		if (  (!(IncludePathsToRemove.contains(incPath)))  && (!(m_sHalIncludePathList.contains(incPath))) && (!(m_sMxIncludePathNameList.contains(incPath)))) {
    			IncludePathsToRemove.add(incPath);
    		}
    	}
    }

    /**
     * Previous defines not present now are listed once each, and for C defines the external
     * defines of every configuration count as present. Defines tied to features that are now off
     * are then forced onto the C list, such as USE_HAL_DRIVER without HAL and USE_FULL_LL_DRIVER
     * without LL, whether or not they were used before.
     */
    private void CalculateDefineToRemove( ) {
    	cDefineToRemove.clear();
    	aDefineToRemove.clear();
    	lDefineToRemove.clear();
    	List allCdefine = new ArrayList<String>();
    	allCdefine.addAll(m_sCdefinesList);
        for (ProjectConfig prjConfig : projectConfigs) {
        	if (prjConfig.getExternalDefineNameList() != null) 	allCdefine.addAll(prjConfig.getExternalDefineNameList());
        }

    	for (String cDef : m_sPreviousCDefines) {
    		if (  (!(cDefineToRemove.contains(cDef))) && (!(allCdefine.contains(cDef)))){
    			cDefineToRemove.add(cDef);
    		}
    	}

    	for (String def : m_sPreviousADefines) {
    		if (  (!(aDefineToRemove.contains(def))) && (!(m_sAdefinesList.contains(def)))){
    			aDefineToRemove.add(def);
    		}
    	}

    	for (String def : m_sPreviousLDefines) {
    		if (  (!(lDefineToRemove.contains(def))) && (!(m_sLdefinesList.contains(def)))){
    			lDefineToRemove.add(def);
    		}
    	}
    	if ((CodeGenerator.isHALUsed() == false) && !(cDefineToRemove.contains("USE_HAL_DRIVER"))) {
    		cDefineToRemove.add("USE_HAL_DRIVER");
    	}
    	if ((CodeGenerator.isLLUsed() == false) && !(cDefineToRemove.contains("USE_FULL_LL_DRIVER"))) {
    		cDefineToRemove.add("USE_FULL_LL_DRIVER");
    	}
    	// Only the Keil and plain-quote forms are listed, matching the forms setDefines uses for
    	// the Keil index and for its default branch.
    	if (isMbedTLSUsed() == false) {
            if (m_iIdeIndex == IDEIndex_KeilCte) {
            	if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
            		cDefineToRemove.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            	}
            } else  {
            	if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
            		cDefineToRemove.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            	}
            }
        }
    	String mxSeries = MxSystem.getMxMcu().getFamily();
        if (isLwipFreeRtosUsed() == false &&   ((mxSeries.equals("STM32F1")) || (mxSeries.equals("STM32F2")))){
        	if (!cDefineToRemove.contains("_TIMEVAL_DEFINED")) {
        		cDefineToRemove.add("_TIMEVAL_DEFINED");
        	}
        	if (!cDefineToRemove.contains("_SYS_TIME_H_")) {
        		cDefineToRemove.add("_SYS_TIME_H_");
        	}
        }
    	// A HAL-only project with assert off lists USE_FULL_ASSERT=1U for removal. This entry is
    	// added without a contains check.
    	if ((m_clProjectSettings.isHalFullAssert() == false) && (CodeGenerator.isLLUsed() == false ) && (CodeGenerator.isHALUsed() == true)) {
    		cDefineToRemove.add("USE_FULL_ASSERT=1U");
    	}

    }


    /**
     * For each IP recorded last time that still has a folder map, every bundle folder is visited.
     * When the IP is still present and relative paths are in use, only files that disappeared are
     * listed; otherwise everything recorded is listed. An IP with no folder map now adds nothing.
     */
    private void calculateThirdPartyFileToRemove() {
    	Map<String, List<String>> sPreviousFilesByCategory = new HashMap<String,List<String>>();
    	Map<String, List<String>> sFilesByCategory = new HashMap<String,List<String>>();
        Set<String> keys;
        for (String name :  m_sListOfPreviousThirdPartyFiles.keySet()) {
        	Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
		    if (folderByBundle != null) {
        	keys = folderByBundle.keySet();
        	for (String key: keys) {
        		String folder = folderByBundle.get(key);
        		sPreviousFilesByCategory =m_sListOfPreviousThirdPartyFiles.get(name);

        		if ((m_sListOfThirdPartyFiles.get(name) != null) && (isRelativePathShouldBeUsed() == true) ) {
            		sFilesByCategory = m_sListOfThirdPartyFiles.get(name);
            		removePreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder );
        		} else {
        			removeAllPreviousFiles(sPreviousFilesByCategory, folder);
        		}
        	}
		}
        }
    }

    /**
     * Lists every recorded file of the known categories, and every recorded include path, for
     * removal. In reference mode each entry loses its "../" parts and is placed under the bundle
     * folder: folder "C:/repo/Pack" and "../Middlewares/x.c" give "C:/repo/Pack/Middlewares/x.c",
     * after which '/' becomes the platform separator. Include entries may join several paths with
     * ';' and are split first.
     */
    private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
    	for (String category : KeyCategoryFilesCte) {
    		switch(category) {
        	case "source" :
        	case "doc" :
        	case "library" :
        	case "object" :
        	case "sourceC" :
        	case "sourceCpp" :
        	case "sourceAsm" :
        	case "linkerScript" :
        	case "utility" :
        	case "image" :
        	case "other" :
        	case "header" :
        		if (previousFilesByCategory.containsKey(category)) {
	        		List<String> tpFiles = previousFilesByCategory.get(category);
	        		for (String file : tpFiles) {
	        			String tmp = file;
	        			if (isRelativePathShouldBeUsed() == false) {
		    				file = file.replace("../", "");
		    				if (folder.endsWith("/") == false) {
		    					folder = folder + "/";
		    				}
		    				tmp = folder + file;
	        			}
	        			tmp = tmp.replace("/", fileSeparator);
		    			if (!(SourceFilesToRemove.contains(tmp))) {
		    				SourceFilesToRemove.add(tmp);
		    			}
	        		}

	        	}
    			break;
        	case "include" :
        		if (previousFilesByCategory.get(category) != null ) {
        			List<String> includePaths = previousFilesByCategory.get(category);
        			for (String includePath : includePaths) {
        				String[] paths = includePath.split(";");
        				for (String path : paths) {
        					if (  (!(IncludePathsToRemove.contains(path))) ) {
        						String tmp = path;
				    				if (isRelativePathShouldBeUsed() == false) {
				    					path = path.replace("../", "");
				    					if (folder.endsWith("/") == false) {
				    						folder = folder + "/";
				    					}
				    					tmp = folder + path;
				    				}
				    				tmp = tmp.replace("/", fileSeparator);
				    				if (  (!(IncludePathsToRemove.contains(tmp))) ) {
				    					IncludePathsToRemove.add(tmp);
				    				}
        					}
        				}
        			}
        		}
        		break;
        	default :
        		break;
        		}
    		}
    	}

    /**
     * Like removeAllPreviousFiles, but a file is listed only if its category vanished or the
     * current list of that category lacks it. Here the folder is used as given, without a trailing
     * '/' being added. Include entries are compared whole and split on ';' only when an entry is
     * gone, and only when both runs have include entries.
     */
    private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory, Map<String, List<String>> filesByCategory, String folder) {

    	for (String category : KeyCategoryFilesCte) {

    		switch(category) {
    		case "source" :
    		case "doc" :
    		case "library" :
    		case "object" :
    		case "sourceC" :
    		case "sourceCpp" :
    		case "sourceAsm" :
    		case "linkerScript" :
    		case "utility" :
    		case "image" :
    		case "other" :
    	    case "header" :
    	    	if (previousFilesByCategory.get(category) != null ) {
    	    		if (previousFilesByCategory.get(category) != null && filesByCategory.get(category) == null) {
    	    			List<String> previousTpFiles = previousFilesByCategory.get(category);
    	    			for (String file : previousTpFiles) {
    	    	    		String tmp = file;
    	    				if (isRelativePathShouldBeUsed() == false) {
    		    				file = file.replace("../", "");
    		    				tmp = folder + file;
    	    				}
    	    				tmp = tmp.replace("/", fileSeparator);
    	    				if (!(SourceFilesToRemove.contains(tmp))) {
    	    					SourceFilesToRemove.add(tmp);
    	    				}
    	    			}

    	    		} else if (filesByCategory.get(category) != null && previousFilesByCategory.get(category) != null) {
    	    			List<String> previousTpFiles = previousFilesByCategory.get(category);
    	    			List<String> tpFiles = filesByCategory.get(category);
    	    			for (String file : previousTpFiles) {
    	    				if (  (!(tpFiles.contains(file))) ) {
    	    		    		String tmp = file;
    	    					if (isRelativePathShouldBeUsed() == false) {
    	    						file = file.replace("../", "");
    	    						tmp = folder + file;
    	    					}
    	    					tmp = tmp.replace("/", fileSeparator);
    	    					if (  (!(SourceFilesToRemove.contains(tmp))) ) {
    	    						SourceFilesToRemove.add(tmp);
    	    					}
    	    				}
    	    			}
    	    		}
    	    	}
        		break;

        	case "include" :
        		if (previousFilesByCategory.get(category) != null && filesByCategory.get(category) != null) {
	        		List<String> previousIncludePath = previousFilesByCategory.get(category);
	        		List<String> includePath = filesByCategory.get(category);
	        		for (String file : previousIncludePath) {
	        			if (!(includePath.contains(file)) ) {
	        				String[] paths = file.split(";");
	        				for (String path : paths) {
	    	        			if (  (!(IncludePathsToRemove.contains(path))) ) {
	    	        				String tmp = path;
	    	        				if (isRelativePathShouldBeUsed() == false) {
	    	        					path = path.replace("../", "");
	    	        					tmp = folder + path;
	    	        				}
				    				tmp = tmp.replace("/", fileSeparator);
	    	        				if (  (!(IncludePathsToRemove.contains(tmp))) ) {
	    	        					IncludePathsToRemove.add(tmp);
	    	        				}
	        					}
	        				}
	        			}
	        		}
	        	}
        		break;

        	default :
        		break;
        		}
    		}
    	}


    /**
     * This method adds in the object list of groups, all the groups used by the middlewares.
     * This list is only used by IDE project file generation
     */
    private void prepareToolChainGroups() {
        // Rebuilds the middleware groups from the HAL source list set just before. Paths are
        // compared after turning '/' into the platform separator and then '\' into '_' on both
        // sides. On Windows, file C:\proj\USB_DEVICE\Target\a.c and project C:/proj compare as
        // "C:_proj_USB_DEVICE_Target_a.c" against "C:_proj". Pattern.quote makes the project path
        // match literally.
        clGroupList.clear();
        String mxProjectPath = m_clProjectSettings.getProjectPath();

        List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
        	if (!(usedMiddelwares.isEmpty())) {
        		for (Middleware clMiddleware : usedMiddelwares) {
        			// ThirdPartySw middlewares are skipped here; setThirdPartyFiles builds their
        			// groups.
        			if ((clMiddleware instanceof ThirdPartySw) == false) {
        				if (clMiddleware.isUsed()) {
        					if (clMiddleware.getName().equals("GRAPHICS")) {
            					String mwName = clMiddleware.getName() ;
            					String grpName = clMiddleware.getName();
                				List<String> mwFiles = new ArrayList<String>();
                				// The middleware group's files are the HAL-list entries that do
                				// not lie under the project folder.
                				for (String filename : m_sHalSourceFilesNameList) {
                			   		String str = filename.replace("/", fileSeparator).replace("\\", "_");
                			   		String projectpathFormated =( mxProjectPath).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                			   		if (! str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                			   			mwFiles.add(filename);
                			   		}
                				}
                		        // For the GRAPHICS middleware the group takes the name of the
                		        // active stack condition. When several hold, the last test wins.
                		        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_STemWin_STACK")) {
                		        	grpName = "STemWin";
                		        	mwName = grpName;
                		        }
                		        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Embedded_Wizard_STACK")) {
                		        	grpName = "ST-EmbeddedWizard";
                		        	mwName = grpName;
                		        }
                		        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
                		        	grpName = "TouchGFX";
                		        	mwName = grpName;
                		        }
                		       // Target files lie under <project>/<middleware> but not under
                		       // <project>/<middleware>/App. They go to an application group
                		       // "<middleware>/Target", or lowercase "target" under the
                		       // USE_Touch_GFX_STACK condition, so createTmpFile can merge it with
                		       // groups built from MX sources.
                		       List<String> targetFiles = new ArrayList<String>();
                		        for (String filename : m_sHalSourceFilesNameList) {
                		        	String str = filename.replace("/", fileSeparator).replace("\\", "_");
                		        	String projectpathFormated =( mxProjectPath+"/"+mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                		        	String notInlist = projectpathFormated+"_App";
                		        	if (str.matches(".*"+ Pattern.quote(projectpathFormated) +".*") && ! str.matches(".*" + Pattern.quote(notInlist) +".*")) {
                		        		targetFiles.add(filename);
                		        	}
                		        }
                		        if (!targetFiles.isEmpty()) {
                		        	if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
        		        				grpName = "target";
        		        			}else {
        		        				grpName = "Target";
        		        				}

                		        	applicationGroupList.add(new Group(mwName +"/"+ grpName , targetFiles, true));
                		        }
                		        List<String> generatedFiles = new ArrayList<String>();
                		        for (String filename : m_sHalSourceFilesNameList) {
                		        	String str = filename.replace("/", fileSeparator).replace("\\", "_");
                		        	String projectpathFormated =( mxProjectPath +"/"+mwName+"/App").replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                		        	if (str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                		        		generatedFiles.add(filename);
                		        	}
                		        }
                		        if (!generatedFiles.isEmpty()) {
                		        	grpName = "App";
                		       	}
            					clGroupList.add(new Group(mwName, mwFiles, true));
                		       // Manage the bsp files
            		            List<String> bspFiles = new ArrayList<>();
            		            // Any HAL-list path containing "BSP" goes to the Components
            		            // subgroup of the shared BSP group. When an existing group's
            		            // getSubGroup returns null for "Components", the append throws
            		            // NullPointerException.
            		            for (String filename : m_sHalSourceFilesNameList) {
            		                String str = filename.replace("/", fileSeparator).replace("\\", fileSeparator);
            		                if (str.matches(".*BSP.*")) {
            		                    bspFiles.add(filename);
            		                  }
            		            }

            		            if (!bspFiles.isEmpty()) {

            		                if (bspComponentGroup == null) {
            		                    bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
            		                    bspComponentGroup.addSubGroups("Components", "/", bspFiles);
            		                } else{
            		                    bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspFiles);
            		                }
            		                bspComponentGroupList.add(bspComponentGroup);
            		            }
                			} else {
                				String mwName = clMiddleware.getName() ;
            					String grpName = clMiddleware.getName();
                				List<String> mwFiles = new ArrayList<String>();
                				for (String filename : m_sHalSourceFilesNameList) {
                			   		String str = filename.replace("/", fileSeparator).replace("\\", "_");
                			   		String projectpathFormated =( mxProjectPath).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                			   		if (! str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                			   			mwFiles.add(filename);
                			   		}
                				}
                		       List<String> targetFiles = new ArrayList<String>();
                		        for (String filename : m_sHalSourceFilesNameList) {
                		        	String str = filename.replace("/", fileSeparator).replace("\\", "_");
                		        	String projectpathFormated =( mxProjectPath+"/"+mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                		        	String notInlist = projectpathFormated+"_App";
                		        	if (str.matches(".*"+ Pattern.quote(projectpathFormated)+".*") && ! str.matches(".*" + Pattern.quote(notInlist) +".*")) {
                		        		targetFiles.add(filename);
                		        	}
                		        }
                		        if (!targetFiles.isEmpty()) {
                		        	if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
        		        				grpName = "target";
        		        			}else {
        		        				grpName = "Target";
        		        				}
                		        	applicationGroupList.add(new Group(mwName +"/"+ grpName, targetFiles, true));
                		        }
                		        List<String> generatedFiles = new ArrayList<String>();
                		        for (String filename : m_sHalSourceFilesNameList) {
                		        	String str = filename.replace("/", fileSeparator).replace("\\", "_");
                		        	String projectpathFormated =( mxProjectPath +"/"+mwName+"/App").replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                		        	if (str.matches(".*"+ Pattern.quote(projectpathFormated)+".*")) {
                		        		generatedFiles.add(filename);
                		        	}
                		        }
                		        if (!generatedFiles.isEmpty()) {
                		        	grpName = "App";
                		       	}
                		        // Two middlewares are shown under group names that differ from
                		        // their IP names.
                		        if (clMiddleware.getName().equals("PDM2PCM")) mwName = "PDMFilter";
                		        if (clMiddleware.getName().equals("OPENAMP")) mwName = "OpenAMP";
                		        clGroupList.add(new Group(mwName , mwFiles, true));
            					// Only the middleware's BSP component files of category "source"
            					// are taken; each is prefixed with m_sFWRelativePath and added to
            					// the Components subgroup.
            					if (!(clMiddleware.getBspComponentFiles().isEmpty())) {
                                    List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
                                    List <String> files = new ArrayList<String>();
                                    for (MwFile mwFile: bspcomponentFiles) {
                                        if (mwFile.getCategory().contentEquals("source")) {
                                            files.add(m_sFWRelativePath + mwFile.getFullName());
                                        }
                                    }
                                    if (bspComponentGroup == null) {
                                        bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
                                        bspComponentGroup.addSubGroups("Components", "/", files);
                                    } else{
                                        bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
                                    }
                                    bspComponentGroupList.add(bspComponentGroup);
            					}
                			}
        				}
        			}
        		}
        	}
        // The sources of every configuration join this copy of the HAL list before the groups are
        // made.
        List<String> allsourcesFile =  new ArrayList<String>(m_sHalSourceFilesNameList);
        for (ProjectConfig prjConfig : projectConfigs) {
        	if (prjConfig.getM_sHalSourceFilesNameList() != null) allsourcesFile.addAll(prjConfig.getM_sHalSourceFilesNameList());
        }

        allsourcesFile.addAll(allsourcesFile);

		// The HAL group is named after the family, for example "Fxx_HAL_Driver". The utilities
		// group is created with the same list object.
		m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver", allsourcesFile, true);
		m_clUtilitiesGroup = new Group("Utilities", allsourcesFile, true);

    }

    /**
     * This method adds in the object list of groups, all the groups used by third party t the Tmp file.
     * This list is only used by IDE project file generation
     */
    private void prepareToolChainGroups(String path, List<Group> groups, String folder, String name, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
        // Adds third-party files under a parent group named after the IP. Component keys
        // "<class>:<group>[:<sub>][:<variant>]" with two to four parts give a subgroup named by
        // joining them with '/', so "Device:Startup" gives "Device/Startup". Any other part count
        // gets no group, and its files are dropped.
        String cClass = "";
        String cGroup = "";
        String cSub_Variant = "";
        String cSub = "";
        String cVariant = "";
        String groupName = "";

        if (folder.endsWith("/") == false) {
            folder = folder + "/";
        }
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
        // Reference copy with the default firmware location uses the pack folder as the prefix.
        // Reference copy with a custom location keeps the path and drops the folder. Otherwise
        // both path and folder are kept, each ending in '/'.
        if (isLibraryCopyReference && isDefaultFwLocation) {
           path = folder;
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
           folder = "";
        }

        // for each used component
        // key is <class>:<group>[:<sub>][:<variant>]
        for (String cmpByGroup : componentByGroup.keySet()) {

        	List<String> files = componentByGroup.get(cmpByGroup);

        	String [] groupList = cmpByGroup.split(":");
        	Group group = null;

              // clear the patch Prefix or sufix
              groupList = removePatchMicrium(groupList);
        	switch (groupList.length) {
        	case 2 :
        		cClass = groupList[0];
        		cGroup = groupList[1];
        		groupName = cClass+ "/" + cGroup;
        		group = getGroup(groups, path, folder, name, groupName);
        		break;
        	case 3 :
        		cClass = groupList[0];
        		cGroup = groupList[1];
        		cSub_Variant = groupList[2];
        		groupName = cClass+ "/" + cGroup + "/" + cSub_Variant;
        		group = getGroup(groups, path, folder, name, groupName);
        		break;
        	case 4 :
        		cClass = groupList[0];
        		cGroup = groupList[1];
        		cSub = groupList[2];
        		cVariant = groupList[3];
        		groupName = cClass+ "/" + cGroup + "/" + cSub + "/" + cVariant;
        		group = getGroup(groups, path, folder, name, groupName);
        		break;
        	default :
        		break;
        	}

        	// add the files to group
        	if (group != null) {
            for (String fileName : files) {
              fileName = fileName.replace("\\", "/");

              // With useFolder, files under a known repository prefix are re-rooted in the pack
              // folder by updateSuffixFileName. An empty result, from a path no deeper than the
              // folder, falls back to the path plus the original name.
              if (useFolder == true) {

                String newFileName = updateSuffixFileName(folder, fileName);
                if (!newFileName.isEmpty()) {
                    group.addSourceFileName(path + folder + newFileName);
                }else{
                    group.addSourceFileName(path + fileName);
                }

              } else {

                group.addSourceFileName(path + fileName);

              }

            }
        	}


        }

    }

    /**
     * All files of every component group go, prefixed with path, into the Components subgroup of
     * the shared BSP group, which is created on first use. useFolder is not consulted. The group
     * is added to bspComponentGroupList once per call.
     */
    private void prepareToolChainGroupsForBspComponent (String path, String folder, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
        if (folder.endsWith("/") == false) {
            folder = folder + "/";
        }
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
        if (isLibraryCopyReference && isDefaultFwLocation) {
           path = folder;
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
           folder = "";
        }

    Set<String> keys = componentByGroup.keySet();
    for (String cmpByGroup : keys) {
        List<String> files = componentByGroup.get(cmpByGroup);
        List<String> newFiles = new ArrayList<String>();
        for (String fileName : files) {
          fileName = fileName.replace("\\", "/");
                String newFileName = path + fileName;
                newFiles.add(newFileName);
        }
        if (bspComponentGroup == null) {
            bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
            bspComponentGroup.addSubGroups("Components", "/", newFiles);
        }else {
            bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(newFiles);
        }
    }
    bspComponentGroupList.add(bspComponentGroup);
    }

    //Manage two toolNames for the bspBoadrGroup: stm32xxx_nucleo and stm32xxx_nucleo_144, this source code should be updated
    private boolean prepareToolChainGroupsForBspBoard(String path, String folder, String myBoardName, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
        // Component files go to the Components subgroup, and other files under
        // Drivers/BSP/<board>/ to a subgroup per board, so "Drivers/BSP/BoardA/bsp.c" gives board
        // "BoardA". The result turns false when a board differs from myBoardName. A file directly
        // in Drivers/BSP/ with no further '/' makes substring throw.
        boolean result = true;
        List<String> bspComponentFiles = new ArrayList<String>();
        HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>> ();
        if (folder.endsWith("/") == false) {
            folder = folder + "/";
        }
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
        if (isLibraryCopyReference && isDefaultFwLocation) {
           path = folder;
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
           folder = "";
        }
        // files are split into BSP components and per board files
        for (String cmpByGroup : componentByGroup.keySet()) {
            List<String> files = componentByGroup.get(cmpByGroup);
            List<String> newBoardFiles = null;
            for (String fileName : files) {
                fileName = fileName.replace("\\", "/");
                if (fileName.contains("Drivers/BSP/Components/")) {
                    bspComponentFiles.add(path + fileName);
                } else  if (fileName.contains("Drivers/BSP/")) {
                    String tmp = fileName;
                    tmp = tmp.replace("Drivers/BSP/", "");
                    int index = tmp.indexOf("/");
                    String boardName = tmp.substring(0,index );
                    if (!boardName.contentEquals(myBoardName)) {
                        result = false;
                    }
                    if (bspBoardFiles.containsKey(boardName) ) {
                        bspBoardFiles.get(boardName).add(path + fileName) ;
                    } else {
                        newBoardFiles = new ArrayList<String>();
                        newBoardFiles.add(path + fileName);
                        bspBoardFiles.put(boardName, newBoardFiles);
                    }
                }
            }
            if (bspComponentGroup == null) {
                bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
            }
            if (!bspComponentFiles.isEmpty()) {
                bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);
            }
            if (!bspBoardFiles.isEmpty()) {
                Set<String> keys = bspBoardFiles.keySet();
                for (String key: keys) {
                    bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
                }
            }
        }
        bspComponentGroupList.add(bspComponentGroup);
        return result;
    }
    /**
     * Keeps only files whose '/'-normalised path contains "Utilities/", prefixed with path, in the
     * utilities group created on first use. The result is always true.
     */
    private boolean prepareToolChainGroupsForUtilities(String path, String folder, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
        boolean result = true;
        if (folder.endsWith("/") == false) {
            folder = folder + "/";
        }
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
        if (isLibraryCopyReference && isDefaultFwLocation) {
           path = folder;
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
           folder = "";
        }
        for (String cmpByGroup : componentByGroup.keySet()) {
            List<String> files = componentByGroup.get(cmpByGroup);
            List<String> utitilitiesFiles = new ArrayList<String>();
            for (String fileName : files) {
                fileName = fileName.replace("\\", "/");
                if (fileName.contains("Utilities/")) {
                    utitilitiesFiles.add(path + fileName);
                }
            }
            if (utilitiesGroup == null) {
                utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);
            }
            if (!utitilitiesFiles.isEmpty()) {
                utilitiesGroup.addSourceFilesNameList(utitilitiesFiles);
            }
        }
        return result;
    }

    /**
     * Adds documentation files whose name contains ".txt" to a Documentation subgroup of the IP's
     * parent group. Missing trailing separators are added here as '\', unlike the '/' used by the
     * other prepare methods. The group is created with the repository folder as given, not the
     * adjusted folder.
     */
    private void prepareToolChainGroupsForDoc(String path, List<Group> groups, String projectPath, String folder, String name, Map<String, List<String>> docFiles, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
        String groupName = "";
        String repositoryFolder = folder;

        // paths depend on copy mode and firmware location
        if (folder.endsWith("/") == false) {
            folder = folder + "\\";
        }
        if (path.endsWith("/") == false) {
            path = path + "\\";
        }
        if (repositoryFolder.endsWith("/") == false) {
            repositoryFolder = repositoryFolder + "\\";
        }
        if (isLibraryCopyReference && isDefaultFwLocation) {
           path = "";
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
           folder = "";
        }


        // only .txt documentation files are added
        if (docFiles != null && !docFiles.isEmpty()) {
        	Group group = null;
        	String docFolder = "";
        	groupName = "Documentation";

        	Set<String> keys = docFiles.keySet();
        	for (String key: keys) {
        		List<String> files = docFiles.get(key);
                for (String file : files)
                {
                    if (file.contains(".txt")) {
                        group = getGroup(groups, path, repositoryFolder, name, groupName);
                        String fileName = "";
                        if (isLibraryCopyReference) {
                    		docFolder = folder;
							fileName = path + docFolder + file;

                    	} else {

                    		fileName = file;
                    		fileName = fileName.replace("\\", "/");
                    		if (useFolder == true) {
								String newFileName = updateSuffixFileName(folder, fileName);
								if (!newFileName.isEmpty()) {
									group.addSourceFileName(path + folder + newFileName);
								}else{
									group.addSourceFileName(path + fileName);
								}

                    		} else {
                    			group.addSourceFileName(path + fileName);
                    		}

                    }
        		}
        		}
        	}

        }
    }

    /**
     * The key is split on "Cc" into vendor, bundle and class, so in "VendorCcBundleCcDevice" the
     * third part "Device" is the class. Device and Board Component classes of the fixed vendor
     * count as BSP components.
     */
    boolean isBspComponent (String key) {
        boolean result = false;

        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if ((cClass.contentEquals("Device") || cClass.contentEquals("Board Component")) && (vendor.contentEquals("STMicroelectronics"))) {
            result = true;
        }
        return result;
    }

    /**
     * Board Support, Board and Board Extension classes of the same fixed vendor count as boards.
     */
    boolean isBoardComponent (String key) {
        boolean result = false;

        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if ((cClass.contentEquals("Board Support") || cClass.contentEquals("Board")  || cClass.contentEquals("Board Extension")) && (vendor.contentEquals("STMicroelectronics"))) {
            result = true;
        }
        return result;
    }

    /**
     * Only the Utilities class of the fixed vendor counts as a utilities component.
     */
    boolean isUtilitiesComponent (String key) {
        boolean result = false;

        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Utilities") && vendor.contentEquals("STMicroelectronics")) {
            result = true;
        }
        return result;
    }

    /**
     * The Vendor attribute value from the CMSIS description file
     * < cVendor>STMicroelectronics< / cVendor>
     * @param key
     * @return
     */
    public String getCmsisPackVendor (String key) {
        // Any "Cc" in the key splits it. Without "Cc", or with a single non-empty part, the vendor
        // is "".
        String vendor = "";
        if (key.contains ("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                vendor = s[0];
            }
        }
        return vendor;
    }

    /**
     * Assemblage of the different attribute from the CMSIS description file
     * < cClass>Component< / cClass>
     * < cGroup>Firmware< / cGroup>
     * < cSub>Driver< / cSub>
     * < cVariant>CYW4343W< / cVariant>
     * @param key
     * @return
     */
    public String getCmsisPackBundle (String key) {

        // The second "Cc" part is the bundle. It is "" when the key has no second part.
        String cBundle = "";
        if (key.contains ("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                cBundle = s[1];
            }
        }
        return cBundle;
    }
    /**
     * The Class attribute value from the CMSIS description file
     * < cClass>Device< / cClass> return "Device"
     * @param key
     * @return
     */
    public String getCmsisPackClass (String key) {

        // The third part is passed through ThirdPartySw.unnormalizePdscString. A key with fewer
        // than three parts passes an empty string to that method.
        String cClass = "";
        if (key.contains ("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 2) {
                cClass = s[2];
            }
        }

        cClass = ThirdPartySw.unnormalizePdscString(cClass);
        return cClass;
    }

    /**
     * Returns a new array with each key part passed through ThirdPartySw.unnormalizePdscString,
     * the same step getCmsisPackClass applies to the class.
     */
    private String[] removePatchMicrium(String[] input) {
        String[] output =  new String[input.length] ;
        for (int i=0; i<input.length; i++) {
            output[i] =ThirdPartySw.unnormalizePdscString(input[i]);
        }
        return output;
    }

    /**
     * Finds or creates the subgroup groupName under the parent named name. The parent is searched
     * only in clGroupList, whatever list is passed, and a new parent is appended to the passed
     * list; callers pass clGroupList, so the two agree.
     */
    private  Group getGroup(List<Group> groups, String path, String folder, String name, String groupName) {
        Group groupFather = null;
        Group group = null;
        List<String> emptyList = new ArrayList<String>();

        groupFather = getGroup(name);
        if (groupFather != null) {
            group = groupFather.getSubGroup(groupName);
            if (group == null) {
                group = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(group);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            group = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(group);
            groups.add(groupFather);
        }
        return group;
    }

    /**
     * Variant that names the subgroup by joining class and group with "//" instead of '/'.
     */
    private  Group getGroup(List<Group> groups, String path, String folder, String name, String cClass, String cGroup) {
        Group groupByGroup = null;
        Group groupFather = null;
        List<String> emptyList = new ArrayList<String>();

        groupFather = getGroup(name);
        String groupName = cClass +"//" + cGroup;
        if (groupFather != null) {
            groupByGroup = groupFather.getSubGroup(groupName);
            if (groupByGroup == null) {
                groupByGroup = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupByGroup);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupByGroup = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupByGroup);
            groups.add(groupFather);
        }

        return groupByGroup;
    }

    private  Group getGroup(List<Group> groups, String path, String folder, String name, String cClass, String cGroup, String cSub_Variant) {
        Group groupBySubVariant = null;
        List<String> emptyList = new ArrayList<String>();
        Group groupFather = null;

        groupFather = getGroup(name);
        String groupName = cClass +"//" + cGroup + "//" + cSub_Variant;
        if (groupFather != null) {
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
                groupBySubVariant = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupBySubVariant = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            groups.add(groupFather);
        }

        return groupBySubVariant;
    }

    private  Group getGroup(List<Group> groups, String path, String folder, String name, String cClass, String cGroup, String cSub, String cVariant) {
        Group groupBySubVariant = null;
        List<String> emptyList = new ArrayList<String>();
        Group groupFather = null;

        groupFather = getGroup(name);
        String groupName = cClass +"//" + cGroup + "//" + cSub + "//" + cVariant;
        if (groupFather != null) {
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
                groupBySubVariant = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupBySubVariant = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            groups.add(groupFather);
        }
        return groupBySubVariant;
    }

    /**
     * Linear search by name in clGroupList. The first match wins, and null means no match or an
     * empty list.
     */
    private Group getGroup(String groupName) {
        if ((clGroupList != null) && (!(clGroupList.isEmpty()))) {
            for(Group grp : clGroupList) {
                if(grp.getM_sName().equals(groupName)){
                    return grp;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Builds third-party include paths into m_sThirdPartyIncludePathList, converted to
     * backslashes. With useFolder each path is re-rooted by updateSuffixPathName, so path "../",
     * folder "Pack/1.0/" and "Middlewares/Third_Party/X/Inc" give "Pack/1.0/X/Inc" and then
     * "..\Pack\1.0\X\Inc". Without useFolder the prefix s depends on copy mode and location.
     */
    private void prepareToolChainInclude(String path, String folder, List<String> includePathList, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder)
    {
    	String s = "";
        String s1 = null;
        String includePathToBeAdded = null;

        if (folder.endsWith("/") == false) {
            folder = folder + "/";
        }
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
        // Prefix choice: non-reference with folder gives path plus folder, non-reference without
        // folder gives path, reference with default location gives the folder alone, and reference
        // with custom location gives path.
        if (isLibraryCopyReference == false && useFolder == true) {
            s = path + folder;
        } else if (isLibraryCopyReference == false && useFolder == false) {
            s = path;
        } else if (isLibraryCopyReference && isDefaultFwLocation) {
            s = folder;
        } else if (isLibraryCopyReference && !isDefaultFwLocation){
            s = path;
        }
        // to be sure that the line finishes by /
        if (s.endsWith("/") == false) {
        		s = s + "/";
        		}
        for (String includePath : includePathList) {

        	if (useFolder == true) {
        		String tmp = updateSuffixPathName(includePath, folder);
    			s1 = path + tmp;

        	}else {
        		s1 = new String(s);
        		s1 = s1 + includePath;
        	}
            includePathToBeAdded = s1.replace("/", "\\");
            m_sThirdPartyIncludePathList.add(includePathToBeAdded);
        }
    }

    /**
     * For a path under a known prefix, the leading segments are replaced one for one by newPath's
     * segments and the rest are kept, so two folder segments replace "Middlewares/Third_Party".
     * Any other path is placed under newPath. split drops trailing empty strings, so a trailing
     * '/' on newPath adds no segment.
     */
    public String updateSuffixPathName (String oldPath, String newPath) {
    	String path = "";

    	if (checkFileSuffix(oldPath) == true ) {
    		String[] oldPaths = oldPath.split("/");
    		String[] newPaths = newPath.split("/");
    		int newPathLength = newPaths.length;
    		int oldPathLength = oldPaths.length;
    		for (int i = 0; i < newPathLength; i++){
    			path = path + newPaths[i];
    			if (i < newPathLength-1) path = path + "/";
    		}
    		for (int i = newPathLength; i < oldPathLength; i++) {
    					path = path + "/"+oldPaths[i];
    				}
        }else {
        	path = newPath +"/"+ oldPath;
        }
    return path;
    }

    /**
     * Known repository prefixes. A path under one of them carries its own top folders, which the
     * suffix methods replace with the pack folder.
     */
    public boolean checkFileSuffix(String filePath) {
        boolean result = false;

        if (filePath.startsWith("Middlewares/ST/") || filePath.startsWith("Middlewares/Third_Party/") || filePath.startsWith("Drivers/BSP/") || filePath.startsWith("/Drivers")) {
                    result = true;
                }
        return result;
    }

    /**
     * Drops as many leading segments of fileName as folder has and joins the rest with '/', so
     * folder "Pack/1.0/" and "Middlewares/Third_Party/X/src/a.c" give "X/src/a.c". A path with no
     * more segments than the folder gives "", which callers treat as no match. Other paths are
     * returned unchanged.
     */
    public String updateSuffixFileName( String folder, String fileName){
            String currentFileName = "";

            if (checkFileSuffix(fileName) == true ) {
            //Construction of the name
            String[] s1 = folder.split("/");
               String[] s2 = fileName.split("/");
               int folderLength = s1.length;
               int fileNameLength = s2.length;
               for (int i = folderLength; i < fileNameLength; i++) {
                   currentFileName = currentFileName + s2[i];
                   if (i < fileNameLength - 1) {
                       currentFileName = currentFileName + "/";
                    }
               }
           } else {
               currentFileName = fileName;
            }
        return currentFileName;
    }

    public List<ProjectConfig> getProjectConfigs() {
        return projectConfigs;
    }

    /**
     * Replaces the list with the caller's own list, so addProjectConfig then appends to that list.
     */
    public void setProjectConfigs(List<ProjectConfig> projectConfigs) {
        this.projectConfigs = projectConfigs;
    }

    public void addProjectConfig(ProjectConfig projectConfig) {
        this.projectConfigs.add(projectConfig);
    }

	/**
	 * Chooses a display name per third-party name: the pack name when no other name contains it,
	 * vendor.pack when only one name contains that, and otherwise the full name. Example:
	 * {"A.P.1.0", "B.P.2.0"} gives "A.P" and "B.P". Matching is by substring, and a name with
	 * fewer than three parts has an empty pack that every name contains.
	 */
	private Map<String, String> sortedByGroupName(Set<String> thirdPartyNames) {
		Map<String, String> group = new HashMap<String, String>();
		for (String thirdPartyName : thirdPartyNames) {
			int nbOfPackName = 0;
			int nbOfVersion = 0;
			String packName = getPackName(thirdPartyName);
			String vendor = getVendor(thirdPartyName);
			for (String key : thirdPartyNames) {
				if (key.contains(packName)) {
					nbOfPackName ++;
				}
			}
			if (nbOfPackName > 1) {
				for (String key : thirdPartyNames) {
					if (key.contains(vendor+"."+packName)) {
						nbOfVersion ++;
					}
				}
				if (nbOfVersion > 1) {
					group.put(thirdPartyName, thirdPartyName);
				} else {
					group.put(thirdPartyName, vendor+"."+packName);
				}
			} else {
				group.put(thirdPartyName, packName);
			}
		}
		return group;
	}

	private String getPackName(String thirdPartyName) {
		String packName = "";
		String[] s = thirdPartyName.split("\\.");
		if (s.length >= 3) {
			packName = s[1];
		}
		return packName;
	}

	private String getVendor(String thirdPartyName) {
		String vendor = "";
		String[] s = thirdPartyName.split("\\.");
		if (s.length >= 3) {
			vendor = s[0];
		}
		return vendor;
	}

	/**
	 * Joins the third part onward with dots, so "V.P.1.2.3" gives "1.2.3". Fewer than three parts
	 * give "".
	 */
	private String getVersion(String thirdPartyName) {
		String version = "";
		String[] s = thirdPartyName.split("\\.");
		if (s.length >= 3) {
			for (int i=2; i < s.length; i++) {
				version = version + s[i];
				if (i != (s.length - 1)) {
					version = version + ".";
				}
			}
		}
		return version;
	}


	public String getM_sFWIncRelativePath() {
		return m_sFWIncRelativePath;
	}


	public void setM_sFWIncRelativePath(String m_sFWIncRelativePath) {
		this.m_sFWIncRelativePath = m_sFWIncRelativePath;
	}


	/**
	 * Flattens category-then-group into group-then-files. Only the source, object, C, C++,
	 * assembly, library and header categories are kept, and '/' is turned into '\'. Files of the
	 * same group from different categories are concatenated in map iteration order, and duplicates
	 * stay.
	 */
	private Map<String, List<String>> sortedFilesByGroup(Map<String, Map<String, List<String>>> listOfFiles) {
		Map<String, List<String>> filesByGroup = new HashMap<String, List<String>>();
		Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
		List<String> listOfiles;
		Set<String> categorys = listOfFiles.keySet();
		String s = null;
        String s1 = null;
		for (String category : categorys) {
		    if (isAnApplicativeCategory(category)){
            filesByCategory = listOfFiles.get(category);
			Set<String> groups = filesByCategory.keySet();
			for (String group : groups) {
				if (filesByGroup.containsKey(group)){
					for (String sSourceFileName : filesByCategory.get(group)) {
                        s = new String(sSourceFileName);
                        s1 = s.replace("/", "\\");
						filesByGroup.get(group).add(s1);
					}
				} else {
					listOfiles = new ArrayList<String>();
					for (String sSourceFileName : filesByCategory.get(group)) {
                        s = new String(sSourceFileName);
                        s1 = s.replace("/", "\\");
						listOfiles.add(s1);
					}
					filesByGroup.put(group, listOfiles);
				}
			}
		}
	}
		return filesByGroup;
	}

	/**
	 * For each category, combines the files of all groups with duplicates dropped, and replaces
	 * any earlier record for the IP name.
	 */
	private void keepThirdPartyFile( String thirdPartyName, Map<String, Map<String, List<String>>> listOfFiles) {
		Map<String, List<String>> keepFilesByCategory = new HashMap<String, List<String>>();
		Map<String, List<String>> filesByCategoryAndGroup = new HashMap<String, List<String>>();
		Set<String> categorys = listOfFiles.keySet();
		for (String category : categorys) {
			List<String> keepFiles = new ArrayList<String>();
			filesByCategoryAndGroup = listOfFiles.get(category);
			Set<String> groups = filesByCategoryAndGroup.keySet();
			for (String group : groups) {
				for (String sSourceFileName :filesByCategoryAndGroup.get(group)) {
					if (!(keepFiles.contains(sSourceFileName))) {
						keepFiles.add(sSourceFileName);
					}
				}

			}
			keepFilesByCategory.put(category, keepFiles);
		}
		m_sListOfThirdPartyFiles.put( thirdPartyName, keepFilesByCategory);
	}


	/**
	 * "include" entries are taken as given. For "header" entries the containing directory is used:
	 * "Inc/a.h" gives "Inc" and "a.h" gives "". Duplicates are kept.
	 */
	private List<String> getIncludePath(Map<String, Map<String, List<String>>> listOfFiles) {
		Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
		List<String> listOfIncludes = new ArrayList<String>();
		Set<String> categorys = listOfFiles.keySet();
		for (String category : categorys) {
			if (category.contentEquals("include")) {
				filesByCategory = listOfFiles.get(category);
				Set<String> groups = filesByCategory.keySet();
				for (String group : groups) {
					listOfIncludes.addAll(filesByCategory.get(group));
				}
			} else   if (category.contentEquals("header")) {
				filesByCategory = listOfFiles.get(category);
				Set<String> groups = filesByCategory.keySet();

				for (String group : groups) {
					List<String> files = filesByCategory.get(group);
					for (String s : files) {
						int index = s.length();
						int lastIndex = s.lastIndexOf("/");
						if (lastIndex < index) index = Math.max(lastIndex, 0);
						String includePath = s.substring(0, index );
						listOfIncludes.add(includePath);
					}
				}
			}
		}
		return listOfIncludes;
	}




	@Deprecated
	void updateTmpFile() {

	}

	/**
	 * Counts how deep the toolchain project folder sits below the project folder and returns one
	 * "../" per level. Runs of '/' become the platform separator, the project path text is
	 * removed, and the rest is split. Example on Windows: project C:\p and C:\p/IDE/ leave
	 * "\IDE\", which splits into "" and "IDE", giving "../". A toolchain folder equal to the
	 * project folder gives "".
	 */
	public String getRelativePath() {
		int i = 1;
		String relativePath = "";
		String toolChainLocation;
		if (fileSeparator.equals("/") ) {
			toolChainLocation = getToolChainProjectPath().replaceAll("//*", "/").replace(m_clProjectSettings.getProjectPath(), "");
		} else {
			toolChainLocation = getToolChainProjectPath().replaceAll("//*", "\\\\").replace(m_clProjectSettings.getProjectPath().replaceAll("//*", "\\\\"), "");
		}

		String[] dir;
		if (fileSeparator.contains("\\")) {
			dir = toolChainLocation.split("\\\\");
		} else {
			dir = toolChainLocation.split(fileSeparator);
		}

		for (i = 1; i < dir.length; i++ ) {
			relativePath = relativePath + "../";
		}
		return relativePath;

	}

    /**
     * Remembers the old value, then sets the path prefix used for third-party files. Relative mode
     * uses the getRelativePath chain. In reference mode with a custom firmware location, it is the
     * path from the toolchain folder to the package, or the package itself when relativizing gives
     * a longer string or the drives differ, always ending in a separator.
     */
    private void setRelativePathToProjectRoot() {
        String sProjectPath = "";
        m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot;
        if (isRelativePathShouldBeUsed()) {
        	m_sRelativePathToProjectRoot = getRelativePath();
        	m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot ;
        } else {
            String sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
            sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
            if (m_clProjectSettings.getPackRepositoryFolder().startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
            	sRepositoryFolder = fileSeparator + sRepositoryFolder;
            }
            if (m_clProjectSettings.isDefaultFWLocation() == false) {
            		sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            		Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
                    Path clPathBase = Paths.get(sProjectPath);
                    //check if the two paths are in the same drive; otherwise, the method relativize will not work
                    if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                        Path clPathRelative = clPathBase.relativize(clPathAbsolute);
                        if (clPathRelative.toString().length() > clPathAbsolute.toString().length()) clPathRelative = clPathAbsolute;
                        m_sRelativePathToProjectRoot = clPathRelative.toString();
                        if (!(m_sRelativePathToProjectRoot.endsWith(fileSeparator))) {
                            m_sRelativePathToProjectRoot = m_sRelativePathToProjectRoot + fileSeparator;
                        }
                    } else {
                        m_sRelativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                        if (!(m_sRelativePathToProjectRoot.endsWith(fileSeparator))) {
                            m_sRelativePathToProjectRoot = m_sRelativePathToProjectRoot + fileSeparator;
                        }
                    }
            } else {
        		sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
        		sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
        		sRepositoryFolder =  sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator);
        		if(m_clProjectSettings.getRepositoryFolder().startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
        			sRepositoryFolder = fileSeparator + sRepositoryFolder;
        		}
        		Path clPathAbsolute = Paths.get(sRepositoryFolder);
        		Path clPathBase = Paths.get(sProjectPath);

        		if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
        			Path clPathRelative = clPathBase.relativize(clPathAbsolute);
        			if (clPathRelative.toString().length() > clPathAbsolute.toString().length()) {
        				clPathRelative = clPathAbsolute;
        			}
        		} else {
        			clPathAbsolute = Paths.get(sRepositoryFolder);
        		}
        		// For the default location the stored value is clPathAbsolute, the repository
        		// path, followed by a separator.
        		m_sRelativePathToProjectRoot = clPathAbsolute.toString() + fileSeparator;
        	}
        }
    }

    /**
     * Sets m_sFWRelativePath, the prefix for firmware sources, and m_sFWIncRelativePath, the
     * prefix for firmware includes, and returns the first. Relative mode uses the "../" chain for
     * both. Reference mode keeps a relative path only when the toolchain folder lies inside the
     * firmware location and the relative form is shorter with more than two elements; otherwise
     * both are the absolute firmware location with a trailing separator.
     */
    public String getFWRelativePathToProjectRoot() {
        String sProjectPath = "";
        String relativePathToProjectRoot = "";
      if (isRelativePathShouldBeUsed()) {
          relativePathToProjectRoot  = getRelativePath();
          m_sFWIncRelativePath = relativePathToProjectRoot;
      }else{
          String sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
          sRepositoryFolder =  sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
          if(m_clProjectSettings.getRepositoryFolder().startsWith("//")&& System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
        	  sRepositoryFolder =  fileSeparator + sRepositoryFolder;
          }
          Path clPathAbsolute;
          sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
          if (m_clProjectSettings.isDefaultFWLocation() == false) {
        	  clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
          } else {
        	  clPathAbsolute = Paths.get(sRepositoryFolder);
          }

          Path clPathBase = Paths.get(sProjectPath);
          if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
              Path clPathRelative = clPathBase.relativize(clPathAbsolute);
              if (clPathBase.startsWith(clPathAbsolute)&& (clPathRelative.toString().length() < clPathAbsolute.toString().length()&& clPathRelative.getNameCount()> 2)){
                    if ((clPathRelative.toString().length() > clPathAbsolute.toString().length()) && (!m_clProjectSettings.isGeneratingUnderRoot())) {
                        clPathRelative = clPathAbsolute;
                        relativePathToProjectRoot = clPathRelative.toString();
                        m_sFWIncRelativePath =  clPathRelative.toString() ;
                    } else if (m_clProjectSettings.isGeneratingUnderRoot()) {
                        if (clPathRelative.getNameCount()> 2) {
                            Path clPathRelative1 = clPathRelative.subpath(2, clPathRelative.getNameCount());
                            relativePathToProjectRoot = clPathRelative1.toString();
                        }
                        m_sFWIncRelativePath =  clPathRelative.toString() ;
                    }else {
                        relativePathToProjectRoot = clPathRelative.toString();
                        m_sFWIncRelativePath =  clPathRelative.toString();
                    }
                    if (!(relativePathToProjectRoot.endsWith(fileSeparator))) {
                        relativePathToProjectRoot = relativePathToProjectRoot + fileSeparator;
                        m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
                    }
                } else {
                    if (m_clProjectSettings.isDefaultFWLocation() == false) {
                    		relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                    } else {
                    		relativePathToProjectRoot = sRepositoryFolder;
                    	}
                    m_sFWIncRelativePath = relativePathToProjectRoot;

                    if (!(relativePathToProjectRoot.endsWith(fileSeparator))) {
                        relativePathToProjectRoot = relativePathToProjectRoot + fileSeparator;
                        m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
                    }

                }
            } else {
                if (m_clProjectSettings.isDefaultFWLocation() == false) {
                		relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                } else {
                		relativePathToProjectRoot = sRepositoryFolder;
                }
                m_sFWIncRelativePath = relativePathToProjectRoot;
                if (!(relativePathToProjectRoot.endsWith(fileSeparator))) {
                    relativePathToProjectRoot = relativePathToProjectRoot + fileSeparator;
                    m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
                }
            }

        }
    m_sFWRelativePath = relativePathToProjectRoot;

    return m_sFWRelativePath;
    }

    /**
     * Loads the previous source files and include paths from the IDE section. Stored values end
     * with ';' and String.split drops the trailing empty element, so "a.c;b.c;" gives two entries.
     * A missing key gives the empty default and an empty list.
     */
    private void readPreviousUsedFiles(ParameterSetting clParameterSetting) {
		m_sPreviousSourceFiles.clear();
		String sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "SourceFiles", "" );
		if (!(sSectionKeyContents.isEmpty())) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for(String sFilePathName : sFilesList) {
				m_sPreviousSourceFiles.add(sFilePathName);
			}
		}
		m_sPreviousIncludePaths.clear();
		sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "HeaderPath", "" );
		if (!(sSectionKeyContents.isEmpty())) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for(String sIncludePathName : sFilesList) {
				m_sPreviousIncludePaths.add(sIncludePathName);
			}
		}

    }

  /**
   * Reverses the ':' encoding of writeUsedFiles, so "HSE_VALUE:8000000" is read back as
   * "HSE_VALUE=8000000". Every ':' is replaced, not only the first.
   */
  private void readPreviousUsedDefines(ParameterSetting clParameterSetting){
	  m_sPreviousCDefines.clear();
	  String sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "CDefines", "" );
	  	if (!(sSectionKeyContents.isEmpty())) {
	  		String[] sFilesList = sSectionKeyContents.split(";");
	  		for(String sFilePathName : sFilesList) {
	  			m_sPreviousCDefines.add(sFilePathName.replace(":", "="));
	  		}
	  	}
	  	m_sPreviousADefines.clear();
		  sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "ADefines", "" );
	  	if (!(sSectionKeyContents.isEmpty())) {
	  		String[] sFilesList = sSectionKeyContents.split(";");
	  		for(String sFilePathName : sFilesList) {
	  			m_sPreviousADefines.add(sFilePathName.replace(":", "="));
	  		}
	  	}
	  	m_sPreviousLDefines.clear();
		  sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "LDefines", "" );
	  	if (!(sSectionKeyContents.isEmpty())) {
	  		String[] sFilesList = sSectionKeyContents.split(";");
	  		for(String sFilePathName : sFilesList) {
	  			m_sPreviousLDefines.add(sFilePathName.replace(":", "="));
	  		}
	  	}
	}

  /**
   * Reads the IP count from the ThirdPartyIp section, then the names under ThirdPartyIpName#0, #1
   * and so on, skipping empty ones. For each name it reads the ';'-separated files of every known
   * category from its PreviousThirdPartyFiles# section. A non-numeric count throws
   * NumberFormatException, and the previous map is cleared only when the count is positive.
   */
  private void readPreviousThirdPartyFiles( ParameterSetting clParameterSetting) {
	  List<String> ipNames = new ArrayList<>();
	  String numberOfIp = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpNumber");
	  if (!(numberOfIp.isEmpty())) {
		  int n = Integer.valueOf(numberOfIp);
		  if (n > 0) {
			  for (int i=0; i < n; i++) {
				String name = clParameterSetting.getProperty( "ThirdPartyIp","ThirdPartyIpName#" + Integer.toString(i));
				if (name != null && !name.isEmpty()) {
					ipNames.add(name);
				}
			  }
			  m_sListOfPreviousThirdPartyFiles.clear();
			  for (String name :ipNames) {
				  Map<String, List<String>> sPreviousCategory = new HashMap<String, List<String>>();
				  for (String category: KeyCategoryFilesCte) {
					  String sSectionKeyContents = clParameterSetting.getProperty("PreviousThirdPartyFiles#" + name, category, "" );
					  if (!(sSectionKeyContents.isEmpty())) {
						  List<String> sPreviousFiles = new ArrayList<>();
						  String[] sFilesList = sSectionKeyContents.split(";");
						  for (String sFilePathName : sFilesList)  {
							  sPreviousFiles.add(sFilePathName);
						  }
						  sPreviousCategory.put(category, sPreviousFiles);
					  }
				  }
				  m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
			  }
		  }
	  }
  }
    /**
     * This method keep only the libraries include path that are used by the IP.
     *
     * @param includePathsList
     *            list of the libraries include files.
     */
    private void setHalIncludePath(List<String> includePathsList) {

    	// Builds HAL include paths. Each folder is checked under the firmware location. If it is
    	// not there, the path becomes "../" joined with it by File; otherwise it becomes
    	// m_sFWIncRelativePath plus the folder. Example: "Drivers/CMSIS/Include" with prefix "../"
    	// gives "..\Drivers\CMSIS\Include" on Windows. Paths with spaces are quoted for the Keil,
    	// Keil v5 and TrueStudio indexes.
    	String sPath = "";
    	String path = "";
    	String repoPath = "";
    	if (m_clProjectSettings.isDefaultFWLocation() == true) {
    		path = m_clProjectSettings.getRepositoryFolder() + "/";
    	} else {
    		path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
    		}
        // The list is cleared here, so setThirdPartyFiles and the external setters must run after
        // this method for their additions to stay.
        m_sHalIncludePathList.clear();
        if (includePathsList != null) {
            for (String sHeadersPath : includePathsList) {
            		File headerPath = new File(path + sHeadersPath);
            		if (!headerPath.exists()) {

            			repoPath = "../";
            			headerPath = new File(repoPath, sHeadersPath);
            			sPath = headerPath.getPath().replace("/", fileSeparator);
                        if (sPath.contains(" ")&&((m_iIdeIndex == IDEIndex_KeilCte)||(m_iIdeIndex == IDEIndex_Keilv5Cte)||(m_iIdeIndex == IDEIndex_TrueStudioCte))) {
                            sPath = "\"" +sPath+ "\"";
                        }
            		}else {

                        sPath = (m_sFWIncRelativePath + sHeadersPath).replace("/", fileSeparator);
                        if (sPath.contains(" ")&&((m_iIdeIndex == IDEIndex_KeilCte)||(m_iIdeIndex == IDEIndex_Keilv5Cte)||(m_iIdeIndex == IDEIndex_TrueStudioCte))) {
                            sPath = "\"" +sPath+ "\"";
                        }
            		}
            		m_sHalIncludePathList.add(sPath);
            }
        }
    }

    /**
     * This method corrects the given lib. files by adding the project path for
     * each lib. file.
     *
     * @param neededFileNameList
     *            list of the lib. source files.
     */
    private void setHalSourceFilesNameList(List<String> neededFileNameList) {
        // Clears and rebuilds the HAL and CMSIS lists. Entries containing "system_" set
        // m_sSystemFilePath instead of joining the list. Other entries are prefixed with
        // m_sFWRelativePath: through File.getPath, which normalises separators, when absent from
        // the firmware location, and as plain text otherwise. The project's own system file,
        // copied there by copySystemFile if missing, is appended last.
        m_sHalSourceFilesNameList.clear();
        m_sCmsisSourceFileNameList.clear();
        String coreFolder_path = getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
        String systemSrcFolder = "Src/";

    	List<String> coreList = MxSystem.getMxMcu().getCores();
    	// Multi-core parts outside the MP families keep the system file under Common/Src.
    	if((coreList.size() > 1) && (!MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))) {
    	   systemSrcFolder = "Common/Src/";
    	} else{
    	   systemSrcFolder = "Src/";
    	}

        String sSystemFile;
        // coreFolder_path already includes the getRelativePath chain, so it is empty only when
        // both the chain and the core folder are empty. In that case the system file is given
        // relative to the source folder alone.
        if(coreFolder_path.isEmpty() || coreFolder_path.equals("")){
            sSystemFile= systemSrcFolder + copySystemFile().getName();

        }else{
            sSystemFile= getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile().getName();
        }

        String path = "";
    	if (m_clProjectSettings.isDefaultFWLocation() == true) {
    		path = m_clProjectSettings.getRepositoryFolder() + "/";
    	} else {
    		path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
    	}

    	if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
            	if(sSourceFileName.contains("system_") == false) {
            		File srcFile = new File(path + sSourceFileName);
            		if (!srcFile.exists()) {
            			srcFile = new File(m_sFWRelativePath + sSourceFileName);
                        m_sHalSourceFilesNameList.add(srcFile.getPath());
            		}else {
            			m_sHalSourceFilesNameList.add(m_sFWRelativePath + sSourceFileName);
            		}
            	}else {
            		m_sSystemFilePath = m_sFWRelativePath  + sSourceFileName ;
            	}
            }
            // The startup path is taken only when a file list was given.
            m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
        }
        m_sHalSourceFilesNameList.add(sSystemFile);
        m_sCmsisSourceFileNameList.add((sSystemFile.replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator)).replace("\\\\", fileSeparator));

    }

    /**
     * This method converts the given external include paths to paths relative
     * to the toolchain project folder.
     *
     * @param includePathsList
     *            list of the external include paths.
     */
    private void setExternalIncludePathList(List<String> includePathsList) {

        // Makes each external include folder relative to the toolchain project folder when both
        // share a root, so C:\p\IDE\ and C:\libs\inc give "..\..\libs\inc". Across drives, or for
        // a relative input with no root, the path is kept as given. Paths with spaces are quoted
        // for the five listed IDE indexes.
        m_sExternalIncludePathList.clear();
        boolean bSpaceFilter = false;
        if (includePathsList != null) {
            if ((m_iIdeIndex == IDEIndex_KeilCte)||(m_iIdeIndex == IDEIndex_Keilv5Cte)||(m_iIdeIndex == IDEIndex_TrueStudioCte)||(m_iIdeIndex == IDEIndex_SW4STM32Cte)||(m_iIdeIndex == IDEIndex_MakefileCte)) {
                bSpaceFilter = true;
            }
            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            Path clPathBase = Paths.get(sProjectPath);

            for (String sHeadersPath : includePathsList) {
              Path clPathAbsolute = Paths.get(sHeadersPath);
              Path clPathRelative;
              if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                clPathRelative = clPathBase.relativize(clPathAbsolute);
              } else {
                clPathRelative = clPathAbsolute;
              }
              sHeadersPath = clPathRelative.toString().replace("/", fileSeparator);
              if ((bSpaceFilter)&&(sHeadersPath.contains(" "))) {
                sHeadersPath = "\"" + sHeadersPath + "\"";
              }
              m_sExternalIncludePathList.add(sHeadersPath);
            }
        }
    }

    /**
     * This method converts the given external source files to paths relative
     * to the toolchain project folder.
     *
     * @param neededFileNameList
     *            list of the external source files.
     */
    private void setExternalSourceFilesNameList(List<String> neededFileNameList) {

        // Same conversion as setExternalIncludePathList, applied to source files and without the
        // separator replacement.
        boolean bSpaceFilter = false;
        m_sExternalSourceFileNameList.clear();
        if (neededFileNameList != null) {
            if ((m_iIdeIndex == IDEIndex_KeilCte)||(m_iIdeIndex == IDEIndex_Keilv5Cte)||(m_iIdeIndex == IDEIndex_TrueStudioCte)||(m_iIdeIndex == IDEIndex_SW4STM32Cte)||(m_iIdeIndex == IDEIndex_MakefileCte)) {
                bSpaceFilter = true;
            }
            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            Path clPathBase = Paths.get(sProjectPath);

            for (String sSourceFileName : neededFileNameList) {
              Path clPathAbsolute = Paths.get(sSourceFileName);
              Path clPathRelative;
              if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                clPathRelative = clPathBase.relativize(clPathAbsolute);
              } else {
                clPathRelative = clPathAbsolute;
              }
              sSourceFileName = clPathRelative.toString();
              if ((bSpaceFilter)&&(sSourceFileName.contains(" "))) {
                sSourceFileName = "\"" + sSourceFileName + "\"";
              }
              m_sExternalSourceFileNameList.add(sSourceFileName);

            }
        }

    }

    /**
     * This method corrects the given generator files by adding the project path
     * for each lib. file.
     *
     * @param neededHeaderPathNameList
     *            list of the MX used from the libraries include files.
     */
    private void setMxIncludePath(List<String> neededHeaderPathNameList) {
        // Each MX include folder loses the project path prefix and gains the "../" chain. On
        // Windows, project C:\p, folder C:\p\Core\Inc and chain "../" give "..\Core\Inc". A folder
        // outside the project keeps its full path after the chain.
        m_sMxIncludePathNameList.clear();
        if (neededHeaderPathNameList != null) {
            for (String sHeaderPathName : neededHeaderPathNameList) {
            	m_sMxIncludePathNameList.add(getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator) + sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator).replace( m_clProjectSettings.getProjectPath() + fileSeparator, "")  );

            }
        }
    }

    /**
     * This method corrects the given generator files by adding the project path
     * for each lib. file plus sorting the main.c at the top of the list.
     *
     * @param neededFileNameList
     *            list of the MX used from the libraries source files.
     */
    private void setMxSourceFilesNameList(List<String> neededFileNameList) {
        // Same conversion as setMxIncludePath, with doubled separators collapsed. A file whose
        // last '/'-separated part contains "main" is inserted at the front, so with several such
        // files the last one processed comes first.
        m_sMxSourceFilesNameList.clear();
        if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
                String[] sSourceTab = sSourceFileName.split("/");
                String sSourceLocation = getRelativePath().replace("/", fileSeparator) + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath() + fileSeparator, "");;
                sSourceLocation = sSourceLocation.replace(fileSeparator + fileSeparator, fileSeparator);
                if (sSourceTab[sSourceTab.length - 1].contains("main")) {
                	m_sMxSourceFilesNameList.add(0, sSourceLocation);
                }else {
                	m_sMxSourceFilesNameList.add(sSourceLocation);
                }

            }
        }
    }

    /**
     * Copies the family's template system file from the repository's CMSIS device folder into the
     * project's Src folder, or Common/Src for multi-core parts outside the MP families, creating
     * folders as needed. Family F gives Drivers/CMSIS/Device/ST/Fxx/Source/Templates/system_fxx.c.
     * An existing target is not overwritten. Copy errors are printed, and the target File is
     * returned either way.
     */
    private File copySystemFile() {
        String mxFamily = MxSystem.getMxMcu().getFamily();

        String systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx" + "/Source/Templates/system_" + mxFamily.toLowerCase() + "xx.c";
        File sSourceFile = new File(systemFile);

        String TargetFile = "";
        List<String> coreList = MxSystem.getMxMcu().getCores();

    	if((coreList.size() > 1) && (!MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))) {
        	TargetFile = m_clProjectSettings.getProjectPath() + "/" + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Common/Src/" + sSourceFile.getName();

        }else {
        	TargetFile = m_clProjectSettings.getProjectPath() + "/" + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();

        }
        File sTargetFile = new File(TargetFile);
        if (!(sTargetFile.exists())) {
            Path input = FileSystems.getDefault().getPath(systemFile);
            Path output = FileSystems.getDefault().getPath(TargetFile);
            try {
                File systemDir = new File(output.getParent().toString());
                if (!systemDir.exists()) {
                    systemDir.mkdirs();
                }
                   Files.copy(input, output);
              } catch (IOException e) {
                e.printStackTrace();
              }
        }
        return sTargetFile;
    }

    /*
     * this function can be used to copy system files for GPDSC generation
     */
    public boolean copySystemFileForGPDSC() {
        // True when the system file exists after the copy attempt, whether it was copied now or
        // was already present.
        File system = copySystemFile();
        return system.exists();
    }

    /**
     * Categories that sortedFilesByGroup turns into group files. "doc" and the remaining
     * categories are excluded.
     */
    private boolean isAnApplicativeCategory (String _category){
        boolean bRes = false;

        switch(_category) {
            case "source":
            case "object":
            case "sourceC":
            case "sourceCpp":
            case "sourceAsm":
            case "library" :
            case "header" :
                    bRes = true;
                    break;
        }
        return bRes;
    }

    private boolean isADocCategory (String _category){
        boolean bRes = false;

        switch(_category) {
            case "doc":
                    bRes = true;
                    break;
        }
        return bRes;
    }
    /**
     * Update CMSIS path for each IDE
     */

    private void updateCMSIS () {
    	// The CMSIS path is the firmware prefix plus Drivers/CMSIS with separators normalised, so
    	// prefix "../../" gives "..\..\Drivers\CMSIS" on Windows. A UNC prefix loses one leading
    	// backslash during normalisation, and the next step puts it back.
    	CMSISPath = m_sFWRelativePath + CMSISFolderPathCte;
    	String tmp = CMSISPath;
    	CMSISPath = CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
    	if ((tmp.startsWith("//")) && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)){
    		CMSISPath = fileSeparator + CMSISPath;
    	}

    }

    /**
     * Method that update the ide and version of the project to be generated.
     */
    private void updateIDE() {
        // Only the first word of the toolchain name selects the IDE index and the parameter
        // section that stores previous files. A first word matching no case keeps the previous
        // values.
        m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];
        switch(m_sIdeName) {
            case "EWARM":
            m_iIdeIndex = IDEIndex_IARCte;
            m_sIdeSectionName = "PreviousUsedIarFiles";
            break;
            case "EWARM V8":
            m_iIdeIndex = IDEIndex_IARCte;
            m_sIdeSectionName = "PreviousUsedIarFiles";
            break;
            case "EWARM V7":
            m_iIdeIndex = IDEIndex_IARCte;
            m_sIdeSectionName = "PreviousUsedIarFiles";
            break;
            case "MDK-ARM":
            m_iIdeIndex = IDEIndex_KeilCte;
            m_sIdeSectionName = "PreviousUsedKeilFiles";
            break;
            case "TrueSTUDIO":
            m_iIdeIndex = IDEIndex_TrueStudioCte;
            m_sIdeSectionName = "PreviousUsedTStudioFiles";
            break;
            case "SW4STM32":
            m_iIdeIndex = IDEIndex_SW4STM32Cte;
            m_sIdeSectionName = "PreviousUsedSW4STM32Files";
            break;
            case "Makefile":
            m_iIdeIndex = IDEIndex_MakefileCte;
            m_sIdeSectionName = "PreviousUsedMakefileFiles";
            break;
            case "RIDE":
            m_iIdeIndex = IDEIndex_RideCte;
            m_sIdeSectionName = "PreviousUsedRideFiles";
            break;
        }
        m_sIdeName = m_sIdeName.split(" ")[0];
    }
    /**
     * Method that update the project name and path .
     */
    private void updateProjectNameAndPath() {
        // Joins the toolchain location and the project name with a backslash, then turns '/' into
        // the platform separator.
        String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
        m_sProjectNameAndPath = stoolChainLocation + "\\" + m_clProjectSettings.getProjectName();
        m_sProjectNameAndPath = m_sProjectNameAndPath.replace("/", fileSeparator);
    }

    /**
     * Method that returns the tool chain project folder for the targeted toolchain.
     * @return the tool chain project path
     */
    private String getToolChainProjectPath() {
        // Toolchain project folder: one trailing backslash of the location is removed, and a
        // per-toolchain subfolder with a trailing '/' is appended. Location "C:\p\" with a mapped
        // toolchain gives "C:\p/<folder>/". Unlisted toolchains use the location itself.
        String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
        if (stoolChainLocation.endsWith("\\")) {
            int index = stoolChainLocation.lastIndexOf("\\");
            stoolChainLocation = stoolChainLocation.substring(0, index);
        }
        String sProjectPath = stoolChainLocation;
        String targetToolChain = m_clProjectSettings.getTargetToolchain();
        switch (targetToolChain) {
        case "MDK-ARM V4":
             sProjectPath = stoolChainLocation + "/MDK-ARM/";
             break;
        case "MDK-ARM V5":
            sProjectPath = stoolChainLocation + "/MDK-ARM/";
             break;
        case "EWARM":
             sProjectPath = stoolChainLocation + "/EWARM/";
             break;
        case "EWARM V8":
            sProjectPath = stoolChainLocation + "/EWARM/";
             break;
        case "EWARM V7":
            sProjectPath = stoolChainLocation + "/EWARM/";
             break;
        case "TrueSTUDIO":
             sProjectPath = stoolChainLocation + "/TrueSTUDIO/";
             break;
        case "SW4STM32":
            sProjectPath = stoolChainLocation + "/SW4STM32/";
             break;
        default :
            sProjectPath = stoolChainLocation;
                break;
        }
        return sProjectPath;
    }

    /**
     * This method returns the target toolchain (IDE's)index.
     *
     * @return the target toolchain index.
     */
    public int getM_iIdeIndex() {
        return m_iIdeIndex;
    }

    /**
     * @param m_iIdeIndex
     *            the m_iIdeIndex to set.
     */
    public void setM_iIdeIndex(int m_iIdeIndex) {
        this.m_iIdeIndex = m_iIdeIndex;
    }

    /**
     * Relative paths are used in every copy mode except reference copy.
     */
    private boolean isRelativePathShouldBeUsed() {
        boolean result = true;
        if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
            result = false;
        }
        return result;
    }

    private static boolean isMbedTLSUsed() {
        boolean bRet = false;
        IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
        if ((mbedTLS != null) && (mbedTLS.isUsed())) {
            bRet = true;
        }

        return bRet;
    }

    /**
     * True only when FREERTOS and LWIP are both used, the compiler folder for the IDE index
     * contains "GCC", and LWIP_SOCKET is "1".
     */
    private boolean isLwipFreeRtosUsed() {
        boolean bRet = false;
        IP freeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
        IP lwip = MxSystem.getMxMcu().getIP("LWIP");
        String socketValue = "0";
        if (lwip != null) {
            socketValue = lwip.getParameterValue("LWIP_SOCKET", null);
        }

        if ((freeRTOS != null) && (freeRTOS.isUsed()) && (lwip !=null)&&(lwip.isUsed())&&(CompilerFolderNames[m_iIdeIndex].contains("GCC"))&&(socketValue.equals("1")))   {
            bRet = true;
        }

        return bRet;
    }

    /**
     * Per-configuration version of prepareToolChainGroups(): groups are tagged with the
     * configuration name and built from that configuration's HAL source list. Unlike the
     * no-argument form, it does not clear clGroupList, does not skip ThirdPartySw middlewares, and
     * does not rebuild the HAL and utilities groups.
     */
    public void prepareToolChainGroups(ProjectConfig prjConfig) {
        String mxProjectPath = m_clProjectSettings.getProjectPath();
        List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
        if (!(usedMiddelwares.isEmpty())) {
            for (Middleware clMiddleware : usedMiddelwares) {
                if (clMiddleware.isUsed()) {
                    if (clMiddleware.getName().equals("GRAPHICS")) {
                        String mwName = clMiddleware.getName() ;
                        String grpName = clMiddleware.getName();
                        List<String> mwFiles = new ArrayList<String>();
                        for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                               String str = filename.replace("/", fileSeparator).replace("\\", "_");
                               String projectpathFormated =( mxProjectPath).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                               if (! str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                                   mwFiles.add(filename);
                               }
                        }
                        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_STemWin_STACK")) {
                            grpName = "STemWin";
                            mwName = grpName;
                        }
                        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Embedded_Wizard_STACK")) {
                            grpName = "ST-EmbeddedWizard";
                            mwName = grpName;
                        }
                        if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
                            grpName = "TouchGFX";
                            mwName = grpName;
                        }
                        List<String> targetFiles = new ArrayList<String>();
                        for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                            String str = filename.replace("/", fileSeparator).replace("\\", "_");
                            String projectpathFormated =( mxProjectPath+"/"+mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                            String notInlist = projectpathFormated+"_App";
                            if (str.matches(".*"+ Pattern.quote(projectpathFormated) +".*") && ! str.matches(".*" + Pattern.quote(notInlist) +".*")) {
                                targetFiles.add(filename);
                            }
                        }
                        if (!targetFiles.isEmpty()) {
                            if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
	                            grpName = "target";
	                        }else {
	                            grpName = "Target";
	                            }
                            applicationGroupList.add(new Group(mwName +"/"+ grpName , targetFiles, true, prjConfig.getConfigName()));
                        }
                        List<String> generatedFiles = new ArrayList<String>();
                        for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                            String str = filename.replace("/", fileSeparator).replace("\\", "_");
                            String projectpathFormated =( mxProjectPath +"/"+mwName+"/App").replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                            if (str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                                generatedFiles.add(filename);
                            }
                        }
                        if (!generatedFiles.isEmpty()) {
                            grpName = "App";
                       }
                        clGroupList.add(new Group(mwName, mwFiles, true, prjConfig.getConfigName()));
                      // Manage the bsp files
                        List<String> bspFiles = new ArrayList<>();
                        for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                            String str = filename.replace("/", fileSeparator).replace("\\", fileSeparator);
                            if (str.matches(".*BSP.*")) {
                                bspFiles.add(filename);
                             }
                         }

                        if (!bspFiles.isEmpty()) {

                            if (bspComponentGroup == null) {
                                bspComponentGroup = new Group("BSP", new ArrayList<String>(), true, prjConfig.getConfigName());
                                bspComponentGroup.addSubGroups("Components", "/", bspFiles);
                            } else{
                                bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspFiles);
                            }
                            bspComponentGroupList.add(bspComponentGroup);
                        }

                        } else {
                            String mwName = clMiddleware.getName() ;
                            String grpName = clMiddleware.getName();
                            List<String> mwFiles = new ArrayList<String>();
                            for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                                   String str = filename.replace("/", fileSeparator).replace("\\", "_");
                                   String projectpathFormated =( mxProjectPath).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                                   if (! str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                                       mwFiles.add(filename);
                                   }
                            }
                           List<String> targetFiles = new ArrayList<String>();
                            for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                                String str = filename.replace("/", fileSeparator).replace("\\", "_");
                                String projectpathFormated =( mxProjectPath+"/"+mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                                String notInlist = projectpathFormated+"_App";
                                if (str.matches(".*"+ Pattern.quote(projectpathFormated)+".*") && ! str.matches(".*" + Pattern.quote(notInlist) +".*")) {
                                    targetFiles.add(filename);
                                }
                            }
                            if (!targetFiles.isEmpty()) {
                                if (MxSystem.getMxMcu().getParser().checkCondition ("USE_Touch_GFX_STACK")) {
                                    grpName = "target";
                                }else {
                                        grpName = "Target";
                                        }
                                applicationGroupList.add(new Group(mwName +"/"+ grpName, targetFiles, true, prjConfig.getConfigName()));
                            }
                           List<String> generatedFiles = new ArrayList<String>();
                            for (String filename : prjConfig.getM_sHalSourceFilesNameList()) {
                                String str = filename.replace("/", fileSeparator).replace("\\", "_");
                                String projectpathFormated =( mxProjectPath +"/"+mwName+"/App").replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
                                if (str.matches(".*"+ Pattern.quote(projectpathFormated) +".*")) {
                                    generatedFiles.add(filename);
                                }
                            }
                            if (!generatedFiles.isEmpty()) {
                                 grpName = "App";
                            }
                            if (clMiddleware.getName().equals("PDM2PCM")) mwName = "PDMFilter";
                            if (clMiddleware.getName().equals("OPENAMP")) mwName = "OpenAMP";
                            clGroupList.add(new Group(mwName , mwFiles, true, prjConfig.getConfigName()));
                            if (!(clMiddleware.getBspComponentFiles().isEmpty())) {
                                List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
                                List <String> files = new ArrayList<String>();
                                for (MwFile mwFile: bspcomponentFiles) {
                                    if (mwFile.getCategory().contentEquals("source")) {
                                        files.add(m_sFWRelativePath + mwFile.getFullName());
                                    }
                                }
                                if (bspComponentGroup == null) {
                                    bspComponentGroup = new Group("BSP", new ArrayList<String>(), false, prjConfig.getConfigName());
                                    bspComponentGroup.setConfigName(prjConfig.getConfigName());
                                    bspComponentGroup.addSubGroups("Components", "/", files);
                                } else{
                                    bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
                                }
                                bspComponentGroupList.add(bspComponentGroup);
                            }
                        }
                    }
            }
        }
    }
    /**
     * Rewrites the file through a sibling file named tmp with CRLF endings. A zero-length line is
     * written as one empty line, and the lines after it that are blank after trimming and tab
     * removal are skipped up to the next line with content. Example: "a", "", "", "  ", "b" give
     * "a", "", "b". The original is then deleted and tmp is renamed over it.
     */
    private void deleteEmptyLine (File code)throws IOException{
        FileInputStream fisFtl = new FileInputStream(code);
        File tmpFile = new File(code.getParent()+"/tmp");
        BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
        BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));
        String line = null;
        String l1  = null;
          while ((line = inFtl.readLine()) != null )
          {
            if (line.length() > 0)
             {
                writer.write(line + "\r\n");     //keep line!
             } else{
                 // keep one empty line and skip the following blank lines
                 writer.write("\r\n");
                 while ((l1 = inFtl.readLine()) != null )
                  {
                        if ((l1.trim().replaceAll("\t", "")).length() == 0) {continue;}
                        else{
                            writer.write(l1 + "\r\n");
                            break;
                        }
                }
             }
        }

        inFtl.close();
        writer.close();
        fisFtl.close();
        FilesUtils.delete(code);
        FilesUtils.renameTo(tmpFile,code);
    }
}
