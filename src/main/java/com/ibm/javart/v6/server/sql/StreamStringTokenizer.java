package com.ibm.javart.v6.server.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterReader;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.util.NoSuchElementException;

class StreamStringTokenizer {

	private long minPosition;

	private long maxPosition;

	private long currentPosition;

	static class VGJInputStream extends InputStream {

		public void setBegin(boolean arg) { begin = arg; }

		private long startPosition, endPosition;
		private boolean begin = true;
		private final StreamStringTokenizer tokenizer;
		public VGJInputStream(StreamStringTokenizer tokenizer, long startPosition, long endPosition, boolean begin) {
			this.tokenizer = tokenizer;
			this.begin = true;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.begin = begin;
		}

		/**
		 * Reads the next byte of data from the input stream.
		 * The value byte is returned as an <code>int</code> in the range
		 * <code>0</code> to <code>255</code>.
		 * If no byte is available because the end of the stream
		 * has been reached, the value <code>-1</code> is returned.
		 * This method blocks until input data is available, the
		 * end of the stream is detected, or an exception is thrown.
		 * <p>
		 * A subclass must provide an implementation of this method.
		 *
		 * @return     the next byte of data, or <code>-1</code> if the end of
		 *             the stream is reached.
		 * @exception IOException  if an I/O error occurs.
		 */
		@Override public int read() throws IOException {
			// The seek is deferred to the first read after begin is set, so setBegin(true) rewinds
			// this token to startPosition, and the shared file pointer is only moved once a read
			// actually happens.
			if (begin) {
				tokenizer.randomAccessFile.seek(startPosition);
				begin = false;
			}
			// The bound is the token's end position in the file, so reading stops at the delimiter
			// and never continues into the next field.
			if (tokenizer.randomAccessFile.getFilePointer() >= endPosition) return -1;
			return tokenizer.randomAccessFile.read();
		}
	}

	static class VGJOutputStream extends OutputStream {

		private final StreamStringTokenizer tokenizer;

		VGJOutputStream(StreamStringTokenizer tokenizer) {
			this.tokenizer = tokenizer;
		}

		/**
		 * Writes the specified byte to this output stream. The general
		 * contract for <code>write</code> is that one byte is written
		 * to the output stream. The byte to be written is the eight
		 * low-order bits of the argument <code>b</code>. The 24
		 * high-order bits of <code>b</code> are ignored.
		 * <p>
		 * Subclasses of <code>OutputStream</code> must provide an
		 * implementation for this method.
		 *
		 * @param      b   the <code>byte</code>.
		 * @exception  IOException  if an I/O error occurs. In particular,
		 *             an <code>IOException</code> may be thrown if the
		 *             output stream has been closed.
		 */
		@Override public void write(int b) throws IOException {
			// Bytes go to the shared file wherever its pointer currently sits, so writes append at
			// the position left by earlier operations.
			tokenizer.randomAccessFile.write(b);

		}
	}

	static class VGJInputStreamReader extends InputStreamReader {

		VGJInputStream in;
		private final StreamStringTokenizer tokenizer;
		public VGJInputStreamReader(StreamStringTokenizer tokenizer, VGJInputStream in) {
			super(in);
			this.tokenizer = tokenizer;
			this.in = in;
		}

		public void setBegin(boolean arg) { in.setBegin(arg); }

	}

	static class VGJOutputStreamWriter extends OutputStreamWriter {

		private final StreamStringTokenizer tokenizer;
		public VGJOutputStreamWriter(StreamStringTokenizer tokenizer, VGJOutputStream out) {
			super(out);
			this.tokenizer = tokenizer;
		}

	}

	static class VGJFilterReader extends FilterReader {

		VGJInputStreamReader in;
		int length;

		public int getLength() { return length; }

		/**
		 * This counts decoded characters by reading the whole token through the escape-aware
		 * read(), then rewinds. Escape pairs therefore count as one character.
		 */
		private void setLength() throws IOException {
			int ch;
			length = 0;
			while ((ch = read()) != -1) length++;

			in.setBegin(true);
		}

