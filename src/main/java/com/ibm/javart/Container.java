/*
 * Keeps an ordered list of member Storage objects and writes or reads them in a flat ByteStorage
 * layout. The layout is an int member count, then for each JavartSerializable member an int byte
 * length, its data and, for Value members, a null-status trailer. Load methods walk the same
 * members in the same order and must match the store variant used. storeInBuffer adds an extra
 * short after each status, while the Nullable variants do not but also carry statuses for nested
 * containers. Java serialization writes the transient contents and program by hand, and initialize
 * wraps subclass failures in a JavaObjectException.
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
 * The Java runtime implementation of a container of variables,
 * including classes and records.
 */
 
public class Container implements Storage, JavartSerializable
{
    private static final long serialVersionUID = 70;

    private String name;
    private int nullStatus;
    private Container container;
    /**
     * Members in declaration order; buffer I/O relies on this order, and the load side uses this
     * list, not the stored count, to know how many members to read.
     */
    protected transient ArrayList contents;
    private String signature;
    /**
     * Program bound to this container; writeObject writes it only for streams other than the two
     * IIOP stream classes it checks.
     */
    protected transient Program ezeProgram;
   	/**
   	 * Stays -1 until setezeIdx is called.
   	 */
   	private int _ezeIdx = -1;
   	
   	protected JavartRecordHelper ezeHelper;
   	
    public Container(String name, Container container)
    {
        this(name, container, -2);
    }

    public Container(String name, Container container, int nullStatus)
    {
        this.name = name;
        this.container = container;
        this.nullStatus = nullStatus;
        contents = new ArrayList();
    }

    public String name()
    {
        return name;
    }

    public Container container()
    {
        return container;
    }

    /**
     * Set the container variable for this container.
     *
     * @param container the new container.
     */
    public void container(Container container)
    {
    	this.container = container;
    }

    public void add(Storage q)
    {
        contents.add(q);
    }

    public int size()
    {
        return contents.size();
    }

    public Storage content(int index)
    {
        return (Storage) contents.get(index);
    }

    public void storeInBuffer(ByteStorage store) throws JavartException
    {
        int contSize = contents.size();
        // The count includes members that are not JavartSerializable, even though they write
        // nothing.
        store.storeInt(contSize);
        for (int i = 0; i < contSize; i++) {
            Object o = contents.get(i);
            if( o instanceof JavartSerializable ) {
                JavartSerializable s = (JavartSerializable)o;
        		int len = 0;
        		// reserve space for length
        		int savePos = store.getPosition();
        		// The 4-byte length slot is reserved before the member writes, then back-filled.
        		// For example, savePos 100 and a member writing 12 bytes give curPos 116, len
        		// 116-100-4 = 12 stored at 100, and position 116 afterwards.
        		store.setPosition(savePos + 4);
                s.storeInBuffer(store);

                // put the length bytes in (if data stored)
        		final int curPos = store.getPosition();
        		len = curPos - savePos - 4;
        		store.setPosition(savePos);
        		store.storeInt(len);
				// return to end of buffer
        		store.setPosition(savePos + 4 + len);
        		
                // An IoContainer always writes a status for Value members; any other container
                // writes one only when the status is not -2. The trailing short 0 makes the
                // trailer four bytes.
                if( (s instanceof Value) && 
                		(
                		(this instanceof IoContainer) ||
                		(((Value)s).getNullStatus() != -2 )
                		)
                	)
                {
                	store.storeShort(((Value)s).getNullStatus());
                	store.storeShort( 0 );
                }
            }
        }
    }

