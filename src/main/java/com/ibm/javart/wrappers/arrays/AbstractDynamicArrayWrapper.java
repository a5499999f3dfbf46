package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.wrappers.JavaWrapper;

import java.util.ArrayList;

/**
 * Base class for dynamic array wrappers. The elements of this array are kept in an 
 *  ArrayList. The array access methods call validateObject, which checks elements
 * against getElementClass() of the subclass.
 */

public abstract class AbstractDynamicArrayWrapper extends JavaWrapper implements JavartSerializable
{

    private static final long serialVersionUID = 70L;

    /**program where this variable was allocated*/
    private transient Program prog;

    /** max size (a negative value at construction means no limit), can be changed by setMaxSize(n)*/
    protected int maxSize;
    
    /**content of the array
     */
    protected ArrayList elements;
    
    /**
     * Constructs a dynamic array.
     * 
     * @param maxSize The maximum allowed number of items in this array
     * @param initialCapacity The initial capacity of the array
     */ 
    public AbstractDynamicArrayWrapper(int maxSize, int initialCapacity, Program pgm)
    {
        // create elements so that storeInBuffer can simply access it
        elements = new ArrayList(initialCapacity);
        // a negative maxSize means no limit
        maxSize = (maxSize < 0) ? Integer.MAX_VALUE : maxSize;
        // The parameter shadows the field, hence this.maxSize. Example: -1 becomes
        // Integer.MAX_VALUE; 0 allows no elements.
        this.maxSize = maxSize;
        // pgm may be null; _program then creates a dummy program on first use.
        prog = pgm;
    }

    /**
     * Checks run in this order: capacity, then index, then element type.
     */
    public void add(int index, Object obj) throws Exception
    {
        if (elements.size() == maxSize)
        {
            throwException("EGL2202E", new String[] { getClass().getName(), "add(int, Object)." });
        }
        // Valid positions are 0 to size(); index == size() appends.
        if (index != elements.size())
        {
            checkIndex(index);
        }
        validateObject(obj);
        if (index == elements.size())
        {
            elements.add(obj);
        }
        else
        {
            elements.add(index, obj);
        }
    }
    
    /**
     * Null elements are accepted, since validateObject lets null through.
     */
    public void add(Object obj) throws Exception
    {
        if (elements.size() == maxSize)
        {
            throwException("EGL2202E", new String[] { getClass().getName(), "add(Object)." });
        }
        else
        {
            validateObject(obj);
            elements.add(obj);
        }
    }
    
    public void addAll(ArrayList list) throws Exception
    {
        int listSize = list.size();
        // The whole list is rejected up front if it would exceed maxSize. Example: size 3 and
        // maxSize 5 rejects a list of 3 but takes a list of 2. A type failure part way leaves the
        // earlier items added.
        if (elements.size() + listSize > maxSize)
        {
            throwException("EGL2202E", new String[] { getClass().getName(), "addAll(ArrayList)." });
        }
        else
        {
            if (listSize > 0)
            {
                for (int i = 0; i < listSize; i++)
                {
                    validateObject(list.get(i));
                    elements.add(list.get(i));
                }
            }
        }
    }
    
    public void checkIndex(int index) throws Exception 
    {
        // Message inserts: index, class name, maxSize, current size.
        if (index < 0 || index >= elements.size())
        {
            throwException("EGL2203E", new Object[] {new Integer(index), getClass().getName(),
                new Integer(maxSize), new Integer(elements.size())});
        }
    }
    
    public void clear()
    {
        elements.clear();
    }

    /** @return the class of the array elements */
    public abstract Class getElementClass();
    
    public ArrayList get()
    {
        // Returns the live list, not a copy. Changes made through it skip the maxSize and type
        // checks.
        return elements;
    }
    
    public Object get(int index) throws Exception
    {
        checkIndex(index);
        return elements.get(index);
    }
    
    /**
     * @return max size
     */
    public int maxSize()
    {
        return maxSize;
    }

    /**
     * Allocate a default instance of the element type.
     * 
     * @return A default instance of an array element
     */
    public abstract Object makeNewElement();

    public void remove(int index) throws Exception
    {
        checkIndex(index);
        elements.remove(index);
    }

    public void set(ArrayList list) throws Exception
    {
        // Every item is checked before any change, so one bad item leaves the array as it was. The
        // given list is then used directly as the content.
        for (int i = 0; i < list.size(); i++)
        {
            validateObject(list.get(i));
        }
        elements = list;
    }
    
    public void set(int index, Object obj) throws Exception
    {
        // Type is checked before the index here, the reverse of add(int, Object).
        validateObject(obj);
        checkIndex(index);
        elements.set(index, obj);
    }

    public void setMaxSize(int newSize) throws Exception
    {
        // Zero is allowed. A limit below the current element count is accepted and existing
        // elements are kept.
        if (newSize < 0) 
        {
            throwException("EGL2204E", new Object[] {new Integer(newSize), getClass().getName()});
        }
        maxSize = newSize;
    }
    
    public int size()
    {
        return elements.size();
    }
    
    abstract protected void throwException(String errCode, Object[] objects) throws Exception;
    
    public int sizeInBytes()
    {
        return 0;
    }
    
    public boolean isVariableDataLength()
    {
        return true;
    }
    
