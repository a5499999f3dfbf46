package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;

/**
 * Dynamic array for binary 4 values
 *
 */

public class SmallintArray extends DynamicArraySerializable {

	private static final long serialVersionUID = 70L;

	/**
	 * The wrapped array of elements.
	 */
	protected SmallintValue[] elements;

	/**
	 * Create a new array.
	 * @param name Name of array expression
	 * @param program Program that should own this array
	 * @param size Initial size of the array
	 * @param capacity Initially allocated capacity of the array
	 * @param maxSize Maximum size of the array
	 * @param nullStatus Null status of the elements
	 * @param signature Signature of the elements (determines string length)
	 */
	//maxSize is max allowed size
	public SmallintArray(String name, Program program, int size, int capacity,
			int maxSize, int nullStatus, String signature)
			throws JavartException {
		// Delegates with sparse false, so arrays built this way are not sparse.
		this(name,program, size, capacity,
			maxSize,nullStatus,signature,false);
	}

	/**
	 * Create a new array.
	 * @param name Name of array expression
	 * @param program Program that should own this array
	 * @param size Initial size of the array
	 * @param capacity Initially allocated capacity of the array
	 * @param maxSize Maximum size of the array
	 * @param nullStatus Null status of the elements
	 * @param signature Signature of the elements (determines string length)
	 * @param sparse True if the elements of the array are set sparsely.
	 */
	//maxSize is max allowed size
	public SmallintArray(String name, Program program, int size, int capacity,
			int maxSize, int nullStatus, String signature, boolean sparse)
			throws JavartException {
		super(name, size, capacity,
			maxSize,nullStatus,signature, sparse);
		// Make sure we have at least as many elements as the initial size
		elements = new SmallintValue[capacity];
		// The backing array is already capacity long here, so expand returns at once unless size
		// exceeds capacity.
		initializeElements(0, size, capacity, program);
	}

	/**
	 * Reference to the array of elements.
	 * @return An Object[] array (from superclass) containing the array's elements.
	 */
	 protected Object[] tGetElements() {
		 return elements;
	 }

	/**
	 * Create a new SMALLINT element of the type and size of elements this array holds.
	 * @return New, initialized SmallintValue for this array
	 */
	public SmallintValue makeNewElement(Program program) {
		// The element name is the array's own name, and the first signature character is stripped
		// so only the element part of the array signature is passed on.
		return new SmallintItem(name(), getNullStatus(), signature().substring(1));
	}

	/**
	 * Create a new SMALLINT element of the type and size of elements this array holds.
	 * Helper method to return Object rather than SmallintValue.
	 * @return New, initialized SmallintValue for this array
	 */
	public Object makeNewElementObject(Program program) throws JavartException {
		return makeNewElement(program);
	}

	/**
	 * Fill array slots with newly created elements.
	 * @param start The starting index for assembling the new elements
	 * @param count The number of elements to add
	 * @param capacity The capacity the array needs
	 * @param program The RunUnit
	 */
	protected void initializeElements(int start, int count, int capacity, Program program)
			throws JavartException {
		// A capacity smaller than start+count is raised so expand always makes room for every
		// requested slot; e.g. start 5, count 10, capacity 12 becomes 15.
		if(capacity<start+count) capacity=start+count;
		expand(program, capacity); //make sure there's enough space
		if(start >= elements.length){ return; }
		// Sparse arrays leave slots null; elements are created only when a slot is first touched.
		if(sparse) return;
		while (count-- > 0) {
			elements[start++] = makeNewElement(program);
		}
	}

	/**
	 * Add all elements from another array of the same generated type to this
	 * array.
	 *
	 * @param program RunUnit that runs the current application
	 * @param arrayObj The array whose elements should be appended to this array.
	 * @throws JavartException
	 */
	public void appendArray(Program program, DynamicArray arrayObj)
			throws JavartException {
		// Only another SmallintArray can be appended; the cast below relies on invalidArguments
		// not returning normally.
		if (!(arrayObj instanceof SmallintArray)) {
			invalidArguments(program);
			// Invalid arguments
		}

		appendAll(program, (SmallintArray) arrayObj);
	}