		private final StreamStringTokenizer tokenizer;
		protected VGJFilterReader(StreamStringTokenizer tokenizer, VGJInputStreamReader in) throws IOException {
			super(in);
			this.tokenizer = tokenizer;
			this.in = in;
			setLength();
			// Rewinds again because setLength consumed the token, so callers always start reading
			// from the token's first character.
			setBegin(true);
		}

		public void setBegin(boolean begin) { in.setBegin(begin); }

		/**
		 * The character read after an escaped first line delimiter character that the rest of the
		 * delimiter did not follow; the next read starts with it.
		 */
		private int pending = -1;

		/**
		 * Reads a single character.  This method will block until a character is
		 * available, an I/O error occurs, or the end of the stream is reached.
		 *
		 * <p>Subclasses that intend to support efficient single-character input
		 * should override this method.
		 *
		 * @return     The character read, as an integer in the range 0 to 65535
		 *             (<tt>0x00-0xffff</tt>), or -1 if the end of the stream has
		 *             been reached
		 *
		 * @exception  IOException  If an I/O error occurs
		 */
		@Override public int read() throws IOException {
			int ch;

			// Escape handling: an escape followed by any character yields that character
			// literally. An escape followed by the full line delimiter sequence yields a newline,
			// and by the first delimiter character alone yields that character. An escape at the
			// very end, or a partial delimiter sequence of more than one character after it, throws.
			if ((ch = pending) != -1) pending = -1;
			else if ((ch = super.read()) == -1) return ch;
			if (ch != tokenizer.escapeCharacter) return ch;
			else if ((ch = super.read()) == -1) throw new IOException();
			else if (ch == tokenizer.effectiveLineDelimiterCharacters[0]) {
				for (int i = 1; i < tokenizer.effectiveLineDelimiterCharacters.length; i++)
					if ((pending = super.read()) != tokenizer.effectiveLineDelimiterCharacters[i]) {
						if (i == 1) return ch;
						throw new IOException();
					}
				pending = -1;
				return tokenizer.newlineCharacter;
			}
			else return ch;
		}

		/**
		 * Reads characters into a portion of an array.  This method will block
		 * until some input is available, an I/O error occurs, or the end of the
		 * stream is reached.
		 *
		 * <p>Subclasses that intend to support efficient single-character input
		 * should override this method.
		 *
		 * @param      cbuf  Destination buffer
		 * @param      off   Offset at which to start storing characters
		 * @param      len   Maximum number of characters to read
		 *
		 * @return     The number of characters read, or -1 if the end of the
		 *             stream has been reached
		 *
		 * @exception  IOException  If an I/O error occurs
		 */
		@Override public int read(char[] cbuf, int off, int len) throws IOException {
			// Note that len is decremented in the loop, and reading stops once len characters
			// have been stored, so no character past len is consumed.
			if (len <= 0) return 0;
			int count = 0;
			int ch;
			while (len > 0 && (ch = read()) != -1) {
				len--;
				cbuf[off + count++] = (char)ch;
			}
			return count == 0 ? -1 : count;

		}

		/**
		 * Reads characters into an array.  This method will block until some input
		 * is available, an I/O error occurs, or the end of the stream is reached.
		 *
		 * @param      cbuf  Destination buffer
		 *
		 * @return     The number of characters read, or -1
		 *             if the end of the stream
		 *             has been reached
		 *
		 * @exception  IOException  If an I/O error occurs
		 */
		@Override public int read(char[] cbuf) throws IOException {
			return read(cbuf, 0, cbuf.length);
		}


	}

	static class VGJFilterWriter extends FilterWriter {

		private final StreamStringTokenizer tokenizer;
		protected VGJFilterWriter(StreamStringTokenizer tokenizer, VGJOutputStreamWriter out) {
			super(out);
			this.tokenizer = tokenizer;
		}

