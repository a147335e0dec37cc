/*
 * Opens sample projects in the plug-in, calls MainProjectManager.startGenerateCode or
 * startGenerateReport, and checks the files written into the project folder. Each answer thread is
 * started before the generate call, because the dialogs it presses only appear during that call
 * and the thread waits for them. When a test changes a setting between two runs, it calls
 * getProjectSettingsPanel().UpdateDialog(false, true) before generating again. One test builds a
 * ProjectConfig directly to check where the multi-core system file is listed.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Generate Code and Generate Report on projects opened in the host stand-in. */
public class GenerationTest {

	/**
	 * Reads the whole file with the platform's default charset.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void generationWritesCodeInTheSortedOrderTheToolchainProjectAndMxproject() throws Exception {
		// The functionlistsort entries are separated by ';', each holding a function name, a
		// peripheral, a driver and two flags. The listed order sets the call order in main.c, and
		// MX_SYS_Init, the only entry with true in the first flag, gets no call. MainLocation
		// moves main.c to Core/Src.
		File ioc = HostFixture.namedSample("ProjectManager.MainLocation", "Core/Src", "ProjectManager.functionlistsort",
				"MX_USART2_Init:USART2:LL:false:false;MX_GPIO_Init:GPIO:HAL:false:false;SystemClock_Config:RCC:HAL:false:false;MX_SYS_Init:SYS:HAL:true:false");
		HostFixture.open(ioc);
		MainProjectManager manager = HostFixture.manager();
		// The answer thread starts first, then waits up to 20 s for the dialog that generation
		// shows.
		HostFixture.answer("Close");
		manager.startGenerateCode();

		File dir = ioc.getParentFile();
		String main = read(new File(dir, "Core/Src/main.c"));
		assertTrue(main.indexOf("MX_USART2_Init();") < main.indexOf("MX_GPIO_Init();"));
		assertTrue(main.indexOf("MX_GPIO_Init();") < main.indexOf("SystemClock_Config();"));
		assertFalse(main.contains("MX_SYS_Init();"));
		String makefile = read(new File(dir, "Makefile"));
		// Each source gets its own C_SOURCES += line: GPIO from the HAL driver and USART from the
		// LL driver.
		assertTrue(makefile.contains("C_SOURCES += Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_gpio.c"));
		assertTrue(makefile.contains("C_SOURCES += Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_ll_usart.c"));
		assertTrue(makefile.contains("C_DEFS += -DSTM32F407xx"));
		assertTrue(new File(dir, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_gpio.c").isFile());
		ParameterSetting mxproject = new ParameterSetting(new File(dir, ".mxproject"));
		String sources = mxproject.getProperty("PreviousUsedMakefileFiles", "SourceFiles");
		assertTrue(sources.contains("Core/Src/main.c"));
		// The first and last index are equal, so the GPIO source is listed only once in the
		// .mxproject.
		assertEquals(sources.indexOf("stm32f4xx_hal_gpio.c;"), sources.lastIndexOf("stm32f4xx_hal_gpio.c;"));

		manager.getProjectSettings().setTargetToolchain("SW4STM32");
		manager.getProjectSettingsPanel().UpdateDialog(false, true);
		HostFixture.answer("Close");
		manager.startGenerateCode();
		// The SW4STM32 project goes under SW4STM32/<name>, and its paths point back up with ../ to
		// the code in Core/Src.
		assertTrue(read(new File(dir, "SW4STM32/Demo/.project")).contains("source: ../Core/Src/main.c"));
	}

	@Test
	public void withoutTheFirmwareContinueWritesTheCodeOnly() throws Exception {
		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		// No V9.9.9 exists in the repository, so generation asks about the missing firmware.
		// Continue generates the code alone, and Close dismisses the final dialog.
		HostFixture.manager().getProjectSettings().setFirmwarePackage("STM32Cube FW_F4 V9.9.9");
		HostFixture.manager().getProjectSettingsPanel().UpdateDialog(false, true);
		HostFixture.answer("Continue", "Close");
		HostFixture.manager().startGenerateCode();
		File dir = ioc.getParentFile();
		// Either main.c location is accepted.
		assertTrue(new File(dir, "Src/main.c").isFile() || new File(dir, "Core/Src/main.c").isFile());
		assertFalse(new File(dir, "Makefile").exists());
		assertFalse(new File(dir, "Drivers").exists());
	}

	@Test
	public void aFileNoLongerGeneratedLeavesTheMxprojectListsAndTheFolder() throws Exception {
		// CoupleFile true gives each peripheral its own source file, here Src/usart2.c.
		File ioc = HostFixture.namedSample("ProjectManager.CoupleFile", "true");
		HostFixture.open(ioc);
		MainProjectManager manager = HostFixture.manager();
		File dir = ioc.getParentFile();
		HostFixture.answer("Close");
		manager.startGenerateCode();
		File usart = new File(dir, "Src/usart2.c");
		assertTrue(usart.isFile());
		assertTrue(new ParameterSetting(new File(dir, ".mxproject")).getProperty("PreviousGenFiles", "SourceFiles").contains("Src/usart2.c"));

		// With per-peripheral files off, the next run must drop usart2.c from both .mxproject
		// lists and the Makefile, and delete the file.
		manager.getProjectSettings().setCoupleFilesByIp(false);
		manager.getProjectSettingsPanel().UpdateDialog(false, true);
		HostFixture.answer("Close");
		manager.startGenerateCode();
		ParameterSetting mxproject = new ParameterSetting(new File(dir, ".mxproject"));
		assertFalse(mxproject.getProperty("PreviousGenFiles", "SourceFiles").contains("usart2.c"));
		assertFalse(mxproject.getProperty("PreviousUsedMakefileFiles", "SourceFiles").contains("usart2.c"));
		assertFalse(read(new File(dir, "Makefile")).contains("usart2.c"));
		assertFalse(usart.exists());
	}

	@Test
	public void reGeneratingWithBackupOnKeepsThePreviousFilesAsBak() throws Exception {
		File ioc = HostFixture.namedSample("ProjectManager.BackupPrevious", "true");
		HostFixture.open(ioc);
		MainProjectManager manager = HostFixture.manager();
		HostFixture.answer("Close");
		manager.startGenerateCode();
		File dir = ioc.getParentFile();
		// A marker in main.c shows whether the second run moved the old file to Backup/main.c.bak
		// before writing a fresh one.
		Files.write(new File(dir, "Src/main.c").toPath(), "/* first run */".getBytes());
		HostFixture.answer("Close");
		manager.startGenerateCode();
		assertEquals("/* first run */", read(new File(dir, "Backup/main.c.bak")));
		assertFalse(read(new File(dir, "Src/main.c")).contains("first run"));
	}

	@Test
	public void userCodeBetweenTheTagsSurvivesReGenerationOnlyWithKeepUserCode() throws Exception {
		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		MainProjectManager manager = HostFixture.manager();
		HostFixture.answer("Close");
		manager.startGenerateCode();
		File main = new File(ioc.getParentFile(), "Src/main.c");
		// Adds a line right after the BEGIN 2 tag, inside the user-code block.
		Files.write(main.toPath(), read(main).replace("/* USER CODE BEGIN 2 */", "/* USER CODE BEGIN 2 */\n  mine();").getBytes());
		HostFixture.answer("Close");
		manager.startGenerateCode();
		// The expected text includes the generator's two-space indent before the END tag.
		assertTrue(read(main).contains("/* USER CODE BEGIN 2 */\n  mine();\n  /* USER CODE END 2 */"));

		// With KeepUserCode false, the next run writes main.c fresh and the added line is gone.
		manager.getProjectSettings().setKeepUserCode(false);
		manager.getProjectSettingsPanel().UpdateDialog(false, true);
		HostFixture.answer("Close");
		manager.startGenerateCode();
		assertFalse(read(main).contains("mine();"));
	}

	@Test
	public void noMainKeptThroughOpenAndSaveLeavesMainOutOfTheCode() throws Exception {
		// The .ioc is saved and read back first, to show that saving keeps the NoMain key.
		File ioc = HostFixture.namedSample("ProjectManager.NoMain", "true");
		HostFixture.open(ioc);
		assertTrue(MicroXplorer.saveProject(ioc.getPath()));
		assertEquals("true", HostFixture.read(ioc).getProperty("ProjectManager.NoMain"));
		HostFixture.answer("Close");
		HostFixture.manager().startGenerateCode();
		String main = read(new File(ioc.getParentFile(), "Src/main.c"));
		// The init functions are still written into main.c; only main itself is left out.
		assertTrue(main.contains("void MX_USART2_Init(void)\n{"));
		assertFalse(main.contains("main(void)"));
	}

	@Test
	public void aProjectCopiedToAnotherFolderGeneratesIntoTheCopyOnly() throws Exception {
		// "{dir}/ide" becomes an absolute path inside the first folder. After the copy, generating
		// from the copy must write ide/Makefile inside the copy and rewrite ProjectPath to the
		// copy.
		File ioc = HostFixture.namedSample("ProjectManager.ToolChainLocation", "{dir}/ide");
		HostFixture.open(ioc);
		HostFixture.answer("Close");
		HostFixture.manager().startGenerateCode();
		File first = ioc.getParentFile(), copy = new File(first.getPath() + "-copy");
		FileUtils.copyDirectory(first, copy);
		// Different markers in each main.c show which folder the second run wrote to.
		Files.write(new File(first, "Src/main.c").toPath(), "/* first */".getBytes());
		Files.write(new File(copy, "Src/main.c").toPath(), "/* copy */".getBytes());
		HostFixture.open(new File(copy, "Demo.ioc"));
		HostFixture.answer("Close");
		HostFixture.manager().startGenerateCode();
		assertEquals("/* first */", read(new File(first, "Src/main.c")));
		assertTrue(read(new File(copy, "Src/main.c")).contains("MX_GPIO_Init();"));
		assertTrue(new File(copy, "ide/Makefile").isFile());
		assertEquals(copy.getPath(), HostFixture.read(new File(copy, "Demo.ioc")).getProperty("ProjectManager.ProjectPath"));
	}

	@Test
	public void aProjectFolderWithAParenthesisAndAMiddlewareGetsItsToolchainProject() throws Exception {
		// Adds FATFS as the fifth IP (Mcu.IP4, with Mcu.IPNb raised to 5), then moves the project
		// into a folder whose name holds an unmatched parenthesis.
		File sample = HostFixture.namedSample("Mcu.IP4", "FATFS", "Mcu.IPNb", "5", "FATFS.Mode", "User");
		File dir = new File(sample.getParentFile(), "Fs(1");
		dir.mkdirs();
		File ioc = new File(dir, "Demo.ioc");
		Files.move(sample.toPath(), ioc.toPath());
		HostFixture.open(ioc);
		HostFixture.answer("Close");
		HostFixture.manager().startGenerateCode();
		assertTrue(read(new File(dir, "Makefile")).contains("C_SOURCES += Src/main.c"));
	}

	@Test
	public void onlyAMissingPackWithSelectedModesAsksForItsDownload() throws Exception {
		// Two third-party packs are declared, but only Acme.Used is listed as an IP with a mode
		// set.
		HostFixture.open(HostFixture.namedSample("Mcu.ThirdPartyNb", "2", "Mcu.ThirdParty0", "Acme.Used.1.0.0", "Mcu.ThirdParty1",
				"Acme.Unused.1.0.0", "Mcu.IP4", "Acme.Used.1.0.0", "Mcu.IPNb", "5", "Acme.Used.1.0.0.Mode", "On"));
		// The button texts carry a trailing space and must match exactly. After one download
		// question is cancelled, the thread keeps looking for a second one for up to 20 s.
		Thread answer = HostFixture.answer("Cancel ", "Cancel ");
		HostFixture.manager().startGenerateCode();
		answer.join(1500);
		// Still alive after 1.5 s means the thread is still waiting for a second download dialog,
		// so the pack without modes was not asked about.
		assertTrue("the pack without modes was not asked for", answer.isAlive());
	}

	@Test
	public void aMultiCoreSystemFileIsListedWhereItIsCopied() throws Exception {
		HostFixture.open(HostFixture.namedSample("Mcu.Cores", "ARM Cortex-M7, ARM Cortex-M4"));
		ProjectSettings settings = HostFixture.manager().getProjectSettings();
		// Both arguments name the M7 core. setHalSourceFilesNameList fills the CMSIS list from the
		// settings, and its first entry must be the system file under Common/Src, present at that
		// path under the project.
		ProjectConfig config = new ProjectConfig("ARM Cortex-M7", "ARM Cortex-M7");
		config.setHalSourceFilesNameList("", settings, "", "");
		String system = config.getM_sCmsisSourceFileNameList().get(0);
		assertEquals("Common/Src/system_stm32f4xx.c", system);
		assertTrue(new File(settings.getProjectPath(), system).isFile());
	}

	@Test
	public void reportHoldsTheProjectSettingsAndTheCallOrder() throws Exception {
		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		// USART2 is switched to LL so the report shows that driver next to it.
		CodeGenerator.addIPDriver("USART2", "LL");
		HostFixture.answer("OK");
		HostFixture.manager().startGenerateReport();
		File dir = ioc.getParentFile();
		PdfReader reader = new PdfReader(new File(dir, "Demo.pdf").getPath());
		StringBuilder pdf = new StringBuilder();
		// PDF pages are numbered from 1, so the loop runs through getNumberOfPages inclusive.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			pdf.append(new PdfTextExtractor(reader).getTextFromPage(page));
		String text = pdf.toString();
		assertTrue(text.contains("Project Name: Demo"));
		assertTrue(text.contains("Toolchain / IDE: Makefile"));
		assertTrue(text.indexOf("MX_GPIO_Init (GPIO, HAL)") < text.indexOf("MX_USART2_Init (USART2, LL)"));
		String txt = read(new File(dir, "Demo.txt"));
		assertTrue(txt.contains("Toolchain / IDE: Makefile"));
		// The text report numbers the calls; USART2 comes fourth.
		assertTrue(txt.contains("4. MX_USART2_Init (USART2, LL)"));
	}

	@Test
	public void reportOfAnUnnamedProjectWritesNothing() throws Exception {
		File ioc = HostFixture.sample();
		HostFixture.open(ioc);
		HostFixture.answer("OK");
		HostFixture.manager().startGenerateReport();
		// The folder exists, so list returns an array, empty when no .pdf or .txt was written.
		String[] files = ioc.getParentFile().list((d, name) -> name.endsWith(".pdf") || name.endsWith(".txt"));
		assertEquals(0, files.length);
	}
}
