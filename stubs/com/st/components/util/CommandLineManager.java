// Stand-in for the host program: its typed commands. With -i the program reads them from standard input.
package com.st.components.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class CommandLineManager {
	private static class Command {
		final String help;
		final int nbArgs;
		final CommandLineListener listener;

		Command(String help, int nbArgs, CommandLineListener listener) {
			this.help = help;
			this.nbArgs = nbArgs;
			this.listener = listener;
		}
	}

	private static final Map<String, Command> commands = new LinkedHashMap<>();

	public static synchronized void addCommand(String name, String help, int nbArgs, CommandLineListener listener) {
		commands.put(name, new Command(help, nbArgs, listener));
	}

	/**
	 * Runs one command line: the longest registered name that starts it is taken and every word
	 * after it is passed as args. Returns the listener's result, false when no command matches or
	 * fewer words than the declared count follow.
	 */
	public static boolean execute(String line, PrintStream out) {
		String[] words = line.trim().split("\\s+");
		String name = null;
		Command command = null;
		int used = 0;
		synchronized (CommandLineManager.class) {
			for (int n = words.length; n > 0 && command == null; n--) {
				String candidate = String.join(" ", Arrays.copyOfRange(words, 0, n));
				if (commands.containsKey(candidate)) {
					name = candidate;
					command = commands.get(candidate);
					used = n;
				}
			}
		}
		if (command == null) {
			out.println("Unknown command: " + line.trim());
			return false;
		}
		String[] args = Arrays.copyOfRange(words, used, words.length);
		if (args.length < command.nbArgs) {
			out.println("Usage: " + command.help);
			return false;
		}
		boolean result = command.listener.onCommandEntered(args);
		out.println(name + ": " + (result ? "OK" : "KO"));
		return result;
	}

	/** Reads command lines until the end of the stream and runs each on the GUI thread. */
	public static void run(InputStream in, PrintStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null) {
			String command = line;
			if (command.trim().isEmpty())
				continue;
			try {
				SwingUtilities.invokeAndWait(() -> execute(command, out));
			} catch (InterruptedException | InvocationTargetException e) {
				throw new IOException(e);
			}
		}
	}
}
