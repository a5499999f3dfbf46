/*
 * Reads and writes delimited text records for a CsvRecord, one line per record, in two styles. In
 * the quoted style, a field with special characters is wrapped in a text qualifier and inner
 * qualifiers are doubled; in the escaped style, each special character is preceded by an escape
 * character. CsvRecord picks the style and calls back into the segment readers and line builders
 * here, while readNext and write walk the record's contents list, whose element 0 holds the column
 * labels and whose later elements hold the field values. openRead or openWrite must run first:
 * they set fileState and processLabels so that the first readNext consumes a header line into the
 * labels and the first write to an empty file emits one. Outcomes are reported through setStatus;
 * readNext and write always return 0.
 */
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
import java.util.Iterator;
import java.util.Properties;

/**
 * Handles general support for Comma-Separated value processing I/O devices.
 */
public class CsvIODriver extends FileIODriver {

    // The special character designated as the empty string value for unquoted
    // records.
    private final char EMPTY_STRING_CHAR = '\uffff';
    /**
     * Open only while fileState is 1; it is a BufferedReader, so the mark/reset look-ahead after a
     * carriage return works.
     */
    private Reader fileIn;

    /**
     * Open only while fileState is 2, and set back to null by close.
     */
    private Writer fileOut;

    // 1 = open for read, 2 = open for write, 4 = closed
    private byte fileState = 4;

    /**
     * True only when the replace property is "1"; openWrite then truncates the file instead of
     * appending to it.
     */
    private boolean replace;

    /**
     * Set by openRead, and by openWrite when the file is empty, then cleared after the first
     * readNext or write has handled the label line.
     */
    private boolean processLabels;

    public CsvIODriver(String className, Properties props) {
        super(className, props);
        // Any value other than "1" after trimming, including the default "0" used when the
        // property is missing, means append.
        String replaceFlag = props.getProperty("replace", "0").trim();
        replace = replaceFlag.equals("1");
    }

    /**
     * Closes whichever stream fileState says is open and nulls it; when nothing is open it only
     * resets the state to 4.
     */
    private void close() throws IOException {
        switch (fileState) {
        case 1:
            fileIn.close();
            fileIn = null;
            break;

        case 2:
            fileOut.close();
            fileOut = null;
            break;

        default:
            break;
        }
        // Reached only when the stream close did not throw; the public close catches the exception
        // and resets the state itself.
        fileState = 4;
    }

    /**
     * The count is ignored; this closes the same way as the other overload but sets no status.
     */
    public void close(int count) throws IOException {
        this.close();
    }

    public void close(Program program, FileIoObject recForThisMethodOnly)
            throws IOException {
        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn(256))
            trace.put(" --> close() ");

