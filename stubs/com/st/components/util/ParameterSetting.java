// Stand-in for the host program: its INI-style settings file (sections and keys), handed on to ini4j.
package com.st.components.util;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

public class ParameterSetting {
	private final File file;
	private final Ini ini = new Ini();

	/** Opens the file at that path, reading what it already holds. */
	public ParameterSetting(File file) throws IOException {
		this.file = file;
		ini.getConfig().setEscape(false);
		if (file.isFile())
			ini.load(file);
	}

	public String getProperty(String section, String key) {
		return getProperty(section, key, "");
	}

	public String getProperty(String section, String key, String def) {
		String value = ini.get(section, key);
		return value == null ? def : value;
	}

	public void setProperty(String section, String key, String value) {
		ini.put(section, key, value);
	}

	public void save() throws IOException {
		ini.store(file);
	}
}
