// Stand-in for the host program: the clock settings of the open project (keys RCC.*).
package com.st.microxplorer.mcu;

public class RCCService {
	/** The internal RC oscillator every STM32 starts on, in Hz. */
	private static final double RESET_CLOCK_HZ = 16000000.0;
	private final IP rcc;

	RCCService(IP rcc) {
		this.rcc = rcc;
	}

	public String getParameterValue(String parameter, Object unused) {
		return rcc.getParameterValue(parameter, unused);
	}

	/** Frequency of a bus in Hz, from RCC.<bus>Freq_Value. */
	public double getBusFrequency(String bus) {
		String value = rcc.getParameterValue(bus + "Freq_Value", null);
		return value == null ? RESET_CLOCK_HZ : Double.parseDouble(value);
	}
}
