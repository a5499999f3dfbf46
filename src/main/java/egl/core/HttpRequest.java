/*
 * Holds an HTTP request as a container of runtime-typed fields: URI, method, header and
 * query-parameter dictionaries, and an optional body. The constructor creates each field and
 * registers it with add, and clone redoes that on the copy. Setters report the change through the
 * owning program's _setModified, then write through Assign.run. toString renders everything as
 * labelled lines.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.ref.AnyRef;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpRequest extends Container {

	private static final long serialVersionUID = 70L;

	public com.ibm.javart.StringValue uri;

	public com.ibm.javart.StringValue method;

	public com.ibm.javart.ref.DictionaryRef headers;

	public com.ibm.javart.ref.DictionaryRef queryParameters;

	public com.ibm.javart.StringValue body;

	/**
	 * Builds a standalone request with no parent, the runtime's dummy program and null status -2,
	 * under this class's own signature.
	 */
	public HttpRequest() throws com.ibm.javart.JavartException {
		this("HttpRequest", null,
				com.ibm.javart.resources.Program._dummyProgram(), -2,
				"Tegl/core/HttpRequest;");
	}

	public HttpRequest(String name, com.ibm.javart.Container parent,
			com.ibm.javart.resources.Program ezeProgram, int nullStatus,
			String signature) throws com.ibm.javart.JavartException {
		// The parent constructor, signature and program are set before any field exists, because
		// each setter later relies on ezeProgram.
		super(name, parent, nullStatus);
		signature(signature);
		this.ezeProgram = ezeProgram;
		uri = new com.ibm.javart.StringItem("uri", -2, "S;");
		add(uri);
		method = new com.ibm.javart.StringItem("method", -2, "S;");
		add(method);

		// Each dictionary starts empty inside its own DictionaryRef; toString reads them back
		// through value().
		headers = new com.ibm.javart.ref.DictionaryRef("headers",
				new com.ibm.javart.Dictionary("headers", false, 1));
		add(headers);
		
		queryParameters = new com.ibm.javart.ref.DictionaryRef("queryParameters",
				new com.ibm.javart.Dictionary("queryParameters", false, 1));
		add(queryParameters);

		// Unlike the other fields, body gets null status -1 and a "?S;" signature, so getbody
		// returns null on a new request until a value is set.
		body = new com.ibm.javart.StringItem("body", -1, "?S;");
		add(body);

	}

	/**
	 * super.clone leaves the copy holding the original's field references, so each field is
	 * replaced by its own clone and registered on the copy with add.
	 */
	public Object clone() throws CloneNotSupportedException {
		HttpRequest otherInstance = (HttpRequest) super.clone();
		otherInstance.uri = (com.ibm.javart.StringValue) this.uri.clone();
		otherInstance.add(otherInstance.uri);
		otherInstance.method = (com.ibm.javart.StringValue) this.method.clone();
		otherInstance.add(otherInstance.method);
		otherInstance.headers = (com.ibm.javart.ref.DictionaryRef) this.headers
				.clone();
		otherInstance.add(otherInstance.headers);
		otherInstance.queryParameters = (com.ibm.javart.ref.DictionaryRef) this.queryParameters
				.clone();
		otherInstance.add(otherInstance.queryParameters);
		otherInstance.body = (com.ibm.javart.StringValue) this.body.clone();
		otherInstance.add(otherInstance.body);
		return otherInstance;
	}

	public String geturi() {
		return this.uri.getValue();
	}

	/**
	 * The change is reported before the null check, so a null value still reaches _setModified and
	 * only then throws NullPointerException.
	 */
	public void seturi(String value) throws com.ibm.javart.JavartException {
		this.ezeProgram._setModified(this, "uri", this.uri, value);
		if (value == null) {
			throw new NullPointerException();
		}
		com.ibm.javart.operations.Assign.run(this.ezeProgram, this.uri, value);
	}

	/**
	 * Passes the raw value through the program's StrLib clip, where geturi returns it unchanged.
	 */
	public String geturi_AsString() throws com.ibm.javart.JavartException {
		return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,
				this.uri.getValue());
	}

	public void seturi_AsString(String value)
			throws com.ibm.javart.JavartException {
		this.seturi(value);
	}

	public String getmethod() {
		return this.method.getValue();
	}

	public void setmethod(String value) throws com.ibm.javart.JavartException {
		this.ezeProgram._setModified(this, "method", this.method, value);
		if (value == null) {
			throw new NullPointerException();
		}
		com.ibm.javart.operations.Assign.run(this.ezeProgram, this.method,
				value);
	}

	public String getmethod_AsString() throws com.ibm.javart.JavartException {
		return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,
				this.method.getValue());
	}

	public void setmethod_AsString(String value)
			throws com.ibm.javart.JavartException {
		this.setmethod(value);
	}

	public String getbody() {
		if (this.body.getNullStatus() == -1) {
			return null;
		}
		return this.body.getValue();
	}

	/**
	 * A null value stores Null.NULL instead of throwing, which is how the body goes back to
	 * reading as null.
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
	 * Reads the value directly, without the null-status check that getbody makes.
	 */
	public String getbody_AsString() throws com.ibm.javart.JavartException {
		return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,
				this.body.getValue());
	}

	public void setbody_AsString(String value)
			throws com.ibm.javart.JavartException {
		this.setbody(value);
	}

	/**
	 * The body line gets no trailing newline, so the text ends with the body value.
	 */
	@Override
	public String toString() {
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("URI : " + uri.getValue() + "\n");
		buffer.append("method : " + method.getValue() + "\n");
		buffer.append("Headers : " + "\n");
		buffer.append(printStringDictionary(headers.value()));
		buffer.append("Query parameters: " + "\n");
		buffer.append(printStringDictionary(queryParameters.value()));

		buffer.append("Body : " + body.getValue());
		
		return buffer.toString();
	}

	/**
	 * Each entry must hold an AnyRef wrapping a StringValue; for key "Accept" holding "text/html"
	 * it appends a tab, then "Accept : text/html" and a newline.
	 */
	private String printStringDictionary(Dictionary dict) {
		StringBuffer buffer = new StringBuffer();
		Iterator<Entry<Object, Object>> set = dict.entrySet().iterator();
		while (set.hasNext()) {
			Map.Entry<Object, Object> entry = set
					.next();
			String value = null;
			// A JavartException is printed and skipped, leaving value null, so that entry is shown
			// as "null".
			try {
				value = ((StringValue) ((AnyRef) entry.getValue()).value())
						.getValue();
			} catch (JavartException e) {
				e.printStackTrace();
			}

			buffer.append("\t" + entry.getKey() + " : " + value + "\n");

		}
		return buffer.toString();

	}

}
