package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Named group of source file names, possibly nested as sub-groups built from a "/"-separated path.
 */
public class Group {

	// Private member variables
	private  String m_sName  = "";
	private  String m_sGroup = "";
	private List<Group> subGroups = new ArrayList<Group>();
	private  List<String> m_sSourceFilesNameList = null;
	
private String configName = "";	

private String excludedFrom = "";






	/** Construct a Group, creating a sub-group or filling list of source files as needed
	 * 
	 * @param _sName					: full name : group_name/sub_group_name...
	 * @param _sExternalSourceFileNameList : List of source files to filter and add in the group
	 * @param bFilter				: Filter _sExternalSourceFileNameList list if true
	 */
	public Group (String _sName, List<String> _sExternalSourceFileNameList, boolean bFilter) {
		// For example, "Middlewares/Src/FatFs" splits into [Middlewares, Src, FatFs].
		String[] sGroupName = _sName.split("/");
		String sSubGrpName="";
		
		// A null file list is treated as empty.
		if(_sExternalSourceFileNameList ==null)
			_sExternalSourceFileNameList= new ArrayList<String>();
		
		if( sGroupName.length > 1)
		{
			// In this constructor the first segment is used verbatim, without the setName mapping.
			m_sName = sGroupName[0];
			for (int iIndex=1;iIndex < sGroupName.length;iIndex++) {
				// "Src" segments are dropped. "Middlewares/Src/FatFs" gives sub-group "FatFs",
				// while "Drivers/Src" gives no sub-group and the files stay here.
				if (!sGroupName[iIndex].equals("Src")) {
					if (!sSubGrpName.isEmpty()) // '+=' instead
						sSubGrpName = sSubGrpName +  "/" + sGroupName[iIndex];
					else
						sSubGrpName = sGroupName[iIndex];
				} // if (!sGroup...
			} // for (iIndex...
			
			if (!sSubGrpName.isEmpty()) {
				// Each recursion consumes one segment. This outer group keeps a null file list and
				// an empty m_sGroup, so isGroupExist returns false for it.
				addSubGroups(new Group(sSubGrpName,_sExternalSourceFileNameList,bFilter));
			}else {
				if(m_sSourceFilesNameList==null)
					m_sSourceFilesNameList= new ArrayList<String>();
				for (String sItem: _sExternalSourceFileNameList) {
					// Substring match on either the name or the full path, and duplicates are
					// skipped.
					if (	(sItem.contains(m_sName) || sItem.contains(_sName)) &&
							(!m_sSourceFilesNameList.contains(sItem)) ){
						m_sSourceFilesNameList.add(sItem);
					} // if
				} // for
			} // if
			
		} else {
		
			m_sSourceFilesNameList = new ArrayList<String>();
			
			// With bFilter the name goes through setName and only matching files are kept. Without
			// it every file is kept and the name is left as given.
			if (bFilter) {
				setName(_sName);
			
				for (String sItem: _sExternalSourceFileNameList) {
					if (	(sItem.contains(m_sName) || sItem.contains(_sName)) &&
							(!m_sSourceFilesNameList.contains(sItem)) ){
						m_sSourceFilesNameList.add(sItem);
					} // if
				} // for
			} else {
				m_sName = _sName;
				for (String sFile: _sExternalSourceFileNameList) {
					if ( !m_sSourceFilesNameList.contains(sFile) ) {
						m_sSourceFilesNameList.add(sFile);
					} // if
					
				} // for
			}// if (bFilter)
			m_sGroup = m_sName;
			makeInputsXmlCompliant(m_sSourceFilesNameList);
		}

	} //  public Group (String _sName, List<String> _sExternalSourceFileNameList, boolean bFilter) {
	
	
	/** Construct a Group, creating a sub-group or filling list of source files as needed
	 * 
	 * @param _sName					: full name : group_name/sub_group_name...
	 * @param _sExternalSourceFileNameList : List of source files to filter and add in the group
	 * @param bFilter				: Filter _sExternalSourceFileNameList list if true
	 * @param _configName			: Configuration name
	 */
	public Group (String _sName, List<String> _sExternalSourceFileNameList, boolean bFilter, String _configName) {
		String[] sGroupName = _sName.split("/");
		String sSubGrpName="";
		configName = _configName;
		if( sGroupName.length > 1) {
			
			// Unlike the 3-argument constructor, "Src" segments are kept here.
			if (bFilter) 
				setName(sGroupName[0]);
			else
				m_sName = sGroupName[0];

			for (int iIndex=1;iIndex < sGroupName.length;iIndex++) {
				if (!sSubGrpName.isEmpty()) // '+=' instead
					sSubGrpName = sSubGrpName +  "/" + sGroupName[iIndex];
				else
					sSubGrpName = sGroupName[iIndex];
	
			} // for (iIndex...

			// The sub-group is built by the 3-argument constructor, so it gets no config name.
			addSubGroups(new Group(sSubGrpName, _sExternalSourceFileNameList, bFilter));
			
		} else {
		
			m_sSourceFilesNameList = new ArrayList<String>();
			
			if (bFilter) {
				setName(_sName);
				System.out.println("_sName==" + _sName + " m_sName==" + m_sName);
				for (String sItem: _sExternalSourceFileNameList) {
					if (	(sItem.contains(m_sName) || sItem.contains(_sName)) &&
							(!m_sSourceFilesNameList.contains(sItem)) ){
						m_sSourceFilesNameList.add(sItem);
					} // if
				} // for
			} else {
				m_sName = _sName;
				for (String sFile: _sExternalSourceFileNameList) {
					if ( !m_sSourceFilesNameList.contains(sFile) ) {
						m_sSourceFilesNameList.add(sFile);
					} // if
					
				} // for
			}// if (bFilter)
			m_sGroup = m_sName;
			makeInputsXmlCompliant(m_sSourceFilesNameList);
		}

	} //  public Group (String _sName, List<String> _sExternalSourceFileNameList, boolean bFilter, String _configName) {
	
	
	
