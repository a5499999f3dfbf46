/*
 * Fills JasperReports designs from EGL programs, exports the filled reports, and converts values
 * between Javart data items and plain Java objects for report parameters. fillReport dispatches on
 * a data-source code to one of three fill methods. Each of them loads the compiled design through
 * getJasperReport and writes the filled report to the report's destination file, which
 * exportReport later reads to write one of five formats. When direct loading fails,
 * getJasperReport searches the class path through searchFile, which reports its hit in the static
 * fields fileAbsPath and inptStm rather than by returning it. Failures are rethrown as
 * JavartReportingException with a message code.
 */
package com.ibm.javart.v6.reports;

import com.ibm.javart.v6.Any;
import com.ibm.javart.v6.App;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.Bin2Int;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Bin8Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.Interval;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartFloat;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.NumDecItem;
import com.ibm.javart.v6.PackDec;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.SmallFloat;
import com.ibm.javart.v6.SubscriptedParameter;
import com.ibm.javart.v6.UserOverflowException;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.server.SqlIOSetupErrorException;
import com.ibm.javart.v6.server.sql.DatabaseManager;
import com.ibm.javart.v6.server.sql.DbConnection;
import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReportLibrary {

	/**
	 * Format codes read by exportReport; any other value matches no case, so nothing is exported
	 * and no error is raised.
	 */
	public static final int EXPORT_PDF				= 0x01;
	public static final int EXPORT_HTML				= 0x02;
	public static final int EXPORT_XML				= 0x03;
	public static final int EXPORT_TEXT				= 0x04;
	public static final int EXPORT_CSV				= 0x05;

	/**
	 * Data-source codes read by fillReport; any other value matches no case, so nothing is filled
	 * and no error is raised.
	 */
	public static final int DATASOURCE_DATABASE_CONNECTION 		= 0x01;
	public static final int DATASOURCE_SQL_STATEMENT 			= 0x02;
	public static final int DATASOURCE_REPORT_DATA   			= 0x03;

	/**
	 * Class path entries split on first search and cached for all later searches; they are never
	 * refreshed.
	 */
	private static List locations = new ArrayList();
	private static final String PS = System.getProperty("path.separator");
	private static final String FS = System.getProperty("file.separator");
	private static final String JAR = "jar";
	private static final String ZIP = "zip";
	private static final String JASPER = ".jasper";

	/**
	 * Search results written by the search helpers and read by getJasperReport: a file path for a
	 * directory hit, an open stream for an archive hit.
	 */
	private static String fileAbsPath = null;
	private static InputStream inptStm = null;

	/**
	 * Run unit of the fill in progress, published through getCurrentServerRunUnit; it is set and
	 * cleared only by fillReport.
	 */
	private static ServerRunUnit currentServerRunUnit;

	/**
	 * Entry point that passes the data-source code straight to fillReport.
	 */
	public static void $eglfillReport(App inputApp, EzeReport inputReport, int dataSourceEnum) throws JavartException {
		fillReport(inputApp, inputReport, dataSourceEnum);
	}

	/**
	 * Synchronized on the class, so only one thread at a time runs a fill through here, which also
	 * keeps currentServerRunUnit tied to that call. Requires inputApp to be a ServerApp, because
	 * the run unit is taken from it by cast.
	 */
	public static synchronized void fillReport(App inputApp, EzeReport inputReport, int filltype) throws JavartException {

		currentServerRunUnit = ((ServerApp)inputApp).getServerRunUnit();

		switch (filltype) {

			case ReportLibrary.DATASOURCE_DATABASE_CONNECTION:
				fillReportwithDBHandle(inputApp, inputReport);
				break;

			case ReportLibrary.DATASOURCE_REPORT_DATA:
				fillReportwithRecord(inputApp, inputReport);
				break;

			case ReportLibrary.DATASOURCE_SQL_STATEMENT:
				fillReportwithSQLStatement(inputApp, inputReport);
				break;

		}

		// Reset after dispatch, so getCurrentServerRunUnit returns null outside a fill.
		currentServerRunUnit = null;

	}

	/**
	 * Fills using a JDBC connection, so the report's own query runs against the database. The
	 * connection named by the report data must be a known alias. If it is not the current
	 * connection, it is made current only for the fill.
	 */
	public static void fillReportwithDBHandle(App inputApp, EzeReport inputReport) throws JavartException {

		if (inputReport == null || inputReport.getRd() == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

		try {

			DatabaseManager dbm = ((ServerApp)inputApp).getServerRunUnit().getDatabaseManager();
			HashMap aliasMap = dbm.getAliasMap();

			// The mapped value is only checked for null, which confirms the name is a registered
			// alias before any connection is looked up.
			String connectionString = (String)aliasMap.get(inputReport.getRd().getConnectionName());
			if (connectionString == null){
				throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1304E", null);
			}

			DbConnection savedCon, newCon;

			DbConnection con = dbm.getCurrentConnection();
			// Exact, case-sensitive name comparison; a zero result means the report already
			// targets the current connection and no switch is needed.
			if (con.getName().compareTo(inputReport.getRd().getConnectionName()) != 0){

				// Temporarily switch to the report's connection and restore the previous one afterwards
				savedCon = con;
				newCon = dbm.getConnection(inputReport.getRd().getConnectionName());

				if (newCon == null){
					Object[] subs = {inputReport.getRd().getConnectionName()};
					throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1305E", subs);
				}

				// The finally block restores savedCon even when the fill throws, so the caller's
				// current connection is unchanged afterwards.
				dbm.setCurrentConnection(newCon);
				try {

				Connection jasperConnection = newCon.getConnection();

				JasperFillManager.fillReportToFile(getJasperReport(inputApp, inputReport.getReportDesignFile()), inputReport.getReportDestinationFile(), inputReport.getParameterMap(), jasperConnection);

				} finally {
				dbm.setCurrentConnection(savedCon);
				}

			}else{

				Connection jasperConnection = con.getConnection();
				JasperFillManager.fillReportToFile(getJasperReport(inputApp, inputReport.getReportDesignFile()), inputReport.getReportDestinationFile(), inputReport.getParameterMap(), jasperConnection);

			}

		} catch (SqlIOSetupErrorException ssx) {

			Object[] subs = {ssx.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		} catch (JRException jr) {

			Object[] subs = {jr.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		}

	}

	/**
	 * Fills with the report data object itself handed to Jasper as the data source, so no database
	 * access happens here.
	 */
	public static void fillReportwithRecord(App inputApp, EzeReport inputReport) throws JavartException {

		if (inputReport == null || inputReport.getRd() == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

		try {

			JasperFillManager.fillReportToFile(getJasperReport(inputApp, inputReport.getReportDesignFile()), inputReport.getReportDestinationFile(), inputReport.getParameterMap(), inputReport.getRd());

		} catch (JRException e) {

			Object[] subs = {e.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		}

	}

    /**
     * Runs the report data's SQL text on the current connection and feeds the resulting rows to
     * Jasper.
     */
    public static void fillReportwithSQLStatement(App inputApp, EzeReport inputReport) throws JavartException {

    	if (inputReport == null || inputReport.getRd() == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

		try {

			DatabaseManager dbm = ((ServerApp)inputApp).getServerRunUnit().getDatabaseManager();
			DbConnection con = dbm.getCurrentConnection();
			Connection conn = con.getConnection();

			PreparedStatement pstmt = conn.prepareStatement(inputReport.getRd().getSqlStatement());
			ResultSet rs = pstmt.executeQuery();
			// The data source reads rows from rs while the fill runs, so rs and pstmt can be
			// closed only after fillReportToFile returns.
			JRResultSetDataSource jrd = new JRResultSetDataSource(rs);

			JasperFillManager.fillReportToFile(getJasperReport(inputApp, inputReport.getReportDesignFile()), inputReport.getReportDestinationFile(), inputReport.getParameterMap(), jrd);

			rs.close();
			pstmt.close();

		} catch (SqlIOSetupErrorException sqlex){

			Object[] subs = {sqlex.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		} catch (SQLException sx){

			Object[] subs = {sx.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		} catch (JRException e) {

			Object[] subs = {e.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

		}

    }

	public static void $eglexportReport(App inputApp, EzeReport inputReport, int exportFormatEnum) throws JavartException {
		exportReport(inputApp, inputReport, exportFormatEnum);
	}

	/**
	 * Reads the filled report from the destination file written by a fill and writes it to the
	 * export file. A fill must therefore have run first for the same report.
	 */
	public static void exportReport(App inputApp, EzeReport inputReport, int expFormat) throws JavartException {

		if (inputReport == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

		try {

			switch (expFormat){

				case ReportLibrary.EXPORT_PDF:

					JasperExportManager.exportReportToPdfFile(inputReport.getReportDestinationFile(), inputReport.getExportFile());

					break;

				case ReportLibrary.EXPORT_HTML:

					JasperExportManager.exportReportToHtmlFile(inputReport.getReportDestinationFile(), inputReport.getExportFile());

					break;

				case ReportLibrary.EXPORT_XML:

					// The false argument tells Jasper not to embed images in the XML output.
					JasperExportManager.exportReportToXmlFile (inputReport.getReportDestinationFile(), inputReport.getExportFile(), false);

					break;

				case ReportLibrary.EXPORT_TEXT:

					JRTextExporter textExporter = new JRTextExporter();
					textExporter.exportReportToTextFile (inputReport.getReportDestinationFile(), inputReport.getExportFile());

					break;

				case ReportLibrary.EXPORT_CSV:

					JasperCsvExporter csvExporter = new JasperCsvExporter();
					csvExporter.exportReportToCsvFile (inputReport.getReportDestinationFile(), inputReport.getExportFile());

					break;

				}

		} catch (JRException e) {

			Object[] subs = {e.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1302E", subs);

		}

	}

    /**
     * Entry point that converts only the first element of data, taken with getAt(0), and the name
     * at paramNameIndex. A failure reading that element is rethrown as VGJ1306E.
     */
    public static void $egladdReportParameter(App inputApp, EzeReport inputReport, JavartString paramName, int paramNameIndex, Any data) throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {

    	Content c = null;

    	try{
    		c = data.getAt(0);
    	}catch (JavartException e){

    		Object[] subs = {e.getMessage()};
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1306E", subs);

    	}

    	addReportParameter(inputApp, inputReport, paramName.toString(paramNameIndex), c);
    }

    /**
     * Stores the parameter under paramName after convertToJavaType turns the Javart value into a
     * Java object, which may be null.
     */
    public static void addReportParameter(App inputApp, EzeReport inputReport, String paramName, Content data) throws JavartException {

    	if (inputReport == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

    	inputReport.addReportParameter(paramName.toString(), convertToJavaType(data));

    }

    public static void resetReportParameters(App inputApp, EzeReport inputReport) throws JavartReportingException {

    	if (inputReport == null){
			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ0017E", null);
		}

		inputReport.resetReportParameters();
    }

    public static void $eglresetReportParameters(App inputApp, EzeReport inputReport) throws JavartReportingException {
		inputReport.resetReportParameters();
    }

    /**
     * Wraps a Java object in a new temporary Javart item. The first matching instanceof test
     * decides the item type. A null or unmatched object, or any listed assignment exception,
     * yields null.
     */
    public static Content convertToEGLType(App inputApp, Object o) throws JavartException {

    	try{

			if (o instanceof String) {
			    JavartString tmpStr = new JavartString("tmpStr", inputApp, null);
			    tmpStr.assign(0, (String)o);
			    return tmpStr;
			}

			if (o instanceof Integer) {
			    Bin4Int tmpInt = new Bin4Int("tmpInt", inputApp, null, 1, 1, 0, 0, 0);
			    tmpInt.assign(0, ((Integer)o).intValue());
			    return tmpInt;
			}

			if (o instanceof Short) {
				Bin2Int tmpShort = new Bin2Int("tmpShort", inputApp, null, 1, 1, 0, 0, 0);
				tmpShort.assign(0, ((Short)o).shortValue());
				return tmpShort;
			}

			if (o instanceof Long) {
				Bin8Int tmp8Int = new Bin8Int("tmp8Int", inputApp, null, 1, 1, 0, 0, 0);
				tmp8Int.assign(0, (Long)o);
				return tmp8Int;
			}

			// Timestamp must be tested before Date, because java.sql.Timestamp extends
			// java.util.Date and would otherwise take the Date branch.
			if (o instanceof Timestamp) {
				JavartTimestamp tmpTS = new JavartTimestamp("tmpTS", inputApp, null, 1, 1, 0, 0, 0, 20);
				tmpTS.assign(0, (Timestamp)o);
				return tmpTS;
			}

			if (o instanceof Date) {
				JavartDate tmpDate = new JavartDate("tmpDate", inputApp, null, 1, 1, 0, 0, 0, 10);
				tmpDate.assign(0, (java.sql.Date)o);
				return tmpDate;
			}

			if (o instanceof Float) {
				JavartFloat tmpFloat = new JavartFloat("tmpFloat", inputApp, null, 1, 1, 0, 0, 0, 4, 2);
				tmpFloat.assign(0, ((Float)o).doubleValue());
				return tmpFloat;
			}

			// The scale comes from the value, with 31 digits in total; for example, 12.345 has
			// scale 3 and becomes a PackDec with 3 decimal places.
			if (o instanceof BigDecimal) {
				int scale = ((BigDecimal)o).scale();
				PackDec decimalVal = new PackDec("decimalVal", inputApp, null, 1, 1, 0, 0, 0, 31, scale);
				decimalVal.assign(0, new BigNumber((BigDecimal)o));
		    	return decimalVal;
			}

			// Double takes the same JavartFloat item as Float, built with the same arguments.
			if (o instanceof Double) {
				JavartFloat tmpFloat = new JavartFloat("tmpFloat", inputApp, null, 1, 1, 0, 0, 0, 4, 2);
				tmpFloat.assign( 0, ((Double)o).doubleValue());
				return tmpFloat;
			}

		} catch (ResourceAccessException rax){
			return null;
		} catch (InvalidIndexException iix){
			return null;
		} catch (UserOverflowException uox){
			return null;
		} catch (ItemAssignmentException iax){
			return null;
		} catch (JavartSqlException jsx){
			return null;
		} catch (BigNumberException bne){
			return null;
		}

			return null;
    }

    /**
     * Writes o into the existing item c, choosing the assignment by c's type code. o must be of
     * the Java type that the matching branch casts to. A type code not listed leaves c unchanged.
     * For example, a code-12 item given Integer 5 gets assign(0, 5) on its Bin4Int.
     */
    public static void assignValues(Content c, Object o) throws JavartException {
        try {

        	// A null value marks the item's content as null instead of assigning.
        	if (o == null){
        		((JavartDataItem)c).setContentNull();
        	}else{

			    switch  (((JavartDataItem)c).getType()){

				   case 51:
					  ((JavartFloat)c).assign(0, (Double)o);
					  break;

				    case 10:
					  ((Bin2Int)c).assign(0, ((Short)o).shortValue());
					  break;

				    case 12:
					  ((Bin4Int)c).assign(0, ((Integer)o).intValue());
					  break;

				    case 14:
					  ((Bin8Int)c).assign(0, (Long)o);
					  break;

				    case 50:
					  ((SmallFloat)c).assign(0, (Float)o);
					  break;

				    case 41:
				    case 43:
					  ((PackDec)c).assign(0, new BigNumber((BigDecimal)o));
					  break;

				    case 31:
				    case 33:
					  ((NumDecItem)c).assign(0, new BigNumber((BigDecimal)o));
					  break;

				    case 1:
					  ((Cha)c).assign(0, (String)o);
					  break;

				    case 4:
					  ((ChaItem)c).assign(0, (String)o);
					  break;

				    // Unlike the other branches, this assign takes no index.
				    case 59:
					  ((JavartString)c).assign((String)o);
					  break;

				    case 52:
					  ((JavartDate)c).assign(0, (java.sql.Date)o);
					  break;

			        case 54:
			           ((JavartTime)c).assign(0,(Time)o);
			           break;

	                case 55:
				       ((JavartTimestamp)c).assign(0, (Timestamp)o);
				       break;

	                case 53:
	                case 56:
	                	((Interval)c).assign(0, (String)o);
				}

        	}

        }catch (InvalidIndexException iix) {
            throw new JavartReportingException("VGJ1306E");
        } catch (UserOverflowException uox){
            throw new JavartReportingException("VGJ1306E");
        } catch (ResourceAccessException rax){
            throw new JavartReportingException("VGJ1306E");
        }catch (ItemAssignmentException iax) {
            throw new JavartReportingException("VGJ1306E");
        }catch (JavartSqlException jsx) {
            throw new JavartReportingException("VGJ1306E");
        }catch (BigNumberException bnx){
            throw new JavartReportingException("VGJ1306E");
        }
    }

    /**
     * Reverse of convertToEGLType: reads one element of a Javart item as a Java object. A
     * SubscriptedParameter supplies both item and index, while a plain item is read at index 0.
     * Any other Content is rejected with VGJ1306E.
     */
    public static Object convertToJavaType(Content c) throws JavartException {

    	JavartDataItem item;
		int index;

    	if (c instanceof SubscriptedParameter){
    		item = ((SubscriptedParameter)c).getItem();
    		index = ((SubscriptedParameter)c).getIndex();
    	} else if (c instanceof JavartDataItem){
    		item = (JavartDataItem)c;
    		index = 0;
    	}else
    		throw new JavartReportingException("VGJ1306E");

    	// A null item maps to a Java null before any type dispatch.
    	if (item.isNull()) return null;

    	try {

    		switch (item.getType()){

    			case 1:
    				return ((Cha)item).toString(index);

    			case 59:
    				return item.toString(index);

    			case 10:
    				return ((Bin2Int)item).getValue(index);

    			case 12:
  				   return ((Bin4Int)item).getValue(index);

    			case 14:
    				return ((Bin8Int)item).getValue(index);

    			case 50:
    				return new Float(((SmallFloat)item).floatValue(index));

    			case 51:
    				return new Double(((JavartFloat)item).doubleValue(index));

    			case 41:
    				return ((PackDec)item).toVGJBigNumber(index).bigDecimalValue();

    			case 33:
    				return ((NumDecItem)item).toVGJBigNumber(index).toBigDecimal();

    			case 43:
    				return ((PackDec)item).toVGJBigNumber(index).bigDecimalValue();

    			case 31:
    				return ((NumDecItem)item).toVGJBigNumber(index).toBigDecimal();

    			case 4:
    				return ((ChaItem)item).getValue(index);

    			case 52:
    				return ((JavartDate)item).getDataItemValue(index).toDate();

    			case 55:
    				return ((JavartTimestamp)item).getDataItemValue(index).toTimestamp();

    			case 54:
    				return ((JavartTime)item).getDataItemValue(index).toTime();

    			case 53:
    			case 56:
    				 return ((Interval)item).toString(index);

    			// The hex text is parsed in base 16 and narrowed to a byte; for example, "FF"
    			// parses to 255 and becomes (byte) -1.
    			case 5:
    				return new Byte((byte)Integer.parseInt(((Hex)item).toString(index), 16));

    			// Type codes without a case convert to null rather than failing.
    			default:
    				return null;

    		}

    	}catch (ResourceAccessException rax){
    		 throw new JavartReportingException("VGJ1306E");
    	}catch (InvalidIndexException iix){
    		 throw new JavartReportingException("VGJ1306E");
    	}catch (DataFormatException dfx){
    		 throw new JavartReportingException("VGJ1306E");
    	}

    }


    /**
     * Non-null only while fillReport is running.
     */
    public static ServerRunUnit getCurrentServerRunUnit() {
		return currentServerRunUnit;
	}

    // Loads the compiled report directly; if that fails, looks it up on the class path
    private static JasperReport getJasperReport(App inputApp, String filepath) throws JavartException{

        try {

        	// The first attempt treats filepath as a file-system path. A loaded object that is not
        	// a JasperReport throws VGJ1301E, which this catch block does not handle.
        	Object o = JRLoader.loadObject(filepath);

			if (o instanceof JasperReport)
				return (JasperReport)o;
			else
	            throw new JavartReportingException("VGJ1301E");

        } catch (JRException jr) {

        	try {

            	Object obj = null;
				// Both search fields are cleared because they are static and may still hold the
				// previous search's result.
				fileAbsPath = null;
				inptStm = null;

            	searchFile(filepath);

            	// searchFile stops at its first hit, so at most one of the two fields is set; a
            	// directory hit is loaded by path and an archive hit from its stream.
            	if (fileAbsPath != null) {

    				obj = JRLoader.loadObject(fileAbsPath);

    			}else if (inptStm != null) {

    				obj = JRLoader.loadObject(inptStm);

    			}

    			// A search with no hit leaves obj null, which ends in VGJ1301E.
    			if (obj != null && obj instanceof JasperReport)
    				return (JasperReport)obj;
    			else
        			throw new JavartReportingException("VGJ1301E");

            } catch (JRException e) {

            	Object[] subs = {e.getMessage()};
    			throw new JavartReportingException(inputApp.getRunUnit(), "VGJ1301E", subs);

            }

        }

    }

	// Searches the class path entries; sets fileAbsPath for a directory hit or inptStm for an archive hit
	private static void searchFile(String name) {

		// Names not ending in .jasper, ignoring case, are not searched, so getJasperReport finds
		// nothing and throws.
		if (!name.toLowerCase().endsWith(JASPER)) {
			return;
		}

		// The class path is split only while the cache is empty, so it is read once for the life
		// of the class.
		if (locations.size() == 0) {
			StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), PS);
			while (st.hasMoreTokens()) {
				locations.add(st.nextToken());
			}
		}

		if (locations.size() > 0) {

			Iterator lit = locations.iterator();
			while (lit.hasNext()) {
				String location = (String) lit.next();
				// Entries ending in jar or zip are opened as archives; all others are walked as
				// directories.
				if (location.toLowerCase().endsWith(JAR) || location.toLowerCase().endsWith(ZIP)) {
					searchInArchive(name, location);
					// The first hit ends the scan, so earlier class path entries take precedence.
					if (inptStm != null) break;
				} else {
					searchInDirectory(name, location);
					if (fileAbsPath != null) break;
				}
			}

		}

	}

	/**
	 * Walks the "/"-separated name one segment at a time. For example, "reports/q1.jasper" under
	 * "classes" first matches the entry "reports", then recurses into "classes" + FS + "reports"
	 * with "q1.jasper", which sets fileAbsPath to that directory + FS + "q1.jasper".
	 */
	private static void searchInDirectory(String searchFileName, String dir) {

		File dirFile = new File(dir);
		// A missing or non-directory location ends this branch without a hit.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}

		// The name is split on "/" whatever the platform separator; it is never empty here,
		// because searchFile only passes names ending in .jasper.
		StringTokenizer st = new StringTokenizer(searchFileName, "/");
		String thisRecurFileName = st.nextToken();
		String nextRecurFileName = "";
		int count = 1;

		// Rebuilds the remainder after the first segment, putting "/" between segments but not
		// before the first; for "a/b/c.jasper" it yields "b/c.jasper".
		while (st.hasMoreTokens()) {
			if (count != 1) {
				nextRecurFileName += "/";
			}
			nextRecurFileName += st.nextToken();
			count++;
		}

		File dirEntries[] = dirFile.listFiles();
		for (int i = 0; (i < dirEntries.length); i++) {
			File dirEntry = dirEntries[i];
			String name = dirEntry.getName();
			// Segment matching is exact and case-sensitive.
			if (name.equals(thisRecurFileName)) {
				// Only a segment ending in .jasper counts as the target file.
				if (thisRecurFileName.toLowerCase().endsWith(JASPER)) {
					fileAbsPath = dir + FS + thisRecurFileName;
					return;
				}

				if (!nextRecurFileName.equals("")) {
					searchInDirectory(nextRecurFileName, dir + FS + thisRecurFileName);
					// Returns after the first matching subdirectory, so other entries in this
					// directory are not tried.
					return;
				}

			}

		}

	}

	/**
	 * Looks for an archive entry whose name equals fileName exactly, so the name must use the
	 * archive's own "/"-separated entry path. An IOException is swallowed and treated as no hit.
	 */
	private static void searchInArchive(String fileName, String archive) {

		try {
			JarFile jf = new JarFile(archive);
			Enumeration enumeration = jf.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) enumeration.nextElement();
				String name = ze.getName();
				if (name.equals(fileName)) {
					inptStm = jf.getInputStream(ze);
					break;
				}

			}
			// The archive stays open after a hit, since inptStm reads from it; it is closed only
			// when nothing matched.
			if (inptStm == null) jf.close();

		} catch (IOException e) {
		}
		return;

	}

}
