// Stand-in for the host program: its fonts.
package com.st.microxplorer.customgui;

import java.awt.Font;

public class STFonts {
	public static Font getFONT_TOPMENU() {
		return new Font(Font.SANS_SERIF, Font.BOLD, 13);
	}

	public static Font getFONT_LARGE_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	}
}
