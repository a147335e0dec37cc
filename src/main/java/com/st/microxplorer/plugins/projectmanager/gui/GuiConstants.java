/*
 * Defines the shared sizes, display texts, tooltips, message fragments, dialog keys and mouse
 * button numbers for the project settings and code generation panels. Interface fields are
 * implicitly public static final, so every member here is a constant even without the final
 * keyword. Implementing classes can use these constants by simple name, and other classes reach
 * them through GuiConstants. The int sizes are passed through STGuiConst.resizeInt once, when the
 * interface is first initialized, while the strings are plain literals. Many warning strings are
 * fragments that open or close a parenthesis or end in a space or newline, shaped to be joined
 * around a firmware name, file name or version.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * Constants List for STM32CubeMX Panels
 */
public interface GuiConstants {

	// Project Setting Top Window size (default)
	public static int ProjectSettings_Width = STGuiConst.resizeInt(700);
	/**
	 * These sizes come from a method call, so they are not compile-time constants: callers read
	 * the value computed when the interface is initialized, and no number is inlined into their
	 * class files.
	 */
	public static int ProjectSettings_Height = STGuiConst.resizeInt(920);

	// Border, Button and Field Size (default)
	public static int Border_WindowsWidthCte = STGuiConst.resizeInt(4);
	public static int Border_WindowsTopCte = STGuiConst.resizeInt(30);
	public static int Border_HMarginCte = STGuiConst.resizeInt(10);
	public static int Border_VMarginCte = STGuiConst.resizeInt(10);

	/**
	 * Buttons, radio buttons, combos and check boxes all start from a raw height of 25, while text
	 * fields start from 20; each value is scaled on its own through resizeInt.
	 */
	public static int Button_WidthCte = STGuiConst.resizeInt(100);
	public static int Button_HeightCte = STGuiConst.resizeInt(25);

	public static int Button_SeparatorCte = STGuiConst.resizeInt(20);
	public static int RadioButton_HeightCte = STGuiConst.resizeInt(25);

	/**
	 * Before scaling, the four field widths rise as 30, 60, 90 and 150.
	 */
	public static int Field_VerySmallWidthCte = STGuiConst.resizeInt(30);
	public static int Field_SmallWidthCte = STGuiConst.resizeInt(60);
	public static int Field_MiddleWidthCte = STGuiConst.resizeInt(90);
	public static int Field_LargeWidthCte = STGuiConst.resizeInt(150);
	public static int Field_HeightCte = STGuiConst.resizeInt(20);

	public static int Field_SeparatorCte = STGuiConst.resizeInt(5);
	public static int Combo_WidthCte = STGuiConst.resizeInt(300);
	public static int Combo_HeightCte = STGuiConst.resizeInt(25);

	public static int CheckBox_WidthCte = STGuiConst.resizeInt(250);
	public static int CheckBox_HeightCte = STGuiConst.resizeInt(25);
	public static int CheckBox_AddWidthCte = STGuiConst.resizeInt(30);
	public static int Button_AddWidthCte = STGuiConst.resizeInt(40);

	// ==================================
	// STM32CubeMX Project Setting Panel
	// ==================================

	//Name of the Different Tab on Project Setting
	public static String TabName_ProjectCte = "Project";
	public static String TabName_CodeGenCte = "Code Generator";
	public static String TabName_ToolChainCte = "ToolChain";
	public static String TabName_CodeGenSrtingCte = "Advanced Settings";

	// RootPanel: Name of Panel
	public static String Label_SettingProjectPanelCte = "Project Settings";
	
	/**
	 * The labels from here on are display text only; changing one changes what the user sees and
	 * nothing else shown in this interface.
	 */
	public static String Label_SettingProjectNameCte = "Project Name";
	public static String Label_SettingProjectLocationCte = "Project Location";
	public static String Label_SettingProjectFolderCte = "Project Folder";
	public static String Label_SettingToolChainCte = "Toolchain / IDE";
	public static String Label_InstalledToolChainCte = "Use installed toolchain / IDE";
	public static String Label_ToolChainLocationCte = "Toolchain Folder Location";

	public static String Label_LinkerSettingsPanelCte = "Linker Settings";
	public static String Label_HeapCte = "Minimum Heap Size";
	public static String Label_StackCte = "Minimum Stack Size";

	// RootPanel: Name of Panel
	public static String Label_SettingMcuPanelCte = "Mcu and Firmware Package";
	
	public static String Label_SettingMcuReferenceCte = "Mcu Reference";
	public static String Label_LatestAvailableFirmwareCte = "Use latest available version";
	public static String Label_SettingMcuFirmwareCte = "Firmware Package Name and Version";
	
