/*
 * Holds a growable, one-based list of fixed-length CharValue items inside a capacity array that
 * grows by half plus one, up to maxSize. Elements are built by makeNewElement from the array's
 * name, null status and element length. Sparse arrays leave slots null, and getElement, get or
 * setFromArray create them when first used. Appends copy values into fresh elements through Assign
 * rather than sharing them. setFromArray and the toArray methods move data to and from plain Java
 * arrays, and the serialization hooks save the transient element length when no first element can
 * supply it.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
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
 * Dynamic array of char values
 */

public class CharArray extends DynamicArraySerializable {

	private static final long serialVersionUID = 70L;
	/**
	 * Array of values that must be the allocated capacity size
	 */
	protected CharValue[] elements;

	/**
	 * Character length given to every element this array creates; it is transient, so writeObject
	 * and readObject save or rebuild it by hand.
	 */
	private transient int elementLength;

	/**
	 * Constructor used for dynamic arrays
	 */
	public CharArray(String name, Program run, int numberElements, int allocatedCapacity, int nullCode, int maxSize,
			int length, String typeID) throws JavartException {
		this(name, run, numberElements, allocatedCapacity, nullCode, maxSize, length, typeID, false);
	}

	/**
	 * Constructor used for dynamic arrays
	 */
	public CharArray(String name, Program run, int numberElements, int allocatedCapacity, int nullCode, int maxSize,
			int length, String typeID, boolean sparseOption) throws JavartException {
		super(name, numberElements, allocatedCapacity, nullCode, maxSize, typeID, sparseOption);
		// The capacity array must exist before initializeElements runs, because that method grows
		// it when numberElements exceeds allocatedCapacity and, unless sparse, fills the first
		// numberElements slots.
		elements = new CharValue[allocatedCapacity];
		elementLength = length;
		initializeElements(0, numberElements, allocatedCapacity, run);
	}

	protected Object[] tGetElements() {
		return elements;
	}

	public CharValue makeNewElement(Program run) {
		// The element signature is the array signature without its first character; run is not
		// used, which lets get pass null.
		return new CharItem(name(), getNullStatus(), elementLength, true, signature().substring(1));
	}

	public Object makeNewElementObject(Program run) throws JavartException {
		return makeNewElement(run);
	}

	protected void initializeElements(int index, int numberToInit, int allocatedCapacity, Program run)
			throws JavartException {
		// Capacity is raised so the slots being filled fit, e.g. index 4 with numberToInit 3 needs
		// at least 7 slots.
		if (allocatedCapacity < index + numberToInit)
			allocatedCapacity = index + numberToInit;
		expand(run, allocatedCapacity);
		// Sparse arrays keep these slots null until an element is first read.
		if (index < elements.length && !sparse) {
			while (numberToInit-- > 0) {
				elements[index++] = makeNewElement(run);
			}

		}

	}

	public void appendArray(Program run, DynamicArray array) throws JavartException {
		// Only another CharArray can be appended; any other type goes to invalidArguments.
		if (!(array instanceof CharArray))
			invalidArguments(run);
		appendAll(run, (CharArray) array);
	}

	public void appendAll(Program run, CharArray array) throws JavartException {

		if (array == null)
			invalidArguments(run);

		// Reserving room for both arrays once avoids repeated growth inside the loop.
		expand(run, size + array.size);

		// The source count is read once, so appending an array to itself copies only its original
		// elements; getElement is one-based, hence index + 1, and each value goes into a new
		// element so the arrays share no items.
		for (int index = 0, n = array.size; index < n; index++) {
			CharValue element = array.getElement(run, index + 1);
			CharValue elementToAppend = makeNewElement(run);
			Assign.run(run, elementToAppend, element);
			appendElement(run, elementToAppend);
		}
	}

	public CharArray appendElement(Program run, CharValue element) throws JavartException {

		super.appendObject(run, element);
		return this;
	}

	/**
	 * Writes straight into the next slot with no expand or range check, so the caller must already
	 * have spare capacity.
	 */
	public void fixedAppend(CharValue element) {
		elements[size++] = element;
	}

