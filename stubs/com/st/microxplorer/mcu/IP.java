// Stand-in for the host program: one IP of the MCU, with the parameters the open project gives it.
package com.st.microxplorer.mcu;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IP {
	public ConditionParser parser;
	private final String name;
	private final boolean used;
	private final Map<String, String> parameters = new TreeMap<>();
	private final Set<String> modes = new LinkedHashSet<>();

	public IP(String name, boolean used, ConditionParser parser) {
		this.name = name;
		this.used = used;
		this.parser = parser;
	}

	public String getName() {
		return name;
	}

	public boolean isUsed() {
		return used;
	}

	public String getParameterValue(String parameter, Object unused) {
		return parameters.get(parameter);
	}

	void setParameterValue(String parameter, String value) {
		parameters.put(parameter, value);
	}

	/** The modes the IP is set to; a used IP is at least "Activated". */
	public Set<String> getModesSet() {
		Set<String> set = new LinkedHashSet<>(modes);
		if (used && set.isEmpty())
			set.add("Activated");
		return set;
	}

	void addMode(String mode) {
		modes.add(mode);
	}
}
