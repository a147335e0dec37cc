package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The toolchain options of the project: the compiler optimisation. The toolchain itself, its
 * folder and the linker settings are in ProjectChoiceTab, which saves them.
 */
public class ToolchainChoiceTab extends JPanel implements GuiConstants, EngineConstants {

	private final ProjectSettings m_clProjectSettings;
	private final JLabel m_clOptimizationLabel = new JLabel();

	public ToolchainChoiceTab(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
		setBorder(BorderFactory.createTitledBorder(Label_CompilerOptionsPanelCte));
		add(m_clOptimizationLabel);
	}

	public void updateSettings(boolean bSaveAs) {
		int iOptimization = m_clProjectSettings.getCompilerOptimization();
		String sLabel;
		switch (iOptimization) {
		case CompilerOptimize_SizeCte:
			sLabel = Label_OptimizeSizeCte;
			break;
		case CompilerOptimize_SpeedCte:
			sLabel = Label_OptimizeSpeedCte;
			break;
		case CompilerOptimize_BalancedCte:
			sLabel = Label_OptimizeBalancedCte;
			break;
		default:
			sLabel = "Default";
			break;
		}
		m_clOptimizationLabel.setText(sLabel);
	}

	/** The stored compiler optimisation is kept as it is. */
	public boolean save() {
		return true;
	}
}
