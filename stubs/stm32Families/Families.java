// Stand-in for the host program: its family library.
package stm32Families;

import java.io.IOException;
import java.util.Vector;

import javax.xml.xpath.XPathExpressionException;

public class Families {
	/**
	 * The default defines of a part: USE_HAL_DRIVER, then the part define, which is the part
	 * number up to its line (9 characters) followed by "xx", e.g. STM32F407VGTx gives STM32F407xx.
	 */
	public static Vector<String> getDefaultDefines(String mcuName, String deviceDataBase) throws IOException, XPathExpressionException {
		if (mcuName == null || mcuName.length() < 9)
			throw new IOException("Unknown part: " + mcuName);
		Vector<String> defines = new Vector<>();
		defines.add("USE_HAL_DRIVER");
		defines.add(mcuName.substring(0, 9) + "xx");
		return defines;
	}
}
