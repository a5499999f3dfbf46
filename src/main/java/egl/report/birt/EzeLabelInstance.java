/*
 * Lets EGL code read a BIRT label's text and replace it.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.ILabelInstance;

public class EzeLabelInstance extends EzeReportItemInstance {

	private static final long serialVersionUID = 70L;
	
	private ILabelInstance label;
	
	/** Creates a new instance of EzeLabelInstance */
	public EzeLabelInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeLabelInstance (Program program, ILabelInstance label) {
		super(program, label);
		this.label = label;
	}
	
	/**
	 * The text is placed in a fresh StringItem through Assign, so EGL assignment rules decide how
	 * the label text is stored.
	 */
	public StringValue getText() throws JavartException {
		StringItem text = new StringItem("tmpStr", 0, "S;");
		Assign.run(getProgram(), text, this.label.getText());
		return text;
	}
	
	/**
	 * The EGL string's value is passed through unchanged.
	 */
	public void setText(StringValue text) {
		label.setText(text.getValue());
	}
	
	public String signature() {
		return "Tegl/report/birt/LabelInstance;";
	}
	
}
