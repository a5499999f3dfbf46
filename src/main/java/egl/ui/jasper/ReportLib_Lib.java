/*
 * Fills JasperReports reports for EGL programs, exports filled reports, and converts values
 * between EGL runtime items and Java objects. To fill a report, the report's file paths are
 * resolved, the compiled design is loaded from the file system or the context class path, and the
 * design is filled into the destination file. The fill data comes from a named database
 * connection, from an SQL query on the current connection, or from a report data object. Export
 * reads that filled file and writes it to the export file in one of five formats. Static fields
 * hold the run unit and program of the latest caller, and raiseError uses them to build and throw
 * runtime errors, so fillReport, exportReport and addReportParameter set them before doing any
 * work.
 */
package egl.ui.jasper;

import com.ibm.javart.BigintItem;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.CharItem;
import com.ibm.javart.Container;
import com.ibm.javart.DateItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.sql.DatabaseManager;
import com.ibm.javart.sql.DbConnection;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.util.JRLoader;

public final class ReportLib_Lib extends Program {
	private static final long serialVersionUID = 70L;
	/**
	 * Export format codes accepted by exportReport; any other code reaches the default branch and
	 * writes no file.
	 */
	public static final int EXPORT_PDF = 1;
	public static final int EXPORT_HTML = 2;
	public static final int EXPORT_XML = 3;
	public static final int EXPORT_TEXT = 4;
	public static final int EXPORT_CSV = 5;
	/**
	 * Data source codes accepted by fillReport; any other code reaches the default branch and
	 * fills nothing.
	 */
	public static final int DATASOURCE_DATABASE_CONNECTION = 1;
	public static final int DATASOURCE_SQL_STATEMENT = 2;
	public static final int DATASOURCE_REPORT_DATA = 3;
	/**
	 * Shared by every static method through raiseError and overwritten by the constructor and each
	 * entry point that sets them, so errors are reported against the most recent caller's context.
	 */
	private static RunUnit currentRunUnit;
	private static Program currentProg;

	/**
	 * Registers this instance and its run unit as the current context, so raiseError has a program
	 * to throw through even before any report call.
	 */
	public ReportLib_Lib(RunUnit runUnit) throws JavartException {
		super("ReportLib", "ReportLib", runUnit, false, true);

		currentProg = this;
		currentRunUnit = currentProg._runUnit();
	}

	/**
	 * Leaves a path unchanged when it is already absolute or the display type is not RCP.
	 * Otherwise it prefixes the osgi.user.area property, escapes the result into a URI string and
	 * returns that file's absolute path. Example: a user area of file:/ws/ and a report name of
	 * out.pdf yield /ws/out.pdf.
	 */
	private static String convertToAbsolutePath(Program currentProg, String destinationFile)

	{
		String destFile = destinationFile;
		File destFileObj = new File(destinationFile);
		// relative paths are only resolved against the user area for display type 4
		if (destFileObj.isAbsolute() || GenericEmulator.getDisplayType() != GenericEmulator.DISPLAYTYPE_RCP)
			return destinationFile;

		// If the property is unset or empty, the relative name is returned as given.
		String instanceLoc = System.getProperty("osgi.user.area");

		if (instanceLoc != null && instanceLoc.length() > 0) {

			try {
				// The user area is joined directly to the file name, so it must end with a
				// separator for the file to land inside it.
				String encodedUri = encode(instanceLoc + destinationFile);
				URI uriObj = new URI(encodedUri);
				destFileObj = new File(uriObj);
				destFile = destFileObj.getAbsolutePath();

			} catch (URISyntaxException ex) {
				// A malformed URI leaves destFile as the original relative name; only the stack
				// trace records the failure.
				ex.printStackTrace();
			}
		}

		return destFile;
	}

