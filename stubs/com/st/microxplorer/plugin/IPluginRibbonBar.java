// Stand-in for the host program: its ribbon bar, which this stand-in does not show.
package com.st.microxplorer.plugin;

public interface IPluginRibbonBar {
}