	public static String Label_OpenSTLinuxPanelCte = "OpenSTLinux Settings";	
	public static String Label_SettingDeviceTreeLocation = "DeviceTree Root Location";
	
	public static String Label_Manifest_Version = "Manifest Version";
	public static String Label_Manifest_Content = "Manifest Content:";
	/**
	 * A single string carries two column headings separated by a run of spaces, so the spacing
	 * between them is part of the value.
	 */
	public static String Label_Manisfest_Firmwares_Info = "Firmware Name                 Community Version";
	
	// RootPanel: Name of Panel
	public static String Label_FirmwareFilesPanelCte = "STM32Cube Firmware Library Package";
	
	public static String Label_LibraryPackCte                    = "Use Software Pack Library in the project";
	public static String Tooltip_LibraryPackCte                  = "Needed library files are not copied to the project folder: Software Pack Library  files used as reference";
	public static String Tooltip_LibraryPackDisabledCte          = "Software Pack Library files can be used only with MDK-GPDSC format";
	
	public static String Label_LibraryAllCopyCte = "Copy all used libraries into the project folder";
	public static String Tooltip_LibraryAllCopyCte = "When a libray (HAL, FatFs, USB, etc...) is used, all files of this library is copied to the project folder";
	
	public static String Label_LibraryNeedCopyCte = "Copy only the necessary library files";
	
	public static String Label_LibraryLinkFileCte = "Add necessary library files as reference in the toolchain project configuration file";
	public static String Tooltip_LibraryLinkFileCte = "Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files";
	
	// RootPanel: Name of Panel
	public static String Label_GeneratedFilesPanelCte = "Generated files";
	
	public static String Label_GenerateCoupleFilesCte = "Generate peripheral initialization as a pair of '.c/.h' files per peripheral";
	public static String Tooltip_GenerateCoupleFilesCte = "If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware";

	public static String Label_BackupFilesCte = "Backup previously generated files when re-generating";
	public static String Tooltip_BackupFilesCte = "Before re-generating, all sources & header files are saved with '.bak' extension";
	
	public static String Label_KeepUserCodeCte = "Keep User Code when re-generating";
	public static String Tooltip_KeepUserCodeCte = "During generation, tag-delimited User Code is kept";
	
	public static String Label_DeleteFilesCte = "Delete previously generated files when not re-generated";
	public static String Tooltip_DeleteFilesCte = "After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation";
	
	public static String Label_SAveProjectAfterCodeGenerationCte = "Save configuration automatically when generating code";
	public static String Tooltip_SAveProjectAfterCodeGenerationCte = "After generating code, the project is not saved by default. Select the checkbox to save configuration automatically after generating code.";
	
	// RootPanel: Name of Panel
	public static String Label_HalSettingsPanelCte = "HAL Settings";
	
	public static String Label_HalFreePinsCte = "Set all free pins as analog (to optimize the power consumption)";

	public static String Label_HalFullAssertCte = "Enable Full Assert";
	
	// RootPanel: Name of Panel
	public static String Label_CompilerOptionsPanelCte = "Compiler Optimizations";
	
	public static String Label_OptimizeSizeCte = "Optimize Size";
	public static String Label_OptimizeSpeedCte = "Optimize Speed";
	public static String Label_OptimizeBalancedCte = "Balanced Size/Speed";
	
	//Name of the different buttons on Setting Project Panel
	public static String Button_BrowseCte = "Browse";
	public static String Button_BrowseFWCte = "Local Firmware";
	public static String Button_BrowseToolChainCte = "Browse ";
	public static String Button_CancelCte = "Cancel";
	public static String Button_OkCte = "Ok";
	public static String Button_MigrateCte = "Migrate to the latest supported Firmware version";
	public static String Button_BrowseDTCte = "Browse  ";
	
	public static String TextField_ProjectName = "ProjectName";
	
	// Name of the different warning and information message
	public static String Warning_SelectedFirmwareCte = "The Firmware Package (";
	/**
	 * The previous constant ends with "(" and the four messages here start with ")", so a firmware
	 * name placed between them closes the parenthesis; for example, "The Firmware Package (" +
	 * name + ") or one of its dependencies ..." ends with a newline ready for a following line.
	 */
	public static String Warning_NotRepositoryCte = ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n";
	public static String Warning_NotUpToDateCte = ") required by the Project is not the latest version available in your STM32CubeMX Repository.\n"; 
	public static String Warning_ObsoleteNotManagedCte = ") required by the Project is no longer managed by STM32Cube.\n";
	public static String Warning_NotUsedbySoftwareCte = ") required by the Project is not supported by this STM32CubeMX version.\n";
	
