/*
 * Static entry points for large-object built-ins, each forwarding to a JavartBlob or JavartClob.
 * Every method gets a holder plus an int index that picks one large object inside it, and an index
 * for each JavartString or Bin8Int argument that picks the element to read. Those arguments become
 * plain Java values (String, long or int) before the holder is called. The getters build a new
 * result item tied to the calling App, put the value at index 0 and return it.
 */
package com.ibm.javart.v6;

public class LargeObjectLib {

	public static void $eglattachBlobToFile(
			JavartBlob lob,
			int theBlob,
			JavartString fileName,
			int fileNameIndex)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
		// The file name is read from element fileNameIndex of fileName and passed as a plain
		// String, along with the index of the blob to attach.
		lob.attachToFile(theBlob, fileName.toString(fileNameIndex));
	}
	
	public static void $eglattachBlobToTempFile(JavartBlob lob, int theBlob)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
		lob.attachToTemp(theBlob);
	}
	
	public static void $eglattachClobToFile(
			JavartClob lob,
			int theClob,
			JavartString fileName,
			int fileNameIndex)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
		// Same conversion as the blob variant: only the selected element of fileName reaches the
		// clob holder.
		lob.attachToFile(theClob, fileName.toString(fileNameIndex));
	}

	public static void $eglattachClobToTempFile(JavartClob lob, int theClob)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
		lob.attachToTemp(theClob);
	}
	
	public static void $eglfreeBlob(JavartBlob lob, int theBlob) throws JavartException {
		lob.free(theBlob);
	}
	
	public static void $eglfreeClob(JavartClob lob, int theClob) throws JavartException {
		lob.free(theClob);
	}

	public static Bin8Int $eglgetBlobLen(
			App aThis,
			JavartBlob lob,
			int theBlob)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
        // Each call builds a new Bin8Int named after the function and tied to aThis, so results
        // from separate calls never share storage; the length is stored at element 0, where the
        // caller must read it.
        Bin8Int target = new Bin8Int( "getBlobLen", aThis, null, 1, 1, 0, 0, 0 );
        target.assign(0, lob.getLobLength(theBlob));
        return target;
	}

	public static Bin8Int $eglgetClobLen(
			App aThis,
			JavartClob lob,
			int theClob)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
        // Same pattern as getBlobLen, but the length is taken from the clob at index theClob.
        Bin8Int target = new Bin8Int( "getClobLen", aThis, null, 1, 1, 0, 0, 0 );
        target.assign(0, lob.getLobLength(theClob));
        return target;
	}
	
	public static JavartString $eglgetStrFromClob(
			App aThis,
			JavartClob lob,
			int theClob)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		JavartString target = JavartString.create( "getStrFromClob", aThis, null );
		// The whole content of the selected clob, as the holder returns it, is copied into element
		// 0 of a new JavartString.
		target.assign(0, lob.asString(theClob));
		return target;
	}

	public static JavartString $eglgetSubStrFromClob(
			App aThis,
			JavartClob lob,
			int theClob,
			Bin8Int start,
			int startIndex,
			Bin8Int length,
			int lengthIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		JavartString target = JavartString.create( "getSubStrFromClob", aThis, null );
		// The start position is read as a long and the length as an int, so the holder receives a
		// narrower length than it would if the value were passed as a long.
		target.assign(0, lob.subString(theClob, start.longValue(startIndex), length.intValue(lengthIndex)));
		return target;
	}

	public static void $eglloadClobFromFile(
			JavartClob lob,
			int theClob,
			JavartString fileName,
			int fileNameIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		lob.loadFromFile(theClob, fileName.toString(fileNameIndex));
	}

	public static void $eglloadBlobFromFile(JavartBlob lob, int theBlob, JavartString fileName, int fileNameIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		lob.loadFromFile(theBlob, fileName.toString(fileNameIndex));
	}
	
	public static void $eglsetClobFromString(
			JavartClob lob,
			int theClob,
			JavartString string,
			int stringIndex)
			throws DataFormatException, InvalidIndexException, ResourceAccessException, JavartException {
		lob.setFromString(theClob, string.toString(stringIndex));
	}

	public static void $eglsetClobFromStringAtPosition(
			JavartClob lob,
			int theClob,
			Bin8Int start,
			int startIndex,
			JavartString string,
			int stringIndex)
			throws InvalidIndexException, ResourceAccessException, DataFormatException, JavartException {
		// The position is passed as a long taken from element startIndex, and the text from
		// element stringIndex.
		lob.setFromStringAtPosition(theClob, start.longValue(startIndex), string.toString(stringIndex));
	}
	
	public static void $egltruncateClob(
			JavartClob lob,
			int theClob,
			Bin8Int length,
			int lengthIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		// The new length is read from element lengthIndex as a long before truncation; the blob
		// variant below does the same.
		lob.truncate(theClob, length.longValue(lengthIndex));
	}

	public static void $egltruncateBlob(
			JavartBlob lob,
			int theBlob,
			Bin8Int length,
			int lengthIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		lob.truncate(theBlob, length.longValue(lengthIndex));
	}

	public static void $eglupdateClobToFile(
			JavartClob lob,
			int theClob,
			JavartString fileName,
			int fileNameIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		// The target file name is taken from element fileNameIndex; the clob holder performs the
		// write.
		lob.updateToFile(theClob, fileName.toString(fileNameIndex));
	}

	public static void $eglupdateBlobToFile(
			JavartBlob lob,
			int theBlob,
			JavartString fileName,
			int fileNameIndex)
			throws InvalidIndexException, ResourceAccessException, JavartException {
		lob.updateToFile(theBlob, fileName.toString(fileNameIndex));
	}
}
