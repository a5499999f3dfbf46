package servicesample;

import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XML binding of NoteRecord, in the form XMLtoEGLConverter reads: JAXB
 * unmarshals the text into it (the names of NoteRecord_Helper's annotations)
 * and getStorage() gives the record it filled.
 */
@XmlRootElement(name = "note")
@XmlAccessorType(XmlAccessType.NONE)
public class NoteRecord_JAXB {
	/**
	 * Every setter writes into this record, and getStorage hands the same record to the converter.
	 */
	private final NoteRecord storage;

	public NoteRecord_JAXB() throws JavartException {
		// Each binding object gets a record of its own.
		storage = new NoteRecord();
	}

	public NoteRecord getStorage() {
		return storage;
	}

	/**
	 * The XML names here must match NoteRecord_Helper's XMLProperties.
	 */
	@XmlAttribute(name = "sequence")
	public int getSequence() {
		return storage.sequence.getValue();
	}

	public void setSequence(int value) throws JavartException {
		// Assigns through the record's own program, the one its no-argument constructor obtained.
		Assign.run(storage.program(), storage.sequence, value);
	}

	@XmlElement(name = "message")
	public String getMessage() {
		return storage.message.getValue();
	}

	public void setMessage(String value) throws JavartException {
		Assign.run(storage.program(), storage.message, value);
	}
}
