/*
 * Constants shared by the project manager engine: the keys under which project settings are
 * stored, toolchain and compiler labels, default option values, folder and file names, section and
 * key names for the builder file, and file and pack category names. Every field of an interface is
 * implicitly public, static and final, so any class that implements EngineConstants can use these
 * names unqualified, along with those of PluginViewConstants. Several arrays are parallel and line
 * up by index, so an entry added to one must be added at the same position in its partners.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.File;

/**
 * 
 * Engine constant values definition
 *
 */
public interface EngineConstants extends PluginViewConstants{


	/**
	 * Default project file name
	 */

	String Default_ProjectFileNameCte = "Untitled";

	/**
	 * Constants for property keys
	 */
	/** Project name*/ 
	String PropertyName_ProjectNameCte = "ProjectManager.ProjectName";
	
	/** Function list sort*/ 
	String PropertyName_functionlistCte = "ProjectManager.functionlistsort";
	
	/** Project path*/ 
	String PropertyName_ProjectPathCte = "ProjectManager.ProjectPath";
	/** Device tree file location */ 
	String PropertyName_DeviceTreeLocationCte = "ProjectManager.DeviceTreeLocation";
	/** Tool chain location */ 
	String PropertyName_ToolChainLocationCte = "ProjectManager.ToolChainLocation";
	/** Target tool chain applied */ 
	String PropertyName_TargetToolchainCte = "ProjectManager.TargetToolchain";
	/** Compiler tool chain applied */ 
	String PropertyName_ComputerToolchainCte = "ProjectManager.ComputerToolchain";
	/** Device id in project */ 
	String PropertyName_DeviceIdCte = "ProjectManager.DeviceId";
	/** Firmware package used */ 
	String PropertyName_FirmwarePackageCte = "ProjectManager.FirmwarePackage";
	/** Customer firmware package  */ 
	String PropertyName_CustomerFirmwarePackageCte = "ProjectManager.CustomerFirmwarePackage";
	/** Firmware package default location */ 
	String PropertyName_defaultFWLocationCte = "ProjectManager.DefaultFWLocation";
	/** Last firmware option applied */ 
	String PropertyName_LastFirmwareCte = "ProjectManager.LastFirmware";
	/** Project Build option */ 
	String PropertyName_ProjectBuildCte = "ProjectManager.ProjectBuild";

	
	/** Project file name */ 
	String PropertyName_ProjectFileNameCte = "ProjectManager.ProjectFileName";
	/** Library copy option */ 
	String PropertyName_LibraryCopyCte = "ProjectManager.LibraryCopy";
	/** Link files option */ 
	String PropertyName_CoupleFileCte = "ProjectManager.CoupleFile";
	/** Backup project option */ 
	String PropertyName_BackupPreviousCte = "ProjectManager.BackupPrevious";
	/** Keep user code option */ 
	String PropertyName_KeepUserCodeCte = "ProjectManager.KeepUserCode";
	/** Delete existing files option */ 
	String PropertyName_DeletePreviousCte = "ProjectManager.DeletePrevious";
	/** Save user configuration option */ 
	String PropertyName_SaveConfigurationCte = "ProjectManager.SaveConfiguration";
	/** Heap Size */
	String PropertyName_HeapSizeCte = "ProjectManager.HeapSize";
	/** Stack Size */
	String PropertyName_StackSizeCte = "ProjectManager.StackSize";
	/** Under Root */
	String PropertyName_UnderRootCte = "ProjectManager.UnderRoot";
	/** No main function */
	String PropertyName_NoMainCte = "ProjectManager.NoMain";
	/** Previous toolchain */
	String PropertyName_PreviousToolChainCte = "ProjectManager.PreviousToolchain";
	/** Free pins selection  */
	String PropertyName_FreePinsCte = "ProjectManager.FreePins";
	/** Previous HAL Drivers Ful Assert option */ 
	String PropertyName_HalAssertFullCte = "ProjectManager.HalAssertFull";
	/** Compiler optimize option */
	String PropertyName_CompilerOptimizeCte = "ProjectManager.CompilerOptimize";
	/** Ask for migrate */ 
	String PropertyName_AskForMigrateCte = "ProjectManager.AskForMigrate";
	/** MxCube file version */ 
	String PropertyName_FileMxVersionCte = "MxCube.Version";
	
