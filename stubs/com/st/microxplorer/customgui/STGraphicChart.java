// Stand-in for the host program: its colour chart.
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	Black(0x000000), Fuchsia(0xE6007E), LightBlue(0x3CB4E6), LightGray(0xB9C4CA), VeryLightGray50percent(0xDDE2E5), White(0xFFFFFF);

	private final Color color;

	STGraphicChart(int rgb) {
		color = new Color(rgb);
	}

	public Color getColor() {
		return color;
	}
}
