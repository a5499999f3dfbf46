/*
 * Holds an HTTP response as a container of runtime-typed fields: a header dictionary, an integer
 * status, a status message and an optional body. The constructor creates and registers each field,
 * and clone rebuilds them on the copy. Most setters report the change through the program's
 * _setModified before writing with Assign.run; setstatus writes directly.
 */
package egl.core;

import com.ibm.javart.Container;

public class HttpResponse extends Container {

	private static final long serialVersionUID = 70L;

	public com.ibm.javart.ref.DictionaryRef headers;

	public com.ibm.javart.IntValue status;

	public com.ibm.javart.StringValue statusMessage;

	public com.ibm.javart.StringValue body;

	/**
	 * Builds a standalone response with no parent, the runtime's dummy program and null status -2.
	 */
	public HttpResponse() throws com.ibm.javart.JavartException {
		this("HttpResponse", null,
				com.ibm.javart.resources.Program._dummyProgram(), -2,
				"Tegl/core/HttpResponse;");
	}

	public HttpResponse(String name, com.ibm.javart.Container parent,
			com.ibm.javart.resources.Program ezeProgram, int nullStatus,
			String signature) throws com.ibm.javart.JavartException {
		super(name, parent, nullStatus);
		signature(signature);
		this.ezeProgram = ezeProgram;
		headers = new com.ibm.javart.ref.DictionaryRef("headers",
				new com.ibm.javart.Dictionary("headers", false, 1));
		add(headers);
		// Status is an IntItem with signature "I;", so getstatus returns a primitive int.
		status = new com.ibm.javart.IntItem("status", -2, "I;");
		add(status);
		statusMessage = new com.ibm.javart.StringItem("statusMessage", -2,
				"S;");
		add(statusMessage);
		// Body starts with null status -1, so getbody returns null until setbody stores a value.
		body = new com.ibm.javart.StringItem("body", -1, "?S;");
		add(body);
	}

	/**
	 * Each field is cloned and added to the copy so it does not share field objects with the
	 * original.
	 */
	public Object clone() throws CloneNotSupportedException {
		HttpResponse otherInstance = (HttpResponse) super.clone();
		otherInstance.headers = (com.ibm.javart.ref.DictionaryRef) this.headers
				.clone();
		otherInstance.add(otherInstance.headers);
		otherInstance.status = (com.ibm.javart.IntValue) this.status.clone();
		otherInstance.add(otherInstance.status);
		otherInstance.statusMessage = (com.ibm.javart.StringValue) this.statusMessage
				.clone();
		otherInstance.add(otherInstance.statusMessage);
		otherInstance.body = (com.ibm.javart.StringValue) this.body.clone();
		otherInstance.add(otherInstance.body);
		return otherInstance;
	}

	public int getstatus() {
		return this.status.getValue();
	}

	/**
	 * Unlike setstatus_AsInteger, this path skips _setModified and goes straight to Assign.run.
	 */
	public void setstatus(int value) throws com.ibm.javart.JavartException {
		com.ibm.javart.operations.Assign.run(this.ezeProgram, this.status,
				value);
	}

	public Integer getstatus_AsInteger() {
		return new Integer(this.status.getValue());
	}

	/**
	 * The change is reported first; a null Integer then throws NullPointerException.
	 */
	public void setstatus_AsInteger(Integer value)
			throws com.ibm.javart.JavartException {
		this.ezeProgram._setModified(this, "status", this.status, value);
		if (value == null) {
			throw new NullPointerException();
		}
		com.ibm.javart.operations.Assign.run(this.ezeProgram, this.status,
				value);
	}

	public String getstatusMessage() {
		return this.statusMessage.getValue();
	}

	/**
	 * A null message is reported to _setModified and then rejected with NullPointerException.
	 */
	public void setstatusMessage(String value)
			throws com.ibm.javart.JavartException {
		this.ezeProgram._setModified(this, "statusMessage", this.statusMessage,
				value);
		if (value == null) {
			throw new NullPointerException();
		}
		com.ibm.javart.operations.Assign.run(this.ezeProgram,
				this.statusMessage, value);
	}

	public String getstatusMessage_AsString()
			throws com.ibm.javart.JavartException {
		return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,
				this.statusMessage.getValue());
	}

	public void setstatusMessage_AsString(String value)
			throws com.ibm.javart.JavartException {
		this.setstatusMessage(value);
	}

	public String getbody() {
		if (this.body.getNullStatus() == -1) {
			return null;
		}
		return this.body.getValue();
	}

	/**
	 * A null value stores Null.NULL, making getbody return null again.
	 */
	public void setbody(String value) throws com.ibm.javart.JavartException {
		this.ezeProgram._setModified(this, "body", this.body, value);
		if (value == null) {
			com.ibm.javart.operations.Assign.run(this.ezeProgram, this.body,
					com.ibm.javart.ref.Null.NULL);
			return;
		}
		com.ibm.javart.operations.Assign.run(this.ezeProgram, this.body, value);
	}

	/**
	 * Skips the null-status check of getbody and passes the stored value through StrLib clip.
	 */
	public String getbody_AsString() throws com.ibm.javart.JavartException {
		return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,
				this.body.getValue());
	}

	public void setbody_AsString(String value)
			throws com.ibm.javart.JavartException {
		this.setbody(value);
	}
}
