// Stand-in for the host program: its code generator. It keeps the init functions of the used IPs,
// tells which firmware files they need and which files it writes, and writes main.c and the other
// sources of a project, with tag-delimited user code sections that re-generation may keep.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeGenerator {
	public static String sExternalDestinationFolder;
	private static String sExternalTemplateFolder;
	private static List<String> customerTemplatesList;
	private static ArrayList<fctDefinition> functionList = new ArrayList<>();
	private static boolean freePinsAsAnalog;
	private static String sourceFolder = "Core/Src";
	private static String headerFolder = "Core/Inc";
	private static boolean coupleFilesByIp;
	private static boolean noMain;
	private static boolean keepUserCode;
	private static final Pattern USER_CODE = Pattern.compile("(/\\* USER CODE BEGIN (\\w+) \\*/)(.*?)(/\\* USER CODE END \\2 \\*/)", Pattern.DOTALL);

	public static void setsExternalDestinationFolder(String folder) {
		sExternalDestinationFolder = folder;
	}

	public static void setsExternalTemplateFolder(String folder) {
		sExternalTemplateFolder = folder;
	}

	public static void setCustomerTemplatesList(List<String> templates) {
		customerTemplatesList = templates;
	}

	public static ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	public static void setFunctionList(ArrayList<fctDefinition> list) {
		functionList = list;
	}

	/** One init function for each used IP of the open project, in the IPs' order, all HAL. */
	public static void prepareFunctionList() {
		functionList = new ArrayList<>();
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu == null)
			return;
		for (IP ip : mcu.getIPs()) {
			if (!ip.isUsed())
				continue;
			String generic = ip.getName().replaceAll("\\d+$", "");
			String function = ip.getName().equals("RCC") ? "SystemClock_Config" : "MX_" + ip.getName() + "_Init";
			String type = ip instanceof Middleware ? "middleware" : "peripheral";
			functionList.add(new fctDefinition(function, ip.getName(), generic, type, functionList.size() + 1));
		}
	}

	public static void addIPDriver(String ip, String driver) {
		for (fctDefinition fct : functionList)
			if (fct.getIpName().equals(ip))
				fct.setDriver(driver);
	}

	public static boolean isHALUsed() {
		return functionList.isEmpty() || functionList.stream().anyMatch(f -> "HAL".equals(f.getDriver()));
	}

	public static boolean isLLUsed() {
		return functionList.stream().anyMatch(f -> "LL".equals(f.getDriver()));
	}

	public static boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}

	public static void setFreePinsAsAnalog(boolean value) {
		freePinsAsAnalog = value;
	}

	public static void setNoMain(boolean value) {
		noMain = value;
	}

	public static void setKeepUserCode(boolean value) {
		keepUserCode = value;
	}

	public static boolean isMCUDualCore() {
		return MxSystem.getMxMcu().getCores().size() > 1;
	}

	public static List<String> getNodeleteFiles() {
		return new ArrayList<>();
	}

	public static List<String> getListOfIpsUsedByBSP() {
		return new ArrayList<>();
	}

	public static String getIPCoreInitializer(Middleware middleware) {
		return "";
	}

	/** The configuration is worked out from the function list each time, so there is no cache. */
	public static void clearConfigCache() {
	}

	private static String familyPrefix() {
		return MxSystem.getMxMcu().getFamily().toLowerCase() + "xx";
	}

	private static String driverModule(fctDefinition fct) {
		String module = fct.getIpgenericName().toLowerCase();
		return module.equals("sys") ? "cortex" : module;
	}

	/** The files generation writes in a folder: those named, then one per IP but RCC with couple files by IP. */
	private static List<String> generatedFiles(String folder, String extension, String... names) {
		List<String> files = new ArrayList<>();
		for (String name : names)
			files.add(folder + "/" + name + extension);
		if (coupleFilesByIp)
			for (fctDefinition fct : functionList)
				if (!fct.getIsNotGenerated() && !fct.getIpName().equals("RCC"))
					files.add(folder + "/" + fct.getIpName().toLowerCase() + extension);
		return files;
	}

	/**
	 * "default" gives the firmware files the used IPs need (listOfRefComponent: the family's HAL
	 * or LL driver source and header of each IP) and the files generation writes
	 * (listOfGeneratedFiles).
	 */
	public static Map<String, Map<String, Map<String, List<String>>>> getConfigs() {
		String prefix = familyPrefix();
		String driverFolder = "Drivers/" + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver/";
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		sources.add(driverFolder + "Src/" + prefix + "_hal.c");
		headers.add(driverFolder + "Inc/" + prefix + "_hal.h");
		headers.add(driverFolder + "Inc/" + prefix + "_hal_def.h");
		for (fctDefinition fct : functionList) {
			String module = prefix + ("LL".equals(fct.getDriver()) ? "_ll_" : "_hal_") + driverModule(fct);
			if (!sources.contains(driverFolder + "Src/" + module + ".c")) {
				sources.add(driverFolder + "Src/" + module + ".c");
				headers.add(driverFolder + "Inc/" + module + ".h");
			}
		}
		Map<String, List<String>> refComponents = new HashMap<>();
		refComponents.put("sources", sources);
		refComponents.put("headers", headers);
		refComponents.put("libraries", new ArrayList<>());
		Map<String, List<String>> generated = new HashMap<>();
		generated.put("sources", generatedFiles(sourceFolder, ".c", "main", prefix + "_it", prefix + "_hal_msp"));
		generated.put("headers", generatedFiles(headerFolder, ".h", "main", prefix + "_it", prefix + "_hal_conf"));
		Map<String, Map<String, List<String>>> config = new HashMap<>();
		config.put("listOfRefComponent", refComponents);
		config.put("listOfGeneratedFiles", generated);
		Map<String, Map<String, Map<String, List<String>>>> configs = new HashMap<>();
		configs.put("default", config);
		for (String core : MxSystem.getMxMcu().getCores())
			configs.put("C" + core.replace("ARM Cortex-", ""), config);
		return configs;
	}

	/**
	 * Writes the sources of a project into its folder: main.c calls the init functions in the
	 * list's order, skipping those not generated; with couple files by IP each IP gets its own
	 * .c/.h pair; with no main, main.c holds the init functions only. Each IP is reported to the
	 * plug-ins through their task 3, and a false answer cancels. Then the chosen templates are
	 * rendered. Returns false when cancelled.
	 */
	public static boolean generateCode(String projectPath, boolean coreFolder, boolean coupleFiles) throws Exception {
		sourceFolder = coreFolder ? "Core/Src" : "Src";
		headerFolder = coreFolder ? "Core/Inc" : "Inc";
		coupleFilesByIp = coupleFiles;
		StringBuilder includes = new StringBuilder("#include \"main.h\"\n");
		StringBuilder prototypes = new StringBuilder();
		StringBuilder calls = new StringBuilder();
		StringBuilder bodies = new StringBuilder();
		for (fctDefinition fct : functionList) {
			for (PluginView plugin : PluginManage.getPlugins())
				if (Boolean.FALSE.equals(plugin.getSpecificTask(3, fct.getIpName())))
					return false;
			if (fct.getIsNotGenerated())
				continue;
			calls.append("  ").append(fct.getFunctionName()).append("();\n");
			String body = "void " + fct.getFunctionName() + "(void)\n{\n  /* " + fct.getIpName() + " with the " + fct.getDriver() + " driver */\n"
					+ (freePinsAsAnalog && fct.getIpName().equals("GPIO") ? "  /* All free pins are set as analog */\n" : "") + "}\n";
			if (coupleFiles && !fct.getIpName().equals("RCC")) {
				String file = fct.getIpName().toLowerCase();
				includes.append("#include \"").append(file).append(".h\"\n");
				write(projectPath, sourceFolder + "/" + file + ".c", "#include \"" + file + ".h\"\n\n" + body);
				write(projectPath, headerFolder + "/" + file + ".h", "#include \"main.h\"\n\nvoid " + fct.getFunctionName() + "(void);\n");
			} else {
				prototypes.append(fct.IsStatic() ? "static " : "").append("void ").append(fct.getFunctionName()).append("(void);\n");
				bodies.append(fct.IsStatic() ? "static " : "").append(body).append("\n");
			}
		}
		String prefix = familyPrefix();
		String main = "int main(void)\n{\n  HAL_Init();\n" + calls + "  /* USER CODE BEGIN 2 */\n  /* USER CODE END 2 */\n  while (1)\n  {\n  }\n}\n\n";
		write(projectPath, sourceFolder + "/main.c", includes + "\n" + prototypes + "\n" + (noMain ? "" : main) + bodies);
		write(projectPath, headerFolder + "/main.h", "#include \"" + prefix + "_hal.h\"\n\nvoid Error_Handler(void);\n");
		write(projectPath, sourceFolder + "/" + prefix + "_it.c", "#include \"main.h\"\n#include \"" + prefix + "_it.h\"\n\nvoid SysTick_Handler(void)\n{\n  HAL_IncTick();\n}\n");
		write(projectPath, headerFolder + "/" + prefix + "_it.h", "void SysTick_Handler(void);\n");
		write(projectPath, sourceFolder + "/" + prefix + "_hal_msp.c", "#include \"main.h\"\n\nvoid HAL_MspInit(void)\n{\n}\n");
		StringBuilder conf = new StringBuilder();
		for (fctDefinition fct : functionList)
			conf.append("#define HAL_").append(fct.getIpgenericName()).append("_MODULE_ENABLED\n");
		write(projectPath, headerFolder + "/" + prefix + "_hal_conf.h", conf.toString());
		renderTemplates(projectPath);
		return true;
	}

	/** Writes the file; with keep user code, what stood between each pair of user code tags of the existing file stays. */
	private static void write(String projectPath, String relativeName, String content) throws IOException {
		File file = new File(projectPath, relativeName);
		file.getParentFile().mkdirs();
		if (keepUserCode && file.isFile()) {
			Map<String, String> kept = new HashMap<>();
			Matcher old = USER_CODE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			while (old.find())
				kept.put(old.group(2), old.group(3));
			Matcher section = USER_CODE.matcher(content);
			StringBuffer merged = new StringBuffer();
			while (section.find())
				section.appendReplacement(merged, Matcher.quoteReplacement(section.group(1)
						+ kept.getOrDefault(section.group(2), section.group(3)) + section.group(4)));
			content = section.appendTail(merged).toString();
		}
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Renders each chosen template of the template folder into the destination, less its .ftl. */
	private static void renderTemplates(String projectPath) throws Exception {
		if (sExternalTemplateFolder == null || customerTemplatesList == null)
			return;
		String destination = sExternalDestinationFolder != null ? sExternalDestinationFolder : projectPath + "/" + sourceFolder;
		Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
		configuration.setDirectoryForTemplateLoading(new File(sExternalTemplateFolder));
		Map<String, Object> root = new LinkedHashMap<>();
		root.put("mcu", MxSystem.getMxMcu().getName());
		List<String> functions = new ArrayList<>();
		for (fctDefinition fct : functionList)
			functions.add(fct.getFunctionName());
		root.put("functions", functions);
		for (String name : customerTemplatesList) {
			Template template = configuration.getTemplate(name);
			File out = new File(destination, name.replaceFirst("\\.ftl$", ""));
			out.getParentFile().mkdirs();
			try (Writer writer = Files.newBufferedWriter(out.toPath(), StandardCharsets.UTF_8)) {
				template.process(root, writer);
			}
		}
	}
}
