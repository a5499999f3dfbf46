/*
 * Groups named child contents in a fixed order so they can be looked up by name, copied from a
 * matching container, cleared or nulled, and converted to and from bytes. Children join through
 * addContent, which gives each one its position and also files data items in a second list that
 * qualified-name lookups search. The byte form is a 4-byte child count, then for each child a
 * 4-byte length and that child's bytes; SQL items add a 2-byte null indicator and 2 bytes of
 * padding. setFromBytes reads that layout back in the same child order. An I/O status bit set and
 * a current result set id are stored for callers, and the errIs methods test that status.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.sql.SqlContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FlexibleContainer extends ContainerImpl implements SqlContainer {
	
	/**
	 * Children in the order they were added; a child's index here is the position it is given, and
	 * both assign and the byte layout depend on this order.
	 */
	private ArrayList contents = new ArrayList();
	/**
	 * Holds only the children that are JavartDataItem, in the order they were added; getItemNamed
	 * searches this list.
	 */
	private ArrayList itemList = new ArrayList(); //data item contents only
	private int currentResultSetId;
	/**
	 * Bit set that the errIs methods test against IORecord status flags; it is stored as given.
	 */
	private int ioStatus;
	/**
	 * When true, invalidOnCall returns true without looking at the children.
	 */
	private boolean containsReference;
	

	public FlexibleContainer(App app, String name, Container container) {
		
		super(name, app, container);
		// A non-null enclosing container gets this one as its next child, so nesting is built
		// during construction.
		if (container != null){
			container.addContent(this);
		}
	}

	public void addContent(Content content) {
		
		// The position is the size before the add, so the first child gets 0 and the second gets
		// 1.
		int pos = contents.size();
		contents.add(content);
		content.containerPosition(pos);
		
		if (content instanceof JavartDataItem){
			itemList.add(content);
		}

	}

	public ArrayList getContentList() {
		
		// Returns the live list, so a caller's changes affect lookups, assign and the byte form.
		return contents;
		
	}

	public ArrayList getItemList() {
		
		return itemList;
		
	}

	public Content get(String key) throws DynamicAccessException, ResourceAccessException {
		
		Content thisItem;
		int numContents = contents == null? 0 : contents.size();
		// The first child whose name matches ignoring case is returned, so among duplicate names
		// the earliest added wins; no match throws DynamicAccessException.
		for (int i=0; i<numContents; i++){
			thisItem = (Content) contents.get(i);
			if (thisItem.getName().equalsIgnoreCase(key)){
				return thisItem;
			}
		}
		
		throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, this.getName()});
	}

	public void setContent(Object o) throws JavartException {
		
		// A container is copied only when its attributes are equal to this one's; a byte array is
		// decoded with byte order 3, the same order getActualContent writes.
		if (o instanceof FlexibleContainer){
			
			FlexibleContainer other = (FlexibleContainer) o;
			
			if (! this.getAttributes().equals(other.getAttributes())){
				throw new DynamicAccessException(this, "VGJ0010E", new Object[] {this.getName(), other.getName()});
			}

			this.assign(other);
			
		}else if(o instanceof byte[]){
			
			try{

				this.setFromBytes((byte[]) o, 3);

			}catch (JavartException jx){
				// JavartException is rethrown as is so the generic catch below does not wrap it;
				// CSOException becomes JavartCSOException and anything else becomes
				// CaughtException.
				throw jx;
			}catch (CSOException csox){
				throw new JavartCSOException(this,csox);
			}catch (Exception ex){
				throw new CaughtException(this, "VGJ0015E", new Object[] {ex, ex.getMessage()}, null,  ex);
			}
			
		}else{
			throw new DynamicAccessException(this, "VGJ0010E", new Object[] {this.getName(), JavartUtil.asString(o)});
		}
	}

	public Object getContent() throws JavartException {
		// Returns the container itself; the byte form comes from getActualContent.
		return this;
	}

	public Object getActualContent() throws JavartException {
		
		try{

			return this.getBytes(3);

		}catch (JavartException jx){
			throw jx;
		}catch (CSOException csox){
			throw new JavartCSOException(this,csox);
		}catch (Exception ex){
			throw new CaughtException(this, "VGJ0015E", new Object[] {ex, ex.getMessage()}, null,  ex);
		}
		
	}

	public void setContentEmpty() throws JavartException {
		int size = contents.size();
		
		// Every child clears itself, so nested containers clear their own children in turn.
		for (int i=0; i<size; i++){
			Content c = (Content) contents.get(i);
			c.setContentEmpty();
		}
	}

	public void setContentNullOrEmpty() throws JavartException {
		// Delegates to setContentNull, so children that are not data items stay unchanged.
		setContentNull();
	}

	public void setContentNull() throws JavartException {
		int size = contents.size();
		
		for (int i=0; i<size; i++){
			Content c = (Content) contents.get(i);
			// Only data items are marked null; nested containers are neither changed nor recursed
			// into.
			if (c instanceof JavartDataItem){
				((JavartDataItem) c).setNull(true);
			}
		}
	}

	public void setContentInitial() throws JavartException {
		setContentEmpty();
	}
	
    //Custom content methods


    public void assign(FlexibleContainer source) throws JavartException {
    	// Copies by position, so child i of source goes into child i here; a source with fewer
    	// children makes ArrayList.get throw IndexOutOfBoundsException.
    	int numContents = contents == null? 0 : contents.size();
    
    	for (int i=0; i<numContents; i++){
    		((Content) contents.get(i)).setContent(source.contents.get(i));
     	}
    
    }
    
    public int getIoStatus() {
		return ioStatus;
	}

	public void setIoStatus(int ioStatus) {
		this.ioStatus = ioStatus;
	}

	public int getCurrentResultSetId() {
		return currentResultSetId;
	}

	public void setCurrentResultSetId(int currentResultSetId) {
		this.currentResultSetId = currentResultSetId;
	}

	public boolean errIsDED() {
		// Each errIs method tests one flag, so several can be true at once; a status holding both
		// the EOF and ERR bits makes errIsEOF and errIsERR both true.
		return (ioStatus & IORecord.IO_STATUS_DED) != 0;
	}

	public boolean errIsDUP() {
		return (ioStatus & IORecord.IO_STATUS_DUP) != 0;
	}

	public boolean errIsEOF() {
		return (ioStatus & IORecord.IO_STATUS_EOF) != 0;
	}

	public boolean errIsERR() {
		return (ioStatus & IORecord.IO_STATUS_ERR) != 0;
	}

	public boolean errIsFMT() {
		return (ioStatus & IORecord.IO_STATUS_FMT) != 0;
	}

	public boolean errIsFNA() {
		return (ioStatus & IORecord.IO_STATUS_FNA) != 0;
	}

	public boolean errIsFNF() {
		return (ioStatus & IORecord.IO_STATUS_FNF) != 0;
	}

	public boolean errIsFUL() {
		return (ioStatus & IORecord.IO_STATUS_FUL) != 0;
	}

	public boolean errIsHRD() {
		return (ioStatus & IORecord.IO_STATUS_HRD) != 0;
	}

	public boolean errIsLOK() {
		return (ioStatus & IORecord.IO_STATUS_LOK) != 0;
	}

	public boolean errIsNRF() {
		return (ioStatus & IORecord.IO_STATUS_NRF) != 0;
	}

	public boolean errIsUNQ() {
		return (ioStatus & IORecord.IO_STATUS_UNQ) != 0;
	}

    
    //Bytes methods (by reference methods)
    
	public byte[] getBytes(int byteOrder) throws Exception {
		// Example: a 3-byte plain child and a 2-byte SqlItem give 4 + (4+3) + (4+2+2+2) = 21
		// bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int numContents = contents == null? 0 : contents.size();
		out.write(CSOIntConverter.get4Bytes(numContents, byteOrder));
		for (int i=0; i<numContents; i++){

			Content thisContent = (Content) contents.get(i);
			byte [] bytes = thisContent.getBytes(byteOrder);
			out.write(CSOIntConverter.get4Bytes(bytes.length, byteOrder));
			out.write(bytes);
			
			if (thisContent instanceof SqlItem){
				// The indicator for index 0 is followed by two zero bytes, which setFromBytes
				// reads back as two 2-byte reads.
				out.write(CSOIntConverter.get2Bytes(((SqlItem)thisContent).getNullIndicator(0), byteOrder));
				out.write(CSOIntConverter.get2Bytes(0, byteOrder));
			}
		}
		return out.toByteArray();
	}

	public byte[] getBytes(int byteOrder, String enc) throws Exception {
		// Same layout as getBytes(int), with enc passed to each child.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int numContents = contents == null? 0 : contents.size();
		out.write(CSOIntConverter.get4Bytes(numContents, byteOrder));
		for (int i=0; i<numContents; i++){

			Content thisContent = (Content) contents.get(i);
			byte [] bytes = thisContent.getBytes(byteOrder, enc);
			out.write(CSOIntConverter.get4Bytes(bytes.length, byteOrder));
			out.write(bytes);
			
			if (thisContent instanceof SqlItem){
				out.write(CSOIntConverter.get2Bytes(((SqlItem)thisContent).getNullIndicator(0), byteOrder));
				out.write(CSOIntConverter.get2Bytes(0, byteOrder));
			}
		}
		return out.toByteArray();
	}

	public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {
		byte[] size = new byte[4];
		byte[] nullIndicatorBytes = new byte[2]; //null + padding
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		// The first 4 bytes give the chunk count, and the size buffer is reused for every chunk
		// length.
		in.read(size);
		
		int numChunks = CSOIntConverter.intFrom4Bytes(size, 0, byteOrder);
		int numContents = contents == null? 0 : contents.size();
		// Stops at the smaller of the child count and the chunk count, so extra chunks are ignored
		// and children beyond the count keep their values.
		for (int i=0; i<numContents && i<numChunks; i++){
			Content thisContent = (Content) contents.get(i);
			
			in.read(size);
			// The length is checked before the buffer is allocated.
			int chunkSize = readChunkSize(in, size, byteOrder);
			byte[] chunkData = new byte[chunkSize];
			in.read(chunkData);
			thisContent.setFromBytes(chunkData, byteOrder);
			
			if (thisContent instanceof SqlItem){
				in.read(nullIndicatorBytes);
				short nullIndicator = CSOIntConverter.shortFrom2Bytes(nullIndicatorBytes, 0, byteOrder);
				((SqlItem)thisContent).setNullIndicator(0, nullIndicator);
				// This second read skips the 2 padding bytes.
				in.read(nullIndicatorBytes);
			}
		}
	}

	public void setFromBytes(byte[] bytes, int byteOrder, String encoding) throws Exception {
		byte[] size = new byte[4];
		byte[] nullIndicatorBytes = new byte[2]; //null + padding
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		in.read(size);
		
		int numChunks = CSOIntConverter.intFrom4Bytes(size, 0, byteOrder);
		int numContents = contents == null? 0 : contents.size();
		// Same loop as the two-argument form, passing the encoding to each child.
		for (int i=0; i<numContents && i<numChunks; i++){
			Content thisContent = (Content) contents.get(i);
			
			in.read(size);
			int chunkSize = readChunkSize(in, size, byteOrder);
			byte[] chunkData = new byte[chunkSize];
			in.read(chunkData);
			thisContent.setFromBytes(chunkData, byteOrder, encoding);

			if (thisContent instanceof SqlItem){
				in.read(nullIndicatorBytes);
				short nullIndicator = CSOIntConverter.shortFrom2Bytes(nullIndicatorBytes, 0, byteOrder);
				((SqlItem)thisContent).setNullIndicator(0, nullIndicator);
				in.read(nullIndicatorBytes);
			}
		}
	}
    
	private static int readChunkSize(ByteArrayInputStream in, byte[] size, int byteOrder) throws Exception {
		int chunkSize = CSOIntConverter.intFrom4Bytes(size, 0, byteOrder);
		// Rejects negative lengths and lengths larger than the bytes left; a length of 100 with 40
		// bytes remaining throws IOException.
		if (chunkSize < 0 || chunkSize > in.available()){
			throw new IOException("Invalid chunk size " + chunkSize);
		}
		return chunkSize;
	}
    
    /**
     * Returns the same two bytes whatever the children or byte order.
     */
    public byte[] getDescription(int byteOrder) throws JavartException {
    	
    	//TODO descriptions of flextab?
		return new byte[] {(byte) 0xFF-12, (byte) 0xFF};
	}
    
    public boolean invalidOnCall() {
    	
    	// The flag wins first; otherwise the scan stops at the first child that reports invalid.
    	if (containsReference){
    		return true;
    	}

		int size = contents.size();
		
		for (int i=0; i<size; i++){
			Content c = (Content) contents.get(i);
			if (c.invalidOnCall()){				
				return true;
			}
		}
		
		return false;
	}
	
    public void setContainsReference(boolean b) {
		containsReference = b;
	}

    /**
     * @return boolean true if this content type has a reference embedded in it.
     */
	public boolean getContainsReference() {
		return containsReference;
	}

	protected void initStringProperty(String propertyName) throws JavartException {
	    // Each init method passes this container and the property name to the matching Utility
	    // helper.
	    Utility.initStringProperty(this,propertyName);
	}

	protected void initIntArrayProperty(String propertyName, int dim) throws JavartException {
	    Utility.initIntArrayProperty(this,propertyName,dim);
	}

	protected void initStringArrayProperty(String propertyName, int dim) throws JavartException {
	    Utility.initStringArrayProperty(this,propertyName,dim);
	}

	protected void initIntProperty(String propertyName) throws JavartException {
	    Utility.initIntProperty(this,propertyName);
	}

	protected void initBooleanProperty(String propertyName) throws JavartException{
	    Utility.initBooleanProperty(this,propertyName);
	}

	protected void initHighlightProperty() throws JavartException{
	    Utility.initHighlightProperty(this);
	}

	protected void initArrayProperty(String propertyName) throws JavartException{
	    Utility.initArrayProperty(this,propertyName);
	}

	protected void initMenuItemProperty(String propertyName) throws JavartException{
	    Utility.initMenuItemProperty(this,propertyName);
	}
	protected void initPresentationAttributesProperty(String propertyName) throws JavartException{
	    Utility.initPresentationAttributesProperty(this,propertyName);
	}
    
	
	
	public JavartDataItem getItemNamed(String qualifiedName) {
		ArrayList allItems = getItemList();
	    // Searches only data items, matching the qualified name ignoring case, and returns null
	    // rather than throwing, unlike get.
	    int numItems = allItems==null? 0 : allItems.size();
	    
	    for (int i=0; i<numItems; i++){
	      JavartDataItem thisItem = (JavartDataItem) allItems.get(i);
	      if (thisItem.getQualifiedName().equalsIgnoreCase(qualifiedName)){
	        return thisItem;
	      }
	    }
	    return null;
	}
	
}  
//end class FlexibleContainer
