package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;

/**
 * Dynamic array of string values. This array can grow and shrink dynamically. Its elements are
 * strings of unlimited length (element length 0) or strings limited to a maximum length.
 */

public class StringArray extends DynamicArraySerializable {
    /**
     * Not used by this class's own code; serialization compatibility depends on it staying the
     * same.
     */
    private static final long serialVersionUID = 70L;

    /**
     * Length is the capacity; only the first size slots are in use. In a sparse array a slot stays
     * null until getElement, get or toArray creates its value.
     */
    protected StringValue[] elements;

    /**
     * Default serialization skips this field, so writeObject and readObject carry it themselves.
     * Zero or less means the strings have no length limit.
     */
    private transient int maxStringLength;

    /**
     * Constructor. Creates a StringArray of strings with unlimited length.
     * 
     * @param name variable name
     * @param program the runtime
     * @param size number of elements in array.
     * @param capacity number of elements array guarantees to be able to accept without having to
     *        expand.
     * @param maxSize maximum number of elements array can ever contain.
     * @param nullStatus nullStatus for array.
     * @param signature signature of the array.
     */
    public StringArray(String name, Program program, int size, int capacity, int maxSize,
        int nullStatus, String signature) throws JavartException {
        this(name, program, size, capacity, maxSize, nullStatus, 0, signature, false);
    }

    /**
     * Constructor. Creates a StringArray.
     * 
     * @param name variable name
     * @param program the runtime
     * @param size number of elements in array.
     * @param capacity number of elements array guarantees to be able to accept without having to
     *        expand.
     * @param maxSize maximum number of elements array can ever contain.
     * @param nullStatus nullStatus for array.
     * @param elementLength maximum length of each string, or 0 if unlimited.
     * @param signature signature of the array.
     */
    public StringArray(String name, Program program, int size, int capacity, int maxSize,
        int nullStatus, int elementLength, String signature) throws JavartException {
        this(name, program, size, capacity, maxSize, nullStatus, elementLength,
            signature, false);
    }

    /**
     * Constructor. Creates a StringArray.
     * 
     * @param name variable name
     * @param elementLength maximum length of each string, or 0 if unlimited.
     * @param sparse whether elements are created only when they are referenced.
     */
    public StringArray(String name, Program program, int size, int capacity, int maxSize,
        int nullStatus, int elementLength, String signature, boolean sparse)
        throws JavartException {
        super(name, size, capacity, maxSize, nullStatus, signature, sparse); // call parent constructor
        elements = new StringValue[capacity];
        maxStringLength = elementLength;
        initializeElements(0, size, capacity, program);
    }

    /**
     * Unchecked access to the array elements.
     */
    protected Object[] tGetElements() {
        return elements;
    }

    /**
     * Returns a new instance of the array element value.
     */
    public StringValue makeNewElement(Program program) {
        StringValue temp;
        // Zero or less gives an unlimited StringItem, and any positive value gives a
        // LimitedStringItem with that limit. The element signature is the array signature without
        // its first character.
        if (maxStringLength <= 0) {
            temp = new StringItem(name(), getNullStatus(), signature().substring(1));
        } else {
            temp = new LimitedStringItem(name(), getNullStatus(), maxStringLength,
                signature().substring(1));
        }
        return temp;
    }

    /**
     * Returns a new instance of the array element value.
     */
    public Object makeNewElementObject(Program program) throws JavartException {
        return makeNewElement(program);
    }

    /**
     * Initializes the array's elements. The array is first expanded if needed. Unless the array is
     * sparse, new element values are created for the given range.
     * 
     * @param startIndex The zero-based index to start initializing at.
     * @param numberOfElements The number of elements to initialize.
     * @param newSize The number of entries the array must be able to hold.
     * @param program The runtime.
     * @throws JavartException
     */
    protected void initializeElements(int startIndex, int numberOfElements, int newSize,
        Program program) throws JavartException {
        // The capacity must at least cover the range being filled. Example: startIndex 3,
        // numberOfElements 4 and newSize 5 give newSize 7.
        if (newSize < startIndex + numberOfElements) {
            newSize = startIndex + numberOfElements;
        }
        expand(program, newSize);
        // Sparse arrays leave these slots null, so values are created only when first referenced.
        if (startIndex < elements.length && !sparse) {
            while (numberOfElements-- > 0) {
                elements[startIndex++] = makeNewElement(program);
            }
        }
    }