        try {
            this.close();

            if (trace.traceIsOn(256)) {
                trace.put(" <-- close() ");
            }
            // Success Status [00000000]
            this.setStatus(recForThisMethodOnly, program, 0, "00000000");
        } catch (IOException e) {
            //Reset the filestate to CLOSED in case of an exception
            fileState = 4;

            //Generic IO error status [12288]
            //Internal system error [00000001]
            this.setStatus(recForThisMethodOnly, program, 12288, "00000001");

            // Rethrown after the status is recorded, so the caller gets both the error status and
            // the exception.
            throw e;
        }
    }

    /**
     * Reads one line into the record's fields and reports success, end of file (4097) or an I/O
     * error through setStatus.
     */
    public int readNext(Program program, FileIoObject recForThisMethodOnly,
            int recordNo) throws IOException, JavartException {

        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn(256))
            trace.put(" --> readNext() ");

        CsvRecord recordData = (CsvRecord) recForThisMethodOnly;
        java.util.ArrayList row = recForThisMethodOnly.contents();
        StringBuffer buffer = new StringBuffer(64);
        int nextSegment;

        // Handle the first record label row.
        if (processLabels) {
            // Element 0 of the contents list is the label array; data fields start at element 1.
            StringArrayRef labelRef = (StringArrayRef) row.get(0);
            StringArray labels = labelRef.value();
            if (labels != null) {
                if (labels.size() > 0) {
                    // Existing labels are removed so the header line replaces them rather than
                    // adding to them.
                    labels.removeAll(program);
                }
                // Segments are read until readLineSegment returns 0 (end of line) or -1 (end of
                // file); a quoted empty label comes back as the single EMPTY_STRING_CHAR and is
                // stored as an empty string.
                do {
                    buffer.setLength(0);
                    nextSegment = recordData.readLineSegment(buffer);
                    if (nextSegment != -1) {
                        StringValue label = labels
                                .makeNewElement(program);
                        if (buffer.length() == 1
                                && buffer.charAt(0) == EMPTY_STRING_CHAR) {
                            label.setValue("");
                        } else {
                            label.setValue(buffer.toString());
                        }
                        labels.appendElement(program, label);
                    }
                } while (nextSegment > 0);
            }

            // Cleared even when the label array is null, and in that case no header line was
            // consumed, so the first line is read as data.
            processLabels = false;
        }

        try {
            buffer.setLength(0);
            // A result of -1 means nothing was left in the file, which leads to the end-of-file
            // status below.
            nextSegment = recordData.readLineSegment(buffer);
            if (nextSegment != -1) {
                LocalizedText localeData = program._runUnit()
                        .getLocalizedText();
                // upperBound is the last field index; for a contents list of size 4, the fields
                // are elements 1 to 3.
                int upperBound = row.size() - 1;
                int index = 1;
                for (; index <= upperBound; ++index) {
                    String stringValue = buffer.toString();
                    Value field = (Value) row.get(index);

                    // An empty segment, as between two adjacent delimiters, empties the field and
                    // marks it null unless its null status is already -2. A quoted empty value
                    // arrives as EMPTY_STRING_CHAR instead and is assigned an empty string.
                    if (stringValue.length() == 0) {
                        SetEmpty.run(program, field);
                        if (field.getNullStatus() != -2)
                            field.setNullStatus(-1);
                    } else if (stringValue.length() == 1
                            && stringValue.charAt(0) == EMPTY_STRING_CHAR) {
                        Assign.run(program, field, "");
                    } else if (field.getEglType() == 25) {
                        if (stringValue.toLowerCase().equals("true")) {
                            Assign.run(program, (BooleanValue) field, true);
                        } else if (stringValue.toLowerCase().equals("false")) {
                            Assign.run(program, (BooleanValue) field, false);
                        } else {
                            // Reject values that are not boolean
                            JavartUtil.throwTypeCastException(stringValue,
                                    "boolean", program);
                        }
                    } else if (field.getEglType() == 99) {
                        // For type 99, when a default money format is set, parseNumber keeps only
                        // the digits, sign and decimal marks. Otherwise only the locale currency
                        // symbol is removed, from the front when the location is 1 or from the
                        // back when it is 2, before a plain string assignment.
                        if (program.egl__core__StrLib.defaultMoneyFormat
                                .getValue().length() > 0) {
                            Assign
                                    .run(program, field,
                                         parseNumber(stringValue, localeData));
                        } else {
                            //Remove currency symbol from the string
                            switch (localeData.getCurrencyLocation()) {
                            case 1:
                                if (stringValue
                                        .startsWith(localeData
                                                .getCurrencySymbol()))
                                    stringValue = stringValue
                                            .substring(localeData
                                                    .getCurrencySymbol()
                                                    .length());
                                break;
                            case 2:
                                if (stringValue
                                        .endsWith(localeData
                                                .getCurrencySymbol())) {
                                    int charsToRemove = localeData
                                            .getCurrencySymbol().length();
                                    // Drops exactly the trailing symbol's length, so with a
                                    // trailing symbol of three characters, "12.50" plus the symbol
                                    // becomes "12.50".
                                    stringValue = stringValue.substring(0,
                                            stringValue.length() - charsToRemove);
                                }
                                break;
                            default:
                                //No currency symbol to remove.
                            }
                            Assign.run(program, field, stringValue);
                        }
                    } else if (isNumericNotFloat(field.getEglType())
                            && program.egl__core__StrLib.defaultNumericFormat
                                    .getValue().length() > 0) {
                        // The type codes accepted by isNumericNotFloat go through parseNumber only
                        // when a default numeric format is set; otherwise the text is assigned as
                        // is and Assign converts it.
                        Assign.run(program, field,
                                   parseNumber(stringValue, localeData));
                    } else {
                        Assign.run(program, field, stringValue);
                    }

                    // A 0 from the previous read means this segment ended the line, so no later
                    // field is filled from it.
                    if (nextSegment == 0)
                        break;

                    // The next segment is read before index advances, so after the last field one
                    // extra segment may already have been consumed.
                    buffer.setLength(0);
                    nextSegment = recordData.readLineSegment(buffer);
                    if (nextSegment == -1)
                        break;
                }
                // Here there were fewer segments than fields. The field at index was just filled,
                // so the rest, from index+1, are emptied and marked null like empty segments. For
                // example, with fields 1 to 3 and the line a,b, the loop breaks at index 2 and
                // field 3 is emptied.
                if (index < upperBound) {
                    for (index++; index <= upperBound; index++) {
                        Value field = (Value) row.get(index);
                        SetEmpty.run(program, field);
                        if (field.getNullStatus() != -2)
                            field.setNullStatus(-1);
                    }
                } else if (index > upperBound) {
                    // Here there were more segments than fields: the loop ran past upperBound. A 1
                    // means the line still has segments, so they are read and discarded, and the
                    // next readNext starts on a fresh line.
                    if (nextSegment == 1) {
                        do {
                            buffer.setLength(0);
                        } while (recordData.readLineSegment(buffer) > 0);
                    }
                }
                //Success Status [00000000]
                this.setStatus(recForThisMethodOnly, program, 0, "00000000");
            } else {
                // End-Of-File Condition
                // Status [00004097] / Sub-Status [00000001]
                this.setStatus(recForThisMethodOnly, program, 4096 + 1,
                               "00000001");
            }
        } catch (IOException e) {
            //Generic IO error status [12288]
            //Internal system error [00000001]
            this.setStatus(recForThisMethodOnly, program, 12288, "00000001");
            // The status is recorded before the exception is rethrown; the exit trace is skipped
            // on this path.
            throw e;
        }

        if (trace.traceIsOn(256)) {
            trace.put(" <-- readNext() ");
        }

        // Callers learn the outcome from the status set above, not from this value.
        return 0;
    }

    /**
     * Lists the type codes that readNext may route through parseNumber when a numeric format is
     * set; code 99 is already handled by its own branch before this check is reached.
     */
    private boolean isNumericNotFloat(byte eglType) {
        switch (eglType) {
        case 1:
        case 6:
        case 7:
        case 8:
        case 9:
        case 99:
            return true;
        }
        return false;
    }

    /**
     * Reads one field into buffer. Returns -1 if the file was already at its end, 0 if the field
     * ended the line or the file, and 1 if a delimiter follows. A field that starts with the quote
     * is read up to the closing quote, with each doubled quote kept as one. A quoted empty field
     * yields EMPTY_STRING_CHAR, so readNext can tell it apart from an unquoted empty one.
     */
    public int readQuotedLineSegment(char delimiter, char quote,
            StringBuffer buffer) throws IOException {
        int c = fileIn.read();
        if (c == -1) {
            return -1;
        } else if (c == quote) {
            c = fileIn.read();
            while (c != -1) {
                if (c == quote) {
                    c = fileIn.read();
                    // A quote not followed by another quote closes the field, and c then holds the
                    // next character, which decides the return value. For the input "a""b", the
                    // two middle quotes append one quote, giving a"b.
                    if (c != quote) {
                        if (c == '\r') {
                            //Search for a '\n' character
                            fileIn.mark(1);
                            if (fileIn.read() != '\n')
                                fileIn.reset();
                        }
                        break;
                    }
                    //else fall through after regrabbing input character
                }

                buffer.append((char) c);
                c = fileIn.read();
            }

            //Set the empty string character.
            if (buffer.length() == 0) {
                buffer.append(EMPTY_STRING_CHAR);
            }
        } else {
            // An unquoted field stops at the delimiter, an LF or a CR, and consumes nothing beyond
            // it except the LF of a CRLF pair.
            while (c != -1) {
                if (c == delimiter)
                    break;
                if (c == '\n') {
                    break;
                }
                if (c == '\r') {
                    //Search for a '\n' character
                    fileIn.mark(1);
                    if (fileIn.read() != '\n')
                        fileIn.reset();
                    break;
                }

                //else append the character and continue the search ...
                buffer.append((char) c);
                c = fileIn.read();
            }
        }

        // A CR still counts as end of line here, whether or not an LF followed it.
        if (c == '\n' || c == '\r' || c == -1)
            return 0;
        return 1;
    }

    /**
     * Follows the same return contract as readQuotedLineSegment. At the start of a field, an
     * escape followed by a space is the marker addToEscapedLine writes for an empty string, and it
     * yields EMPTY_STRING_CHAR. Elsewhere, an escape makes the next character literal, so an
     * escaped delimiter or newline stays inside the field.
     */
    public int readEscapedLineSegment(char delimiter, char escape,
            StringBuffer buffer) throws IOException {
        int c = fileIn.read();
        if (c == -1) {
            return -1;
        } else if (c == escape) {
            int n = fileIn.read();
            if (n == ' ') {
                buffer.append(EMPTY_STRING_CHAR);
            } else {
                // Any character after a leading escape other than a space is kept literally.
                buffer.append((char) n);
            }
            c = fileIn.read();
        }
        while (c != -1) {
            if (c == delimiter)
                break;
            if (c == '\n') {
                break;
            }
            // The character after the escape is appended without being tested against the
            // delimiter or the line ends. For example, with a backslash escape and a comma
            // delimiter, the text a\,b reads as the single field a,b.
            if (c == escape) {
                c = fileIn.read();
            } else if (c == '\r') {
                //Search for a '\n' character
                fileIn.mark(1);
                if (fileIn.read() != '\n')
                    fileIn.reset();
                break;
            }
            buffer.append((char) c);
            c = fileIn.read();
        }

        if (c == '\n' || c == '\r' || c == -1)
            return 0;
        return 1;
    }

    /**
     * Writes one record as a line, preceded by a label line when processLabels is set, and flushes
     * after the record.
     */
    public int write(Program runUnit, FileIoObject recForThisMethodOnly,
            int associatedValue) throws IOException, JavartException {

        Trace trace = runUnit._runUnit().getTrace();
        if (trace.traceIsOn(256))
            trace.put(" --> write() ");
        CsvRecord recordData = (CsvRecord) recForThisMethodOnly;
        char delim = recordData.delimiter();
        java.util.ArrayList row = recForThisMethodOnly.contents();

        if (processLabels) {
            StringArrayRef labelRef = (StringArrayRef) row.get(0);
            StringArray labels = labelRef.value();
            if (labels != null) {
                // Label elements are 1-based: element 1 is written first, and each later one is
                // preceded by the delimiter.
                int upperBound = labels.size();
                StringBuffer buffer = new StringBuffer(512);
                if (upperBound > 0)
                    recordData
                            .addToLine(labels.getElement(runUnit, 1), buffer, runUnit);
                for (int i = 2; i <= upperBound; i++) {
                    buffer.append(delim);
                    recordData.addToLine(labels.getElement(runUnit, i), buffer,
                                         runUnit);
                }
                buffer.append(JavartUtil.LINE_SEPARATOR);
                try {
                    // The label line is not flushed here; the flush after the data line below also
                    // pushes it out.
                    fileOut.write(buffer.toString());
                } catch (IOException e) {
                    //Generic IO error status [12288]
                    //Internal system error [00000001]
                    this.setStatus(recForThisMethodOnly, runUnit, 12288,
                                   "00000001");
                    throw e;
                }
            }

            processLabels = false;
        }

        StringBuffer buffer = new StringBuffer(512);

        // Fields are elements 1 to size-1. Element 1 is read without a size check, so the contents
        // list must hold at least one field after the labels.
        int upperBound = row.size();
        Value field = (Value) row.get(1);
        recordData.addToLine(field, buffer, runUnit);
        for (int i = 2; i < upperBound; i++) {
            field = (Value) row.get(i);
            buffer.append(delim);
            recordData.addToLine(field, buffer, runUnit);
        }
        buffer.append(JavartUtil.LINE_SEPARATOR);
        try {
            fileOut.write(buffer.toString());
            // Flushing each record puts it into the file before the status reports success.
            fileOut.flush();
        } catch (IOException e) {
            //Generic IO error status [12288]
            //Internal system error [00000001]
            this.setStatus(recForThisMethodOnly, runUnit, 12288, "00000001");
            throw e;
        }

        // Success Status [00000000]
        this.setStatus(recForThisMethodOnly, runUnit, 0, "00000000");

        if (trace.traceIsOn(256)) {
            trace.put(" <-- write() ");
        }

        return 0;
    }

    /**
     * Appends one field in the quoted style. A null field (status -1) appends nothing, leaving an
     * empty segment that readNext turns back into null. An empty string is written as two quotes,
     * so it reads back as an empty string. Text containing the delimiter, a CR, an LF or the quote
     * is wrapped in quotes, with each inner quote doubled.
     */
    public void addToQuotedLine(Value field, StringBuffer buffer, char delim,
            char quote, Program program) throws JavartException {
        if (field.getNullStatus() == -1) {
            //Only the delimiter is written to the line.
        } else {
            String stringValue;
            if (field.getEglType() == 25) {
                stringValue = (((BooleanValue) field).getValue())
                        ? "true"
                        : "false";

            } else {
                stringValue = ConvertToString.run(program, field);

                //Handle the empty string value.
                if (stringValue.length() == 0) {
                    buffer.append(quote);
                    buffer.append(quote);
                    return;
                }
            }
            ArrayList escapes = null;
            int lastOffset = 0;
            int length = stringValue.length();
            boolean hasSpecialChar = false;
            int i = 0;
            for (; i < length; i++) {
                char ch = stringValue.charAt(i);
                if (ch == delim || ch == '\n' || ch == '\r') {
                    hasSpecialChar = true;
                } else if (ch == quote) {
                    hasSpecialChar = true;
                    if (escapes == null) {
                        escapes = new ArrayList();
                    }
                    // Each stored piece ends with the quote just found, and writing another quote
                    // after it doubles that quote. For a"b, the piece a" is stored, lastOffset
                    // becomes 2, and the output is "a""b".
                    escapes.add(stringValue.substring(lastOffset, i + 1));
                    lastOffset = i + 1;
                }
            }
            if (!hasSpecialChar) {
                buffer.append(stringValue);
            } else {
                if (escapes != null) {
                    buffer.append(quote);
                    Iterator itr = escapes.iterator();
                    while (itr.hasNext()) {
                        String substring = (String) itr.next();
                        buffer.append(substring);
                        buffer.append(quote);

                    }
                    // i equals length here, so this appends whatever follows the last quote, if
                    // anything does.
                    if (lastOffset != i) {
                        buffer.append(stringValue.substring(lastOffset));
                    }
                    buffer.append(quote);
                } else {
                    buffer.append(quote);
                    buffer.append(stringValue);
                    buffer.append(quote);
                }
            }
        }

    }

    /**
     * Appends one field in the escaped style. Null appends nothing, an empty string becomes the
     * escape followed by a space, and each delimiter, escape, CR or LF is preceded by the escape.
     * With a backslash escape and a comma delimiter, a,b is written as a\,b.
     */
    public void addToEscapedLine(Value field, StringBuffer buffer, char delim,
            char quote, Program program) throws JavartException {
        if (field.getNullStatus() == -1) {
            //Only the delimiter is written to the line.
        } else {
            String stringValue;
            if (field.getEglType() == 25) {
                stringValue = (((BooleanValue) field).getValue())
                        ? "true"
                        : "false";

            } else {
                stringValue = ConvertToString.run(program, field);
                //Handle the empty string value.
                if (stringValue.length() == 0) {
                    buffer.append(quote);
                    buffer.append(' ');
                    return;
                }
            }
            char ch;
            int length = stringValue.length();
            for (int i = 0; i < length; i++) {
                ch = stringValue.charAt(i);
                if (ch == delim || ch == quote || ch == '\r' || ch == '\n') {
                    buffer.append(quote);
                }
                buffer.append(ch);
            }
        }
    }

    /**
     * Opens the physical file for reading and sets processLabels, so the first readNext takes the
     * header line. A missing file sets status 13312 instead of throwing, and leaves fileState and
     * fileIn unchanged.
     */
    public void openRead(Program program, FileIoObject recForThisMethodOnly) {

        Trace trace = program._runUnit().getTrace();
        if (trace.traceIsOn(256))
            trace.put(" --> openRead() ");

        try {
            File fileResource = new File(physicalResourceName);
            fileIn = new BufferedReader(new FileReader(fileResource));
            fileState = 1;

            if (trace.traceIsOn(256)) {
                trace.put(" <-- openRead() ");
            }

            // Success Status [00000000]
            this.setStatus(recForThisMethodOnly, program, 0, "00000000");

            processLabels = true;
        } catch (FileNotFoundException e) {
            //Macro file error status [13312]
            //Internal system error [00000001]
            this.setStatus(recForThisMethodOnly, program, 13312, "00000001");
        }
    }

    /**
     * Opens the file for appending unless replace is set, in which case the file is truncated.
     */
    public void openWrite(Program runUnit, FileIoObject recordData)
            throws IOException {
        Trace trace = runUnit._runUnit().getTrace();
        if (trace.traceIsOn(256)) {
            trace.put(" --> openWrite() ");
        }

        try {
            File fileResource = new File(physicalResourceName);
            fileOut = new FileWriter(fileResource, !replace);
            fileState = 2;

            if (trace.traceIsOn(256)) {
                trace.put(" <-- openWrite() ");
            }

            //Success Status [00000000]
            this.setStatus(recordData, runUnit, 0, "00000000");
            // Checked after the FileWriter is created, so a replaced file is always empty and gets
            // a label line, while an appended file gets one only if it had no content.
            this.processLabels = fileResource.length() == 0;
        } catch (FileNotFoundException e) {
            //Macro file error status [13312]
            //Internal system error [00000001]
            this.setStatus(recordData, runUnit, 13312, "00000001");
        }
    }

    /**
     * Builds the number from its digits alone. Each digit shifts the value by ten, digits after a
     * decimal mark (the locale decimal symbol or the monetary decimal separator) add to the scale,
     * and a '-', '(' or ')' anywhere makes the number negative. All other characters, such as
     * grouping separators or currency symbols, are skipped. With '.' as the decimal mark and ','
     * as neither mark, -1,234.50 gives 123450 with scale 2, negated to -1234.50.
     */
    private BigDecimal parseNumber(String arg0, LocalizedText localeData) {
        BigInteger bigValue = BigInteger.ZERO;
        boolean isNegative = false;
        int fractionLength = 0;
        boolean found = false;
        
        char dec1 = localeData.getDecimalSymbol();
        char dec2 = localeData.getMonetaryDecimalSeparator();
        int len = arg0.length();
        for (int i = 0; i < len; i++ ) {
            char ch = arg0.charAt(i);
            if (ch == '-' || ch == '(' || ch ==')') {
                isNegative = true;
                continue;
            }
            else if ('1' <= ch && ch <= '9') {
                bigValue = bigValue.multiply(Constants.BIG_INTEGER_10)
                        .add(BigInteger.valueOf(ch - '0'));
                if (found)
                    fractionLength++;
            } else if (ch == '0') {
                bigValue = bigValue.multiply(Constants.BIG_INTEGER_10);
                if (found)
                    fractionLength++;
            } else if (ch == dec1 || ch == dec2) {
                found = true;
                continue;
            }
        }
        if (isNegative)
            bigValue = bigValue.negate();
        // With no digits the result is zero, and with no decimal mark the scale is 0.
        return new BigDecimal(bigValue, fractionLength);
    }
}
