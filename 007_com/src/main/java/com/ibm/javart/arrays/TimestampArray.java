/*
 * Keeps a growable array of timestamp elements: `getElement` takes 1-based positions, `get` takes
 * 0-based ones, and only the first `size` slots of the backing array are live. Construction,
 * `resize` and `appendAll` all go through `expand`, which grows the backing array, and
 * `initializeElements`, which fills slots with new elements built from the stored start code, end
 * code, element length and pattern. `setFromArray` loads values from any Java array through
 * `Assign` and `SetEmpty`, and `toObjectArray` turns the elements into Calendars. Custom
 * serialization writes the element attributes only when there is no first element to rebuild them
 * from.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * A dynamic array whose elements are TimestampValues. A corresponding primitive
 * java type for Timestamps does not exist, so a Calendar will always be used
 * instead. 
 */
public class TimestampArray extends DynamicArraySerializable {
     
    private static final long serialVersionUID = 70L;
    
    protected TimestampValue[] elements;
    /**
     * These four attributes are transient; `readObject` restores them either from the stream or
     * from the first element.
     */
    private transient int startCode;
    private transient int endCode;
    private transient int elementLength;
    private transient String pattern;
    
    public TimestampArray(String arrayName, Program program, int currentSize, 
                          int capacity, int minimumSize, int maximumSize, int startCode, int endCode, 
                          int elementLength, String pattern, String parentSignature) throws JavartException {        
        super(arrayName, currentSize, capacity, minimumSize, maximumSize, parentSignature);
        this.elements = new TimestampValue[capacity];        
        this.startCode = startCode;
        this.endCode = endCode;
        this.elementLength = elementLength;
        this.pattern = pattern;
        initializeElements(0, currentSize, capacity, program);
    }  
    
    protected Object[] tGetElements() {
        return this.elements;
    } 

    public TimestampValue makeNewElement(Program program) {
        // Each element gets this array's null status and attributes, plus this array's signature
        // with its first character dropped.
        return new TimestampItem(this.name(), this.getNullStatus(), this.startCode, this.endCode, elementLength, pattern, this.signature().substring(1));
    }
    
    public Object makeNewElementObject(Program program) throws JavartException {
        return makeNewElement(program);
    }
    
    protected void initializeElements(int startIndex, int numElements, int newCapacity, Program program) throws JavartException {
        // Capacity is raised to cover the filled range: for startIndex 3, numElements 4 and
        // newCapacity 5, it becomes 7.
        if (newCapacity < startIndex + numElements)
            newCapacity = startIndex + numElements;
        expand(program, newCapacity);
        // The post-decrement runs the body exactly numElements times, and the loop stops early at
        // the end of the backing array.
        while (startIndex < this.elements.length && numElements-- > 0)
            this.elements[startIndex++] = makeNewElement(program);
    }
    
    public void appendArray(Program program, DynamicArray otherArray) throws JavartException {
        if (!(otherArray instanceof TimestampArray))
            invalidArguments(program);
        appendAll(program, (TimestampArray) otherArray);
    }

    public void appendAll(Program program, TimestampArray otherArray) throws JavartException {
        if (otherArray == null)
            invalidArguments(program);
        // The source size is read once, so appending an array to itself copies only its original
        // elements rather than chasing its own appends.
        int otherSize = otherArray.size;
        // Growing once up front keeps each later append from regrowing the backing array.
        expand(program, this.size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            TimestampValue element = otherArray.getElement(program, i + 1);
            // Each value goes into a fresh element carrying this array's attributes, so the two
            // arrays never share element objects.
            TimestampValue copy = makeNewElement(program);
            Assign.run(program, copy, element);
            appendElement(program, copy);
        }
    }
    
    public TimestampArray appendElement(Program program, TimestampValue element) throws JavartException {
        super.appendObject(program, element);
        return this;
    }
    
    public TimestampArray insertElement(Program program, TimestampValue element, int insertionIndex) throws JavartException {
        super.insertElement(program, element, insertionIndex);
        return this;
    }
    
    public TimestampValue getElement(Program program, int index) throws JavartException {
        // Index 1 maps to `elements[0]`, after the range check on the 1-based index.
        this.checkIndexRangeForAccess(program, index);
        return this.elements[index - 1];
    }

    public Object get(int index) {
        // Only the upper bound is checked against `size`; a negative index still fails on the Java
        // array access itself.
        if (index >= this.size)
            throw new ArrayIndexOutOfBoundsException();
        return this.elements[index];
    }

    public TimestampArray removeAll(Program program) {
        // Dropped references are cleared, but the backing array keeps its capacity.
        for (int i = 0; i < this.size; i ++)
            this.elements[i] = null;
        this.size = 0;
        return this;
    }
    
    public void resize(Program program, int newSize) throws JavartException {
        checkValidSize(program, newSize);
        if (newSize < this.size) {
            // Shrinking nulls the slots past the new size. Growing ensures capacity, then
            // initializes `newSize - size` elements starting at the old size.
            for (int i = newSize; i < this.size; i++)
                this.elements[i] = null;
        } else if (newSize > this.size) {
            this.expand(program, newSize);
            this.initializeElements(this.size, newSize - this.size, program);
        }
        // `size` is updated last, because both branches above use the old value.
        this.size = newSize;
    }

