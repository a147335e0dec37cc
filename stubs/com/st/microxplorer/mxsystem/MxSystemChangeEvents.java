// Stand-in for the host program: marker of the system's change events.
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
}