	/**
	 * Add all elements from another array of the same type to this array.
	 *
	 * @param program RunUnit that runs the current application
	 * @param array The SmallintArray to union with this array
	 * @throws JavartException
	 */
	public void appendAll(Program program, SmallintArray array)
			throws JavartException {
		if (array == null) {
			invalidArguments(program);
			// Invalid arguments
		}
		// Reserves room for both arrays up front so the appends below do not grow storage one step
		// at a time.
		expand(program, size + array.size);
		for (int i = 0, n = array.size; i < n; i++) {
			// getElement is 1-based, hence i + 1; it also materializes null slots in a sparse
			// source.
			SmallintValue elementToAppend = array
					.getElement(program, i + 1);
			SmallintValue newElement = makeNewElement(program);
			// Each element is copied into a fresh item, so the two arrays never share element
			// objects.
			Assign.run(program, newElement, elementToAppend);
			appendElement(program, newElement);
		}
	}


	/**
	 * Add the given element to the end of this array.
	 * @param program RunUnit that owns this array
	 * @param elementToAppend piece to append to the array
	 * @return this The modified array
	 * @throws JavartException
	 */
	public SmallintArray appendElement(Program program, SmallintValue elementToAppend)
			throws JavartException {
		super.appendObject(program,elementToAppend);
		return(this);
	}

	/**
	 * Append a SmallintValue to the end of this array representation.
	 * Does not do bounds checking.
	 * @param elementToAppend The element to append to the array representation
	 */
	public void fixedAppend(SmallintValue elementToAppend){
		// No capacity or maxSize check; the caller must already have room at index size.
		elements[size++]=elementToAppend;
	}

	/**
	 * Insert the given element at the given index, shifting existing
	 * elements, and updating size.
	 * @param program	RunUnit that should own this array
	 * @param elementToInsert SmallintValue to insert into array
	 * @param position Index to insert at in array
	 * @return this The modified array
	 * @throws JavartException
	 */
	public SmallintArray insertElement(Program program, SmallintValue elementToInsert, int position)
			throws JavartException {
		super.insertElement(program,elementToInsert,position);
		return(this);
	}

	/**
	 * Obtain the element at the given position in the array. If the
	 * corresponding array slot is null, a new element is instantiated and
	 * stored in that slot.
	 *
	 * @param program
	 *            The RunUnit in whose context the work is done. Specifically,
	 *            this is where a newly created element is linked.
	 * @param position
	 *            The given position
	 * @return The SmallintValue at the given position in the array.
	 * @throws JavartException
	 */
	public SmallintValue getElement(Program program, int position)
			throws JavartException {
		checkIndexRangeForAccess(program, position);
		// Positions are 1-based, so slot position - 1 holds the element after the range check.
		SmallintValue value = this.elements[position - 1];
		if (value == null) {
			this.elements[position - 1] = makeNewElement(program);
			value = this.elements[position - 1];
		}
		return value;
	}

	/**
	 * Helper method to return Object suitable for use by reflection-only methods.
	 * @param position
	 *            The given position
	 * @return The Object at the given position in the array.
	 */
	public Object get(int position) {
		 // Positions here are 0-based, unlike getElement, and only the upper bound is checked.
		 if(position >= size){
			 throw new ArrayIndexOutOfBoundsException();
		}
		SmallintValue value = this.elements[position];
		if (value == null) {
			// Elements made here get a null Program since no run unit is available to reflection
			// callers.
			value = this.elements[position] = makeNewElement(null);
		}
		return value;
	}


	/**
	 * Helper method to remove all elements from the items array.
	 * The default implementation does not call setEmpty() on the individual elements.
	 * The size of the array is set to 0 after the operation.
	 *
	 * @param program RunUnit that owns this array
	 * @return The modified array
	 *
	 */
	public SmallintArray removeAll(Program program) {
		for (int n = 0; n < size; n++) {
			this.elements[n] = null;
		}
		size = 0;
		return this;
	}

