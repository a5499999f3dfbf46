package egl.ui.jasper;

import java.util.HashMap;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.ref.Reference;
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

	/** A reference to a ReportData; it takes no part in buffer storage. */
	public static class ReportDataRef extends Reference {
		private static final long serialVersionUID = 70L;
		private String name;
		private EzeReportData value;

		public ReportDataRef(String name) {
			this.name = name;
		}

		public ReportDataRef(String name, EzeReportData value) {
			this.name = name;
			this.value = value;
		}

		public String name() {
			return name;
		}

		public Object valueObject() {
			return value;
		}

		public EzeReportData value() {
			return value;
		}

		public EzeReportData checkedValue(Program program) throws JavartException {
			if (value == null) {
				nullReferenceError(program);
				return null;
			}
			return value;
		}

		public ReportDataRef update(EzeReportData newValue) {
			value = newValue;
			return this;
		}

		public void createNewValue(Program program) throws JavartException {
			value = new EzeReportData(name, program);
		}

		public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		}

		public void storeInBuffer(ByteStorage buffer) throws JavartException {
		}

		public int sizeInBytes() {
			return 0;
		}

		public String signature() {
			return "Tegl/ui/jasper/ReportData;";
		}

		public Object clone() throws CloneNotSupportedException {
			ReportDataRef cloned = (ReportDataRef) super.clone();
			if (value != null) {
				cloned.value = (EzeReportData) value.clone();
			}
			return cloned;
		}
	}
}
