package egl.javascript;

import com.ibm.javart.EglException;

public class JavaScriptObjectException_Ex extends EglException {
    private static final long serialVersionUID = 70;

    public JavaScriptObjectException_Ex(JavaScriptObjectException record) {
        // EglException reads the message ID and text from the record when asked for, so later
        // changes to the record reach this exception.
        super(record.messageID.getValue(), record.message.getValue(), record);
    }
    
    @Override
    public String toString() {
        String localizedMessage = this.getLocalizedMessage();
        // Without a message only the type name is printed, with no trailing colon.
        if (localizedMessage == null) {
            return "egl.javascript.JavaScriptObjectException";
        }
        else {
            // Capacity 30 leaves room for the 42-character prefix only approximately; the buffer
            // grows as needed.
            StringBuffer description = new StringBuffer(30 + localizedMessage.length());
            description.append("egl.javascript.JavaScriptObjectException: ");
            description.append(localizedMessage);
            return description.toString();
        }
    }

}
