// Stand-in for the host program: its database look-ups, answered from the patch folder (ApplicationProperties.getPatchDir()).
package com.st.microxplorer.db;

import com.st.components.util.ApplicationProperties;

import java.io.File;

public class DbFinder {
	/** A part is patched when the patch folder holds mcu/<part>.xml. */
	public static boolean isPatchedMcu(String mcuName) {
		return mcuName != null && new File(ApplicationProperties.getPatchDir(), "mcu/" + mcuName + ".xml").isFile();
	}

	/** A firmware package is patched when the patch folder holds a folder of that name. */
	public static boolean mcuPatchFirmware(String firmware) {
		return new File(ApplicationProperties.getPatchDir(), firmware.replace(' ', '_')).isDirectory();
	}

	/** The database file linked to the current part: the file itself in this stand-in. */
	public static String getFilePathLinkedToMcu(String path) {
		return path;
	}
}