	/**
	 * Resize array to given size.
	 *
	 * @param program
	 *            The RunUnit in which the array belongs
	 * @param newSize
	 *            The new size to which to set the array
	 * @throws JavartException
	 *             if the array is too big or too small
	 *
	 */
	public void resize(Program program, int newSize) throws JavartException {
		checkValidSize(program, newSize);
		if (newSize < size) {
			//free removed elements
			for (int n = newSize; n < this.size; n++) {
				this.elements[n]=null;
			}
		} else if (newSize > size) {
			// Need to make sure we have enough room
			expand(program, newSize);
			// Sparse arrays only move size; new slots stay null until accessed.
			if(sparse) { size=newSize;return; } //no elements needed at this point
			// Fill the new elements
			initializeElements(size, newSize-size, newSize, program);
		}
		this.size = newSize; // Now set the new size
	}

	/*
	 * Set all values and null status in the array to be empty.
	 * @param program RunUnit that owns this array
	 */
	public void setElementsEmpty(Program program) throws JavartException {
		if (size == 0) return;
		int nullStat = getNullStatus();
		// A null status of -2 means elements are not nullable, so only the value is reset.
		if(nullStat==NULLCHECK){
			//must set value not null status
			for(int i=0;i<size;i++){
				if(elements[i]!=null){
					elements[i].setValue((short) 0);
				}
			}
			return;
		}
		for(int i=0;i<size;i++){
			if(elements[i]!=null){
				elements[i].setValue((short) 0);
				elements[i].setNullStatus(0);
			}
		}
	}

	/**
	 * Make sure that there is sufficient capacity in this array for the given
	 * size.
	 *
	 * @param program
	 *            RunUnit that runs the current application
	 * @param minSize
	 *            Size that array needs to support
	 * @throws JavartException
	 */
	protected void expand(Program program, int minSize) throws JavartException {
		if (elements.length >= minSize) {
			return;
		}
		checkValidSize(program, minSize); //will throw if not legal size
		// Growth is about 1.5 times plus one, e.g. length 10 grows to 16, raised to minSize if
		// that is larger and capped at maxSize otherwise.
		int newSize = elements.length * 3 / 2 + 1;
		if (newSize < minSize) {
			newSize = minSize;
		} else if(newSize>maxSize){
			newSize=maxSize;
		}
		SmallintValue[] newArray = new SmallintValue[newSize];
		if (elements.length > 0) {
			// Only the first size slots are copied into the new array.
			System.arraycopy(elements, 0, newArray, 0, size);
		}
		elements = newArray;
	}

	/**
	 * Helper method to access actual object array.
	 * @return a new array holding the elements
	 */
	public Object[] toArray(){
		Object[] out = new Object[size];
		if (sparse){
			for (int i = 0; i < size; i++) {
				out[i] = get(i); //makes objects as side effect
			}
			return out;
		}
		System.arraycopy(elements,0,out,0,size);
		return(out);
	}

	/**
	 * Fill an array with correct runtime type with the elements.
	 * @param oa template array for return
	 * @return new, properly sized prototype array with values set
	 */
	public Object[] toArray(Object[] oa){
		if(oa.length<size) {
			oa=(Object[]) Array.newInstance(
				oa.getClass().getComponentType(),
				size);
		}
		if (sparse){
			for (int i = 0; i < size; i++) {
				oa[i] = get(i); //makes objects as side effect
			}
		} else {
			System.arraycopy(elements,0,oa,0,size);
		}
		// A null directly after the last element marks the end when the caller's array is longer.
		if(oa.length>size) oa[size] = null;
		return(oa);
	}

	/**
	 * Return primitive short array corresponding to this array.
	 * @return new short[] containing the array content
	 */
	public short[] toPrimitiveArray() {
		short[] out = new short[size];
		for (int i = 0; i < size; i++) {
			SmallintValue sv = (SmallintValue) get(i);
			if(sv!=null){
				out[i] = sv.getValue();
			}
		}
		return(out);
	}

	/**
	 * @return a wrapper object array corresponding
	 * to this array
	 */
	public Short[] toObjectArray() {
		Short[] out = new Short[size];
		for (int i = 0; i < size; i++) {
			SmallintValue sv = (SmallintValue) get(i);
			if(sv==null){
				// A missing element maps to null when the array's null status is -1, otherwise to
				// 0.
				out[i] = (getNullStatus() == NULLVALUE) ?  null : Short.valueOf((short) 0);
				continue;
			}
			if(sv.getNullStatus() == NULLVALUE) out[i] = null;
			else out[i] = sv.getValue();
		}
		return(out);
	}

