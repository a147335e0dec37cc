// Stand-in for the host program: one option of its Import Project window, checked by default.
package com.st.microxplorer.importproject;

public class ImportSettingOption {
	private final String label;
	private boolean checked = true;
	private boolean available;

	public ImportSettingOption(String label) {
		this.label = label;
	}

	public boolean isChecked() {
		return checked && available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getLabel() {
		return label;
	}
}