    /**
     * Add a serialized copy of this item to a byte buffer, supporting
     * nullability indicators without the indicator only bit
     */
    public void storeInBufferNullable(ByteStorage store) throws JavartException
    {
        int contSize = contents.size();
        store.storeInt(contSize);
        for (int i = 0; i < contSize; i++) {
            Object o = contents.get(i);
            if( o instanceof JavartSerializable ) {
                JavartSerializable s = (JavartSerializable)o;
        		int len = 0;
        		// reserve space for length
        		int savePos = store.getPosition();
        		store.setPosition(savePos + 4);
                // Nested Containers reach this same method, so the nullable layout applies at
                // every level.
                s.storeInBufferNullable(store);

                // put the length bytes in (if data stored)
        		final int curPos = store.getPosition();
        		len = curPos - savePos - 4;
        		store.setPosition(savePos);
        		store.storeInt(len);
				// return to end of buffer
        		store.setPosition(savePos + 4 + len);
        		
                // Same condition as storeInBuffer but without the padding short; a nested
                // Container also gets its own status when that is not -2.
                if( (s instanceof Value) &&
                		(
                		(this instanceof IoContainer) ||
                		(((Value)s).getNullStatus() != -2 )
                		)
                	)
                {
                	store.storeShort(((Value)s).getNullStatus());
                }
                else if( (s instanceof Container) && 
                		(((Container)s).nullStatus() != -2 )
                		) {
                	store.storeShort(((Container)s).nullStatus());
                }
            }
        }
    }

    public void loadFromBuffer(ByteStorage store, Program program, int len)
    	throws JavartException
    {
    	// The length read by the caller is not needed, so this reads the container from its own
    	// members.
    	loadFromBuffer(store, program);
    }

    public void loadFromBuffer(ByteStorage store, Program program)
    	throws JavartException
    {
		store.ensureAvailable(4);
		// The stored count is read and discarded after ensureAvailable makes sure those 4 bytes
		// exist.
		store.loadInt();	// containersize not needed
        int contSize = contents.size();
        for (int i = 0; i < contSize; i++) {
            Object o = contents.get(i);
            if( o instanceof JavartSerializable ) {
                // Each member's length prefix is always consumed to stay aligned, but only
                // StringValue and Container loads receive it.
                int len = store.loadInt();
                JavartSerializable s = (JavartSerializable)o;
                if( s instanceof StringValue )
                	((StringValue)s).loadFromBuffer(store, len);
                else if( s instanceof Container )
                	((Container)s).loadFromBuffer(store, program, len);
                else
                    s.loadFromBuffer(store, program);

				// Mirrors the storeInBuffer condition, reading the status and skipping the padding
				// short; the check uses the member's status as it stands after its own load.
				if( s instanceof Value && 
						(
						(this instanceof IoContainer) ||
						(((Value)s).getNullStatus() != -2 )
						)
					)
                {
					((Value) s).setNullStatus( store.loadShort() );
					store.loadShort(); // ignore the extra word
                }
            }
        }
    }

    /**
     * Get values from a byte buffer, supporting
     * nullability indicators without the indicator only bit
     */
    public void loadFromBufferNullable(ByteStorage store, Program program)
    	throws JavartException
    {
		store.loadInt();	// containersize not needed
        int contSize = contents.size();
        for (int i = 0; i < contSize; i++) {
            Object o = contents.get(i);
            if( o instanceof JavartSerializable ) {
                int len = store.loadInt();
                JavartSerializable s = (JavartSerializable)o;
                // Nested containers take the generic loadFromBufferNullable path here, so they are
                // read recursively without the length argument.
                if( s instanceof StringValue )
                	((StringValue)s).loadFromBuffer(store, len);
                else
                    s.loadFromBufferNullable(store, program);

				// Reads only the two-byte status, matching storeInBufferNullable, for Value
				// members and for nested Containers whose status is not -2.
				if( s instanceof Value && 
						(
						(this instanceof IoContainer) ||
						(((Value)s).getNullStatus() != -2 )
						)
					)
                {
					((Value) s).setNullStatus( store.loadShort() );
                }
                else if( s instanceof Container && 
                		(((Container) s).nullStatus() != -2)
                		)
                {
                	((Container) s).nullStatus( store.loadShort() );
                }
            }
        }
    }

