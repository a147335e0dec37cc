// Stand-in for the host program: its IDE project converter. It reads the mx.scratch project
// description and writes one plain project file for the toolchain it names, listing the sources,
// include paths, defines and minimum heap and stack sizes; for Makefile, a Makefile. Under root,
// the file lies in the toolchain location itself.
package convertor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Convertor {
	private static final String VERSION = "1.0.0";
	private String deviceDataBase = "";
	private String dataPath = "";
	private String startUp = "";

	public String getVersion() {
		return VERSION;
	}

	public void setDeviceDataBase(String dir) {
		deviceDataBase = dir;
	}

	public String getDeviceDataBase() {
		return deviceDataBase;
	}

	public void setDataPath(String path) {
		dataPath = path;
	}

	/** The linker files found in the data path's icf folder, or null when there is none. */
	public Vector<String> getIcf() {
		File[] files = new File(dataPath, "icf").listFiles((dir, name) -> name.endsWith(".icf"));
		if (files == null || files.length == 0)
			return null;
		Vector<String> icf = new Vector<>();
		for (File file : files)
			icf.add(file.getPath());
		return icf;
	}

	/** The startup file of the part whose define the last project description held. */
	public String getStartUp() {
		return startUp;
	}

	public void generate(String scratchFile) throws Exception {
		write(scratchFile, false);
	}

	/** Like generate, but keeps what the existing project file lists, less what is to be removed. */
	public void updateProject(String scratchFile) throws Exception {
		write(scratchFile, true);
	}

	private static List<String> texts(Element parent, String tag) {
		List<String> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add(nodes.item(i).getTextContent().trim());
		return list;
	}

	private static Element child(Element root, String tag) {
		return (Element) root.getElementsByTagName(tag).item(0);
	}

	private void write(String scratchFile, boolean update) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(scratchFile));
		Element root = document.getDocumentElement();
		// "<toolchain location>\<name>", with either separator
		String projectName = child(root, "ProjectName").getTextContent().trim();
		int cut = Math.max(projectName.lastIndexOf('\\'), projectName.lastIndexOf('/'));
		String location = projectName.substring(0, cut);
		String name = projectName.substring(cut + 1);
		String toolchain = child(root, "Toolchain").getTextContent().trim();
		Set<String> sources = new LinkedHashSet<>(texts(child(root, "Sources"), "File"));
		sources.addAll(texts(child(root, "Groups"), "File"));
		Set<String> includes = new LinkedHashSet<>(texts(child(root, "Includes"), "Path"));
		Set<String> defines = new LinkedHashSet<>(texts(child(root, "Defines"), "Define"));
		for (String define : defines)
			if (define.startsWith("STM32"))
				startUp = "startup_" + define.toLowerCase() + ".s";

		File projectFile = projectFile(location, name, toolchain);
		if (Boolean.parseBoolean(child(root, "UnderRoot").getTextContent().trim()))
			projectFile = new File(location, projectFile.getName());
		boolean makefile = toolchain.equals("Makefile");
		String[] prefixes = makefile ? new String[] { "C_SOURCES += ", "C_INCLUDES += -I", "C_DEFS += -D" }
				: new String[] { "source: ", "include: ", "define: " };
		if (update && projectFile.isFile()) {
			List<String> lines = Files.readAllLines(projectFile.toPath(), StandardCharsets.UTF_8);
			Set<String> oldSources = read(lines, prefixes[0]), oldIncludes = read(lines, prefixes[1]), oldDefines = read(lines, prefixes[2]);
			oldSources.removeAll(texts(child(root, "SourceFilesToRemove"), "File"));
			oldIncludes.removeAll(texts(child(root, "IncludePathsToRemove"), "Path"));
			oldDefines.removeAll(texts(child(root, "DefinesToRemove"), "Define"));
			oldSources.addAll(sources);
			oldIncludes.addAll(includes);
			oldDefines.addAll(defines);
			sources = oldSources;
			includes = oldIncludes;
			defines = oldDefines;
		}
		StringBuilder out = new StringBuilder("# " + toolchain + " project\nTARGET = " + name + "\n");
		for (String source : sources)
			out.append(prefixes[0]).append(source).append('\n');
		for (String include : includes)
			out.append(prefixes[1]).append(include).append('\n');
		for (String define : defines)
			out.append(prefixes[2]).append(define).append('\n');
		String heap = child(root, "HeapSize").getTextContent().trim(), stack = child(root, "StackSize").getTextContent().trim();
		if (makefile)
			out.append("LDFLAGS = -Wl,--defsym=_Min_Heap_Size=" + heap + " -Wl,--defsym=_Min_Stack_Size=" + stack + "\n"
					+ "\n$(TARGET).elf: $(C_SOURCES:.c=.o)\n\tarm-none-eabi-gcc $(LDFLAGS) $^ -o $@\n\n%.o: %.c\n\tarm-none-eabi-gcc -c $(C_INCLUDES) $(C_DEFS) $< -o $@\n");
		else
			out.append("heap: " + heap + "\nstack: " + stack + "\n");
		projectFile.getParentFile().mkdirs();
		Files.write(projectFile.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Set<String> read(List<String> lines, String prefix) {
		Set<String> set = new LinkedHashSet<>();
		for (String line : lines)
			if (line.startsWith(prefix))
				set.add(line.substring(prefix.length()));
		return set;
	}

	/** The project file of each toolchain in its folder under the toolchain location (in the location itself under root). */
	private static File projectFile(String location, String name, String toolchain) throws IOException {
		switch (toolchain) {
		case "EWARM": return new File(location, "EWARM/" + name + ".ewp");
		case "MDK-ARM": return new File(location, "MDK-ARM/" + name + ".uvprojx");
		case "TrueSTUDIO": return new File(location, "TrueSTUDIO/" + name + "/.project");
		case "SW4STM32": return new File(location, "SW4STM32/" + name + "/.project");
		case "Makefile": return new File(location, "Makefile");
		default: return new File(location, name + ".gpdsc");
		}
	}
}
