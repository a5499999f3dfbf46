package com.ibm.javart.file;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

import egl.io.file.CSVStyle;

import java.io.IOException;

/**
 * Comma-Separated Value generated record
 */
public abstract class CsvRecord extends FlexibleFileRecord {

    /**
     * Value for the delimiting characters that separate fields in an escaped 
     * or quoted string.
     */
    private char delimiter;
    /**
     * Value for the Escape or the Text qualifier character.
     * For the escaped format this value is the escape character 
     * while for the quoted format it is the quote character
     */
    private char textQualifier;
    /**
     * Compared by reference with CSVStyle.quoted, so only that exact object selects the quoted
     * format; any other value, null included, selects the escaped format.
     */
    private IntValue style;

    public CsvRecord(String programName, Container container,
            String physicalResourceName) {
        super(programName, container, physicalResourceName);
    }

    public CsvRecord(String programName, Container container,
            int maxRecordSize, String recordName) {
        super(programName, container, maxRecordSize, recordName);
    }

    public int type() {
        return 5;
    }

    /**
     * Writes one field in this record's format; the file's driver must be a CsvIODriver or the
     * cast fails.
     */
    public void addToLine(Value field, StringBuffer buffer, Program program)
            throws JavartException {
        if (style == CSVStyle.quoted) {
            ((CsvIODriver) file.fileDriver).addToQuotedLine(field, buffer,
                                                            delimiter,
                                                            textQualifier,
                                                            program);
        } else {
            ((CsvIODriver) file.fileDriver).addToEscapedLine(field, buffer,
                                                             delimiter,
                                                             textQualifier,
                                                             program);
        }
    }

    /**
     * Reads the next field into buffer and returns -1 at end of file, 0 when the field ends its
     * line and 1 when more fields follow.
     */
    public int readLineSegment(StringBuffer buffer) throws IOException {
        if (style == CSVStyle.quoted) {
            return ((CsvIODriver) file.fileDriver)
                    .readQuotedLineSegment(delimiter, textQualifier, buffer);
        } else {
            return ((CsvIODriver) file.fileDriver)
                    .readEscapedLineSegment(delimiter, textQualifier, buffer);
        }
    }

    /**
     * Return the value of field "delimiter".
     * 
     * @return char
     */
    public char delimiter() {
        return delimiter;
    }

    /**
     * Set the value of field "delimiter".
     * 
     *  @param delimiter
     */
    protected void delimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Return the value of field "style".
     * 
     * @return IntValue
     */
    public IntValue style() {
        return style;
    }

    /**
     * Set the value of field "style".
     * 
     *  @param style
     */
    protected void style(IntValue style) {
        this.style = style;
    }

    /**
     * Return the value of field "textQualifier".
     * 
     * @return char
     */
    public char textQualifier() {
        return textQualifier;
    }

    /**
     * Set the value of field "textQualifier".
     * 
     *  @param textQualifier
     */
    protected void textQualifier(char textQualifier) {
        this.textQualifier = textQualifier;
    }

}
