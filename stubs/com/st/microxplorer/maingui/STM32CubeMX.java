// Stand-in for the host program: the program's other entry to its main frame.
package com.st.microxplorer.maingui;

public class STM32CubeMX {
	public static IMainframe getIMainFrame() {
		return MicroXplorer.getIMainFrame();
	}
}