    protected void expand(Program program, int minCapacity) throws JavartException {
        if (this.elements.length >= minCapacity)
            return;
        checkValidSize(program, minCapacity);
        // Growth is by half plus one: a length of 10 becomes 16, or becomes minCapacity if that is
        // larger. Otherwise the result is capped at `maxSize`. A length of 0 becomes 1.
        int newCapacity = this.elements.length * 3 / 2 + 1;
        if (newCapacity < minCapacity)
            newCapacity = minCapacity;
        else if (newCapacity > this.maxSize)
            newCapacity = this.maxSize;
        TimestampValue[] newElements = new TimestampValue[newCapacity];
        if (this.elements.length > 0)
            System.arraycopy(this.elements, 0, newElements, 0, this.size);
        this.elements = newElements;
    }

    public Object[] toArray() {
        Object[] temp = new Object[this.size];
        System.arraycopy(this.elements, 0, temp, 0, this.size);
        return temp;
    }

    public Object[] toArray(Object[] args) {
        // This follows the `Collection.toArray` contract. A too-small argument is replaced by a
        // new array of the same component type, and a larger one gets a null after the last
        // element.
        if (args.length < this.size)
            args = (Object[]) Array.newInstance(args.getClass().getComponentType(), this.size);
        System.arraycopy(this.elements, 0, args, 0, this.size);
        if (args.length > this.size)
            args[this.size] = null;
        return args;
    }
    
    public Calendar[] toPrimitiveArray(Program program) throws JavartException {
        return toObjectArray(program);
    }
    
    public Calendar[] toObjectArray(Program program) throws JavartException {
        Calendar[] calendarArray = new Calendar[this.size];
        for (int i = 0; i < this.size; i++) {
            // An element whose null status is -1 becomes a null entry.
            if (this.elements[i].getNullStatus() == -1)
                calendarArray[i] = null;
            else {
                TimestampData data = this.elements[i].getValue(program);
                // The Calendar is cloned so the caller cannot change the element's data. Its
                // milliseconds are then set from the microseconds: 123456 microseconds gives 123.
                calendarArray[i] = (Calendar) data.calendar.clone();
                calendarArray[i].set(Calendar.MILLISECOND, data.microseconds/1000);
            }
        }
        return calendarArray;
    }
    
    // A fixed length array contains overlays.
    private boolean isFixedLength() {
        // Counts as fixed length only when the array is non-empty, filled to `maxSize`, and its
        // first element is an `OverlayValue`.
        return (size != 0 && size == maxSize && this.elements[0] instanceof OverlayValue);
    }
    
    public void setFromArray(Program program, Object t) throws JavartException {
        if (t == null || t == com.ibm.javart.ref.Null.NULL) {
            // A null source empties the array, unless its null status is -2, which throws.
            // Fixed-length arrays are set empty in place instead of having their elements removed.
            if (this.getNullStatus() != -2) {
                if (isFixedLength())
                    SetEmpty.run(program, this);
                else
                    this.removeAll(program);
                return;
            }
            else
                throw new NullPointerException();
        }
        int length = Array.getLength(t);
        // A fixed-length array cannot resize, so a longer source throws. A shorter source leaves
        // trailing elements, which the loop sets empty. Other arrays resize to match the source.
        if (length != this.size) {
            if (isFixedLength()) {
                if (length > this.size)
                    throw new ArrayIndexOutOfBoundsException(size);
            }
            else
                resize(program, length);
        }   
        for (int i = 0; i < this.size; i++) {
            if (i >= length) {
                SetEmpty.run(program, this.elements[i]);
                continue;
            }
            Object o = Array.get(t, i);
            // A null source entry becomes `Null.NULL`, unless the target element's null status is
            // -2, which throws.
            if (o == null) {
                if (this.elements[i].getNullStatus() != -2)
                    Assign.run(program, this.elements[i], Null.NULL);
                else
                    throw new NullPointerException();
            }
            else
                Assign.run(program, this.elements[i], o);
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
        TimestampArray clone = (TimestampArray) super.clone();
        // The clone's backing array has no spare capacity, and each element is cloned so the
        // copies are independent.
        clone.elements = new TimestampValue[this.size];
        for (int i = 0; i < this.size; i++)
            clone.elements[i] = (TimestampValue) this.elements[i].clone();
        return clone;
    }
    
    public String getPattern() {
        return this.pattern;
    }
    
    public int getElementLength() {
        return this.elementLength;
    }

    public int getEndCode() {
        return this.endCode;
    }

    public int getStartCode() {
        return this.startCode;
    }
    
    // Without a first element the element attributes are written explicitly.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // With no first element, `readObject` cannot derive the transient attributes, so they are
        // written here. The check must match the one in `readObject` exactly.
        if (this.elements.length == 0 || this.elements[0] == null) {
            out.writeInt(this.startCode);
            out.writeInt(this.endCode);
            out.writeInt(this.elementLength);
            out.writeObject(this.pattern);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (this.elements.length == 0 || this.elements[0] == null) {
            this.startCode = in.readInt();
            this.endCode = in.readInt();
            this.elementLength = in.readInt();
            this.pattern = (String) in.readObject();
        } else {
            this.startCode = elements[0].getStartCode();
            this.endCode = elements[0].getEndCode();
            this.elementLength = elements[0].sizeInBytes();
            this.pattern = elements[0].getFormattingPattern();
        }
        // The signature is recomputed only after the attributes it may depend on are restored.
        this.signature = JavartUtil.signatureFromArray(this);
   }
    
}
