/*
 * Reads and writes rows of delimiter-separated text fields over a Reader and Writer pair, with one
 * row per line and a backslash escape. Character and binary values are kept in side files named
 * from the pathname prefix plus a timestamp, and only the file name travels in the field. Methods
 * without arguments read the next field, and overloads with an argument write one, so both sides
 * must call them in the same column order. A null value is written as a bare delimiter. Row ends
 * are found with mark and reset, so the Reader must support mark.
 */
package egl.io.sql;

import com.ibm.javart.util.JavartUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

class StreamStringTokenizer {
	
	private final char escapeCharacter = '\\';
	/**
	 * The platform line separator may be one or two characters, for example "\r\n", and every
	 * newline check walks this whole sequence.
	 */
	private final char[] newlineCharacters = JavartUtil.LINE_SEPARATOR.toCharArray();
	private char fieldDelimiterCharacter;
	/**
	 * Hex digits cannot be the delimiter because nextBytes reads bytes as pairs of hex digits.
	 */
	private char[] hexaDecimalCharacters = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f','A','B','C','D','E','F'};
	private Reader reader;
	private Writer writer;
	private String pathname;

	/**
	 * Gets a <code>StreamStringTokenizer</code> for given input and output <code>Reader</code> and <code>Writer</code>.
	 * Character and binary content is kept in files whose names are prefixed with <code>pathname</code>.
	 */
	public StreamStringTokenizer(Reader reader, Writer writer, String pathname, char fieldDelimiterCharacter) throws IOException {
		this.reader = reader;
		this.writer = writer;
		this.pathname = pathname;
		sanityCheckFieldDelimiterCharacter(fieldDelimiterCharacter);
		this.fieldDelimiterCharacter = fieldDelimiterCharacter;
	}
	
	/**
	 * Rejects a delimiter that could not be told apart from the escape, a newline character or a
	 * hex digit, with an IOException that has no message.
	 */
	private void sanityCheckFieldDelimiterCharacter(char fieldDelimiterCharacter) throws IOException {
		if (fieldDelimiterCharacter == escapeCharacter || characterArrayContainsCharacter(newlineCharacters, fieldDelimiterCharacter) || characterArrayContainsCharacter(hexaDecimalCharacters, fieldDelimiterCharacter)) {
			throw new IOException();
		}
	}
	
	/**
	 * Gets the next <code>Reader</code> and the length of its content.
	 */
	public Object[] nextReader() throws IOException {
		// Reads the file-name field, resolves it inside the pathname folder, counts its characters
		// in one pass, then returns a freshly opened reader that the caller must close, or null
		// for an empty or null field.
		int length = 0;
		String nextString = nextString();
		if (nextString == null) {
			return null;
		}
		
		File contentFile = contentFile(nextString);
		BufferedReader tmpReader = new BufferedReader(new FileReader(contentFile));
		while (tmpReader.read() != -1) {
			length++;
		}
		tmpReader.close();
		return new Object[] { new BufferedReader(new FileReader(contentFile)), new Integer(length) };
	}

