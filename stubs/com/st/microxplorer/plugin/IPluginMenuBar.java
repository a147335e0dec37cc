// Stand-in for the host program: the main menu bar as the plug-ins see it.
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {
	void addMenu(JMenu menu, int position);
}
