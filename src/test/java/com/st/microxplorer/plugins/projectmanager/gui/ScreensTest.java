/*
 * Each test opens a sample project through HostFixture, takes one screen of the project settings
 * panel or a settings dialog, and sets that screen's private widgets by name. It then calls the
 * screen's own save or presses its OK. The result is checked in ProjectSettings, in the static
 * CodeGenerator state or in the project file on disk. A dialog is shown with invokeLater while
 * this thread waits for its window, so the waiting call cannot hold up the test thread.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.HostFixture;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Each settings screen, built on a project opened through the stand-in, saved through its own save. */
public class ScreensTest {

	/**
	 * Fetched anew in each test, after the open, from the host's current manager.
	 */
	private static ProjectSettingsPanel panel() throws Exception {
		return HostFixture.manager().getProjectSettingsPanel();
	}

	private static Object field(Object owner, String name) throws Exception {
		return HostFixture.field(owner, name);
	}

	@Test
	public void projectTabSavesNameLocationToolchainAndSizes() throws Exception {
		HostFixture.open(HostFixture.sample());
		ProjectChoiceTab tab = panel().getProjectChoiceDisplay();
		File location = new File(HostFixture.root, "panel");
		((JTextField) field(tab, "m_clProjectNameText")).setText("Panel");
		((JTextField) field(tab, "m_clProjectLocationText")).setText(location.getPath());
		((JComboBox<?>) field(tab, "m_clProjectToolChainComboBox")).setSelectedItem(new ComboItem("MDK-ARM V5"));
		((JTextField) field(tab, "m_clStackText")).setText("0x600");
		// The two false arguments are passed as the tab's own callers would; true means the values
		// were accepted.
		assertTrue(tab.save(false, false));
		ProjectSettings settings = tab.getProjectSettings();
		assertEquals("Panel", settings.getProjectName());
		// The project path is the location plus the project name, and save creates that folder on
		// disk, here root/panel/Panel.
		assertEquals(new File(location, "Panel").getPath(), settings.getProjectPath());
		assertEquals("MDK-ARM V5", settings.getTargetToolchain());
		assertEquals("0x600", settings.getStackSize());
		assertTrue(new File(location, "Panel").isDirectory());
	}

	@Test
	public void projectTabRefusesAHeapSizeThatIsNotHex() throws Exception {
		HostFixture.open(HostFixture.namedSample());
		ProjectChoiceTab tab = panel().getProjectChoiceDisplay();
		((JTextField) field(tab, "m_clHeapText")).setText("200");
		Thread answer = HostFixture.answer("OK");
		// "200" lacks the 0x prefix, so save returns false, and the answer thread is joined
		// afterwards.
		assertFalse(tab.save(false, false));
		answer.join(5000);
		// The heap size keeps its previous value of 0x200 instead of taking the rejected text.
		assertEquals("0x200", tab.getProjectSettings().getHeapSize());
	}

	@Test
	public void codeGeneratorTabShowsAPackProjectAndSavesItsOptions() throws Exception {
		// A LibraryCopy value of 3 in the file shows up as the pack radio button selected.
		HostFixture.open(HostFixture.namedSample("ProjectManager.LibraryCopy", "3"));
		CodeGenChoiceTab tab = panel().getCodeGenChoiceDisplay();
		assertTrue(tab.getM_clLibPackRadioButton().isSelected());
		tab.getM_clLibLinkRadioButton().setSelected(true);
		((javax.swing.JCheckBox) field(tab, "m_clLibCoupleCheckBox")).setSelected(true);
		((javax.swing.JCheckBox) field(tab, "m_clKeepUserCodeCheckBox")).setSelected(false);
		((javax.swing.JCheckBox) field(tab, "m_clHalFullAssertCheckBox")).setSelected(true);
		assertTrue(tab.save());
		ProjectSettings settings = HostFixture.manager().getProjectSettings();
		// Choosing the link radio button is stored as LibraryCopyType 2.
		assertEquals(2, settings.getLibraryCopyType());
		assertTrue(settings.isCoupleFilesByIp());
		assertFalse(settings.isKeepUserCode());
		assertTrue(settings.isHalFullAssert());
	}

