package reportsample;

import java.io.File;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import egl.report.birt.EzeBirtReport;
import egl.report.text.Report;
import egl.ui.jasper.EzeReport;
import egl.ui.jasper.EzeReportData;
import egl.ui.jasper.ReportLib_Lib;

/**
 * A report program: from its own records (three customers) it makes
 * <pre>
 *	customers-jasper.pdf, customers-jasper.txt   the JasperReports design customers.jasper, filled and exported
 *	customers-birt.html                           the BIRT design customers.rptdesign, run and rendered
 *	customers-birt.rptdocument, customers-birt.pdf  the same design run into a document, rendered as PDF
 *	customers-text.txt                            a text report with a header, a line a customer and a total
 * </pre>
 * in the directory named by its argument (the working directory without one).  The designs are
 * read from examples/reportsample, so it runs from the project's root.  It writes the name of
 * each file to standard output.
 */
public class ReportDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	/**
	 * A relative path, so the program must run from the project's root.
	 */
	private static final String DESIGNS = "examples/reportsample/";

	// basic program constant
	public final ReportDemo ezeProgram = this;

	// data
	public ContainerArray customers;
	/**
	 * Sum of the amounts, filled by the text report: 10.50 + 20.00 + 5.25 = 35.75.
	 */
	public NumericDecValue total = new NumericDecItem("total", -2, 9, 2, (byte) 8, "d9:2;");
	public StringValue title = new StringItem("title", -2, "S;");

	public ReportDemo(RunUnit ru) throws Exception {
		super("ReportDemo", "ReportDemo", ru, false, true);
		// Loads the JasperReports library into the run unit for this program.
		egl__ui__jasper__ReportLib = (ReportLib_Lib) ru.loadLibrary("egl.ui.jasper.ReportLib_Lib");
		// makeNewElement gives the array a CustomerRecord whenever the array creates an element
		// itself.
		customers = new ContainerArray("customers", ezeProgram, 0, 10, Integer.MAX_VALUE, "1Treportsample/CustomerRecord;") {
			private static final long serialVersionUID = 70;

			public Container makeNewElement(Program program) throws JavartException {
				return new CustomerRecord("customers", null, program);
			}
		};
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("ReportDemo", "", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new ReportDemo(ru));
		// The process exits with the run unit's return code.
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// Argument 1 is the first command-line argument. When it is absent the string is empty,
		// and the output goes to the working directory.
		String dir = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 1);
		if (dir.length() == 0) {
			dir = ".";
		}
		// Amounts are given as text and assigned into the record's amount field.
		addCustomer("ANN", "PARIS", "10.50");
		addCustomer("BOB", "ROME", "20.00");
		addCustomer("CARL", "OSLO", "5.25");
		// Set before any report runs, since all three reports print the title.
		Assign.run(ezeProgram, title, "Customers");
		$func_jasperReport(dir);
		$func_birtReport(dir);
		$func_textReport(dir);
		_funcPop();
	}

	private void addCustomer(String name, String city, String amount) throws JavartException {
		CustomerRecord customer = new CustomerRecord("customers", null, ezeProgram);
		Assign.run(ezeProgram, customer.name, name);
		Assign.run(ezeProgram, customer.city, city);
		Assign.run(ezeProgram, customer.amount, amount);
		customers.appendElement(ezeProgram, customer);
	}

	/**
	 * Writes the path to standard output and returns it, so each file is announced when its path
	 * is set, before it is written.
	 */
	private String file(String dir, String name) {
		String path = new File(dir, name).getPath();
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, path);
		return path;
	}

	/**
	 * JasperReports: the records fill the compiled design; the filled report is exported as PDF
	 * and as text.
	 */
	public void $func_jasperReport(String dir) throws Exception {
		_funcPush("jasperReport");
		EzeReportData data = new EzeReportData("data", ezeProgram);
		data.data.update(customers);
		EzeReport report = new EzeReport("report", ezeProgram);
		Assign.run(ezeProgram, report.reportDesignFile, DESIGNS + "customers.jasper");
		// The filled report is written here. The path does not go through file(), so it is not
		// printed.
		Assign.run(ezeProgram, report.reportDestinationFile, new File(dir, "customers-jasper.jrprint").getPath());
		report.reportData.update(data);
		// The parameter is queued before fillReport, which is the step that reads it.
		ReportLib_Lib.addReportParameter(ezeProgram, report, "title", title);
		ReportLib_Lib.fillReport(ezeProgram, report, ReportLib_Lib.DATASOURCE_REPORT_DATA);
		// The one filled report is exported twice; only the export file and the format change.
		Assign.run(ezeProgram, report.reportExportFile, file(dir, "customers-jasper.pdf"));
		ReportLib_Lib.exportReport(ezeProgram, report, ReportLib_Lib.EXPORT_PDF);
		Assign.run(ezeProgram, report.reportExportFile, file(dir, "customers-jasper.txt"));
		ReportLib_Lib.exportReport(ezeProgram, report, ReportLib_Lib.EXPORT_TEXT);
		_funcPop();
	}

	/**
	 * BIRT: the report handler gives the design's scripted data set the records. The design is
	 * run and rendered as HTML, then run into a report document that is rendered as PDF. A run
	 * clears the parameters queued for it, so the title is passed before each run.
	 */
	public void $func_birtReport(String dir) throws Exception {
		_funcPush("birtReport");
		// The handler reads this program's customers array itself, not a copy made here.
		AnyRef handler = new AnyRef("handler", new CustomersHandler(_runUnit(), customers));
		EzeBirtReport report = new EzeBirtReport(ezeProgram, text(DESIGNS + "customers.rptdesign"),
			text(new File(dir, "customers-birt.rptdocument").getPath()), text(file(dir, "customers-birt.html")), text("html"), handler);
		report.setParameterValue(text("title"), new AnyRef("title", title));
		report.createReportFromDesign();
		// Announced here because createDocument writes this file and its path was passed without
		// going through file().
		file(dir, "customers-birt.rptdocument");
		report.setParameterValue(text("title"), new AnyRef("title", title));
		report.createDocument();
		// Rendering from the document reuses the report object, with a new output file and format.
		report.setReportFile(text(file(dir, "customers-birt.pdf")));
		report.setOutputFormat(text("pdf"));
		report.createReportFromDocument();
		_funcPop();
	}

	/**
	 * A text report: a page header, a line for each customer and the total after the last one.
	 */
	public void $func_textReport(String dir) throws Exception {
		_funcPush("textReport");
		final Report report = new Report(file(dir, "customers-text.txt"), 0, 0, 0, 40, 8, null);
		// A one-element array, because the listeners can capture only effectively final locals;
		// each loop pass swaps the record in.
		final CustomerRecord[] row = new CustomerRecord[1];
		// Reset before summing, so the total covers only this run's records.
		Assign.run(ezeProgram, total, 0);
		// Two header lines: the title line and the empty line from the second println.
		report.setHeaderLines(2);
		report.setPageHeaderListener(e -> {
			report.printText(title.getValue());
			// Columns: the name at 0, the city at 12 and the amount at 24, each 10 wide; the page
			// number at 30.
			report.column(30);
			report.printText("page " + report.getPageNumber());
			report.println();
			report.println();
		});
		report.setEveryRowListener(e -> {
			report.printText(row[0].name.getValueAsString(), 10);
			report.column(12);
			report.printText(row[0].city.getValueAsString(), 10);
			report.column(24);
			report.printText(amount(row[0].amount), 10);
			report.println();
		});
		report.setLastRowListener(e -> {
			report.column(12);
			report.printText("total");
			report.column(24);
			report.printText(amount(total), 10);
			report.println();
		});
		for (int i = 0; i < customers.size(); i++) {
			row[0] = (CustomerRecord) customers.get(i);
			// The amount is added before outputToReport, so the total printed after the last row
			// includes that row (35.75 for the three customers).
			Assign.run(ezeProgram, total, total.getValue(ezeProgram).add(row[0].amount.getValue(ezeProgram)));
			report.outputToReport();
		}
		report.finishReport();
		_funcPop();
	}

	/**
	 * A failed conversion puts the exception's message in the report in place of the amount.
	 */
	private String amount(NumericDecValue value) {
		try {
			return ConvertToString.run(ezeProgram, value.getValue(ezeProgram));
		} catch (JavartException e) {
			return e.getMessage();
		}
	}

	private static StringValue text(String value) {
		StringItem item = new StringItem("text", -2, "S;");
		item.setValue(value);
		return item;
	}
}
