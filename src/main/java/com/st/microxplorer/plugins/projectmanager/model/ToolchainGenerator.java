/*
 * Merges board and device descriptions into a device database file and drives a Convertor to
 * generate or update a project from the project's "mx.scratch" file. Constructing the object picks
 * a patch database if one exists for the Convertor's version; setDllDataPath then points the
 * Convertor at the workspace data. installPatch reads the base database, either the one already
 * written for this version or the bundled entity-split one, and then the patch file. It merges
 * their families by name and writes the result back for the Convertor to use. generate and update
 * report failure as false rather than throwing.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import convertor.Convertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.EntityRef;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ToolchainGenerator implements EngineConstants {
	
	static final Logger log = Logger.getLogger( ToolchainGenerator.class.getName() );
	private ProjectSettings projectSettings;
	private Convertor projectGenerator;
	/**
	 * Workspace root for generator data, built from the database install path and normalised to
	 * forward slashes in the constructor.
	 */
	private String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" +
					  				   fileSeparator + "projectmanager" ;
	
	
	public ToolchainGenerator (ProjectSettings projectSettings) throws Exception {
		this.projectSettings = projectSettings;
		devWorkspaceDir = devWorkspaceDir.replace("\\", "/");

		projectGenerator = new Convertor();
		// The patch directory is keyed by the Convertor version, so a database written by
		// installPatch for that version is picked up on the next start.
		String patchDir = ApplicationProperties.getPatchDir()+ "/" + projectGenerator.getVersion();
		File db = new File(patchDir + "/stm32boards.db");
		if (db.exists())
			projectGenerator.setDeviceDataBase(patchDir);
	
	} // public ToolchainGenerator


	/**
	 *@return the inner projectGenerator
	 */
	public Convertor getProjectGenerator() {
		return projectGenerator;
	}
	/**
	 * get generator version
	 * @return the generator version
	 */
	public String getVersion(){
		return projectGenerator.getVersion();
	}

	/**
	 * Get the list of icf files names.
	 * @return the list of icf file names
	 */
	public Vector<String> getIcfFiles() throws IOException {
		return  projectGenerator.getIcf();
	}




	/**
	 * Returns false for any exception from the Convertor; the cause is only logged and printed,
	 * not rethrown.
	 */
	public boolean generate(){
		try{
			projectGenerator.generate(projectSettings.getProjectPath() + fileSeparator + "mx.scratch");

			return true;
			
		}catch(Exception e){

			log.info("[Project Generator] Problem in the project generation");
			e.printStackTrace();
			
			return false;
		}
	}
	
	/**
	 * Same contract as generate, but the stack trace goes to the log instead of standard error.
	 */
	public boolean update(){
		try{
			projectGenerator.updateProject(projectSettings.getProjectPath() + fileSeparator + "mx.scratch");

			return true;
			
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			log.info("stack trace : "+sw.toString());
			log.info("[Project Generator] Problem in the update of the project");
			
			return false;
		}
	}



	/**
	 * Get startup file
	 * @return the startup file, or an empty string on failure
	 */

	public String getStartUp() {
		try {
			return projectGenerator.getStartUp();
		} catch (Exception e) {
			return "";
		}
	}

	

	public void setDllDataPath() throws IOException
	{
		String sSpaceDir = devWorkspaceDir;

		// In debug mode a leading "///" is removed from the workspace path so it resolves as a
		// plain local path.
		if (MicroXplorer.isDebugMode() && sSpaceDir.startsWith("///"))
			sSpaceDir = sSpaceDir.replace("///", "");
		projectGenerator.setDataPath(sSpaceDir);
		// For an STM32F4 using the TouchGFX stack, the data path is set a second time, to the
		// patch_for_STTouch subfolder, after the base path.
		if(MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK") &&
				MxSystem.getMxMcu().getFamily().equals("STM32F4"))
		{
			projectGenerator.setDataPath(sSpaceDir+ fileSeparator +  "patch_for_STTouch");
		}
		File devicedb = new File(sSpaceDir+ fileSeparator +  "stm32boards.db");
		if(devicedb.isFile())
		{
			projectGenerator.setDeviceDataBase(sSpaceDir);
		}		 
	}

	/**
	 * Merges one family element into familyToKeep by its name attribute. An unseen family is
	 * cloned whole. For a known family, each subFamily with a matching name receives clones of the
	 * incoming devices, and unmatched subFamilies are cloned in.
	 */
	private void decodeFamily(Element root , Element family, ArrayList<Element> familyToKeep){
		Element curFamily =null;
		String name =family.getAttributeValue("name");

		for(Element newFamily : familyToKeep)
		{
			if(newFamily.getAttributeValue("name").equals(name))
			{
				curFamily = newFamily;
				break;
			}
		}
		if(curFamily==null){
			// Cloning gives a detached copy, which the output document can later adopt; JDOM
			// refuses to add an element that still has a parent.
			familyToKeep.add((Element)family.clone());
		}else{
			for(Element subFamily: (java.util.List<Element>)family.getChildren("subFamily", root.getNamespace())){
				String subFamilyName = subFamily.getAttributeValue("name");
				boolean found =false;
				for(Element cursubFamily: (java.util.List<Element>)curFamily.getChildren("subFamily", root.getNamespace())){
					if(cursubFamily.getAttributeValue("name").equals(subFamilyName)){
						found = true;
						// Devices are appended with no check for a device of the same name already
						// present.
						for(Element device: (java.util.List<Element>)subFamily.getChildren("device", root.getNamespace())){
							cursubFamily.addContent((Element)device.clone());
						}
					}
				}
				if(!found){
					curFamily.addContent((Element)subFamily.clone());
				}
			}

		}


	}
	/**
	 * path is a patch root; nothing happens unless it holds
	 * db/plugins/projectmanager/stm32boards.db. The merged database is written next to it, under
	 * its parent directory and the Convertor version.
	 */
	public void installPatch(String path){
		ArrayList<InputStream> inList = new ArrayList<InputStream>();
		ArrayList<Element> familyToKeep = new ArrayList<Element>();
		Element root =null;
		try{
			Class projectGeneratorClass = projectGenerator.getClass();
			File patchdbFile = new File(path+"/db/plugins/projectmanager/stm32boards.db");
			if(!patchdbFile.exists()){
				return;
			}
			path = new File(path).getParent();
			File dbFile = new File(path+"/"+projectGenerator.getVersion()+"/stm32boards.db");
			if(dbFile.exists()){
				inList.add(new FileInputStream(dbFile));
			}else{
				InputStream inb = projectGeneratorClass.getResourceAsStream("/devices/stm32boards.db");
				SAXBuilder jdomBuilder = new SAXBuilder();
				// Entity expansion is off so the root keeps EntityRef nodes, which are then
				// resolved to the bundled per-file resources.
				jdomBuilder.setExpandEntities(false);
				Document jdomDocument = jdomBuilder.build(inb);
				root = jdomDocument.getRootElement();

				// map each entity name declared in the DOCTYPE to the file it refers to
				HashMap<String,String> fileMap = new HashMap<String, String>();
				for(String entity : ((DocType)jdomDocument.getContent().get(0)).getInternalSubset().split("\n")){
						// For a subset line such as <!ENTITY f4 SYSTEM "dir/F4.xml">, the quoted
						// text "dir/F4.xml" loses its directory to give F4.xml, and the token
						// after "<!ENTITY", f4, becomes the key.
						String filename = entity.split("\"")[1].replaceFirst(".*[/\\\\]", "");
						boolean foundEntity =false;
						for(String key :entity.split(" ")){
								if(foundEntity){
									fileMap.put(key,filename);
									break;
								}
								if(key.contains("ENTITY"))
									foundEntity=true;
						}
				}

				for(Object content :root.getContent()){
					if(content instanceof EntityRef) {
						EntityRef ref = (EntityRef)content;
						String prefix = ref.getName();
						prefix = fileMap.get(prefix);
						if(prefix!=null){
							inList.add(projectGeneratorClass.getResourceAsStream("/devices/"+prefix));
						}
					}
				}
			}
			// The patch is parsed last, so its families and devices merge into those already
			// collected from the base files.
			inList.add(new FileInputStream(patchdbFile));
			for(InputStream in : inList){
				SAXBuilder jdomBuilder = new SAXBuilder();
				Document jdomDocument = jdomBuilder.build(in);
				root = jdomDocument.getRootElement();
				// A file whose root has no family children is treated as a single family itself,
				// which fits the per-entity files.
				if(root.getChildren("family", root.getNamespace()).isEmpty()){
					decodeFamily(root, root, familyToKeep);
				}else{
					for(Element family: (java.util.List<Element>)root.getChildren("family", root.getNamespace())){
						decodeFamily(root, family, familyToKeep);
					}
				}
				in.close();
			}
			if(root!=null && !familyToKeep.isEmpty()){
				//make sure the target directory exists
				dbFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dbFile);

				Element project = new Element("project");
				project.setNamespace(root.getNamespace());
				Document projectgenerator = new Document(project);
				for(Element family:familyToKeep)
				{
					// Families are moved to the new project element's namespace so the written
					// file uses one namespace throughout.
					family.setNamespace(project.getNamespace());
					project.addContent(family);
				}
				XMLOutputter xmlOutput = new XMLOutputter();
				xmlOutput.setFormat(Format.getPrettyFormat());
				xmlOutput.output(projectgenerator,out);
		
				out.close();
				// The Convertor now reads from the freshly written database directory.
				projectGenerator.setDeviceDataBase(path+"/"+projectGenerator.getVersion());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The streams not read to the end, after a failure, are closed too.
			for(InputStream in : inList){
				try{
					if(in!=null) in.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 *Set the projectGenerator
	 *@param projectGenerator the inner projectGenerator
	 **/
	public void setProjectGenerator(Convertor projectGenerator) {
		this.projectGenerator = projectGenerator;
	}
}
