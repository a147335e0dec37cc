package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * An entry of the toolchain combo: a label that may be disabled. Items are equal by label, so a
 * rebuilt item still matches the one selected before.
 */
public class ComboItem {
	private final String label;
	private final boolean enabled;

	public ComboItem(String label) {
		this(label, true);
	}

	public ComboItem(String label, boolean enabled) {
		this.label = label;
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ComboItem && ((ComboItem) other).label.equals(label);
	}

	@Override
	public int hashCode() {
		return label.hashCode();
	}
}
