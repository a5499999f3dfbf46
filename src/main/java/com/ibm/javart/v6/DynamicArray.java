/*
 * Keeps an ordered list of runtime elements whose size is capped by maxSize, and provides the
 * operations generated code calls on it: append, insert, remove, resize, search, copy and byte
 * conversion. New slots are filled by the subclass through makeNewElement, which resize,
 * setFromBytes, copy and ensureCapacity use to grow the list. The $egl-prefixed methods unwrap
 * Bin4Int arguments or return Bin4Int results, and otherwise delegate to the plain methods.
 * Append, insert, remove, clear, resize and the max-size setters write to the owning App's EZERT8,
 * and searches report a one-based hit position through ezeArrayIndex, so these calls need a
 * non-null App. getBytes and setFromBytes share one binary layout with an 8-byte header. resizeAll
 * and setMaxSizes walk nested arrays, using one entry of their argument per dimension.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract base class: a subclass decides what object a new slot gets by implementing
 * makeNewElement, and Cloneable is needed because copy starts from clone().
 */
public abstract class DynamicArray extends ContentImpl implements Cloneable {

	/**
	 * Codes for the contentType value passed to the constructor and returned by getContentType.
	 */
	public static final int RECORD = 0;

	public static final int INT = 1;

	public static final int DEC = 2;

	public static final int STR = 3;

	public static final int ARRAY = 4;

	public static final int FLEXRECORD = 5;

	public static final int ANY = 6;

	public static final int REF = 7;

	public static final int DICTIONARY = 8;
	
	public static final int ARRAYDICTIONARY = 9;

	/**
	 * Bit set tested by the errIs methods against the IORecord status masks; setIoStatus replaces
	 * it whole rather than merging flags.
	 */
	private int ioStatus;

	/**
	 * Backing list of elements, whose entries may be null as several methods check; initialize and
	 * removeFromEnd replace the list object rather than only emptying it.
	 */
	private ArrayList data = null;

	private String name;

	private App program;

	/**
	 * Fixed byte length per element, used for the description header and returned by
	 * getElementSize; setFromBytes works out its own per-element length from the input.
	 */
	private int elementSize;

	private int contentType;

	private boolean isLocal;

	private String attrs;

	private Container container;

	/**
	 * Upper bound on size(): append, insert, resize and ensureCapacity refuse to grow past it, and
	 * setFromBytes treats -1 as not yet known and adopts the incoming value.
	 */
	private int maxSize;
	
	/**
	 * Only stored and returned by this class.
	 */
	private HashMap interpItemMap;

	public DynamicArray(App program, String name, int maxSize, int initialCapacity, int elementSize, int contentType) throws JavartException {
		initialize(program, name, maxSize, initialCapacity, elementSize, contentType, "");
	}

	public DynamicArray(App program, String name, int maxSize, int initialCapacity, int elementSize, int contentType, String attrs) throws JavartException {
		initialize(program, name, maxSize, initialCapacity, elementSize, contentType, attrs);
	}

	/**
	 * Shared by both constructors and by createClone; it always installs a new empty list, so any
	 * elements held before are dropped, and initialCapacity only presizes the list while size()
	 * stays 0.
	 */
	public void initialize(App program, String name, int maxSize, int initialCapacity, int elementSize, int contentType, String attrs) throws JavartException {
		data = new ArrayList(initialCapacity);
		this.program = program;
		this.name = name;
		this.elementSize = elementSize;
		this.contentType = contentType;
		this.attrs = attrs;
		this.maxSize = maxSize;
	}

	public void appendAll(Content cont) throws DynamicAccessException, JavartException {
		appendElement(cont);
	}

	public void $eglappendAll(DynamicArray array) throws DynamicAccessException, ResourceAccessException, JavartException {
		appendAll(array);
	}

	/**
	 * Copies by value where it can: each source element's content is poured into a fresh element
	 * from makeNewElement. If either is null, the source element object itself (or null) is added
	 * and is then shared by both arrays. It uses add, so maxSize is not checked and EZERT8 is not
	 * written.
	 */
	public void appendAll(DynamicArray array) throws DynamicAccessException, ResourceAccessException, JavartException {
		for (int i = 0, n = array.size(); i < n; i++) {
			Content newElem = (Content) makeNewElement();
			Content elemSource = array.getAt(i);
			if (newElem != null && elemSource != null) {
				newElem.setContent(elemSource.getContent());
			} else {
				newElem = elemSource;
			}
			add(newElem);
		}
	}

