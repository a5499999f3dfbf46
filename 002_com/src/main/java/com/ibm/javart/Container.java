/*
 * Holds an ordered list of child Storage objects and writes them to a ByteStorage as an int count
 * followed by a record for each JavartSerializable child. Each record is a 4-byte length, the
 * child's own bytes and, for some children, a null-status trailer. The load methods read that
 * layout back in contents order, so the children must match those used when storing. Java
 * serialization writes the transient contents list and the program reference after the default
 * fields, and readObject reads them back in the same order.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartRecordHelper;

import egl.java.JavaObjectException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * A named holder of storage items that can be serialized to a buffer.
 */
public class Container implements Storage, JavartSerializable {
	private static final long serialVersionUID = 70L;
	
	private String name;
	private int nullStatus;
	private Container container;
	protected transient ArrayList contents;
	private String signature;
	protected transient Program ezeProgram;
	/**
	 * Stays -1 until setezeIdx is called.
	 */
	private int _ezeIdx = -1;
	
	protected JavartRecordHelper ezeHelper;
	
	/**
	 * Constructor using the default null status.
	 * 
	 * @param name the name of the variable that is instantiated
	 * @param container the enclosing container
	 */
	public Container(String name, Container container) {
		// A null status of -2 means no null-status trailer is written for this container when it
		// is a child in the nullable format.
		this(name, container, -2);
	}
	
	public Container(String name, Container container, int nullStatus) {
		this.name = name;
		this.container = container;
		this.nullStatus = nullStatus;
		// Because contents is transient, readObject must rebuild it from the stream.
		contents = new ArrayList();
	}
	
	public String name() {
		return name;
	}
	
	public Container container() {
		return container;
	}
	
	public void container(Container eze$$container) {
		this.container = eze$$container;
	}
	
	public void add(Storage storageInstance) {
		contents.add(storageInstance);
	}
	
	public int size() {
		return contents.size();
	}
	
	public Storage content(int i) {
		return ((Storage) contents.get(i));
	}
	
	// Serialization methods
	
	public void storeInBuffer(ByteStorage buf) throws JavartException {
		int length = contents.size();
		// The count is the full list size, but records are written only for children that are
		// JavartSerializable.
		buf.storeInt(length);
		for (int i = 0; i < length; i++) {
			Object current = contents.get(i);
			if (current instanceof JavartSerializable) {
				JavartSerializable item = (JavartSerializable) current;
				// Reserve room for the length prefix, write the item, then fill in the length
				int startPos = buf.getPosition();
				buf.setPosition(startPos + 4);
				item.storeInBuffer(buf);
				// With startPos 10 and the child ending at position 24, the prefix written is 24 -
				// 10 - 4 = 10.
				int bytesWritten = buf.getPosition() - startPos - 4;
				buf.setPosition(startPos);
				buf.storeInt(bytesWritten);
				// Moves past the child's bytes so the trailer, or the next record, follows them.
				buf.setPosition(startPos + 4 + bytesWritten);
				if (item instanceof Value) {
					// A Value in an IoContainer always gets the trailer. Elsewhere it gets one
					// only when its null status is not -2. The trailer is the status short plus a
					// zero short.
					if (this instanceof IoContainer || 
						((Value) item).getNullStatus() != -2) {
						buf.storeShort(((Value) item).getNullStatus());
						buf.storeShort(0);
					}
				}
			}
		}
	}
	
	public void storeInBufferNullable(ByteStorage buf) throws JavartException {
		int length = contents.size();
		buf.storeInt(length);
		for (int i = 0; i < length; i++) {
			Object current = contents.get(i);
			if (current instanceof JavartSerializable) {
				JavartSerializable item = (JavartSerializable) current;
				int startPos = buf.getPosition();
				buf.setPosition(startPos + 4);
				// This format writes a one-short trailer with no padding, and it also writes
				// trailers for Container children.
				item.storeInBufferNullable(buf);
				int bytesWritten = buf.getPosition() - startPos - 
					4;
				buf.setPosition(startPos);
				buf.storeInt(bytesWritten);
				buf.setPosition(startPos + 4 + bytesWritten);
				if (item instanceof Value) {
					if (this instanceof IoContainer || 
							((Value) item).getNullStatus() != -2) {
						buf.storeShort(((Value) item).getNullStatus());
					}
				}
				else if(item instanceof Container) {
					if(((Container) item).nullStatus() != -2) {
						buf.storeShort(((Container) item).nullStatus());
					}
				}
			}
		}
	}
	
	public void loadFromBuffer(ByteStorage buf, Program prog, int maxLen) 
	    throws JavartException {
		// The length limit is not used; reading follows the plain format.
		loadFromBuffer(buf, prog);
	}
	
	public void loadFromBuffer(ByteStorage buf, Program prog) throws JavartException {
		buf.ensureAvailable(4);
		// The stored count is read and dropped; the loop uses this container's own contents size.
		buf.loadInt();
		int max = contents.size();
		for (int i = 0; i < max; i++) {
			Object obj = contents.get(i);
			if (obj instanceof JavartSerializable) {
				// Only StringValue and Container children are given the length prefix; other
				// children read their own fixed size.
				int arrayLen = buf.loadInt();
				JavartSerializable javartObj = 
					(JavartSerializable) obj;
				if (javartObj instanceof StringValue) {
					((StringValue) javartObj).loadFromBuffer(buf, arrayLen);
				}
				else if (javartObj instanceof Container) {
					((Container) javartObj).loadFromBuffer(buf, prog, arrayLen);
				}
				else {
					javartObj.loadFromBuffer(buf, prog);
				}
				// This check must match the one in storeInBuffer, or the trailer shorts are
				// misread as data.
				if (javartObj instanceof Value) {
					if (this instanceof IoContainer || 
							((Value) javartObj).getNullStatus() != -2) {
						((Value) javartObj).setNullStatus(buf.loadShort());
						// Skips the zero padding short that storeInBuffer writes.
						buf.loadShort();
					}
				}
			}
		}
	}
	
