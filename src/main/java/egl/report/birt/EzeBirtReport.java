/*
 * Runs BIRT report tasks for an EGL program using stored settings: design, document and report
 * file paths, an output format, an optional BirtHandler and pending report parameters.
 * createDocument runs a design into a document file. createReportFromDocument renders that
 * document. createReportFromDesign runs and renders in one task. Parameters collected by
 * setParameterValue go to the next design-based run and are cleared after each successful run or
 * render. File paths left unset are replaced by temporary files whose canonical paths are stored
 * back, so later calls reuse them.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterDefnBase;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.RenderOptionBase;
import org.eclipse.birt.report.engine.api.ReportEngine;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class EzeBirtReport extends Container {
	
	private static final long serialVersionUID = 70L;
	
	private Program program;
	/**
	 * Not serialized. initTransientFields sets it from both constructors and again from
	 * readObject, and every task method needs it non-null.
	 */
	private transient ReportEngine engine;
	/**
	 * Each path and the format hold either a trimmed, non-empty string or null, as produced by
	 * getValidString. The task methods treat null as unset: they either raise an error or fall
	 * back to a temporary file or html.
	 */
	private String designFile;
	private String documentFile;
	private String reportFile;
	private String outputFormat;
	private BirtHandler handler;
	/**
	 * Maps trimmed parameter names to converted Java values. A repeated name replaces the earlier
	 * value. The map is passed to run tasks only when it is non-empty.
	 */
	private Map parameterMap;
	
	/**
	 * Numeric codes for BIRT element kinds, one distinct value per kind from 0 to 17.
	 */
	public static final int GRID_ROW_ELEMENT = 0;
	public static final int TABLE_DETAIL_ROW_ELEMENT = 1;
	public static final int TABLE_HEADER_ROW_ELEMENT = 2;
	public static final int TABLE_FOOTER_ROW_ELEMENT = 3;
	public static final int TABLE_GROUP_HEADER_ROW_ELEMENT = 4;
	public static final int TABLE_GROUP_FOOTER_ROW_ELEMENT = 5;
	public static final int LABEL_ELEMENT = 6;
	public static final int TEXT_ELEMENT = 7;
	public static final int DYNAMIC_TEXT_ELEMENT = 8;
	public static final int DATA_ELEMENT = 9;
	public static final int IMAGE_ELEMENT = 10;
	public static final int GRID_ELEMENT = 11;
	public static final int TABLE_ELEMENT = 12;
	public static final int LIST_ELEMENT = 13;
	public static final int DATA_SOURCE_ELEMENT = 14;
	public static final int SCRIPTED_DATA_SOURCE_ELEMENT = 15;
	public static final int DATA_SET_ELEMENT = 16;
	public static final int SCRIPTED_DATA_SET_ELEMENT = 17;
	
	/** Creates a new instance of EzeBirtReport */
	public EzeBirtReport (Program program, String qualifiedName, Container uParent) {
		// Leaves all paths, the format and the handler null, so a design file must be set before
		// any design-based task can run.
		super(qualifiedName, uParent);
		this.program = program;
		parameterMap = new HashMap();
		initTransientFields();
	}

	/**
	 * Each string goes through getValidString. A handler reference holding a non-null object must
	 * hold a BirtHandler, or EGL1724E is raised. A null reference simply leaves no handler.
	 */
	public EzeBirtReport(Program program, StringValue designFile, StringValue documentFile, StringValue reportFile, StringValue outputFormat, AnyRef reportHandler) throws JavartException {
		super("EzeBirtReport", null);
		this.program = program;
		parameterMap = new HashMap();
		this.designFile = getValidString(designFile);
		this.documentFile = getValidString(documentFile);
		this.reportFile = getValidString(reportFile);
		this.outputFormat = getValidString(outputFormat);
		Object javaValue = reportHandler.value();
		if (javaValue!=null) {
			if (javaValue instanceof BirtHandler) {
				this.handler = (BirtHandler)javaValue;
			}
			else {
				throwJavartException(program, "EGL1724E", null);			
			}
		}
		initTransientFields();
	}

	public void setDesignFile(StringValue designFile) {
		this.designFile = getValidString(designFile);
	}

	public StringValue getDesignFile() throws JavartException {
		return Java2Egl.dim0string(program, designFile);
	}
	
	public void setDocumentFile(StringValue documentFile) {
		this.documentFile = getValidString(documentFile);
	}

	public StringValue getDocumentFile() throws JavartException {
		return Java2Egl.dim0string(program, documentFile);
	}
	
	public void setReportFile(StringValue reportFile) {
		this.reportFile = getValidString(reportFile);
	}

	public StringValue getReportFile() throws JavartException {
		return Java2Egl.dim0string(program, reportFile);
	}

	/**
	 * A null EGL string (null status -1), or one that is empty after trimming, becomes null;
	 * anything else is returned trimmed. For example, " a.rptdesign " becomes "a.rptdesign", and "
	 * " becomes null.
	 */
	private String getValidString(StringValue val) {
		if (val.getNullStatus()==-1) {
			return null;
		}
        String tmp = val.getValue().trim();
        return tmp.length()==0 ? null : tmp;
	}
	
	/**
	 * A null reference keeps the current handler rather than clearing it. Any object other than a
	 * BirtHandler raises EGL1724E.
	 */
	public void setReportHandler(AnyRef reportHandler) throws JavartException {
		Object javaValue = reportHandler.value();
		if (javaValue!=null) {
			if (javaValue instanceof BirtHandler) {
				this.handler = (BirtHandler)javaValue;
			}
			else {
				throwJavartException(program, "EGL1724E", null);
			}
		}
	}
	
	public void setOutputFormat(StringValue outputFormat) {
		this.outputFormat = getValidString(outputFormat);
	}

	public StringValue getOutputFormat() throws JavartException {
		return Java2Egl.dim0string(program, outputFormat);
	}
	
    /**
     * Runs the design into a report document without rendering it. A missing design raises
     * EGL1726E. Engine or I/O failures raise EGL1727E with the cause message, and the task is
     * closed in every case.
     */
    public void createDocument() throws JavartException {
    	if (designFile==null) {
    		throwJavartException(program, "EGL1726E", null);
    	}
		IRunTask task = null;
		try {
	    	IReportRunnable report = engine.openReportDesign(designFile);
	    	task = engine.createRunTask(report);
	    	// The handler first gets the chance to modify the opened design. Then it is stored in
	    	// the task's application context under a fixed key, with its class loader under
	    	// PARENT_CLASSLOADER.
	    	if (handler!=null) {
	    		Map appContext = task.getAppContext();
	    		handler.getBirtEventHandlers().modifyDesign((ReportDesignHandle)report.getDesignHandle(), program);
	    		appContext.put("$Egl$BirtHandler$Instance", handler);
	    		appContext.put("PARENT_CLASSLOADER", handler.getClass().getClassLoader());
	    	}	    	
	    	// If the run fails, the exception skips the clear below, so the parameters stay set
	    	// for a retry.
	    	if (!parameterMap.isEmpty()) {
	    		task.setParameterValues(parameterMap);
	    	}
	    	// The temporary path is stored in documentFile, so a following
	    	// createReportFromDocument renders this same document.
	    	if (documentFile==null) {
	    		documentFile = File.createTempFile("BIRTReport", ".rptdocument").getCanonicalPath();
	    	}
	    	task.run(documentFile);
	    	if (!parameterMap.isEmpty()) {
	    		parameterMap.clear();
	    	}
		}
		catch (EngineException ee) {
			String[] insertedData = new String[1];
			insertedData[0] = ee.getMessage();
    		throwJavartException(program, "EGL1727E", insertedData);
		}
		catch (IOException ioe) {
			String[] insertedData = new String[1];
			insertedData[0] = ioe.getMessage();
    		throwJavartException(program, "EGL1727E", insertedData);
		}
		finally {
			if (task!=null) {
				task.close();
			}
		}
	}

	/**
	 * Runs and renders the design in a single task, writing straight to the report file. A missing
	 * design raises EGL1726E; engine or I/O failures raise EGL1729E, and the task is always
	 * closed.
	 */
	public void createReportFromDesign() throws JavartException {
    	if (designFile==null) {
    		throwJavartException(program, "EGL1726E", null);
    	}
		IRunAndRenderTask task = null;
		try {
	    	IReportRunnable report = engine.openReportDesign(designFile);
	    	task = engine.createRunAndRenderTask(report);
			IRenderOption options = new RenderOptionBase();
			String outFmt = null;
			// Defaults to html; otherwise the format is trimmed and lower-cased. For example, "
			// PDF " becomes "pdf", and that also becomes the temporary file extension ".pdf".
			if (outputFormat==null) {
				outFmt = "html";
			}
			else {
				outFmt = outputFormat.trim().toLowerCase();
			}
			options.setOutputFormat(outFmt);
			if (reportFile==null) {
				StringBuffer ext = new StringBuffer();
				ext.append(".");
				ext.append(outFmt);
				// The chosen path is stored, so later renders write to the same file until
				// setReportFile changes it.
				reportFile = File.createTempFile("BIRTReport", ext.toString()).getCanonicalPath();
			}
			options.setOutputFileName(reportFile);
			task.setRenderOption(options);
	    	if (handler!=null) {
	    		Map appContext = task.getAppContext();
	    		handler.getBirtEventHandlers().modifyDesign((ReportDesignHandle)report.getDesignHandle(), program);
	    		appContext.put("$Egl$BirtHandler$Instance", handler);
	    		appContext.put("PARENT_CLASSLOADER", handler.getClass().getClassLoader());
	    	}
	    	if (!parameterMap.isEmpty()) {
	    		task.setParameterValues(parameterMap);
	    	}
	    	task.run();
	    	if (!parameterMap.isEmpty()) {
	    		parameterMap.clear();
	    	}
		}
		catch (EngineException ee) {
			String[] insertedData = new String[1];
			insertedData[0] = ee.getMessage();
    		throwJavartException(program, "EGL1729E", insertedData);
		}
		catch (IOException ioe) {
			String[] insertedData = new String[1];
			insertedData[0] = ioe.getMessage();
    		throwJavartException(program, "EGL1729E", insertedData);
		}
		finally {
			if (task!=null) {
				task.close();
			}
		}
	}

	/**
	 * Renders an existing document file and raises EGL1728E when no document path is set. The
	 * handler is placed in the context but cannot modify a design here. Stored parameters are not
	 * applied, yet they are still cleared after a successful render. Failures raise EGL1731E, and
	 * both the task and the document are closed in finally.
	 */
	public void createReportFromDocument() throws JavartException {
		if (documentFile==null) {
			throwJavartException(program, "EGL1728E", null);
		}
		IReportDocument reportDoc = null;
		IRenderTask task = null;
		try {
			reportDoc = engine.openReportDocument(documentFile);
			task = engine.createRenderTask(reportDoc);
			IRenderOption options = new RenderOptionBase();
			String outFmt = null;
			if (outputFormat==null) {
				outFmt = "html";
			}
			else {
				outFmt = outputFormat.trim().toLowerCase();
			}
			options.setOutputFormat(outFmt);
			if (reportFile==null) {
				StringBuffer ext = new StringBuffer();
				ext.append(".");
				ext.append(outFmt);
				reportFile = File.createTempFile("BIRTReport", ext.toString()).getCanonicalPath();
			}
			options.setOutputFileName(reportFile);
			task.setRenderOption(options);
	    	if (handler!=null) {
	    		Map appContext = task.getAppContext();
	    		appContext.put("$Egl$BirtHandler$Instance", handler);
	    		appContext.put("PARENT_CLASSLOADER", handler.getClass().getClassLoader());
	    	}
	    	task.render();
	    	if (!parameterMap.isEmpty()) {
	    		parameterMap.clear();
	    	}
		}
		catch (EngineException ee) {
			String[] insertedData = new String[1];
			insertedData[0] = ee.getMessage();
    		throwJavartException(program, "EGL1731E", insertedData);
		}
		catch (IOException ioe) {
			String[] insertedData = new String[1];
			insertedData[0] = ioe.getMessage();
    		throwJavartException(program, "EGL1731E", insertedData);
		}
		finally {
			if (task!=null) {
				task.close();
			}
			if (reportDoc!=null) {
				reportDoc.close();
			}
		}
	}
	
	/**
	 * An EGL value is converted to Java through TypeConverter and stored under the trimmed name. A
	 * null value is stored as null. Any other non-EGL object raises EGL1725E naming its class.
	 * Nothing reaches BIRT until the next design-based run.
	 */
	public void setParameterValue(StringValue parameterName, AnyRef parameterValue) throws JavartException {
		Object javaValue = parameterValue.value();
		if (javaValue instanceof Value) {
			javaValue = TypeConverter.eglToJavaType(program, (Value)javaValue);
		}
		else if (javaValue!=null) {
			//value is not a Javart type
			String[] insertedData = new String[1]; 
			insertedData[0] = javaValue.getClass().getName();
    		throwJavartException(program, "EGL1725E", insertedData);
		}
		parameterMap.put(parameterName.getValue().trim(), javaValue);
	}

	/**
	 * Needs a design file (EGL1721E). Opens the design, checks that the parameter is defined
	 * (EGL1732E naming it otherwise), then returns its default value converted to an EGL value
	 * inside an AnyRef. Engine failures raise EGL1723E with the name and the cause.
	 */
	public AnyRef getParameterDefaultValue(StringValue parameterName) throws JavartException {
		if (designFile==null) {
    		throwJavartException(program, "EGL1721E", null);
		}
		IGetParameterDefinitionTask task = null;
		try {
	    	IReportRunnable report = engine.openReportDesign(designFile);
	    	task = engine.createGetParameterDefinitionTask(report);
			IParameterDefnBase paramBase = task.getParameterDefn(parameterName.getValue().trim()); 
			if (paramBase==null) {
				String[] insertedData = new String[1];
				insertedData[0] = parameterName.getValue().trim();
				throwJavartException(program, "EGL1732E", insertedData);
			}
			Object javaValue = task.getDefaultValue(parameterName.getValue().trim());
			Object eglValue = TypeConverter.javaToEglType(program, javaValue);
			return new AnyRef("getParameterDefaultValue", eglValue);
		}
		catch (EngineException ee) {
			String[] insertedData = new String[2];
			insertedData[0] = parameterName.getValue().trim();
			insertedData[1] = ee.getMessage();
    		throwJavartException(program, "EGL1723E", insertedData);
    		// The compiler cannot tell that throwJavartException throws, so this branch still
    		// needs a return value.
    		return new AnyRef("getParameterDefaultValue", null);
		}
		finally {
			if (task!=null) {
				task.close();
			}
		}
	}
	
	/**
	 * Shared by the other wrapper classes: it formats the message for the id with the inserted
	 * values and raises it through JavartUtil.
	 */
	public static void throwJavartException(Program program, String messageID, String[] insertedData) throws JavartException {
		JavartUtil.throwRuntimeException(messageID, JavartUtil.errorMessage(program, messageID, insertedData), program);		
	}	
	
	/**
	 * Reads the serialized fields first, then reacquires the engine that was skipped as transient.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		initTransientFields();
	}

	/**
	 * Obtains the engine from BirtReportEngine for this program.
	 */
	private void initTransientFields() {
		engine = BirtReportEngine.getInstance(program);
	}
	
}