	public CharArray insertElement(Program run, CharValue element, int index) throws JavartException {

		super.insertElement(run, element, index);
		return this;
	}

	public CharValue getElement(Program run, int index) throws JavartException {
		// index is one-based: slot index - 1 is read after the range check, and a null slot is
		// filled before it is returned.
		checkIndexRangeForAccess(run, index);
		CharValue element = elements[index - 1];
		if (element == null)
			element = elements[index - 1] = makeNewElement(run);
		return element;
	}

	public Object get(int index) {
		// Zero-based, and only the upper bound is checked here; a negative index fails on the Java
		// array access itself.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException();
		CharValue element = elements[index];
		if (element == null)
			element = elements[index] = (CharValue) makeNewElement(null);
		return element;
	}

	public int getElementLength() {
		return elementLength;
	}

	public CharArray removeAll(Program run) {
		for (int index = 0; index < size; index++) {
			// Slots are cleared so removed elements are not kept reachable; the capacity array
			// keeps its length.
			elements[index] = null;
		}
		size = 0;
		return this;
	}

	public void resize(Program run, int newSize) throws JavartException {
		checkValidSize(run, newSize);

		// Shrinking clears the dropped slots; growing expands and, unless sparse, fills slots size
		// to newSize - 1 before size moves.
		if (newSize < size) {
			for (int index = newSize; index < size; index++) {
				elements[index] = null;
			}
			size = newSize;
		} else if (newSize > size) {
			expand(run, newSize);
			if (!sparse)
				initializeElements(size, newSize - size, newSize, run);
			size = newSize;
		}
	}
	
	public void setElementsEmpty(Program run) throws JavartException {
		for(int i  = 0; i < size; i ++){
			// Null slots are skipped, and only existing elements are reset through SetEmpty.
			if(elements[i] != null)SetEmpty.run(run,elements[i]);
		}
	}

	protected void expand(Program run, int newLength) throws JavartException {
		if (elements.length >= newLength)
			return;

		checkValidSize(run, newLength);

		// Growth is by half plus one, raised to the requested length or else capped at maxSize:
		// length 10 asking for 11 gives 16, a request of 20 gives 20, and with maxSize 12 a
		// request of 11 gives 12.
		int newLen = ((elements.length * 3) / 2) + 1;
		if (newLen < newLength)
			newLen = newLength;
		else if (newLen > maxSize)
			newLen = maxSize;

		CharValue[] newElements = new CharValue[newLen];
		// Only the first size slots are carried into the new array.
		if (elements.length > 0)
			System.arraycopy(elements, 0, newElements, 0, size);
		elements = newElements;
	}

