package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ReportElementInstanceRef;
import com.ibm.javart.ref.RowDataRef;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.instance.ICellInstance;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;
import org.eclipse.birt.report.engine.api.script.instance.IDynamicTextInstance;
import org.eclipse.birt.report.engine.api.script.instance.IGridInstance;
import org.eclipse.birt.report.engine.api.script.instance.IImageInstance;
import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;
import org.eclipse.birt.report.engine.api.script.instance.IListInstance;
import org.eclipse.birt.report.engine.api.script.instance.IReportElementInstance;
import org.eclipse.birt.report.engine.api.script.instance.IRowInstance;
import org.eclipse.birt.report.engine.api.script.instance.IScriptStyle;
import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;
import org.eclipse.birt.report.engine.api.script.instance.ITextItemInstance;

/**
 * This class corresponds conceptually to the EGL class called ReportElementInstance.
 */
public class EzeReportElementInstance extends Container {
	private static final long serialVersionUID = 70;
	private IReportElementInstance element;
	private Program program;

	/**
	 * This constructor leaves element and program null, so every accessor that reads element
	 * throws a NullPointerException on an instance built this way.
	 */
	public EzeReportElementInstance(String name, Container owner) {
		super(name, owner);
	}

	/**
	 * Main EzeReportElementInstance constructor
	 * @param program - program object
	 * @param element - IReportElementInstance
	 */
	public EzeReportElementInstance(Program program, IReportElementInstance element) {
		// The container is always named "reportElement" and has no owner. Both values given here
		// are kept for the getters and for the parent and row-data wrappers.
		super("reportElement", null);
		this.program = program;
		this.element = element;
	}

	/**
	 * @return program object (could be null)
	 */
	public Program getProgram() {
		return program;
	}

	/**
	 * Corresponds to getHeight in EGL class ReportElementInstance
	 * @return String - ReportElementInstance height
	 * @throws JavartException 
	 */
	public StringValue getHeight() throws JavartException {
		// BIRT returns the height as a string with its unit. It is handed back as an EGL string
		// without being parsed.
		return Java2Egl.dim0string(program, element.getHeight());
	}

	/**
	 * Corresponds to setHeight in EGL class ReportElementInstance
	 * @param String - height
	 */
	public void setHeight(StringValue height) {
		element.setHeight(height.getValue());
	}

	/**
	 * Corresponds to getWidth in EGL class ReportElementInstance
	 * @return String - ReportElementInstance width
	 * @throws JavartException 
	 */
	public StringValue getWidth() throws JavartException {
		return Java2Egl.dim0string(program, element.getWidth());
	}

	/**
	 * Corresponds to setWidth in EGL class ReportElementInstance
	 * @param String - width
	 */
	public void setWidth(StringValue width) {
		element.setWidth(width.getValue());
	}

	/**
	 * Corresponds to getParent in EGL class ReportElementInstance
	 * @return reference to the ReportElementInstance parent (its content could be null)
	 */
	public ReportElementInstanceRef getParent() throws ScriptException {
		// The reference starts with null content and is filled only when the parent matches one of
		// the types below. A null parent, or a parent of any other type, comes back as a reference
		// whose content is null.
		IReportElementInstance parent = element.getParent();
		ReportElementInstanceRef parentRef = new ReportElementInstanceRef("ReportElementInstance", null);

		//** Find the proper type of parent
		if (parent instanceof IRowInstance) {
			parentRef.update(new EzeRowInstance(program, (IRowInstance) parent));
		}
		else if (parent instanceof ICellInstance) {
			parentRef.update(new EzeCellInstance(program, (ICellInstance) parent));
		}
		else if (parent instanceof ILabelInstance) {
			parentRef.update(new EzeLabelInstance(program, (ILabelInstance) parent));
		}
		else if (parent instanceof ITextItemInstance) {
			parentRef.update(new EzeTextInstance(program, (ITextItemInstance) parent));
		}
		else if (parent instanceof IDynamicTextInstance) {
			parentRef.update(new EzeDynamicTextInstance(program, (IDynamicTextInstance) parent));
		}
		else if (parent instanceof IImageInstance) {
			parentRef.update(new EzeImageInstance(program, (IImageInstance) parent));
		}
		else if (parent instanceof IDataItemInstance) {
			parentRef.update(new EzeDataInstance(program, (IDataItemInstance) parent));
		}
		else if (parent instanceof IGridInstance) {
			parentRef.update(new EzeGridInstance(program, (IGridInstance) parent));
		}
		else if (parent instanceof ITableInstance) {
			parentRef.update(new EzeTableInstance(program, (ITableInstance) parent));
		}
		else if (parent instanceof IListInstance) {
			parentRef.update(new EzeListInstance(program, (IListInstance) parent));
		}

		return parentRef;
	}

	/**
	 * Corresponds to getRowData in EGL class ReportElementInstance
	 * @return - RowData object
	 */
	public RowDataRef getRowData() throws ScriptException {
		// A new RowData wrapper is built on every call around whatever row data the element
		// returns at that moment.
		return new RowDataRef("RowData", new EzeRowData(program, element.getRowData()));
	}

	/**
	 * Corresponds to getStyle in EGL class ReportElementInstance
	 * @return - IScriptStyle object
	 */
	public IScriptStyle getStyle() {
		// The BIRT style object is returned without a wrapper, so changes to it act on the element
		// directly.
		return element.getStyle();
	}

	/**
	 * Corresponds to getNamedExpressionValue in EGL class ReportElementInstance
	 * @param String expressionName
	 * @return - AnyRef contains the returned value
	 * @throws JavartException 
	 */
	public AnyRef getNamedExpressionValue(StringValue expressionName) throws JavartException {
		// The BIRT value is converted to an EGL type before it is boxed, so callers never see the
		// raw Java object.
		Object returnEgl = TypeConverter.javaToEglType(program, element.getNamedExpressionValue(expressionName.getValue()));
		return new AnyRef("NamedExpression", returnEgl);
	}

	/**
	 * @return the wrapped report element instance
	 */
	public IReportElementInstance getElement() {
		return this.element;
	}
}
