// Stand-in for the host program: a typed command's listener.
package com.st.components.util;

public interface CommandLineListener {
	boolean onCommandEntered(String[] args);
}
