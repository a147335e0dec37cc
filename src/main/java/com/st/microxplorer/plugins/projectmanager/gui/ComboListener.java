package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Undoes the pick of a disabled ComboItem: the combo goes back to the last enabled item.
 */
public class ComboListener implements ActionListener {
	private final JComboBox clComboBox;
	private Object lastEnabledItem;

	public ComboListener(JComboBox clComboBox) {
		this.clComboBox = clComboBox;
		lastEnabledItem = clComboBox.getSelectedItem();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = clComboBox.getSelectedItem();
		if (item instanceof ComboItem && !((ComboItem) item).isEnabled()) {
			clComboBox.setSelectedItem(lastEnabledItem);
		} else {
			lastEnabledItem = item;
		}
	}
}