	public Object[] toArray() {
		Object[] list = new Object[size];
		// Sparse slots may be null, so get creates them; otherwise the slots are copied as they
		// stand.
		if (sparse) {
			for (int i = 0; i < size; i++) {
				list[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, list, 0, size);
		}
		return list;
	}

	public Object[] toArray(Object[] destinationArray) {
		Object[] array = destinationArray;
		// Follows the Collection.toArray contract: a destination that is too small is replaced by
		// a new array of the same component type, and a larger one gets null right after the last
		// element.
		if (array.length < size) {
			Class<?> elementClass = array.getClass().getComponentType();
			array = (Object[]) Array.newInstance(elementClass, size);
		}
		if (sparse) {
			for (int i = 0; i < size; i++) {
				array[i] = get(i);
			}
		} else {
			System.arraycopy(elements, 0, array, 0, size);
		}
		if (array.length > size)
			array[size] = null;
		return array;
	}

	public String[] toPrimitiveArray() {
		// Strings have no primitive form, so this returns the same String array as toObjectArray.
		return toObjectArray();
	}
	
	public String[] toObjectArray() {
		String[] arr = new String[size];
		String blanks = null; 
		for (int i = 0; i < size; i++) {
			CharValue c = (CharValue) get(i);
			if (c == null) {
				if(getNullStatus() == NULLVALUE ){
					arr[i] = null;
				}else{
					if( blanks == null) {
						int len = getElementLength();
						int blankLen = 50;
						if(len <= blankLen){
							blanks = ("                                                  ").substring(0,len);
						}else{
							StringBuilder sb = new StringBuilder(len);
							sb.append("                                                  ");
							len -= blankLen;
							while(len >= blankLen ){
								len -= blankLen;
								sb.append("                                                  ");
							}
							if(len > 0){
								sb.append(("                                                  ").substring(0,len));
							}
							blanks = sb.toString();
						}
					}
					arr[i] = blanks;
				}
			}else if (c.getNullStatus() == NULLVALUE) {
				arr[i] = null;
			} else {
				arr[i] = c.getValueAsString();
			}
		}
		return arr;
	}

	protected boolean isFixedLength() {
		// Fixed-length means full at maxSize with an OverlayValue first element; setFromArray
		// never resizes such an array, and referencePassable and serializeSizes report it as not
		// passable and without sizes.
		if (size != 0 && size == maxSize && elements[0] instanceof OverlayValue) {
			return true;
		} else {
			return false;
		}
	}

	public int referencePassable() {
		return (!isFixedLength() ? 1 : 0);
	}
	
	public void setFromArray(Program run,Object array) throws JavartException {
		// A null source throws for a NULLCHECK array; otherwise a fixed-length array keeps its
		// size with emptied elements and any other array becomes empty.
		if(array== null || array == Null.NULL ){
			if(getNullStatus() == NULLCHECK)throw new NullPointerException();
			if(isFixedLength()){
				setElementsEmpty(run);
			}else{
				removeAll(run);
			}
			return; 
		}
		int length = Array.getLength(array);
		// A fixed-length array cannot grow, so a longer source throws; a shorter one is accepted
		// and the extra elements are emptied below, e.g. size 5 with source length 3 assigns slots
		// 0 to 2 and empties 3 and 4.
		if(length != size){
			if(isFixedLength()){
				if(length > size)throw new ArrayIndexOutOfBoundsException(size);
			}else{
				resize(run, length);
			}
		}
		for(int i = 0 ;i < size; i++){
			CharValue next = elements[i];
			if ( next == null ){
				elements[i] = next = makeNewElement(run);
			}
			if(i >= length){
				SetEmpty.run(run,next);
			}else{
				Object o = Array.get(array,i);
				// A null item becomes Null.NULL unless the target element is NULLCHECK, which
				// throws instead.
				if(o == null){
					if(next.getNullStatus() == NULLCHECK)throw new NullPointerException();
					Assign.run(run,next,Null.NULL);
				}else{
					Assign.run(run,next,o);
				}
			}
		}
	}
	
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy gets a new elements array sized to
		// size, holding clones of each non-null element.
		CharArray a = (CharArray)super.clone();
		a.elements = new CharValue[size];
		for(int i = 0; i < size; i++){
			if(elements[i] != null){
				a.elements[i] = (CharValue)elements[i].clone();
			}
		}
		return a;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// elementLength is written only when no first element exists to recover it from;
		// readObject tests the same condition after defaultReadObject, so the two must stay in
		// step, and it then rebuilds the signature from the restored array.
		if(elements.length == 0 || elements[0] ==null)out.writeInt(elementLength);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if(elements.length == 0 || elements[0] ==null){
			elementLength = in.readInt();
		}else{
			elementLength = elements[0].getLength();
		}
		this.signature= JavartUtil.signatureFromArray( this);
	}
	
	protected CharValue nullElementInLoad(Program run,int i,ByteStorage buffer,boolean sparseStorage) {
		// A null slot found while loading gets a fresh element; buffer and sparseStorage are not
		// used.
		return elements[i] = makeNewElement(run);
	}

	protected void nullElementInStore(int i,ByteStorage buffer,boolean sparseStorage) {
		
		// Reserves room for elementLength blanks plus two shorts and writes the blanks; nullable
		// arrays add their null status and, unless sparseStorage, a zero short.
		buffer.ensureCapacity(buffer.getPosition() + elementLength + 4);
		buffer.storeBlanks(elementLength);
		if(getNullStatus() != NULLCHECK){
			buffer.storeShort((short)getNullStatus());
			if(!sparseStorage)buffer.storeShort((short)0);
		}
	}

	public boolean serializeSizes() { return !isFixedLength();}
}
