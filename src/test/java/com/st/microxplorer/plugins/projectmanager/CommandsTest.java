/*
 * Drives the project manager through three entry points: scripts of typed commands fed to
 * CommandLineManager, numbered getSpecificTask calls on the plug-in view, and
 * MicroXplorer.installPatch. Each test opens or builds its own project in a new folder through
 * HostFixture. It then checks what landed on disk: .ioc properties, generated sources, the
 * Makefile and the .mxproject lists. All tests share HostFixture's one started plug-in and
 * temporary root, so a test must open its project before acting on it. Script output is scanned
 * for "KO", the reply a failed command gives, as the toolchain test shows.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** The typed commands, the tasks other plug-ins call and the patch event, through the stand-in. */
public class CommandsTest {

	/** Runs the script and gives what it printed, the commands' own output included. */
	private static String run(String script) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The real System.out is kept so the finally block can put it back; without that, every
		// later test would print into this test's buffer.
		PrintStream stdout = System.out;
		// Autoflush is on so each println reaches the buffer before toString reads it.
		System.setOut(new PrintStream(out, true));
		try {
			// System.out is read after the swap, so the manager's replies and anything the
			// commands print by themselves go into the same buffer.
			CommandLineManager.run(new ByteArrayInputStream(script.getBytes()), System.out);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void aTypedScriptOpensNamesSetsAndGeneratesAProject() throws Exception {
		// An unnamed sample; the script itself gives the project its name, location and toolchain.
		File ioc = HostFixture.sample();
		File location = new File(HostFixture.root, "scripted");
		// One command per line, in order: open first, then name and path before generate. "project
		// get heapsize" echoes the value so the output can be searched for 0x800, and "setDriver
		// USART2 LL" is what puts the LL USART source into the Makefile.
		String out = run("open " + ioc + "\nproject name Blinky\nproject path " + location + "\nproject toolchain Makefile\n"
				+ "project set heapsize 0x800\nproject get heapsize\nsetDriver USART2 LL\nproject generate\n");
		// The whole transcript is the failure message, so a failing run shows which command
		// answered KO.
		assertFalse(out, out.contains("KO"));
		assertTrue(out.contains("0x800"));
		// The project folder is the path joined with the name: location/Blinky.
		File project = new File(location, "Blinky");
		assertEquals("0x800", HostFixture.read(new File(project, "Blinky.ioc")).getProperty("ProjectManager.HeapSize"));
		assertTrue(new File(project, "Src/main.c").isFile());
		String makefile = new String(Files.readAllBytes(new File(project, "Makefile").toPath()));
		assertTrue(makefile.contains("stm32f4xx_ll_usart.c"));
	}

	@Test
	public void generationAfterSetCustomFWPathCopiesTheFirmwareFromThatFolder() throws Exception {
		File custom = new File(HostFixture.root, "customfw");
		FileUtils.copyDirectory(new File(HostFixture.repository, "STM32Cube_FW_F4_V1.27.1"), custom);
		String gpio = "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_gpio.c";
		// The GPIO source in the custom copy is overwritten with a marker, so finding the marker
		// in the project proves the file came from the custom folder and not the repository.
		Files.write(new File(custom, gpio).toPath(), "/* custom */".getBytes());
		File location = new File(HostFixture.root, "custom");
		String out = run("open " + HostFixture.sample() + "\nproject name Custom\nproject path " + location + "\nproject toolchain Makefile\n"
				+ "project setCustomFWPath " + custom + "\nproject generate\n");
		assertFalse(out, out.contains("KO"));
		File project = new File(location, "Custom");
		// setCustomFWPath is saved as two keys: DefaultFWLocation turns false, and
		// CustomerFirmwarePackage holds the folder path.
		assertEquals("false", HostFixture.read(new File(project, "Custom.ioc")).getProperty("ProjectManager.DefaultFWLocation"));
		assertEquals(custom.getPath(), HostFixture.read(new File(project, "Custom.ioc")).getProperty("ProjectManager.CustomerFirmwarePackage"));
		assertEquals("/* custom */", new String(Files.readAllBytes(new File(project, gpio).toPath())));
	}

	@Test
	public void anUnknownToolchainListsTheSupportedOnesAndChangesNothing() throws Exception {
		// namedSample already sets the toolchain to Makefile, so after the rejected command the
		// setting must still read Makefile.
		HostFixture.open(HostFixture.namedSample());
		ProjectSettings settings = HostFixture.manager().getProjectSettings();
		String out = run("project toolchain Eclipse\n");
		assertTrue(out.contains("project toolchain: KO"));
		// The KO reply lists the supported toolchains; one entry is enough to show the list was
		// printed.
		assertTrue(out.contains("Other Toolchains (GPDSC)"));
		assertEquals("Makefile", settings.getTargetToolchain());
		// A toolchain name containing a space is taken whole, so "EWARM V7" is accepted.
		run("project toolchain EWARM V7\n");
		assertEquals("EWARM V7", settings.getTargetToolchain());
	}

	@Test
	public void valueTasksAnswerAfterTaskTwentyFiveSetsNameAndPath() throws Exception {
		ProjectManagerView view = HostFixture.start();
		HostFixture.open(HostFixture.sample());
		Map<String, String> info = new HashMap<>();
		info.put("Name", "Named");
		info.put("Path", HostFixture.root.getPath());
		// Task 25 takes a map with Name and Path and returns true; the value tasks that follow
		// read what it set.
		assertEquals(true, view.getSpecificTask(25, info));
		// Task 10 answers with the path joined with the name, so root/Named. Tasks 11, 17, 20, 21
		// and 26 answer with the toolchain, the .ioc file name, two sizes and the bare name.
		assertEquals(new File(HostFixture.root, "Named").getPath(), view.getSpecificTask(10, null));
		assertEquals("EWARM V8", view.getSpecificTask(11, null));
		assertEquals("Named.ioc", view.getSpecificTask(17, null));
		assertEquals("0x200", view.getSpecificTask(20, null));
		assertEquals("0x400", view.getSpecificTask(21, null));
		assertEquals("Named", view.getSpecificTask(26, null));
	}

	@Test
	public void externalToolSettingsGoEachIntoTheirOwnListOfTheNextGeneration() throws Exception {
		ProjectManagerView view = HostFixture.start();
		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		File dir = ioc.getParentFile();
		Map<String, List<String>> external = new HashMap<>();
		external.put("Includes", Arrays.asList(new File(dir, "ext/inc").getPath()));
		external.put("Groups", Arrays.asList("Ext"));
		external.put("Sources", Arrays.asList(new File(dir, "ext/src/lib.c").getPath()));
		// Task 7 takes lists under the keys Includes, Groups and Sources, and returns true once
		// they are stored for the next generation.
		assertEquals(true, view.getSpecificTask(7, external));
		run("project generate\n");
		String makefile = new String(Files.readAllBytes(new File(dir, "Makefile").toPath()));
		// The include folder is written relative to the project folder, so dir/ext/inc becomes
		// -Iext/inc.
		assertTrue(makefile.contains("C_INCLUDES += -Iext/inc"));
		assertTrue(makefile.contains("ext/src/lib.c\n"));
		// The SourceFiles key of the PreviousUsedMakefileFiles section holds entries that each end
		// with ';'. Only the source file is recorded there, not the include folder or the group
		// name.
		String sources = new ParameterSetting(new File(dir, ".mxproject")).getProperty("PreviousUsedMakefileFiles", "SourceFiles");
		assertTrue(sources.contains("ext/src/lib.c;"));
		assertFalse(sources.contains("ext/inc;"));
		assertFalse(sources.contains("Ext;"));
	}

	@Test
	public void anInstalledPatchIsMergedIntoTheBoardDatabase() throws Exception {
		HostFixture.open(HostFixture.sample());
		File patch = new File(HostFixture.root, "patches/patch1");
		// The patch carries the board database at db/plugins/projectmanager/stm32boards.db inside
		// the patch folder.
		File db = new File(patch, "db/plugins/projectmanager/stm32boards.db");
		db.getParentFile().mkdirs();
		Files.write(db.toPath(), ("<project><family name=\"STM32L4\"><subFamily name=\"STM32L476\"><device><PN>STM32L476RG</PN></device>"
				+ "</subFamily></family><family name=\"STM32F4\"><subFamily name=\"STM32F407/417\"><device><PN>STM32F417VG</PN></device>"
				+ "</subFamily></family></project>").getBytes());
		// installPatch merges the patch file with the existing database and writes the result to
		// patches/1.0.0/stm32boards.db under the root.
		MicroXplorer.installPatch(patch.getPath());
		String merged = new String(Files.readAllBytes(new File(HostFixture.root, "patches/1.0.0/stm32boards.db").toPath()));
		assertTrue(merged.contains("STM32L476RG"));
		assertTrue(merged.contains("STM32F407VG"));
		// The existing STM32F407VG survives, and the patch's F417VG is added after it inside the
		// same STM32F4 family.
		assertTrue(merged.indexOf("STM32F417VG") > merged.indexOf("STM32F407VG"));
		// The first and last index match, so the F4 family appears only once after the merge
		// instead of being duplicated.
		assertEquals(merged.indexOf("name=\"STM32F4\""), merged.lastIndexOf("name=\"STM32F4\""));
	}
}
