package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.util.AbstractList;

/**
 * Common base class of all dynamic arrays.
 * <P>
 * An array holds <code>size</code> elements in a Java array that the subclass
 * owns (see {@link #tGetElements()}); its capacity grows as needed but never
 * beyond <code>maxSize</code>. Indexes are one-based
 * ({@link #checkIndexRangeForAccess(Program, int)}); the java.util.List view
 * ({@link #get(int)}, {@link #set(int, Object)}) is zero-based.
 */
public abstract class DynamicArray extends AbstractList implements Storage, Cloneable, Serializable
{
	private static final long serialVersionUID = 70L;

	/** The null status of a null element. */
	public static final int NULLVALUE = -1;

	/** The null status of elements that are not nullable. */
	public static final int NULLCHECK = -2;

	/** The name of the array. */
	protected String name;

	/** The signature of the array. */
	protected String signature;

	/** The number of elements in the array. */
	protected int size;

	/** The largest number of elements the array may hold. */
	protected int maxSize;

	/** True if elements are only created when they are first used. */
	protected boolean sparse;

	/** -1 or 0 when the elements are nullable, -2 when they are not. */
	private int nullStatus;

	/**
	 * Sets the common fields; the subclass allocates its element array with the
	 * given capacity and fills the first <code>size</code> slots.
	 * 
	 * @param name the name of the array
	 * @param size the initial number of elements
	 * @param capacity the initial length of the element array
	 * @param maxSize the largest number of elements
	 * @param nullStatus the null status of the elements (-2 if not nullable)
	 * @param signature the signature of the array
	 * @param sparse true if elements are created only when used
	 */
	public DynamicArray(String name, int size, int capacity, int maxSize, int nullStatus, String signature, boolean sparse)
	{
		this.name = name;
		this.size = size;
		this.maxSize = maxSize;
		this.nullStatus = nullStatus;
		this.signature = signature;
		this.sparse = sparse;
	}

	/**
	 * Returns the Java array that holds the elements (its length is the capacity).
	 */
	protected abstract Object[] tGetElements();

	/**
	 * Returns a new element of the array's element type.
	 */
	public abstract Object makeNewElementObject(Program program) throws JavartException;

	/**
	 * Fills <code>count</code> slots from <code>start</code> with new elements,
	 * making the element array at least <code>capacity</code> long.
	 */
	protected abstract void initializeElements(int start, int count, int capacity, Program program) throws JavartException;

	/**
	 * Fills <code>count</code> slots from <code>start</code> with new elements.
	 */
	protected void initializeElements(int start, int count, Program program) throws JavartException
	{
		initializeElements(start, count, start + count, program);
	}

	/**
	 * Makes the element array at least <code>neededCapacity</code> long.
	 */
	protected abstract void expand(Program program, int neededCapacity) throws JavartException;

	/**
	 * Changes the number of elements.
	 */
	public abstract void resize(Program program, int newSize) throws JavartException;

	/**
	 * Removes all elements.
	 */
	public abstract DynamicArray removeAll(Program program) throws JavartException;

	/**
	 * Sets every element to its empty value.
	 */
	public abstract void setElementsEmpty(Program program) throws JavartException;

	/**
	 * Appends copies of the elements of another array of the same type.
	 */
	public abstract void appendArray(Program program, DynamicArray array) throws JavartException;

	/**
	 * Sets the elements from a Java array.
	 */
	public abstract void setFromArray(Program program, Object array) throws JavartException;

	public String name()
	{
		return name;
	}

	public String signature()
	{
		return signature;
	}

	public int getNullStatus()
	{
		return nullStatus;
	}

	public void setNullStatus(int nullStatus)
	{
		this.nullStatus = nullStatus;
	}

	public int size()
	{
		return size;
	}

	/**
	 * Returns the number of elements (the getSize function).
	 */
	public int getSize(Program program)
	{
		return size;
	}

