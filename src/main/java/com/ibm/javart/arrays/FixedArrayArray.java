/*
 * Holds an outer array of fixed length whose slots each contain a DynamicArray, forming a
 * multi-dimensional array. Sizes and maximum sizes pass dimension by dimension: the first entry of
 * a sizes array applies here and the rest is handed to every child. The per-dimension maxima are
 * built lazily in maxsizes from a template child and are read by getNumDimensions, getMaxSize and
 * setMaxSizes. Conversion to Java arrays and loading from Java arrays call methods on the child
 * arrays by reflection. During serialization the signature is written only when no first element
 * exists to rebuild it from.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A fixed array of dynamic arrays.
 * These are used for multi-dimensional dynamic arrays.
 * The outer-most array cannot be resized.
 */
public class FixedArrayArray extends DynamicArraySerializable {

    private static final long serialVersionUID = 70L;

    /**
     * Maximum size of each dimension, outermost first. It stays null until getMaxSizes fills it.
     */
    private int[] maxsizes;

    //indexed access element array
    private DynamicArray[] elements;

    public FixedArrayArray(String name, Program program, int size, int capacity, int maxSize, String signature) throws JavartException {
        // Passes sparse as false, so this outer array is always dense.
        super(name, size, capacity, maxSize, -2, signature, false);
        elements = new DynamicArray[capacity];
        initializeElements(0, size, capacity, program);
    }

    public final DynamicArray makeNewElement(Program program) throws JavartException {
        // This outer array cannot create a child itself. The method reports EGL0075E with the
        // array's name and returns null only if that reporting call returns.
        JavartUtil.throwRuntimeException(
            "EGL0075E",
            JavartUtil.errorMessage(program, "EGL0075E", new Object[] { name() }),
            program);
        return null;
    }

    @Override
    public Object makeNewElementObject(Program program) throws JavartException {
        return makeNewElement(program);
    }

    // instantiate the arrays that are explicitly specified
    @Override
    protected void initializeElements(int start, int num, int capacity, Program program) throws JavartException {
    	// Capacity is raised to at least start + num. The loop also stops at the end of elements,
    	// so it never writes past the storage.
    	if (capacity < start + num) {
    		capacity = start + num;
    	}
    	expand(program, capacity);
        while (start < elements.length && num-- > 0) {
        	elements[start++] = makeNewElement(program);
        }
    }

    public void appendArray(Program program, DynamicArray arry) throws JavartException {
        if ( !(arry instanceof FixedArrayArray) ) {
            invalidArguments(program);
        }
        appendAll(program, (FixedArrayArray) arry);
    }

    public void appendAll(Program program, FixedArrayArray arry) throws JavartException {
        if (arry == null) {
            invalidArguments(program);
        }
        // Grows the storage once for the whole append instead of once per element.
        expand(program, size + arry.size);
        for (int i = 0, n = arry.size; i < n; i++) {
            DynamicArray newArray = null;
            DynamicArray currentArray = arry.getElement(program, i + 1);
            // Each source child is copied into a fresh child, which is emptied and then filled by
            // appendArray, so the two arrays share no child. A null source slot is appended as
            // null.
            if (currentArray != null) {
                newArray = makeNewElement(program);
                newArray.resize(program, 0);
                newArray.appendArray(program, currentArray);
            }
            appendElement(program, newArray);
        }
    }

    public FixedArrayArray appendElement(Program program, DynamicArray element) throws JavartException {
        super.appendObject(program, element);
        return this;
    }