	@Test
	public void advancedSettingsOrderDriverAndDoubleClickEditReachTheGenerator() throws Exception {
		HostFixture.open(HostFixture.namedSample());
		CodeGenSorting sorting = panel().getCodeGenSortingDisplay();
		JTable table = (JTable) field(sorting, "table");
		// Row 3 is selected on the event thread, then the up button moves it to row 2, where the
		// checks below expect MX_USART2_Init.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(3, 3));
		((JButton) field(sorting, "upButton")).doClick();
		DriverTable drivers = (DriverTable) field(sorting, "driverTable");
		// The DriverTable wraps its JTable in a scroll pane at component 0, so the table is
		// reached through the viewport.
		JTable driverTable = (JTable) ((javax.swing.JScrollPane) drivers.getComponent(0)).getViewport().getView();
		for (int row = 0; row < driverTable.getRowCount(); row++)
			if (driverTable.getValueAt(row, 0).equals("USART2"))
				driverTable.setValueAt("LL", row, 1);
		assertTrue(sorting.save());
		List<fctDefinition> functions = CodeGenerator.getFunctionList();
		// save pushes both the new order and the driver into CodeGenerator's static function list,
		// read here by index.
		assertEquals("MX_USART2_Init", functions.get(2).getFunctionName());
		assertEquals("LL", functions.get(2).getDriver());

		// The double click (click count 2) is posted with invokeLater, not invokeAndWait, so this
		// thread is free to look for the dialog that the click opens.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
		fctDialog edit = null;
		// Polls every 50 ms for up to 5000 ms for a showing fctDialog; if none appears, edit stays
		// null and the field lookup below fails the test.
		for (long end = System.currentTimeMillis() + 5000; edit == null && System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window window : Window.getWindows())
				if (window instanceof fctDialog && window.isShowing())
					edit = (fctDialog) window;
		JCheckBox generated = (JCheckBox) field(edit, "generatedCheckBox");
		assertTrue("MX_USART2_Init is generated", generated.isSelected());
		JButton ok = (JButton) field(edit, "okButton");
		SwingUtilities.invokeAndWait(generated::doClick);
		SwingUtilities.invokeAndWait(ok::doClick);
		// An empty invokeAndWait lets the events queued by OK run before the table is read.
		SwingUtilities.invokeAndWait(() -> { });
		// After unticking the check box and pressing OK, column 3 of row 2 reads true.
		assertEquals(true, table.getValueAt(2, 3));
	}

	@Test
	public void theFirstRowMovesDownWhenNoFunctionIsFixed() throws Exception {
		// Only two IPs, USART2 then SYS, so their init functions fill rows 0 and 1 in that order.
		HostFixture.open(HostFixture.namedSample("Mcu.IP0", "USART2", "Mcu.IP1", "SYS", "Mcu.IPNb", "2"));
		CodeGenSorting sorting = panel().getCodeGenSortingDisplay();
		JTable table = (JTable) field(sorting, "table");
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		((JButton) field(sorting, "downButton")).doClick();
		// The down button on row 0 swaps it with row 1, putting MX_SYS_Init first in column 1.
		assertEquals("MX_SYS_Init", table.getValueAt(0, 1));
	}

	@Test
	public void driverChoiceOffersLLAgainAfterACancelledEditOfAnIpWithoutIt() throws Exception {
		HostFixture.open(HostFixture.namedSample());
		File db = new File(HostFixture.root, "db");
		// An empty LL config file for USART under the folder named by mx.db.path is enough for
		// this test.
		File llConfig = new File(db, "mcu/config/llConfig/USART-STM32F4xx_LLConfigs.xml");
		llConfig.getParentFile().mkdirs();
		llConfig.createNewFile();
		System.setProperty("mx.db.path", db.getPath());
		try {
			DriverSelectorTable drivers = new DriverSelectorTable();
			drivers.setFunctionList(CodeGenerator.getFunctionList());
			int gpio = -1, usart = -1;
			for (int row = 0; row < drivers.getRowCount(); row++) {
				// The last matching row wins, and -1 stays when the IP is absent.
				gpio = drivers.getValueAt(row, 0).equals("GPIO") ? row : gpio;
				usart = drivers.getValueAt(row, 0).equals("USART") ? row : usart;
			}
			// Copied to new locals because the lambda needs effectively final values.
			int gpioRow = gpio, usartRow = usart;
			SwingUtilities.invokeAndWait(() -> {
				drivers.editCellAt(gpioRow, 1);
				// The GPIO edit is cancelled before USART is edited, so the USART combo is built
				// after a cancelled edit of another IP.
				drivers.getCellEditor().cancelCellEditing();
				drivers.editCellAt(usartRow, 1);
			});
			// Two choices are expected for USART.
			assertEquals(2, ((JComboBox<?>) drivers.getEditorComponent()).getItemCount());
		} finally {
			// Cleared in finally so the database path does not leak into other tests.
			System.clearProperty("mx.db.path");
		}
	}

