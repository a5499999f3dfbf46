/*
 * A DL/I segment kept as a runtime overlay container. It also holds a position key and an integer
 * I/O status. initializeInternal clears both after the base initialization. A non-null key makes
 * isPrecededBySetPosition true until initialization or setPositionKey(null) clears it.
 */
package egl.io.dli;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.debug.RuntimeOverlayContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartRecordHelper;

public class DliSegment extends RuntimeOverlayContainer{
		
	private static final long serialVersionUID = 70L;
	public CharValue segmentName;
	public CharValue hostVarQualifier;
	
	private Storage positionKey;
	private int ioStatus;
	
	public DliSegment( String aName, Container record, int nullStatus, int bufferSize, int maxBufferSize, String aSignatureChars, Program aProgram, JavartRecordHelper recordHelper ) {
		super(aName, record, nullStatus, bufferSize, maxBufferSize, aSignatureChars, aProgram, recordHelper );
	}
	
	protected void initializeInternal(Program aProgram) throws Exception {
		super.initializeInternal(aProgram);
		// Reinitializing drops any stored position, so the next isPrecededBySetPosition returns
		// false.
		positionKey = null;
		ioStatus = 0;
	}
	
	public Storage getPositionKey(){
		return this.positionKey;
	}
	
	public void setPositionKey(Storage key){
		this.positionKey = key;
	}
	
	public boolean isPrecededBySetPosition(){
		if (positionKey != null){
			return true;
		}
		return false;
	}

	public int ioStatus() {
		return ioStatus;
	}

	/**
	 * The status is stored as given, with no range check.
	 */
	public void ioStatus(int ioStatus) {
		this.ioStatus = ioStatus;
	}
}
