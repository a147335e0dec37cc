// Stand-in for the host program: the base of every plug-in view.
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

public abstract class PluginView {
	public MainPanel parentPanel;

	public abstract String getViewName();

	public abstract String getName();

	public abstract Component getUI();

	public abstract Object getSpecificTask(int iTypeTask, Object clParamTask);

	public void loadConfig(String path) {
	}

	public void importConfig(String path) {
	}

	public void saveConfig(String path) {
	}

	public String getBusyText() {
		return "";
	}

	public boolean isBusy() {
		return false;
	}

	public int generatePdfReport(Document clDocument, int iChapterNb) {
		return iChapterNb;
	}

	public boolean generateTextReport(PrintWriter clOut) {
		return true;
	}

	public void addToMenuBar(IPluginMenuBar menuBar) {
	}

	public void addToToolBar(IPluginToolBar toolBar) {
	}

	public void addToRibbonBar(IPluginRibbonBar ribbon) {
	}

	public void UpdateRibbonBar(String location, String mcuLabel, String projectLabel, String configurationLabel) {
	}

	public String getPathName() {
		return "";
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public boolean isVisible() {
		return true;
	}

	public void resize() {
	}

	public void skipToError(String error) {
	}
}