	/**
	 * These endings close with a double newline, which leaves a blank line before anything
	 * appended after the question.
	 */
	public static String Warning_DoYouDownloadNowCte = "Do you want to download this now ?\n\n";
	public static String Warning_YouCanContinueCte = "You can continue with this Firmware Package,\n";	
	public static String Warning_ContinueOrMigrateCte = "Continue now or Migrate Project ?\n\n";

	/**
	 * This ends with a space and no newline, so a version number appended directly after it
	 * completes the sentence.
	 */
	public static String Warning_CreationWithCubeCte = "This project has been created with CubeMX version ";
	public static String Warning_IsNeededtoGenCodeCte = "You can download the missing Firmware Package,\n";
	public static String Warning_IsNeededtoGenCode2Cte = "or you can continue and generate only source code, without Project settings.\n";
	public static String Warning_DownloadOrGenCodeCte = "Download now or Continue ?\n\n";
	
	/**
	 * Each group of two or three lines ends in a question constant, with every line but the last
	 * ending in a single newline.
	 */
	public static String Warning_IsNeededSetAndGenCte 	= "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
	public static String Warning_IsNeededSetAndGen2Cte 	=	"Or you can continue and generate only source code, without Project settings.\n";
	public static String Warning_SetProxyOrGenCodeCte 	= "Set this connection (and download) now or Continue ?\n\n";
	
	public static String Warning_IsPossibleMigrateCte = "You can download the missing Firmware Package,\n";
	public static String Warning_IsPossibleMigrate2Cte = "or you can migrate the project and work with the latest version of the Firmware Package.\n";
	public static String Warning_IsPossibleMigrate3Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n";
	public static String Warning_DownloadOrMigrateCte = "Download now or Migrate Project ?\n\n";

	public static String Warning_IsNeededMigrateCte = "You need to migrate the project and work with the latest version of the Firmware Package.\n";
	public static String Warning_IsNeededMigrate2Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n";
	
	public static String Warning_IsNeededSetAndMigrateCte = "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
	public static String Warning_IsNeededSetAndMigrate2Cte = "Or you can migrate the project and work with the latest version of the Firmware Package.\n";
	public static String Warning_SetProxyOrMigrateCte = "Set this connection (and download) now or Migrate Project ?\n\n";

	public static String Warning_YouAskMigrateCte = "You ask to migrate the project and work with the latest version of the Firmware Package.\n";
	public static String Warning_ConfirMigrateCte = "Do you confirm this migration ?\n\n";

	/**
	 * The leading newline starts these texts on a fresh line when they are appended after another
	 * message.
	 */
	public static String Warning_IsDowloadingCte = "\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download.";
	public static String Warning_IsDowloading2Cte = "Please close it and reselect 'Generate Code'.\n\n";
	public static String Warning_IsStanAloneDowloadCte = "\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n";
	public static String Warning_IsStanAloneDowload2Cte = "Please wait for the download to complete and reselect 'Generate Code'.\n\n";
	
	public static String Warning_PleaseVerifySoftwareCte = "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";

	public static String Warning_FileVersionTooHighCte = "The version of the current IOC is too high.\n";
	public static String Warning_FileVersionTooHighLine1Cte = "This IOC file has been generated with CubeMX version ";
	public static String Warning_FileVersionTooHighLine2Cte = "Your current CubeMX version is ";
	public static String Warning_FileVersionTooHighLine3Cte = "Please update to a newest CubeMX version to be able to open this IOC.";

	/**
	 * Both literals are joined at compile time into one constant, with the newline after the first
	 * sentence.
	 */
	public static String Warning_NoFirmwarePackageCte = "No Firmware Package is selected on Project Setting.\n" +
		"Please use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.";

	public static String Error_ProjectNameEmptyCte = "The Project Name cannot be empty. Please indicate Project Name.";
	/**
	 * In Java source the pair of backslashes yields one backslash, so the text shows the nine
	 * characters \ / : " * ? < > | to the user.
	 */
	public static String Error_ProjectNameBadCharCte = "The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.";

