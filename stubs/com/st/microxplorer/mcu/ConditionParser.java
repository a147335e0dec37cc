// Stand-in for the host program: its condition parser, answering from the used IPs of the MCU.
package com.st.microxplorer.mcu;

public class ConditionParser {
	private final Mcu mcu;

	ConditionParser(Mcu mcu) {
		this.mcu = mcu;
	}

	/** True when a used IP has that name or runs in that mode. */
	public boolean checkCondition(String condition) {
		for (IP ip : mcu.getIPs())
			if (ip.isUsed() && (ip.getName().equals(condition) || ip.getModesSet().contains(condition)))
				return true;
		return false;
	}
}
