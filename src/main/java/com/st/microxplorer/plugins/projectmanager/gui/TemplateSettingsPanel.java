/*
 * Edits the template source folder, the destination folder and the chosen .ftl templates of one
 * project. The constructor fills the fields from ProjectSettings. updateFields rescans the source
 * folder whenever the source can change: the checkbox, Enter in the source field, a Browse choice.
 * apply copies the choices into both the CodeGenerator statics and the ProjectSettings. The two
 * static flags keep the checkbox states across panel instances and are also set from outside
 * through the dialog.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The template settings: the folder of the FreeMarker templates (.ftl) and the folder they are
 * generated into, each with its "use default" box, and the templates to use. The destination may
 * hold "<<Project Name>>", replaced when the project is saved.
 */
public class TemplateSettingsPanel extends JPanel {
	/**
	 * Static, so one value serves every panel: apply writes the boxes' states here, and a new
	 * panel reads the project's saved flag only when the matching path is stored, otherwise it
	 * keeps this value.
	 */
	private static boolean sourceCheckBoxSelected = true;
	private static boolean destinationCheckBoxSelected = true;

	private final ProjectSettings m_clProjectSettings;
	private final JCheckBox m_clSourceCheckBox = new JCheckBox("Use default template folder");
	private final JTextField m_clSourceText = new JTextField();
	private final JCheckBox m_clDestinationCheckBox = new JCheckBox("Use default destination folder");
	private final JTextField m_clDestinationText = new JTextField();
	private final DefaultListModel<String> m_clTemplates = new DefaultListModel<String>();
	private final JList<String> m_clTemplateList = new JList<String>(m_clTemplates);

	public static void setSourceCheckBoxSelected(boolean bSelected) {
		sourceCheckBoxSelected = bSelected;
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected) {
		destinationCheckBoxSelected = bSelected;
	}

	/** The templates shipped with the program, used when no folder of one's own is chosen. */
	public static String getDefaultSourceFolder() {
		return MicroXplorer.getDataBaseInstallationPath() + "extra_templates";
	}

	public TemplateSettingsPanel(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		JPanel clFolders = new JPanel(new GridLayout(4, 1));
		clFolders.add(m_clSourceCheckBox);
		clFolders.add(folderRow(m_clSourceText));
		clFolders.add(m_clDestinationCheckBox);
		clFolders.add(folderRow(m_clDestinationText));
		add(clFolders, BorderLayout.NORTH);
		JScrollPane clScroll = new JScrollPane(m_clTemplateList);
		clScroll.setBorder(BorderFactory.createTitledBorder("Templates to use"));
		add(clScroll, BorderLayout.CENTER);

		// A null path means nothing was stored for it. apply leaves the destination null whenever
		// its box is ticked, so the next panel takes that box from the static flag, not from the
		// project.
		if (clProjectSettings.getTemplateSourcePath() != null)
			sourceCheckBoxSelected = clProjectSettings.isUseDefaultSourcePath();
		if (clProjectSettings.getTemplateDestinationPath() != null)
			destinationCheckBoxSelected = clProjectSettings.isUseDefaultDestinationPath();
		m_clSourceCheckBox.setSelected(sourceCheckBoxSelected);
		m_clDestinationCheckBox.setSelected(destinationCheckBoxSelected);
		String sSource = clProjectSettings.getTemplateSourcePath();
		// With no stored folder or with the box ticked, the field shows the shipped folder, so the
		// list below is filled from the default templates.
		m_clSourceText.setText(sSource == null || sourceCheckBoxSelected ? getDefaultSourceFolder() : sSource);
		String sDestination = clProjectSettings.getTemplateDestinationPath();
		// The stored destination is shown even when its box is ticked; the field is then only
		// disabled.
		m_clDestinationText.setText(sDestination == null ? "" : sDestination);
		// Ticking resets the text to the default folder; unticking keeps the current text as a
		// starting point for editing.
		m_clSourceCheckBox.addActionListener(e -> {
			if (m_clSourceCheckBox.isSelected())
				m_clSourceText.setText(getDefaultSourceFolder());
			updateFields();
		});
		m_clDestinationCheckBox.addActionListener(e -> updateFields());
		// Only Enter triggers a rescan; typing alone leaves the template list as it was.
		m_clSourceText.addActionListener(e -> updateFields());
		// Must run before the selection is restored, because indexOf looks the saved names up in
		// the model this call fills.
		updateFields();
		List<String> sChosen = clProjectSettings.getTemplatesList();
		if (sChosen != null) {
			for (String sName : sChosen) {
				// A saved name not found in the folder is skipped, and since apply takes only the
				// selected values, it is dropped at the next Ok.
				int iIndex = m_clTemplates.indexOf(sName);
				if (iIndex >= 0)
					m_clTemplateList.addSelectionInterval(iIndex, iIndex);
			}
		}
	}

