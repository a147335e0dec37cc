// Stand-in for the host program: marker of its GUI change events.
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