	public void loadFromBufferNullable(ByteStorage buf, Program prog) 
	    throws JavartException {
		// Unlike loadFromBuffer, no ensureAvailable check comes before this read.
		buf.loadInt();
		int max = contents.size();
		for (int i = 0; i < max; i++) {
			Object obj = contents.get(i);
			if (obj instanceof JavartSerializable) {
				int arrayLen = buf.loadInt();
				JavartSerializable javartObj = 
					(JavartSerializable) obj;
				if (javartObj instanceof StringValue) {
					((StringValue) javartObj).loadFromBuffer(buf, arrayLen);
				}
				else {
					// Container children are read here through loadFromBufferNullable, so nested
					// records keep the one-short trailer format.
					javartObj.loadFromBufferNullable(buf, prog);
				}
				if (javartObj instanceof Value) {
					if (this instanceof IoContainer || 
							((Value) javartObj).getNullStatus() != -2) {
						((Value) javartObj).setNullStatus(buf.loadShort());
					}
				}
				else if(javartObj instanceof Container) {
					// Reads a trailer only when the child's current status is not -2, which
					// mirrors storeInBufferNullable.
					if(((Container) javartObj).nullStatus() != -2) {
						((Container) javartObj).nullStatus(buf.loadShort());
					}
				}
			}
		}
	}
	
	/**
	 * Reports 0 because the serialized size depends on the children; isVariableDataLength returns
	 * true.
	 */
	public int sizeInBytes() {
		return 0;
	}
	
    /**
     * Creates and returns a shallow (but empty) copy of this container.
     * 
	 * @return a clone of this container with no contents
     */
	public Object clone() throws CloneNotSupportedException {
		Container copy = (Container) super.clone();
		// Gives the copy its own empty list, so adding to it leaves the original's children
		// untouched.
		copy.contents = new ArrayList(contents.size());
		return copy;
	}
    
    /**
     * Hook for code to execute on initialization of a container.
     * Subclasses override initializeInternal; non-EGL exceptions are
     * wrapped in a JavaObjectException.
     * @param program the EGL program initiating this initialize() call
     */
    public void initialize(Program program) throws JavartException {
        try {
            initializeInternal(program);
        }
        catch (JavartException e) {
            // EGL exceptions pass through unchanged.
            throw e;
        }
        catch (Exception e) {
            // Any other exception becomes a JavaObjectException that carries the original message,
            // its class name and message ID EGL0099E.
            JavaObjectException rexc = new JavaObjectException(
                "JavaObjectException", null, program);
           
            rexc.message.setValue(e.getMessage());
            rexc.exceptionType.setValue(e.getClass().getName());
			rexc.messageID.setValue("EGL0099E");
            throw rexc.exception();
        }
    }
    
    /**
     * Does nothing by default.
     */
    protected void initializeInternal(Program program) throws Exception {
    }
	
	// Eze specific methods
	public String signature() {
		return signature;
	}
	
	public void signature(String sig) {
		this.signature = sig;
	}
	
	public ArrayList contents() {
		return contents;
	}
	
	public void ensureCapacity(int len) {
		contents.ensureCapacity(len);
	}
	
	public Program program() {
		return ezeProgram;
	}
	
	/**
	 * Get the null status of this container.
	 */
	public int nullStatus() {
		return nullStatus;
	}
	
	public void nullStatus(int nullStatus) {
		this.nullStatus = nullStatus;
	}
	
	/**
	 * Update this container's program reference.
	 * 
	 * @param prog new program object
	 */
	public void updateProgram(Program prog) {
		this.ezeProgram = prog;
	}
	
	public boolean isVariableDataLength()
	{
		return true;
	}
	
    public int getezeIdx() {
        return _ezeIdx;
    }

    public void setezeIdx(int restoredIdx) {
        _ezeIdx = restoredIdx;
    }
	
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		// An OverlayContainer does not write its contents, and readObject skips reading them under
		// the same test, so the two must stay in step.
		if (!(this instanceof OverlayContainer)) {
			oos.writeObject(contents);
		}
		// The stream type is matched by class name, so no IIOP classes need to be loaded.
		String className = oos.getClass().getName();
		if ("com.ibm.rmi.io.IIOPOutputStream".equals(className)
				|| "com.sun.corba.se.internal.io.IIOPOutputStream".equals(className)) {
			// IIOP streams: the program reference is not written.
		}
		else {
			oos.writeObject(ezeProgram);
		}
	}
	private void readObject(ObjectInputStream ois) throws IOException,
	ClassNotFoundException {
		ois.defaultReadObject();
		if (!(this instanceof OverlayContainer)) {
			contents = (ArrayList) ois.readObject();
		}
		String className = ois.getClass().getName();
		if ("com.ibm.rmi.io.IIOPInputStream".equals(className)
				|| "com.sun.corba.se.internal.io.IIOPInputStream".equals(className)) {
			// IIOP streams carry no program reference; use a dummy program.
			try {
				// Because these streams carry no program reference, a dummy program fills the
				// field.
				ezeProgram = Program._dummyProgram();
			}
			catch (JavartException e) {
				throw new IOException(e.getMessage());
			}
		}
		else {
			// Read after contents, matching the order used in writeObject.
			ezeProgram = (Program) ois.readObject();
		}
	}
	
    public JavartRecordHelper helper() {
        return null;
    }
}
