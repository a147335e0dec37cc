/*
 * Writes a project report as a PDF and a plain-text file in the project folder, and supplies the
 * "Project" part that both formats share. startGenerateReport opens both outputs and hands each to
 * the project manager, which fills the body. generatePdfReport and generateTextReport render the
 * same two lists, the settings map and the numbered call order, so the two files match line for
 * line. Messages go to a dialog when the UI is on and to the log otherwise.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfWriter;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Writes the project report, <project>/<name>.pdf and <name>.txt: the project's settings and the
 * order of the generated init calls with the driver of each IP.
 */
public class ReportBuilder implements EngineConstants, GuiConstants {

	static final Logger log = Logger.getLogger(ReportBuilder.class.getName());
	private static final String DialogBoxTitleCte = "Generate Report";

	private final ProjectSettings m_clProjectSettings;

	public ReportBuilder(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
	}

	/**
	 * Dialog or log, so the same code works with and without a UI.
	 */
	private static void tell(String sMessage, int iType) {
		if (MainProjectManager.useUI() && MicroXplorer.getMainFrame() != null)
			JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sMessage, DialogBoxTitleCte, iType);
		else
			log.info(sMessage);
	}

	/**
	 * Writes both report files of a named project, filled by the project manager's report parts. An
	 * unnamed project gets a message and no file.
	 */
	public void startGenerateReport(MainProjectManager clManager, boolean bFamilyState) {
		String sName = m_clProjectSettings.getProjectName();
		// An empty name would give files named ".pdf" and ".txt", so the method stops before any
		// file is touched.
		if (sName.isEmpty()) {
			tell("The project has no name yet. Please name and save the project first, then generate the report.", JOptionPane.WARNING_MESSAGE);
			return;
		}
		File clPdf = new File(m_clProjectSettings.getProjectPath(), sName + ".pdf");
		File clTxt = new File(m_clProjectSettings.getProjectPath(), sName + ".txt");
		// Creates the project folder that both files go into.
		clPdf.getParentFile().mkdirs();
		try {
			Document clDocument = new Document();
			PdfWriter.getInstance(clDocument, new FileOutputStream(clPdf));
			clDocument.open();
			clDocument.add(new Paragraph(sName + " Project Report"));
			clDocument.add(new Paragraph(MxSystem.getMxMcu().getName()));
			// Chapter numbering starts at 1 for whatever the manager adds.
			clManager.generatePdfReport(clDocument, 1);
			// The PDF is closed before the text file is opened. If the PDF step throws, no text
			// file is written.
			clDocument.close();
			// The UTF-8 writer is closed by the try-with-resources even if the manager throws.
			try (PrintWriter clOut = new PrintWriter(clTxt, "UTF-8")) {
				clOut.println(sName + " Project Report");
				clOut.println(MxSystem.getMxMcu().getName());
				clManager.generateTextReport(clOut);
			}
		} catch (IOException | DocumentException e) {
			log.error("Report generation failed", e);
			tell("The report could not be written: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		tell("The report is written to:\n" + clPdf.getPath() + "\n" + clTxt.getPath(), JOptionPane.INFORMATION_MESSAGE);
	}

	private static String yesNo(boolean bValue) {
		return bValue ? "Yes" : "No";
	}

	/** The project's settings, each under its label in the settings screens. */
	private Map<String, String> settings() {
		// The insertion order here is the order of the lines in both reports.
		Map<String, String> clSettings = new LinkedHashMap<String, String>();
		clSettings.put(Label_SettingProjectNameCte, m_clProjectSettings.getProjectName());
		clSettings.put(Label_SettingProjectLocationCte, m_clProjectSettings.getProjectLocation());
		clSettings.put(Label_SettingToolChainCte, m_clProjectSettings.getTargetToolchain());
		clSettings.put(Label_ToolChainLocationCte, m_clProjectSettings.getToolChainLocation());
		clSettings.put(Label_SettingMcuReferenceCte, m_clProjectSettings.getDeviceId());
		clSettings.put(Label_SettingMcuFirmwareCte, m_clProjectSettings.getFirmwarePackage());
		// The same root choice that ProjectBuilder uses for the firmware search.
		clSettings.put("Firmware Location", m_clProjectSettings.isDefaultFWLocation() ? m_clProjectSettings.getRepositoryFolder()
				: m_clProjectSettings.getM_sCustomerFirmwarePackage());
		clSettings.put(Label_HeapCte, m_clProjectSettings.getHeapSize());
		clSettings.put(Label_StackCte, m_clProjectSettings.getStackSize());
		String[] sCopyLabels = { Label_LibraryAllCopyCte, Label_LibraryNeedCopyCte, Label_LibraryLinkFileCte, Label_LibraryPackCte };
		int iCopyType = m_clProjectSettings.getLibraryCopyType();
		// The copy type indexes the four labels, so 1 gives Label_LibraryNeedCopyCte. A value
		// outside 0 to 3 gives an empty entry instead of an exception.
		clSettings.put(Label_FirmwareFilesPanelCte, iCopyType >= 0 && iCopyType < sCopyLabels.length ? sCopyLabels[iCopyType] : "");
		clSettings.put(Label_GenerateCoupleFilesCte, yesNo(m_clProjectSettings.isCoupleFilesByIp()));
		clSettings.put(Label_BackupFilesCte, yesNo(m_clProjectSettings.isBackupPreviousFiles()));
		clSettings.put(Label_KeepUserCodeCte, yesNo(m_clProjectSettings.isKeepUserCode()));
		clSettings.put(Label_DeleteFilesCte, yesNo(m_clProjectSettings.isDeletePreviousFiles()));
		clSettings.put(Label_HalFreePinsCte, yesNo(m_clProjectSettings.isFreePinsAsAnalog()));
		clSettings.put(Label_HalFullAssertCte, yesNo(m_clProjectSettings.isHalFullAssert()));
		return clSettings;
	}

	/** "rank. function (IP, driver)", not-generated calls marked. */
	private static List<String> callOrder() {
		List<String> sCalls = new ArrayList<String>();
		// Ranks start at 1 and follow the order of CodeGenerator's function list.
		int iRank = 1;
		for (fctDefinition fct : CodeGenerator.getFunctionList())
			sCalls.add(iRank++ + ". " + fct.getFunctionName() + " (" + fct.getIpName() + ", " + fct.getDriver() + ")"
					+ (fct.getIsNotGenerated() ? " not generated" : ""));
		return sCalls;
	}

	/** Adds the "Project" chapter numbered iChapterNb; returns the next chapter number. */
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		// Holds two sections, the settings and the call order, built from the same helpers as the
		// text report.
		Chapter clChapter = new Chapter(new Paragraph("Project"), iChapterNb);
		Section clSettings = clChapter.addSection(new Paragraph(Label_SettingProjectPanelCte));
		for (Map.Entry<String, String> clEntry : settings().entrySet())
			clSettings.add(new Paragraph(clEntry.getKey() + ": " + clEntry.getValue()));
		Section clCalls = clChapter.addSection(new Paragraph("Generated Function Calls"));
		for (String sCall : callOrder())
			clCalls.add(new Paragraph(sCall));
		try {
			clDocument.add(clChapter);
		} catch (DocumentException e) {
			log.error("Report chapter not written", e);
			// On failure the same number is returned, so the caller's next chapter reuses it.
			return iChapterNb;
		}
		return iChapterNb + 1;
	}

	public boolean generateTextReport(PrintWriter clOut) {
		clOut.println();
		clOut.println("Project");
		clOut.println(Label_SettingProjectPanelCte);
		for (Map.Entry<String, String> clEntry : settings().entrySet())
			clOut.println(clEntry.getKey() + ": " + clEntry.getValue());
		clOut.println();
		clOut.println("Generated Function Calls");
		for (String sCall : callOrder())
			clOut.println(sCall);
		// checkError flushes and reports whether any earlier print failed, because PrintWriter
		// does not throw.
		return !clOut.checkError();
	}
}