	/** Construct a Group whose source files are prefixed with the given path and folder
	 * 
	 * @param _sGroup					: relative path prefix
	 * @param _folder				: folder 
	 * @param _sName					: group name
	 * @param _sExternalSourceFileNameList : List of source files to add in the group
	 */
	public Group (String _sGroup, String _folder, String _sName, List<String> _sExternalSourceFileNameList) {
		// For example, _sGroup "../", _folder "Core" and file "main.c" give "../Core//main.c".
		// Duplicates are not removed here.
		String sFolderSep = "//";
		m_sName = _sName;
		m_sGroup = _sName;
		m_sSourceFilesNameList = new ArrayList<String>();
		for(String _sSourceFileName: _sExternalSourceFileNameList) {
			
			String sFileName = new String(_sGroup + _folder + sFolderSep + _sSourceFileName);
			m_sSourceFilesNameList.add(sFileName);
			
		}
		
		
		
		makeInputsXmlCompliant(m_sSourceFilesNameList);

	} //  Group (String _sGroup, String _folder, String _sName, List<String> _sExternalSourceFileNameList)
	
	/**
	 * @param _name middleware name used for the sorting and the display of the 
	 * source files into the projects 
	 */
	private void setName(String _name) {
		int iIndex = 0;
		// Case-insensitive lookup; MIDDLEWARES_GROUP_NAMES is read at the same index as the match
		// in MIDDLEWARES. Unmatched names are kept unchanged.
		for (String sMiddelwareName: EngineConstants.MIDDLEWARES) {
			if (sMiddelwareName.equalsIgnoreCase(_name)) {
				m_sName = EngineConstants.MIDDLEWARES_GROUP_NAMES[iIndex];
				return;
			} // if
			iIndex++;
		} // for 
		
		m_sName = _name;
		
	} // setName(String _name)

	// Public methods

	public String getName() {
		return m_sName;
	}
	
	/**
	 * True only when m_sGroup is non-empty. It is set by the single-segment constructor paths, the
	 * 4-argument constructor or setM_sGroup.
	 */
	public boolean isGroupExist() {
		boolean bRes = true;
		if ((m_sGroup == null) || (m_sGroup.isEmpty()))
			bRes = false;
		return bRes;
	} // isGroupExist
	
	public boolean isSubGroupExist() {
		return !subGroups.isEmpty();
	} // isSubGroupExist
	
	
	public Group getSubGroup(String groupName) {
		Group groupFound = null;
		for(Group _subGroup: subGroups) {
			// Returns the first case-sensitive name match, or null if there is none.
			if(_subGroup.getM_sName().contentEquals(groupName)) {
				groupFound=_subGroup;
				break;
			}
		}
		return groupFound;
	}
	
	
	/**
	 * @return the configuration name
	 */
	public String getConfigName() {
		return configName;
	}

	/**
	 * @param configName the configuration name
	 */
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	/**
	 * Get the list of files names.
	 * @return the m_sSourceFilesNameList
	 */
	public List<String> getSourceFilesNameList() {
		// Returns the live list, which is null for a group built from a multi-segment path.
		return m_sSourceFilesNameList;
	}

	/**
	 * Add a list of file names to the current list of file names
	 * @param files the list of file names to add
	 */
	public void addSourceFilesNameList(List<String> files) {
		if (m_sSourceFilesNameList==null)
			m_sSourceFilesNameList = new ArrayList<String>();
		// Duplicates are skipped, both against the list and within files.
		for (String file: files) {
			if (!m_sSourceFilesNameList.contains(file)) 
				m_sSourceFilesNameList.add(file);
		} // for
	} // addSourceFilesNameList(List<String> files)
	
