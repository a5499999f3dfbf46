/*
 * Defines the SQL exception record, which adds a five-character sqlState and an integer sqlCode to
 * the AnyException fields. The constructor adds sqlState before sqlCode, then calls
 * initialize(program), and the clone adds its copies to contents in the same order. The throwable
 * SQLException_Ex is created on first request and cached per record. Clones start with no cached
 * throwable.
 */
package egl.io.sql;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class SQLException extends AnyException {
	private static final long serialVersionUID = 70L;

	public IntValue sqlCode;
	public CharValue sqlState;
	
	public SQLException() throws JavartException {
		this("SQLException", null, Program._dummyProgram());
	}

	public SQLException(String baseName, Container parent, Program program)
			throws JavartException {
		super(baseName, parent, program);
		signature("Tegl/io/sql/SQLException;");
		sqlState = new CharItem("sqlState", -2, 5, true, "C5;");
		add(sqlState);
		sqlCode = new IntItem("sqlCode", -2, "I;");
		add(sqlCode);
		initialize(program);
	}

	/**
	 * Returns the same throwable on every call once it has been built.
	 */
	public EglException exception() {
		if (cachedException == null) {
			cachedException = new SQLException_Ex(this);
		}
		return cachedException;
	}
	
	public Object clone() throws CloneNotSupportedException {
		SQLException newObject = (SQLException) super.clone();
		newObject.sqlState = (CharValue) sqlState.clone();
		newObject.contents.add(newObject.sqlState);
		newObject.sqlCode = (IntValue) sqlCode.clone();
		newObject.contents.add(newObject.sqlCode);
		newObject.cachedException = null;
		return newObject;
	}

	/**
	 * Transient, so it is not serialized and is rebuilt on demand after deserialization.
	 */
	private transient SQLException_Ex cachedException;
}
