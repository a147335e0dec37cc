// Stand-in for the host program: its application icon, a blank placeholder.
package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MXGuiUtils {
	private static final Image icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	public static Image getApplicationIcon() {
		return icon;
	}
}
