package v6sample;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import example.DemoRun;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.util.JRProperties;

import org.junit.Test;

import com.ibm.javart.v6.reports.JRTextExporter;

/**
 * V15 reports: the design examples/v6sample/STOCKRPT.jrxml compiled as the README compiles it,
 * then the example program run as the README runs it (java v6sample.REPORTDEMO) fills the report
 * from its record array through ReportLibrary and exports it as text.
 */
public class ReportTest {

	@Test
	public void reportIsFilledFromTheDesignAndExported() throws Exception {
		File dir = Files.createTempDirectory("v6report").toFile();
		// The compiled design is written under v6sample/ in the temporary folder, which the run
		// below is started with.
		new File(dir, "v6sample").mkdir();
		// the design tool's step: compile the design (the JDK's compiler)
		JRProperties.setProperty(JRProperties.COMPILER_CLASS, "net.sf.jasperreports.engine.design.JRJdk13Compiler");
		// The compiler writes its generated sources in the temporary folder, and its classpath is
		// the JasperReports jar so report expressions can compile against the engine classes.
		JRProperties.setProperty(JRProperties.COMPILER_TEMP_DIR, dir.getPath());
		JRProperties.setProperty(JRProperties.COMPILER_CLASSPATH,
			new File(JasperCompileManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		JasperCompileManager.compileReportToFile("examples/v6sample/STOCKRPT.jrxml", new File(dir, "v6sample/STOCKRPT.jasper").getPath());

		DemoRun run = DemoRun.java(dir, dir, "v6sample.REPORTDEMO");
		assertEquals("REPORTDEMO: 3 rows, report stockrpt.jrprint, text stockrpt.txt\n", run.output.replace("\r", ""));
		assertEquals(0, run.exitCode);
		// The run writes stockrpt.txt into the temporary folder, so the text is read from there.
		String text = new String(Files.readAllBytes(new File(dir, "stockrpt.txt").toPath())).replace("\r", "");
		// Each line is padded with blanks to its fields' width, and the page ends with a form
		// feed.
		assertEquals("STOCK ON HAND                 \nAPPLES  12          \nPEARS   3           \nPLUMS   40          \n\f", text);
	}

	@Test
	public void rightAlignedPaddedFieldAtTheLeftEdgeIsExported() throws Exception {
		// a CHA(10) value "QTY" padded with blanks, right-aligned in a field three characters wide
		JasperPrint print = new JasperPrint();
		print.setPageWidth(300);
		print.setPageHeight(20);
		JRBasePrintPage page = new JRBasePrintPage();
		// Alignment 1 is left and 3 is right in JasperReports; STOCK at x 100 lands at column 10,
		// right after the ten characters of QTY.
		page.addElement(text(print, 100, 50, "STOCK     ", (byte) 1));
		page.addElement(text(print, 0, 30, "QTY       ", (byte) 3));
		print.addPage(page);
		JRTextExporter exporter = new JRTextExporter();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.exportReport();
		assertEquals("QTY       STOCK     \n\f", out.toString().replace("\r", ""));
	}

	/**
	 * One-line text element 20 high, since its text height equals its height.
	 */
	private static JRBasePrintText text(JasperPrint print, int x, int width, String value, byte alignment) {
		JRBasePrintText text = new JRBasePrintText(print.getDefaultStyleProvider());
		text.setX(x);
		text.setWidth(width);
		text.setHeight(20);
		text.setTextHeight(20);
		text.setText(value);
		text.setHorizontalAlignment(alignment);
		return text;
	}
}