	@Test
	public void settingsDialogOkSavesTheProjectFile() throws Exception {
		HostFixture.open(HostFixture.sample());
		ProjectSettings settings = HostFixture.manager().getProjectSettings();
		ProjectSettingsDialog dialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), settings,
				MicroXplorer.getMainPanel().getPlugin("Updater"));
		SwingUtilities.invokeLater(() -> dialog.showDialog(false));
		// Waits with no time limit until showDialog has made the dialog visible on the event
		// thread.
		while (!dialog.isShowing())
			Thread.sleep(50);
		ProjectChoiceTab tab = (ProjectChoiceTab) field(dialog, "m_clProjectChoiceDisplay");
		File location = new File(HostFixture.root, "dialog");
		((JTextField) field(tab, "m_clProjectNameText")).setText("Dialog");
		((JTextField) field(tab, "m_clProjectLocationText")).setText(location.getPath());
		// The Ok action is fired with its command string on the event thread, as a press of the
		// dialog's own button would.
		SwingUtilities.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "Ok")));
		int screen = Toolkit.getDefaultToolkit().getScreenSize().height;
		// The dialog keeps ProjectSettings_Height when 90% of the screen height reaches it, and is
		// 100 pixels shorter otherwise; were that constant 800, a 768-pixel screen (691.2) would
		// give 700.
		assertEquals(screen * 0.9 >= GuiConstants.ProjectSettings_Height ? GuiConstants.ProjectSettings_Height
				: GuiConstants.ProjectSettings_Height - 100, dialog.getHeight());
		// OK writes the project file into location/Dialog as Dialog.ioc, named after the project.
		File ioc = new File(location, "Dialog/Dialog.ioc");
		assertTrue(ioc.isFile());
		assertEquals("Dialog", HostFixture.read(ioc).getProperty("ProjectManager.ProjectName"));
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
	}

	@Test
	public void templateSettingsOkStoresTheFoldersAndTemplates() throws Exception {
		File ioc = HostFixture.namedSample();
		HostFixture.open(ioc);
		File templates = new File(HostFixture.root, "templates");
		templates.mkdirs();
		Files.write(new File(templates, "a.c.ftl").toPath(), "/* ${mcu} */".getBytes());
		Files.write(new File(templates, "b.c.ftl").toPath(), "b".getBytes());
		ProjectSettings settings = HostFixture.manager().getProjectSettings();
		TemplateSettingsDialog dialog = new TemplateSettingsDialog(MicroXplorer.getMainFrame(), settings, null);
		TemplateSettingsPanel templatePanel = (TemplateSettingsPanel) field(dialog, "m_clPanel");
		((javax.swing.JCheckBox) field(templatePanel, "m_clSourceCheckBox")).doClick();
		JTextField source = (JTextField) field(templatePanel, "m_clSourceText");
		source.setText(templates.getPath());
		// postActionEvent fires the field's action listeners as Enter would; a.c.ftl being at list
		// index 0 below relies on that.
		source.postActionEvent();
		((javax.swing.JCheckBox) field(templatePanel, "m_clDestinationCheckBox")).doClick();
		((JTextField) field(templatePanel, "m_clDestinationText")).setText("<<Project Name>>/out");
		((javax.swing.JList<?>) field(templatePanel, "m_clTemplateList")).setSelectedIndex(0);
		// The button row is component 1 of the content pane; each child is cast to JButton, so any
		// other component there would throw.
		for (java.awt.Component c : ((javax.swing.JPanel) dialog.getContentPane().getComponent(1)).getComponents())
			if (((JButton) c).getText().equals("Ok"))
				((JButton) c).doClick();
		assertEquals(templates.getPath(), settings.getTemplateSourcePath());
		assertEquals(Arrays.asList("a.c.ftl"), settings.getTemplatesList());
		// The destination text reaches CodeGenerator unchanged, placeholder included.
		assertEquals("<<Project Name>>/out", CodeGenerator.sExternalDestinationFolder);

		// The round trip through the file shows the template choices survive a save and a fresh
		// load.
		settings.save(ioc.getPath());
		ProjectSettings reloaded = new ProjectSettings();
		reloaded.load(ioc.getPath());
		assertEquals(templates.getPath(), reloaded.getTemplateSourcePath());
		assertEquals("<<Project Name>>/out", reloaded.getTemplateDestinationPath());
		assertFalse(reloaded.isUseDefaultSourcePath());
		assertNotNull(reloaded.getTemplatesList());
		assertTrue(reloaded.getTemplatesList().contains("a.c.ftl"));
	}

	@Test
	public void packChoiceIsOnlyOfferedForMdkGpdsc() throws Exception {
		HostFixture.open(HostFixture.namedSample());
		CodeGenChoiceTab tab = panel().getCodeGenChoiceDisplay();
		JRadioButton pack = tab.getM_clLibPackRadioButton();
		// True enables the pack choice so it can be selected; false then greys it and moves the
		// selection to the whole-library button.
		tab.updateCodeGenChoiceTabVSToolchain(true);
		pack.setSelected(true);
		tab.updateCodeGenChoiceTabVSToolchain(false);
		assertFalse(pack.isEnabled());
		assertTrue(tab.getM_clLibWholeRadioButton().isSelected());
	}
}