	/**
	 * Keys for template settings; as with the other project keys, each value carries the
	 * "ProjectManager." prefix, which keeps these properties apart from the "MxCube.Version" key.
	 */
	String PropertyName_TemplateSourcePathCte = "ProjectManager.TemplateSourcePath";
	String PropertyName_TemplateDestinationPathCte = "ProjectManager.TemplateDestinationPath";
	String PropertyName_TemplatesListCte = "ProjectManager.TemplatesList";
	String PropertyName_UseDefaultSourcePathCte = "ProjectManager.UseDefaultSourcePath";
	String PropertyName_UseDefaultDestinationPathCte = "ProjectManager.UseDefaultDestinationPath";
	
	/**
	 * Key for the main location setting; its value is the key string only, and what it points to
	 * is decided by whichever code reads the property.
	 */
	String PropertyName_MainLocationCte = "ProjectManager.MainLocation";

	/**
	 * Project information
	 */
	
	/** Dialog buttons */
	Object[] ButtonOptionsCte = {"Open Folder", "Close"};	
	/**
	 * Three labels for a project-information dialog, as opposed to the two in ButtonOptionsCte;
	 * the array reference is constant but its elements are not, so writing to an element changes
	 * it for every user.
	 */
	Object[] ButtonFullOptionsCte = {"Open Folder" , "Open Project", "Close"};

	
	/** IAR - EW ARM IDE */ 
	String IDEName_IARCte = "EWARM";
	/**
	 * Both versioned EWARM names begin with IDEName_IARCte, so a prefix test on "EWARM" matches
	 * either one.
	 */
	String IDEName_IARV8Cte = "EWARM V8";
	String IDEName_IARV7Cte = "EWARM V7";
	/**
	 * Version strings are kept as text, so they compare as strings rather than as numbers.
	 */
	String IDEVersion_IARCte = "6.70";

	String IDEVersionL0_L1_IARCte = "7.20";
	String IDEVersionF334_IARCte = "7.10";
	/**
	 * Index constants for toolchains: 0 for IAR, 1 and 2 for the two Keil entries, then 3 to 6 for
	 * TrueSTUDIO, SW4STM32, RIDE and Makefile.
	 */
	int IDEIndex_IARCte = 0;

	/** Keil	 */ 
	String IDEName_KeilCte = "MDK-ARM";
	String IDEName_Keilv4Cte = "MDK-ARM V4";
	String IDEName_Keilv5Cte = "MDK-ARM V5";
	String IDEVersion_KeilCte = "4.73";

	/**
	 * Separate version for the L0 family under MDK-ARM, alongside the general IDEVersion_KeilCte.
	 */
	String IDEVersionL0_KeilCte = "5.10";
	
	/** Mdk Arm 4.73	 */ 
	String IDEMdkArm_4_73Cte = "MDK-ARM 4.73";
	
	int IDEIndex_KeilCte = 1;
	int IDEIndex_Keilv5Cte = 2;

	/** True Studio */
	String IDEName_TrueStudioCte = "TrueSTUDIO";
	String IDEVersion_TrueStudioCte = "4.3.1";

	String IDEVersionL0_TrueStudioCte = "5.0";
	int IDEIndex_TrueStudioCte = 3;


	/** SW4STM32 */
	String IDEName_SW4STM32Cte = "SW4STM32";
	String IDEVersion_SW4STM32Cte = "";
	int IDEIndex_SW4STM32Cte = 4;

	/** RIDE */
	String IDEName_RideCte = "RIDE";
	String IDEVersion_RideCte = "";
	int IDEIndex_RideCte = 5;
	
	/** Makefile */
	String IDEName_MakefileCte = "Makefile";
	int IDEIndex_MakefileCte = 6;
	
	/** GPDSC */
	String IDEGPDSCCte = "GPDSC";
	/**
	 * The label that appears as the last entry of Supported_IDEListCte.
	 */
	String IDEOtherGPDSCCte = "Other Toolchains (GPDSC)";
	String IDEMDKGPDSCCte = "MDK-GPDSC";

	/**
	 * Compilers label
	 */

	String GCCCompilerCte = "GCC";
	/**
	 * G++ label, kept alongside the GCC label.
	 */
	String CPPCompiletCte = "G++";

