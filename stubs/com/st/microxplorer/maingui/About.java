// Stand-in for the host program: its version.
package com.st.microxplorer.maingui;

public class About {
	public static String getVersion() {
		return "6.0.0";
	}
}
