/*
 * Writes a small report design to a temporary file, builds an EzeBirtReport with a handler object,
 * reads and sets the design's parameter, runs the report and checks the HTML it writes.
 * TitleHandler registers TitleEvents for the label named "title". When the engine creates that
 * label it calls TitleEvents.onCreate, which fetches the handler from the report context's
 * application context and passes the label on to title_onCreate, where its text is rewritten. The
 * expected HTML holds both the rewritten label and the value the program set for the parameter.
 */
package egl.report.birt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.eventadapter.LabelEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;
import org.junit.Test;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

/**
 * A report run from a design as a program runs it: a handler that changes a label, a report
 * parameter set by the program, the output rendered to HTML.
 */
public class EzeBirtReportTest {

	/**
	 * The parameter "who" defaults to "nobody", and the data item shows params["who"].value, so
	 * the output holds whatever value the program sets. The label "title" starts with the text
	 * Hello.
	 */
	private static final String DESIGN =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.23\">\n"
		+ " <parameters><scalar-parameter name=\"who\"><property name=\"dataType\">string</property>\n"
		+ "  <simple-property-list name=\"defaultValue\"><value type=\"constant\">nobody</value></simple-property-list>\n"
		+ " </scalar-parameter></parameters>\n"
		+ " <body>\n"
		+ "  <label name=\"title\"><text-property name=\"text\">Hello</text-property></label>\n"
		+ "  <data name=\"whoData\"><list-property name=\"boundDataColumns\"><structure>\n"
		+ "   <property name=\"name\">who</property><expression name=\"expression\">params[\"who\"].value</expression>\n"
		+ "   <property name=\"dataType\">string</property></structure></list-property>\n"
		+ "   <property name=\"resultSetColumn\">who</property></data>\n"
		+ " </body>\n"
		+ "</report>\n";

	/** Plays a generated report handler: its constructor registers the event class of the label. */
	public static class TitleHandler extends BirtHandler {
		private static final long serialVersionUID = 70L;

		public TitleHandler(RunUnit runUnit) throws JavartException {
			super("TitleHandler", "TitleHandler", runUnit, true);
			// Ties the label element named "title" to the event class, given by its class name.
			getBirtEventHandlers().add(EzeBirtReport.LABEL_ELEMENT, "title", TitleEvents.class.getName());
		}

		public void title_onCreate(EzeLabelInstance label) throws JavartException {
			// Keeps the label's old text at the end, so "Hello" becomes "Hello from the handler,
			// was Hello".
			label.setText(text("Hello from the handler, was " + label.getText().getValue()));
		}
	}

	/** Plays the generated event class that the engine calls for the label. */
	public static class TitleEvents extends LabelEventAdapter {
		public void onCreate(ILabelInstance label, IReportContext context) {
			// The handler passed to the report is expected under this key; the cast fails if
			// another object is stored there.
			TitleHandler handler = (TitleHandler) context.getAppContext().get("$Egl$BirtHandler$Instance");
			try {
				handler.title_onCreate(new EzeLabelInstance(handler, label));
			} catch (JavartException e) {
				// onCreate cannot declare JavartException, so the exception is wrapped in an
				// unchecked one.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Wraps a Java string in a StringItem, so it can be passed where the report API takes a
	 * StringValue.
	 */
	static StringValue text(String value) {
		StringItem item = new StringItem("text", -2, "S;");
		item.setValue(value);
		return item;
	}

	@Test
	public void reportFromDesignRunsHandlerAndParameter() throws Exception {
		File design = File.createTempFile("title", ".rptdesign");
		design.deleteOnExit();
		FileWriter w = new FileWriter(design);
		w.write(DESIGN);
		w.close();
		RunUnit runUnit = new RunUnit(new StartupInfo("BirtJob", "", false));
		Program program = new Program("BirtJob", "BirtJob", runUnit, false, true);
		// The HTML argument sets the output format, checked later by the output file's .html
		// ending; the handler is passed as an AnyRef.
		EzeBirtReport report = new EzeBirtReport(program, text(design.getPath()), text(""), text(" "),
			text("HTML"), new AnyRef("handler", new TitleHandler(runUnit)));

		// No value has been set yet, so the default comes from the design.
		assertEquals("nobody", ((StringValue) report.getParameterDefaultValue(text("who")).value()).getValue());
		// The name has blanks around it, so the test expects them to be trimmed before the
		// parameter is matched.
		report.setParameterValue(text(" who "), new AnyRef("who", text("the program")));
		report.createReportFromDesign();

		String out = report.getReportFile().getValue();
		assertTrue(out, out.endsWith(".html"));
		String html = new String(Files.readAllBytes(Paths.get(out)), "UTF-8");
		assertTrue(html, html.contains("Hello from the handler, was Hello"));
		assertTrue(html, html.contains("the program"));
	}
}
