// Stand-in for the host program: the tool bar area as the plug-ins see it.
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {
	void addCustomToolBar(JToolBar toolBar, int position);
}
