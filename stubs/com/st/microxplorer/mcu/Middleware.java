// Stand-in for the host program: a middleware IP.
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.MwFile;

import java.util.ArrayList;
import java.util.List;

public class Middleware extends IP {
	public Middleware(String name, boolean used, ConditionParser parser) {
		super(name, used, parser);
	}

	public List<MwFile> getBspComponentFiles() {
		return new ArrayList<>();
	}

	public String getCodeInputForBspCommonDriver() {
		return "";
	}
}