    public int sizeInBytes()
    {
        return 0;
    }

    public int referencePassable() {
        return 2;
    }
    
    /**
     * Return a shallow copy of this container with an empty contents list.
     * 
     * @return Container the new Container copy.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The copy shares every other field with the original and gets an empty list presized to
        // the current member count, so members must be added again.
        Container obj = (Container)super.clone();
        obj.contents = new ArrayList( contents.size() );
        return obj;
    }
    

    /**
     * Inititialize this container's value to the defaults for
     * the record it represents
     */
    
    public void initialize(Program programRecord )
        throws JavartException
    {
        try {
            initializeInternal(programRecord);
        }
        catch (JavartException e) {
            throw e;
        }
        catch (Exception e) {
        	// Any failure other than a JavartException becomes a JavaObjectException. It carries
        	// the original message, the exception class name and message ID EGL0099E, and is
        	// thrown through its exception() method; a JavartException passes through unchanged.
        	JavaObjectException eze = new JavaObjectException("JavaObjectException", null, programRecord);
        	eze.message.setValue(e.getMessage());
        	eze.exceptionType.setValue(e.getClass().getName());
        	eze.messageID.setValue("EGL0099E");
        	throw eze.exception();
        }
    }
    
    /**
     * Inititialize this container's value to the defaults for
     * the record it represents
     */
    
    protected void initializeInternal(Program ezeProgram )
        throws Exception
    {
    }
    
    public String signature()
    {
        return signature;
    }

    public void signature(String signature)
    {
        this.signature = signature;
    }
    
    public java.util.ArrayList contents() {
        return contents;
    }
    
    public void ensureCapacity(int minimumCapacity)
    {
        contents.ensureCapacity(minimumCapacity);
    }
    
   	public Program program() {
	 return ezeProgram;
   	}
    
    public int nullStatus() {
	return nullStatus;
    }
    
    public void nullStatus(int value) {
	nullStatus = value;
    }

    public void updateProgram(Program program) {
	ezeProgram = program;
}
    
	public boolean isVariableDataLength() {
		return true;	// generally true for a container
    }
	
	public int getezeIdx() {
		return _ezeIdx;
	}

	public void setezeIdx(int idx) {
		_ezeIdx = idx;
	}

    private void writeObject(ObjectOutputStream oos)
	throws IOException
    {
	oos.defaultWriteObject();
	// contents is transient, so it is written here after the default fields, except for an
	// OverlayContainer. The program is left out on the two IIOP output stream classes named below.
	if (!(this instanceof OverlayContainer))
	    oos.writeObject(contents);
	String streamClassName = oos.getClass().getName();
	if ((!"com.ibm.rmi.io.IIOPOutputStream".equals(streamClassName)) &&
		(!"com.sun.corba.se.internal.io.IIOPOutputStream".equals(streamClassName)))
	    oos.writeObject(ezeProgram);
    }

    private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException
    {
	// Reads must follow writeObject's order: default fields, contents, then program. On the IIOP
	// input streams no program was written, so Program._dummyProgram supplies one, and its
	// JavartException is rethrown as IOException.
	ois.defaultReadObject();
	if (!(this instanceof OverlayContainer))
	    contents = (ArrayList) ois.readObject();
	String streamClassName = ois.getClass().getName();
	if ((!"com.ibm.rmi.io.IIOPInputStream".equals(streamClassName)) &&
		(!"com.sun.corba.se.internal.io.IIOPInputStream".equals(streamClassName)))
	    ezeProgram = (Program) ois.readObject();
	else {
	    try {
		ezeProgram = Program._dummyProgram();
	    }
	    catch (JavartException e) {
		throw new IOException(e.getMessage());
	    }
	}
    }

	public JavartRecordHelper helper() {
		return null;
	}
	
}
