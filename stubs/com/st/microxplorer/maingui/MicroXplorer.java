// Stand-in for the host program: its main window, its File menu and the project operations the
// plug-ins rely on (new, open, save, save as, import, close, install patch). It reads and writes
// the host's own .ioc keys: Mcu.Name, Mcu.Family, Mcu.IP0 ... Mcu.IPNb, MxCube.Version, MxDb.Version.
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.Board;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MicroXplorer {
	private static final String DB_VERSION = "DB.6.0.0";
	private static JFrame frame;
	private static MainPanel mainPanel;
	private static boolean commandLineMode;
	private static boolean commandLineStarted;
	private static String currentPath;

	private static final IMainframe iMainFrame = new IMainframe() {
		@Override
		public MainPanel getMainPanel() {
			return mainPanel;
		}

		@Override
		public Frame getRootFrame() {
			return frame;
		}
	};

	public static Frame getMainFrame() {
		return frame;
	}

	public static IMainframe getIMainFrame() {
		return iMainFrame;
	}

	public static MainPanel getMainPanel() {
		return mainPanel;
	}

	/** System property mx.db.path, by default the plug-in's data folder of this checkout; ends with a separator. */
	public static String getDataBaseInstallationPath() {
		String path = System.getProperty("mx.db.path", System.getProperty("user.dir") + "/src/main/resources/db/");
		return path.endsWith(File.separator) || path.endsWith("/") ? path : path + File.separator;
	}

	public static boolean isDebugMode() {
		return Boolean.getBoolean("mx.debug");
	}

	/** Opens the main window; with -i, command lines are read from standard input once a view is joined. */
	public static void main(String[] args) {
		commandLineMode = Arrays.asList(args).contains("-i");
		onGuiThread(MicroXplorer::createWindow);
		CommandLineManager.addCommand("open", "open <file.ioc>: open a project", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] words) {
				return openProject(words[0]);
			}
		});
		CommandLineManager.addCommand("quit", "quit: leave the program", 0, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] words) {
				System.exit(0);
				return true;
			}
		});
	}

	public static void onGuiThread(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void createWindow() {
		if (frame != null)
			return;
		frame = new JFrame("Project Manager host");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		mainPanel = new MainPanel(frame);
		frame.setContentPane(mainPanel);
		JMenu file = new JMenu("File");
		item(file, "New Project...", e -> {
			String part = JOptionPane.showInputDialog(frame, "MCU part number", "STM32F407VGTx");
			if (part != null && !part.trim().isEmpty())
				newProject(part.trim());
		});
		item(file, "Open Project...", e -> {
			File chosen = chooseFile(false);
			if (chosen != null)
				openProject(chosen.getPath());
		});
		item(file, "Save Project", e -> {
			if (currentPath == null)
				saveProjectAs();
			else
				saveProject(currentPath);
		});
		item(file, "Save Project As...", e -> saveProjectAs());
		item(file, "Import Project...", e -> {
			File chosen = chooseFile(false);
			if (chosen != null)
				importProject(chosen.getPath());
		});
		item(file, "Close Project", e -> closeProject());
		item(file, "Install patch...", e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
				installPatch(chooser.getSelectedFile().getPath());
		});
		file.addSeparator();
		item(file, "Exit", e -> System.exit(0));
		mainPanel.getMenuBar().add(file);
		HostPlugins.register(mainPanel);
		frame.setSize(1100, 850);
		frame.setVisible(true);
	}

	private static void item(JMenu menu, String label, ActionListener listener) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(listener);
		menu.add(item);
	}

	private static File chooseFile(boolean save) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Project files (.ioc)", "ioc"));
		int answer = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** Starts the command reader of -i mode, once. At the end of the input the program ends. */
	public static synchronized void startCommandLine() {
		if (!commandLineMode || commandLineStarted)
			return;
		commandLineStarted = true;
		Thread reader = new Thread(() -> {
			try {
				CommandLineManager.run(System.in, System.out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.exit(0);
		}, "command line");
		reader.start();
	}

	public static String getCurrentPath() {
		return currentPath;
	}

	private static void fire(String event, String value) {
		MxSystem.MxFirePropertyChange(event, null, value);
	}

	private static void open(Properties ioc, String path) {
		Board board = new Board();
		board.setBoardName(ioc.getProperty("board", "custom"));
		board.setBoardLoaded(ioc.containsKey("board"));
		MxSystem.setProject(new Mcu(ioc), board);
		CodeGenerator.prepareFunctionList();
		currentPath = path;
		frame.setTitle("Project Manager host - " + (path == null ? ioc.getProperty("Mcu.Name") : path));
	}

	/** A project on that part, with no IP used yet; the family is the part's first 7 characters. */
	public static void newProject(String part) {
		onGuiThread(() -> {
			fire("EventMxSystemStartNewProject", part);
			Properties ioc = new Properties();
			ioc.setProperty("Mcu.Name", part);
			ioc.setProperty("Mcu.Family", part.length() >= 7 ? part.substring(0, 7) : part);
			open(ioc, null);
			fire("EventMxSystemChangeProject", part);
			mainPanel.refreshViews();
		});
	}

	private static Properties read(String path) throws IOException {
		Properties ioc = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			ioc.load(in);
		}
		return ioc;
	}

	/** Opens an .ioc once every plug-in agrees (task 1), then lets each load its settings. */
	public static boolean openProject(String path) {
		boolean[] opened = { false };
		onGuiThread(() -> {
			for (PluginView plugin : mainPanel.getViews())
				if (Boolean.FALSE.equals(plugin.getSpecificTask(1, path)))
					return;
			Properties ioc;
			try {
				ioc = read(path);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(frame, "Cannot read " + path, "Open Project", JOptionPane.ERROR_MESSAGE);
				return;
			}
			open(ioc, path);
			fire("EventMxSystemChangeProject", path);
			mainPanel.refreshViews();
			for (PluginView plugin : mainPanel.getViews())
				plugin.loadConfig(path);
			fire("EventGuiEndLoadConfig", path);
			mainPanel.clearModified();
			opened[0] = true;
		});
		return opened[0];
	}

	/** Writes the host's keys into the .ioc, keeping the others, then each plug-in's settings. */
	public static boolean saveProject(String path) {
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu == null)
			return false;
		try {
			Properties ioc = new File(path).isFile() ? read(path) : new Properties();
			ioc.setProperty("Mcu.Name", mcu.getName());
			ioc.setProperty("Mcu.Family", mcu.getFamily());
			int count = 0;
			for (IP ip : mcu.getIPs())
				ioc.setProperty("Mcu.IP" + count++, ip.getName());
			ioc.setProperty("Mcu.IPNb", String.valueOf(count));
			ioc.setProperty("MxCube.Version", About.getVersion());
			ioc.setProperty("MxDb.Version", DB_VERSION);
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(path)) {
				ioc.store(out, null);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, "Cannot write " + path, "Save Project", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		currentPath = path;
		for (PluginView plugin : mainPanel.getViews())
			plugin.saveConfig(path);
		mainPanel.clearModified();
		frame.setTitle("Project Manager host - " + path);
		return true;
	}

	/** Save As is the plug-ins' own: task 2 of each one that answers it. */
	public static void saveProjectAs() {
		for (PluginView plugin : mainPanel.getViews())
			plugin.getSpecificTask(2, null);
	}

	/** Imports the plug-ins' settings of another .ioc into the open project (tasks 4 and 5). */
	public static void importProject(String path) {
		onGuiThread(() -> {
			for (PluginView plugin : mainPanel.getViews()) {
				if (plugin.getSpecificTask(4, null) instanceof List) {
					plugin.getSpecificTask(5, path);
					plugin.loadConfig(path);
					plugin.importConfig(path);
				}
			}
			fire("EventMxSystemImportProject", path);
		});
	}

	public static void closeProject() {
		onGuiThread(() -> {
			fire("EventMxSystemCloseProject", currentPath);
			MxSystem.setProject(null, new Board());
			currentPath = null;
			mainPanel.refreshViews();
			frame.setTitle("Project Manager host");
		});
	}

	public static void installPatch(String folder) {
		onGuiThread(() -> fire("EventGuiPatchInstalled", folder));
	}
}
