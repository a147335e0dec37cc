// Stand-in for the host program: a middleware file of the code generator.
package com.st.microxplorer.codegenerator;

public class MwFile {
	private final String category;
	private final String fullName;

	public MwFile(String category, String fullName) {
		this.category = category;
		this.fullName = fullName;
	}

	public String getCategory() {
		return category;
	}

	public String getFullName() {
		return fullName;
	}
}
