/*
 * Moves table data between a delimited text file and a database over plain JDBC, in either
 * direction. loadDBMSTable reads the file line by line and inserts one row per line, while
 * unloadDBMSTable runs a query and writes one line per result row. Both methods use
 * StreamStringTokenizer to read and write the file. For each column they choose a string, byte,
 * reader or stream token from the column's java.sql.Types code, and the two switches pair each
 * type with the same token kind so unloaded data can be loaded back. Each method turns I/O, SQL
 * and other failures into a JavartSqlException that carries the failure's localized message.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Jdbc DBMS specific code
 *
 */
public class SqlDBMS {

    /**
     * The target table and column list are taken from the text of the given insert statement,
     * which itself is never executed.
     */
    public static void loadDBMSTable(String fileName, String query, String fieldDelimiter, ServerApp server, Connection conn) throws JavartException {
        try {
            String queryLC = query.toLowerCase();
            String intoClause = "into";
            // The keyword is searched for in a lower-cased copy so that "INTO" or "Into" also
            // match; the index found is then applied to the original query.
            int indexPos = queryLC.indexOf(intoClause);
            int openParPos = query.indexOf("(");
            // The column list runs from the first "(" to the last ")", so any parentheses nested
            // inside it stay part of the list.
            int closedParPos = query.lastIndexOf(")");
            String tableName;
            // Example: "insert into emp (id, name)" gives tableName "emp" and targetColumns "id,
            // name". "insert into emp" gives "emp" with no column list, so the select below uses
            // "*".
            if (openParPos != -1) {
                tableName = query.substring(indexPos + intoClause.length(), openParPos).trim();
            } else {
                tableName = query.substring(indexPos + intoClause.length()).trim();
            }
            String targetColumns = null;
            if (openParPos != -1) {
                targetColumns = query.substring(openParPos + 1, closedParPos).trim();
            }
            Statement stmt = conn.createStatement();
            // The select runs only so its metadata can supply the column names, order and types
            // that the insert and the per-line parsing follow; its rows are never read.
            ResultSet rs = stmt.executeQuery("select " + ((targetColumns != null) ? targetColumns : "*") + " from " + tableName);
            ResultSetMetaData rsmd = rs.getMetaData();
            // The insert is built from the metadata's column names, so columns appear in select
            // order. For two columns ID and NAME it yields "insert into emp (ID,NAME) values
            // (?,?)".
            StringBuffer sqlString = new StringBuffer("insert into " + tableName + " (");
            for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                sqlString.append(rsmd.getColumnName(column));
                if (column < rsmd.getColumnCount()) {
                    sqlString.append(",");
                }
            }
            sqlString.append(") values (");
            for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                sqlString.append("?");
                if (column < rsmd.getColumnCount()) {
                    sqlString.append(",");
                }
            }
            sqlString.append(")");
            PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
            // The file is opened read-only; a missing file raises an IOException, which is
            // reported by the first catch.
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            // Lines are split on this JVM's line.separator property, the same separator the unload
            // method writes with.
            String lineSeparator = System.getProperty("line.separator");
            // Only the first character of fieldDelimiter is used. An empty string throws
            // StringIndexOutOfBoundsException, which falls into the generic catch.
            char fieldDelimiterCharacter = fieldDelimiter.charAt(0);
            StreamStringTokenizer tokenizer = new StreamStringTokenizer(in, lineSeparator, fieldDelimiterCharacter);
            String stringToken = null;
            byte[] bytesToken = null;
            StreamStringTokenizer.VGJFilterReader reader = null;
            StreamStringTokenizer.VGJFilterInputStream inputStream = null;
            // Each line becomes one row: nextLine moves the tokenizer onto the line, then exactly
            // one token is taken per column in metadata order. A line's fields must therefore
            // appear in the select's column order.
            while (tokenizer.hasMoreLines()) {
                tokenizer.nextLine();
                for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                    int type = rsmd.getColumnType(column);
                    // The token kind read for each column type matches the kind the unload method
                    // writes for that type. A null token becomes an SQL NULL of the column's type.
                    switch (type) {
                        case Types.ARRAY:
                        case Types.DATALINK:
                        case Types.DISTINCT:
                        case Types.JAVA_OBJECT:
                        case Types.REF:
                        case Types.STRUCT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        // Types with no case of their own, along with the types listed above, are
                        // read and bound as plain strings.
                        default:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setString(column, stringToken);
                            }
                            break;
                        case Types.BIT:
                        case Types.BOOLEAN:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // Boolean parsing yields true only for "true" in any letter case;
                                // every other text, such as "1" or "yes", binds false.
                                pstmt.setBoolean(column, new Boolean(stringToken).booleanValue());
                            }
                            break;
                        case Types.TINYINT:
                            // TINYINT is read as a byte token and only its first byte is bound,
                            // matching the one-byte array that unload writes.
                            bytesToken = tokenizer.nextBytes();
                            if (bytesToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setByte(column, bytesToken[0]);
                            }
                            break;
                        case Types.SMALLINT:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // A field that is not a valid number throws NumberFormatException
                                // here and in the other numeric cases; the generic catch reports
                                // it.
                                pstmt.setShort(column, Short.parseShort(stringToken));
                            }
                            break;
                        case Types.INTEGER:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setInt(column, Integer.parseInt(stringToken));
                            }
                            break;
                        case Types.BIGINT:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setLong(column, Long.parseLong(stringToken));
                            }
                            break;
                        case Types.FLOAT:
                        case Types.DOUBLE:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // FLOAT and DOUBLE are both bound at double precision, while REAL
                                // below is bound as a float.
                                pstmt.setDouble(column, Double.parseDouble(stringToken));
                            }
                            break;
                        case Types.REAL:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setFloat(column, Float.parseFloat(stringToken));
                            }
                            break;
                        // clob columns are mapped as java.sql.Types.CLOB
                        case Types.CLOB:
                            reader = tokenizer.nextReader();
                            if (reader == null) {
                                pstmt.setNull(column, Types.CLOB);
                            } else {
                                // Character large objects are bound as a character stream, using
                                // the length reported by the tokenizer's reader.
                                pstmt.setCharacterStream(column, reader, reader.getLength());
                            }
                            break;
                        case Types.BLOB:
                            inputStream = tokenizer.nextInputStream();
                            if (inputStream == null) {
                                pstmt.setNull(column, Types.BLOB);
                            } else {
                                // Binary large objects are bound as a byte stream, using the
                                // length reported by the tokenizer's input stream.
                                pstmt.setBinaryStream(column, inputStream, inputStream.getLength());
                            }
                            break;
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // BigDecimal keeps the text's exact digits and scale; for example
                                // "12.50" binds with scale 2, and exponent forms such as "1E+3"
                                // are accepted too.
                                pstmt.setBigDecimal(column, new BigDecimal(stringToken));
                            }
                            break;
                        case Types.LONGVARCHAR:
                            reader = tokenizer.nextReader();
                            if (reader == null) {
                                pstmt.setNull(column, Types.LONGVARCHAR);
                            } else {
                                pstmt.setCharacterStream(column, reader, reader.getLength());
                            }
                            break;
                        case Types.LONGVARBINARY:
                            inputStream = tokenizer.nextInputStream();
                            if (inputStream == null) {
                                pstmt.setNull(column, Types.LONGVARBINARY);
                            } else {
                                pstmt.setBinaryStream(column, inputStream, inputStream.getLength());
                            }
                            break;
                        case Types.BINARY:
                        case Types.VARBINARY:
                            bytesToken = tokenizer.nextBytes();
                            if (bytesToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                pstmt.setBytes(column, bytesToken);
                            }
                            break;
                        case Types.DATE:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // Date.valueOf expects yyyy-[m]m-[d]d, the form Date.toString
                                // writes on unload; any other text throws
                                // IllegalArgumentException.
                                pstmt.setDate(column, Date.valueOf(stringToken));
                            }
                            break;
                        case Types.TIME:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // Time.valueOf expects hh:mm:ss, the form Time.toString writes on
                                // unload.
                                pstmt.setTime(column, Time.valueOf(stringToken));
                            }
                            break;
                        case Types.TIMESTAMP:
                            stringToken = tokenizer.nextString();
                            if (stringToken == null) {
                                pstmt.setNull(column, type);
                            } else {
                                // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss with optional
                                // fractional seconds, as written by Timestamp.toString.
                                pstmt.setTimestamp(column, Timestamp.valueOf(stringToken));
                            }
                            break;
                    }
                }
                // One insert runs per line, and the connection's commit mode is left as it was. A
                // failure on one line stops the load after the earlier lines have already been
                // sent.
                pstmt.executeUpdate();
            }
            // The select's result set is closed only after the loop, which reads its metadata for
            // every column of every line.
            rs.close();
            stmt.close();
            pstmt.close();
            in.close();
        } catch (IOException ioe) {
            throw new JavartSqlException(server, "VGJ0913E", new String[] { ioe.getLocalizedMessage() });
        } catch (SQLException sqle) {
            throw new JavartSqlException(server, "VGJ0912E", new String[] { sqle.getLocalizedMessage() });
        } catch (Exception e) {
            throw new JavartSqlException(server, "VGJ0911E", new String[] { e.getLocalizedMessage() });
        }
    }

    /**
     * Writes the result of the given query to fileName, one line per row and one field per column.
     */
    public static void unloadDBMSTable(String fileName, String query, String fieldDelimiter, ServerApp server, Connection conn) throws JavartException {
        try {
            PreparedStatement pstmt = conn.prepareStatement(query);
            // Metadata is taken from the prepared statement before it executes, and it drives the
            // conversion of each column.
            ResultSetMetaData rsmd = pstmt.getMetaData();
            ResultSet rs = pstmt.executeQuery();
            // Mode "rw" creates the file if needed, and setLength(0) drops any old content so that
            // a shorter unload leaves no stale tail.
            RandomAccessFile out = new RandomAccessFile(fileName, "rw");
            out.setLength(0);
            String lineSeparator = System.getProperty("line.separator");
            char fieldDelimiterCharacter = fieldDelimiter.charAt(0);
            // Here the tokenizer wraps the output file and is used only through its writing
            // methods.
            StreamStringTokenizer tokenizer = new StreamStringTokenizer(out, lineSeparator, fieldDelimiterCharacter);
            while (rs.next()) {
                for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                    // Each branch reads with a typed getter and then checks wasNull, because
                    // primitive getters return 0 or false for SQL NULL. A null is written through
                    // the same token kind as a value, so load reads it back as NULL.
                    switch (rsmd.getColumnType(column)) {
                        case Types.ARRAY:
                        case Types.DATALINK:
                        case Types.DISTINCT:
                        case Types.JAVA_OBJECT:
                        case Types.REF:
                        case Types.STRUCT:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        default:
                            String typechar = rs.getString(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(typechar);
                            }
                            break;
                        case Types.BIT:
                        case Types.BOOLEAN:
                            boolean typeboolean = rs.getBoolean(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                // The value is written as "true" or "false", which load parses
                                // back with the Boolean constructor.
                                tokenizer.nextString(Boolean.toString(typeboolean));
                            }
                            break;
                        case Types.TINYINT:
                            byte tinyint = rs.getByte(column);
                            if (rs.wasNull()) {
                                tokenizer.nextBytes(null);
                            } else {
                                // The value is wrapped in a one-byte array so TINYINT goes through
                                // the byte token, as load expects.
                                byte[] tinybytes = new byte[1];
                                tinybytes[0] = tinyint;
                                tokenizer.nextBytes(tinybytes);
                            }
                            break;
                        case Types.SMALLINT:
                            short smallint = rs.getShort(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(Short.toString(smallint));
                            }
                            break;
                        case Types.INTEGER:
                            int integer = rs.getInt(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(Integer.toString(integer));
                            }
                            break;
                        case Types.BIGINT:
                            long bigint = rs.getLong(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(Long.toString(bigint));
                            }
                            break;
                        case Types.FLOAT:
                            // FLOAT is read as a double, matching load's setDouble for the same
                            // type.
                            double typefloat = rs.getDouble(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(Double.toString(typefloat));
                            }
                            break;
                        case Types.DOUBLE:
                            double typedouble = rs.getDouble(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(Double.toString(typedouble));
                            }
                            break;
                        case Types.REAL:
                            float real = rs.getFloat(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                // Float.toString writes the shortest text that parses back to the
                                // same float; for example 1.5f gives "1.5".
                                tokenizer.nextString(Float.toString(real));
                            }
                            break;
                        case Types.BINARY:
                            byte[] binary = rs.getBytes(column);
                            if (rs.wasNull()) {
                                tokenizer.nextBytes(null);
                            } else {
                                tokenizer.nextBytes(binary);
                            }
                            break;
                        case Types.VARBINARY:
                            byte[] varbinary = rs.getBytes(column);
                            if (rs.wasNull()) {
                                tokenizer.nextBytes(null);
                            } else {
                                tokenizer.nextBytes(varbinary);
                            }
                            break;
                        // blob columns are mapped as java.sql.Types.BLOB
                        case Types.BLOB:
                            Blob blob = rs.getBlob(column);
                            if (rs.wasNull()) {
                                tokenizer.nextInputStream(null);
                            } else {
                                // The BLOB is passed on as its binary stream, the same stream
                                // token kind that load reads for BLOB columns.
                                tokenizer.nextInputStream(blob.getBinaryStream());
                            }
                            break;
                        case Types.LONGVARBINARY:
                            InputStream longvarbinary = rs.getBinaryStream(column);
                            if (rs.wasNull()) {
                                tokenizer.nextInputStream(null);
                            } else {
                                tokenizer.nextInputStream(longvarbinary);
                            }
                            break;
                        case Types.DATE:
                            Date date = rs.getDate(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                // Date.toString writes yyyy-mm-dd, the form Date.valueOf parses on
                                // load.
                                tokenizer.nextString(date.toString());
                            }
                            break;
                        case Types.TIME:
                            Time time = rs.getTime(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(time.toString());
                            }
                            break;
                        case Types.TIMESTAMP:
                            Timestamp timestamp = rs.getTimestamp(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                // Timestamp.toString writes yyyy-mm-dd hh:mm:ss followed by
                                // fractional seconds, which Timestamp.valueOf accepts on load.
                                tokenizer.nextString(timestamp.toString());
                            }
                            break;
                        case Types.NUMERIC:
                            BigDecimal numeric = rs.getBigDecimal(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                // BigDecimal.toString can use exponent notation for some scales,
                                // such as "1E+3", which load's BigDecimal constructor accepts.
                                tokenizer.nextString(numeric.toString());
                            }
                            break;
                        case Types.DECIMAL:
                            BigDecimal decimal = rs.getBigDecimal(column);
                            if (rs.wasNull()) {
                                tokenizer.nextString(null);
                            } else {
                                tokenizer.nextString(decimal.toString());
                            }
                            break;
                        // clob columns are mapped as java.sql.Types.CLOB
                        case Types.CLOB:
                            Clob clob = rs.getClob(column);
                            if (rs.wasNull()) {
                                tokenizer.nextReader(null);
                            } else {
                                tokenizer.nextReader(clob.getCharacterStream());
                            }
                            break;
                        case Types.LONGVARCHAR:
                            Reader longvarchar = rs.getCharacterStream(column);
                            if (rs.wasNull()) {
                                tokenizer.nextReader(null);
                            } else {
                                // LONGVARCHAR is the last case, so it needs no break.
                                tokenizer.nextReader(longvarchar);
                            }
                    }
                }
                // Ends the row once all its columns are written. The full delimiter string is
                // passed here, while the tokenizer was built with only its first character.
                tokenizer.nextLine(fieldDelimiter);
            }
            // The file is closed before the result set and the statement.
            out.close();
            rs.close();
            pstmt.close();
        } catch (IOException ioe) {
            throw new JavartSqlException(server, "VGJ0918E", new String[] { ioe.getLocalizedMessage() });
        } catch (SQLException sqle) {
            throw new JavartSqlException(server, "VGJ0917E", new String[] { sqle.getLocalizedMessage() });
        } catch (Exception e) {
            throw new JavartSqlException(server, "VGJ0916E", new String[] { e.getLocalizedMessage() });
        }
    }
}
