// Stand-in for the host program: a middleware that comes from a third-party pack (Vendor.Pack.Version).
package com.st.microxplorer.mcu;

public class ThirdPartySw extends Middleware {
	private final String packName;

	public ThirdPartySw(String packName, String name, ConditionParser parser) {
		super(name, true, parser);
		this.packName = packName;
	}

	public String getPackName() {
		return packName;
	}

	public String getMwName() {
		return getName();
	}

	/** Pack descriptions write spaces as underscores in names; this gives the spaces back. */
	public static String unnormalizePdscString(String s) {
		return s.replace('_', ' ');
	}
}