	/**
	 * Builds a text field with a Browse button; the chooser opens at the field's current text, and
	 * an approved folder replaces the text and rescans.
	 */
	private JPanel folderRow(JTextField clText) {
		JPanel clRow = new JPanel(new BorderLayout());
		clRow.add(clText, BorderLayout.CENTER);
		JButton clBrowse = new JButton("Browse");
		clBrowse.addActionListener(e -> {
			JFileChooser clChooser = new JFileChooser(clText.getText());
			clChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (clChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				clText.setText(clChooser.getSelectedFile().getPath());
				updateFields();
			}
		});
		clRow.add(clBrowse, BorderLayout.EAST);
		return clRow;
	}

	/** Enables the folders not left to their default and lists the templates of the source folder. */
	private void updateFields() {
		m_clSourceText.setEnabled(!m_clSourceCheckBox.isSelected());
		m_clDestinationText.setEnabled(!m_clDestinationCheckBox.isSelected());
		// Clearing the model also drops the current selection, so changing the source folder loses
		// the templates picked so far.
		m_clTemplates.clear();
		// The suffix test is case-sensitive. list returns null when the path is not a readable
		// folder, leaving the list empty.
		String[] sNames = new File(m_clSourceText.getText()).list((dir, name) -> name.endsWith(".ftl"));
		if (sNames != null) {
			// Natural String order, so capital letters sort before lowercase letters.
			Arrays.sort(sNames);
			for (String sName : sNames)
				m_clTemplates.addElement(sName);
		}
	}

	/**
	 * Hands the choices to the code generator and to the project settings, which save them in the
	 * .ioc. A folder left to its default is stored as null.
	 */
	public void apply() {
		sourceCheckBoxSelected = m_clSourceCheckBox.isSelected();
		destinationCheckBoxSelected = m_clDestinationCheckBox.isSelected();
		// The source is never null after apply: a ticked box stores the default folder path. The
		// destination becomes null when its box is ticked, and typed paths are trimmed.
		String sSource = sourceCheckBoxSelected ? getDefaultSourceFolder() : m_clSourceText.getText().trim();
		String sDestination = destinationCheckBoxSelected ? null : m_clDestinationText.getText().trim();
		// A new list of the selected names in list order, so the generator and the settings each
		// get it independent of the Swing list.
		List<String> sTemplates = new ArrayList<String>(m_clTemplateList.getSelectedValuesList());
		CodeGenerator.setsExternalTemplateFolder(sSource);
		CodeGenerator.setsExternalDestinationFolder(sDestination);
		CodeGenerator.setCustomerTemplatesList(sTemplates);
		m_clProjectSettings.setUseDefaultSourcePath(sourceCheckBoxSelected);
		m_clProjectSettings.setUseDefaultDestinationPath(destinationCheckBoxSelected);
		m_clProjectSettings.setTemplateSourcePath(sSource);
		m_clProjectSettings.setTemplateDestinationPath(sDestination);
		m_clProjectSettings.setTemplatesList(sTemplates);
	}
}