	public static String Error_ProjectLocationEmptyCte = "The Project Location cannot be empty. Please indicate Project Location Folder.";
	/**
	 * This list leaves out the backslash and slash that appear in the project name message,
	 * because a location is a path that contains separators.
	 */
	public static String Error_ProjectLocationBadCharCte = "The Project Location cannot be have theses characters (:\"*?<>|). Please change Project Location Name.";
	public static String Error_ProjectLocationErrorCte = "The Project Location cannot be found or created (bad drive or error on path). Please change Project Location Name.";
	public static String Error_ProjectTypeCte = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
	public static String Error_ReadOnlyProjectFile = "The Project file cannot be written (Read Only)";
	
	public static String Error_DeviceTreeLocationEmptyCte = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
	public static String Error_DeviceTreeTypeCte = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";

	/**
	 * The value opens a parenthesis for a file name to follow and has no matching closing constant
	 * of its own.
	 */
	public static String Warning_SameFileCte = "This Project File (";
	public static String Warning_OverwriteFileCte = "Overwrite this file by this new Project ?";

	public static String Error_AnotherFileCte = "Anothers Project Files already exist in chosen folder.\n";
	public static String Error_AnotherFile1Cte = "A Project File (";
	public static String Error_AnotherFile2Cte = ") already exist in chosen folder.\n";
	public static String Error_AnotherFileEndCte = "The Project cannot be created in this folder.";
	public static String Error_AnotherIOCFileEndCte = "Two Projects (.ioc) cannot be created in the same folder.";
	
	public static String Error_ProblemDownloadCte = "Problem to Download Firmware Package. Please retry with the Updater module.";

	// ==================================
	// STM32CubeMX Project Generation Panel
	// ==================================

	public static String ProgressDialog_setText = "Dialog_SetText";
	/**
	 * The ProgressDialog values are identifier-style keys rather than display text; each one is a
	 * distinct string, so any comparison against them must match the exact spelling.
	 */
	public static String ProgressDialog_setErrorText = "Dialog_SetErrorText";
	public static String  ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
	public static String  ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
	
	public static String ProgressDialog_setIndeterminate = "Dialog_SetInde";
	public static String ProgressDialog_setProgress = "Dialog_SetProgress";
	public static String ProgressDialog_setProgressText = "Dialog_SetProgressText";
	public static String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";

	public static String ProgressDialogGeneratingProjectCte = "Generating Project...";
	
	// Project Generation Status
	public static String ProjectGenerationStatus_LoadOldProjectSettings = "Loading old project settings...";
	public static String ProjectGenerationStatus_BackupPreviousFiles = "Saving user data (Backup previous files)...";
	public static String ProjectGenerationStatus_GeneratingUserSourceCode = "Generating user source code...";
	public static String ProjectGenerationStatus_SearchFiles = "Search needed files for the project...";
	public static String ProjectGenerationStatus_CopyLibrariesFiles = "Copying libraries files...";
	public static String ProjectGenerationStatus_SaveProjectSettings = "Saving project settings...";	
	public static String ProjectGenerationStatus_GenerateGPDSCFile = "Generate GPDSC File...";

	/**
	 * Each value names the toolchain format in its text; go by the string value rather than the
	 * constant name.
	 */
	public static String ProjectGenerationStatus_GeneratingIARProject = "Generating EWARM project...";
	public static String ProjectGenerationStatus_GeneratingKeilProject = "Generating Keil project...";
	public static String ProjectGenerationStatus_GeneratingTrueSTUDIOProject = "Generating TrueSTUDIO project...";
	public static String ProjectGenerationStatus_GeneratingSW4STM32Project = "Generating SW4STM32 project...";
	public static String ProjectGenerationStatus_GeneratingSGPDSCProject = "Generating GPDSC Format project...";

	/**
	 * "Dialog_SetOkButton", "Dialog_PressOkButton" and "Dialog_OkButton" differ only in their
	 * middle words, so each is a separate key.
	 */
	public static String ProgressDialog_setOkButton = "Dialog_SetOkButton";
	public static String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
	public static String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
	public static String ProgressDialog_OkButton = "Dialog_OkButton";
	public static String ProgressDialog_CancelButton = "Dialog_CancelButton";
	
	public static String ProgressDialog_setVisible = "Dialog_SetVisible";
	public static String ProgressDialog_setModal = "Dialog_SetModal";
	
	public static String code_isBeingGeneratedCte = "Code is being generated:\n";
	public static String FinishOrCancelCurrentAction = "You need to finish (or cancel) it before to exit from MicroXplorer.\n";
	
	/**
	 * The values 1, 2 and 3 equal java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3, so they
	 * can be compared with MouseEvent.getButton.
	 */
	public static int Mouse_LeftButtonCte = 1;
	public static int Mouse_MiddleButtonCte =  2;
	public static int Mouse_RightButtonCte = 3;
}
