// Stand-in for the host program: where the host keeps its patches (system property mx.patch.dir).
package com.st.components.util;

public class ApplicationProperties {
	public static String getPatchDir() {
		return System.getProperty("mx.patch.dir", System.getProperty("user.home") + "/.projectmanager-host/patch");
	}
}
