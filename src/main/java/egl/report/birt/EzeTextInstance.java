package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.ITextItemInstance;

/**
 * This class corresponds to EGL class TextInstance.
 * This class abstracts ITextItemInstance from BIRT
 */
public class EzeTextInstance extends EzeReportItemInstance {
	private static final long serialVersionUID = 70;
	/**
	 * This is the same object the superclass holds as element, typed so that getText and setText
	 * need no cast.
	 */
	private ITextItemInstance text;

	/**
	 * Constructor based on super's constructor
	 * @param name
	 * @param owner
	 */
	public EzeTextInstance(String name, Container owner) {
		// This constructor leaves text null, so getText and setText fail on an instance built this
		// way.
		super(name, owner);
	}

	/**
	 * Main EzeTextInstance constructor
	 * @param program - program
	 * @param text - ITextItemInstance
	 */
	public EzeTextInstance(Program program, ITextItemInstance text) {
		super(program, text);
		this.text = text;
	}

	/**
	 * Corresponds to getText in EGL class TextInstance
	 * @return text
	 * @throws JavartException 
	 */
	public StringValue getText() throws JavartException {
		return Java2Egl.dim0string(getProgram(), text.getText());
	}

	/**
	 * Corresponds to setText in EGL class TextInstance
	 * @param text
	 */
	public void setText(StringValue text) {
		// "this." is needed because the parameter has the same name as the field.
		this.text.setText(text.getValue());
	}

	public String signature() {
		return "Tegl/report/birt/TextInstance;";
	}
}
