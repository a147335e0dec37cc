/*
 * Holds one node of a tree pairing an IP name with a driver name, plus a category flag and a list
 * of child nodes of the same type; both constructors start that list empty.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;
import java.util.List;

class driver
{
	private String IPname;
	private String Driver = "HAL";
	private boolean category = false;
	/**
	 * Child nodes of this entry; setSubParameters can replace the list, even with null.
	 */
	private List<driver> subParameters;

	public driver(String ipname, String driverName)
	{
		IPname = ipname;
		Driver = driverName;
		subParameters = new ArrayList<driver>();
	}

	public driver(String ipname, String driverName, boolean category)
	{
		IPname = ipname;
		Driver = driverName;
		this.category = category;
		subParameters = new ArrayList<driver>();
	}

	/**
	 * Returns the held list itself, so changes made through it change this node's children.
	 */
	public List<driver> getSubParameters()
	{
		return subParameters;
	}

	public void setSubParameters(List<driver> subParameters)
	{
		this.subParameters = subParameters;
	}

	public void addSubParameter(driver subParameter)
	{
		// Recreates the list when setSubParameters left it null, so adding a child does not fail.
		if(subParameters == null) subParameters = new ArrayList<driver>();
		this.subParameters.add(subParameter);
	}

	public boolean isCategory()
	{
		return category;
	}

	public void setCategory(boolean category)
	{
		this.category = category;
	}

	public String getIPname()
	{
		return IPname;
	}

	public void setIPname(String IPname)
	{
		this.IPname = IPname;
	}

	public String getDriver()
	{
		return Driver;
	}

	public void setDriver(String driverName)
	{
		Driver = driverName;
	}
}
