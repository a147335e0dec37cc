// Stand-in for the host program: its tabbed pane.
package com.st.microxplorer.stobjects;

import javax.swing.JTabbedPane;

public class STTabbedPane extends JTabbedPane {
}
