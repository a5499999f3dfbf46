/*
 * Keeps a resizable array of FloatValue items whose slots may stay null and are filled with new
 * FloatItem objects on access. In sparse mode no element is created ahead of time, so get,
 * getElement and setFromArray fill null slots as they reach them. The array grows through expand,
 * converts to double[] and Double[], and loads from any Java array by assignment. It counts as
 * fixed length only when it is full and holds overlay values, and that test decides whether
 * loading may resize it and whether sizes are serialized.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.FloatItem;
import com.ibm.javart.FloatValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;

public class FloatArray extends DynamicArraySerializable {

    private static final long serialVersionUID = 70L;

    //indexed access element array
    protected FloatValue[] elements;
    
    public FloatArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, String signature) throws JavartException {
    	this(name, program, size, capacity, maxSize, nullStatus, signature, false);
    }

    public FloatArray(String name, Program program, int size, int capacity, int maxSize, int nullStatus, String signature, boolean sparse) throws JavartException {
        super(name, size, capacity, maxSize, nullStatus, signature, sparse);
        elements = new FloatValue[capacity];
        initializeElements(0, size, capacity, program);
    }

    public FloatValue makeNewElement(Program program) {
        // The element signature is the array signature with its first character removed. The
        // element takes the array's null status.
        return new FloatItem(name(), getNullStatus(), signature().substring(1));
    }

    public Object makeNewElementObject(Program program) throws JavartException {
        return makeNewElement(program);
    }

	protected void initializeElements(int start, int num, int capacity, Program program) throws JavartException {
        if (capacity < start + num) {
      	  capacity = start + num;
        }
		expand(program, capacity);
        // In sparse mode, or when start lies beyond the storage, no elements are created here, and
        // slots are filled later on access.
        if (start >= elements.length || sparse) {
      	  return;
        }
        while (num-- > 0) {
            elements[start++] = makeNewElement(program);
        }
    }

    public void appendArray(Program program, DynamicArray arry) throws JavartException {
        if ( !(arry instanceof FloatArray) ) {
            invalidArguments(program);
        }
        appendAll(program, (FloatArray) arry);
    }

    public void appendAll(Program program, FloatArray arry) throws JavartException {
        if (arry == null) {
            invalidArguments(program);
        }
        expand(program, size + arry.size);
        for (int i = 0, n = arry.size; i < n; i++) {
            // getElement creates missing source slots, so each copy is assigned from a real value
            // into a fresh element.
            FloatValue currentValue = arry.getElement(program, i + 1);
            FloatValue newValue = makeNewElement(program);
            Assign.run(program, newValue, currentValue); // will always be FloatValue
            appendElement(program, newValue);
        }
    }

    public FloatArray appendElement(Program program, FloatValue element) throws JavartException {
        super.appendObject(program, element);
        return this;
    }

    public void fixedAppend(FloatValue value) {
    	elements[size++] = value;
    }

    public FloatArray insertElement(Program program, FloatValue newElement, int index) throws JavartException {
        super.insertElement(program, newElement, index);
        return this;
    }

    public FloatValue getElement(Program program, int index) throws JavartException {
        checkIndexRangeForAccess(program, index);
        FloatValue temp = elements[index - 1];
        // The index is one-based. A null slot, left null by sparse mode or by load, is created and
        // stored before it is returned.
        if (temp == null) {
        	temp = elements[index - 1] = makeNewElement(program);
        }
        return temp;
    }
    
    /**
     * Returns the element at the zero-based index, creating it if it is null.
     * Unlike {@link #getElement(Program, int)}, no EGL bounds error is raised.
     */
    public Object get(int index) {
    	if (index < size) {
    		FloatValue temp = elements[index];
    		if (temp == null) {
    			// Creates a missing element with a null Program, because no program is available
    			// on this path.
    			temp = elements[index] = makeNewElement(null);
    		}
    		return temp;
    	}
    	else {
    		throw new ArrayIndexOutOfBoundsException();
    	}
    }

    public FloatArray removeAll(Program program) {
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        size = 0;
        return this;
    }

    public void resize(Program program, int toSize) throws JavartException {
    	checkValidSize(program, toSize);
        // Shrinking clears the dropped slots. For example, growing a non-sparse array from size 3
        // to 5 creates elements at indexes 3 and 4. size is updated only after both paths finish.
        if (toSize < size) {
            for (int i = toSize; i < size; i++) {
                elements[i] = null;
            }
        }
        else if (toSize > size) {
            expand(program, toSize);
            if (!sparse) {
            	initializeElements(size, toSize - size, toSize, program);
            }
        }
        size = toSize;
    }

    public void setElementsEmpty(Program program) throws JavartException {
        if (size == 0) {
            return;
        }
        // Existing elements are set to 0.0. For an array without NULLCHECK status they also get
        // null status 0. Null slots are skipped, since they start as new elements when they are
        // later accessed.
        if (getNullStatus() == NULLCHECK) {
            for (int i = 0; i < size; i++) {
            	if (elements[i] != null) {
            		elements[i].setValue(0.0);
            	}
            }
        }
        else {
            for (int i = 0; i < size; i++) {
            	if (elements[i] != null) {
            		elements[i].setValue(0.0);
            		elements[i].setNullStatus(0);
            	}
            }
        }
    }

    /**
     * The array is set to be no bigger than the max size.
     */
    protected void expand(Program program, int newSize) throws JavartException {
    	if (elements.length >= newSize) {
    		return;
    	}
    	checkValidSize(program, newSize);
        // For example, growing from 4 slots to 5 gives 7 slots, capped at maxSize. If 7 is below
        // newSize, newSize itself is used.
        int newCapacity = elements.length * 3 / 2 + 1;
        if (newCapacity < newSize) {
        	newCapacity = newSize;
        }
        else if (newCapacity > maxSize){
        	newCapacity = maxSize;
        }
        FloatValue[] tempArr = new FloatValue[newCapacity];
        if (elements.length > 0) {
            System.arraycopy(elements, 0, tempArr, 0, size);
        }
        elements = tempArr;
    }

    public Object[] toArray() {
        Object[] ans = new Object[size];
        // A sparse array goes through get, so its null slots are filled. A dense array is copied
        // directly.
        if (sparse){
        	for (int i = 0; i < size; i++) {
        		ans[i] = get(i);
        	}
        }
        else{
        	System.arraycopy(elements, 0, ans, 0, size);
        }
        return ans;
    }

    public Object[] toArray(Object[] unused) {
        Object[] ans = unused;
        if (unused.length < size) {
            ans = (Object[]) Array.newInstance(unused.getClass().getComponentType(), size);
        }
        if (sparse) {
        	for (int i = 0; i < size; i++) {
        		ans[i] = get(i);
        	}
        }
        else {
        	System.arraycopy(elements, 0, ans, 0, size);
        }
        if (ans.length > size) {
            ans[size] = null;
        }
        return ans;
    }

	public double[] toPrimitiveArray() {
		double[] ans = new double[size];
		for (int i = 0; i < size; i++) {
			FloatValue temp = (FloatValue) get(i);
			if (temp != null) {
				ans[i] = temp.getValue();
			}
		}
		return ans;
	}

    public Double[] toObjectArray() {
        Double[] ans = new Double[size];
		for (int i = 0; i < size; i++) {
			FloatValue temp = (FloatValue) get(i);
			if (temp == null) {
				// An element whose null status is NULLVALUE becomes null. Every other element is
				// boxed as its double value.
				ans[i] = (getNullStatus() == NULLVALUE) ? null : new Double(0.0);
			}
			else if (temp.getNullStatus() == NULLVALUE) {
				ans[i] = null;
			}
			else {
				ans[i] = new Double(temp.getValue());
			}
		}
		return ans;
    }

    protected boolean isFixedLength() {
        // Fixed length means the array is non-empty, full to maxSize, and its first element is an
        // OverlayValue.
        if (size != 0) {
            if (size == maxSize) {
                if (elements[0] instanceof OverlayValue) {
                    return true;
                }
            }
        }
        return false;
    }

    public int referencePassable() {
        if (isFixedLength()) {
            return 0;
        }
        return 1;
    }

    public void setFromArray(Program program, Object values) throws JavartException {
        if (values == null || values == Null.NULL) {
            if (getNullStatus() == NULLCHECK) {
                throw new NullPointerException();
            }
            // Null input empties a fixed-length array in place through SetEmpty. An array that is
            // not fixed length is cleared to size 0 instead.
            if (!isFixedLength()) {
                removeAll(program);
            }
            else {
                SetEmpty.run(program, this);
            }
            return;
        }

        int immediatePassedSize = Array.getLength(values);
        // need to support resizing.
        if (immediatePassedSize != size) {
            // An array that is not fixed length takes on the source length, for example growing
            // from 3 to 5. A fixed-length array rejects a longer source, and its extra trailing
            // elements are set empty.
            if (!isFixedLength()) {
                resize(program, immediatePassedSize);
            }
            else {
                if (immediatePassedSize > size ) {
                    throw new ArrayIndexOutOfBoundsException(size);
                }
            }
        }
        for (int i = 0; i < size; i++) {
        	FloatValue temp = elements[i];
        	if (temp == null) {
        		temp = elements[i] = makeNewElement(program);
        	}
            if (i >= immediatePassedSize) {
            	SetEmpty.run(program, temp);
            }
            else {
                Object newValue = Array.get(values, i);
                // A null entry in the source throws NullPointerException for an element with
                // NULLCHECK status. Otherwise the element is assigned Null.NULL.
                if (newValue == null) {
                    if (temp.getNullStatus() == NULLCHECK) {
                        throw new NullPointerException();
                    }
                    Assign.run(program, temp, Null.NULL);
                }
                else {
                    Assign.run(program, temp, newValue);
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FloatArray ans = (FloatArray) super.clone();
        // The copy's storage has exactly size slots. Null slots stay null, and the other elements
        // are cloned.
        ans.elements = new FloatValue[size];
        for (int i = 0; i < size; ++i) {
        	if (elements[i] != null) {
        		ans.elements[i] = (FloatValue) elements[i].clone();
        	}
        }
        return ans;
    }

    protected Object[] tGetElements() {
        return elements;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // the signature is rebuilt from the values inside the array
        signature = JavartUtil.signatureFromArray(this);
    }

    protected FloatValue nullElementInLoad(Program program, int i, ByteStorage buffer, boolean nullable) {
        // Fills slot i with a fresh element without reading from the buffer.
        elements[i] = makeNewElement(program);
        return elements[i];
    }

    protected void nullElementInStore(int i, ByteStorage buffer, boolean nullable) {
        // Reserves 12 bytes: 8 zero bytes for the value, then, unless the status is NULLCHECK, a
        // short holding the null status, plus a zero short when nullable is false.
        buffer.ensureCapacity(buffer.getPosition() + 12);
        buffer.storeBytes(Constants.HUNDRED_ZERO_BYTES, 0, 8);
        if (getNullStatus() != NULLCHECK) {
            buffer.storeShort((short)getNullStatus());
            if (!nullable) {
                buffer.storeShort((short)0);
            }
        }
    }

    public boolean serializeSizes() {
        // Sizes are serialized only for arrays that are not fixed length, the reverse of the
        // fixed-length test in referencePassable.
        return !isFixedLength();
    }
}
