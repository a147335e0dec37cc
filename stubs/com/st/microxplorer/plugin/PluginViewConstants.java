// Stand-in for the host program: constants shared by the plug-ins.
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
