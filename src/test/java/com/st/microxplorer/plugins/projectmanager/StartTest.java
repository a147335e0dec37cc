/*
 * Drives the project-manager plug-in through HostFixture, starting it or opening a sample project
 * and then acting through the host's menus, private widgets fetched by name with
 * HostFixture.field, synthetic mouse events or typed commands. Where the plug-in has to be
 * answered, the thread from HostFixture.answer is started before the call that waits for the
 * answer. It is then joined for at most 5000 ms.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectChoiceTab;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The plug-in joined to the host stand-in as the start joins them, driven through the host's flows. */
public class StartTest {

	@Test
	public void aSettingChangedInThePanelIsSavedAndComesBackOnReopen() throws Exception {
		ProjectManagerView view = HostFixture.start();
		JMenuBar menuBar = MicroXplorer.getMainPanel().getMenuBar();
		// getMenu(1) is the second menu of the main bar.
		assertEquals("Project", menuBar.getMenu(1).getText());
		JMenuBar strip = (JMenuBar) HostFixture.field(view, "m_clContextualMenu");
		assertEquals("Generate Code", ((JMenuItem) strip.getComponent(0)).getText());

		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		// Item 2 of that menu is enabled while a project is open and is checked disabled again
		// after the close below.
		assertTrue(menuBar.getMenu(1).getItem(2).isEnabled());
		ProjectChoiceTab tab = HostFixture.manager().getProjectSettingsPanel().getProjectChoiceDisplay();
		((JTextField) HostFixture.field(tab, "m_clHeapText")).setText("0x1000");
		assertTrue(MicroXplorer.saveProject(ioc.getPath()));
		// The saved file holds the new heap size and still holds Mcu.Name beside it.
		assertEquals("0x1000", HostFixture.read(ioc).getProperty("ProjectManager.HeapSize"));
		assertEquals("STM32F407VGTx", HostFixture.read(ioc).getProperty("Mcu.Name"));

		MicroXplorer.closeProject();
		assertFalse(menuBar.getMenu(1).getItem(2).isEnabled());
		MicroXplorer.openProject(ioc.getPath());
		// The tab is fetched again after reopening, so the check reads what the reopened project
		// shows rather than the earlier reference.
		tab = HostFixture.manager().getProjectSettingsPanel().getProjectChoiceDisplay();
		assertEquals("0x1000", ((JTextField) HostFixture.field(tab, "m_clHeapText")).getText());
	}

	@Test
	public void aFileOnAnOlderPackageMigratedOnLoadTakesTheNewestOfItsSeries() throws Exception {
		File older = new File(HostFixture.repository, "STM32Cube_FW_F4_V1.26.0");
		File ioc = HostFixture.namedSample("ProjectManager.FirmwarePackage", "STM32Cube FW_F4 V1.26.0");
		// The older package folder has to exist before the open; the finally block removes it even
		// when an assertion fails, though File.delete only succeeds while the folder is empty.
		older.mkdirs();
		try {
			Thread answer = HostFixture.answer("Migrate");
			HostFixture.open(ioc);
			answer.join(5000);
			// A thread still alive after the 5000 ms join fails the test.
			assertFalse(answer.isAlive());
			assertEquals("STM32Cube FW_F4 V1.27.1", HostFixture.manager().getProjectSettings().getFirmwarePackage());
		} finally {
			older.delete();
		}
	}

	@Test
	public void aClickOnAStripItemRunsItsActionOnce() throws Exception {
		ProjectManagerView view = HostFixture.start();
		HostFixture.open(HostFixture.sample());
		JMenuItem item = (JMenuItem) HostFixture.field(view, "m_CmsisPackMenu");
		// A one-cell array lets the lambda count, since a captured local must be effectively
		// final.
		int[] actions = { 0 };
		item.addActionListener(e -> actions[0]++);
		// Press, release and click go out in that order on the event thread, left button at (5, 5)
		// with a click count of 1; one action is expected for the whole sequence.
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				item.dispatchEvent(new MouseEvent(item, id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		// Every window but the main frame is disposed, so nothing the action opened stays up for
		// later tests.
		for (Window window : Window.getWindows())
			if (window != MicroXplorer.getMainFrame())
				window.dispose();
		assertEquals(1, actions[0]);
	}

	@Test
	public void generateCodeOnAnUnnamedProjectAsksForANameAndWritesNothing() throws Exception {
		ProjectManagerView view = HostFixture.start();
		File ioc = HostFixture.sample();
		HostFixture.open(ioc);
		Thread answer = HostFixture.answer("OK");
		view.getSpecificTask(19, null);
		answer.join(5000);
		assertFalse(answer.isAlive());
		// The sample's folder still holds a single entry, so nothing was written beside it.
		assertEquals(1, ioc.getParentFile().list().length);
	}

	@Test
	public void disablingGenerationGreysItsItemsAtOnceUntilEnabledAgain() throws Exception {
		ProjectManagerView view = HostFixture.start();
		HostFixture.open(HostFixture.sample());
		JButton button = (JButton) HostFixture.field(view, "m_clGenCodeButton");
		PrintStream out = new PrintStream(new ByteArrayOutputStream());
		assertTrue(button.isEnabled());
		// The command's output goes to a discarded in-memory stream; the button is grey as soon as
		// execute returns.
		CommandLineManager.execute("disable project generate true", out);
		assertFalse(button.isEnabled());
		assertFalse(((JMenuItem) HostFixture.field(view, "m_GenMenu")).isEnabled());
		// Opening a project again does not re-enable the button; only the false command does.
		HostFixture.open(HostFixture.sample());
		assertFalse(button.isEnabled());
		CommandLineManager.execute("disable project generate false", out);
		assertTrue(button.isEnabled());
	}
}
