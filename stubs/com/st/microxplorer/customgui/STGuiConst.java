// Stand-in for the host program: its layout constants.
package com.st.microxplorer.customgui;

import java.awt.Dimension;

public class STGuiConst {
	public static int WHITEBORDER_THICKNESS = 5;
	public static int TOP_BLUEBORDER_THICKNESS = 30;
	public static Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(200, 28);
	public static Dimension DIMENSION_MENUBAR = new Dimension(70, 22);

	/** Sizes are given for a 100% screen scale, the one this stand-in uses. */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
