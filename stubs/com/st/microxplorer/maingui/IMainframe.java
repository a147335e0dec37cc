// Stand-in for the host program: its main frame.
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {
	MainPanel getMainPanel();

	Frame getRootFrame();
}