	String KEILCompilerCte = "ARMCC";
	/**
	 * ARMCompilerCte and KEILCompilerCte hold the same text "ARMCC", so a string comparison
	 * against either one matches the same value.
	 */
	String ARMCompilerCte = "ARMCC";
	String IARCompilerCte = "IAR";
	String TaskingCompilerCte = "Tasking";
	String GreenHillsCompilerCte = "GHS";
	
	
	/**
	 * Supported tool chain list for project creation
	 */
	String[] Supported_IDEListCte = {
			IDEName_IARV8Cte,
			IDEName_IARV7Cte,
			IDEName_Keilv4Cte,
			IDEName_Keilv5Cte,
			IDEName_TrueStudioCte,
			IDEName_SW4STM32Cte,
			IDEName_MakefileCte,
			IDEOtherGPDSCCte
	};
	
	/**
	 *  Corresponding compilers
	 */	
	String[] CompilerFolderNames = {
			"IAR",
			"IAR",
			"Keil",
			"Keil",
			"GCC",
			"GCC",
			"GCC",
			"GCC"
	};
	
	/**
	 * Parallel to Supported_IDEListCte and CompilerFolderNames; all three hold eight entries.
	 * Position 0 is "EWARM V8", which pairs with folder "IAR" and compiler IAR, while position 6
	 * is "Makefile", which pairs with folder "GCC" and compiler GCC.
	 */
	String[] PdscCompilerNames = {
			IARCompilerCte,
			IARCompilerCte,
			ARMCompilerCte,
			ARMCompilerCte,
			GCCCompilerCte,
			GCCCompilerCte,
			GCCCompilerCte,
			GCCCompilerCte
	};


	/**
	 * Supported tool chain version list for project creation
	 */
	String[] Supported_VersionListCte = {
			IDEVersion_IARCte,
			IDEVersion_KeilCte,
			IDEVersion_TrueStudioCte,
			"1",
			"1"
	};



	/**
	 * "No Firmware Available" String 
	 */
	String NoFirmwareAvailableCte = "No Firmware Available";


	/**
	 * HAL Configuration files names
	 */

	String STM32F4_HAL_GROUP = "STM32F4xx_HAL_Driver";
	/**
	 * HAL driver group names, one per device family.
	 */
	String STM32F2_HAL_GROUP = "STM32F2xx_HAL_Driver";
	
	String STM32F3_HAL_GROUP = "STM32F3xx_HAL_Driver";
	
	String STM32L0_HAL_GROUP = "STM32L0xx_HAL_Driver";

	/** 
	 * Middlewares vendor name
	 */
	String ST_MICRO_VENDOR_NAME = "STMicroelectronics";

	/** 
	 * Middlewares group name in user code section of source files
	 */
	String MIDDLEWARE_GROUP_NAME = "Middlewares";
	/**
	 * The *_GROUP_NAME strings fill MIDDLEWARES_GROUP_NAMES, which has the same 13 entries, in the
	 * same order, as the MIDDLEWARES keys. For example, key "LWIP" at index 2 maps to "LwIP", and
	 * "USB_HOST" at index 5 maps to "USB_Host_Library". The literals "mbedTLS",
	 * "USB_Device_Library" and "USB_Host_Library" in that array equal the constants declared here.
	 */
	String FREERTOS_GROUP_NAME = "FreeRTOS";
	String LWIP_GROUP_NAME = "LwIP";
	String FATFS_GROUP_NAME = "FatFs";
	String TOUCHSENSING_GROUP_NAME = "TouchSensing";
	String MBEDTLS_GROUP_NAME = "mbedTLS";
	String LIBJPEG_GROUP_NAME = "LibJPEG";
	String USB_DEVICE_LIBRARY_GROUP_NAME = "USB_Device_Library";
	String USB_HOST_LIBRARY_GROUP_NAME = "USB_Host_Library";
	String PDM2PCM_GROUP_NAME = "PDM2PCM";
	String RESMGR_UTILITY_GROUP_NAME = "Resource_Manager_Utility";
	String OPENAMP_GROUP_NAME = "OpenAmp";
	String STM32_WPAN_GROUP_NAME = "STM32_WPAN";
	/**
	 * The last group name; it sits at index 12 in MIDDLEWARES_GROUP_NAMES, matching key
	 * "STM32_WPAN", and the comma after it is accepted by Java array initializers.
	 */
	String TRACER_EMB_GROUP_NAME = "Tracer_Emb_Utility";

