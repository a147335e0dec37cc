// Stand-in for the host program: its file helpers.
package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FilesUtils {
	/** Deletes a file or a whole folder; false when nothing was there. */
	public static boolean delete(File file) throws IOException {
		if (!file.exists())
			return false;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		Files.delete(file.toPath());
		return true;
	}

	public static boolean renameTo(File from, File to) {
		return from.renameTo(to);
	}
}
