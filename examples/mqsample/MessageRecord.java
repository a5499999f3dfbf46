package mqsample;

import com.ibm.javart.CharValue;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.file.FileRecord;
import com.ibm.javart.file.MQRecord;
import com.ibm.javart.resources.Program;

/**
 * A message record of 20 bytes (a text char(20)) whose queue is the logical
 * file DEMOQ; it has no control records, and its messages are not part of the
 * program's transaction.
 */
public class MessageRecord extends MQRecord {
	private static final long serialVersionUID = 70;

	public CharValue text;

	public MessageRecord(String name, Program ezeProgram) {
		// The 20s go with text below: 20 bytes at offset 0 fill the whole message.
		super(name, null, FileRecord.MQ, 20, "DEMOQ", 20, 20, 20, false, false,
			(com.ibm.javart.Container) null, null, null, null, null);
		this.ezeProgram = ezeProgram;
		this.signature("Tmqsample/MessageRecord;");
		text = new OverlayCharItem("text", this, -2, 20, false, true, false, 0, 0, "C20;");
		this.add(text);
	}
}