	/** 
	 * Middlewares keys 
	 */
	String [] MIDDLEWARES = {
			"FATFS",
			"FREERTOS",
			"LWIP",
			"MBEDTLS",
			"USB_Device",
			"USB_HOST" ,
			"LIBJPEG", 
			"TOUCHSENSING",
			"PDM2PCM",
			"RESMGR_UTILITY",
			"OPENAMP",
			"TRACER_EMB",
			"STM32_WPAN"
	};
	/** 
	 * Middlewares group name 
	 * From PDSC
	 */
	String [] MIDDLEWARES_GROUP_NAMES = {
			FATFS_GROUP_NAME,
			FREERTOS_GROUP_NAME,
			LWIP_GROUP_NAME,
			"mbedTLS",
			"USB_Device_Library",
			"USB_Host_Library" ,
			LIBJPEG_GROUP_NAME, 
			TOUCHSENSING_GROUP_NAME,
			PDM2PCM_GROUP_NAME,
			RESMGR_UTILITY_GROUP_NAME,
			OPENAMP_GROUP_NAME,
			TRACER_EMB_GROUP_NAME,
			STM32_WPAN_GROUP_NAME,
	};

	/**
	 * Third Parties repository folder in STM32CubeMx folder
	 */
	String THIRD_PARTIES_REPOSITORY = "ThirdParties";

	/**
	 * Library copy options
	 */
	int LibraryCopy_WholeUsedCte = 0;
	/**
	 * Library copy modes are numbered 0 to 3, and LibraryCopy_DefaultCte selects mode 0, the whole
	 * used library.
	 */
	int LibraryCopy_NeededCte = 1;	
	int LibraryCopy_ReferenceCte = 2;
	int LibraryPackUsedCte = 3;

	/**
	 * Compiler Optimize
	 */
	int CompilerOptimize_SizeCte = 0;
	int CompilerOptimize_SpeedCte = 1;	
	/**
	 * The optimize codes are 0, 1 and 3; no constant here names the value 2.
	 */
	int CompilerOptimize_BalancedCte = 3;
	
	/** 
	 * Project information default values
	 */
	boolean ComputerToolchain_DefaultCte = false ; 
	/**
	 * Default values for the matching PropertyName_* keys, used when a project has no stored value
	 * for that key.
	 */
	boolean LastFirmware_DefaultCte = true ;
	boolean ProjectBuild_DefaultCte = false ;
	
	int LibraryCopy_DefaultCte = LibraryCopy_WholeUsedCte;
	boolean CoupleFile_DefaultCte = false;
	boolean BackupPrevious_DefaultCte = false;
	boolean KeepUserCode_DefaultCte = true;
	boolean DeletePrevious_DefaultCte = true; 
	boolean SaveConfiguration_DefaultCte = false; 
	boolean FreePins_DefaultCte = false;
	boolean HalFullAssert_DefaultCte = false;
	/**
	 * The default holds 6, which differs from the three CompilerOptimize_* codes declared above.
	 */
	int CompilerOptimize_DefaultCte = 6;
	boolean AskForMigrate_DefaultCte = true;


	/** 
	 * Project file extension
	 */
	String ProjectFile_ExtensionCte = ".ioc";
	  
	/**
	 * Sub folder names
	 */
	String SubFolder_DriverCte = "/Drivers";
	/**
	 * Names with a leading slash, such as "/Drivers" and "/Src", are shaped for appending to a
	 * root path. Names with a trailing slash and no leading one, such as "Middlewares/ST/", serve
	 * as relative prefixes.
	 */
	String SubFolder_DocCte = "/Documentation";
	String IdeGroupName_DocCte = "Documentation";
	String SubFolder_MiddlewaresStCte = "Middlewares/ST/";
	String SubFloder_MiddlewaresThird_PartyCte = "Middlewares/Third_Party/";
	String SubFolder_BSPCte = "Drivers/BSP/";
	String SubFolder_BspComponentCte = "Drivers/BSP/Components/";
	String SubFolder_UtilitiesCte = "Utilities/";
	String SubFolder_CMSISCte = "/Drivers/CMSIS";
	String SubFolder_SubCMSISCte = "Drivers/CMSIS/";
	String SubFolder_ToolChainCte = "/Projects";
	String SubFolder_SourceCte  = "/Src";
	String SubFolder_HeaderCte  = "/Inc";
	String SubFolder_BackupCte = "/Backup";
	String SubFolder_DeviceTreeCte = "/DeviceTree";
	
