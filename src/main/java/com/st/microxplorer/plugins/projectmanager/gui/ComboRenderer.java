/*
 * Greys out disabled ComboItem entries in a combo list.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the disabled entries of a combo of ComboItem in grey.
 */
public class ComboRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets the normal and selection colours first.
		Component clComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ComboItem && !((ComboItem) value).isEnabled()) {
			// Grey text on the list's own background, even when highlighted, so a disabled entry
			// never looks selected.
			clComponent.setForeground(STGraphicChart.LightGray.getColor());
			clComponent.setBackground(list.getBackground());
		}
		return clComponent;
	}
}