		/**
		 * Writes a single character.
		 *
		 * @param ch int specifying a character to be written.
		 * @exception  IOException  If an I/O error occurs
		 */
		public void write(int ch) throws IOException {
			// The escape, field delimiter and first line delimiter characters are prefixed with the
			// escape character so that scanToken does not treat them as boundaries and read()
			// restores them.
			if (ch == tokenizer.escapeCharacter || ch == tokenizer.fieldDelimiterCharacter || ch == tokenizer.effectiveLineDelimiterCharacters[0]) {
				super.write(tokenizer.escapeCharacter);
				super.write(ch);
				return;
			}
			else if (ch == tokenizer.newlineCharacter) {

				// A newline is stored as the escape character followed by the full line delimiter
				// sequence; read() turns this back into a single newline.
				super.write(tokenizer.escapeCharacter);
				for (int i=0; i<tokenizer.effectiveLineDelimiterCharacters.length; i++) super.write(tokenizer.effectiveLineDelimiterCharacters[i]);
			}
			else super.write(ch);
		}

	}

	static class VGJFilterInputStream extends InputStream {

		VGJFilterReader in;
		int length;

		public int getLength() { return length; }
		/**
		 * Each byte is stored as two hex digits, so the byte count is half the character count.
		 * For example, "0aff" is 4 characters, which is 2 bytes.
		 */
		public void setLength() throws IOException { this.length = this.in.getLength() / 2; }

		private final StreamStringTokenizer tokenizer;

		public VGJFilterInputStream(StreamStringTokenizer tokenizer, VGJFilterReader in) throws IOException {
			this.tokenizer = tokenizer;
			length = -1;
			this.in = in;
			setLength();
			setBegin(true);
		}

		public void setBegin(boolean begin) throws IOException { in.setBegin(begin); }

		/**
		 * Reads the next byte of data from the input stream.
		 * The value byte is returned as an <code>int</code> in the range
		 * <code>0</code> to <code>255</code>.
		 * If no byte is available because the end of the stream
		 * has been reached, the value <code>-1</code> is returned.
		 * This method blocks until input data is available, the
		 * end of the stream is detected, or an exception is thrown.
		 *
		 * <p> A subclass must provide an implementation of this method.
		 *
		 * @return     the next byte of data, or <code>-1</code> if the end of the
		 *             stream is reached.
		 * @exception  IOException  if an I/O error occurs.
		 */
		@Override public int read() throws IOException {
			int ch;
			char startCh = 0, endCh = 0;
			boolean start = true;
			// The loop consumes hex digits in pairs, and the first digit of a pair is held in
			// startCh. For example, 'f','f' becomes 255 and '0','a' becomes 10. Any character that
			// is not a hex digit throws. A lone final digit is dropped and -1 is returned.
			while ((ch = in.read()) != -1) {
				switch (ch) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
					if (start) { startCh = (char)ch; start = false; }
					else {
						endCh = (char)ch;
						return Integer.parseInt(new String(new char[] { startCh, endCh }), 16);
					}
					break;
				default:
					throw new IOException();
				}
			}
			return ch;
		}