	/**
	 * Per-toolchain project folders, bounded by a slash on both sides.
	 */
	String SubFolder_EWARMToolChainCte = "/EWARM/";
	String SubFolder_KeilToolChainCte = "/MDK-ARM/";
	String SubFolder_TrueSTUDIOToolChainCte = "/TrueSTUDIO/";
	String SubFolder_SW4STM32ToolChainCte = "/SW4STM32/";
	
	String SubFolder_CMSISIncludeCte = "/Drivers/CMSIS/Include";
	
	/** Folder reserved to 3rd party IPs */
	String Folder_ThirdPartiesCte = "/Packs/"; 
	
	/** Application related folder */
	String Folder_AppCte = "App";
	/** Platform related folder */
	String Folder_TargetCte = "Target";
	
	/** Cube Core folder */
	String Folder_CoreCte = "Core";
	
	/**
	 * Default board name
	 */
	String Default_BoardName_Cte = "custom";
	
	/**
	 * Code generator keys
	 */
	String CodeGen_SourceFilesCte  = "sources";
	/**
	 * Keys under which the code generator groups source, header and library file lists.
	 */
	String CodeGen_HeaderFilesCte  = "headers";
	String CodeGen_LibrariesFilesCte  = "libraries";

	/**
	 * Fixed value
	 */
	String tmpFileName = "mx.scratch";
	/**
	 * Name of the FreeMarker template file, taken from its .ftl extension.
	 */
	String templateName = "fileConfig.ftl";
	String fileSeparator = File.separator;
	/**
	 * Built once when the interface is initialized, from the platform's File.separator, so it uses
	 * backslashes on Windows and forward slashes elsewhere. Because it starts with a separator, it
	 * is meant to be appended to a base directory.
	 */
	String GPDSCTemplate = fileSeparator + "plugins"+ fileSeparator + "projectmanager" + fileSeparator + "GPDSCTemplate_gpdsc.ftl";

	/**
	 * Both separators are fixed characters, whatever the platform: a forward slash for the project
	 * builder and a single backslash (written as an escaped literal) for the configuration file
	 * manager.
	 */
	String ProjectBuilderFileSeparator = "/";
	String ConfigFileManagerSeparator = "\\";
	/**
	 * Prefix of firmware package folder names.
	 */
	String STM32CubeFwRepository = "STM32Cube_FW_";
	/**
	 * Holds the same text as THIRD_PARTIES_REPOSITORY.
	 */
	String ThirdPartiesRepository = "ThirdParties";

	/**
	 * File names used by the project builder.
	 */
	String ProjectBuilder_IniFileCte = ".mxproject";
	String ProjectBuilder_ExternaleFileCte = ".extSettings";
	/**
	 * A relative path written with forward slashes, unlike the names in the lines above.
	 */
	String ProjectBuilder_TaraExternaleFileCte = "ST-EmbeddedWizard/GeneratedCode/EmbeddedWizard.extSettings";

	/**
	 * A separate project file name with its own extension, distinct from ".mxproject".
	 */
	String ProjectMathlab_IniFileCte = ".mlproject";

	/**
	 * Project builder sections keys
	 */

	String Section_PreviousGenFilesCte = "PreviousGenFiles";
	
	/**
	 * Keys used inside the PreviousGenFiles section of the builder file.
	 */
	String Key_PreviousSourcePathCte = "SourcePath";
	String Key_PreviousSourceFilesCte = "SourceFiles";
	String Key_PreviousDefineCte = "CDefines";
	String Key_PreviousADefineCte = "ADefines";
	String Key_PreviousLDefineCte = "LDefines";
	String Key_PreviousHeaderPathCte = "HeaderPath";
	String Key_PreviousHeaderFilesCte = "HeaderFiles";

	/**
	 * Keys for the folder layout flag and for the sizes of the header and source file and folder
	 * lists.
	 */
	String Key_AdvancedFolderStructureCte = "AdvancedFolderStructure";
	String Key_HeaderFileListSizeCte = "HeaderFileListSize";
	String Key_SourceFileListSizeCte = "SourceFileListSize";
	String Key_HeaderFolderListSizeCte = "HeaderFolderListSize";
	String Key_SourceFolderListSizeCte = "SourceFolderListSize";

