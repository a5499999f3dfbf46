/*
 * An exception record for failed type casts. It adds two string fields, castToName and
 * actualTypeName, to the record's contents after setting its signature and program. exception()
 * lazily builds a TypeCastException_Ex and caches it. clone gives the copy its own cloned fields
 * and no cached wrapper.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

public class TypeCastException extends AnyException {
	private static final long serialVersionUID = 70L;
	/* data */
	public StringValue castToName;
	public StringValue actualTypeName;
	/* end of data */

	private transient TypeCastException_Ex cached_EglException;

	public TypeCastException() throws JavartException {
		this("TypeCastException", null, Program._dummyProgram());
	}

	public TypeCastException(String baseName, Container parent, Program ezeProgram) throws JavartException {
		super(baseName, parent, ezeProgram);
		signature("Tegl/core/TypeCastException;");
		this.ezeProgram = ezeProgram;
		castToName = new StringItem("castToName", -2, "S;");
		// Adding each field right after it is built makes it part of the record's contents, with
		// castToName first and actualTypeName second.
		add(castToName);
		actualTypeName = new StringItem("actualTypeName", -2, "S;");
		add(actualTypeName);
	}

	public Object clone() throws CloneNotSupportedException {
		TypeCastException copy = (TypeCastException) super.clone();
		copy.castToName = (StringValue) castToName.clone();
		// Adds the cloned field to the copy, so the copy's contents hold its own items rather than
		// the original's.
		copy.add(copy.castToName);
		copy.actualTypeName = (StringValue) actualTypeName.clone();
		copy.add(copy.actualTypeName);
		// Cleared so the copy builds a wrapper around itself and not around the original record.
		copy.cached_EglException = null;
		return copy;
	}

	public EglException exception() {
		if (cached_EglException == null) {
			cached_EglException = new TypeCastException_Ex(this);
		}
		return cached_EglException;
	}
}