	/**
	 * Returns the largest number of elements (the getMaxSize function).
	 */
	public int getMaxSize(Program program)
	{
		return maxSize;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Returns the length of one element, or 0 when the elements have none.
	 */
	public int getElementLength()
	{
		return 0;
	}

	/**
	 * Changes the largest number of elements (the setMaxSize function).
	 * The new maximum may not be below the current size.
	 */
	public void setMaxSize(Program program, int newMaxSize) throws JavartException
	{
		if (newMaxSize < 0 || newMaxSize < size)
		{
			invalidArguments(program);
		}
		maxSize = newMaxSize;
	}

	/**
	 * Returns the number of dimensions; a plain array has one.
	 */
	public int getNumDimensions(Program program) throws JavartException
	{
		return 1;
	}

	/**
	 * Returns the largest number of elements of each dimension.
	 */
	public int[] getMaxSizes(Program program) throws JavartException
	{
		return new int[] { maxSize };
	}

	/**
	 * Changes the largest number of elements of each dimension.
	 */
	public void setMaxSizes(Program program, int[] maxSizes) throws JavartException
	{
		if (maxSizes == null || maxSizes.length != 1)
		{
			invalidArguments(program);
		}
		setMaxSize(program, maxSizes[0]);
	}

	/**
	 * Changes the number of elements of each dimension.
	 */
	public void resizeAll(Program program, int[] sizes) throws JavartException
	{
		if (sizes == null || sizes.length != 1)
		{
			invalidArguments(program);
		}
		resize(program, sizes[0]);
	}

	/**
	 * Tells whether the array may be passed by reference: 1 if it may, 0 if
	 * it is a fixed-length overlay.
	 */
	public int referencePassable()
	{
		return 1;
	}

	/**
	 * Appends an element, which becomes the array's own.
	 */
	public void appendObject(Program program, Object element) throws JavartException
	{
		if (size >= maxSize)
		{
			maxSizeExceeded(program);
		}
		expand(program, size + 1);
		tGetElements()[size++] = element;
	}

	/**
	 * Inserts an element before the one-based <code>index</code>; an index of
	 * size + 1 appends it.
	 */
	protected void insertElement(Program program, Object element, int index) throws JavartException
	{
		if (index == size + 1)
		{
			appendObject(program, element);
			return;
		}
		checkIndexRangeForAccess(program, index);
		if (size >= maxSize)
		{
			maxSizeExceeded(program);
		}
		expand(program, size + 1);
		Object[] elements = tGetElements();
		System.arraycopy(elements, index - 1, elements, index, size - index + 1);
		elements[index - 1] = element;
		size++;
	}

	/**
	 * Removes the element at the one-based <code>index</code>.
	 */
	public void removeElement(Program program, int index) throws JavartException
	{
		checkIndexRangeForAccess(program, index);
		Object[] elements = tGetElements();
		System.arraycopy(elements, index, elements, index - 1, size - index);
		elements[--size] = null;
	}

	/**
	 * Replaces the element at the zero-based <code>index</code>.
	 */
	public Object set(int index, Object element)
	{
		if (index >= size)
		{
			throw new ArrayIndexOutOfBoundsException(index);
		}
		Object[] elements = tGetElements();
		Object old = elements[index];
		elements[index] = element;
		return old;
	}

	/**
	 * Fails with EGL0141E unless <code>index</code> is between 1 and the size.
	 */
	protected void checkIndexRangeForAccess(Program program, int index) throws JavartException
	{
		if (index < 1 || index > size)
		{
			JavartUtil.throwRuntimeException(
				"EGL0141E",
				JavartUtil.errorMessage(program, "EGL0141E", new Object[] { String.valueOf(index), name, String.valueOf(size) }),
				program);
		}
	}

	/**
	 * Fails with EGL0140E unless <code>newSize</code> is between 0 and the
	 * maximum size.
	 */
	protected void checkValidSize(Program program, int newSize) throws JavartException
	{
		if (newSize < 0 || newSize > maxSize)
		{
			JavartUtil.throwRuntimeException(
				"EGL0140E",
				JavartUtil.errorMessage(program, "EGL0140E", new Object[] { String.valueOf(newSize), name, String.valueOf(maxSize) }),
				program);
		}
	}

	/**
	 * Fails with EGL0143E: an argument of an array function is not valid.
	 */
	protected void invalidArguments(Program program) throws JavartException
	{
		JavartUtil.throwRuntimeException(
			"EGL0143E",
			JavartUtil.errorMessage(program, "EGL0143E", new Object[] { name }),
			program);
	}

	/**
	 * Fails with EGL0075E: the array cannot grow beyond its maximum size.
	 */
	protected void maxSizeExceeded(Program program) throws JavartException
	{
		JavartUtil.throwRuntimeException(
			"EGL0075E",
			JavartUtil.errorMessage(program, "EGL0075E", new Object[] { name }),
			program);
	}

	/**
	 * Arrays are equal only to themselves.
	 */
	public boolean equals(Object other)
	{
		return this == other;
	}

	public int hashCode()
	{
		return System.identityHashCode(this);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
