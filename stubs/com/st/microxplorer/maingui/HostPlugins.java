// Stand-in for the host program: its own plug-ins that the Project Manager looks up by name
// (the file manager, "Updater", "ThirdParty" and "AnalyticsPlugin"). The firmware repository is
// the folder of system property mx.repository, by default under the user's home; a package
// "STM32Cube FW_F4 V1.27.1" lies in its folder "STM32Cube_FW_F4_V1.27.1", third-party packs in
// Packs/<vendor>/<pack>/<version>. What needs the maker's server answers that it cannot.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

class HostPlugins {
	static void register(MainPanel mainPanel) {
		FileManager fileManager = new FileManager();
		mainPanel.setFileManagerPlugin(fileManager);
		PluginManage.addHostPlugin(fileManager);
		PluginManage.addHostPlugin(new Updater());
		PluginManage.addHostPlugin(new ThirdParty());
		PluginManage.addHostPlugin(new Analytics());
	}

	static String repository() {
		return System.getProperty("mx.repository", System.getProperty("user.home") + "/.projectmanager-host/Repository");
	}

	/** The folder of a firmware package in the repository: its name with '_' for spaces. */
	static File packageFolder(String firmware) {
		return new File(repository(), firmware.replace(' ', '_'));
	}

	private abstract static class HostPlugin extends PluginView {
		@Override
		public String getViewName() {
			return getName();
		}

		@Override
		public Component getUI() {
			return null;
		}
	}

	/** Saves the .ioc (tasks 4 and 5), tells where it is (task 10) and opens it again (task 12). */
	static class FileManager extends HostPlugin {
		@Override
		public String getName() {
			return "FileManager";
		}

		/** The default file name: that of the open project, or Untitled.ioc. */
		@Override
		public String getViewName() {
			String path = MicroXplorer.getCurrentPath();
			return path == null ? "Untitled.ioc" : new File(path).getName();
		}

		@Override
		public Object getSpecificTask(int task, Object parameter) {
			switch (task) {
			case 4:
			case 5:
				if (parameter instanceof List && ((List<?>) parameter).size() > 1)
					return MicroXplorer.saveProject((String) ((List<?>) parameter).get(1));
				return MicroXplorer.getCurrentPath() != null && MicroXplorer.saveProject(MicroXplorer.getCurrentPath());
			case 10:
				return MicroXplorer.getCurrentPath() == null ? "" : MicroXplorer.getCurrentPath();
			case 12:
				if (MicroXplorer.getCurrentPath() != null)
					MicroXplorer.openProject(MicroXplorer.getCurrentPath());
				return null;
			default:
				return null;
			}
		}
	}

	/**
	 * Answers from the repository: whether a package is there (tasks 4, 13), and for the package
	 * of the loaded file (task 7 keeps it) whether a newer one of its series is (tasks 7, 11).
	 */
	static class Updater extends HostPlugin {
		private String loadedFirmware = "";

		@Override
		public String getName() {
			return "Updater";
		}

		/** The version of a package folder, "STM32Cube_FW_F4_V1.27.1" → {1, 27, 1}. */
		private static int[] version(String folder) {
			String[] parts = folder.substring(folder.lastIndexOf("_V") + 2).split("\\.");
			int[] numbers = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				numbers[i] = parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
			return numbers;
		}

		/** Whether the repository holds a package of the same series newer than this one. */
		private static boolean newerInRepository(String firmware) {
			String folder = packageFolder(firmware).getName();
			String series = folder.substring(0, folder.lastIndexOf("_V") + 2);
			File[] packages = new File(repository()).listFiles(f -> f.isDirectory() && f.getName().startsWith(series));
			for (File other : packages == null ? new File[0] : packages)
				if (Arrays.compare(version(other.getName()), version(folder)) > 0)
					return true;
			return false;
		}

		@Override
		public Object getSpecificTask(int task, Object parameter) {
			switch (task) {
			case 3:
				return repository();
			case 4:
				return packageFolder((String) parameter).isDirectory() ? 1 : 0;
			case 7:
				List<?> versions = (List<?>) parameter;
				loadedFirmware = (String) versions.get(0);
				int status = loadedFirmware.isEmpty() || packageFolder(loadedFirmware).isDirectory() ? 1 : 0;
				if (status == 1 && !loadedFirmware.isEmpty() && newerInRepository(loadedFirmware))
					status = 4;
				return new ArrayList<Object>(Arrays.asList(status, versions.get(1)));
			case 11:
				return loadedFirmware.isEmpty() || !newerInRepository(loadedFirmware);
			case 13:
				File folder = packageFolder((String) parameter);
				return !((String) parameter).isEmpty() && folder.isDirectory() ? folder.getName() : "";
			case 5:
			case 6:
			case 8:
			case 10:
				return false;
			case 25:
				return 0;
			case 12:
			case 33:
			case 35:
				return new ArrayList<Object>(Arrays.asList(0));
			default:
				return null;
			}
		}
	}

	/** The packs an .ioc names under Mcu.ThirdParty0 ... Mcu.ThirdPartyNb, as Vendor.Pack.Version. */
	static class ThirdParty extends HostPlugin {
		@Override
		public String getName() {
			return "ThirdParty";
		}

		private static File packFolder(String pack) {
			String[] parts = pack.split("\\.", 3);
			return new File(repository(), "Packs/" + String.join("/", parts));
		}

		@Override
		public Object getSpecificTask(int task, Object parameter) {
			if (task == 5) {
				List<String> missing = new ArrayList<>();
				String path = MicroXplorer.getCurrentPath();
				if (path == null || MxSystem.getMxMcu() == null)
					return missing;
				Properties ioc = new Properties();
				try (InputStream in = new FileInputStream(path)) {
					ioc.load(in);
				} catch (IOException e) {
					return missing;
				}
				int count = Integer.parseInt(ioc.getProperty("Mcu.ThirdPartyNb", "0"));
				for (int i = 0; i < count; i++) {
					String pack = ioc.getProperty("Mcu.ThirdParty" + i, "");
					if (!packFolder(pack).isDirectory())
						missing.add(pack);
				}
				return missing;
			}
			if (task == 11) {
				List<String> found = new ArrayList<>();
				File[] vendors = new File(repository(), "Packs").listFiles(File::isDirectory);
				for (File vendor : vendors == null ? new File[0] : vendors)
					for (File pack : vendor.listFiles(File::isDirectory))
						for (File version : pack.listFiles(File::isDirectory))
							found.add(vendor.getName() + "." + pack.getName() + "." + version.getName());
				JDialog dialog = new JDialog(MicroXplorer.getMainFrame(), "Additional software components");
				dialog.add(new JScrollPane(new JList<>(found.toArray(new String[0]))));
				dialog.setSize(400, 300);
				dialog.setLocationRelativeTo(MicroXplorer.getMainFrame());
				dialog.setVisible(true);
			}
			return null;
		}
	}

	/** Usage events, which this stand-in does not record. */
	static class Analytics extends HostPlugin {
		@Override
		public String getName() {
			return "AnalyticsPlugin";
		}

		@Override
		public Object getSpecificTask(int task, Object parameter) {
			return null;
		}
	}
}
