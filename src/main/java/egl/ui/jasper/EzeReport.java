package egl.ui.jasper;

import java.util.HashMap;

import com.ibm.javart.Container;
import com.ibm.javart.StringItem;
import com.ibm.javart.ref.ReportDataRef;
import com.ibm.javart.resources.Program;

/**
 * The Report part of the JasperReports support: the compiled design to fill, the file the
 * filled report is written to, the file it is exported to, where its rows come from, and the
 * parameters passed to the fill (ReportLib.addReportParameter).
 */
public class EzeReport extends Container {

	private static final long serialVersionUID = 70L;

	/** The compiled design (.jasper), as a file path or a class-path resource. */
	public StringItem reportDesignFile = new StringItem("reportDesignFile", -2, "S;");
	/** Where fillReport writes the filled report (.jrprint); exportReport reads it. */
	public StringItem reportDestinationFile = new StringItem("reportDestinationFile", -2, "S;");
	/** Where exportReport writes the PDF, HTML, XML, text or CSV. */
	public StringItem reportExportFile = new StringItem("reportExportFile", -2, "S;");
	/** Where the rows come from. */
	public ReportDataRef reportData = new ReportDataRef("reportData");

	private HashMap parameterMap = new HashMap();

	public EzeReport(String name, Container parent) {
		super(name, parent);
		add(reportDesignFile);
		add(reportDestinationFile);
		add(reportExportFile);
		add(reportData);
	}

	public EzeReport(String name, Program program) {
		this(name, (Container) null);
		updateProgram(program);
	}

	/** The report parameters (name to Java value), passed as they are to the fill. */
	public HashMap getParameterMap() {
		return parameterMap;
	}

	public String signature() {
		return "Tegl/ui/jasper/Report;";
	}

	public Object clone() throws CloneNotSupportedException {
		EzeReport cloned = (EzeReport) super.clone();
		cloned.parameterMap = new HashMap(parameterMap);
		return cloned;
	}
}