		/**
		 * Returns the number of bytes that can be read (or skipped over) from
		 * this input stream without blocking by the next caller of a method for
		 * this input stream.  The next caller might be the same thread or or
		 * another thread.
		 *
		 * <p> The <code>available</code> method for class <code>InputStream</code>
		 * always returns <code>0</code>.
		 *
		 * <p> This method should be overridden by subclasses.
		 *
		 * @return     the number of bytes that can be read from this input stream
		 *             without blocking.
		 * @exception  IOException  if an I/O error occurs.
		 */
		@Override public int available() throws IOException {
			// This reports the total decoded byte length of the token, not the bytes remaining.
			return getLength();
		}
	}

	static class VGJFilterOutputStream extends OutputStream {

		VGJFilterWriter out;

		private final StreamStringTokenizer tokenizer;
		public VGJFilterOutputStream(StreamStringTokenizer tokenizer, VGJFilterWriter out) {
			this.tokenizer = tokenizer;
			this.out = out;
		}

		/**
		 * Writes the specified byte to this output stream. The general
		 * contract for <code>write</code> is that one byte is written
		 * to the output stream. The byte to be written is the eight
		 * low-order bits of the argument <code>b</code>. The 24
		 * high-order bits of <code>b</code> are ignored.
		 * <p>
		 * Subclasses of <code>OutputStream</code> must provide an
		 * implementation for this method.
		 *
		 * @param      b   the <code>byte</code>.
		 * @exception  IOException  if an I/O error occurs. In particular,
		 *             an <code>IOException</code> may be thrown if the
		 *             output stream has been closed.
		 */
		@Override public void write(int b) throws IOException {
			// Always writes exactly two digits. For example, 10 gives "a", which is padded to
			// "0a". A negative int gives "ffffff80", and only the last two digits, "80", are kept.
			String str = Integer.toHexString(b);
			int len = str.length();
			out.write(len > 1 ? str.charAt(len - 2) : '0');
			out.write(str.charAt(len - 1));
		}
	}
	private final char escapeCharacter = '\\';

	private final char newlineCharacter = '\n';

	private char fieldDelimiterCharacter;

	private char[] effectiveLineDelimiterCharacters;

	private char[] hexaDecimalCharacters = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F' };

	RandomAccessFile randomAccessFile;

	/**
	 * The field delimiter must differ from the escape character and from every line delimiter
	 * character. It also must not be a hex digit, because binary fields are written as hex text
	 * and a delimiter inside them would split the field.
	 */
	private void sanityCheckDelimiterCharacters() throws IOException {

		if (effectiveLineDelimiterCharacters == null) throw new NullPointerException();

		if (fieldDelimiterCharacter == escapeCharacter) throw new IOException();
		else if (characterArrayContainsCharacter(effectiveLineDelimiterCharacters, fieldDelimiterCharacter)) throw new IOException();
		else if (characterArrayContainsCharacter(hexaDecimalCharacters, (int) fieldDelimiterCharacter)) throw new IOException();
	}

	public StreamStringTokenizer(RandomAccessFile randomAccessFile, String effectiveLineDelimiterCharacters, char fieldDelimiterCharacter) throws IOException {

		this.fieldDelimiterCharacter = fieldDelimiterCharacter;
		this.effectiveLineDelimiterCharacters = effectiveLineDelimiterCharacters.toCharArray();
		sanityCheckDelimiterCharacters();

		this.randomAccessFile = randomAccessFile;
		if (this.randomAccessFile == null) throw new NullPointerException();

		// All positions start at the file pointer. Since maxPosition equals minPosition,
		// hasMoreTokens() is false until nextLine() has bounded the first line.
		minPosition = randomAccessFile.getFilePointer();
		maxPosition = currentPosition = minPosition;
	}

	private InputStreamReader getInputStreamReader() {
		return new InputStreamReader(new InputStream() {

			/**
			 * Reads the next byte of data from the input stream.
			 * The value byte is returned as an <code>int</code> in the range
			 * <code>0</code> to <code>255</code>.
			 * If no byte is available because the end of the stream
			 * has been reached, the value <code>-1</code> is returned.
			 * This method blocks until input data is available, the
			 * end of the stream is detected, or an exception is thrown.
			 *
			 * <p> A subclass must provide an implementation of this method.
			 *
			 * @return     the next byte of data, or <code>-1</code> if the end of the
			 *             stream is reached.
			 * @exception  IOException  if an I/O error occurs.
			 */
			@Override public int read() throws IOException {
				// This reads from the current file pointer. Callers seek before wrapping it, and
				// each new reader buffers independently.
				return randomAccessFile.read();
			}
		});
	}

	// This method scans for the next unescaped field or line delimiter in the
	// random file starting at startPos. It returns the position of that
	// delimiter and sets the currentPosition to the position after it. If
	// the end of the file is reached instead, the currentPosition is set to
	// the file pointer.
	private long scanToken(long startPos) throws IOException {

		InputStreamReader in = null;

		char prevCh = 0;
		int c;
		// Positions advance by the encoded byte length of each character in the default charset,
		// so file offsets stay in bytes while scanning characters. A fresh reader is created only
		// on the first pass, after seeking to startPos.
		long position = startPos;
		while (minPosition <= position && position <= maxPosition) {
			if (position == startPos) {
				randomAccessFile.seek(position);
				in = getInputStreamReader();
			}
			// Only the first character of the line delimiter is matched here. A delimiter preceded
			// by the escape character is part of the field.
			if ((c = in.read()) != -1 && prevCh != escapeCharacter && (c == fieldDelimiterCharacter || c == effectiveLineDelimiterCharacters[0])) {
				currentPosition = position + Character.toString((char)c).getBytes().length;
				break;
			}
			else if (c == -1) {
				// At end of file there is no delimiter to skip, so the next position is simply
				// where the file ended.
				currentPosition = randomAccessFile.getFilePointer();
				break;
			}
			// An escaped escape character escapes nothing after it.
			prevCh = prevCh == escapeCharacter ? 0 : (char) c;
			position += Character.toString((char)c).getBytes().length;
		}
		return position;
	}

	public boolean hasMoreTokens() throws IOException { return currentPosition < maxPosition; }

	public VGJFilterReader nextReader() throws IOException {

		long startPos = currentPosition;
		long endPos = scanToken(startPos);

		// An empty field (delimiter immediately at startPos) yields null rather than an empty
		// reader.
		if (minPosition <= startPos && endPos <= maxPosition) {
			if (startPos == endPos) return null;
			else return new VGJFilterReader(this, new VGJInputStreamReader(this, new VGJInputStream(this, startPos, endPos, true)));
		} else throw new NoSuchElementException();
	}

	public void nextReader(Reader reader) throws IOException {

		VGJOutputStreamWriter writer = new VGJOutputStreamWriter(this, new VGJOutputStream(this));
		VGJFilterWriter out = new VGJFilterWriter(this, writer);
		int ch;
		if (reader != null) {
			while ((ch = reader.read()) != -1)  {
				out.write(ch);
			}
			out.flush();
		}
		// The trailing field delimiter goes through the raw writer, not the escaping filter, so it
		// stays unescaped and marks the field boundary. The filter is flushed first so that
		// content precedes the delimiter in the file.
		writer.write(fieldDelimiterCharacter);

		writer.flush();
	}

	public String nextString() throws IOException {
		VGJFilterReader in = nextReader();
		if (in == null) return null;
		StringBuffer buf = new StringBuffer();
		int ch;
		while ((ch = in.read()) != -1) buf.append((char)ch);
		return buf.toString();
	}

	public void nextString(String string) throws IOException {

		// A null string writes only the delimiter, producing an empty field, which nextString
		// reads back as null.
		if (string == null) nextReader(null);
		else nextReader(new StringReader(string));
	}

	public VGJFilterInputStream nextInputStream() throws IOException {
		long startPos = currentPosition;
		long endPos = scanToken(startPos);

		if (minPosition <= startPos && endPos <= maxPosition) {
			if (startPos == endPos) return null;
			else return new VGJFilterInputStream(this,
					new VGJFilterReader(this,
							new VGJInputStreamReader(this,
									new VGJInputStream(this, startPos, endPos, true))));
		} else throw new NoSuchElementException();
	}

	public void nextInputStream(InputStream inputStream) throws IOException {

		VGJOutputStreamWriter writer = new VGJOutputStreamWriter(this, new VGJOutputStream(this));
		VGJFilterOutputStream out = new VGJFilterOutputStream(this, new VGJFilterWriter(this, writer));
		int ch;
		if (inputStream != null) {
			while ((ch = inputStream.read()) != -1)  {
				out.write(ch);
			}
			out.flush();
		}
		// As with text fields, the hex content is flushed before the raw field delimiter is
		// written.
		writer.write(fieldDelimiterCharacter);

		writer.flush();
	}

	public byte[] nextBytes() throws IOException {
		VGJFilterInputStream in = nextInputStream();
		if (in == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int ch;
		while((ch = in.read()) != -1) out.write((byte)ch);
		return out.toByteArray();
	}

	public void nextBytes(byte[] bytes) throws IOException {

		if (bytes == null) nextInputStream(null);
		else nextInputStream(new ByteArrayInputStream(bytes));
	}

	/**
	 * This scans ahead to count fields on the current line, then restores currentPosition so no
	 * token is consumed.
	 */
	public int countTokens() throws IOException {
		int count = 0;
		long savedPosition = currentPosition;
		long currpos = currentPosition;
		while (currpos < maxPosition) {
			if (currpos < maxPosition) {
				// scanToken leaves the position after the delimiter in currentPosition
				scanToken(currpos);
				currpos = currentPosition;
				count++;
			}
		}
		currentPosition = savedPosition;
		return count;
	}

	private void setParameters(long startPos) throws IOException {
		// The line starts after any run of line delimiters and ends at the next unescaped first
		// delimiter character.
		minPosition = skipLineDilimiters(startPos);
		currentPosition = minPosition;
		maxPosition = skipLineContents(currentPosition);
	}

	private boolean characterArrayContainsCharacter(char[] content, int value) {

		if (content == null) throw new NullPointerException();

		boolean result = false;

		for (int i = 0; i < content.length; i++)
			if (value == content[i]) {
				result = true;
				break;
			}
		return result;
	}

	private long skipLineContents(long startPos) throws IOException {

		if (effectiveLineDelimiterCharacters == null) throw new NullPointerException();

		InputStreamReader in = null;
		int c;
		int prevCh = Integer.MIN_VALUE;
		long position = startPos;
		while (true) {
			if (position == startPos) {
				randomAccessFile.seek(position);
				in = getInputStreamReader();
			}
			// Stops at end of file or at an unescaped first delimiter character. The returned
			// position is that delimiter's byte offset.
			if ((c = in.read()) == -1 || (prevCh != escapeCharacter && c == effectiveLineDelimiterCharacters[0])) break;
			else {
				prevCh = prevCh == escapeCharacter ? Integer.MIN_VALUE : (char) c;
				position += Character.toString((char) c).getBytes().length;
			}
		}
		return position;
	}

	private long skipLineDilimiters(long startPos) throws IOException {

		if (effectiveLineDelimiterCharacters == null) throw new NullPointerException();

		InputStreamReader in = null;
		int c;
		int prevCh = Integer.MIN_VALUE;
		long position = startPos;
		while (true) {
			if (position == startPos) {
				randomAccessFile.seek(position);
				in = getInputStreamReader();
			}
			// This skips a run of delimiters. The first character must be the delimiter's first
			// character; each following pair must be consecutive in the delimiter, including the
			// wrap from last back to first. With "\r\n", "\r\n\r\n" is skipped entirely.
			if ((c = in.read()) != -1 &&
					((prevCh == Integer.MIN_VALUE && c == effectiveLineDelimiterCharacters[0]) ||
					characterArrayContainsConsecutiveCharacters(effectiveLineDelimiterCharacters, prevCh, c))) {
				prevCh = c;
				position += Character.toString((char) c).getBytes().length;
			}
			else break;
		}

		return position;
	}

	private boolean characterArrayContainsConsecutiveCharacters(char[] content, int v1, int v2) {

		if (content == null) throw new NullPointerException();

		boolean result = false;

		// A single-character delimiter such as "\n" only continues the run when the same character
		// repeats.
		if (content.length != 1)
			for (int i = 0; i < content.length - 1; i++) {
				if (v1 == content[i] && v2 == content[i + 1]) {
					result = true;
					break;
				}
				else if (i + 2 == content.length && v1 == content[content.length - 1] && v2 == content[0]) {
					result = true;
					break;
				}
			}
		else if (v1 == content[0] && v2 == content[0]) result = true;

		return result;
	}

	/**
	 * A further line exists only if non-delimiter data remains after the current line's end.
	 */
	public boolean hasMoreLines() throws IOException { return skipLineDilimiters(maxPosition) < randomAccessFile.length(); }

	public void nextLine() throws IOException {
		if (hasMoreLines()) setParameters(maxPosition);
		else throw new NoSuchElementException();
	}

	public void nextLine(String delimiter) throws IOException {

		VGJOutputStreamWriter writer = new VGJOutputStreamWriter(this, new VGJOutputStream(this));
		// This writes the configured line delimiter characters to the file unescaped, ending the
		// current record.
		for (int i=0; i<effectiveLineDelimiterCharacters.length; i++) writer.write(effectiveLineDelimiterCharacters[i]);
		writer.flush();
	}
}
