// Stand-in for the host program: the main panel of its window, with the menu bar, the tool bar
// area and the tabbed pane of the plug-in views.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MainPanel extends JPanel implements IPluginMenuBar, IPluginToolBar {
	private final JFrame frame;
	private final JMenuBar menuBar = new JMenuBar();
	private final JPanel toolBarArea = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JTabbedPane viewTabbedPane = new JTabbedPane();
	private final List<PluginView> views = new ArrayList<>();
	private PluginView fileManager;
	private boolean modified;

	MainPanel(JFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		frame.setJMenuBar(menuBar);
		add(toolBarArea, BorderLayout.NORTH);
		add(viewTabbedPane, BorderLayout.CENTER);
		viewTabbedPane.addChangeListener(e -> {
			if (MxSystem.getMxMcu() != null)
				MxSystem.MxFirePropertyChange("EventGuiTabStatusChanged", null, String.valueOf(viewTabbedPane.getSelectedIndex()));
		});
	}

	public Frame getFrame() {
		return frame;
	}

	public JTabbedPane getViewTabbedPane() {
		return viewTabbedPane;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public PluginView getFileManagerPlugin() {
		return fileManager;
	}

	void setFileManagerPlugin(PluginView fileManager) {
		this.fileManager = fileManager;
	}

	public PluginView getPlugin(String name) {
		return PluginManage.getPlugin(name);
	}

	public static boolean IsUsedInEclipse() {
		return false;
	}

	public void setModified() {
		modified = true;
		frame.setTitle(frame.getTitle().replaceFirst("^\\*?", "*"));
	}

	public boolean isModified() {
		return modified;
	}

	void clearModified() {
		modified = false;
		frame.setTitle(frame.getTitle().replaceFirst("^\\*", ""));
	}

	@Override
	public void addMenu(JMenu menu, int position) {
		menuBar.add(menu, Math.min(position, menuBar.getMenuCount()));
		menuBar.revalidate();
	}

	@Override
	public void addCustomToolBar(JToolBar toolBar, int position) {
		toolBarArea.add(toolBar, Math.min(position, toolBarArea.getComponentCount()));
		toolBarArea.revalidate();
	}

	/** The plug-in views joined to the window, which take part in the project operations. */
	List<PluginView> getViews() {
		return new ArrayList<>(views);
	}

	/** Joins a plug-in view: its menus, its tool bar and a tab with its UI. */
	public void addPluginView(PluginView view) {
		view.parentPanel = this;
		views.add(view);
		view.addToMenuBar(this);
		view.addToToolBar(this);
		viewTabbedPane.addTab(view.getViewName(), view.getUI());
	}

	/** Asks each view for its UI again, after a project opens or closes. */
	void refreshViews() {
		for (PluginView view : views) {
			int index = viewTabbedPane.indexOfTab(view.getViewName());
			viewTabbedPane.setComponentAt(index, view.getUI());
		}
		viewTabbedPane.revalidate();
		viewTabbedPane.repaint();
	}
}
