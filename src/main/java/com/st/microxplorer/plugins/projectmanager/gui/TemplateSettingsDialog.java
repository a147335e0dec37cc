/*
 * Shows a TemplateSettingsPanel in a modal dialog with Ok and Cancel buttons. Ok calls the panel's
 * apply and then hides the dialog, while Cancel only hides it. The two static setters forward to
 * the panel's shared checkbox flags, which the next panel built reads.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The Template Settings window of the Code Generator tab: a TemplateSettingsPanel with Ok and
 * Cancel.
 */
public class TemplateSettingsDialog extends JDialog {
	private final TemplateSettingsPanel m_clPanel;

	public static void setSourceCheckBoxSelected(boolean bSelected) {
		TemplateSettingsPanel.setSourceCheckBoxSelected(bSelected);
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected) {
		TemplateSettingsPanel.setDestinationCheckBoxSelected(bSelected);
	}

	public TemplateSettingsDialog(Frame clParentFrame, ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab) {
		super(clParentFrame, "Template Settings", true);
		m_clPanel = new TemplateSettingsPanel(clProjectSettings);
		getContentPane().add(m_clPanel, BorderLayout.CENTER);
		JPanel clButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton clOk = new JButton("Ok");
		clOk.addActionListener(e -> {
			// apply must run before hiding so the choices reach the code generator and the project
			// settings; Cancel skips it, and the dialog is only hidden, so if it is shown again
			// its panel still holds the unapplied edits.
			m_clPanel.apply();
			setVisible(false);
		});
		JButton clCancel = new JButton("Cancel");
		clCancel.addActionListener(e -> setVisible(false));
		clButtons.add(clOk);
		clButtons.add(clCancel);
		getContentPane().add(clButtons, BorderLayout.SOUTH);
		setSize(560, 420);
	}
}
