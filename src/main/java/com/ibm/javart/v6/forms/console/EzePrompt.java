/*
 * Keeps a console prompt's settings as container properties (character-input flag, message text,
 * message key, response attributes) alongside two private console fields. One field holds the
 * message text and supplies its presentation attributes; the other is bound to the variable that
 * receives the response. The constructor sets up the container, initializes ConsoleLib with the
 * app, creates both fields and then declares the properties.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

public class EzePrompt extends FlexibleContainer {
	private EzeConsoleField message, response;

public EzePrompt(App app)
	throws JavartException {

	super(app, "someprompt", null);
	ConsoleLib.init(app);

	message  = new EzeConsoleField( null, "promptMessageField" );
	response = new EzeConsoleField( null, "responseMessageField" );

	initProperties();
}

public EzePrompt()
	throws JavartException {

	this(ConsoleLib.getApp());
}

private void initProperties()
	throws JavartException {

	initBooleanProperty( "isChar" );
	initStringProperty( "message" );
	initStringProperty( "messageKey" );
	initPresentationAttributesProperty( "responseAttr" );
}

public String getMessage() throws JavartException {
	return Utility.getStringResourceProperty( this, "message", "messageKey" );
}

/**
 * Message attributes come from the message field, while response attributes are read from the
 * "responseAttr" property, not from the response field.
 */
public EzePresentationAttributes getMessagePresentationAttributes() throws JavartException {
	return message.getPresentationAttributes();
}

public EzePresentationAttributes getResponsePresentationAttributes() throws JavartException {
	return Utility.getPresentationAttributesProperty( this, "responseAttr" );
}

public JavartDataItem getResponseBinding()
	throws JavartException {

	return response.getBoundItem();
}

public void setResponseVariable(JavartDataItem responseVar)
	throws JavartException {

	response.setBinding(responseVar);
}

public boolean isCharacterInput()
	throws JavartException {

	return Utility.getBooleanProperty( this, "isChar" );
}

public void setCharacterInput(boolean yesno)
	throws JavartException {

	Utility.setBooleanProperty( this, "isChar", yesno );
}

public Object getContent()
	throws JavartException  {

	return this;
}


// SETTER METHODS //

public void setMessage(String message) throws JavartException {

	// The text goes to both the message field and the "message" property; setMessageKey updates
	// only the property and leaves the field's value unchanged.
	this.message.setValue(message);
	Utility.setStringProperty( this, "message", message );
}

public void setMessageKey(String messageKey) throws JavartException {
	Utility.setStringProperty( this, "messageKey", messageKey );
}

public boolean invalidOnCall() { return true; }

} // end EzePrompt