	public void appendElement(Object ezeToAdd) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		// A full array raises VGJ0140E naming the operation instead of growing: with maxSize 3 and
		// three elements, the fourth append throws.
		if (size() == maxSize) {
			throwExpandArrayBeyondMaxException("appendElement");
		} else {
			add(ezeToAdd);
			program.EZERT8.assign(0, "00000000");
		}
	}

	public Object arrayGet(int ezeIndex) throws InvalidIndexException, ResourceAccessException {
		return getAt(ezeIndex);
	}

	/**
	 * Zero-based; an index outside 0 to size() - 1 throws through checkIndex before the list is
	 * touched.
	 */
	public Content getAt(int index) throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return (Content) data.get(index);
	}

	public void checkIndex(int ezeIndex) throws InvalidIndexException, ResourceAccessException {
		checkIndex(ezeIndex, true);
	}

	/**
	 * The message arguments give the index one-based. With validateAgainstSize false only
	 * negatives are rejected, which lets setContent address a slot past the end that it then
	 * creates.
	 */
	public void checkIndex(int ezeIndex, boolean validateAgainstSize) throws InvalidIndexException, ResourceAccessException {
		if (ezeIndex < 0 || (validateAgainstSize && !(ezeIndex < size()))) {
			throw new InvalidIndexException(this, "VGJ0141E", new String[] { Integer.toString(ezeIndex + 1), name, Integer.toString(size()), Integer.toString(getMaxSize()) });
		}
	}

	public void $eglremoveAll() throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		clear();
	}

	/**
	 * A JavartException from the EZERT8 write is swallowed, so clearing cannot fail through it.
	 */
	public void clear() throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		data.clear();
		try {
			program.EZERT8.assign(0, "00000000");
		} catch (JavartException vgjx) {
		}
	}

	/**
	 * Boxes the primitive so the generic Object search can compare it.
	 */
	public boolean contains(int startIndex, long source) throws JavartException {
		return contains(startIndex, new Long(source));
	}

	public boolean contains(int startIndex, BigInteger source) throws JavartException {
		return contains(startIndex, (Object) source);
	}

	/**
	 * Two nulls count as a match, while a null on only one side never matches. A hit stores the
	 * one-based position in ezeArrayIndex and a miss stores 0.
	 */
	public boolean contains(int startIndex, NullableResult source) throws JavartException {
		for (int i = startIndex; i < size(); i++) {
			JavartDataItem element = (JavartDataItem) getAt(i);
			if (element.isNull() && source.isNull()) {
				program.ezeArrayIndex.assign(0, i + 1);
				return true;
			}
			if (!source.isNull() && !element.isNull()) {
				Object o = source.getValue();
				if (o != null) {
					if (element.compareTo(o) == 0) {
						program.ezeArrayIndex.assign(0, i + 1);
						return true;
					}
				}
			}
		}
		program.ezeArrayIndex.assign(0, 0L);
		return false;
	}

	public boolean contains(int startIndex, String source) throws JavartException {
		return contains(startIndex, (Object) source);
	}

	public boolean contains(int startIndex, BigNumber source) throws JavartException {
		return contains(startIndex, (Object) source);
	}

	/**
	 * The text and hex item overloads search for the string form of the item at sourceIndex, and
	 * the NumInt overload for its big-number form.
	 */
	public boolean contains(int startIndex, Cha source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toString(sourceIndex));
	}

	public boolean contains(int startIndex, Dbcs source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toString(sourceIndex));
	}

	public boolean contains(int startIndex, Hex source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toString(sourceIndex));
	}

	public boolean contains(int startIndex, Mix source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toString(sourceIndex));
	}

	public boolean contains(int startIndex, NumInt source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toVGJBigNumber(sourceIndex));
	}

	public boolean contains(int startIndex, Unicode source, int sourceIndex) throws JavartException {
		return contains(startIndex, (Object) source.toString(sourceIndex));
	}

	public void setIoStatus(int status) {
		ioStatus = status;
	}

	/**
	 * Each errIs test is true when its IORecord bit is set in the last status passed to
	 * setIoStatus.
	 */
	public boolean errIsDED() {
		return ((ioStatus & IORecord.IO_STATUS_DED) != 0);
	}

	public boolean errIsDUP() {
		return ((ioStatus & IORecord.IO_STATUS_DUP) != 0);
	}

	public boolean errIsEOF() {
		return ((ioStatus & IORecord.IO_STATUS_EOF) != 0);
	}

	public boolean errIsERR() {
		return ((ioStatus & IORecord.IO_STATUS_ERR) != 0);
	}

	public boolean errIsFMT() {
		return ((ioStatus & IORecord.IO_STATUS_FMT) != 0);
	}

	public boolean errIsFNA() {
		return ((ioStatus & IORecord.IO_STATUS_FNA) != 0);
	}

	public boolean errIsFNF() {
		return ((ioStatus & IORecord.IO_STATUS_FNF) != 0);
	}

	public boolean errIsFUL() {
		return ((ioStatus & IORecord.IO_STATUS_FUL) != 0);
	}

	public boolean errIsHRD() {
		return ((ioStatus & IORecord.IO_STATUS_HRD) != 0);
	}

	public boolean errIsLOK() {
		return ((ioStatus & IORecord.IO_STATUS_LOK) != 0);
	}

	public boolean errIsNRF() {
		return ((ioStatus & IORecord.IO_STATUS_NRF) != 0);
	}

	public boolean errIsUNQ() {
		return ((ioStatus & IORecord.IO_STATUS_UNQ) != 0);
	}

	public App getApp() {
		return program;
	}

	/**
	 * Layout: 4-byte count, 4-byte maxSize, then each element in order, using the CSO converter
	 * for the given byte order.
	 */
	public byte[] getBytes(int byteOrder) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(100);

		int size = size();
		out.write(CSOIntConverter.get4Bytes(size, byteOrder));
		out.write(CSOIntConverter.get4Bytes(maxSize, byteOrder));
		for (int i = 0; i < size; i++) {
			Content thisContent = getAt(i);
			byte[] elementData = thisContent.getBytes(byteOrder);
			// Only FlexibleContainer and JavartString elements get a 4-byte length prefix; other
			// elements are written bare. Two 5-byte strings give 8 + 2 * (4 + 5) = 26 bytes in
			// total.
			if (addElementSize(thisContent)) {
				byte[] elementLength = CSOIntConverter.get4Bytes(elementData.length, byteOrder);
				out.write(elementLength);
			}
			out.write(elementData);
			// SqlItem elements are followed by 4 more bytes, the 2-byte null indicator and a
			// 2-byte zero pad, which setFromBytes skips as a unit.
			if (thisContent instanceof SqlItem) {
				short nullIndicator = ((SqlItem) thisContent).getNullIndicator(0);
				out.write(CSOIntConverter.get2Bytes(nullIndicator, byteOrder));
				// the 2 bytes following the null indicator are always zero
				out.write(CSOIntConverter.get2Bytes(0, byteOrder));
			}
		}
		return out.toByteArray();
	}

	/**
	 * Same test as addElementSize, used on the reading side so both directions agree on which
	 * elements carry a length prefix.
	 */
	static private boolean isElementSizeAdded(Content content) throws JavartException {
		return addElementSize(content);
	}

	static private boolean addElementSize(Content content) throws JavartException {
		return (content instanceof FlexibleContainer || content instanceof JavartString);
	}

	/**
	 * Same layout as getBytes(int), with each element converted through the given encoding.
	 */
	public byte[] getBytes(int byteOrder, String encoding) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(100);

		int size = size();
		out.write(CSOIntConverter.get4Bytes(size, byteOrder));
		out.write(CSOIntConverter.get4Bytes(maxSize, byteOrder));
		for (int i = 0; i < size; i++) {
			Content thisContent = getAt(i);
			byte[] elementData = thisContent.getBytes(byteOrder, encoding);
			if (addElementSize(thisContent)) {
				byte[] elementLength = CSOIntConverter.get4Bytes(elementData.length, byteOrder);
				out.write(elementLength);
			}
			out.write(elementData);
			if (thisContent instanceof SqlItem) {
				short nullIndicator = ((SqlItem) thisContent).getNullIndicator(0);
				out.write(CSOIntConverter.get2Bytes(nullIndicator, byteOrder));
				// the 2 bytes following the null indicator are always zero
				out.write(CSOIntConverter.get2Bytes(0, byteOrder));
			}
		}
		return out.toByteArray();
	}


	/**
	 * Builds an 11 byte description of this array: a type byte (0xF3),
	 * four bytes with the overall length, a data type byte (12), four bytes
	 * with the element size and a closing 0xFF byte.
	 * @param byteOrder
	 */
	public byte[] getDescription(int byteOrder) throws Exception {
		// With elementSize 10 and 3 elements, the length field holds 10 * 3 + 8 = 38; the 8 equals
		// the size of the header that getBytes writes.
		byte[] desc = new byte[11];
		desc[0] = (byte) 0xF3;
		//set the overall length of the array
		CSOIntConverter.get4Bytes(elementSize * size() + 8, byteOrder, desc, 1);
		desc[5] = 12;
		//set the length of an element
		CSOIntConverter.get4Bytes(elementSize, byteOrder, desc, 6);
		desc[10] = (byte) 0xFF;
		return desc;
	}

	public String getName() {
		return name;
	}

	public int getOccurs() {
		return size();
	}

	/**
	 * Valid positions run from 0 to size inclusive, and inserting at size is an append. A full
	 * array throws before the index is checked.
	 */
	public void insertElement(int ezeIndex, Object ezeToAdd) throws InvalidIndexException, ResourceAccessException, JavartException {
		int size = size();
		if (size == maxSize) {
			throwExpandArrayBeyondMaxException("insertElement");
		} else {
			if (ezeIndex < 0 || ezeIndex > size) {
				throw new InvalidIndexException(this, "VGJ0141E", new String[] { Integer.toString(ezeIndex + 1), name, Integer.toString(size()), Integer
					.toString(getMaxSize()) });
			}
			// Append path: appendElement has already written EZERT8, so this write repeats it.
			if (ezeIndex == size) {
				appendElement(ezeToAdd);
				program.EZERT8.assign(0, "00000000");
			} else {
				data.add(ezeIndex, ezeToAdd);
				program.EZERT8.assign(0, "00000000");
			}
		}
	}

	/**
	 * Converts the one-based index held in the Bin4Int to zero-based, so 1 removes the first
	 * element.
	 */
	public void $eglremoveElement(Bin4Int ezeIndex, int index) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		removeElement(ezeIndex.intValue(index) - 1);
	}

	/**
	 * Zero-based; the later elements shift down by one.
	 */
	public void removeElement(int ezeIndex) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		if (ezeIndex < 0 || !(ezeIndex < size())) {
			throw new InvalidIndexException(this, "VGJ0141E", new String[] { Integer.toString(ezeIndex + 1), name, Integer.toString(size()), Integer.toString(getMaxSize()) });
		}
		data.remove(ezeIndex);
		program.EZERT8.assign(0, "00000000");
	}

	public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {
		setFromBytes(bytes, byteOrder, null);
	}

	/**
	 * Reads the layout getBytes writes, first making the list exactly the incoming count long and
	 * then decoding each element in place.
	 */
	public void setFromBytes(byte[] bytes, int byteOrder, String encoding) throws Exception {
		int newSize = CSOIntConverter.intFrom4Bytes(bytes, 0, byteOrder);
		int newMaxSize = CSOIntConverter.intFrom4Bytes(bytes, 4, byteOrder);
		// A different maxSize is accepted only when this array's own is -1, and is then adopted.
		if (newMaxSize != maxSize) {
			if (maxSize != -1) {
				throw new ConversionException(this, "VGJ0142E", new Object[] { name, String.valueOf(maxSize), String.valueOf(newMaxSize) });
			}
			maxSize = newMaxSize;
		}
		// The count must fit within the maxSize, which may just have been adopted.
		if (newSize < 0 || newSize > maxSize) {
			throw new ConversionException(this, "VGJ0143E", new Object[]{ String.valueOf(newSize), name });
		}
		int size = size();

		// Sizing the list before decoding means getAt below stays in range; new slots come from
		// makeNewElement and go through appendElement, so they also respect maxSize.
		if (newSize < size) {
			removeFromEnd(newSize);
		} else if (newSize > size) {
			for (int i = size; i < newSize; i++) {
				appendElement(makeNewElement());
			}
		}

		if (newSize > 0) {
			// Starting guess for fixed-size elements is the payload split evenly: 38 bytes with 3
			// elements gives (38 - 8) / 3 = 10 bytes each.
			int tempElementSize = (bytes.length - 8) / newSize;
			byte[] elementData = new byte[tempElementSize];
			// 2 byte short
			byte[] nullIndicatorData = new byte[2];

			int bytePos = 8;
			int lastElementSize = tempElementSize;
			for (int i = 0; i < newSize; i++) {
				Content thisContent = getAt(i);
				// variable length elements are preceded by their size
				if (isElementSizeAdded(thisContent)) {
					// Length-prefixed elements replace the guess with their stored length, and
					// that value stays in use for any following elements without a prefix.
					tempElementSize = CSOIntConverter.intFrom4Bytes(bytes, bytePos, byteOrder);
					bytePos += 4;
				}
				// The buffer is reallocated only when the length changes, since arraycopy fills
				// exactly elementData.length bytes.
				if (lastElementSize != tempElementSize) {
					elementData = new byte[tempElementSize];
					lastElementSize = tempElementSize;
				}
				System.arraycopy(bytes, bytePos, elementData, 0, elementData.length);
				// A null encoding selects the two-argument decode, which is what
				// setFromBytes(bytes, byteOrder) passes.
				if (encoding == null) {
					thisContent.setFromBytes(elementData, byteOrder);
				} else {
					thisContent.setFromBytes(elementData, byteOrder, encoding);
				}
				bytePos += tempElementSize;
				// Mirrors getBytes: read the 2-byte indicator, then skip it and the 2 pad bytes.
				if (thisContent instanceof SqlItem) {
					System.arraycopy(bytes, bytePos, nullIndicatorData, 0, 2);
					short nullIndicator = CSOIntConverter.shortFrom2Bytes(nullIndicatorData, 0, byteOrder);
					((SqlItem) thisContent).setNullIndicator(0, nullIndicator);
					// skip the null indicator and the 2 bytes following it
					bytePos += 4;
				}
			}
		}
	}

	/**
	 * Keeps the first newSize elements in a new list and drops the rest; EZERT8 is not touched.
	 */
	private void removeFromEnd(int newSize) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		ArrayList temp = new ArrayList(newSize);
		for (int i = 0; i < newSize; i++) {
			temp.add(i, data.get(i));
		}
		data.clear();
		data = temp;
	}

	/**
	 * Always throws; the void return lets callers place it in an if-else branch.
	 */
	public void throwExpandArrayBeyondMaxException(String arrayFunction) throws InvalidIndexException {
		throw new InvalidIndexException(this, "VGJ0140E", new String[] { arrayFunction, name });
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal() {
		isLocal = true;
	}

	/**
	 * Supplies the object for each new slot. It may return null, and copy and appendAll then reuse
	 * the source element instead.
	 */
	public abstract Object makeNewElement()	throws JavartException;

	public int getMaxSize() throws InvalidIndexException, ResourceAccessException {
		return maxSize;
	}

	/**
	 * Returns maxSize in a new Bin4Int, so later changes to the array do not update the returned
	 * value.
	 */
	public Bin4Int $eglgetMaxSize() throws UserOverflowException,
		InvalidIndexException, ResourceAccessException {
		Bin4Int target=new Bin4Int("getMaxSize",program,null,
				1,1,0,0,0);
		target.assign(0,maxSize);
		return target;
	}

	public int getElementSize() {
		return elementSize;
	}

	public String toString() {
		return new StringBuffer().append(getName()).append( "[] {size=").append(size()) .append(",maxSize=").append(maxSize).append('}').toString();
	}

	public int getContentType() {
		return contentType;
	}

	/**
	 * True as soon as one element is null or reports itself invalid; an empty array gives false.
	 */
	public boolean invalidOnCall() {
		int size = data.size();
		for(int i = 0; i < size; i++) {
			Content element = (Content)data.get(i);
			if(element == null || element.invalidOnCall()) {
				return true;
			}
		}
		return false;
	}

	public int size() {
		return data.size();
	}

	public Bin4Int $eglgetSize() throws UserOverflowException,
		InvalidIndexException, ResourceAccessException {
		Bin4Int target=new Bin4Int("getSize",program,null,
				1,1,0,0,0);
		target.assign(0,data.size());
		return target;
	}

	public void $eglresize(Bin4Int newSize, int index) throws JavartException {
		resize(newSize.intValue(index));
	}

	/**
	 * Shrinks by removing from the end and grows by appending makeNewElement results, so surviving
	 * elements keep their identity. The allowed range is 0 to maxSize, and an equal size changes
	 * nothing except EZERT8.
	 */
	public void resize(int newSize) throws JavartException {
		if (newSize > maxSize) {
			throwExpandArrayBeyondMaxException("resize");
		} else if (newSize < 0) {
			throw new ConversionException(this, "VGJ0146E",
					new Object[] { "resize", name });
		}

		if (newSize < size()) {
			for (int count = size(); count > newSize; count--) {
				// remove elements from the end of the array.
				data.remove(count - 1);
			}
		} else if (newSize > size()) {
			for (int count = size(); count < newSize; count++) {
				// append new elements at the end.
				add(makeNewElement());
			}
		}
		program.EZERT8.assign(0, "00000000");
	}

	public void $eglresizeAll(DynamicArray newSizes) throws JavartException {
		resizeAll(newSizes);
	}

	/**
	 * newSizes holds one numeric size per dimension, outermost first. An entry that is not a
	 * NumericItem, either directly or inside an Any, is rejected before anything is checked or
	 * changed.
	 */
	public void resizeAll(DynamicArray newSizes) throws JavartException {
		for (int i = 0; i < newSizes.size(); i++) {
			Content cont = newSizes.get(i);
			// Only accepts NumericItem objects.
			if (cont instanceof NumericItem ||
				(cont instanceof Any && ((Any) cont).getValue() instanceof NumericItem)) {
				continue;
			} else {
				throw new InvalidIndexException(this, "VGJ0145E", new String[] { "resizeAll", name });
			}
		}
		// The existing tree of nested arrays is validated first, so an invalid entry found there
		// throws before any level is resized.
		checkResizeAll(newSizes, newSizes.size() - 1);

		doResizeAll(newSizes, newSizes.size() - 1);
		program.EZERT8.assign(0, "00000000");
	}

	/**
	 * dimensions counts the remaining nesting levels, and the entry used is newSizes.size() -
	 * dimensions - 1. With three entries, the outer array uses entry 0, its children entry 1 and
	 * theirs entry 2. An element that is not a DynamicArray at any level but the last throws
	 * VGJ0144E.
	 */
	private void checkResizeAll(DynamicArray newSizes, int dimensions)
		throws JavartException {
		if (dimensions > 0) {
			for (int i = 0; i < data.size(); i++) {
				Object element = data.get(i);
				if (element instanceof DynamicArray) {
					((DynamicArray) element).checkResizeAll(newSizes, dimensions - 1);
				} else {
					throw new InvalidIndexException(this, "VGJ0144E",
							new String[] { "resizeAll", name });
				}
			}
		}

		Content newSizeVar = newSizes
				.get(newSizes.size() - dimensions - 1);
		int newSize = ((Number) newSizeVar.getContent()).intValue();

		if (newSize > maxSize) {
			throwExpandArrayBeyondMaxException("resizeAll");
		} else if (newSize < 0) {
			throw new ConversionException(this, "VGJ0146E", new Object[] {
				"resizeAll", name });
		}
	}

	/**
	 * Resizes this level first and then recurses into every element, including any that resize has
	 * just created.
	 */
	private void doResizeAll(DynamicArray newSizes, int dimensions) throws JavartException {
		Content newSizeVar = newSizes.get(newSizes.size() - dimensions - 1);
		int newSize = ((Number) newSizeVar.getContent()).intValue();
		resize(newSize);

		if (dimensions > 0) {
			for (int i = 0; i < data.size(); i++) {
				// Must all be dynamic arrays, because already checked.
				((DynamicArray) data.get(i)).doResizeAll(newSizes, dimensions - 1);
			}
		}
	}

	public void $eglsetMaxSize(Bin4Int newMaxSize, int index) throws JavartException {
		setMaxSize(newMaxSize.intValue(index));
	}

	/**
	 * A new maximum equal to the current size is allowed; a smaller one is rejected, so existing
	 * elements are never cut off.
	 */
	public void setMaxSize(int newMaxSize) throws JavartException {
		if (newMaxSize < size()) {
			throw new ConversionException(this, "VGJ0147E", new Object[] {
				"setMaxSize", name });
		} else {
			this.maxSize = newMaxSize;
			program.EZERT8.assign(0, "00000000");
		}
	}

	public void $eglsetMaxSizes(DynamicArray newMaxSizes) throws JavartException {
		setMaxSizes(newMaxSizes);
	}

	/**
	 * Same structure as resizeAll, with the entry for each dimension becoming maxSize at that
	 * nesting level.
	 */
	public void setMaxSizes(DynamicArray newMaxSizes) throws JavartException {
		for (int i = 0; i < newMaxSizes.size(); i++) {
			Content cont = newMaxSizes.get(i);
			// Only accepts NumericItem objects.
			if (cont instanceof NumericItem ||
				(cont instanceof Any && ((Any) cont).getValue() instanceof NumericItem)) {
				continue;
			} else {
				throw new InvalidIndexException(this, "VGJ0145E", new String[] { "setMaxSizes", name });
			}
		}
		checkSetMaxSizes(newMaxSizes, newMaxSizes.size() - 1);

		doSetMaxSizes(newMaxSizes, newMaxSizes.size() - 1);
		program.EZERT8.assign(0, "00000000");
	}

	private void checkSetMaxSizes(DynamicArray newMaxSizes, int dimensions) throws JavartException {
		if (dimensions > 0) {
			for (int i = 0; i < data.size(); i++) {
				Object element = data.get(i);
				if (element instanceof DynamicArray) {
					((DynamicArray) element).checkSetMaxSizes(newMaxSizes, dimensions - 1);
				} else {
					throw new InvalidIndexException(this, "VGJ0144E", new String[] { "setMaxSizes", name });
				}
			}
		}

		Content newMaxSizeVar = newMaxSizes.get(newMaxSizes.size() - dimensions - 1);
		int newMaxSize = ((Number) newMaxSizeVar.getContent()).intValue();
		if (newMaxSize < size()) {
			throw new ConversionException(this, "VGJ0147E", new Object[] { "setMaxSizes", name });
		}
	}

	/**
	 * Sets maxSize without bounds checks and relies on checkSetMaxSizes having run first.
	 */
	private void doSetMaxSizes(DynamicArray newMaxSizes, int dimensions) throws JavartException {
		Content newMaxSizeVar = newMaxSizes.get(newMaxSizes.size() - dimensions - 1);
		this.maxSize = ((Number) newMaxSizeVar.getContent()).intValue();

		if (dimensions > 0) {
			for (int i = 0; i < data.size(); i++) {
				((DynamicArray) data.get(i)).doSetMaxSizes(newMaxSizes, dimensions - 1);
			}
		}
	}

	public void containerPosition(int pos) {
	}

	/**
	 * Linear search from the zero-based startIndex, using each element's compareTo, where the
	 * first match wins. A hit at index 2 stores 3 in ezeArrayIndex and a miss stores 0. A
	 * startIndex at or past size() finds nothing.
	 */
	public boolean contains(int startIndex, Object o) 	throws JavartException {
		for (int i = startIndex; i < size(); i++) {
			Content element = getAt(i);
			if (element == null) {
				if (o == null) {
					program.ezeArrayIndex.assign(0, i + 1);
					return true;
				}
			} else {
				if (element.compareTo(o) == 0) {
					program.ezeArrayIndex.assign(0, i + 1);
					return true;
				}
			}
		}
		program.ezeArrayIndex.assign(0, 0L);
		return false;
	}

	/**
	 * Builds a separate array with the same name, limits, element size and content type. Each
	 * element is a fresh makeNewElement result filled from the original, or the original element
	 * itself when makeNewElement gives null. appendElement is used, so EZERT8 is written once per
	 * element.
	 */
	public Content copy(Container container) throws JavartException {
		DynamicArray copy = null;
		copy = createClone();
		int size = size();
		for (int i = 0; i < size; i++) {
			Content newElem = (Content) copy.makeNewElement();
			if (newElem != null) {
				newElem.setContent(getAt(i));
			} else {
				newElem = getAt(i);
			}
			copy.appendElement(newElem);
		}
		return copy;
	}

	/**
	 * clone() is a shallow copy that would share the data list; initialize then gives the clone
	 * its own empty list, presized to this array's size.
	 */
	private DynamicArray createClone() throws JavartException {
		DynamicArray clone = null;
		try {
			clone = (DynamicArray) clone();
		} catch (CloneNotSupportedException e) {
			throw new DynamicAccessException(this, "VGJ0019E", new String[] { getName() });
		}

		//Call initialize on clone to make sure fields are set up correctly
		clone.initialize(getApp(), getName(), maxSize, size(), getElementSize(), contentType, attrs);
		return clone;
	}

	/**
	 * Fills up to minCapacity with new elements, but only when that stays within maxSize;
	 * otherwise nothing is added.
	 */
	private void ensureCapacity(int minCapacity) throws JavartException {
		if (minCapacity > size() && minCapacity <= maxSize) {
			Content newElement = null;
			for (int i = size(); i < minCapacity; i++) {
				add((Content)makeNewElement());
			}
		}
	}

	public Object getActualContent() throws JavartException {
		return null;
	}

	public String getAttributes() {
		return attrs;
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * Also registers this array with the new container, while passing null only clears the
	 * reference held here.
	 */
	public void setContainer(Container container) {
		this.container = container;
		if (this.container != null) {
			this.container.addContent(this);
		}
	}

	public Object getContent() throws JavartException {
		return this;
	}

	/**
	 * Returns the element's value rather than the element, and a null slot gives null.
	 */
	public Object getContent(int index) throws JavartException {
		Content element = getAt(index);
		if (element != null) {
			return element.getContent();
		} else {
			return null;
		}
	}

	/**
	 * Compares the whole attrs string for equality.
	 */
	public boolean isa(String type) {
		return (attrs.equals(type));
	}

	public boolean isRef() {
		return false;
	}

	/**
	 * Writes a value at a zero-based position, first growing the array with new elements up to
	 * index + 1. With index 4 on a 2-element array and maxSize 10, three elements are created
	 * before slot 4 takes the value. A null value, or a null slot, puts the value itself in the
	 * list.
	 */
	public void setContent(int index, Object o) 	throws JavartException {
		checkIndex(index, false);
		ensureCapacity(index + 1);
		Content element = getAt(index);
		if (element == null || o == null) {
			// no element to assign into, or a null value: store the value itself
			data.set(index, o);
		} else {
			// let the existing element take over the value
			element.setContent(o);
		}
	}

	/**
	 * Given another DynamicArray, replaces this array's contents slot by slot with that array's
	 * values; any other value goes into slot 0.
	 */
	public void setContent(Object o) throws JavartException {
		if (o instanceof DynamicArray) {
			DynamicArray src = (DynamicArray) o;
			// Clearing and then refilling with fresh elements gives each target slot an element to
			// assign into.
			data.clear();
			//Make sure capacity is correct by adding at the end
			ensureCapacity(src.size());
			Content content;
			for (int i = 0; i < src.size(); i++) {
				content = src.getAt(i);
				if(content == null || content instanceof SqlItem) {
					//SqlItem elements are passed as items rather than as their values
					setContent(i, content);
				} else {
					setContent(i, content.getContent());
				}
			}
		} else {
			setContent(0, o);
		}
	}

	public void $eglsetElementsEmpty() throws JavartException {
		setContentEmpty();
	}

	/**
	 * Each of the setContent variants forwards to every non-null element and leaves size and
	 * maxSize unchanged.
	 */
	public void setContentEmpty() throws JavartException {
		for (int i = 0; i < size(); i++) {
			Content element = getAt(i);
			if (element != null) {
				element.setContentEmpty();
			}
		}
	}

	public void setContentInitial() throws JavartException {
		for (int i = 0; i < size(); i++) {
			Content element = getAt(i);
			if (element != null) {
				element.setContentInitial();
			}
		}
	}

	public void setContentNull() throws JavartException {
		for (int i = 0; i < size(); i++) {
			Content element = getAt(i);
			if (element != null) {
				element.setContentNull();
			}
		}
	}

	public void setContentNullOrEmpty() throws JavartException {
		for (int i = 0; i < size(); i++) {
			Content element = getAt(i);
			if (element != null) {
				element.setContentNullOrEmpty();
			}
		}
	}

	/**
	 * Raw list operations: unlike appendElement and insertElement, they do not check maxSize and
	 * do not write EZERT8.
	 */
	public void add(int index, Object value) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		data.add(index, value);
	}

	public void add(Object value) throws InvalidIndexException, UserOverflowException, ResourceAccessException {
		data.add(value);
	}

	public Content get(int index) throws InvalidIndexException, ResourceAccessException {
		return getAt(index);
	}

	/**
	 * Only when the App actually changes is it pushed to every non-null element, so the elements
	 * use the same App as the array.
	 */
	public void setApp(App newApp) {
		if (program != newApp) {
			program = newApp;
			for(Iterator contents = data.iterator(); contents.hasNext();) {
				Content element = (Content)contents.next();
				if (element != null) {
					//New app needs to apply to all elements in the array.
					element.setApp(program);
				}
			}
		}
	}

	/**
	 * Replaces the slot object itself, unlike setContent, which assigns into the existing element;
	 * the index must already exist.
	 */
	public void setElement(int index, Object value) throws JavartException {
		checkIndex(index, true);
		data.set(index, value);
	}
	
	public String getAttrs() {
		return attrs;
	}
	
	public HashMap getInterpItemMap() {
		return interpItemMap;
	}
	
	public void setInterpItemMap(HashMap map) {
		interpItemMap = map;
	}
	
	
}
