package reportsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import example.DemoRun;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Runs the report example as a user runs it from the project's root (java reportsample.ReportDemo
 * DIR), once, and reads the files its three report engines made from its records.
 */
public class ReportDemoTest {

	private static File dir;

	/**
	 * The example runs once for all tests, which only read the files it made.
	 */
	@BeforeClass
	public static void runReportDemo() throws Exception {
		dir = Files.createTempDirectory("reportdemo").toFile();
		// A null working folder keeps this JVM's folder, the project root the example expects.
		DemoRun run = DemoRun.java(null, null, ReportDemo.class.getName(), dir.getPath());
		assertEquals(run.output, 0, run.exitCode);
	}

	private static String read(String name) throws Exception {
		// The files are decoded as UTF-8, with carriage returns dropped so line comparisons hold
		// on every platform.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8").replace("\r", "");
	}

	private static String pdfText(String name) throws Exception {
		PdfReader reader = new PdfReader(new File(dir, name).getPath());
		// Only the text of page 1 is extracted.
		return new PdfTextExtractor(reader).getTextFromPage(1);
	}

	@Test
	public void jasperReportIsFilledFromTheRecordsAndExported() throws Exception {
		// the narrowest text ("Customers" in 200 pixels) sets the character grid; a form feed ends the page
		assertEquals("Customers \nANN    PARIS   10.50\nBOB    ROME    20.00\nCARL   OSLO     5.25\n\f", read("customers-jasper.txt"));
		assertTrue(pdfText("customers-jasper.pdf").contains("CARL"));
	}

	@Test
	public void birtReportGetsTheRecordsFromTheHandlerAsHtmlDocumentAndPdf() throws Exception {
		String html = read("customers-birt.html");
		assertTrue(html, html.contains("Customers") && html.contains("PARIS") && html.contains("5.25"));
		assertTrue(new File(dir, "customers-birt.rptdocument").length() > 0);
		String pdf = pdfText("customers-birt.pdf");
		assertTrue(pdf, pdf.contains("Customers") && pdf.contains("OSLO") && pdf.contains("20"));
	}

	@Test
	public void textReportHasAHeaderALineACustomerAndTheTotal() throws Exception {
		// A limit of -1 keeps trailing empty strings, so blank lines count. Only the first 8 lines
		// are compared.
		assertEquals(Arrays.asList("Customers                    page 1", "", "ANN        PARIS       10.50     ",
			"BOB        ROME        20.00     ", "CARL       OSLO        5.25      ", "           total       35.75     ", "", ""),
			Arrays.asList(read("customers-text.txt").split("\n", -1)).subList(0, 8));
	}
}