	/**
	 * Section and keys for third-party IPs, followed by per-toolchain sections that hold
	 * previously used files.
	 */
	String Section_ThirdPartyIpCte = "ThirdPartyIp";
	String Key_ThirdPartyIpNumberCte = "ThirdPartyIpNumber";
	String Key_ThirdPartyIpNameCte = "ThirdPartyIpName";
	String Section_PreviousThirdPartyFilesCte = "PreviousThirdPartyFiles";
	String Section_PreviousLibFilesCte = "PreviousLibFiles";
	String Key_PreviousLibFilesCte = "LibFiles";
	String Section_PreviousUsedIarFilesCte = "PreviousUsedIarFiles";
	String Section_PreviousUsedKeilFilesCte = "PreviousUsedKeilFiles";
	String Section_PreviousUsedTStudioFilesCte = "PreviousUsedTStudioFiles";
	String Section_PreviousUsedSW4STM32FilesCte = "PreviousUsedSW4STM32Files";
	String Section_PreviousUsedRideFilesCte = "PreviousUsedRideFiles";
	String Section_PreviousUsedMakefileFilesCte = "PreviousUsedMakefileFiles";

	/**
	 * Section names for external project settings.
	 */
	String Section_ExternalProjectFilesCte = "ProjectFiles";
	String Section_ExternalProjectOthersCte = "Others";

	/**
	 * xml tags
	 */
	String Key_DefineCte = "Define";
	/**
	 * XML tag names for defines and group names.
	 */
	String Key_GroupNameCte = "GroupName";
	
	/**
	 * File Category:
	 * Supported categories 
	 */
	String Key_TemplateCte = "template";
	/**
	 * The template and config categories are not part of KeyCategoryFilesCte; that array holds the
	 * other 13 categories, from "source" through "other".
	 */
	String Key_ConfigCte = "config";
	String Key_SourceFileCte = "source";
	String Key_HeaderFileCte = "header";
	String Key_DocFileCte = "doc" ; // documentation files
	String Key_IncludePathCte = "include";
	String Key_LibraryFileCte = "library";
	String Key_ObjectFileCte = "object";
	String Key_SourceCFileCte = "sourceC";
	String Key_SourceCppFileCte = "sourceCpp";
	String KeySourceAsmFileCte = "sourceAsm";
	String KeyLinkerScriptCte = "linkerScript";
	String KeyUtilityFileCte = "utility";
	String KeyImageFileCte = "image";
	String KeyOtherFileCte = "other"; // Other files (md files for example)

	String [] KeyCategoryFilesCte = {
		Key_SourceFileCte,
		Key_HeaderFileCte,
		Key_DocFileCte,
		Key_IncludePathCte ,
		Key_LibraryFileCte,
		Key_ObjectFileCte,
		Key_SourceCFileCte,
		Key_SourceCppFileCte,
		KeySourceAsmFileCte,
		KeyLinkerScriptCte,
		KeyUtilityFileCte,
		KeyImageFileCte,
		KeyOtherFileCte
	};

	/**
	 * From PDSC:
	 * Categories part of the Pack CMSIS
	 */
	String Pdsc_BoardCte = 		"Board";
	/**
	 * Pack category names as they appear in PDSC files. They are matched as exact text, including
	 * spaces, as in "Board Support" and "CMSIS Driver".
	 */
	String Pdsc_Board_SupportCte= 		"Board Support";
	
	String   Pdsc_Board_ExtensionCte = 		"Board Extension";	
	/**
	 * Board extension and board component categories.
	 */
	String  Pdsc_Board_ComponentCte = 		"Board Component";
	
	String 	Pdsc_CmsisCte = 		"CMSIS";
	String 	Pdsc_CmsisDriverCte = 		"CMSIS Driver";
	String  Pdsc_CompilerCte = 		"Compiler";
	String  Pdsc_DataExchangeCte = 		"Data Exchange";	
	/**
	 * Further PDSC categories, running from "Device" through "Wireless".
	 */
	String  Pdsc_DeviceCte = 		"Device";	
	String  Pdsc_FileSystemCte = 		"File System";	
	String  Pdsc_GraphicsCte = 		"Graphics";	
	String  Pdsc_NetworkCte = 		"Network";	
	String  Pdsc_RtosCte = 		"RTOS";	
	String  Pdsc_SafetyCte = 		"Safety";	
	String  Pdsc_SecurityCte = 		"Security";	
	String  Pdsc_UsbCte = 		"USB";	
	String  Pdsc_WirelessCte = 		"Wireless";	
	
	/**
	 * The final PDSC category, whose value is "Utilities".
	 */
	String  Pdsc_UitilitiesCte = 		"Utilities";	
		
}
