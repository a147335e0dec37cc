// Stand-in for the host program: its dialog helper.
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GuiUtils {
	public static int showOptionDialog(Component parent, String msg, String title, int optionType, int msgType, Image icon) {
		return JOptionPane.showOptionDialog(parent, msg, title, optionType, msgType, icon == null ? null : new ImageIcon(icon), null, null);
	}
}