    /**
     * Does no capacity or maximum check. The caller must make sure size is below elements.length,
     * otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public void fixedAppend(DynamicArray element) {
    	elements[size++] = element;
    }

    public FixedArrayArray insertElement(Program program, DynamicArray newElement, int index) throws JavartException {
        super.insertElement(program, newElement, index);
        return this;
    }

    public DynamicArray getElement(Program program, int index) throws JavartException {
        // The index is one-based and is checked by checkIndexRangeForAccess. A null slot is
        // returned as null and is not created.
        checkIndexRangeForAccess(program, index);
        return elements[index - 1];
    }

    /**
     * Returns the element at the zero-based index without initializing it.
     */
    public Object get(int index) {
        // Only the upper bound is checked here. A negative index fails in the Java array access
        // itself.
        if (index < size) {
            return elements[index];
        }
        else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public FixedArrayArray removeAll(Program program) {
        // Clears the used slots so they no longer hold their children, but keeps the allocated
        // capacity.
        for (int i = 0; i < size; i++) {
            elements[i] = null;
        }
        size = 0;
        return this;
    }

    public void resize(Program program, int toSize) throws JavartException {
        // The outer length cannot change. Any toSize other than the current size is reported as
        // EGL0140E together with the requested size and maxSize, and a matching size does nothing.
        if (toSize != size) {
            JavartUtil.throwRuntimeException(
                "EGL0140E",
                JavartUtil.errorMessage(
                    program,
                    "EGL0140E",
                    new Object[] { String.valueOf(toSize), name(), String.valueOf(maxSize)}),
                program);
        }
    }

    public void setElementsEmpty(Program program) throws JavartException {
        for (int i = 0; i < size; i++) {
            // Delegates to each child, so every slot below size must hold an element.
            elements[i].setElementsEmpty(program);
        }
    }

    public int getMaxSize(Program program, int dimension) throws JavartException {
        // Dimension 1 or lower returns this array's own maxSize. For a higher dimension the lazily
        // built table is used: with maxsizes [5, 10, 20], dimension 2 returns 10, and dimension 4
        // is rejected as greater than the dimension count.
        if (dimension > 1) {
            getMaxSizes(program);
            if (dimension > getNumDimensions(program)) {
                invalidArguments(program);
            }
            return maxsizes[dimension - 1];
        }
        return maxSize;
    }

    public void resizeAll(Program program, int[] arraySizes) throws JavartException {
        if (arraySizes == null || arraySizes.length < 1 || arraySizes.length > getNumDimensions(program)) {
            invalidArguments(program);
        }
        // The first entry must equal the current size, because resize rejects any change.
        resize(program, arraySizes[0]);
        int dim = arraySizes.length;
        // For example, [3, 4, 2] on an outer array of size 3 passes [4, 2] to each of the three
        // children. Null children are created and stored first.
        if (dim > 1 && size > 0) {
            int[] newsizes = new int[dim - 1];
            System.arraycopy(arraySizes, 1, newsizes, 0, newsizes.length);
            for (int i = 1; i <= size; i++) {
                DynamicArray element = getElement(program, i);
                if (element == null) {
                    element = makeNewElement(program);
                    set(i - 1, element);
                }
                element.resizeAll(program, newsizes);
            }
        }
    }

    public void setMaxSizes(Program program, int[] theSizes) throws JavartException {
        // When theSizes is non-null and non-empty, the getNumDimensions call here fills maxsizes,
        // so the final copy has a target.
        if (theSizes == null || theSizes.length == 0 || theSizes.length > getNumDimensions(program)) {
            invalidArguments(program);
        }
        int dim = theSizes.length;
        // Children receive their maxima before this array's own maxSize is changed.
        if (dim > 1 && size > 0) {
            int[] newsizes = new int[dim - 1];
            System.arraycopy(theSizes, 1, newsizes, 0, newsizes.length);
            for (int i = 1; i <= size; i++) {
                DynamicArray element = getElement(program, i);
                if (element == null) {
                    element = makeNewElement(program);
                    set(i - 1, element);
                }
                element.setMaxSizes(program, newsizes);
            }
        }
        setMaxSize(program, theSizes[0]);
        // Overwrites only the leading entries. A shorter theSizes leaves the deeper dimensions as
        // they were.
        System.arraycopy(theSizes, 0, maxsizes, 0, theSizes.length);
    }

    /**
     * The array is set to be no bigger than the max size.
     */
    protected void expand(Program program, int newSize) throws JavartException {
        // Growth is 1.5 times plus one. For example, 4 slots growing to newSize 5 gives 7, which
        // is capped at maxSize 6. A request for 10 gives 10, because 7 is too small.
        if (elements.length >= newSize) {
            return;
        }
    	checkValidSize(program, newSize);
        int newCapacity = elements.length * 3 / 2 + 1;
        if (newCapacity < newSize) {
        	newCapacity = newSize;
        } else if (newCapacity > maxSize) {
    		newCapacity = maxSize;
    	}
        DynamicArray[] tempArr = new DynamicArray[newCapacity];
        if (elements.length > 0) {
            // Copies only the used part, up to size; slots past it stay null.
            System.arraycopy(elements, 0, tempArr, 0, size);
        }
        elements = tempArr;
    }

    @Override
    protected DynamicArraySerializable nullElementInLoad(Program program, int i, ByteStorage buffer, boolean nullable) {
    	// A null element on load stays null, and nullElementInStore writes no bytes for it.
    	return null;
    }

    @Override
    protected void nullElementInStore(int i, ByteStorage buffer, boolean nullable) {
    	// nop
    }

    public int getNumDimensions(Program program) throws JavartException {
    	if (maxsizes == null) {
    		getMaxSizes(program);
    	}
        return maxsizes.length;
    }

    public int[] getMaxSizes(Program program) throws JavartException {
        if (maxsizes == null) {
            // The template is the first stored child. When the array is empty it comes from
            // makeNewElement instead. The table holds this array's maxSize followed by the child's
            // maxima.
            DynamicArray temp = size == 0 ? this.makeNewElement(program) : elements[0];
            int[] childSizes = temp.getMaxSizes(program);
            maxsizes = new int[childSizes.length + 1];
            maxsizes[0] = maxSize;
            System.arraycopy(childSizes, 0, maxsizes, 1, childSizes.length);
        }
        return maxsizes;
    }

    public Object[] toArray() {
        Object[] ans = new Object[size];
        System.arraycopy(elements, 0, ans, 0, size);
        return ans;
    }

    public Object[] toArray(Object[] unused) {
        Object[] ans = unused;
        // Follows the java.util.Collection toArray contract: it allocates a new array of the same
        // component type when the given one is too short, and puts a null marker after the last
        // element when it is longer.
        if (unused.length < size) {
            ans = (Object[]) Array.newInstance(unused.getClass().getComponentType(), size);
        }
        System.arraycopy(elements, 0, ans, 0, size);
        if (ans.length > size) {
            ans[size] = null;
        }
        return ans;
    }

    public int referencePassable() {
        return 0;
    }

    public Object toPrimitiveArray(Program program, Class targetClass) throws JavartException {
    	//if the element type is a blob, we really want a byte[][] rather than 
    	//the Blob[] that toPrimitiveArray would produce
    	if (signature().equals("11W;")) 
    		return toJavaArray(program, targetClass, "blobsToByteArrays");
    	else if (signature().equals("11Y;")) 
    		return toJavaArray(program, targetClass, "clobsToStrings");
    	else
    		return toJavaArray(program, targetClass, "toPrimitiveArray");
    }

    public Object toObjectArray(Program program, Class targetClass) throws JavartException {
    	if (signature().equals("11W;")) 
    		return toJavaArray(program, targetClass, "blobsToByteArrays");
    	else if (signature().equals("11Y;")) 
    		return toJavaArray(program, targetClass, "clobsToStrings");
    	else 
    		return toJavaArray(program, targetClass, "toObjectArray");
    }

    private Object toJavaArray(Program program, Class targetClass, String methodName) throws JavartException {
        // Builds one result slot per child, typed by targetClass's component type. Each slot
        // receives the value returned by the child's method.
        Object ans = Array.newInstance(targetClass.getComponentType(), size);
        Method toArrayMethod = null;
        Object[] parms = null;
        for (int i = 0; i < size; i++) {
            // The method is looked up only once, on the first child's class, and reused for every
            // later child. The lookup tries no parameters, then (Program), then (Program, Class),
            // and parms is set to match the signature it finds.
            if (toArrayMethod == null) {
                Class c = elements[i].getClass();
                try {
                    toArrayMethod = c.getMethod(methodName);
                    parms = new Object[0];
                }
                catch (NoSuchMethodException nsme) {
                }
                if (toArrayMethod == null) {
                    try {
                        toArrayMethod = c.getMethod(methodName, new Class[] { Program.class });
                        parms = new Object[] { program };
                    }
                    catch (NoSuchMethodException nsme) {
                    }
                }
                if (toArrayMethod == null)
				try {
					toArrayMethod = c.getMethod(methodName, new Class[] { Program.class, Class.class });
					parms = new Object[] { program, targetClass.getComponentType() };
				} catch (NoSuchMethodException nsme) {
					// Only when all three signatures are missing does the lookup error surface,
					// wrapped as EGL0100E.
					throw new JavartException("EGL0100E", nsme.toString());
				}
            }
            try {
                // Reflection failures, including an exception thrown inside the child method, are
                // rethrown as JavartException EGL0100E carrying the original text.
                Array.set(ans, i, toArrayMethod.invoke(elements[i], parms));
            }
            catch (IllegalAccessException iae) {
                throw new JavartException("EGL0100E", iae.toString());
            }
            catch (IllegalArgumentException iae) {
                throw new JavartException("EGL0100E", iae.toString());
            }
            catch (InvocationTargetException ite) {
                throw new JavartException("EGL0100E", ite.toString());
            }
        }
        return ans;
    }

    public void setFromArray(Program program, Object values) throws JavartException {
        // Null input, either Java null or Null.NULL, throws NullPointerException for an array with
        // NULLCHECK status. Otherwise the array is emptied through SetEmpty.
        if (values == null || values == Null.NULL) {
            if (getNullStatus() == NULLCHECK) {
                throw new NullPointerException();
            }
            SetEmpty.run(program, this);
            return;
        }
        int immediatePassedSize = Array.getLength(values);
        // A longer source is rejected because the outer length is fixed. A shorter source empties
        // the trailing children through SetEmpty.
        if (immediatePassedSize != size && immediatePassedSize > size) {
            throw new ArrayIndexOutOfBoundsException(size);
        }
        Method setMethod = null;
        for (int i = 0; i < size; i++) {
            if (i >= immediatePassedSize) {
                SetEmpty.run(program, elements[i]);
            }
            else {
                Object newValue = Array.get(values, i);
                if (setMethod == null) {
                    try {
                        Class c = elements[i].getClass();
                        // The child's setFromArray(Program, Object) is found once, on the first
                        // child's class, and invoked for every source entry.
                        setMethod = c.getMethod("setFromArray", new Class[] { Program.class, Object.class });
                    }
                    catch (NoSuchMethodException nsme) {
                        JavartUtil.throwRuntimeException("EGL0100E", nsme.toString(), program);
                    }
                    catch (IllegalArgumentException iae) {
                        JavartUtil.throwRuntimeException("EGL0100E", iae.toString(), program);
                    }
                }
                try {
                    setMethod.invoke(elements[i], new Object[] { program, newValue });
                }
                catch (IllegalAccessException iae) {
                    JavartUtil.throwRuntimeException("EGL0100E", iae.toString(), program);
                }
                catch (InvocationTargetException ite) {
                    JavartUtil.throwRuntimeException("EGL0100E", ite.toString(), program);
                }
            }
        }
    }

    public Object set(int index, Object newElement) {
        // Converts Null.NULL to a plain null before storing it through the superclass.
        if (newElement == Null.NULL) {
            newElement = null;
        }
        return super.set(index, newElement);
    }

    public void setElement(Program program, int index, DynamicArray newElement) throws JavartException {
        checkIndexRangeForAccess(program, index);
        elements[index - 1] = newElement;
    }

    public boolean serializeSizes() {
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        FixedArrayArray ans = (FixedArrayArray) super.clone();
        // The clone's storage is sized to size, not to the current capacity. Each child is cloned,
        // so the copy shares no child arrays.
        ans.elements = new DynamicArray[size];
        for (int i = 0; i < size; ++i) {
            ans.elements[i] = (DynamicArray) elements[i].clone();
        }
        return ans;
    }

    protected Object[] tGetElements() {
        return elements;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        // without a first element the signature cannot be derived on load
        if (elements.length == 0 || elements[0] == null) {
            out.writeObject(signature);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // elements is restored by defaultReadObject, so this test matches the one writeObject made
        // and the stream is read the same way it was written.
        if (elements.length == 0 || elements[0] == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = JavartUtil.signatureFromArray(this);
        }
    }
}
