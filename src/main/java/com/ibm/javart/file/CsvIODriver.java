package com.ibm.javart.file;

import com.ibm.javart.BooleanValue;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Handles file I/O for CSV files.
 */
public class CsvIODriver extends FileIODriver {
	
	/**
	 * Marks a field that was written explicitly as an empty string, as opposed to a field with no
	 * characters. Readers compare a one-character segment against it. An explicit empty field
	 * becomes "" and a bare empty field becomes null.
	 */
	private static final char EMPTY_STRING_CHAR = (char)0xFFFF;

	//1 = open for input, 2 = open for output, 4 = closed
	private byte fileState = 4;
	private Reader fileIn;
	private Writer fileOut;
	
	private boolean replace;
	
	
	public CsvIODriver(String logicalResourceName, Properties props){
		super(logicalResourceName, props);
		
		// Only "1" overwrites the file on openWrite. Any other value, or no value, appends.
		replace = props.getProperty("replace", "0").trim().equals("1");
	}
	
	
	/**
	 * Can be called when the file is already closed. The state always ends at 4 (closed).
	 */
	private void close() throws IOException
	{	
		switch(fileState)
		{	
			case 4:
				break;
				
			case 1:
				fileIn.close();
				fileIn = null;
				break;
				
			case 2:
				fileOut.close();
				fileOut = null;
				break;
		}
		fileState = 4;
	}
	
	
	public void close(int exitMode) throws IOException
	{
		close();
	}
	
	
	public void close(Program context, FileIoObject fileObj) throws IOException{
		Trace trace = context._runUnit().getTrace();
		if(trace.traceIsOn(256))trace.put(" --> close() ");
		try{
			close();
			if(trace.traceIsOn(256))trace.put(" <-- close() ");
			
			setStatus(fileObj, context, 0, "00000000");
		}
		catch(IOException ioe){
			//I/O error rcvd during operation
			fileState = 4;
			// The state was already reset to closed, so a later close will not touch the failed
			// stream again.
			setStatus(fileObj, context, 12288, "00000001");
			throw ioe;
		}	
	}
	
	
	public int readNext(Program context, FileIoObject fileObj, int bufferLength) throws IOException, JavartException{
		Trace trace = context._runUnit().getTrace();
		if(trace.traceIsOn(256))trace.put(" --> readNext() ");
		
		CsvRecord record = (CsvRecord)fileObj;
		ArrayList iterColl = fileObj.contents();
		StringBuilder line = new StringBuilder(64);
		StringValue tempVal;
		
		//Fill in column labels if needed
		if(processLabels){
			// Element 0 of the contents holds the label array. Data fields start at index 1.
			StringArray labels = ((StringArrayRef)iterColl.get(0)).value();
			if(labels != null){
				
				//Clear old values
				if(labels.size() > 0){
					labels.removeAll(context);
				}
				
				//Pull labels out of the line
				int ret = 0;
				// Reads label segments until the end of the line (0) or end of file (-1).
				do{
					line.setLength(0);
					ret = record.readLineSegment(line);
					if(ret != -1){
						tempVal = labels.makeNewElement(context);
						if((line.length() == 1) && (line.charAt(0) == EMPTY_STRING_CHAR)){
							tempVal.setValue("");
						}
						else{
							tempVal.setValue(line.toString());
						}
						labels.appendElement(context, tempVal);
					}
				}while(ret > 0);
			}
			// Labels are consumed only on the first read after openRead.
			processLabels = false;
		}
		
		//Read in next line
		try{
			line.setLength(0);
			int ret = record.readLineSegment(line);
			if(ret != -1){
				LocalizedText formatter = context._runUnit().getLocalizedText();
				String tempBuf;
				Value currVal;
				
				// Field i maps to contents index i. For example, 4 contents give fields 1 to 3.
				int i = 1, len = iterColl.size() - 1;
				MAIN_LOOP:
				while(i <= len){
					//Insert into next file column
					tempBuf = line.toString();
					currVal = (Value)iterColl.get(i);
					// A zero-length field becomes empty and null, unless its null status is -2.
					if(tempBuf.length() == 0){
						SetEmpty.run(context, currVal);
						if(currVal.getNullStatus() != -2){
							currVal.setNullStatus(-1);
						}
					}
					else if((tempBuf.length() == 1) && (tempBuf.charAt(0) == EMPTY_STRING_CHAR)){
						// An explicitly empty field becomes "" and is not marked null.
						Assign.run(context, currVal, "");
					}
					else{
						// Type 25 accepts only "true" or "false", in any case. Any other text
						// raises a type-cast exception.
						if(currVal.getEglType() == 25){
							if(tempBuf.toLowerCase().equals("true")){
								Assign.run(context, (BooleanValue)currVal, true);
							}
							else if(tempBuf.toLowerCase().equals("false")){
								Assign.run(context, (BooleanValue)currVal, false);
							}
							else{
								JavartUtil.throwTypeCastException(tempBuf, "boolean", context);
							}
						}
						else if(currVal.getEglType() == 99){
							// With a default money format set, formatted digits are parsed.
							// Without one, only a currency symbol at its configured end (1 =
							// start, 2 = end) is stripped before assignment.
							if(context.egl__core__StrLib.defaultMoneyFormat.getValue().length() > 0){
								//Numeric String
								Assign.run(context, currVal, parseNumber(tempBuf, formatter));
							}
							else{
								//Standard String
								switch(formatter.getCurrencyLocation()){
									case 1:
										if(tempBuf.startsWith(formatter.getCurrencySymbol())){
											tempBuf = tempBuf.substring(formatter.getCurrencySymbol().length());
										}
										break;
									
									case 2:
										if(tempBuf.endsWith(formatter.getCurrencySymbol())){
											tempBuf = tempBuf.substring(0, tempBuf.length() - formatter.getCurrencySymbol().length());
										}
										break;
								}
								Assign.run(context, currVal, tempBuf);
							}
						}
						else if(
							this.isNumericNotFloat(currVal.getEglType()) &&
							(context.egl__core__StrLib.defaultNumericFormat.getValue().length() > 0)
						){
							Assign.run(context, currVal, parseNumber(tempBuf, formatter));
						}
						else{
							//Non-monetary/numeric value assignment
							Assign.run(context, currVal, tempBuf);
						}
					}
					
					//Check if more fields exist on this line
					if(ret == 0){
						break MAIN_LOOP; //End of line reached
					}
					else{
						line.setLength(0);
						ret = record.readLineSegment(line);
						if(ret == -1){
							break MAIN_LOOP;
						}
					}
					i++;
				}
				
				//Did not reach end of row
				if(i < len){
					i++;
					while(i <= len){
						currVal = (Value)iterColl.get(i);
						SetEmpty.run(context, currVal);
						if(currVal.getNullStatus() != -2){
							currVal.setNullStatus(-1);
						}
						i++;
					}
				}
				//Reached end of row but file has not finished it.
				//Flush out the rest of the row and set status
				else if(i > len && ret == 1){
					do{
						line.setLength(0);
					}while(record.readLineSegment(line) > 0);
				}
				setStatus(fileObj, context, 0, "00000000");
			}
			else{
				//File input error. EOF flag set since at/past end of column
				setStatus(fileObj, context, 4097, "00000001");
			}
		}
		catch(IOException ioe){
			//I/O error received during file operation
			setStatus(fileObj, context, 12288, "00000001");
			throw ioe;
		}
		if(trace.traceIsOn(256))trace.put(" <-- readNext() ");
		// Always returns 0. The outcome is reported only through setStatus.
		return 0;
	}
	
	
	/**
	 * Type codes that are parsed with parseNumber when a default numeric format is set.
	 */
	private boolean isNumericNotFloat(byte type){
		switch(type){
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 99:
				return true;
			
			default:
				return false;
		}
	}
	
	
	/**
	 * Returns -1 if the file ends before any character, 0 if the segment ended the line or file,
	 * and 1 if a delimiter follows. A doubled qualifier inside quotes yields one qualifier. "\r\n"
	 * or a lone '\r' ends the line. mark/reset depends on fileIn being a BufferedReader.
	 */
	public int readQuotedLineSegment(char delimiter, char textQualifier, StringBuilder line)
		throws IOException
	{
		int temp = fileIn.read();
		if(temp == -1){
			return -1;
		}
		
		//--Extract until EOF, delim, or end of line
		if(temp != textQualifier){
			NORM_LOOP:
			while((temp != -1) && (temp != delimiter) && (temp != '\n')){
				if(temp == '\r'){
					fileIn.mark(1);
					if(fileIn.read() != '\n'){
						fileIn.reset();
					}
					break NORM_LOOP;
				}
				
				line.append((char)temp);
				temp = fileIn.read();
			}
		}
		
		//--Extract until an unescaped text qualifier
		else{
			temp = fileIn.read();
			QUOTED_LOOP:
			while(temp != -1){
				if(temp == textQualifier){
					temp = fileIn.read();
					if(temp != textQualifier){
						if(temp == '\r'){
							fileIn.mark(1);
							if(fileIn.read() != '\n'){
								fileIn.reset();
							}
						}
						break QUOTED_LOOP;
					}
				}
				line.append((char)temp);
				temp = fileIn.read();
			}

			//User entered empty string
			if(line.length() == 0){
				// An empty quoted field ("") is returned as the marker so it is not read as null.
				line.append(EMPTY_STRING_CHAR);
			}
		}
		
		if((temp == '\n') || (temp == '\r') || (temp == -1)){
			return 0;
		}
		return 1;
	}
	
	
	/**
	 * Same return codes as readQuotedLineSegment. The qualifier makes the next character literal.
	 * For example, with '\' and ',' the input a\,b,c yields "a,b" and returns 1. A qualifier
	 * followed by a space at the start of a field means an empty string.
	 */
	public int readEscapedLineSegment(char delimiter, char textQualifier, StringBuilder line)
		throws IOException
	{
		int temp;
		
		//--Initial read from file
		temp = fileIn.read();
		if(temp == -1){
			return -1;
		}
		
		//--Check for escaped value in the front of the field
		if(temp == textQualifier){
			int secondCheck = fileIn.read();
			// At the start of a field, the character after the qualifier is taken literally, even
			// a delimiter.
			if(secondCheck == ' '){
				line.append(EMPTY_STRING_CHAR);
			}
			else{
				line.append((char)secondCheck);
			}
			
			//If user decides to append additional chars after the first one (improper),
			//it will simply be output as a standard char
			temp = fileIn.read();
		}
		
		//--Extract until EOF, unescaped delim, or line end
		ESCAPE_LOOP:
		while(temp != -1){
			//--Possible non-literal character
			if((temp == delimiter) || (temp == '\n')){
				break;
			}
			//--Escape sequence
			else if(temp == textQualifier){
				// The escaped character is appended below without checking for a delimiter or line
				// end.
				temp = fileIn.read();
			}
			//--EOL, move past the \n if it exists
			else if(temp == '\r'){
				fileIn.mark(1);
				if(fileIn.read() != '\n'){
					fileIn.reset();
				}					
				break;
			}
			line.append((char)temp);
			temp = fileIn.read();
		}
		
		if((temp == '\n') || (temp == '\r') || (temp == -1)){
			return 0;
		}
		return 1;
	}
	
	
	/**
	 * The label line is written only when processLabels is set, and it starts with label element
	 * 1. Data fields start at contents index 1, leaving out the label slot at index 0.
	 */
	public int write(Program context, FileIoObject fileObj, int bufferLength)
		throws IOException, JavartException
	{
		Trace trace = context._runUnit().getTrace();
		if(trace.traceIsOn(256)){
			trace.put(" --> write() ");
		}
		
		CsvRecord record = (CsvRecord)fileObj;
		char delim = record.delimiter();
		StringBuilder line = new StringBuilder(512);
		ArrayList iterColl = fileObj.contents();
		int itemCount, i;
		
		//write out column labels if flag set
		if(processLabels){
			StringArray labels = ((StringArrayRef)iterColl.get(0)).value();
			if(labels != null){
				itemCount = labels.size();
				line = new StringBuilder(512);
				
				if(itemCount > 0)
					record.addToLine(labels.getElement(context, 1), line, context);
				for(i = 2; i <= itemCount; i++){
					line.append(delim);
					record.addToLine(labels.getElement(context, i), line, context);
				}
				line.append(JavartUtil.LINE_SEPARATOR);
				
				//Write out
				try{
					fileOut.write(line.toString());
				}
				catch(IOException ioe){
					setStatus(fileObj, context, 12288, "00000001");
					throw ioe;
				}
			}
			processLabels = false;
		}
		
		//Cycle through items
		//Convert to string and append with delimiters in between
		line = new StringBuilder(512);
		itemCount = iterColl.size();
		//First item
		record.addToLine((Value)iterColl.get(1), line, context);
		
		//Rest of items
		for(i = 2; i < itemCount; i++){
			line.append(delim);
			record.addToLine((Value)iterColl.get(i), line, context);
		}
		line.append(JavartUtil.LINE_SEPARATOR);
				
		//--Write out
		try{
			fileOut.write(line.toString());
			// The flush here also pushes out the label line, which is written without its own
			// flush.
			fileOut.flush();
		}
		catch(IOException ioe){
			setStatus(fileObj, context, 12288, "00000001");
			throw ioe;
		}
		//Successfully output to buffer
		setStatus(fileObj, context, 0, "00000000");
		if(trace.traceIsOn(256)){
			trace.put(" <-- write() ");
		}
		return 0;
	}
	
	
	/**
	 * A null value writes nothing, so it reads back as null. An empty string writes two
	 * qualifiers, which read back as "". A value containing the delimiter, CR, LF or the qualifier
	 * is enclosed in qualifiers, and each qualifier is doubled. For example, ab"c becomes "ab""c".
	 */
	public void addToQuotedLine(
		Value value, StringBuilder line,
		char delim, char qual, Program context
	) throws JavartException
	{
		if(value.getNullStatus() == -1){
			return;
		}
		
		//Get text string
		String buff;
		if(value.getEglType() == 25){
			buff = (((BooleanValue)value).getValue() ? "true" : "false");
		}
		else{
			buff = ConvertToString.run(context, value);
			if(buff.length() == 0){
				line.append(qual);
				line.append(qual);
				return;
			}
		}
		
		//Open line & check for special chars
		ArrayList chunks = null;
		int offset = 0;
		int i, len = buff.length();
		int specialCharFound = 0;
		CHECK_LOOP: for(i = 0; i < len; i++){
			char c = buff.charAt(i);
			if((c == delim) || (c == '\n') || (c == '\r')){
				specialCharFound = 1;
			}
			else if(c == qual){
				//Found text qualifier
				specialCharFound = 1;
				if(chunks == null){
					chunks = new ArrayList();
				}
				// Each chunk ends with a qualifier. The loop below adds a second qualifier after
				// each chunk.
				chunks.add(buff.substring(offset, i + 1));
				offset = i + 1;
			}
		}
		
		//--No special chars found
		if(specialCharFound == 0){
			line.append(buff);
		}
		//--Special chars found
		else{
			//Text qualifier chars found, add extra quotes
			if(chunks != null){
				//Add in first text qualifier
				line.append(qual);
				
				int chunkCount = chunks.size();
				for(i = 0; i < chunkCount; i++){
					line.append((String)chunks.get(i));
					line.append(qual);
				}
				if(offset != len){
					line.append(buff.substring(offset));
				}
				line.append(qual);
			}
			
			//No text qualifiers present, only enclose the value
			else{
				line.append(qual);
				line.append(buff);
				line.append(qual);
			}
		}
	}
	
	
	/**
	 * A null value writes nothing. An empty string writes the qualifier and a space, which
	 * readEscapedLineSegment reads back as "". For example, with '\' and ',' the value a,b becomes
	 * a\,b.
	 */
	public void addToEscapedLine(
		Value value, StringBuilder line,
		char delim, char qual, Program context
	) throws JavartException
	{
		int i, itemLen;
		
		if(value.getNullStatus() == -1){
			return;
		}
		
		//Get text string
		String buff;
		if(value.getEglType() == 25){
			buff = (((BooleanValue)value).getValue() ? "true" : "false");
		}
		else{
			buff = ConvertToString.run(context, value);
			if(buff.length() == 0){
				line.append(qual);
				line.append(' ');
				return;
			}
		}
		
		itemLen = buff.length();
		ESCAPE_LOOP: for(i = 0; i < itemLen; i++){
			char ch = buff.charAt(i);
			//Check for special characters
			int specChar = 0;
			if(
				ch == delim || ch == qual ||
				ch == '\r' || ch == '\n'
			){
				specChar = 1;
			}
			
			//If this is any of the special characters, append the escaping char too
			if(specChar == 1){
				line.append(qual);
			}
			
			//Append character to line buffer
			line.append(ch);
		}
	}


