/*
 * Edits and shows the OpenSTLinux settings of a project. The DeviceTree location follows the
 * project folder for as long as it still holds the default path built from sProjectFolder, and a
 * path the user chooses is kept. updateSettings loads the stored location and asks the "Updater"
 * plug-in for a manifest name and content to display. The panel has no layout manager, so resize
 * must be called for the components to get their bounds.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The OpenSTLinux settings of an STM32MP project: the DeviceTree root location, by default the
 * DeviceTree folder of the project folder, and the manifest of the OpenSTLinux environment.
 */
public class OpenSTLinuxSettingsPanel extends JPanel implements GuiConstants, EngineConstants {

	private final JLabel m_clDeviceTreeLabel = new JLabel(Label_SettingDeviceTreeLocation);
	private final JTextField m_clDeviceTreeText = new JTextField();
	private final JButton m_clBrowseButton = new JButton(Button_BrowseToolChainCte);
	private final JLabel m_clManifestVersionLabel = new JLabel(Label_Manifest_Version);
	private final JLabel m_clManifestVersionText = new JLabel();
	private final JLabel m_clManifestContentLabel = new JLabel(Label_Manifest_Content);
	private final JTextArea m_clManifestContentText = new JTextArea();
	/**
	 * The folder the default DeviceTree location is derived from. It is empty until
	 * updateProjectLocation or updateSettings sets it.
	 */
	private String sProjectFolder = "";

	public OpenSTLinuxSettingsPanel() {
		// With no layout manager, resize alone positions each component.
		setLayout(null);
		setBorder(BorderFactory.createTitledBorder(Label_OpenSTLinuxPanelCte));
		setBackground(STGraphicChart.White.getColor());
		m_clManifestContentText.setEditable(false);
		m_clBrowseButton.addActionListener(e -> {
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle(Label_SettingDeviceTreeLocation);
			clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the current text. A cancelled choice leaves the field
			// unchanged.
			clFileChooser.setSelectedFile(new File(m_clDeviceTreeText.getText()));
			if (clFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				m_clDeviceTreeText.setText(clFileChooser.getSelectedFile().getPath());
		});
		add(m_clDeviceTreeLabel);
		add(m_clDeviceTreeText);
		add(m_clBrowseButton);
		add(m_clManifestVersionLabel);
		add(m_clManifestVersionText);
		add(m_clManifestContentLabel);
		add(m_clManifestContentText);
	}

	public String getDeviceTreeLocationText() {
		return m_clDeviceTreeText.getText();
	}

	public void resize(int x, int y, int width) {
		// Three rows stacked with this pitch. The label column takes a third of the width, so a
		// width of 300 gives labels 100 wide and fields starting at the left margin plus 100.
		int iRow = Field_HeightCte + Border_VMarginCte;
		int iLabelWidth = width / 3;
		m_clDeviceTreeLabel.setBounds(Border_HMarginCte, 2 * Border_VMarginCte, iLabelWidth, Field_HeightCte);
		// The text field fills the space between the label column and the Browse button at the
		// right edge.
		m_clDeviceTreeText.setBounds(Border_HMarginCte + iLabelWidth, 2 * Border_VMarginCte, width - iLabelWidth - Button_WidthCte - 4 * Border_HMarginCte, Field_HeightCte);
		m_clBrowseButton.setBounds(width - Button_WidthCte - 2 * Border_HMarginCte, 2 * Border_VMarginCte, Button_WidthCte, Field_HeightCte);
		m_clManifestVersionLabel.setBounds(Border_HMarginCte, 2 * Border_VMarginCte + iRow, iLabelWidth, Field_HeightCte);
		m_clManifestVersionText.setBounds(Border_HMarginCte + iLabelWidth, 2 * Border_VMarginCte + iRow, width - iLabelWidth - 2 * Border_HMarginCte, Field_HeightCte);
		m_clManifestContentLabel.setBounds(Border_HMarginCte, 2 * Border_VMarginCte + 2 * iRow, iLabelWidth, Field_HeightCte);
		m_clManifestContentText.setBounds(Border_HMarginCte + iLabelWidth, 2 * Border_VMarginCte + 2 * iRow, width - iLabelWidth - 2 * Border_HMarginCte, 3 * Field_HeightCte);
		// The height covers the top margin, two field rows, and the manifest area, which is three
		// fields tall.
		setBounds(x, y, width, 4 * Border_VMarginCte + 2 * iRow + 3 * Field_HeightCte);
	}

	private String defaultLocation() {
		// The constant's first character is dropped before the rest is resolved under the project
		// folder.
		return new File(sProjectFolder, SubFolder_DeviceTreeCte.substring(1)).getPath();
	}

	/** The location follows the project folder while it is the default one. */
	public void updateProjectLocation(String sFolder) {
		// Whether the field is default is decided against the old folder, before the folder
		// changes. A path the user chose therefore survives a move, while the default path is
		// moved along.
		boolean bDefault = m_clDeviceTreeText.getText().isEmpty() || m_clDeviceTreeText.getText().equals(defaultLocation());
		sProjectFolder = sFolder;
		if (bDefault)
			m_clDeviceTreeText.setText(defaultLocation());
	}

	public void updateProjectName(String sProjectName) {
		// A rename keeps the parent folder, so /w/Old renamed to New becomes /w/New. With no
		// folder yet, or no parent, the name alone is used.
		String sParent = sProjectFolder.isEmpty() ? "" : new File(sProjectFolder).getParent();
		updateProjectLocation(sParent == null ? sProjectName : new File(sParent, sProjectName).getPath());
	}

	/** Shows the stored location and the manifest the "Updater" plug-in gives for the family. */
	@SuppressWarnings("unchecked")
	public void updateSettings(ProjectSettings clProjectSettings, String sProjectName) {
		sProjectFolder = new File(clProjectSettings.getProjectLocation(), sProjectName).getPath();
		String sLocation = clProjectSettings.getDeviceTreeLocation();
		// An empty stored location falls back to the default path.
		m_clDeviceTreeText.setText(sLocation.isEmpty() ? defaultLocation() : sLocation);
		m_clManifestVersionText.setText("");
		m_clManifestContentText.setText(Label_Manisfest_Firmwares_Info + "\n");
		// The manifest fields are cleared first, so with no Updater plug-in they stay blank apart
		// from the header line.
		PluginView clUpdater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
		if (clUpdater == null)
			return;
		Object reply = clUpdater.getSpecificTask(33, MxSystem.getMxMcu().getFamily().substring(5));
		// The reply is used only if it is a list of at least two items whose first item equals
		// Integer 1; the second item is then taken as the manifest name.
		if (reply instanceof List && ((List<Object>) reply).size() > 1 && Integer.valueOf(1).equals(((List<Object>) reply).get(0))) {
			String sManifest = (String) ((List<Object>) reply).get(1);
			m_clManifestVersionText.setText(sManifest);
			Object content = clUpdater.getSpecificTask(35, sManifest);
			// The content is shown only when its second item is a Map, with each entry on one line
			// as key, four spaces, then value.
			if (content instanceof List && ((List<Object>) content).size() > 1 && ((List<Object>) content).get(1) instanceof Map) {
				for (Map.Entry<String, String> entry : ((Map<String, String>) ((List<Object>) content).get(1)).entrySet())
					m_clManifestContentText.append(entry.getKey() + "    " + entry.getValue() + "\n");
			}
		}
	}
}
