// Stand-in for the host program: its plug-in registry.
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;

import java.util.ArrayList;
import java.util.List;

public class PluginManage {
	private static final List<PluginView> plugins = new ArrayList<>();

	public static synchronized PluginView getPlugin(String name) {
		for (PluginView plugin : plugins)
			if (plugin.getName().equals(name))
				return plugin;
		return null;
	}

	public static synchronized List<PluginView> getPlugins() {
		return new ArrayList<>(plugins);
	}

	/** Registers a view and joins it to the main window. */
	public static void addDebugPluginView(PluginView view) {
		synchronized (PluginManage.class) {
			plugins.add(view);
		}
		MicroXplorer.onGuiThread(() -> MicroXplorer.getMainPanel().addPluginView(view));
		MicroXplorer.startCommandLine();
	}

	/** Registers one of the host's own plug-ins, which has no view of its own. */
	public static synchronized void addHostPlugin(PluginView plugin) {
		plugins.add(plugin);
	}
}