	/**
	 * Percent-escapes five characters that URI parsing treats as escapes or delimiters (percent,
	 * space, semicolon, question mark, hash) in a single pass, so the inserted escapes are never
	 * escaped again. Example: my file#1 becomes my%20file%231.
	 */
	private static String encode(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '%':
				sb.append("%25");
				break;
			case ' ':
				sb.append("%20");
				break;
			case ';':
				sb.append("%3B");
				break;
			case '?':
				sb.append("%3F");
				break;
			case '#':
				sb.append("%23");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Unwraps the EGL integer and delegates to the int overload.
	 */
	public static void fillReport(Program currentProg, EzeReport ezeReport, IntValue filldataSource)

			throws JavartException {
		fillReport(currentProg, ezeReport, filldataSource.getValue());
	}

	/**
	 * The resolved absolute names are written back into the report record before the design loads,
	 * so the caller sees them afterwards. If the design cannot be loaded, EGL1704E is raised.
	 */
	public static void fillReport(Program currentProg, EzeReport ezeReport, int filldataSource)
			throws JavartException {
		// store the current run unit and program for error reporting
		currentRunUnit = currentProg._runUnit();
		ReportLib_Lib.currentProg = currentProg;
		// convert to absolute path ReportExportFile and ReportDestinationFile
		String destFileName = convertToAbsolutePath(currentProg, ezeReport.reportDestinationFile.getValue());
		ezeReport.reportDestinationFile.setValue(destFileName);
		destFileName = convertToAbsolutePath(currentProg, ezeReport.reportExportFile.getValue());
		ezeReport.reportExportFile.setValue(destFileName);

		// retrieve the design file name and the destination of the filled report
		String jasperDesignFileName = ezeReport.reportDesignFile.getValue();
		// The filled output goes to reportDestinationFile, which is the same file exportReport
		// later reads as its source.
		String gendFileName = ezeReport.reportDestinationFile.getValue();
		JasperReport jasperDesign = null;
		try {
			jasperDesign = getReportDesign(jasperDesignFileName);
		} catch (JRException jre) {
			raiseError("EGL1704E", new String[] { "Could not load report design" });
		}

		fillReport(currentProg, jasperDesign, gendFileName, ezeReport, filldataSource);

	}

	/**
	 * Reads the parameter map once and hands it to the chosen filler. Every case reads reportData
	 * through checkedValue, so that field must be set whichever source is chosen.
	 */
	private static void fillReport(Program currentProg, JasperReport jasperReport, String fileName,
			EzeReport ezeReport, int fillDataSource) throws JavartException {
		HashMap reportParameters = ezeReport.getParameterMap();
		switch (fillDataSource) {

		case DATASOURCE_DATABASE_CONNECTION:
			fillReportWithDbConnection(currentProg, jasperReport, fileName, ezeReport.reportData.checkedValue(currentProg).connectionName.getValue(), reportParameters);
			break;
		case DATASOURCE_SQL_STATEMENT:

			fillReportWithSqlStatement(currentProg, jasperReport, fileName, ezeReport.reportData.checkedValue(currentProg).sqlStatement.getValue(), reportParameters);
			break;
		case DATASOURCE_REPORT_DATA:

			fillReportWithRecord(jasperReport, fileName, ezeReport.reportData.checkedValue(currentProg), reportParameters);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills through the named connection, comparing names without regard to case. When that
	 * connection is not the current one, it becomes current only for the fill, and the finally
	 * block restores the previous connection even if filling fails.
	 */
	private static void fillReportWithDbConnection(Program currentProg, JasperReport jasperReport,
			String fileName, String connectionName, HashMap reportParameters)
			throws JavartException {
		try {
			// retreive the current run unit and then the database manager from
			// the
			// run unit
			RunUnit currentRunUnit = currentProg._runUnit();
			DatabaseManager dbManager = currentRunUnit.getDatabaseManager(currentProg);

			// check that the connection exists and store the current database connection
			if (dbManager.getAliasMap().get(connectionName) == null) {
				raiseError("EGL1700E", new String[] { "Connection " + connectionName + " does not exist" });
			}
			DbConnection currConnection = dbManager.getCurrentConnection();
			// Example: a current connection named MAIN and a requested name of main compare equal,
			// so the fill uses the current connection without switching.
			if (currConnection.getName().compareToIgnoreCase(connectionName) != 0) {
				// get the connection to work with report
				DbConnection dbConnection = dbManager.getConnection(connectionName);
				if (dbConnection == null) {
					raiseError("EGL1700E", new String[] { "No default connection exists" });
				}
				// set the current connection and now generate the report.
				dbManager.setCurrentConnection(dbConnection);
				try {
					JasperFillManager.fillReportToFile(jasperReport, fileName, reportParameters, dbConnection.getConnection());
				} finally {
					// now set back to connection used previously
					dbManager.setCurrentConnection(currConnection);
				}

			} else {
				JasperFillManager.fillReportToFile(jasperReport, fileName, reportParameters, currConnection.getConnection());

			}

		} catch (JRException e) {
			// Any fill failure from the report engine is reported as EGL1700E with the engine's
			// message.
			raiseError("EGL1700E", new String[] { e.getMessage() });
		}
		return;
	}

	/**
	 * Runs the query on whichever connection is current and streams its rows into the fill through
	 * JRResultSetDataSource. Both SQL failures and fill failures are reported as EGL1702E.
	 */
	private static void fillReportWithSqlStatement(Program currentProg, JasperReport jasperReport,
			String fileName, String sqlString, HashMap reportParameters)
			throws JavartException {
		try {
			// retrieve the connection, get the statement on the runtime
			RunUnit currentRunUnit = currentProg._runUnit();
			DatabaseManager dbManager = currentRunUnit.getDatabaseManager(currentProg);
			Connection conn = dbManager.getCurrentConnection().getConnection();
			PreparedStatement stmt = conn.prepareStatement(sqlString);

			ResultSet results = stmt.executeQuery();
			JasperFillManager.fillReportToFile(jasperReport, fileName, reportParameters, new JRResultSetDataSource(results));
			// The result set is closed before its statement, after the fill has consumed every
			// row.
			results.close();
			stmt.close();

		} catch (SQLException sqle) {
			raiseError("EGL1702E", new String[] { sqle.getMessage() });
		} catch (JRException e) {
			raiseError("EGL1702E", new String[] { e.getMessage() });
		}
	}

	/**
	 * Fills from the engine data source built by EzeReportData.getJasperData; fill failures are
	 * reported as EGL1703E.
	 */
	private static void fillReportWithRecord(JasperReport jasperDesign, String fileName, EzeReportData ezeReportData, HashMap reportParameters) throws JavartException {
		try {
			JasperFillManager.fillReportToFile(jasperDesign, fileName, reportParameters, ezeReportData.getJasperData());
		} catch (JRException e) {
			raiseError("EGL1703E", new String[] { e.getMessage() });
		}

	}

	/**
	 * Unwraps the EGL integer and delegates to the int overload.
	 */
	public static void exportReport(Program currentProg, EzeReport ezeReport, IntValue exportFormat)

			throws JavartException

	{
		exportReport(currentProg, ezeReport, exportFormat.getValue());
	}

	/**
	 * Applies the same path resolution as fillReport, so a fill and a later export on the same
	 * record point at the same absolute files. The resolved names are then read back from the
	 * record and passed on.
	 */
	public static void exportReport(Program currentProg, EzeReport ezeReport, int exportFormat)

			throws JavartException

	{
		// store the current run unit and program for error reporting
		currentRunUnit = currentProg._runUnit();
		ReportLib_Lib.currentProg = currentProg;
		String destFileName = convertToAbsolutePath(currentProg, ezeReport.reportDestinationFile.getValue());
		ezeReport.reportDestinationFile.setValue(destFileName);
		destFileName = convertToAbsolutePath(currentProg, ezeReport.reportExportFile.getValue());
		ezeReport.reportExportFile.setValue(destFileName);
		exportReport(currentProg, ezeReport.reportDestinationFile.getValue(), ezeReport.reportExportFile.getValue(), exportFormat);
	}

	/**
	 * PDF, HTML and XML go through JasperExportManager's file methods. Text goes through
	 * JRTextExporter, which takes the program. CSV goes through a JRCsvExporter given the input
	 * and output file names as parameters. Engine failures are reported as EGL1705E.
	 */
	private static void exportReport(Program currentProg, String sourceFileName, String exportFileName,
			int exportFormat) throws JavartException {
		try {
			switch (exportFormat) {
			case EXPORT_PDF: {
				JasperExportManager.exportReportToPdfFile(sourceFileName, exportFileName);
			}
				break;
			case EXPORT_HTML: {
				JasperExportManager.exportReportToHtmlFile(sourceFileName, exportFileName);
			}
				break;
			case EXPORT_XML: {
				// The false argument tells the XML export not to embed images in the output.
				JasperExportManager.exportReportToXmlFile(sourceFileName, exportFileName, false);
			}
				break;
			case EXPORT_TEXT: {
				JRTextExporter txtExp = new JRTextExporter(currentProg);
				txtExp.exportReportToTextFile(sourceFileName, exportFileName);
			}
				break;
			case EXPORT_CSV: {
				JRCsvExporter exporter = new JRCsvExporter();
				exporter.setParameter(JRExporterParameter.INPUT_FILE_NAME, sourceFileName);
				exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, exportFileName);
				exporter.exportReport();
			}
				break;
			default:
				break;
			}
		} catch (JRException e) {
			raiseError("EGL1705E", new String[] { e.getMessage() });
		}

		return;
	}

	/**
	 * First tries to load the path as a serialized object from the file system. If that fails, or
	 * yields something other than a report, it retries the path as a resource on the context class
	 * path and throws if that also yields no report.
	 */
	private static JasperReport getReportDesign(String designFile) throws JRException {
		Object jasperReport = null;
		try {
			jasperReport = JRLoader.loadObject(designFile);
			if (jasperReport instanceof JasperReport) {
				return (JasperReport) jasperReport;
			} else {
				// A non-report object is turned into a JRException so that it takes the same class
				// path fallback as a load failure.
				throw new JRException("Could not load report design");
			}
		} catch (JRException jre) {
			InputStream submissionIStream = null;

			jasperReport = null;
			// Only directory segments are checked; the final segment, the file name, is never
			// rewritten.
			String[] fileSegs = designFile.split("/");

			if ((fileSegs).length > 1) {
				ArrayList badAliases = new ArrayList();
				ArrayList fixedAliases = new ArrayList();
				for (int i = 0; i < (fileSegs).length - 1; i++) {
					// Check for illegal characters in the aliases
					String segment = Aliaser.getJavaSafeAlias(fileSegs[i]);

					segment = segment.toLowerCase();
					// A segment is kept when its safe alias, lowercased, equals it. Example:
					// reports in reports/sales.jasper is kept, so the path is looked up unchanged.
					if (!segment.equals(fileSegs[i])) {
						badAliases.add(fileSegs[i]);
						fixedAliases.add(segment);
					}
				}
				if (!badAliases.isEmpty()) {
					for (int j = 0; j < badAliases.size(); j++) {
						// Each rewrite replaces every occurrence of the original segment text
						// anywhere in the path, applied in the order the segments were found.
						designFile = designFile.replace((String) badAliases.get(j), (String) fixedAliases.get(j));
					}
				}
			}

			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			URL submissionURL = cl.getResource(designFile);
			// A resource that cannot be opened is treated like a missing one: the stream stays
			// null and the check below throws.
			if (submissionURL != null)
				try {
					submissionIStream = submissionURL.openStream();
				} catch (IOException e) {
				}

			// Load the report from the class path stream if one was found.
			if (submissionIStream != null)
				jasperReport = JRLoader.loadObject(submissionIStream);
			if (jasperReport == null || (jasperReport instanceof JasperReport) == false) {

				throw new JRException("Could not load report design");
			} else {
				return (JasperReport) jasperReport;
			}
		}
	}

	/**
	 * Builds a new EGL item for a Java object coming from the report engine, chosen by instanceof
	 * order and filled through Assign.run; null returns null. Timestamp is tested before
	 * java.util.Date because it is a Date subclass, and Time is excluded from the Date branch so
	 * that it reaches the time branch. The type names are tracked so that a failed assignment
	 * reports EGL1707E naming both the input and output types.
	 */
	public static Value convertToEGL(Program currentProg, Object value) throws JavartException {
		// convert the java to the corresponding egl type
		String inputTypeStr = "none";
		String outputTypeStr = "none";
		try {

			if (value == null) {
				return null;
			} else if (value instanceof java.lang.String) {
				inputTypeStr = "String";
				outputTypeStr = "String";

				StringItem strItem = new StringItem("tmpStr", 0, "S;");
				Assign.run(currentProg, strItem, (String) value);

				return strItem;

			} else if (value instanceof java.lang.Integer) {
				inputTypeStr = "Integer";
				outputTypeStr = "int";

				IntItem intI = new IntItem("tmpInt", 0, "I;");
				Assign.run(currentProg, intI, (Integer) value);
				return intI;

			} else if (value instanceof java.lang.Short) {
				inputTypeStr = "Short";
				outputTypeStr = "smallint";

				SmallintItem sItem = new SmallintItem("tmpShort", 0, "i;");
				Assign.run(currentProg, sItem, (Short) value);
				return sItem;

			} else if (value instanceof java.lang.Long) {
				inputTypeStr = "Long";
				outputTypeStr = "bigint";

				BigintItem bItem = new BigintItem("tmp8Int", 0, "B;");
				Assign.run(currentProg, bItem, (Long) value);
				return bItem;

			} else if (value instanceof java.sql.Timestamp) {
				inputTypeStr = "TimeStamp";
				outputTypeStr = "timestamp";
				TimestampItem tsItem = new TimestampItem("tmpTS", 0, 0, 11, 20, "yyyy-MM-dd HH:mm:ss.SSSSSS", ("J" + "'yyyyMMddHHmmssffffff';"));
				// The timestamp is assigned through its text form and parsed against the item's
				// own pattern.
				Assign.run(currentProg, tsItem, ((Timestamp) value).toString());
				return tsItem;

			} else if (value instanceof java.util.Date && !(value instanceof java.sql.Time)) {
				inputTypeStr = "Date";
				outputTypeStr = "date";

				DateItem dItem = new DateItem("tmpDate", 0, "K;");
				Assign.run(currentProg, dItem, (java.util.Date) value);
				return dItem;

			} else if (value instanceof java.lang.Float) {
				inputTypeStr = "Float";
				outputTypeStr = "smallfloat";
				SmallfloatItem sfItem = new SmallfloatItem("tmpFloat", 0, "f;");
				Assign.run(currentProg, sfItem, (Float) value);
				return sfItem;

			} else if (value instanceof java.math.BigDecimal) {
				inputTypeStr = "BigDecimal";
				outputTypeStr = "decimal";

				// The item's decimal places follow the value's scale. Example: 12.345 has scale 3,
				// which gives the signature d31:3; and three decimal places.
				int decimalsNo = ((BigDecimal) value).scale();

				String sig = "d31:" + decimalsNo + ";";

				NumericDecItem ndItem = new NumericDecItem("ndI", 0, 32, decimalsNo, (byte) 8, sig);
				Assign.run(currentProg, ndItem, (BigDecimal) value);
				return ndItem;

			} else if (value instanceof java.lang.Double) {

				inputTypeStr = "Double";
				outputTypeStr = "float";
				FloatItem fItem = new FloatItem("tmpFloat", 0, "F;");
				Assign.run(currentProg, fItem, (Double) value);
				return fItem;

			} else if (value instanceof java.sql.Time) {

				inputTypeStr = "Time";
				outputTypeStr = "time";
				TimeItem tItem = new TimeItem("tmpTime", 0, "L;");
				Assign.run(currentProg, tItem, (Time) value);
				return tItem;

			} else if (value instanceof java.lang.Boolean) {
				inputTypeStr = "Boolean";
				outputTypeStr = "boolean";
				BooleanItem boItem = new BooleanItem("boitem", 0, "0;");
				Assign.run(currentProg, boItem, (Boolean) value);
				return boItem;

			} else {
				// Any other Java type raises EGL1707E.
				String[] messageArgs = new String[2];
				messageArgs[0] = "Invalid Java type passed";
				raiseError("EGL1707E", messageArgs);
			}
		} catch (JavartException e) {
			raiseError("EGL1707E", new String[] { inputTypeStr, outputTypeStr });
		}
		return null;
	}

	/**
	 * Maps an EGL item to a Java object by its value type code; a null status of -1 means the EGL
	 * item is null and yields Java null. Char, unicode, time, timestamp and interval items come
	 * back as their concatenation strings. Any code not handled in the switch returns null, and
	 * failed reads are reported as EGL1706E.
	 */
	public static Object convertToJava(Program currentProg, Storage al) throws JavartException {
		// convert the type to java for the egl type passed
		String inputTypeStr = "none";
		String outputTypeStr = "none";

		Value vItem = (Value) al;

		if (vItem.getNullStatus() == -1)
			return null;

		try {
			// Example: an int item has type code 8 and comes back as an Integer holding the same
			// number.
			switch (vItem.getValueType()) {

			case 1: {
				inputTypeStr = "string";
				outputTypeStr = "String";
				StringItem strItem = (StringItem) vItem;
				return strItem.getValue();
			}
			case 2: {
				inputTypeStr = "char";
				outputTypeStr = "String";
				CharItem cItem = (CharItem) vItem;
				return cItem.toConcatString(currentProg);
			}
			case 5: {

				inputTypeStr = "unicode";
				outputTypeStr = "String";
				UnicodeItem uItem = (UnicodeItem) vItem;
				return uItem.toConcatString(currentProg);

			}

			case 7: {
				inputTypeStr = "smallint";
				outputTypeStr = "Short";
				SmallintItem smItem = (SmallintItem) vItem;
				return (new Short(smItem.getValue()));

			}

			case 8: {
				inputTypeStr = "int";
				outputTypeStr = "Integer";
				IntItem iItem = (IntItem) vItem;

				return (new Integer(iItem.getValue()));

			}

			case 9: {
				inputTypeStr = "bigint";
				outputTypeStr = "Long";
				BigintItem bItem = (BigintItem) vItem;

				return (new Long(bItem.getValue()));
			}

			case 11: {
				inputTypeStr = "float";
				outputTypeStr = "Double";
				FloatItem fItem = (FloatItem) vItem;

				return (new Double(fItem.getValue()));
			}

			case 12: {

				inputTypeStr = "smallfloat";
				outputTypeStr = "Float";
				SmallfloatItem sfItem = (SmallfloatItem) vItem;
				return new Float(sfItem.getValue());
			}

			case 16: {
				inputTypeStr = "decimal";
				outputTypeStr = "BigDecimal";
				NumericDecItem ndItem = (NumericDecItem) vItem;
				return (ndItem.getValue(currentProg));
			}

			case 17: {
				inputTypeStr = "date";
				outputTypeStr = "Date";
				DateItem dItem = (DateItem) vItem;
				// The date is returned through getTime on the item's value rather than as text.
				return (dItem.getValue(currentProg).getTime());
			}

			case 18: {
				inputTypeStr = "time";
				outputTypeStr = "String";
				TimeItem tItem = (TimeItem) vItem;

				return (tItem.toConcatString(currentProg));
			}

			case 19: {
				inputTypeStr = "timeStamp";
				outputTypeStr = "String";
				TimestampItem tsItem = (TimestampItem) vItem;

				return (tsItem.toConcatString(currentProg));
			}

			case 23: {
				inputTypeStr = "monthInterval";
				outputTypeStr = "String";
				MonthIntervalItem miItem = (MonthIntervalItem) vItem;

				return (miItem.toConcatString(currentProg));
			}

			case 24: {
				inputTypeStr = "secondInterval";
				outputTypeStr = "String";
				SecondIntervalItem siItem = (SecondIntervalItem) vItem;

				return (siItem.toConcatString(currentProg));
			}

			case 25: {
				inputTypeStr = "boolean";
				outputTypeStr = "Boolean";
				BooleanItem boItem = (BooleanItem) vItem;

				return (new Boolean(boItem.getValue()));
			}

			}
			return null;
		} catch (JavartException e) {
			raiseError("EGL1706E", new String[] { inputTypeStr, outputTypeStr });
		}
		return null;
	}

	/**
	 * Stores the Java form of the value under the key, replacing any earlier value for that key; a
	 * null EGL value stores null. Conversion failures are reported as EGL1708E carrying the inner
	 * message.
	 */
	public static void addReportParameter(Program currentProg, EzeReport ezeReport, String key, Value value)
			throws JavartException {
		currentRunUnit = currentProg._runUnit();
		ReportLib_Lib.currentProg = currentProg;
		// Add the parameter to the parameterMap.
		try {
			ezeReport.getParameterMap().put(key, (convertToJava(currentProg, value)));
		} catch (JavartException e) {
			raiseError("EGL1708E", new String[] { e.getMessage() });
		}

	}

	/**
	 * Empties the map, so the next fill sees only the parameters added after this call.
	 */
	public static void resetReportParameters(Program currentProg, EzeReport ezeReport)
			throws JavartException {
		// Reset all the report parameters

		ezeReport.getParameterMap().clear();
	}

	/**
	 * Wraps a Java int in a new IntItem.
	 */
	public static Value convertToValue(int arg) {
		// converts to an IntItem
		IntItem iItem = new IntItem("iItem", 0, "I;");
		iItem.setValue(arg);
		return iItem;
	}

	public static Value convertToValue(String arg) {
		// converts to a StringItem
		StringItem sItem = new StringItem("strItem", 0, "S;");
		sItem.setValue(arg);
		return sItem;
	}

	/**
	 * The item's scale follows the argument. Example: 1.50 has scale 2, so the item keeps two
	 * decimal places.
	 */
	public static Value convertToValue(BigDecimal arg) {
		// converts to a NumericDecItem
		int scaleVal = arg.scale();
		String sig = "sig";
		NumericDecItem arItem = new NumericDecItem("ndItem", 0, 32, scaleVal, (byte) 8, sig);
		arItem.setValue(arg);
		return arItem;
	}

	public static Value convertToValue(Value arg) {
		// already a Value

		return arg;
	}

	/**
	 * Containers always raise EGL1713E with no message data.
	 */
	public static Value convertToValue(Container arg) throws JavartException {
		// containers are not supported
		raiseError("EGL1713E", null);

		return null;
	}

	/**
	 * Returns whatever the constructor or the latest entry point stored; it is null before either
	 * has run.
	 */
	public static RunUnit getCurrentRunUnit() {
		return currentRunUnit;
	}

	public static Program getCurrentProg() {
		return currentProg;
	}

	/**
	 * Works as the reverse of convertToJava, using the same type codes and casting newValue to the
	 * Java type that convertToJava returns for each code. An object of another type therefore
	 * fails its cast with a ClassCastException. Time and timestamp accept either a string or a
	 * java.sql object, and any code not handled raises EGL1712E.
	 */
	public static void AssignValues(Program currentProg, Value inValue, Object newValue) throws JavartException {

		switch (inValue.getValueType()) {

		case 1: {
			StringItem strItem = (StringItem) inValue;
			strItem.setValue((String) newValue);
		}
			break;
		case 2: {

			CharItem cItem = (CharItem) inValue;
			cItem.setValue((String) newValue);
		}
			break;
		case 5: {
			UnicodeItem uItem = (UnicodeItem) inValue;
			uItem.setValue((String) newValue);
		}
			break;
		case 7: {
			SmallintItem smItem = (SmallintItem) inValue;
			smItem.setValue((Short) newValue);
		}
			break;
		case 8: {
			IntItem iItem = (IntItem) inValue;
			iItem.setValue((Integer) newValue);
		}
			break;

		case 9: {
			BigintItem bItem = (BigintItem) inValue;
			bItem.setValue((Long) newValue);
		}
			break;

		case 11: {
			FloatItem fItem = (FloatItem) inValue;
			fItem.setValue((Double) newValue);
		}
			break;
		case 12: {
			SmallfloatItem sfItem = (SmallfloatItem) inValue;
			sfItem.setValue((Float) newValue);
		}
			break;
		case 16: {
			NumericDecItem ndItem = (NumericDecItem) inValue;
			Assign.run(currentProg, ndItem, (BigDecimal) newValue);
		}
			break;
		case 17: {

			DateItem dItem = (DateItem) inValue;
			Assign.run(currentProg, dItem, (Date) newValue);
		}
			break;
		case 18: {
			TimeItem tItem = (TimeItem) inValue;
			if (newValue instanceof String)
				Assign.run(currentProg, tItem, (String) newValue);
			else
				Assign.run(currentProg, tItem, (Time) newValue);
		}
			break;
		case 19: {

			TimestampItem tsItem = (TimestampItem) inValue;
			if (newValue instanceof String)
				Assign.run(currentProg, tsItem, (String) newValue);
			else
				Assign.run(currentProg, tsItem, (Timestamp) newValue);
		}
			break;
		case 23: {
			MonthIntervalItem miItem = (MonthIntervalItem) inValue;
			Assign.run(currentProg, miItem, (String) newValue);
		}
			break;
		case 24: {
			SecondIntervalItem siItem = (SecondIntervalItem) inValue;
			Assign.run(currentProg, siItem, (String) newValue);
		}
			break;
		case 25: {

			BooleanItem boItem = (BooleanItem) inValue;
			Assign.run(currentProg, boItem, (Boolean) newValue);
		}
			break;
		default: {
			JavartUtil.throwRuntimeException("EGL1712E", null, currentProg);
			break;
		}
		}
	}

	/**
	 * Resolves the text for msgId through the stored run unit and throws through the stored
	 * program, so both must have been set by the constructor or an entry point first.
	 */
	public static void raiseError(String msgId, String[] messageData) throws JavartException {
		String msgStr = null;
		msgStr = JavartUtil.errorMessage(currentRunUnit, msgId, messageData);
		JavartUtil.throwRuntimeException(msgId, msgStr, currentProg);

	}

}