	private boolean processLabels;


	public void openRead(Program context, FileIoObject fileObj){
		Trace trace = context._runUnit().getTrace();
		if(trace.traceIsOn(256))trace.put(" --> openRead() ");
		
		try{
			File file = new File(physicalResourceName);
			// The buffering is needed for the mark/reset used to consume "\r\n".
			fileIn = new BufferedReader(new FileReader(file));
			fileState = 1;
			
			if(trace.traceIsOn(256))trace.put(" <-- openRead() ");
			
			//Open succesful
			setStatus(fileObj, context, 0, "00000000");
			processLabels = true;
		}
		//Specified file does not exist
		catch(FileNotFoundException fnfe){
			// A missing file only sets the status. Nothing is thrown and the state stays as it
			// was.
			setStatus(fileObj, context, 13312, "00000001");
		}
	}
	
	
	public void openWrite(Program context, FileIoObject fileObj) throws IOException{
		Trace trace = context._runUnit().getTrace();
		if(trace.traceIsOn(256))trace.put(" --> openWrite() ");

		try{
			File file = new File(physicalResourceName);
			fileOut = new FileWriter(file, !replace);
			fileState = 2;
			
			if(trace.traceIsOn(256))trace.put(" <-- openWrite() ");
			
			//Open successful
			setStatus(fileObj, context, 0, "00000000");
			//If writing to a non-existant or empty file, print out
			//column labels first.
			processLabels = (file.length() == 0);
		}
		//Specified file cannot be opened
		catch(FileNotFoundException fnfe){
			setStatus(fileObj, context, 13312, "00000001");
		}
	}
	
	
	/**
	 * Keeps only the digits. Any '-', '(' or ')' makes the result negative. The decimal or
	 * monetary separator starts counting scale. Other characters, such as grouping or currency,
	 * are skipped. For example, "(1,234.50)" becomes -123450 with scale 2, which is -1234.50.
	 */
	private BigDecimal parseNumber(String numStr, LocalizedText formatter){
		BigInteger value = BigInteger.ZERO;
		boolean negative = false;
		int precision = 0;
		
		boolean readOrigin = false;
		char origDec = formatter.getDecimalSymbol();
		char origMon = formatter.getMonetaryDecimalSeparator();
		
		int i, len = numStr.length();
		for(i = 0; i < len; i++){
			char ch = numStr.charAt(i);
			if((ch == '-') || (ch == '(') || (ch == ')')){
				/* minus sign or parenthesis indicate negative numbers */
				negative = true;
			}
			else if(('1' <= ch) && (ch <= '9')){
				value = value.multiply(Constants.BIG_INTEGER_10).add( BigInteger.valueOf(((long)ch - 0x30)) );
				if(readOrigin){
					precision++;
				}
			}
			else if(ch == '0'){
				value = value.multiply(Constants.BIG_INTEGER_10);
				if(readOrigin){
					precision++;
				}
			}
			else if((ch == origDec) || (ch == origMon)){
				readOrigin = true;
			}
		}
		
		//Make negative if needed
		if(negative){
			value = value.negate();
		}
		
		//Recreate decimal
		return new BigDecimal(value, precision);
	}
	
}
