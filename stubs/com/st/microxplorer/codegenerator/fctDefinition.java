// Stand-in for the host program: one init function of the generated main.c.
package com.st.microxplorer.codegenerator;

public class fctDefinition implements Cloneable {
	private String functionName;
	private String ipName;
	private String ipgenericName;
	private String ipType;
	private String driver = "HAL";
	private Boolean isNotGenerated = false;
	private Boolean isStatic = false;
	private int rank;

	public fctDefinition(String functionName, String ipName, String ipgenericName, String ipType, int rank) {
		this.functionName = functionName;
		this.ipName = ipName;
		this.ipgenericName = ipgenericName;
		this.ipType = ipType;
		this.rank = rank;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getFunctionName() { return functionName; }
	public void setFunctionName(String functionName) { this.functionName = functionName; }
	public String getIpName() { return ipName; }
	public void setIpName(String ipName) { this.ipName = ipName; }
	public String getIpgenericName() { return ipgenericName; }
	public String getIpType() { return ipType; }
	public String getDriver() { return driver; }
	public void setDriver(String driver) { this.driver = driver; }
	public Boolean getIsNotGenerated() { return isNotGenerated; }
	public void setIsNotGenerated(Boolean isNotGenerated) { this.isNotGenerated = isNotGenerated; }
	public Boolean IsStatic() { return isStatic; }
	public void setIsStatic(Boolean isStatic) { this.isStatic = isStatic; }
	public int getRank() { return rank; }
	public void setRank(int rank) { this.rank = rank; }
}
