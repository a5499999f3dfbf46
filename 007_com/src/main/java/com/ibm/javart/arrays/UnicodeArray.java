/*
 * Keeps a growable array of Unicode string elements of a fixed element length, using a backing
 * array whose first `size` slots are live. `expand` grows the storage and `initializeElements`
 * fills new slots with `UnicodeItem`s. Both are used by the constructor, `resize` and `appendAll`.
 * `setFromArray` and `toObjectArray` move values between this array and plain Java arrays. The
 * transient element length is serialized only when no first element exists to recover it from.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;

public class UnicodeArray extends DynamicArraySerializable {
     
    private static final long serialVersionUID = 70L;

    protected UnicodeValue[] elements;
    /**
     * Transient; `readObject` restores it either from the stream or from the first element's
     * length.
     */
    private transient int elementLength;

    public UnicodeArray(String arrayName, Program program, int currentSize, 
                          int capacity, int minimumSize, int maximumSize, int elementLength, String parentSignature) throws JavartException {
        super(arrayName, currentSize, capacity, minimumSize, maximumSize, parentSignature);
        this.elements = new UnicodeValue[capacity];
        this.elementLength = elementLength;
        initializeElements(0, currentSize, capacity, program);
    }  
    
    protected Object[] tGetElements() {
        return this.elements;
    }    

    public UnicodeValue makeNewElement(Program program) {
        // New elements take this array's null status and element length, and this array's
        // signature minus its first character.
        return new UnicodeItem(this.name(), this.getNullStatus(), elementLength, true, this.signature().substring(1));
    }
    
    public Object makeNewElementObject(Program program) throws JavartException {
        return makeNewElement(program);
    }
    
    protected void initializeElements(int startIndex, int numElements, int newCapacity, Program program) throws JavartException {
        // The requested capacity never falls short of the filled range: startIndex 2 with 5
        // elements forces at least 7.
        if (newCapacity < startIndex + numElements)
            newCapacity = startIndex + numElements;
        expand(program, newCapacity);
        while (startIndex < this.elements.length && numElements-- > 0)
            this.elements[startIndex++] = makeNewElement(program);
    }
    
    public void appendArray(Program program, DynamicArray otherArray) throws JavartException {
        if (!(otherArray instanceof UnicodeArray))
            invalidArguments(program);
        appendAll(program, (UnicodeArray) otherArray);
    }

    public void appendAll(Program program, UnicodeArray otherArray) throws JavartException {
        if (otherArray == null)
            invalidArguments(program);
        // Storage is grown once before copying. The loop bound `count` is fixed at the start, so
        // appending an array to itself terminates.
        expand(program, this.size + otherArray.size);
        for (int i = 0, count = otherArray.size; i < count; i++) {
            UnicodeValue element = otherArray.getElement(program, i + 1);
            // The value is copied into a new element instead of sharing the source's element
            // object.
            UnicodeValue copy = makeNewElement(program);
            Assign.run(program, copy, element);
            appendElement(program, copy);
        }
    }
    
    public UnicodeArray appendElement(Program program, UnicodeValue element) throws JavartException {
        super.appendObject(program, element);
        return this;
    }
    
    public UnicodeArray insertElement(Program program, UnicodeValue element, int insertionIndex) throws JavartException {
        super.insertElement(program, element, insertionIndex);
        return this;
    }
    
    public UnicodeValue getElement(Program program, int index) throws JavartException {
        this.checkIndexRangeForAccess(program, index);
        // 1-based: position 1 is `elements[0]`.
        return this.elements[index - 1];
    }

    public Object get(int index) {
        // Unlike `getElement`, this takes a 0-based index and checks it only against `size`.
        if (index >= this.size)
            throw new ArrayIndexOutOfBoundsException();
        return this.elements[index];
    }
    
    public int getElementLength() {
        return this.elementLength;
    }

    public UnicodeArray removeAll(Program program) {
        for (int i = 0; i < this.size; i ++)
            this.elements[i] = null;
        this.size = 0;
        return this;
    }
    
    public void resize(Program program, int newSize) throws JavartException {
        checkValidSize(program, newSize);
        if (newSize < this.size) {
            // Shrinking drops element references past the new size. Growing creates elements for
            // the added positions starting at the old size.
            for (int i = newSize; i < this.size; i++)
                this.elements[i] = null;
        } else if (newSize > this.size) {
            this.expand(program, newSize);
            this.initializeElements(this.size, newSize - this.size, program);
        }
        this.size = newSize;
    }

    protected void expand(Program program, int minCapacity) throws JavartException {
        if (this.elements.length >= minCapacity)
            return;
        checkValidSize(program, minCapacity);
        // For example, a length of 4 grows to 7, or to minCapacity if that is bigger, and is never
        // more than `maxSize`.
        int newCapacity = this.elements.length * 3 / 2 + 1;
        if (newCapacity < minCapacity)
            newCapacity = minCapacity;
        else if (newCapacity > this.maxSize)
            newCapacity = this.maxSize;
        UnicodeValue[] newElements = new UnicodeValue[newCapacity];
        // Only the `size` live elements are copied into the new storage.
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
        if (args.length < this.size)
            args = (Object[]) Array.newInstance(args.getClass().getComponentType(), this.size);
        System.arraycopy(this.elements, 0, args, 0, this.size);
        // A null follows the last copied element when the caller's array has room.
        if (args.length > this.size)
            args[this.size] = null;
        return args;
    }
    
    public String[] toPrimitiveArray() {
        // Same result as `toObjectArray`.
        return toObjectArray();
    }
    
    public String[] toObjectArray() {
        String[] stringArray = new String[this.size];
        for (int i = 0; i < this.size; i++) {
            // An element with null status -1 maps to a null string.
            if (this.elements[i].getNullStatus() == -1)
                stringArray[i] = null;
            else {
                stringArray[i] = this.elements[i].getValue();
            }
        }
        return stringArray;
    }
    
    // A fixed length array contains overlays.
    private boolean isFixedLength() {
        // Requires a non-empty array at `maxSize` whose first element is an `OverlayValue`.
        return (size != 0 && size == maxSize && this.elements[0] instanceof OverlayValue);
    }

    public void setFromArray(Program program, Object t) throws JavartException {
        if (t == null || t == com.ibm.javart.ref.Null.NULL) {
            // When the source is null: throws if null status is -2, sets a fixed-length array
            // empty, otherwise removes every element.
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
        if (length != this.size) {
            // A fixed-length array keeps its size. A longer source throws, and extra trailing
            // elements are set empty by the loop.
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
            // A null entry is assigned `Null.NULL`, or throws when the element's null status is
            // -2.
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
        UnicodeArray clone = (UnicodeArray) super.clone();
        // Each element is cloned, and the clone's storage holds exactly `size` slots.
        clone.elements = new UnicodeValue[this.size];
        for (int i = 0; i < this.size; i++)
            clone.elements[i] = (UnicodeValue) this.elements[i].clone();
        return clone;
    }

    // Without a first element the element length is written explicitly.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Must mirror the condition in `readObject`, or the stream gets out of step.
        if (this.elements.length == 0 || this.elements[0] == null) {
            out.writeInt(this.elementLength);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (this.elements.length == 0 || this.elements[0] == null) {
            this.elementLength = in.readInt();
        } else {
            this.elementLength = elements[0].getLength();
        }        
        // Recomputed after `elementLength` is restored.
        this.signature = JavartUtil.signatureFromArray(this);
   }
    
}
