package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

/**
 * The Java exception wrapping an XMLProcessingException record.
 */
public class XMLProcessingException_Ex extends EglException {

    private static final long serialVersionUID = 70L;

    public XMLProcessingException_Ex(XMLProcessingException record) {
        // EglException reads the message ID and text from the record when asked for, so later
        // changes to the record reach this exception's message.
        super(record.messageID.getValue(), record.message.getValue(), record);
    }

    public void caughtInV60Mode(Program aProgram) {
        aProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
        Dictionary dctnr = aProgram.egl__core__SysLib.currentException.value();
        // Cleared first so that keys left by an earlier exception do not remain alongside these.
        dctnr.clear();
        XMLProcessingException conditionRecord = (XMLProcessingException) getRecord();
        dctnr.insert("code", new AnyRef("code", "com.ibm.egl.XMLProcessingException")); // This is the EGL qualified type name
        // The entries refer to the record's own fields rather than copies of their text.
        dctnr.insert("description", new AnyRef("description", conditionRecord.message));
        dctnr.insert("detail", new AnyRef("detail", conditionRecord.detail));
    }

    public String toString() {
        String why = this.getLocalizedMessage();
        if (why == null) {
            return "egl.core.XMLProcessingException";
        } else {
            // Capacity 37 covers the 31-character class name plus ": " (33), with room to spare
            // before the message.
            StringBuffer buffer = new StringBuffer(37 + why.length());
            buffer.append("egl.core.XMLProcessingException").append(": ").append(why);
            return buffer.toString();
        }
    }

}