	/**
	 * Add a file name to the current list of file names
	 * @param file the file to add to the list
	 */
	public void addSourceFileName(String file) {
		if (m_sSourceFilesNameList==null)
			m_sSourceFilesNameList = new ArrayList<String>();
		if (!m_sSourceFilesNameList.contains(file))
				m_sSourceFilesNameList.add(file);
	} // addSourceFileName(String file)

	/**
	 * replace the spaces by the "%20"
	 **/
	public void protectSpaces() {
		
		// Replaced in place, so the size never changes and index order holds. "my file.c" becomes
		// "my%20file.c". A null list throws.
		for (int iIndex = 0; iIndex<m_sSourceFilesNameList.size();iIndex++) {
			String sFileName = m_sSourceFilesNameList.get(iIndex);
			sFileName = sFileName.replace(" ", "%20");
			m_sSourceFilesNameList.remove(iIndex);
			m_sSourceFilesNameList.add(iIndex, sFileName);
		} // for (int iIndex...
	} // protectSpaces

	/**
	 * make the Strings without special chars for xml.
	 * @param InputsList the strings to escape
	 * @return list of XML compliant Strings
	 */
	private List<String> makeInputsXmlCompliant(List<String> InputsList) {
		ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
		for(String input: InputsList) {
			XmlCompliantInputs.add(makeInputsXmlCompliant(input));
		}
		return XmlCompliantInputs;
	}
	
	/**
	 * make the String without special chars for xml.
	 * @param name represents a group or a subGroup
	 * @return XML compliant String
	 */
	private String makeInputsXmlCompliant(String name) {
		return xmlEscapeText(name);
	}
	
	/**
	 * make the String without special chars for xml.
	 * @param t the text to escape
	 * @return XML compliant String
	 */
	private String xmlEscapeText(String t) {
	   StringBuilder sb = new StringBuilder();
	   for(int i = 0; i < t.length(); i++){

	      char c = t.charAt(i);
	      switch(c){
	      // The five XML special characters become entities. Characters above 0x7E become decimal
	      // references, so 'é' becomes "&#233;". Everything else is copied unchanged.
	      case '<': sb.append("&lt;"); break;
	      case '>': sb.append("&gt;"); break;
	      case '\"': sb.append("&quot;"); break;
	      case '&': sb.append("&amp;"); break;
	      case '\'': sb.append("&apos;"); break;
	      default:
	         if(c>0x7e) {
	            sb.append("&#"+((int)c)+";");
	         }else
	            sb.append(c);
	      }
	   }
	   return sb.toString();
	}

	public String getM_sName() {
		return m_sName;
	}

	public void setM_sName(String m_sName) {
		this.m_sName = m_sName;
	}

	public String getM_sGroup() {
		return m_sGroup;
	}

	public void setM_sGroup(String m_sGroup) {
		this.m_sGroup = m_sGroup;
	}
	
	public void setM_sSourceFilesNameList(List<String> m_sSourceFilesNameList) {
		this.m_sSourceFilesNameList = m_sSourceFilesNameList;
	}	
	
	public List<String> getM_sSourceFilesNameList() {
		return m_sSourceFilesNameList;
	}

	public List<Group> getSubGroups() {
		return subGroups;
	}

	public void setSubGroups(List<Group> subGroups) {
		this.subGroups = subGroups;
	}
	
	public void addSubGroups(Group subGroup) {
		if(subGroups == null)
			subGroups = new ArrayList<Group>();
		subGroups.add(subGroup);
	}
	
	public void addSubGroups(String subGroupName, String separator, List<String> sExternalSourceFileNameList) {
		if(subGroups == null)
			subGroups = new ArrayList<Group>();
		if(subGroupName != null && !subGroupName.isEmpty()) {
			// split treats the separator as a regular expression.
			String[] goupsName = subGroupName.split(separator);
			// Intermediate levels are built unfiltered with no files. Only the last level gets the
			// list, and it stores the same list object.
			Group subGroup = new Group(goupsName[0], new ArrayList<String>(),false);
			if (goupsName.length == 1) {
				subGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
				subGroups.add(subGroup);
			} else {
				subGroups.add(subGroup);
				String subGrpName = "";
				for (int iIndex=1;iIndex < goupsName.length;iIndex++) {
					if (!subGrpName.isEmpty()) // '+=' instead
						subGrpName = subGrpName +  separator + goupsName[iIndex];
					else
						subGrpName = goupsName[iIndex];
				}
				// Recurse on the remainder, so "A/B/C" nests A > B > C and C holds the files.
				subGroup.addSubGroups(subGrpName, separator, sExternalSourceFileNameList);
			
			}
		}
	}

	public String getExcludedFrom() {
		// Names CM4 and CM7 always return "M7" and "M4", whatever setExcludedFrom stored.
		if (m_sName.equals("CM4")) { 
			return "M7";
		}
		if (m_sName.equals("CM7"))
			return "M4";
		return this.excludedFrom;
	}

	public void setExcludedFrom(String excludedFrom) {
		this.excludedFrom = excludedFrom;
	}
	
	
} // class Group
