package com.ibm.javart.v6.reports;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * <p>Exports an Jasper Report to a CSV text stream. </p>
 * It exports an already generated Jasper Report format. 
 * As all the Jasper Report exporter methods receive the 
 * base source report in Jasper format, this method 
 * requests just the file name of the report and 
 * writes it in a csv text file. 
 */
public class JasperCsvExporter extends JRCsvExporter
{

	public JasperCsvExporter()
	{ 
		super();
	}
  	/**
     * Exports the report to a CSV file (not the original .rpt)
     * 
     * @param pSourceFile
     * @param pDestFile
     * @throws JRException
     */
    public void exportReportToCsvFile(String pSourceFile, String pDestFile)
    throws JRException
    {
    	// The file object is not used; loading works from the path string.
    	File sourceFile = new File(pSourceFile);
    	// The source must be a serialized JasperPrint or the cast fails.
    	JasperPrint jp = (JasperPrint)JRLoader.loadObject(pSourceFile);
	
    	setParameter(JRExporterParameter.JASPER_PRINT, jp);
    	setParameter(JRExporterParameter.OUTPUT_FILE_NAME, pDestFile);
		// The CSV output is written to the file named by pDestFile.
		exportReport();
    }
}