    public void storeInBuffer(ByteStorage storage) throws JavartException
    {
        // Layout: count, maxSize, then each element. Variable-length elements get a 4-byte length
        // prefix, so a 10-byte element is written as the int 10 followed by its 10 bytes.
        int count = elements.size();
        storage.storeInt(count);
        storage.storeInt(maxSize);
        
        boolean isElementVarLength = this.isElementVarLength();
        for (int i = 0; i < count; i++)
        {
            // The start position is recorded so the length slot can be filled in afterwards.
            int elemStart = storage.getPosition();
            if (isElementVarLength)
            {
                // Skip the length field so we can come back
                // and write the number of bytes used by this element later.
                storage.setPosition(elemStart + 4);
            }

            storeItem(elements.get(i), storage, _program());

            if (isElementVarLength)
            {
                int elemEnd = storage.getPosition();
                // Example: start at 8 and end at 22 gives 22 - 8 - 4 = 10 bytes.
                int elemSize = elemEnd - elemStart - 4; // subtract out the 4 byte length field
                
                // Go back, write the length into the reserved slot, then resume at the end so the
                // next element follows it.
                storage.setPosition(elemStart);
                storage.storeInt(elemSize);
                storage.setPosition(elemEnd);
            }
        }
    }
    
    public void storeInBufferNullable(ByteStorage storage) throws JavartException
    {
        storeInBuffer(storage);
    }
    
    /**
     * Called to store an individual element.
     * 
     * @param obj The object to store - can be any element type
     * @param storage The ByteStorage to be serialized to
     * @param prog The program serializing this item
     * @throws JavartException 
     */
    public abstract void storeItem(Object obj, ByteStorage storage, Program prog) throws JavartException;
    
    public void loadFromBuffer(ByteStorage storage, Program parent) throws JavartException
    {
        // Fields must be read in the order storeInBuffer wrote them: count, maxSize, then the
        // elements.
        int count = storage.loadInt();
        
        int maxSize = storage.loadInt();
        // A negative maxSize in the buffer is rejected before any state changes.
        if (maxSize < 0)
        {
            String msg = JavartUtil.errorMessage(_program(), 
                "EGL2204E",
                new Object[] {new Integer(maxSize), getClass().getName()});
            throw new JavartException("EGL2204E", msg);
        }
        
        this.maxSize = maxSize;
        // The list object is reused, so anyone holding it from get() sees the reloaded contents.
        elements.clear();
        
        boolean isElementVarLength = this.isElementVarLength();
        for (int i = 0; i < count; i++)
        {
            int elemSize = 0;
            if (isElementVarLength)
            {
                // Read the number of bytes used by this element
                elemSize = storage.loadInt();
            }

            // elemSize is 0 for fixed-length elements. Loaded items are added without
            // validateObject.
            Object obj = loadItem(storage, elemSize, parent);
            elements.add(obj);
        }
    }
    
    public void loadFromBufferNullable(ByteStorage storage, Program parent) throws JavartException
    {
        loadFromBuffer(storage, parent);
    }
    
    /**
     * Called to allocate and load an individual element from the given storage.
     * 
     * @param storage ByteStorage to be deserialized from
     * @param elemSize The number of bytes used by this element in the storage.
     *         Zero if this is a fixed length element.
     * @param parent The program deserializing this item
     * @throws JavartException
     */
    public abstract Object loadItem(ByteStorage storage, int elemSize, Program parent) throws JavartException;
    
    /**
     * Ensure that object can be assigned to this dynamic array
     * 
     * @param obj The new element of the array
     * @throws Exception
     */
    public void validateObject(Object obj) throws Exception
    {
        // Null is accepted for any element type.
        if (obj == null)
        {
            return; 
        }
        Class elemClazz = getElementClass();
        if (!elemClazz.isInstance(obj))
        {
            // Message inserts: actual class name, then expected class name.
            throwException("EGL2205E", new String[] {obj.getClass().getName(), elemClazz.getName()});                 
        }
    }
    
    /**
     * Return true if the element content is variable length
     * 
     * @return boolean
     */
    public boolean isElementVarLength()
    {
        // Subclasses whose elements vary in size return true. This changes the serialized layout,
        // so the writer and the reader must agree.
        return false;
    }

    /**
     * Return the type code of the elements, the first character of their
     * signature, as the header of a call argument gives it
     */
    public char getEleSignature()
    {
        Object element = makeNewElement();
        if (element instanceof Integer) return 'I';
        if (element instanceof Short) return 'i';
        if (element instanceof Long) return 'B';
        if (element instanceof Float) return 'f';
        if (element instanceof Double) return 'F';
        if (element instanceof java.math.BigDecimal) return 'd';
        if (element instanceof String) return 'S';
        if (element instanceof Boolean) return '0';
        if (element instanceof byte[]) return 'X';
        if (element instanceof java.sql.Timestamp) return 'J';
        if (element instanceof java.sql.Time) return 'L';
        if (element instanceof java.util.Date || element instanceof java.util.Calendar) return 'K';
        if (element instanceof AbstractDynamicArrayWrapper) return '1';
        if (element instanceof JavartSerializable) return ((JavartSerializable) element).isVariableDataLength() ? 'T' : 't';
        return ' ';
    }
	
	/** Return the program, creating a dummy one if none was set */
	public Program _program()
	{
        // prog is transient; after Java deserialization a dummy program is created here.
        if (prog == null)
        {
            try
            {
                prog = Program._dummyProgram();
            }
            catch (JavartException e)
            {
                throw new RuntimeException(e);
            }
        }
        return prog;
	}
	
	public boolean equals(Object obj)
	{
	    // Equality needs the same size, the same maxSize and element-wise equal lists. The
	    // concrete subclass is not compared.
	    if (!(obj instanceof AbstractDynamicArrayWrapper))
	    {
	        return false;
	    }
	    
	    AbstractDynamicArrayWrapper dynArr = (AbstractDynamicArrayWrapper) obj;
	    if (dynArr.size() != this.size())
	    {
	        return false;
	    }
	    
	    if (dynArr.maxSize() != this.maxSize)
	    {
	        return false;
	    }
	    
	    return this.elements.equals(dynArr.get());
	}
}
