package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * Dynamic array of time values. This array can grow and shrink dynamically unless it is a
 * fixed-length overlay array.
 */

public class TimeArray extends DynamicArraySerializable {
    /**
     * Not used by this class's own code; serialization compatibility depends on it staying the
     * same.
     */
    private static final long serialVersionUID = 70L;

    /**
     * Length is the capacity; only the first size slots are in use. In a sparse array a slot stays
     * null until first referenced.
     */
    protected TimeValue[] elements;

    /**
     * Constructor. Creates a TimeArray.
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
    public TimeArray(String name, Program program, int size, int capacity, int maxSize,
        int nullStatus, String signature) throws JavartException {
        this(name, program, size, capacity, maxSize, nullStatus, signature, false);
    }

    /**
     * Constructor. Creates a TimeArray.
     * 
     * @param name variable name
     * @param sparse whether elements are created only when they are referenced.
     */
    public TimeArray(String name, Program program, int size, int capacity, int maxSize,
        int nullStatus, String signature, boolean sparse) throws JavartException {
        super(name, size, capacity, maxSize, nullStatus, signature, sparse); // call parent constructor
        elements = new TimeValue[capacity];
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
    public TimeValue makeNewElement(Program program) {
        // The element signature is the array signature without its first character. The runtime is
        // not used.
        return new TimeItem(name(), getNullStatus(), signature().substring(1));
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
        // The capacity must cover the range being filled. Example: startIndex 2 with 5 elements
        // needs at least 7.
        if (newSize < startIndex + numberOfElements) {
            newSize = startIndex + numberOfElements;
        }
        expand(program, newSize);
        // Sparse arrays leave these slots null until first referenced.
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
     * @exception JavartException thrown if the other array is not a TimeArray.
     * @param other a TimeArray.
     */
    public void appendArray(Program program, DynamicArray other) throws JavartException {
        if (!(other instanceof TimeArray)) {
            invalidArguments(program);
        }
        appendAll(program, (TimeArray) other);
    }

    /**
     * Appends an array to this array. Done by making copies of each element of the passed array.
     * 
     * @param array The array to append.
     */
    public void appendAll(Program program, TimeArray array) throws JavartException {
        TimeValue currentElem, copy;
        int loop;

        if (array == null) {
            invalidArguments(program);
        }
        int count = array.size;
        // Grows once to the combined size before appending. Example: 6 entries here plus 2 in the
        // other array need room for 8.
        expand(program, size + array.size);
        for (loop = 0; loop < count; loop++) {
            // getElement is 1-based. Each value is assigned into a new element, so the arrays
            // share no element objects.
            currentElem = array.getElement(program, loop + 1);
            copy = makeNewElement(program);
            Assign.run(program, copy, currentElem);
            appendElement(program, copy);
        }
    }

    /**
     * Appends an item to the end of the array.
     * 
     * @param aTimeValue The TimeValue.
     * @return The array (unchanged except for additional value).
     */
    public TimeArray appendElement(Program program, TimeValue aTimeValue) throws JavartException {
        super.appendObject(program, aTimeValue);
        return this;
    }

    /**
     * Appends an item to the end of the array without any checks. The caller must know that
     * appending will not go beyond the capacity.
     * 
     * @param aTimeValue The TimeValue.
     */
    public void fixedAppend(TimeValue aTimeValue) {
        // Has no capacity or maxSize check, so size must be below elements.length. The value is
        // stored as given, not copied.
        elements[size++] = aTimeValue;
    }

    /**
     * Inserts a TimeValue into the array at the given index.
     * 
     * @param aTimeValue The TimeValue to be inserted.
     * @param index The position of the new item.
     * @return The array (unchanged except for additional value).
     */
    public TimeArray insertElement(Program program, TimeValue aTimeValue, int index)
        throws JavartException {
        super.insertElement(program, aTimeValue, index);
        return this;
    }

    /**
     * Returns the nth element of the array or creates it if it doesn't exist.
     * 
     * @param index The (1-based) index of the element to be retrieved.
     * @return The TimeItem at position index (created if it did not exist yet).
     * @throws JavartException on index out of range
     */
    public TimeValue getElement(Program program, int index) throws JavartException {
        TimeValue result;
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
     * Returns the nth element of the array. <b>This does not copy the item stored.</b>
     * 
     * @param index The zero-based array index of the item to be retrieved.
     * @return The TimeItem at position index (created if it did not exist yet).
     * @throws ArrayIndexOutOfBoundsException if index >= size
     */
    public Object get(int index) {
        // Only the upper bound is checked. A negative index fails on the array access itself with
        // the same exception type.
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }
        TimeValue result = elements[index];
        if (result == null) {
            // makeNewElement does not use the runtime, so null can be passed.
            result = elements[index] = makeNewElement(null);
        }
        return result;
    }

    /**
     * Remove all elements of the array. The size of the array becomes 0. This preserves capacity.
     * The signature and maxSize are also preserved.
     * 
     * @return The affected array (afterwards empty).
     */
    public TimeArray removeAll(Program program) {
        int n;

        for (n = 0; n < size; n++) {
            // Capacity is kept but the values are dropped.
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
        int priorSize;

        checkValidSize(program, newSize);

        priorSize = size;
        if (newSize < priorSize) { // if smaller, remove elements
            // The dropped slots are cleared, so growing again later starts from new elements.
            for (int n = newSize; n < priorSize; n++) {
                elements[n] = null;
            }
        }
        else if (newSize > priorSize) {
            expand(program, newSize);
            if (!sparse) {
                // Only the added range gets new elements; existing values are kept.
                initializeElements(priorSize, newSize - priorSize, newSize, program);
            }
        }
        size = newSize;
    }

    /**
     * Set the underlying elements data to empty. If the current length is 0, then this method is a
     * no-op.
     * 
     * @param program the runtime to use for error handling
     * @throws JavartException on an error
     */
    public void setElementsEmpty(Program program) throws JavartException {
        if (size == 0) {
            return;
        }
        // The value is relative to local time and we need to convert to a gmt base value.
        int time = -DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(0L);
        // time is the negated default zone offset at the epoch, so the stored GMT value is local
        // midnight. Example: a zone one hour ahead has an offset of 3,600,000 ms, which gives a
        // time of -3,600,000. Nullable elements are also marked not null (status 0).
        if (getNullStatus() == NULLCHECK) { // not nullable
            for (int i = 0; i < size; i++) {
                if (elements[i] != null) {
                    elements[i].setValue(time);
                }
            }
        }
        else {
            for (int i = 0; i < size; i++) {
                TimeValue temp = elements[i];
                if (temp != null) {
                    temp.setValue(time);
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
        TimeValue[] temp;

        if (elements.length >= numberOfEntries) {
            return;
        }
        checkValidSize(program, numberOfEntries);

        // Grow by half plus one, limited by maxSize
        length = elements.length * 3 / 2 + 1;
        // Example: 10 slots grow to 16, and a request for 20 gets 20. With maxSize 12 the 16 is
        // cut to 12.
        if (length < numberOfEntries) {
            length = numberOfEntries;
        }
        else if (length > maxSize) {
            length = maxSize;
        }

        temp = new TimeValue[length];
        if (elements.length > 0) {
            // Only the first size slots are copied.
            System.arraycopy(elements, 0, temp, 0, size);
        }
        elements = temp;
    }

    /**
     * Return an array of the element values.
     * 
     * @return the array
     */

    @Override
    public Object[] toArray() {
        int i;
        Object[] result = new Object[size];
        // A sparse array goes through get, so missing values are created first. The result holds
        // the element objects, not copies.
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
    public Object[] toArray(Object[] aobj) {
        int i;

        if (aobj.length < size) {
            // A too-small array is replaced by one with the same component type, and a larger one
            // gets null after the last element. The component type must accept TimeValue.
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
     * Return an array of Calendar items or null. Null elements become null or a new calendar
     * according to the null status.
     * 
     * @param program the runtime
     * @return the array
     */
    public Calendar[] toPrimitiveArray(Program program) throws JavartException {
        // Returns the same array that toObjectArray builds.
        return toObjectArray(program);
    }

    /**
     * Return an array of Calendar items or null. Null elements become null or a new calendar
     * according to the null status.
     * 
     * @param program the runtime
     * @return the array
     */
    public Calendar[] toObjectArray(Program program) throws JavartException {
        TimeValue element;

        Calendar[] result = new Calendar[size];
        // A null status of -1 gives null. Otherwise the element's milliseconds are set on a base
        // calendar, and a missing element in a non-null array gets a new calendar.
        for (int i = 0; i < size; i++) {
            element = (TimeValue) get(i);
            if (element == null) {
                if (getNullStatus() == NULLVALUE) { // null
                    result[i] = null;
                }
                else {
                    result[i] = DateTimeUtil.getNewCalendar();
                }
            }
            else {
                if (element.getNullStatus() == NULLVALUE) { // null
                    result[i] = null;
                }
                else {
                    result[i] = DateTimeUtil.getBaseCalendar();
                    result[i].setTimeInMillis(element.getValue(program));
                }
            }

        }
        return result;
    }

    /**
     * Checks if the array is overlay based and that the length is at the maximum. If so the array can
     * not be changed in length.
     */
    protected boolean isFixedLength() {
        // An empty array is never fixed-length. The array counts as fixed only when it is full to
        // maxSize and its first element is an OverlayValue.
        if (size != 0) {
            if (size == maxSize) {
                if (elements[0] instanceof OverlayValue) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether the array can be passed by reference. A fixed-length overlay array cannot.
     * 
     * @return 0 for a fixed-length array, otherwise 1.
     */
    public int referencePassable() {
        return isFixedLength() ? 0 : 1;
    }

    /**
     * Set the array from the specified argument This can be of several forms either a primitive
     * array or an object Object[] or a wrapped value. If the parameter is null then the array is
     * set to empty or NULL
     * 
     * @param program the runtime needed to create new elements
     * @param aobj the object to set the array from (null OK)
     */
    public void setFromArray(Program program, Object aobj) throws JavartException {
        int i;
        TimeValue element;

        if (aobj == null || aobj == Null.NULL) {
            if (getNullStatus() == NULLCHECK) { // not nullable
                throw new NullPointerException();
            }
            // A fixed-length array keeps its size and has its elements set empty instead of being
            // cleared.
            if (isFixedLength()) { // if fixed, then "set it to empty elements"
                SetEmpty.run(program, this);
            }
            else {
                removeAll(program);
            }
            return;
        }

        int len = Array.getLength(aobj);
        if (len != size) { // not the same length?
            // A fixed-length array cannot resize. Longer input throws with the current size, while
            // shorter input keeps the size and the loop below sets the rest empty. Example: size 5
            // and len 3 leave the last two elements empty.
            if (isFixedLength()) {
                if (len > size) { // longer input does not fit a fixed-length array
                    throw new ArrayIndexOutOfBoundsException(size);
                }
            }
            else {
                resize(program, len);
            }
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
        TimeArray copy;

        copy = (TimeArray) super.clone();

        // The copy gets its own slots sized to size. Present elements are cloned, and null slots
        // stay null.
        copy.elements = new TimeValue[size];
        for (index = 0; index < size; index++) {
            if (elements[index] != null) {
                copy.elements[index] = (TimeValue) elements[index].clone();
            }
        }
        return copy;
    }

    /**
     * Read all the non-transient fields and restore the transient fields.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject(); // read the superclass.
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
    protected TimeValue nullElementInLoad(Program program, int index, ByteStorage buffer,
        boolean nullable) {
        // The new element is kept in the slot. buffer and nullable are not used here.
        TimeValue result = elements[index] = makeNewElement(program);
        return result;
    }

    /**
     * Value set into the buffer by the out mapping frame when the array value is null. The current
     * local time is stored as six digits (hhmmss).
     * 
     * @param index the element about to be processed
     * @param buffer the input parm buffer
     */
    protected void nullElementInStore(int index, ByteStorage buffer, boolean nullable) {
        // get the system time with 0s for the milliseconds
        long currentTime = (System.currentTimeMillis() / 1000) * 1000;
        // The zone offset at that instant turns UTC milliseconds into local clock milliseconds.
        // Only whole seconds remain after the truncation above.
        long timeMillis = currentTime + DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(currentTime);
        long timeSecond = timeMillis / 1000;
        int second = (int) (timeSecond % 60);
        long minute = timeSecond / 60;
        int min = (int) (minute % 60);
        // Hours wrap at 24, dropping whole days. Example: local 13:05:09 gives hr 13, min 5 and
        // second 9, stored as 130509.
        int hr = (int) ((minute / 60) % 24);
        // Set the hour, minute, and second
        int offset = buffer.getPosition();
        buffer.ensureCapacity(offset + 6);
        // The byte array is fetched after ensureCapacity, so the writes land in storage with room
        // for the six bytes.
        byte[] bytes = buffer.getBytes();
        // Each digit is added to a zero base, which is '0' for an ASCII buffer and 240 otherwise.
        // Example: hr 13 gives bytes 241 and 243 with the non-ASCII base.
        char digitBase = buffer.isAscii() ? '0' : (char) 240;
        bytes[offset] = (byte) (hr / 10 + digitBase);
        bytes[offset + 1] = (byte) (hr % 10 + digitBase);
        bytes[offset + 2] = (byte) (min / 10 + digitBase);
        bytes[offset + 3] = (byte) (min % 10 + digitBase);
        bytes[offset + 4] = (byte) (second / 10 + digitBase);
        bytes[offset + 5] = (byte) (second % 10 + digitBase);
        // The position moves past the six digits, which were written directly into the array.
        buffer.advancePosition(6);
        // Only store out the indicator.
        if (getNullStatus() != NULLCHECK) {
            // Unlike StringArray, no 4-byte length precedes the data. The zero short follows the
            // indicator only in the non-nullable layout.
            buffer.storeShort((short) getNullStatus());
            if (!nullable) {
                buffer.storeShort(0); // invisible field
            }
        }
    }

    /**
     * Tells the mapping frame whether to serialize the size and maxsize fields. They are serialized
     * for all arrays except fixed-length ones.
     * 
     * @return true for an array that will serialize its count and maxsize fields, otherwise false.
     */
    public boolean serializeSizes() {
        // A fixed-length overlay array has no count or maximum size written.
        return !isFixedLength();
    }
}
