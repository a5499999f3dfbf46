package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartRecordHelper;

import egl.java.JavaObjectException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for all definition of aggregate items.
 */
public class Container implements Storage, JavartSerializable
{
    private static final long serialVersionUID = 70L;
    
    /** Container item ID */
    private String name;
    
    /** containing item */
    private Container container;
    
    /** contained items */
    protected transient ArrayList<Storage> contents;
    
    /** simplified signature */
    private String signature;
    
    /** Current program (Resource object) */
    protected transient Program ezeProgram;

    /** Index in program's record table */
    private int _ezeIdx = -1;

    /** Helper for record/handler */
    protected transient JavartRecordHelper ezeHelper;

    /**
     * The two-argument constructor sets this to -2.
     */
    private int nullStatus;

    /**
     * @param name Item ID
     * @param container containing item - may be null
     */ 
    public Container(String name, Container container)
    {
    	this( name, container, -2 );
    }
    
    public Container(String name, Container container, int nullStatus)
    {
        this.name = name;
        this.container = container;
        this.nullStatus = nullStatus;
        contents = new ArrayList<Storage>();
    }

    /**
     * @see Item#name()
     */
    public String name()
    {
        return name;
    }

    /**
     * @see Item#container()
     */
    public Container container()
    {
        return container;
    }

    /**
     * @see Item#container(Container)
     */
    public void container(Container container)
    {
        this.container = container;
    }

    public void add(Storage storage)
    {
        contents.add(storage);
    }

    public int size()
    {
        return contents.size();
    }
    
    public Storage content(int idx)
    {
        return contents.get(idx);
    }
    
    /**
     * Writes current values into byte buffer
     * 
     * @param buffer byte buffer to fill
     * @throws JavartException
     */
    public void storeInBuffer(ByteStorage buffer) throws JavartException {

        // number of contained items
        int size = contents.size();
        // The count covers all contents, including entries that are skipped below because they are
        // not JavartSerializable.
        buffer.storeInt(size);
        
        for (int i = 0; i < size; i++) {
        	Object element = contents.get(i);
            
            if( ! (element instanceof JavartSerializable) )
            {
                continue;
            }
            JavartSerializable serializable = (JavartSerializable) element;
            // Four bytes are reserved, the item is written, and then the length is back-filled.
            // For startPos 10 and an item of 6 bytes, the position goes from 14 to 20, len is 6,
            // the int is stored at 10, and the position ends at 20.
            int startPos = buffer.getPosition();
            buffer.setPosition(startPos + 4);
            serializable.storeInBuffer(buffer);
            int len = buffer.getPosition() - startPos - 4;
            buffer.setPosition(startPos);
            buffer.storeInt(len);
            buffer.setPosition(startPos + len + 4);

            // A Value is followed by its null status and a zero short when this is an IoContainer
            // or the status is not -2. loadFromBuffer tests the same condition on the receiving
            // side, so both sides must agree.
            if (serializable instanceof Value && (this instanceof IoContainer || ((Value) serializable).getNullStatus() != -2)) {
                buffer.storeShort(((Value) serializable).getNullStatus());
                buffer.storeShort(0);
            }
        }

    }
    
    /**
     * Writes current values into byte buffer using the nullable format of
     * the contained items, followed by their null status where applicable.
     */
    public void storeInBufferNullable(ByteStorage buffer) throws JavartException {

        // number of contained items
        int size = contents.size();
        // This layout matches storeInBuffer except that the null status is a single short with no
        // padding. Nested containers also write their own status when it is not -2.
        buffer.storeInt(size);
        
        for (int i = 0; i < size; i++) {
        	Object element = contents.get(i);
            
            if (element instanceof JavartSerializable) {
	            JavartSerializable serializable = (JavartSerializable) element;
	            int startPos = buffer.getPosition();
	            buffer.setPosition(startPos + 4);
                serializable.storeInBufferNullable(buffer);
                int len = buffer.getPosition() - startPos - 4;
                buffer.setPosition(startPos);
                buffer.storeInt(len);
                buffer.setPosition(startPos + len + 4);
    
                if (serializable instanceof Value && (this instanceof IoContainer || ((Value) serializable).getNullStatus() != -2)) {
					buffer.storeShort(((Value) serializable).getNullStatus());
                }
                else if (serializable instanceof Container && ((Container) serializable).nullStatus() != -2) {
    				buffer.storeShort(((Container) serializable).nullStatus());
                }
            }
        }

    }
    
    /**
     * Reads values from byte array into this container's fields
     * 
     * @param buffer byte buffer to read
     * @throws JavartException
     */
    public void loadFromBuffer(ByteStorage buffer, Program program, int size) throws JavartException {
    	// The size argument is ignored.
    	loadFromBuffer(buffer, program);
    }
    
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {

        // number of contained items
        buffer.ensureAvailable(4);
        // The stored count is read and discarded. The loop follows this container's own contents,
        // so its structure must match the writer's.
        buffer.loadInt();
        int size = contents.size();
        
        for (int i = 0; i < size; i++) {
        	Object element = contents.get(i);
            if (!(element instanceof JavartSerializable)) {
                continue;
            }
            // The length prefix is used only by StringValue and nested containers. Other items
            // read their own fixed size.
            int len = buffer.loadInt();
            JavartSerializable serializable = (JavartSerializable) element;

            if (serializable instanceof StringValue) {
                ((StringValue) serializable).loadFromBuffer(buffer, len);
            } else if (serializable instanceof Container) {
                ((Container) serializable).loadFromBuffer(buffer, program, len);
            } else {
                serializable.loadFromBuffer(buffer, program);
            }

            if (serializable instanceof Value && (this instanceof IoContainer || ((Value) serializable).getNullStatus() != -2)) {
				((Value) serializable).setNullStatus(buffer.loadShort());
				// This discards the zero padding short written by storeInBuffer.
				buffer.loadShort();
                
            }
        }
    }
    