    /**
     * This appends all elements in a DynamicArray Object to this object. Both arrays need to be the
     * same type.
     * 
     * @exception JavartException thrown if the other array is not a StringArray.
     * @param other a StringArray.
     */
    public void appendArray(Program program, DynamicArray other) throws JavartException {
        // Only another StringArray is accepted; the cast below depends on this check.
        if (!(other instanceof StringArray)) {
            invalidArguments(program);
        }
        appendAll(program, (StringArray) other);
    }

    /**
     * Appends an array to this array. Done by making copies of each element of the passed array.
     * 
     * @param array The array to append.
     */
    public void appendAll(Program program, StringArray array) throws JavartException {
        StringValue currentElem, copy;
        int loop;

        if (array == null) {
            invalidArguments(program);
        }
        int count = array.size;
        // Grows once to the combined size before the loop appends. Example: 4 entries here plus 3
        // in the other array need room for 7.
        expand(program, size + array.size);
        for (loop = 0; loop < count; loop++) {
            // getElement is 1-based, hence loop + 1, and it creates any missing element in a
            // sparse source. Each value is assigned into a new element, so the two arrays share no
            // element objects.
            currentElem = array.getElement(program, loop + 1);
            copy = makeNewElement(program);
            Assign.run(program, copy, currentElem);
            appendElement(program, copy);
        }
    }

    /**
     * Appends a StringValue to the end of the array.
     * 
     * @param aStringValue The StringValue to be added.
     * @return The array (unchanged except for additional value).
     */
    public StringArray appendElement(Program program, StringValue aStringValue)
        throws JavartException {
        super.appendObject(program, aStringValue);
        return this;
    }

    /**
     * Inserts an item into the array at the given index.
     * 
     * @param aStringValue The StringValue to be inserted.
     * @param index The position of the new item.
     * @return The array (unchanged except for additional value).
     */
    public StringArray insertElement(Program program, StringValue aStringValue, int index)
        throws JavartException {
        super.insertElement(program, aStringValue, index);
        return this;
    }

    /**
     * Returns the nth element of the array or creates it if it doesn't exist.
     * 
     * @param index The (1-based) index of the element to be retrieved.
     * @return The string item at position index (created if it did not exist yet).
     * @throws JavartException on index out of range
     */
    public StringValue getElement(Program program, int index) throws JavartException {
        StringValue result;
        // index is 1-based and is range-checked before it becomes a slot number.
        checkIndexRangeForAccess(program, index);
        result = elements[index - 1];
        if (result == null) {
            // The created element is stored, so later calls return the same object.
            result = elements[index - 1] = makeNewElement(program);
        }
        return result;
    }

    /**
     * Store the array contents in the specified buffer (append type). Here is the format ARRAY
     * elemCount[4] maxElemCount[4] ( ( varlen[4] (general_format_elem)* ((specialnull)
     * ((indicator)(invisible))?)?))*
     * 
     * @param buffer the buffer where the data will be stored
     * @throws JavartException on memory low
     */
    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        int x, varLenPos, startPos, afterItemPos;
        StringValue temp;

        // Room for the two 4-byte counts that precede the element records.
        buffer.ensureCapacity(buffer.getPosition() + 8);
        buffer.storeInt(size); // current number of elements
        buffer.storeInt(maxSize);

