// Stand-in for the host program: the system that holds the open project and sends its events.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MxSystem {
	private static final MxSystem system = new MxSystem();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private Mcu mcu;
	private Board board = new Board();

	public static MxSystem getMxSystem() {
		return system;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public static Mcu getMxMcu() {
		return system.mcu;
	}

	public static Board getMxBoard() {
		return system.board;
	}

	/** Opens a project on that MCU and board, or closes it with null. */
	public static void setProject(Mcu mcu, Board board) {
		system.mcu = mcu;
		system.board = board;
	}

	public static void MxFirePropertyChange(String event, String oldValue, String newValue) {
		system.support.firePropertyChange(event, oldValue, newValue);
	}
}
