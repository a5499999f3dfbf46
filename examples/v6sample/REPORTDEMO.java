package v6sample;

import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.reports.EzeReport;
import com.ibm.javart.v6.reports.EzeReportData;
import com.ibm.javart.v6.reports.ReportLibrary;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program REPORTDEMO, in the form the generator gives a main program of the v6 runtime that
 * fills a report: the report data is a dynamic array of STOCKREC records, the design is the
 * compiled design v6sample/STOCKRPT.jasper (found on the classpath), the filled report is written
 * to stockrpt.jrprint and exported as text to stockrpt.txt, both in the working folder.
 *
 *   stock.appendElement(...) for each item;  rd.data = stock;  report.reportData = rd;
 *   ReportLib.addReportParameter(report, "title", TITLE);
 *   ReportLib.fillReport(report, DataSource.reportData);  ReportLib.exportReport(report, ExportFormat.text);
 */
public class REPORTDEMO extends MainApp {

	public Cha TITLE;
	public DynamicArray stock;
	public EzeReport report;
	public EzeReportData rd;

	public REPORTDEMO(ServerRunUnit sru) throws JavartException {
		super(sru, "REPORTDEMO", 1);
		TITLE = new Cha("TITLE", this, null, 1, 1, 0, 0, 0, 30);
		final REPORTDEMO program = this;
		stock = new DynamicArray(this, "stock", 100, 10, 0, DynamicArray.FLEXRECORD) {
			// Gives the array's elements their record type. The rows in start are made through
			// this too, so each one is a STOCKREC of this program.
			public Object makeNewElement() {
				return new STOCKREC(program);
			}
		};
		report = new EzeReport(this);
		rd = new EzeReportData(this);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("REPORTDEMO");
		String[] names = { "APPLES", "PEARS", "PLUMS" };
		long[] qtys = { 12, 3, 40 };
		for (int i = 0; i < names.length; i++) {
			STOCKREC row = (STOCKREC) stock.makeNewElement();
			row.NAME.assign(0, names[i]);
			row.QTY.assign(0, qtys[i]);
			stock.appendElement(row);
		}
		// The data, design and files must all be set on the report before fillReport. The report's
		// fields are STOCKREC's NAME and QTY.
		rd.setDynArray(stock);
		report.setRd(rd);
		report.setReportDesignFile("v6sample/STOCKRPT.jasper");
		report.setReportDestinationFile("stockrpt.jrprint");
		report.setExportFile("stockrpt.txt");
		TITLE.assign(0, "STOCK ON HAND");
		// The parameter is added before the fill, so the design gets TITLE under the parameter
		// name title.
		ReportLibrary.addReportParameter(this, report, "title", TITLE);
		ReportLibrary.fillReport(this, report, ReportLibrary.DATASOURCE_REPORT_DATA);
		// This exports the report just filled, so it must follow fillReport.
		ReportLibrary.exportReport(this, report, ReportLibrary.EXPORT_TEXT);
		// The array has three rows, one for each item above.
		System.out.println("REPORTDEMO: " + stock.size() + " rows, report " + report.getReportDestinationFile()
			+ ", text " + report.getExportFile());
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("REPORTDEMO"));
		REPORTDEMO program = new REPORTDEMO(sru);
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