        for (x = 0; x < size; x++)
        {
            temp = elements[x];
            // A null slot from a sparse array still gets a record, so the count written above
            // matches the records that follow.
            if (temp != null) { // could be that an element is referenced
                varLenPos = buffer.getPosition();
                // Reserves the 4-byte length, which is filled in after the element has written its
                // data.
                buffer.setPosition(varLenPos + 4); // go past the 4 byte for var len
        
                temp.storeInBuffer(buffer);
        
                afterItemPos = buffer.getPosition(); // get current position
                // Despite its name, startPos holds the length of the element data alone. Example:
                // varLenPos 100 and afterItemPos 116 give 116 - 100 - 4 = 12.
                startPos = afterItemPos - varLenPos - 4; // adjust for 4 byte varlength
                buffer.setPosition(varLenPos); // back up so we can stash the length
                buffer.storeInt(startPos); // store length of the whole thing back where it belongs
        
                // Back at afterItemPos; the null indicator written next is not counted in the
                // stored length.
                buffer.setPosition(varLenPos + startPos + 4); // put the position back to end of last item
        
                if (temp.getNullStatus() != NULLCHECK) // indicator present unless not nullable
                {
                    // A status of -2 marks a non-nullable element, which gets no indicator.
                    // Otherwise the null status and a zero short are written, and loadFromBuffer
                    // reads both back.
                    buffer.storeShort(temp.getNullStatus());
                    buffer.storeShort(0);// put invisible
                }
            }
            else {
                nullElementInStore(x, buffer, false);
            }
        }
    }

    /**
     * Store the array contents in the specified buffer (append type). Here is the format ARRAY
     * elemCount[4] maxElemCount[4] ( ( varlen[4] (general_format_elem)* (indicator)?))*
     * 
     * @param buffer the buffer where the data will be stored
     * @throws JavartException on memory low
     */
    public void storeInBufferNullable(ByteStorage buffer) throws JavartException {
        int x, varLenPos, startPos, afterItemPos;
        StringValue temp;

        // Same layout as storeInBuffer, except that elements use their nullable format and no zero
        // short follows the indicator.
        buffer.ensureCapacity(buffer.getPosition() + 8);
        buffer.storeInt(size); // current number of elements
        buffer.storeInt(maxSize);

        for (x = 0; x < size; x++)
        {
            temp = elements[x];
            if (temp != null) { // could be that an element is referenced
                varLenPos = buffer.getPosition();
                buffer.setPosition(varLenPos + 4); // go past the 4 byte for var len

                temp.storeInBufferNullable(buffer);

                afterItemPos = buffer.getPosition(); // get current position
                startPos = afterItemPos - varLenPos - 4; // adjust for 4 byte varlength.
                buffer.setPosition(varLenPos); // back up so we can stash the length
                buffer.storeInt(startPos); // store length of the whole thing back where it belongs

                buffer.setPosition(varLenPos + startPos + 4); // put the position back to end of last item

                if (temp.getNullStatus() != NULLCHECK) // indicator present unless not nullable
                {
                    buffer.storeShort(temp.getNullStatus());
                }
            }
            else {
                nullElementInStore(x, buffer, true);
            }
        }
    }

    /**
     * Load the array contents from the specified buffer. The buffer is left at the offset of the
     * next element.
     * 
     * @param buffer the buffer the data is loaded from. It holds the element count and the maximum
     *        size before the elements.
     * @throws JavartException
     */
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        int numElems, x, length;
        StringValue temp;

        numElems = buffer.loadInt(); // element count
        setMaxSize(program, buffer.loadInt());
        // After resize, size equals the stored count, and the loop reads one record per entry in
        // order.
        resize(program, numElems);

        for (x = 0; x < size; x++) {
            temp = elements[x];
            // Null slots from a sparse array get an element here, so every record is consumed in
            // sequence.
            if (temp == null) {
                temp = nullElementInLoad(program, x, buffer, false);
            }
            if (temp != null) {
                // The 4-byte length written by storeInBuffer tells the element how many bytes are
                // its data.
                length = buffer.loadInt();
                temp.loadFromBuffer(buffer, length);
                // Mirrors storeInBuffer: a nullable element reads its null status and then skips
                // the zero short.
                if (temp.getNullStatus() != NULLCHECK) {
                    temp.setNullStatus(buffer.loadShort());
                    buffer.loadShort();
                }
            }
        }
    }

    /**
     * Load the array contents from the specified buffer.
     * 
     * @param buffer the buffer the data is loaded from. It holds the element count and the maximum
     *        size before the elements.
     * @throws JavartException
     */
    public void loadFromBufferNullable(ByteStorage buffer, Program program)
        throws JavartException {
        StringValue temp;
        int numElems, x, length;

        numElems = buffer.loadInt(); // element count
        setMaxSize(program, buffer.loadInt());
        resize(program, numElems);

        for (x = 0; x < size; x++) {
            temp = elements[x];
            if (temp == null) {
                temp = nullElementInLoad(program, x, buffer, true);
            }
            if (temp != null) {
                length = buffer.loadInt();
                temp.loadFromBuffer(buffer, length);
                // Unlike loadFromBuffer, only the null status follows the data; no extra short is
                // read.
                if (temp.getNullStatus() != NULLCHECK) {
                    temp.setNullStatus(buffer.loadShort());
                }
            }
        }
    }

    /**
     * Returns the nth element of the array. <b>This does not copy the item stored.</b>
     * 
     * @param index The zero-based array index of the item to be retrieved.
     * @return The string item at position index (created if it did not exist yet).
     * @throws ArrayIndexOutOfBoundsException if index >= size
     */
    public Object get(int index) {
        // Only the upper bound is checked here. A negative index fails on the array access itself
        // with the same exception type.
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }
        StringValue result = elements[index];
        if (result == null) {
            // makeNewElement does not use the runtime, so null can be passed.
            result = elements[index] = makeNewElement(null);
        }
        return result;
    }

    /**
     * Return maximum length of elements in this array. If the element has no length, 0 is returned.
     * 
     * @return the maximum length of the string, or 0 if unlimited
     */
    public int getElementLength() {
        return maxStringLength;
    }

    /**
     * Remove all elements of the array. The size of the array becomes 0. This preserves capacity.
     * The signature and maxSize are also preserved.
     * 
     * @return The affected array (afterwards empty).
     */
    public StringArray removeAll(Program program) {
        int n;

        for (n = 0; n < size; n++) {
            // Capacity is kept but the values are dropped, so later growth creates new elements
            // rather than reusing these.
            elements[n] = null; // let garbage man have them.
        }
        size = 0;

        return this;
    }

    /**
     * Resizes the array to accept a new number of elements. If the new number is larger than the
     * current number of elements, new elements are added (unless the array is sparse). If the new
     * number is smaller than the current number of elements, elements are removed at the end.
     * 
     * @param newSize The new number of elements the array should have.
     * @throws JavartException
     */
    public void resize(Program program, int newSize) throws JavartException {
        checkValidSize(program, newSize);
        int priorSize = size;
        if (newSize < priorSize) {
            // Shrinking clears the dropped slots, so growing again starts from new elements
            // instead of old values.
            for (int n = newSize; n < priorSize; n++) {
                elements[n] = null;
            }
        }
        else if (newSize > priorSize) {
            expand(program, newSize);
            if (!sparse) {
                // Only the added range, priorSize to newSize - 1, gets new elements; existing
                // elements keep their values.
                initializeElements(priorSize, newSize - priorSize, newSize, program);
            }
        }
        // size changes last, after the slots for the new range exist.
        size = newSize;
    }

    /**
     * Set the underlying elements data to empty. If the current length is 0, then this method is a
     * no-op.
     */
    public void setElementsEmpty(Program program) throws JavartException {
        if (size == 0) {
            return;
        }
        // A non-nullable element only has its value cleared. A nullable one is also marked not
        // null (status 0). Null slots are left for lazy creation.
        if (getNullStatus() == NULLCHECK) { // not nullable
            for (int i = 0; i < size; i++) {
                if (elements[i] != null) {
                    elements[i].setValue("");
                }
            }
        }
        else {
            for (int i = 0; i < size; i++) {
                StringValue temp = elements[i];
                if (temp != null) {
                    temp.setValue("");
                    temp.setNullStatus(0);
                }
            }
        }
    }

    /**
     * If necessary, expand so that caller has room.
     * 
     * @param program to do the exceptions properly
     * @param numberOfEntries - the number of entries the array must be able to hold
     */
    protected void expand(Program program, int numberOfEntries) throws JavartException {
        int length;
        StringValue[] temp;

        if (elements.length >= numberOfEntries) {
            return;
        }
        checkValidSize(program, numberOfEntries);
        // Grow by half plus one, limited by maxSize
        length = elements.length * 3 / 2 + 1;
        // Example: 10 slots grow to 16, and a request for 20 gets 20. With maxSize 12 the 16 is
        // cut to 12. The cap applies only when the grown length exceeds the request.
        if (length < numberOfEntries) {
            length = numberOfEntries;
        }
        else if (length > maxSize) {
            length = maxSize;
        }
        temp = new StringValue[length];
        if (elements.length > 0) {
            // Only the first size slots are copied; anything stored beyond size is dropped.
            System.arraycopy(elements, 0, temp, 0, size);
        }
        elements = temp;
    }

    /**
     * Return an array of the element values.
     * 
     * @return the array
     */

    public Object[] toArray() {
        int i;
        Object[] result = new Object[size];
        // A sparse array goes through get, so missing values are created and stored first. Either
        // way the result holds the element objects themselves, not copies.
        if (sparse) {
            for (i = 0; i < size; i++) {
                result[i] = get(i);
            }
        }
        else {
            System.arraycopy(elements, 0, result, 0, size);
        }
        return result;
    }

    /**
     * Return an array of the element values.
     * 
     * @param aobj the array to fill if it is large enough.
     * @return the array
     */
    @SuppressWarnings("unchecked")
    public Object[] toArray(Object[] aobj) {
        int i;
        if (aobj.length < size) {
            // A too-small array is replaced by one with the same component type, and a larger one
            // gets null after the last element. The component type must accept StringValue, or
            // ArrayStoreException results.
            aobj = (Object[]) Array.newInstance(aobj.getClass().getComponentType(), size);
        }
        if (sparse) {
            for (i = 0; i < size; i++) {
                aobj[i] = get(i);
            }
        }
        else {
            System.arraycopy(elements, 0, aobj, 0, size);
        }
        if (aobj.length > size) {
            aobj[size] = null;
        }
        return aobj;
    }

    /**
     * Return a primitive array of Strings, with null for each null element.
     * 
     * @return the primitive array
     */
    public String[] toPrimitiveArray() {
        // Returns the same array that toObjectArray builds.
        return toObjectArray();
    }

    /**
     * Return an object array of Strings, with null for each null element.
     * 
     * @return the array
     */
    public String[] toObjectArray() {
        StringValue element;
        String[] result = new String[size];

        // A null status of -1 becomes a Java null; any other status gives the element's string
        // value.
        for (int i = 0; i < size; i++) {
            element = (StringValue) get(i);
            if (element == null) {
                if (getNullStatus() == NULLVALUE) { // null
                    result[i] = null;
                }
                else {
                    result[i] = "";
                }
            }
            else {
                if (element.getNullStatus() == NULLVALUE) { // null
                    result[i] = null;
                }
                else {
                    result[i] = element.getValue();
                }
            }

        }
        return result;
    }

    /**
     * Set the string array from the specified argument This can be of several forms either a
     * primitive String[] or an object Object[] or a wrapped value. If the parameter is null then
     * the array is set to empty or NULL
     * 
     * @param program the runtime needed to create new elements
     * @param aobj the object to set the array from (null OK)
     */
    public void setFromArray(Program program, Object aobj) throws JavartException {
        int i;
        StringValue element;

        // Both Java null and Null.NULL empty the array, but a non-nullable array rejects them with
        // NullPointerException.
        if (aobj == null || aobj == Null.NULL) {
            if (getNullStatus() == NULLCHECK) { // not nullable
                throw new NullPointerException();
            }
            removeAll(program);
            return;
        }

        // Array.getLength throws IllegalArgumentException when aobj is not an array.
        int len = Array.getLength(aobj);
        if (len != size) {
            resize(program, len);
        }

        for (i = 0; i < size; i++) {
            element = elements[i];
            if (element == null) {
                element = elements[i] = makeNewElement(program);
            }
            if (i >= len) { // greater than the length of the provided array
                SetEmpty.run(program, element);
            }
            else {
                Object elementObj = Array.get(aobj, i);
                // A null entry sets the element to NULL, unless the element is not nullable.
                if (elementObj == null) { // allow null pointer
                    if (element.getNullStatus() == NULLCHECK) { // not nullable
                        throw new NullPointerException();
                    }
                    Assign.run(program, element, Null.NULL);
                }
                else {
                    Assign.run(program, element, elementObj);
                }
            }
        }
    }

    /**
     * Clones an array.
     * 
     * @return a clone.
     */
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        int index;
        StringArray copy = (StringArray) super.clone();

        // The copy gets its own slots sized to size, so its capacity starts at size. Each present
        // element is cloned, and null slots stay null.
        copy.elements = new StringValue[this.size];
        for (index = 0; index < this.size; index++) {
            if (elements[index] != null) {
                copy.elements[index] = (StringValue) elements[index].clone();
            }
        }

        return copy;
    }

    /**
     * Write the array in a serialized format. This serializes the maxStringLength when the first
     * element value does not carry it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject(); // write superclass
        // if the maxStringLength is not carried by an element write our value
        if (elements.length == 0 || elements[0] == null) {
            out.writeInt(maxStringLength);
        }
    }

    /**
     * Read all the non-transient fields and restore the transient fields.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject(); // read the superclass.

        if (elements.length == 0 || elements[0] == null) {
            maxStringLength = in.readInt();
        }
        else {
            // An unlimited first element leaves maxStringLength at 0, the default value of the
            // transient field.
            if (elements[0] instanceof LimitedStringItem) {
                maxStringLength = ((LimitedStringItem) elements[0]).getLengthLimit();
            }
        }
        // signature is rebuilt from the restored contents.
        signature = JavartUtil.signatureFromArray(this);
    }

    /**
     * Creates and stores a new element value for a missing element while loading.
     * 
     * @param program the runtime
     * @param index the element about to be processed
     * @param buffer the input parm buffer
     * @return the element to be processed
     */
    protected StringValue nullElementInLoad(Program program, int index, ByteStorage buffer,
        boolean nullable) {
        // The new element is kept in the slot. buffer and nullable are not used here.
        StringValue result = elements[index] = makeNewElement(program);
        return result;
    }

    /**
     * Value set into the buffer by the out mapping frame when the array value is null.
     * 
     * @param index the element about to be processed
     * @param buffer the input parm buffer
     */
    protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
        // The 8 bytes cover the zero length and up to two shorts.
        buffer.ensureCapacity(buffer.getPosition() + 8);
        // A zero length marks a record with no data; only the array's null indicator follows it.
        buffer.storeInt(0);
        // Only store out the indicator.
        if (getNullStatus() != NULLCHECK) {
            buffer.storeShort((short) getNullStatus());
            // The non-nullable layout adds the zero short that storeInBuffer writes after each
            // indicator.
            if (!nullable) {
                buffer.storeShort(0); // invisible field
            }
        }
    }

    /**
     * Tells the mapping frame to serialize the size and maxsize fields.
     * 
     * @return true for an array that will serialize its count and maxsize fields, otherwise false.
     */
    public boolean serializeSizes() {
        // Count and maximum size are always written for string arrays.
        return true;
    }

}
