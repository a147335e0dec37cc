/*
 * Starts the plug-in once per JVM and shares it across all tests. It first writes a small firmware
 * tree under a temporary root and points the mx.repository property at it, then launches
 * ProjectManagerView.main. The class hands out the view, its MainProjectManager read by
 * reflection, and copies of the sample .ioc. It also offers a helper that clicks dialog buttons
 * from a background thread. start is synchronized and guarded by the view field, so every caller
 * gets the same root, repository and plug-in, and each helper that needs them calls start first.
 */
package com.st.microxplorer.plugins.projectmanager;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** The host stand-in with the plug-in joined to it, as the start joins them, and a firmware repository. */
public final class HostFixture {
	/**
	 * Temporary root shared by all tests; null until start runs.
	 */
	public static File root;
	public static File repository;
	private static ProjectManagerView view;

	public static synchronized ProjectManagerView start() throws Exception {
		if (view == null) {
			root = Files.createTempDirectory("pm-test").toFile();
			repository = new File(root, "Repository");
			String fw = "STM32Cube_FW_F4_V1.27.1/Drivers/";
			for (String file : new String[] { "STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c", "STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h",
					"STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_gpio.c", "STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_gpio.h",
					"STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart.c", "STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_usart.h",
					"STM32F4xx_HAL_Driver/Src/stm32f4xx_ll_usart.c", "STM32F4xx_HAL_Driver/Inc/stm32f4xx_ll_usart.h",
					"CMSIS/Include/core_cm4.h", "CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c" }) {
				File f = new File(repository, fw + file);
				f.getParentFile().mkdirs();
				// Each repository file holds only a comment with its name, which is enough for the
				// copy and listing checks.
				Files.write(f.toPath(), ("/* " + f.getName() + " */\n").getBytes());
			}
			// Set before main, so the plug-in reads the repository from this folder.
			System.setProperty("mx.repository", repository.getPath());
			ProjectManagerView.main(new String[0]);
			view = (ProjectManagerView) PluginManage.getPlugin("Project Manager");
		}
		return view;
	}

	public static MainProjectManager manager() throws Exception {
		// The manager is a private field of the view, named m_clMainProjectManager, and is read
		// through field.
		return (MainProjectManager) field(start(), "m_clMainProjectManager");
	}

	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees the class's own fields, so the search walks up the
		// superclasses. It throws NoSuchFieldException once it reaches Object without a match.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A copy of the sample .ioc in a new folder, with extra keys; "{dir}" in a value is that folder. */
	public static File sample(String... keyValues) throws Exception {
		start();
		// Each call gets a new folder under the root, so tests never share project files.
		File dir = Files.createTempDirectory(root.toPath(), "project").toFile();
		Properties ioc = new Properties();
		// The sample path is relative, so it is resolved against the working directory.
		try (InputStream in = new FileInputStream("stubs/sample/Demo.ioc")) {
			ioc.load(in);
		}
		// Arguments come in key, value pairs; an odd count fails on the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			ioc.setProperty(keyValues[i], keyValues[i + 1].replace("{dir}", dir.getPath()));
		File file = new File(dir, "Demo.ioc");
		try (OutputStream out = new FileOutputStream(file)) {
			ioc.store(out, null);
		}
		return file;
	}

	/** A named project "Demo" in its own folder, on the Makefile toolchain. */
	public static File namedSample(String... keyValues) throws Exception {
		// The fixed pairs are stored first and the caller's after them, so a caller key equal to
		// one of these overrides it when sample applies them in order.
		String[] all = new String[keyValues.length + 10];
		String[] named = { "ProjectManager.ProjectName", "Demo", "ProjectManager.ProjectPath", "{dir}", "ProjectManager.TargetToolchain",
				"Makefile", "ProjectManager.DeviceId", "STM32F407VGTx", "ProjectManager.FirmwarePackage", "STM32Cube FW_F4 V1.27.1" };
		System.arraycopy(named, 0, all, 0, named.length);
		System.arraycopy(keyValues, 0, all, named.length, keyValues.length);
		return sample(all);
	}

	public static void open(File ioc) throws Exception {
		start();
		// The previous project is closed before opening, so a test never acts on an earlier test's
		// project.
		MicroXplorer.closeProject();
		MicroXplorer.openProject(ioc.getPath());
	}

	public static Properties read(File file) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/** Presses, in turn, the button of each text on the next window that shows one. */
	public static Thread answer(String... buttons) {
		Thread thread = new Thread(() -> {
			for (String text : buttons) {
				// Each text gets up to 20 s. If no matching button appears, that text is skipped
				// and the search moves to the next one.
				long end = System.currentTimeMillis() + 20000;
				AbstractButton found = null;
				while (found == null && System.currentTimeMillis() < end) {
					for (Window w : Window.getWindows())
						if (found == null && w.isShowing() && w != MicroXplorer.getMainFrame())
							found = button(w, text);
					if (found == null)
						sleep(50);
				}
				if (found != null) {
					// The click runs on the event thread. The 300 ms pause lets the dialog close,
					// so two equal texts in a row don't both press the same button.
					SwingUtilities.invokeLater(found::doClick);
					sleep(300);
				}
			}
		});
		// Daemon, so a thread still waiting for a button never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Depth-first search through nested containers; only a showing button whose text matches
	 * exactly is returned, otherwise null.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