    public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException {

        // number of contained items
        buffer.loadInt();
        int size = contents.size();
        
        for (int i = 0; i < size; i++) {
        	Object element = contents.get(i);
            if (!(element instanceof JavartSerializable)) {
                continue;
            }
            int len = buffer.loadInt();
            JavartSerializable serializable = (JavartSerializable) element;

            if (serializable instanceof StringValue) {
                ((StringValue) serializable).loadFromBuffer(buffer, len);
            } else {
                // Nested containers here go through their nullable loader, which does not take the
                // length.
                serializable.loadFromBufferNullable(buffer, program);
            }

            if (serializable instanceof Value && (this instanceof IoContainer || ((Value) serializable).getNullStatus() != -2)) {
                ((Value) serializable).setNullStatus(buffer.loadShort());
            }
			else if (serializable instanceof Container && ((Container) serializable).nullStatus() != -2) {
				((Container) serializable).nullStatus(buffer.loadShort());
			}
        }
        // A status of -1 is reset to 0 once the container has been loaded.
        if( this.nullStatus() == -1 ) {
        	this.nullStatus(0);
        }
    }
    
    /**
     * @see Item#sizeInBytes()
     */
    public int sizeInBytes()
    {
        return 0;
    }
    
    /**
     * @see Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy gets an empty contents list of the same capacity. Contained items are not
        // copied, and the other fields are shared shallowly.
        Container cpy = (Container) super.clone();
        cpy.contents = new ArrayList<Storage>(contents.size());
        return cpy;
    }

    /**
     * Initialize the container item
     * 
     * @param program Current program (Resource object)
     * @throws JavartException
     */
    public void initialize(Program program) throws JavartException {
        try {
            initializeInternal(program);
        } catch (JavartException jexp) {
            // JavartException passes through unchanged. Every other exception is wrapped as
            // JavaObjectException EGL0099E.
            throw jexp;
        } catch (Exception e) {
            JavaObjectException exp = new JavaObjectException("JavaObjectException", null, program);
            exp.message.setValue(e.getMessage());
            exp.exceptionType.setValue(e.getClass().getName());
            exp.messageID.setValue("EGL0099E");
            throw exp.exception();
        }
    }

    /** Internal Container initialization method - to be overriden */
    protected void initializeInternal(Program program) throws Exception {
        // No-op here
    }

    /**
     * @see Item#signature()
     */
    public String signature()
    {
        return signature;
    }
    
    public void signature(String sig)
    {
        signature = sig;
    }
    
    public int referencePassable() {
        return 2;
    }

    /**
     * @return Iterator on contents
     */
    public Iterator<Storage> contents()
    {
        return contents.iterator();
    }

    /**
     * Ensures the contents list can hold at least the given number of items
     * @param extra minimum capacity
     */
    public void ensureCapacity(int extra)
    {
        // The argument is the total minimum capacity, not a number to add.
        contents.ensureCapacity(extra);
    }
    
    public Program program() {
        return ezeProgram;
    }

	public int nullStatus() {
		return nullStatus;
	}

	public void nullStatus( int nullStatus ) {
		this.nullStatus = nullStatus;
	}

	public void updateProgram( Program program ) {
        this.ezeProgram = program;
    }

    /**
     * @see Storage#isVariableDataLength()
     */
    public boolean isVariableDataLength() {
        return true;
    }
    
    /**
     * Gets record index
     * @return record index
     */
    public int getezeIdx()
    {
        return _ezeIdx;
    }

    /**
     * Sets record index in dynamic table
     * @param idx index value
     */
    public void setezeIdx(int idx)
    {
        _ezeIdx = idx;
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // OverlayContainer contents are not written. readObject skips them under the same test, so
        // the two must change together.
        if( !(this instanceof OverlayContainer) ) {
            oos.writeObject(contents);
        }
        
        String oostype = oos.getClass().getName();
        // The program is omitted for IIOP streams, which are recognized by class name. readObject
        // checks the matching input stream names and substitutes a dummy program.
        if ("com.ibm.rmi.io.IIOPOutputStream".equals(oostype)
            || "com.sun.corba.se.internal.io.IIOPOutputStream".equals(oostype))
        {
            // Do not transmit the program on RMI/IIOP
        } else {
            oos.writeObject(ezeProgram);
        }
    }
    
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        if( !(this instanceof OverlayContainer) ) {
            contents = (ArrayList<Storage>) ois.readObject();
        }
        
        String oostype = ois.getClass().getName();
        if ("com.ibm.rmi.io.IIOPInputStream".equals(oostype)
            || "com.sun.corba.se.internal.io.IIOPInputStream".equals(oostype))
        {
            // program is not transmitted on RMI/IIOP
            try {
				this.ezeProgram = Program._dummyProgram();
			} catch (JavartException e) {
				// Only the message of the JavartException survives in the IOException.
				throw new IOException(e.getMessage());
			}
        } else {
            ezeProgram = (Program) ois.readObject();
        }
    }
    
    /**
     * Gets helper for this container if this container has properties
     * @return helper for this container if this container has properties
     */
    public JavartRecordHelper helper() {
        // Null means this container has no properties.
        return null;
    }
}
