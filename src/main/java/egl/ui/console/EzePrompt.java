/*
 * Describes a console prompt: a message given as text or as a resource key, a flag for single
 * character input, a bound response variable, and presentation attributes for the message and the
 * response. setMessage writes the text both to the message value and to a private message field.
 * That field supplies the message presentation attributes. The response binding lives on a second
 * private field, but the response attributes are kept separately in responseAttr.
 */
package egl.ui.console;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.Utility;

/**
 * Console UI prompt: a message, a bound response variable and
 * a flag for single character input.
 */
public class EzePrompt extends com.ibm.javart.Container {


	private static final long serialVersionUID = 70L;

	public BooleanValue isChar;
	public StringValue message;
	public StringValue messageKey;
	public PresentationAttributes responseAttr;

	/**
	 * Both helper fields are created with a null parent and are never replaced except in clone.
	 */
	private EzeConsoleField messageField = new EzeConsoleField(
			"messageField", null);
	private EzeConsoleField responseField = new EzeConsoleField(
			"response", null);

	public EzePrompt(String name, Container parent) {
		super(name, parent);

		initProperties();
	}

	private void initProperties() {
		responseAttr = new PresentationAttributes();
		isChar = new BooleanItem("isChar", -2, "0;");

		message = new StringItem("message", -2, "S;");

		messageKey = new StringItem("messageKey", -2, "S;");
	}

	/**
	 * Reads only message and messageKey; the text held by messageField plays no part here.
	 */
	public StringValue getMessage() throws JavartException {
		// Look in message resource bundles for a value matching this key
		return Utility.getStringResourceProperty(message, messageKey);
	}

	public PresentationAttributes getMessagePresentationAttributes() {
		return messageField.getPresentationAttributes();
	}

	/**
	 * Returns responseAttr itself, not the presentation attributes of responseField.
	 */
	public PresentationAttributes getResponsePresentationAttributes() {
		return responseAttr;
	}

	public Value getResponseBinding() {
		return responseField.getBoundItem();
	}

	public void setResponseVariable(Value value) {
		responseField.setBinding(value);
	}

	public boolean isCharacterInput() {
		return isChar.getValue();
	}

	public void setCharacterInput(boolean isCharacterInput) {
		isChar.setValue(isCharacterInput);

	}

	/**
	 * Unlike the menu setters, this does not clear messageKey, and setMessageKey does not clear
	 * message. Both can be set at once, and getMessage then resolves from the two together.
	 */
	public void setMessage(String msg) {
		this.messageField.setValue(msg);

		this.message.setValue(msg);
	}

	public void setMessageKey(String key) {
		messageKey.setValue(key);
	}

	/**
	 * Clones every field, including the two private console fields, so the copy's binding and
	 * attributes are held in separate objects from the original's.
	 */
	public Object clone() throws CloneNotSupportedException {
		EzePrompt prompt = (EzePrompt)super.clone();
		prompt.isChar = (BooleanValue)isChar.clone();
		prompt.message = (StringValue)message.clone();
		prompt.messageKey = (StringValue)messageKey.clone();
		prompt.messageField = (EzeConsoleField)messageField.clone();
		prompt.responseField = (EzeConsoleField)responseField.clone();
		prompt.responseAttr = (PresentationAttributes)responseAttr.clone();
		return prompt;
	}

	public String signature() {
		return "Tegl/ui/console/EzePrompt;";
	}


}
