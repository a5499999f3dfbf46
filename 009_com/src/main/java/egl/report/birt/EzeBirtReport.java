/*
 * Drives the BIRT report engine for an EGL program. It keeps paths for a design, an intermediate
 * document and an output report, plus an output format, an optional BirtHandler and pending
 * parameter values. createDocument runs a design into a document, createReportFromDocument renders
 * that document, and createReportFromDesign does both in one task. Parameters collected by
 * setParameterValue are applied to the next run and cleared once it succeeds. Unset document or
 * report paths are filled with temporary files and kept in the fields, so a later
 * createReportFromDocument picks up the document that createDocument just wrote.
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
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.ReportEngine;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class EzeBirtReport extends Container {
    private static final long serialVersionUID = 70L;
    private Program program;
    /**
     * Not serialized; initTransientFields obtains it from BirtReportEngine for the program, both
     * at construction and after deserialization.
     */
    private transient ReportEngine engine;
    private String designFile;
    private String documentFile;
    private String reportFile;
    private String outputFormat;
    private BirtHandler handler;
    /**
     * Maps each trimmed parameter name to its Java value; a repeated name replaces the earlier
     * value.
     */
    private Map parameterMap;

    /**
     * Element kind codes read by EventHandler.modifyDesign; codes 0 to 5 are rows, which it leaves
     * untouched.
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

    public EzeBirtReport(Program program, String name, Container container) {
        super(name, container);
        this.program = program;
        parameterMap = new HashMap();
        initTransientFields();
    }

    /**
     * Blank or null strings become null fields, so those paths are treated as unset later. A
     * handler that is not a BirtHandler raises EGL1724E, and a null one leaves no handler.
     */
    public EzeBirtReport(Program program, StringValue designFile, StringValue documentFile, StringValue reportFile, StringValue outputFormat,
            AnyRef handler) throws JavartException {
        super("EzeBirtReport", null);
        this.program = program;
        parameterMap = new HashMap();

        this.designFile = getValidString(designFile);
        this.documentFile = getValidString(documentFile);
        this.reportFile = getValidString(reportFile);
        this.outputFormat = getValidString(outputFormat);

        Object innerHandler = handler.value();
        if (innerHandler != null) {
            if (innerHandler instanceof BirtHandler) {
                this.handler = (BirtHandler) innerHandler;
            } else {
                throwJavartException(program, "EGL1724E", null);
            }
        }

        initTransientFields();
    }

    public void setDesignFile(StringValue file) {
        this.designFile = getValidString(file);
    }

    public StringValue getDesignFile() throws JavartException {
        return Java2Egl.dim0string(program, designFile);
    }

    public void setDocumentFile(StringValue file) {
        this.documentFile = getValidString(file);
    }

    public StringValue getDocumentFile() throws JavartException {
        return Java2Egl.dim0string(program, documentFile);
    }

    public void setReportFile(StringValue file) {
        this.reportFile = getValidString(file);
    }

    public StringValue getReportFile() throws JavartException {
        return Java2Egl.dim0string(program, reportFile);
    }

    /**
     * Returns the trimmed value, or null when the value is null or blank.
     */
    private String getValidString(StringValue outer) {
        // a null status of -1 marks a null value
        if (outer.getNullStatus() != -1) {
            // Example: "  sales.rptdesign " becomes "sales.rptdesign", while "   " trims to empty
            // and falls through to null.
            String inner = outer.getValue().trim();
            if (inner.length() > 0) {
                return inner;
            }
        }

        return null;
    }

    /**
     * A null handler leaves the current handler in place.
     */
    public void setReportHandler(AnyRef handler) throws JavartException {
        Object innerHandler = handler.value();
        if (innerHandler != null) {
            if (innerHandler instanceof BirtHandler) {
                this.handler = (BirtHandler) innerHandler;
            } else {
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
     * Requires a design file, otherwise EGL1726E. If a handler is set, it first edits the opened
     * design; then the handler and its class loader go into the task's app context before the run.
     */
    public void createDocument() throws JavartException {
        if (designFile == null) {
            throwJavartException(program, "EGL1726E", null);
		}

		IRunTask task = null;
		try
		{
        IReportRunnable reportRunnable = engine.openReportDesign(designFile);
        task = engine.createRunTask(reportRunnable);

        if (handler != null) {
            Map appContext = task.getAppContext();
				handler.getBirtEventHandlers().modifyDesign((ReportDesignHandle) reportRunnable.getDesignHandle(), program);
				appContext.put("$Egl$BirtHandler$Instance", handler);
				appContext.put("PARENT_CLASSLOADER", handler.getClass().getClassLoader());
        }

        if (!parameterMap.isEmpty()) {
            task.setParameterValues(parameterMap);
        }

        // With no document path, a temporary BIRTReport file ending in .rptdocument is created,
        // and its canonical path is kept in documentFile for later calls.
        if (documentFile == null) {
            documentFile = File.createTempFile("BIRTReport", ".rptdocument").getCanonicalPath();
        }

			task.run(documentFile);

        // Cleared only after the run completes; if the run throws, the values stay for the next
        // attempt.
        if (!parameterMap.isEmpty()) {
            parameterMap.clear();
        }
		} catch (EngineException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1727E", msgParms);
		} catch (IOException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1727E", msgParms);
		} finally {
			// The task is closed on every path, including failures.
			if (task != null)
				task.close();
		}
    }

    /**
     * Runs and renders in a single task with no intermediate document, and needs a design file
     * (EGL1726E otherwise).
     */
    public void createReportFromDesign() throws JavartException {
        if (designFile == null) {
            throwJavartException(program, "EGL1726E", null);
		}

		IRunAndRenderTask task = null;
		try
		{
        IReportRunnable reportRunnable = engine.openReportDesign(designFile);
        task = engine.createRunAndRenderTask(reportRunnable);
        IRenderOption ro = new RenderOption();

        String format;
        // Example: an outputFormat of PDF becomes pdf, which names both the render format and the
        // temporary file suffix; with none set, html is used.
        if (outputFormat == null) {
            format = "html";
        } else {
            format = outputFormat.trim().toLowerCase();
        }

        ro.setOutputFormat(format);

			if (reportFile == null)
			{
            // The generated path is stored, so later renders with this object write to the same
            // file until setReportFile changes it.
            reportFile = File.createTempFile("BIRTReport", "." + format).getCanonicalPath();
			}
        ro.setOutputFileName(reportFile);
        task.setRenderOption(ro);

        if (handler != null) {
            Map appContext = task.getAppContext();
				handler.getBirtEventHandlers().modifyDesign((ReportDesignHandle) reportRunnable.getDesignHandle(), program);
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
		} catch (EngineException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1729E", msgParms);
		} catch (IOException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1729E", msgParms);
		} finally {
			if (task != null)
				task.close();
		}
    }

    /**
     * Renders a document built earlier, so the design is not edited here; the handler only goes
     * into the app context.
     */
    public void createReportFromDocument() throws JavartException {
        if (documentFile == null) {
            throwJavartException(program, "EGL1728E", null);
		}

		IReportDocument document = null;
		IRenderTask task = null;
		try
		{
        document = engine.openReportDocument(documentFile);
        task = engine.createRenderTask(document);
        IRenderOption ro = new RenderOption();

        String format;
        if (outputFormat == null) {
            format = "html";
        } else {
            format = outputFormat.trim().toLowerCase();
        }

        ro.setOutputFormat(format);

			if (reportFile == null)
			{
            reportFile = File.createTempFile("BIRTReport", "." + format).getCanonicalPath();
			}
        ro.setOutputFileName(reportFile);
        task.setRenderOption(ro);

        if (handler != null) {
            Map appContext = task.getAppContext();
				appContext.put("$Egl$BirtHandler$Instance", handler);
				appContext.put("PARENT_CLASSLOADER", handler.getClass().getClassLoader());
        }

        task.render();

        // The pending parameters are discarded without being passed to the render task.
        if (!parameterMap.isEmpty()) {
            parameterMap.clear();
        }
		} catch (EngineException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1731E", msgParms);
		} catch (IOException e) {
			String[] msgParms = { e.getMessage() };
            throwJavartException(program, "EGL1731E", msgParms);
		} finally {
			if (task != null)
				task.close();
			// The opened document is closed after the task, including after failures.
			if (document != null)
				document.close();
		}
    }

    /**
     * EGL values are converted to Java through TypeConverter, a null reference stores null, and
     * any other object raises EGL1725E naming its class.
     */
    public void setParameterValue(StringValue paramName, AnyRef paramValue) throws JavartException {
        Object javaValue = null;
        Object eglValue = paramValue.value();

        if (eglValue instanceof Value) {
            javaValue = TypeConverter.eglToJavaType(program, (Value) eglValue);
        }
        else if (eglValue != null) {
            String[] msgParms = { eglValue.getClass().getName() };
            throwJavartException(program, "EGL1725E", msgParms);
		}

        parameterMap.put(paramName.getValue().trim(), javaValue);
    }

    /**
     * Opens the design only to read parameter definitions. An unknown name gives EGL1732E, and an
     * engine failure gives EGL1723E with the name and the engine message. The default is converted
     * back to an EGL value and wrapped in an AnyRef.
     */
    public AnyRef getParameterDefaultValue(StringValue paramName) throws JavartException {
        Object defaultValue;

        if (designFile == null) {
            throwJavartException(program, "EGL1721E", null);
		}

		IGetParameterDefinitionTask task = null;
		try
		{
			IReportRunnable reportRunnable = engine.openReportDesign(designFile);
			task = engine.createGetParameterDefinitionTask(reportRunnable);

			if (task.getParameterDefn(paramName.getValue().trim()) == null)
			{
				String[] msgParms = { paramName.getValue().trim() };
            	throwJavartException(program, "EGL1732E", msgParms);
			}

        defaultValue = task.getDefaultValue(paramName.getValue().trim());
        defaultValue = TypeConverter.javaToEglType(program, defaultValue);

			return new AnyRef("getParameterDefaultValue", defaultValue);
		} catch (EngineException e) {
			String[] msgParms = { paramName.getValue().trim(), e.getMessage() };
            throwJavartException(program, "EGL1723E", msgParms);

           return new AnyRef("getParameterDefaultValue", null);
        } finally {
			if (task != null)
				task.close();
		}
	}

    /**
     * Formats the text for messageID with the inserts through JavartUtil and hands both to
     * JavartUtil.throwRuntimeException; callers pass null inserts when the message takes none.
     */
    public static void throwJavartException(Program program, String messageID, String[] inserts) throws JavartException {
        JavartUtil.throwRuntimeException(messageID, JavartUtil.errorMessage(program, messageID, inserts), program);
    }

    /**
     * Restores the engine, which is transient and so absent after defaultReadObject.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        initTransientFields();
    }

    private void initTransientFields() {
        this.engine = BirtReportEngine.getInstance(program);
    }
}
