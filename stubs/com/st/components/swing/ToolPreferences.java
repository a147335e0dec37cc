// Stand-in for the host program: the user preferences, kept in java.util.prefs.
package com.st.components.swing;

import java.util.prefs.Preferences;

public class ToolPreferences {
	public static class PreferencesAccessor {
		private final Preferences node = Preferences.userRoot().node("projectmanager-host");

		public void writeString(String key, String value) {
			node.put(key, value);
		}
	}

	private static final PreferencesAccessor accessor = new PreferencesAccessor();

	public static PreferencesAccessor getPreferencesAccessor() {
		return accessor;
	}
}
