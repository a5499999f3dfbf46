/*
 * Gives Java code access to native VSAM file routines, loading their library once in a static
 * initializer and recording a message instead of failing when it cannot be loaded. Most operations
 * come in pairs: a native method that takes an explicit handle as its first argument, and a
 * protected wrapper of the same name that supplies fileHandle in its place. The wrappers pass
 * whatever fileHandle holds, which is 0 until something assigns it. vsamOpen and vsamCreateRecFile
 * return a long, and no shown code stores that result in fileHandle.
 */
package com.ibm.javart.file;

public class VsamDDMServer extends VsamServer {
	
	static {
		// The load runs once, when the class is initialized. Catching both errors keeps class
		// initialization from failing. loadErrorMsg records the reason: a fixed hint about the
		// system PATH for an UnsatisfiedLinkError, or the exception's own message for a
		// SecurityException.
		try {
			System.loadLibrary("vsam7"); 
		} 
		catch (UnsatisfiedLinkError e) {
	        loadErrorMsg = "vsam7.dll and all required DFM DLLs must be in a directory in the system PATH";
		}
		catch (SecurityException e) {
	        loadErrorMsg = e.getMessage();
		}
	}

	/**
	 * No shown method assigns this field, so it stays 0 unless a subclass or caller sets it.
	 */
	protected long fileHandle = 0; // native file handle passed to every native call
	
 	protected native String vsamGetReplyMessage();

 	protected void vsamSetFileInfo(int fileNbr, int value) 
{
};

  	protected void vsamSetFileInfo(int fileNbr, int ddmErr, int bufferNbr, int remoteFileHandle) 
{
};

 	protected native long vsamOpen(String objName,
				       short mode,
				       short cursor,
				       boolean createKeyArea,
				       short buffers) ;

	protected native long vsamCreateRecFile(String connID,
					 short methodType,
					 long keyLength,
					 boolean binaryDescending,
					 short recordType,
					 long recordLength);

 	/**
 	 * This is the handle-taking form, and both overloads below call it with fileHandle.
 	 */
 	protected native long vsamClose(long mcopx);
 	protected  long vsamClose(int fileNbr)  
{
	return vsamClose(fileHandle);
};

 	protected long vsamClose()
{
	return vsamClose(fileHandle);
};

 	protected native byte[] vsamSetKey(long mcopx,
					long keyLen, 
					int keyNum,
					byte[] keyData,
					short keyComparison,
					short recordPosition,
					boolean includeKey);
  	/**
  	 * Supplies fileHandle as mcopx and forwards the other six arguments unchanged. The byte array
  	 * it returns is exactly what the native call returns.
  	 */
  	protected byte[] vsamSetKey(long keyLen,
							 int keyNum, 
							 byte[] keyData, 
							 short keyComparison, 
							 short recordPosition, 
							 boolean includeKey){return vsamSetKey(fileHandle, keyLen, keyNum, keyData, keyComparison, recordPosition, includeKey);
};

 	protected native byte[] vsamSetNextRec( 
							 long mcopx, 
							 long processingOptions);
 	/**
 	 * Forwards processingOptions with fileHandle as the handle, returning the native result as is.
 	 */
 	protected byte[] vsamSetNextRec( long processingOptions){return  vsamSetNextRec(fileHandle, processingOptions);
};

 	protected native byte[] vsamSetRecNum(long mcopx,
					       long relRecNum,
					       long processingOptions,
					       boolean wait);
 	protected byte[] vsamSetRecNum(
							   long relRecNum, 
							   long processingOptions, 
							   boolean wait){return vsamSetRecNum(fileHandle, relRecNum, processingOptions, wait);
};

 	protected native void vsamGetRecNumber(long mcopx,long structSpec);
 	protected void vsamGetRecNumber(long structSpec){vsamGetRecNumber(fileHandle, structSpec);
};

 	protected native long vsamDeleteRec(long InputBuffer);
 	/**
 	 * fileHandle goes into the native parameter named InputBuffer, which is that method's only
 	 * argument.
 	 */
 	protected long vsamDeleteRec(){return vsamDeleteRec(fileHandle);
};
	    
 	protected native byte[] vsamGetRec(long mcopx,
					long recNbr,
					boolean relativeRead);
 	/**
 	 * relativeRead is forwarded untouched, together with recNbr and fileHandle.
 	 */
 	protected byte[] vsamGetRec(long recNbr, boolean relativeRead) {return vsamGetRec(fileHandle, recNbr, relativeRead);
 	};

 	protected native long vsamInsertRecKey(long mcopx,long recLength,byte[] recData);
	protected long vsamInsertRecKey(long recLength, byte[] recData){return vsamInsertRecKey(fileHandle, recLength, recData);
};

 	protected native long vsamInsertRecNum(long mcopx,long recNbr,byte[] recData,long processingOptions);
 	protected long vsamInsertRecNum(long recNbr, byte[] recData, long processingOptions) {return vsamInsertRecNum(fileHandle, recNbr, recData, processingOptions);
 	};

 	protected native long vsamInsertRecEOF(long mcopx,long recLength,byte[] recData);
 	protected long vsamInsertRecEOF(long recLength, byte[] recData) {return vsamInsertRecEOF(fileHandle, recLength, recData);
 	};

	protected native long vsamModifyRec(long mcopx, long recNbr, byte[] recData);
 	protected long vsamModifyRec(long recNbr, byte[] recData) {return vsamModifyRec(fileHandle, recNbr, recData);
 	};

 	/**
 	 * This wrapper is declared before its native overload. Java resolves overloads by signature,
 	 * so the order of declaration has no effect.
 	 */
 	protected byte[] vsamSetKeyNext(long recLength, boolean createKeyArea) {return vsamSetKeyNext(fileHandle, recLength, createKeyArea);
 	};

 	protected native byte[] vsamSetKeyNext(long mcopx, long recLength, boolean createKeyArea);

 	protected native byte[] vsamSetKeyLast(long mcopx, long recLength, boolean createKeyArea);
 	protected  byte[] vsamSetKeyLast(long recLength, boolean createKeyArea) {return vsamSetKeyLast(fileHandle, recLength, createKeyArea);
 	};

 	protected native byte[] vsamSetKeyPrevious(long mcopx, long recLength, boolean createKeyArea);
 	protected byte[] vsamSetKeyPrevious(long recLength, boolean createKeyArea) {return vsamSetKeyPrevious(fileHandle, recLength, createKeyArea);
 	};

}