	/**
	 * Is this array fixed length?
	 * @return is this array fixed length?
	 */

	protected boolean isFixedLength() {
		// Fixed length means every slot is in use and the elements are overlay values; an empty
		// array is never fixed length.
		if(size == 0 ||
			size != maxSize ||
			! (elements[0] instanceof OverlayValue)
		) return(false);
		return(true);
	}

	/**
	 * Arrays can be passed by reference unless they are fixed length.
	 */
	public int referencePassable() {
		return( isFixedLength() ? 0 : 1 );
	}

	/**
	 * Load elements from array
	 * @param program the RunUnit
	 * @param array the array
	 */
	public void setFromArray(Program program, Object array)
		throws JavartException {
		if(array==null || array==Null.NULL){
			// A null source empties a nullable array: fixed length arrays keep their size, others
			// drop all elements.
			if(getNullStatus()!=NULLCHECK) {
				if(isFixedLength()){
					SetEmpty.run(program, this);
				} else {
					this.removeAll(program);
				}
				return;
			}
			throw new NullPointerException(); //array is not nullable
		}
		int arrayLen = Array.getLength(array);
		if(arrayLen != size){
			// A fixed length array cannot grow; a shorter source leaves the remaining slots to be
			// emptied in the loop below.
			if(isFixedLength()){
				if(arrayLen>size){
					throw new ArrayIndexOutOfBoundsException(size);
				}
			} else {
				resize(program,arrayLen);
			}
		}
		for(int i=0;i<size;i++){
			SmallintValue item = elements[i];
			if(item == null){
				item = elements[i] = makeNewElement(program);
			}
			if(i>=arrayLen) { // we've run out of array
				SetEmpty.run(program,item);
				continue; //to make sure all array entries are set
			}
			Object temp = Array.get(array,i);
			if(temp==null){
				// A null entry is rejected only when the element itself is not nullable.
				if(item.getNullStatus()==NULLCHECK){
					throw new NullPointerException();
				}
				//put the correct null value bit pattern into the item
				Assign.run(program, item, Null.NULL);
				continue;
			}
			Assign.run(program, item, temp);
		}
	}
	
	/**
	 * Overridden to make sure deep copy
	 */
	public Object clone() throws CloneNotSupportedException {
		SmallintArray out = (SmallintArray) super.clone();
		// The copy's backing array is exactly size long, so its spare capacity is gone.
		out.elements = new SmallintValue[size];
		for(int i=0;i<size;i++){
			if(elements[i]!=null){
				out.elements[i]=(SmallintValue) elements[i].clone();
			}
		}
		return(out);
	} 	
	
	/**
	 * Restore the "signature" field.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Rebuilt from the array after deserialization rather than trusted from the stream.
		this.signature = JavartUtil.signatureFromArray(this);
	}

	/**
	 * Overridable initial set step in byte storage load for this type.
	 * @param position the position that we are setting
	 * @param storage the ByteStorage being read
	 * @return the smallint we set
	 */
	protected SmallintValue nullElementInLoad(Program program, int position, ByteStorage storage, boolean nullable) {
		return elements[position]=makeNewElement(program);
	}

	/**
	 * Overridable instruction to "store" a null element
	 * (without the need to get anything from the involved bytestorage).
	 * Do not load the item from the array until we know we HAVE to.
	 * Keep as compact as possible.
	 * @param position the position that we are setting
	 * @param storage the ByteStorage being written
	 * @param nullable true for the nullable layout
	 */
	protected void nullElementInStore(int position, ByteStorage storage, boolean nullable) {
		// Reserves the worst case of 6 bytes: a 2-byte value plus two shorts for null status and
		// padding.
		storage.ensureCapacity(storage.getPosition() + 6 );
		storage.storeShort((short) 0);
		if(getNullStatus()!=NULLCHECK){
			storage.storeShort((short) getNullStatus());
			// With six-octet layout only the null status short follows; otherwise a zero short
			// pads the entry.
			if(!nullable) storage.storeShort((short) 0);
		}
	}

	/**
	 * By default, serialize sizes for variable length arrays only.
	 */
	public boolean serializeSizes() {
		// Sizes are only written for variable length arrays, since fixed length arrays have a
		// known size.
		return(!isFixedLength());
	}
}
