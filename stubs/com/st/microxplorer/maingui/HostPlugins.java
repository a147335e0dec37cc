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

	/** Saves the .ioc (tasks 4 and 5) and tells where it is (task 10). */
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
			default:
				return null;
			}
		}
	}

	static class Updater extends HostPlugin {
		@Override
		public String getName() {
			return "Updater";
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
				return new ArrayList<Object>(Arrays.asList(1, versions.get(1)));
			case 13:
				File folder = packageFolder((String) parameter);
				return folder.isDirectory() ? folder.getName() : "";
			case 5:
			case 6:
			case 8:
			case 10:
				return false;
			case 11:
				return true;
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
