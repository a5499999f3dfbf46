package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;

/**
 * Dynamic array for sfp values
 *
 */

public class SmallfloatArray extends DynamicArraySerializable {

	private static final long serialVersionUID = 70L;

	/**
	 * The wrapped array of elements.
	 */
	protected SmallfloatValue[] elements;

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
	public SmallfloatArray(String name, Program program, int size, int capacity,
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
	public SmallfloatArray(String name, Program program, int size, int capacity,
			int maxSize, int nullStatus, String signature, boolean sparse)
			throws JavartException {
		super(name, size, capacity,
			maxSize,nullStatus,signature, sparse);
		// Make sure we have at least as many elements as the initial size
		elements = new SmallfloatValue[capacity];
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
	 * Create a new SMALLFLOAT element of the type and size of elements this array holds.
	 * @return New, initialized SmallfloatValue for this array
	 */
	public SmallfloatValue makeNewElement(Program program) {
		// The element name is the array's own name, and the first signature character is stripped
		// so only the element part of the array signature is passed on.
		return new SmallfloatItem(name(), getNullStatus(), signature().substring(1));
	}

	/**
	 * Create a new SMALLFLOAT element of the type and size of elements this array holds.
	 * Helper method to return Object rather than SmallfloatValue.
	 * @return New, initialized SmallfloatValue for this array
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
		// Nothing to fill when the start lies past the allocated slots.
		if(start >= elements.length){ return; }
		// Sparse arrays leave slots null; getElement, get and setFromArray create elements only
		// when a slot is first touched.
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
		// Only another SmallfloatArray can be appended; the cast below relies on invalidArguments
		// not returning normally.
		if (!(arrayObj instanceof SmallfloatArray)) {
			invalidArguments(program);
			// Invalid arguments
		}

		appendAll(program, (SmallfloatArray) arrayObj);
	}

	/**
	 * Add all elements from another array of the same type to this array.
	 *
	 * @param program RunUnit that runs the current application
	 * @param array The SmallfloatArray to union with this array
	 * @throws JavartException
	 */
	public void appendAll(Program program, SmallfloatArray array)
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
			SmallfloatValue elementToAppend = array
					.getElement(program, i + 1);
			SmallfloatValue newElement = makeNewElement(program);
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
	public SmallfloatArray appendElement(Program program, SmallfloatValue elementToAppend)
			throws JavartException {
		super.appendObject(program,elementToAppend);
		return(this);
	}

	/**
	 * Append a SmallfloatValue to the end of this array representation.
	 * Does not do bounds checking.
	 * @param elementToAppend The element to append to the array representation
	 */
	public void fixedAppend(SmallfloatValue elementToAppend){
		// No capacity or maxSize check and no null status handling; the caller must already have
		// room at index size.
		elements[size++]=elementToAppend;
	}

	/**
	 * Insert the given element at the given index, shifting existing
	 * elements, and updating size.
	 * @param program	RunUnit that should own this array
	 * @param elementToInsert SmallfloatValue to insert into array
	 * @param position Index to insert at in array
	 * @return this The modified array
	 * @throws JavartException
	 */
	public SmallfloatArray insertElement(Program program, SmallfloatValue elementToInsert, int position)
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
	 * @return The SmallfloatValue at the given position in the array.
	 * @throws JavartException
	 */
	public SmallfloatValue getElement(Program program, int position)
			throws JavartException {
		checkIndexRangeForAccess(program, position);
		// Positions are 1-based, so slot position - 1 holds the element after the range check.
		SmallfloatValue value = this.elements[position - 1];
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
		 // Positions here are 0-based, unlike getElement, and only the upper bound is checked; a
		 // negative position fails on the array access instead.
		 if(position >= size){
			 throw new ArrayIndexOutOfBoundsException();
		}
		SmallfloatValue value = this.elements[position];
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
	public SmallfloatArray removeAll(Program program) {
		for (int n = 0; n < size; n++) {
			// Slots are cleared so dropped elements are not kept reachable, but capacity is kept.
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
		// Validated first so no slots are cleared or allocated for an illegal size.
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
		// A null status of -2 means elements are not nullable, so only the value is reset and the
		// null status is left alone.
		if(nullStat==NULLCHECK){
			//must set value not null status
			for(int i=0;i<size;i++){
				if(elements[i]!=null){
					elements[i].setValue((float) 0);
				}
			}
			return;
		}
		for(int i=0;i<size;i++){
			if(elements[i]!=null){
				elements[i].setValue((float) 0);
				// Nullable elements get value 0 and null status 0, so they read as empty rather
				// than null.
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
		SmallfloatValue[] newArray = new SmallfloatValue[newSize];
		if (elements.length > 0) {
			// Only the first size slots are copied; slots beyond size in the old array are
			// dropped.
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
				// Sparse arrays may hold null slots, so get is used to create each element before
				// copying.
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
		// Following the Collection.toArray contract, a too-small template only supplies the
		// component type of a new array.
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
	 * Return primitive float array corresponding to this array.
	 * @return new float[] containing the array content
	 */
	public float[] toPrimitiveArray() {
		float[] out = new float[size];
		for (int i = 0; i < size; i++) {
			SmallfloatValue sv = (SmallfloatValue) get(i);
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
	public Float[] toObjectArray() {
		Float[] out = new Float[size];
		for (int i = 0; i < size; i++) {
			SmallfloatValue sv = (SmallfloatValue) get(i);
			if(sv==null){
				// A missing element maps to null when the array's null status is -1, otherwise to
				// 0.
				out[i] = (getNullStatus() == NULLVALUE) ?  null : new Float((float) 0);
				continue;
			}
			if(sv.getNullStatus() == NULLVALUE) out[i] = null;
			else out[i] = new Float(sv.getValue());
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
		// Returns 0 for fixed length arrays, which cannot be passed by reference, and 1 otherwise.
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
			// A null source empties a nullable array: fixed length arrays keep their size and have
			// their content emptied, others drop all elements.
			if(getNullStatus()!=NULLCHECK) {
				if(isFixedLength()){
					SetEmpty.run(program, this);
				} else {
					this.removeAll(program);
				}
				return;
			}
			// A non-nullable array cannot take a null source.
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
			SmallfloatValue item = elements[i];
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
		SmallfloatArray out = (SmallfloatArray) super.clone();
		// The copy's backing array is exactly size long, so its spare capacity is gone and the
		// next growth goes through expand.
		out.elements = new SmallfloatValue[size];
		for(int i=0;i<size;i++){
			if(elements[i]!=null){
				out.elements[i]=(SmallfloatValue) elements[i].clone();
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
	 * @return the smallfloat we set
	 */
	protected SmallfloatValue nullElementInLoad(Program program, int position, ByteStorage storage, boolean nullable) {
		// The slot is replaced by a fresh element whatever it held; storage and nullable are not read
		// here.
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
		// Reserves the worst case of 8 bytes: 4 value bytes plus two shorts for null status and
		// padding.
		storage.ensureCapacity(storage.getPosition() + 8 );
		// Four zero bytes stand for the float value of a null element.
		storage.storeBytes(Constants.HUNDRED_ZERO_BYTES,0,4);
		if(getNullStatus()!=NULLCHECK){
			storage.storeShort((short) getNullStatus());
			// With six-octet layout only the null status short follows; otherwise a zero short
			// pads it to 8 bytes.
			if(!nullable) storage.storeShort((short) 0);
		}
	}

	/**
	 * By default, serialize sizes for variable length arrays only.
	 */
	public boolean serializeSizes() {
		// Fixed length arrays have a known size, so sizes are only written for variable length
		// arrays.
		return(!isFixedLength());
	}
}
