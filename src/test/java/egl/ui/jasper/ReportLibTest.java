package egl.ui.jasper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.util.JRProperties;

import org.junit.Test;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A report filled from a program's records and exported, as a program does it through ReportLib.
 */
public class ReportLibTest {

	private static final String DESIGN =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"stock\""
		+ " pageWidth=\"300\" pageHeight=\"200\" columnWidth=\"300\" leftMargin=\"0\" rightMargin=\"0\" topMargin=\"0\" bottomMargin=\"0\">\n"
		+ " <parameter name=\"title\" class=\"java.lang.String\"/>\n"
		+ " <field name=\"NAME\" class=\"java.lang.String\"/>\n"
		+ " <field name=\"qty\" class=\"java.lang.Integer\"/>\n"
		+ " <title><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"125\" height=\"20\"/>"
		+ "<textFieldExpression class=\"java.lang.String\">$P{title}</textFieldExpression></textField></band></title>\n"
		+ " <detail><band height=\"20\">"
		+ "<textField><reportElement x=\"0\" y=\"0\" width=\"200\" height=\"20\"/><textFieldExpression class=\"java.lang.String\">$F{NAME}</textFieldExpression></textField>"
		+ "<textField><reportElement x=\"200\" y=\"0\" width=\"100\" height=\"20\"/><textFieldExpression class=\"java.lang.Integer\">$F{qty}</textFieldExpression></textField>"
		+ "</band></detail>\n"
		+ "</jasperReport>\n";

	/** A record as the generated code declares it. */
	static class StockRecord extends Container {
		private static final long serialVersionUID = 70L;
		StringItem name = new StringItem("name", -2, "S;");
		IntItem qty = new IntItem("qty", -2, "I;");

		StockRecord(String recordName) {
			super(recordName, null);
			add(name);
			add(qty);
		}
	}

	@Test
	public void reportIsFilledFromRecordsAndExported() throws Exception {
		File dir = Files.createTempDirectory("jasper").toFile();
		File source = new File(dir, "stock.jrxml");
		FileWriter w = new FileWriter(source);
		w.write(DESIGN);
		w.close();
		// The design tool's step: compile the design (the in-process javac of the JDK).
		JRProperties.setProperty(JRProperties.COMPILER_CLASS, "net.sf.jasperreports.engine.design.JRJdk13Compiler");
		JRProperties.setProperty(JRProperties.COMPILER_TEMP_DIR, dir.getPath());
		JRProperties.setProperty(JRProperties.COMPILER_CLASSPATH,
			new File(JasperCompileManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		JasperCompileManager.compileReportToFile(source.getPath(), new File(dir, "stock.jasper").getPath());

		Program program = new Program("ReportJob", "ReportJob", new RunUnit(new StartupInfo("ReportJob", "", false)), false, true);
		ContainerArray stock = new ContainerArray("stock", program, 0, 10, Integer.MAX_VALUE, "1Tstock;") {
			private static final long serialVersionUID = 70L;

			public Container makeNewElement(Program p) throws JavartException {
				return new StockRecord("stock");
			}
		};
		String[] names = { "Apples", "Pears" };
		for (int i = 0; i < names.length; i++) {
			StockRecord row = new StockRecord("stock");
			row.name.setValue(names[i]);
			row.qty.setValue(3 + i);
			stock.appendElement(program, row);
		}
		EzeReportData data = new EzeReportData("data", program);
		data.data.update(stock);
		EzeReport report = new EzeReport("report", program);
		report.reportDesignFile.setValue(new File(dir, "stock.jasper").getPath());
		report.reportDestinationFile.setValue(new File(dir, "stock.jrprint").getPath());
		report.reportExportFile.setValue(new File(dir, "stock.txt").getPath());
		report.reportData.update(data);
		StringItem title = new StringItem("title", -2, "S;");
		title.setValue("Stock");
		ReportLib_Lib.addReportParameter(program, report, "title", title);

		ReportLib_Lib.fillReport(program, report, ReportLib_Lib.DATASOURCE_REPORT_DATA);
		ReportLib_Lib.exportReport(program, report, ReportLib_Lib.EXPORT_TEXT);

		// 25 pixels a character (the narrowest text, "Stock" in 125 pixels); a form feed ends the page.
		assertEquals("Stock\nApples  3   \nPears   4   \n\f",
			new String(Files.readAllBytes(new File(dir, "stock.txt").toPath())));
	}
}