	/**
	 * Resolves a content file name against <code>pathname</code>, keeping it inside the folder of <code>pathname</code>.
	 */
	private File contentFile(String name) throws IOException {
		// end is the index after the last '/' or platform separator; for pathname "out/data_" the
		// folder is "out/", and with no separator it is the current directory.
		int end = Math.max(pathname.lastIndexOf('/'), pathname.lastIndexOf(File.separatorChar)) + 1;
		String dir = pathname.substring(0, end);
		File base = new File(dir.length() == 0 ? "." : dir).getCanonicalFile();
		File file = new File(pathname + name);
		String basePath = base.getPath();
		// The trailing separator makes sure a sibling such as "outer" cannot pass as being inside
		// "out".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// A name that resolves outside the folder, for example through "..", is rejected with an
		// IOException carrying that name.
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException(name);
		}
		return file;
	}
	
	/**
	 * Writes the content of <code>Reader</code> to a new file and writes the file name as the next string.
	 */
	public void nextReader(Reader reader) throws IOException {
		if (reader != null) {
			int content;
			// The timestamp is raised by one until the name is unused; if 5000.cha exists,
			// 5001.cha is tried next.
			long time = System.currentTimeMillis();
			String timeFormat = time + ".cha";
			while (new File(pathname + timeFormat).exists()) {
				timeFormat = (++time) + ".cha";
			}
			// Only the relative name goes into the field, and the content is then copied to the
			// file.
			nextString(timeFormat);
			String absoluteTimeFormat = pathname + timeFormat;
			BufferedWriter tmpWriter = new BufferedWriter(new FileWriter(absoluteTimeFormat));
			while ((content = reader.read()) != -1) {
				tmpWriter.write(content);
			}
			tmpWriter.close();
		}
		else {
			writer.write((int)fieldDelimiterCharacter);
		}
	}
	
	/**
	 * Gets the next string delimited by the <code>fieldDelimiterCharacter</code>.
	 */
	public String nextString() throws IOException {
		StringBuffer buffer = new StringBuffer();
		boolean escaped = false;
		int content;
		// Marking before every character lets a row end be undone with reset, which leaves the
		// newline for nextLine.
		reader.mark(newlineCharacters.length);
		while ((content =  reader.read()) != -1) {
			if (content == fieldDelimiterCharacter) {
				break;
			}
			else if (content == newlineCharacters[0] && theFollowingInputIsNewlineCharacters()) {
				reader.reset();
				break;
			}
			else if (content == escapeCharacter) {
				// Backslash followed by a space marks an empty string, and any other escaped
				// character is taken literally.
				if ((content = reader.read()) == ' ') {
					escaped = true;
				}
				else {
					buffer.append((char)content);
				}
			}
			else {
				buffer.append((char)content);
			}
			reader.mark(newlineCharacters.length);
		}
		
		// A field with no characters and no escape returns null; for example "\ ," gives "" while
		// "," gives null.
		if (buffer.length() > 0 || escaped) {
			return buffer.toString();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reads the rest of the newline sequence, then resets and re-reads one character, so the
	 * reader always ends just past the first newline character.
	 */
	private boolean theFollowingInputIsNewlineCharacters() throws IOException {
		boolean matched = true;
		for (int i = 1; i < newlineCharacters.length; i++) {
			if (newlineCharacters[i] != reader.read()) {
				matched = false;
				break;
			}
		}
		reader.reset();
		reader.read(); // Pass the first newline character.
		
		return matched;
	}
	
	/**
	 * Writes the input string to <code>this.writer</code>. 
	 */
	public void nextString(String string) throws IOException {
		if (string == null) {
			writer.write((int)fieldDelimiterCharacter);
		}
		else {
			if (string.length() != 0) {
				for (int i = 0; i < string.length(); i++) {
					int c = string.charAt(i);
					// Escape, newline and delimiter characters get a backslash prefix; with
					// delimiter ',' the string "a,b" is written as "a\,b,".
					if (c == escapeCharacter || characterArrayContainsCharacter(newlineCharacters,(char)c) || c == fieldDelimiterCharacter ) {
						writer.write(escapeCharacter);
						writer.write(c);
					}
					else if (c == newlineCharacters[0] && theFollowingInputIsNewlineCharacters(string, i + 1)) {
						for (int j = 0; j < newlineCharacters.length; j++,i++) {
							writer.write(escapeCharacter);
							writer.write(string.charAt(i));
						}
					}
					else {
						writer.write(c);
					}
				}
				// Every field is followed by a delimiter, the last one in a row included.
				writer.write((int)fieldDelimiterCharacter);
			}
			else {
				// An empty string is written as backslash, space and delimiter, so it reads back
				// as "" rather than null.
				writer.write(escapeCharacter);
				writer.write(' ');
				writer.write((int)fieldDelimiterCharacter);
			}
		}
	}
	
	private boolean theFollowingInputIsNewlineCharacters(String string, int i) throws IOException {
		boolean matched = true;
		for (int j = 1; j < newlineCharacters.length && string.length() < i; j++, i++) {
			if (newlineCharacters[j] != string.charAt(i)) {
				matched = false;
				break;
			}
		}
		return matched;
	}
	
	/**
	 * Gets the next <code>InputStream</code> and the length of its content.
	 */
	public Object[] nextInputStream() throws IOException {
		// Works like nextReader, but counts bytes and returns a buffered input stream.
		int length = 0;
		String nextString = nextString();
		if (nextString == null) {
			return null;
		}
		
		File contentFile = contentFile(nextString);
		BufferedInputStream tmpInputStream = new BufferedInputStream(new FileInputStream(contentFile));
		while (tmpInputStream.read() != -1) {
			length++;
		}
		tmpInputStream.close();
		return new Object[] { new BufferedInputStream(new FileInputStream(contentFile)), new Integer(length) };
	}

	/**
	 * Writes the content of <code>InputStream</code> to a new file and writes the file name as the next string.
	 */
	public void nextInputStream(InputStream inputStream) throws IOException {
		if (inputStream != null) {
			int content;
			long time = System.currentTimeMillis();
			String timeFormat = time + ".bin";
			while (new File(pathname + timeFormat).exists()) {
				timeFormat = (++time) + ".bin";
			}
			nextString(timeFormat);
			String absoluteTimeFormat = pathname + timeFormat;
			OutputStream tmpOutputStream = new BufferedOutputStream(new FileOutputStream(absoluteTimeFormat));
			while ((content = inputStream.read()) != -1) {
				tmpOutputStream.write(content);
			}
			tmpOutputStream.close();
		}
		else {
			writer.write((int)fieldDelimiterCharacter);
		}
	}
	
	/**
	 * Reads pairs of hexadecimal digits up to the next field delimiter or line end.
	 */
	public byte[] nextBytes() throws IOException {
		// Each pair of characters is parsed as a base-16 byte; "0aff," gives {10, -1}, and an
		// empty field gives null.
		int content;
		int hex;
		byte[] resultBytes;
		char[] tmpCharArray;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		reader.mark(newlineCharacters.length);
		while ((content =  reader.read()) != -1) {
			if (content == fieldDelimiterCharacter) {
				break;
			}
			else if (content == newlineCharacters[0] && theFollowingInputIsNewlineCharacters()) {
				reader.reset();
				break;
			}
			else {
				tmpCharArray = new char[2];
				tmpCharArray[0] = (char)content;
				tmpCharArray[1] = (char)reader.read();
				hex = Integer.parseInt(new String(tmpCharArray), 16);
				buffer.write(hex);
			}
			reader.mark(newlineCharacters.length);
		}
		resultBytes = buffer.toByteArray();
		
		if (resultBytes.length > 0) {
			return resultBytes;
		}
		else {
			return null;
		}
	}

	/**
	 * Writes each byte as two hexadecimal digits, followed by the field delimiter.
	 */
	public void nextBytes(byte[] bytes) throws IOException {
		if (bytes != null) {
			String hex;
			int length;
			for (int i = 0; i < bytes.length; i++) {
				// A negative byte gives sign-extended digits such as "ffffff80", and the last two,
				// "80", are used; a single digit such as "a" is written as "0a".
				hex = Integer.toHexString(bytes[i]);
				length = hex.length();
				writer.write(length > 1 ? hex.charAt(length - 2) : '0');
				writer.write(hex.charAt(length - 1));
			}
			// An empty array writes only the delimiter, the same as null, so both read back as
			// null.
			writer.write((int)fieldDelimiterCharacter);
		}
		else {
			writer.write((int)fieldDelimiterCharacter);
		}
	}
	
	private boolean characterArrayContainsCharacter(char[] characterArray,int character) {
		if (characterArray == null) throw new NullPointerException();
		
		boolean result = false;
		for (int i = 0; i < characterArray.length; i++)
		{
			if (character == characterArray[i])
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Skips to just past the next newline sequence: the helper has already consumed the first
	 * character, and the inner loop reads the rest. Stops at end of input if no newline follows.
	 */
	public void nextLine() throws IOException {
		int content;
		reader.mark(newlineCharacters.length);
		while ((content =  reader.read()) != -1) {
			if (content == newlineCharacters[0] && theFollowingInputIsNewlineCharacters()) {
				for (int i = 1; i < newlineCharacters.length; i++) {
					reader.read();
				}
				return;
			}
			reader.mark(newlineCharacters.length);
		}
	}
	
	public void nextLine(String string) throws IOException {
		writer.write(newlineCharacters);
	}
	
}
