/*
 * Checks ProjectSettings on its own, with no host running: a save followed by a load into a new
 * object, an import that keeps the current project's identity, and a load that resets to defaults.
 * save writes into an existing .ioc, and the first test reads the file back with
 * java.util.Properties to show that keys it did not set are still there.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectSettingsTest {
	/**
	 * A fresh folder for each test, removed by JUnit when the test ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSettingsComeBackOnLoadAndOtherKeysStay() throws Exception {
		File ioc = tmp.newFile("Demo.ioc");
		// The host's own keys are written first so the test can show that save keeps them.
		Properties host = new Properties();
		host.setProperty("Mcu.Name", "STM32F407VGTx");
		host.setProperty("GPIO.Mode", "Output");
		try (OutputStream out = new FileOutputStream(ioc)) {
			host.store(out, null);
		}
		ProjectSettings saved = new ProjectSettings();
		saved.setProjectName("Demo");
		saved.setProjectPath(tmp.getRoot().getPath());
		saved.setToolChainLocation(tmp.getRoot().getPath() + "/ide");
		saved.setTargetToolchain("Makefile");
		saved.setDeviceId("STM32F407VGTx");
		saved.setFirmwarePackage("STM32Cube FW_F4 V1.27.1");
		saved.setDefaultFWLocation(false);
		saved.setM_sCustomerFirmwarePackage("/fw");
		saved.setLastFirmware(false);
		saved.setLibraryCopyType(2);
		saved.setCoupleFilesByIp(true);
		saved.setBackupExistingFiles(true);
		saved.setKeepUserCode(false);
		saved.setDeletePreviousFiles(false);
		saved.setFreePinsAsAnalog(true);
		saved.setHalAssertFull(true);
		saved.setHeapSize("0x300");
		saved.setStackSize("0x800");
		saved.setGeneratingUnderRoot(true);
		// The stored main location is not read back as given: with generation under the root, load
		// yields Core/Src and the core folder Core.
		saved.setM_mainLocation("Advanced");
		saved.setDeviceTreeLocation("/dt");
		saved.save(ioc.getPath());

		ProjectSettings loaded = new ProjectSettings();
		loaded.load(ioc.getPath());
		assertEquals("Demo", loaded.getProjectName());
		assertEquals(tmp.getRoot().getPath(), loaded.getProjectPath());
		assertEquals(tmp.getRoot().getPath() + "/ide", loaded.getToolChainLocation());
		assertEquals("Makefile", loaded.getTargetToolchain());
		assertEquals("STM32F407VGTx", loaded.getDeviceId());
		assertEquals("STM32Cube FW_F4 V1.27.1", loaded.getFirmwarePackage());
		assertFalse(loaded.isDefaultFWLocation());
		assertEquals("/fw", loaded.getM_sCustomerFirmwarePackage());
		assertFalse(loaded.isLastFirmware());
		assertEquals(2, loaded.getLibraryCopyType());
		assertTrue(loaded.isCoupleFilesByIp());
		// Stored by setBackupExistingFiles and read back through isBackupPreviousFiles.
		assertTrue(loaded.isBackupPreviousFiles());
		assertFalse(loaded.isKeepUserCode());
		assertFalse(loaded.isDeletePreviousFiles());
		assertTrue(loaded.isFreePinsAsAnalog());
		assertTrue(loaded.isHalFullAssert());
		assertEquals("0x300", loaded.getHeapSize());
		assertEquals("0x800", loaded.getStackSize());
		assertTrue(loaded.isGeneratingUnderRoot());
		assertEquals("Core/Src", loaded.getM_mainLocation());
		assertEquals("Core", loaded.getM_sCoreFolder());
		// After a load from a file, both the saved and the complete flags are true.
		assertTrue(loaded.isM_bSaveProjectDone());
		assertTrue(loaded.isProjectComplete());

		Properties after = new Properties();
		try (InputStream in = new FileInputStream(ioc)) {
			after.load(in);
		}
		assertEquals("STM32F407VGTx", after.getProperty("Mcu.Name"));
		assertEquals("Output", after.getProperty("GPIO.Mode"));
		// Save adds the file's own name, Demo.ioc, beside the host's keys.
		assertEquals("Demo.ioc", after.getProperty("ProjectManager.ProjectFileName"));
	}

	@Test
	public void anImportTakesTheFileSettingsButKeepsTheProjectIdentity() throws Exception {
		File ioc = tmp.newFile("Other.ioc");
		ProjectSettings other = new ProjectSettings();
		other.setProjectName("Other");
		other.setProjectPath("/elsewhere/Other");
		other.setDeviceId("STM32F407VGTx");
		other.setFirmwarePackage("STM32Cube FW_F4 V1.27.1");
		other.setHeapSize("0x900");
		other.setTargetToolchain("Makefile");
		other.save(ioc.getPath());

		ProjectSettings current = new ProjectSettings();
		current.setProjectName("Mine");
		current.setProjectPath("/work/Mine");
		current.setDeviceId("STM32L476RGTx");
		current.setFirmwarePackage("STM32Cube FW_L4 V1.17.0");
		// The import flag has to be set before load so that importProject keeps this object's
		// name, path, device and firmware.
		current.setM_bImportProject(true);
		current.load(ioc.getPath());
		current.importProject();
		assertEquals("Mine", current.getProjectName());
		assertEquals("/work/Mine", current.getProjectPath());
		assertEquals("STM32L476RGTx", current.getDeviceId());
		assertEquals("STM32Cube FW_L4 V1.17.0", current.getFirmwarePackage());
		assertEquals("0x900", current.getHeapSize());
		assertEquals("Makefile", current.getTargetToolchain());
		// importProject clears the flag, so the next load takes everything from the file, name
		// included.
		assertFalse(current.isImportProjectSetting());
		current.load(ioc.getPath());
		assertEquals("Other", current.getProjectName());
	}

	@Test
	public void loadOfNoFileGivesTheDefaults() {
		ProjectSettings settings = new ProjectSettings();
		settings.setProjectName("Old");
		settings.setHeapSize("0x1000");
		settings.setLibraryCopyType(2);
		settings.setTargetToolchain("Makefile");
		// A path with no file behind it resets every field to its default and drops the earlier
		// values.
		settings.load("");
		assertEquals("", settings.getProjectName());
		assertEquals("0x200", settings.getHeapSize());
		assertEquals("0x400", settings.getStackSize());
		assertEquals(0, settings.getLibraryCopyType());
		// The defaults are heap 0x200, stack 0x400, library copy type 0 and toolchain EWARM V8,
		// with the project neither loaded nor complete.
		assertEquals("EWARM V8", settings.getTargetToolchain());
		assertTrue(settings.isKeepUserCode());
		assertTrue(settings.isDeletePreviousFiles());
		assertTrue(settings.isDefaultFWLocation());
		assertFalse(settings.isProjectLoaded());
		assertFalse(settings.isProjectComplete());
		assertEquals("Untitled.ioc", settings.getProjectFileName());
	}
}
