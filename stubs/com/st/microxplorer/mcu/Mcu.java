// Stand-in for the host program: the MCU of the open project, read from the .ioc keys Mcu.* and <IP>.*.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Mcu {
	private static final List<String> MIDDLEWARE_NAMES = Arrays.asList("FATFS", "FREERTOS", "LWIP", "MBEDTLS", "USB_DEVICE",
			"USB_HOST", "LIBJPEG", "TOUCHSENSING", "PDM2PCM", "RESMGR_UTILITY", "OPENAMP", "TRACER_EMB", "STM32_WPAN");
	private final String name;
	private final String family;
	private final List<String> cores;
	private final String die;
	private final Map<String, IP> ips = new LinkedHashMap<>();
	private final ConditionParser parser = new ConditionParser(this);
	private final RCCService rccService;

	/** Reads the part, its family, cores, die and used IPs (Mcu.IP0 ... Mcu.IPNb) from the .ioc. */
	public Mcu(Properties ioc) {
		name = ioc.getProperty("Mcu.Name", "");
		family = ioc.getProperty("Mcu.Family", name.length() >= 7 ? name.substring(0, 7) : name);
		String coreList = ioc.getProperty("Mcu.Cores", "");
		cores = coreList.isEmpty() ? List.of(defaultCore(family)) : Arrays.asList(coreList.split("\\s*,\\s*"));
		die = ioc.getProperty("Mcu.Die", "");
		int count = Integer.parseInt(ioc.getProperty("Mcu.IPNb", "0"));
		for (int i = 0; i < count; i++) {
			String ipName = ioc.getProperty("Mcu.IP" + i, "");
			IP ip = MIDDLEWARE_NAMES.contains(ipName) ? new Middleware(ipName, true, parser) : new IP(ipName, true, parser);
			String prefix = ipName + ".";
			for (String key : ioc.stringPropertyNames()) {
				if (key.equals(prefix + "Mode")) {
					for (String mode : ioc.getProperty(key).split(","))
						ip.addMode(mode.trim());
				} else if (key.startsWith(prefix)) {
					ip.setParameterValue(key.substring(prefix.length()), ioc.getProperty(key));
				}
			}
			ips.put(ipName, ip);
		}
		IP rcc = ips.containsKey("RCC") ? ips.get("RCC") : new IP("RCC", false, parser);
		rccService = new RCCService(rcc);
	}

	/** Core of a single-core family: M0+ for F0/G0/L0/C0, M3 for F1/F2/L1, M7 for F7/H7, M33 for L5/U5/H5, else M4. */
	private static String defaultCore(String family) {
		String series = family.length() >= 7 ? family.substring(5, 7) : "";
		switch (series) {
		case "F0": case "G0": case "L0": case "C0": return "ARM Cortex-M0+";
		case "F1": case "F2": case "L1": return "ARM Cortex-M3";
		case "F7": case "H7": return "ARM Cortex-M7";
		case "L5": case "U5": case "H5": return "ARM Cortex-M33";
		default: return "ARM Cortex-M4";
		}
	}

	public String getName() { return name; }
	public String getFamily() { return family; }
	public List<String> getCores() { return cores; }
	public String getCore() { return cores.get(0); }
	public String getDie() { return die; }
	public ConditionParser getParser() { return parser; }
	public RCCService getRCCService() { return rccService; }

	public boolean isHALSupported() {
		return name.startsWith("STM32");
	}

	public IP getIP(String ipName) {
		return ips.get(ipName);
	}

	public Collection<IP> getIPs() {
		return ips.values();
	}

	public List<Middleware> getMiddlewares() {
		List<Middleware> list = new ArrayList<>();
		for (IP ip : ips.values())
			if (ip instanceof Middleware)
				list.add((Middleware) ip);
		return list;
	}
}
