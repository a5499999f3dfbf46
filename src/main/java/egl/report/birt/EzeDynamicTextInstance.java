/*
 * Lets EGL code read a BIRT dynamic text item's text as an EGL string and replace it.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IDynamicTextInstance;

public class EzeDynamicTextInstance extends EzeReportItemInstance {
	
	private static final long serialVersionUID = 70L;
	
	private IDynamicTextInstance dynamicText;
	
	/** Creates a new instance of EzeDynamicTextInstance */
	public EzeDynamicTextInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeDynamicTextInstance (Program program, IDynamicTextInstance text) {
		super(program, text);
		this.dynamicText = text;
	}
	
	/**
	 * Converts BIRT's current text through Java2Egl on each call.
	 */
	public StringValue getText() throws JavartException {
		return Java2Egl.dim0string(getProgram(), dynamicText.getText());
	}
	
	/**
	 * Passes the EGL string's value to BIRT as is, without trimming.
	 */
	public void setText(StringValue text) {
		dynamicText.setText(text.getValue());
	}
	
	public String signature() {
		return "Tegl/report/birt/DynamicTextInstance;";
	}
	
}
