/*
 * Copies values between the runtime's typed variables and JDBC. The getters read a result-set
 * column, or a stored-procedure output parameter, into a variable. The setters bind a variable's
 * value to a PreparedStatement parameter. Most getters have two overloads: the CallableStatement
 * one acts only when procParms.updateVariable(position) is true and sends read failures to
 * Sql.procGetterProblem, and the ResultSet one acts only when position is at most lastPosition.
 * SQL NULL is carried in the variable's null status: with strictNullable, a NULL read resets the
 * variable and sets status -1, and a setter binds NULL when the status is -1. The class keeps no
 * state, and values reach variables through Assign.run and SetEmpty.run with the runUnit context.
 */
package com.ibm.javart.sql;

import com.ibm.javart.Constants;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;

/**
 * Utilities that are typically used when EGL populates an SQL variable.
 */
public class SqlHostVars {
    
    /**
     * The private constructor stops the class from being instantiated. Every member is static and
     * receives the variable, statement and position it works on, so calls from different
     * statements share nothing here.
     */
    private SqlHostVars() {}
    
    // the getter methods are organized alphabetically, by type

	public static void getBigint(
		com.ibm.javart.BigintValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms, 
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		// The procedure's value is copied back only when procParms.updateVariable(position)
		// returns true for this position. Otherwise nothing is read from the statement, and the
		// variable keeps its value and its null status.
		if (procParms.updateVariable(position)) {
			long ureturnValue;
			
			try {
				ureturnValue = statement.getLong(position);
				// JDBC primitive getters return 0 for SQL NULL, so wasNull is checked only when
				// the value is zero. A value of 42 goes straight to the else branch. A stored 0
				// and a NULL both reach wasNull, which tells them apart; a stored 0 then fails the
				// whole test and is assigned normally.
				if (ureturnValue == 0 && statement.wasNull()) {
					// When strictNullable is false, a NULL changes nothing. The variable keeps
					// whatever it held before the call, and its null status is not touched, so a
					// value from an earlier row or call stays in place.
					if (strictNullable) {
						// The value is reset to 0 before the status is set to -1, so the variable
						// never keeps an old number next to a null marker. setBigint checks this
						// -1 later, when the variable is bound back to a statement, and binds
						// NULL.
						sqlVar.setValue(0L);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					// Assign.run does the runtime's assignment from long into the variable, with
					// runUnit supplying the context the operation needs. No null status is set on
					// this path.
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				// A failure while reading this parameter goes to Sql.procGetterProblem with
				// procParms and the position, instead of being thrown straight from this method;
				// what follows is decided there. The catch covers only the read and the assignment
				// inside the try block.
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Same null handling as the statement overload, but this one reads the current result-set row
	 * and has no catch, so an SQLException from getLong or wasNull reaches the caller directly.
	 */
	public static void getBigint(
		com.ibm.javart.BigintValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		long getterReturn;
		
		// Positions past lastPosition are skipped entirely. With lastPosition 3, a call for
		// position 4 reads nothing and leaves the variable untouched, so a list of variables
		// longer than the fetched columns does no harm.
		if (lastPosition >= position) {
			getterReturn = resultSet.getLong(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(0L);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}

	/**
	 * getBigDecimal returns null for SQL NULL, so the null test alone picks the branch and no
	 * wasNull call is needed. A column holding zero arrives as a non-null BigDecimal and is
	 * assigned like any other value.
	 */
	public static void getBinDec(
		com.ibm.javart.BinDecValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.math.BigDecimal ureturnValue;
			
			try {
				ureturnValue = statement.getBigDecimal(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
					// Constants.BIG_DECIMAL_ZERO is the reset value for a null binary-decimal
					// variable and is paired with status -1. setBinDec binds NULL for that status.
					sqlVar.setValue(Constants.BIG_DECIMAL_ZERO);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getBinDec: it is skipped past lastPosition and has no catch for read
	 * errors.
	 */
	public static void getBinDec(
		com.ibm.javart.BinDecValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		java.math.BigDecimal getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBigDecimal(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
				sqlVar.setValue(Constants.BIG_DECIMAL_ZERO);
				sqlVar.setNullStatus(-1);
			}
		}
	}
	
	/**
	 * The LOB getters take no strictNullable flag. A NULL always replaces the reference with
	 * Null.NULL, and a non-null locator is copied into the object the reference points to.
	 */
	public static void getBlob(
		com.ibm.javart.ref.BlobRef sqlRefVar,
   		java.sql.CallableStatement statement, 
   		int position,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.sql.Blob ureturnValue;
			
			try {
				ureturnValue = statement.getBlob(position);				
				if (ureturnValue != null) {
				    // The reference may not hold an object yet. createNewValue gives it one first,
				    // because the assignment on the next line targets sqlRefVar.value(), which
				    // would otherwise be null. An existing object is reused and overwritten.
				    if (sqlRefVar.value() == null) {
				        sqlRefVar.createNewValue(runUnit);
				    }
					Assign.run(runUnit, sqlRefVar.value(), ureturnValue);
				}
				else {
					// update with Null.NULL clears the reference itself. Unlike the scalar
					// getters, no null status is set on any object, and a later setBlob sees
					// value() as null and binds NULL.
					sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getBlob, with the same create-then-assign order for a reference that
	 * holds no object. Columns past lastPosition leave the reference as it was.
	 */
	public static void getBlob(
		com.ibm.javart.ref.BlobRef sqlRefVar, 
		java.sql.ResultSet resultSet, 
		int position, 
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		java.sql.Blob getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBlob(position);
			if (getterReturn != null) {
				if (sqlRefVar.value() == null) {
					sqlRefVar.createNewValue(runUnit);
				}
				Assign.run(runUnit, sqlRefVar.value(), getterReturn);
			}
			else {
				sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
			}
		}
	}

	/**
	 * Reads the parameter as a plain byte array instead of a Blob locator, then assigns those
	 * bytes into the referenced object. A null array clears the reference, as in getBlob.
	 */
	public static void getBlobBytes(
		com.ibm.javart.ref.BlobRef sqlRefVar,
   		java.sql.CallableStatement statement, 
   		int position,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {

			byte[] ureturnValue;
			
			try {
				ureturnValue = statement.getBytes(position);				
				if (ureturnValue != null) {
					if (sqlRefVar.value() == null) {
						sqlRefVar.createNewValue(runUnit);
					}
					Assign.run(runUnit, sqlRefVar.value(), ureturnValue);
				}
				else {
					sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Byte-array form of the result-set Blob getter. It skips positions past lastPosition and
	 * creates the target object before assigning into it when needed.
	 */
	public static void getBlobBytes(
		com.ibm.javart.ref.BlobRef sqlRefVar, 
		java.sql.ResultSet resultSet, 
		int position, 
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		byte[] getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBytes(position);
			if (getterReturn != null) {
				if (sqlRefVar.value() == null) {
					sqlRefVar.createNewValue(runUnit);
				}
				Assign.run(runUnit, sqlRefVar.value(), getterReturn);
			}
			else {
				sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
			}
		}
	}

	/**
	 * getBoolean returns false for SQL NULL, so wasNull is consulted only when the result is
	 * false. A true value can never be NULL and is assigned directly.
	 */
	public static void getBoolean(
		com.ibm.javart.BooleanValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
    {
		if (procParms.updateVariable(position)) {
			boolean ureturnValue;
			
			try {
				ureturnValue = statement.getBoolean(position);
				if (!ureturnValue && statement.wasNull()) {
					if (strictNullable) {
						// A strict NULL leaves the variable false with status -1. setBoolean turns
						// that status back into a BOOLEAN NULL.
						sqlVar.setValue(false);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getBoolean, guarded by lastPosition and without a catch.
	 */
	public static void getBoolean(
		com.ibm.javart.BooleanValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
    {
		boolean getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBoolean(position);
			if (!getterReturn && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(false);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * Returns true when the fetched text was longer than the variable, meaning characters were
	 * lost in the assignment. This is reported only under strictNullable, and the caller gets the
	 * flag as the return value.
	 */
	public static boolean getChar(
		com.ibm.javart.CharValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;

		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
					// The assignment comes first and the length test after it, comparing the
					// fetched string's length with the variable's declared length. For a variable
					// of length 5 and the text ABCDEFG (7 characters), lostOne becomes true and
					// the null status records 7.
					if (strictNullable && ureturnValue.length() > sqlVar.getLength()) {
						lostOne = true;
						// Here the null status holds the original length, a positive number, which
						// keeps it apart from -1 for NULL. A setter checks only for -1, so a
						// variable marked this way is still bound with its stored value.
						sqlVar.setNullStatus(ureturnValue.length());
					}
				}
				else if (strictNullable) {					
					// SetEmpty.run puts the variable back to its empty value before it is marked
					// null, so no text from an earlier fetch remains.
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}

		// The result is false when the position was skipped, the value was NULL, the text fit, or
		// strictNullable was off, even if the text did not fit. It is also false when the read
		// failed and the error went to Sql.procGetterProblem.
		return lostOne;
	}
	
	/**
	 * Result-set form of getChar with the same truncation report. A read error here propagates to
	 * the caller instead of being handled.
	 */
	public static boolean getChar(
		com.ibm.javart.CharValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;

		java.lang.String getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
				if (strictNullable && getterReturn.length() > sqlVar.getLength()) {
					lostOne = true;
					sqlVar.setNullStatus(getterReturn.length());
				}
			}
			else if (strictNullable) {					
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}

		return lostOne;
	}
	
	/**
	 * Reads raw bytes and assigns them to the character variable with no length comparison. Unlike
	 * getChar, it returns nothing and reports no truncation.
	 */
	public static void getCharBytes(
		com.ibm.javart.CharValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			byte[] ureturnValue;
			
			try {
				ureturnValue = statement.getBytes(position);				
				if (ureturnValue != null) {					
                    Assign.run(runUnit, sqlVar, ureturnValue);
                }
				else if (strictNullable) {					
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getCharBytes. Positions past lastPosition leave the variable unchanged.
	 */
	public static void getCharBytes(
		com.ibm.javart.CharValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		byte[] getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBytes(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {					
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}

	/**
	 * Clob form of getBlob: a non-null Clob is assigned into the referenced object, created first
	 * if absent, and a NULL sets the reference to Null.NULL.
	 */
	public static void getClob(
		com.ibm.javart.ref.ClobRef sqlRefVar,
		java.sql.CallableStatement statement, 
		int position,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		if (procParms.updateVariable(position)) {
			java.sql.Clob ureturnValue;
			
			try {
				ureturnValue = statement.getClob(position);				
				if (ureturnValue != null) {
					if (sqlRefVar.value() == null) {
						sqlRefVar.createNewValue(runUnit);
					}
					Assign.run(runUnit, sqlRefVar.value(), ureturnValue);
				}
				else {
					sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set Clob getter with the same reference handling, skipped past lastPosition.
	 */
	public static void getClob(
		com.ibm.javart.ref.ClobRef sqlRefVar,
		java.sql.ResultSet resultSet,
		int position,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		java.sql.Clob getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getClob(position);
			if (getterReturn != null) {
				if (sqlRefVar.value() == null) {
					sqlRefVar.createNewValue(runUnit);
				}
				Assign.run(runUnit, sqlRefVar.value(), getterReturn);
			}
			else {
				sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
			}
		}
	}
	
	/**
	 * Has no statement overload. It reads the column as a character stream from getCharacterStream
	 * and assigns the Reader into the referenced clob object. A null Reader, which JDBC returns
	 * for SQL NULL, clears the reference.
	 */
	public static void getClobCharacterStream(
		com.ibm.javart.ref.ClobRef sqlRefVar,
		java.sql.ResultSet resultSet,
		int position,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		java.io.Reader getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getCharacterStream(position);
			if (getterReturn != null) {
				if (sqlRefVar.value() == null) {
					sqlRefVar.createNewValue(runUnit);
				}
				Assign.run(runUnit, sqlRefVar.value(), getterReturn);
			}
			else {
				sqlRefVar.update(com.ibm.javart.ref.Null.NULL);
			}
		}
	}
	
	/**
	 * A null java.sql.Date marks SQL NULL. Under strictNullable the date variable is reset through
	 * SetEmpty and given status -1; otherwise it keeps its old value.
	 */
	public static void getDate(
		com.ibm.javart.DateValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.sql.Date ureturnValue;
			
			try {
				ureturnValue = statement.getDate(position);
				if (ureturnValue != null) {							
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {					
				    SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getDate. The lastPosition guard and the null rule are the same as in the
	 * statement overload.
	 */
	public static void getDate(
		com.ibm.javart.DateValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{	
		java.sql.Date gwreturnValue;
		
		if (lastPosition >= position) {
			gwreturnValue = resultSet.getDate(position);
			if (gwreturnValue != null) {							
				Assign.run(runUnit, sqlVar, gwreturnValue);
			}
			else if (strictNullable) {					
			    SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}

	/**
	 * Same truncation rule as getChar. The comparison uses String.length, which counts UTF-16 code
	 * units, against the variable's declared length.
	 */
	public static boolean getDbchar(
		com.ibm.javart.DbcharValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;
				
		if (procParms.updateVariable(position)) {			
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
					// A DBCHAR variable of length 4 receiving six characters yields lostOne true
					// and null status 6.
					if (strictNullable && ureturnValue.length() > sqlVar.getLength()) {
						lostOne = true;
						sqlVar.setNullStatus(ureturnValue.length());
					}						
				}
				else if (strictNullable) {					
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
		
		return lostOne;
	}
	
	/**
	 * Result-set form of getDbchar, returning the same lost-characters flag.
	 */
	public static boolean getDbchar(
		com.ibm.javart.DbcharValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;
		
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {			
			getterReturn = resultSet.getString(position);				
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
				if (strictNullable && getterReturn.length() > sqlVar.getLength()) {
					lostOne = true;
					sqlVar.setNullStatus(getterReturn.length());
				}						
			}
			else if (strictNullable) {					
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}		
		}
		
		return lostOne;
	}
	
	/**
	 * Reads a double. The zero test is also true for -0.0, so both zero forms go on to wasNull,
	 * and only a real NULL is treated as null.
	 */
	public static void getFloat(
		com.ibm.javart.FloatValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
   	{
		if (procParms.updateVariable(position)) {
			double ureturnValue;
			
			try {
				ureturnValue = statement.getDouble(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						// A strict NULL leaves 0.0 with status -1, which setFloat reads back as
						// DOUBLE NULL.
						sqlVar.setValue(0.0);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getFloat.
	 */
	public static void getFloat(
		com.ibm.javart.FloatValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		double getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getDouble(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(0.0);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * Bytes from the parameter are assigned to the hex variable as they are. A NULL under
	 * strictNullable empties the variable through SetEmpty and sets status -1.
	 */
	public static void getHex(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			byte[] ureturnValue;
			
			try {
				ureturnValue = statement.getBytes(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}	
				else if (strictNullable) {					
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getHex.
	 */
	public static void getHex(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		byte[] getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBytes(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {					
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}

	/**
	 * Reads a numeric parameter as a BigDecimal and assigns it to a hex variable. How the number
	 * becomes hex content is up to Assign.run.
	 */
	public static void getHexBigDecimal(
        com.ibm.javart.HexValue sqlVar,
        java.sql.CallableStatement statement,
        int position,
        boolean strictNullable,
        com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
    {
        if ( procParms.updateVariable(position) )
        {
            try
            {
                java.math.BigDecimal ureturnValue = statement.getBigDecimal( position );
                if ( ureturnValue != null )
                {
                    Assign.run( runUnit, sqlVar, ureturnValue );
                } 
                else if ( strictNullable )
                {
                    SetEmpty.run( runUnit, sqlVar );
                    sqlVar.setNullStatus( -1 );
                }
            }
            catch ( java.sql.SQLException e )
            {
                Sql.procGetterProblem( e, procParms, position );
            }
        }
    }

    /**
     * Result-set form of getHexBigDecimal. It declares getterReturn inside the guard, which does
     * not change its behavior.
     */
    public static void getHexBigDecimal(
        com.ibm.javart.HexValue sqlVar,
        java.sql.ResultSet resultSet,
        int position,
        boolean strictNullable,
        int lastPosition,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
    {
        if ( lastPosition >= position )
        {
            java.math.BigDecimal getterReturn = resultSet.getBigDecimal( position );
            if ( getterReturn != null )
            {                
                Assign.run( runUnit, sqlVar, getterReturn );
            } 
            else if ( strictNullable )
            {
                SetEmpty.run( runUnit, sqlVar );
                sqlVar.setNullStatus( -1 );
            }
        }
    }

    /**
     * A double read into a hex variable. The zero-plus-wasNull test tells NULL from 0.0, and a
     * strict NULL uses SetEmpty rather than a numeric reset.
     */
    public static void getHexDouble(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			double ureturnValue;
			
			try {
				ureturnValue = statement.getDouble(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						SetEmpty.run(runUnit, sqlVar);
						sqlVar.setNullStatus(-1);
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getHexDouble.
	 */
	public static void getHexDouble(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		double getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getDouble(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}

	/**
	 * The int is turned into lowercase hexadecimal text before assignment, with no leading zeros.
	 * 255 becomes ff, and a negative value gives its 32-bit two's-complement form, so -1 becomes
	 * ffffffff.
	 */
	public static void getHexInt(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		int ureturnValue;
		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getInt(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						SetEmpty.run(runUnit, sqlVar);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					// Assign.run receives text here, not the int, so the hex variable is filled
					// from the digit string.
					Assign.run(runUnit, sqlVar, Integer.toHexString(ureturnValue));
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getHexInt, with the same text conversion.
	 */
	public static void getHexInt(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		int getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getInt(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, Integer.toHexString(getterReturn));
			}
		}
	}
	
	/**
	 * Long.toHexString gives the 64-bit form. 4096 becomes 1000, and -1 becomes sixteen f digits.
	 */
	public static void getHexLong(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			long ureturnValue;

			try {
				ureturnValue = statement.getLong(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						SetEmpty.run(runUnit, sqlVar);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
				    Assign.run(runUnit, sqlVar, Long.toHexString(ureturnValue));
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getHexLong.
	 */
	public static void getHexLong(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		long getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getLong(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, Long.toHexString(getterReturn));
			}
		}
	}

	/**
	 * The short is widened to int with sign extension before Integer.toHexString. Short -2
	 * therefore yields fffffffe, eight digits rather than four, while 10 yields a.
	 */
	public static void getHexShort(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			short ureturnValue;

			try {				
				ureturnValue = statement.getShort(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						SetEmpty.run(runUnit, sqlVar);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, Integer.toHexString(ureturnValue));
                }
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getHexShort, with the same sign-extended widening.
	 */
	public static void getHexShort(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		short getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getShort(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, Integer.toHexString(getterReturn));
			}
		}
	}
	
	/**
	 * The text is turned into bytes with String.getBytes(), which uses the platform default
	 * charset. The resulting bytes are assigned to the hex variable; setHexString goes the other
	 * way with new String(bytes).
	 */
	public static void getHexString(
		com.ibm.javart.HexValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue.getBytes());
				}
				else if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getHexString, with the same default-charset byte conversion.
	 */
	public static void getHexString(
		com.ibm.javart.HexValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		java.lang.String getterReturn;

		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn.getBytes());
			}
			else if (strictNullable) {
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}
	
	/**
	 * Reads an int with the usual zero-then-wasNull test. A strict NULL leaves 0 with status -1.
	 */
	public static void getInt(
		com.ibm.javart.IntValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		int ureturnValue;
		
		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getInt(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
					    sqlVar.setValue(0);
					    sqlVar.setNullStatus(-1);
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getInt.
	 */
	public static void getInt(
		com.ibm.javart.IntValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		int getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getInt(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
				    sqlVar.setValue(0);
				    sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * The variable is typed only as Value. Its content arrives as the driver's string form, and
	 * Assign.run parses it for whatever interval kind sqlVar actually is.
	 */
	public static void getLooseInterval(
		com.ibm.javart.Value sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}	
	}
	
	/**
	 * Result-set form of getLooseInterval.
	 */
	public static void getLooseInterval(
		com.ibm.javart.Value sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}

	/**
	 * Reads a BigDecimal into a Value of any numeric kind. Conversion to that kind is left to
	 * Assign.run, and a strict NULL resets through SetEmpty.
	 */
	public static void getLooseNumber(
		com.ibm.javart.Value sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (procParms.updateVariable(position)) {
			java.math.BigDecimal ureturnValue;
			
			try {
				ureturnValue = statement.getBigDecimal(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getLooseNumber.
	 */
	public static void getLooseNumber(
		com.ibm.javart.Value sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		java.math.BigDecimal getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBigDecimal(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}				
		}
	}

	/**
	 * Multibyte character variant of getChar, with the same strictNullable length comparison and
	 * the same returned flag.
	 */
	public static boolean getMbchar(
		com.ibm.javart.MbcharValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;
						
		if (procParms.updateVariable(position)){
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
					if (strictNullable && ureturnValue.length() > sqlVar.getLength()) {
						lostOne = true;
						sqlVar.setNullStatus(ureturnValue.length());
					}						
				}
				else if (strictNullable) {	
					SetEmpty.run(runUnit, sqlVar);					
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
		
		return lostOne;
	}
	
	/**
	 * Result-set form of getMbchar.
	 */
	public static boolean getMbchar(
		com.ibm.javart.MbcharValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		boolean lostOne = false;
		
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {			
			getterReturn = resultSet.getString(position);				
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
				if (strictNullable && getterReturn.length() > sqlVar.getLength()) {
					lostOne = true;
					sqlVar.setNullStatus(getterReturn.length());
				}						
			}
			else if (strictNullable) {				
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}		
		}
		
		return lostOne;
	}
	
	/**
	 * Month intervals come back from the driver as strings, and Assign.run parses them. A strict
	 * NULL stores the interval 0L with status -1.
	 */
	public static void getMonthInterval(
		com.ibm.javart.MonthIntervalValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(0L);
				    sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getMonthInterval.
	 */
	public static void getMonthInterval(
		com.ibm.javart.MonthIntervalValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
			    sqlVar.setValue(0L);
			    sqlVar.setNullStatus(-1);
			}
		}
	}
  
	/**
	 * Reads a BigDecimal into a big numeric variable. A strict NULL resets it with
	 * BigInteger.ZERO, not a decimal zero.
	 */
	public static void getNumeric(
		com.ibm.javart.BigNumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		java.math.BigDecimal ureturnValue;

		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getBigDecimal(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(java.math.BigInteger.ZERO);
				    sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of the big numeric getter.
	 */
	public static void getNumeric(
		com.ibm.javart.BigNumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		java.math.BigDecimal getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBigDecimal(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
			    sqlVar.setValue(java.math.BigInteger.ZERO);
			    sqlVar.setNullStatus(-1);
			}
		}
	}

	/**
	 * For this variable type the parameter is read with getLong, so the zero-plus-wasNull test
	 * applies. getNumericBigDecimal reads the same variable type through getBigDecimal instead.
	 */
	public static void getNumeric(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		long ureturnValue;

		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getLong(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						sqlVar.setValue(0L);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of the long-based numeric getter.
	 */
	public static void getNumeric(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		long getterReturn;

		if (lastPosition >= position) {
			getterReturn = resultSet.getLong(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(0L);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * Small numeric variables are read with getInt, and a strict NULL resets the value to 0 before
	 * setting -1.
	 */
	public static void getNumeric(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		int ureturnValue;

		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getInt(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						sqlVar.setValue(0);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of the int-based numeric getter.
	 */
	public static void getNumeric(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		int getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getInt(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(0);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * BigDecimal route for a numeric variable: a null object marks NULL, so no wasNull call is
	 * made. The reset uses the long 0L.
	 */
	public static void getNumericBigDecimal(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		java.math.BigDecimal ureturnValue;

		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getBigDecimal(position);
				if (ureturnValue != null) {
				    Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(0L);
				    sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form for the same numeric variable type. The local is named like the statement
	 * overloads, but it holds the row value.
	 */
	public static void getNumericBigDecimal(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		java.math.BigDecimal ureturnValue;

		if (lastPosition >= position) {
			ureturnValue = resultSet.getBigDecimal(position);
			if (ureturnValue != null) {
				Assign.run(runUnit, sqlVar, ureturnValue);
			}
			else if (strictNullable) {
			    sqlVar.setValue(0L);
			    sqlVar.setNullStatus(-1);						
			}
		}
	}

	/**
	 * BigDecimal route for a small numeric variable. The NULL reset uses the int 0.
	 */
	public static void getNumericBigDecimal(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		java.math.BigDecimal ureturnValue;

		if (procParms.updateVariable(position)) {
			try {
				ureturnValue = statement.getBigDecimal(position);
				if (ureturnValue != null) {
				    Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(0);
				    sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of the small numeric BigDecimal getter.
	 */
	public static void getNumericBigDecimal(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		java.math.BigDecimal ureturnValue;

		if (lastPosition >= position) {
			ureturnValue = resultSet.getBigDecimal(position);
			if (ureturnValue != null) {
				Assign.run(runUnit, sqlVar, ureturnValue);
			}
			else if (strictNullable) {
			    sqlVar.setValue(0);
			    sqlVar.setNullStatus(-1);						
			}
		}
	}

	/**
	 * Numeric decimal getter: the BigDecimal is assigned as read, and a strict NULL resets to
	 * Constants.BIG_DECIMAL_ZERO.
	 */
	public static void getNumericDec(
		com.ibm.javart.NumericDecValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.math.BigDecimal ureturnValue;
			
			try {
				ureturnValue = statement.getBigDecimal(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(Constants.BIG_DECIMAL_ZERO);
				    sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getNumericDec.
	 */
	public static void getNumericDec(
		com.ibm.javart.NumericDecValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		java.math.BigDecimal getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getBigDecimal(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
			    sqlVar.setValue(Constants.BIG_DECIMAL_ZERO);
			    sqlVar.setNullStatus(-1);						
			}
		}
	}

	/**
	 * Reads a short and assigns it to a small numeric variable, which widens it. The zero test
	 * tells NULL from a stored 0.
	 */
	public static void getNumericShort(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {
		short ureturnValue;

		if (procParms.updateVariable(position)){
			try {
				ureturnValue = statement.getShort(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
						sqlVar.setValue(0);
						sqlVar.setNullStatus(-1);						
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getNumericShort.
	 */
	public static void getNumericShort(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{			
		short getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getShort(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue(0);
					sqlVar.setNullStatus(-1);						
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * Second intervals arrive as text for Assign.run to parse. The strict NULL reset passes two
	 * zeros, since setValue on this type takes two long parts.
	 */
	public static void getSecondInterval(
		com.ibm.javart.SecondIntervalValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);				
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(0L, 0L);
				    sqlVar.setNullStatus(-1);						
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getSecondInterval.
	 */
	public static void getSecondInterval(
		com.ibm.javart.SecondIntervalValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
			    sqlVar.setValue(0L, 0L);
			    sqlVar.setNullStatus(-1);						
			}
		}
	}

	/**
	 * Reads a float. A stored 0.0F and a NULL both go on to wasNull, and only NULL takes the reset
	 * branch.
	 */
	public static void getSmallfloat(
        com.ibm.javart.SmallfloatValue sqlVar,
        java.sql.CallableStatement statement,
        int position,
        boolean strictNullable,
        com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
    {
        if ( procParms.updateVariable( position ) )
        {
            float ureturnValue;

            try
            {
                ureturnValue = statement.getFloat( position );
                if ( ureturnValue == 0 && statement.wasNull() )
                {
                    if ( strictNullable )
                    {
                        sqlVar.setValue( 0.0F );
                        sqlVar.setNullStatus( -1 );
                    }
                } else
                {
                    Assign.run( runUnit, sqlVar, ureturnValue );
                }
            }
            catch ( java.sql.SQLException e )
            {
                Sql.procGetterProblem( e, procParms, position );
            }
        }
    }

    /**
     * Result-set form of getSmallfloat.
     */
    public static void getSmallfloat(
        com.ibm.javart.SmallfloatValue sqlVar,
        java.sql.ResultSet resultSet,
        int position,
        boolean strictNullable,
        int lastPosition,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
    {
        float gwreturnValue;

        if ( lastPosition >= position )
        {
            gwreturnValue = resultSet.getFloat( position );
            if ( gwreturnValue == 0 && resultSet.wasNull() )
            {
                if ( strictNullable )
                {
                    sqlVar.setValue( 0.0F );
                    sqlVar.setNullStatus( -1 );
                }
            } else
            {
                Assign.run( runUnit, sqlVar, gwreturnValue );
            }
        }
    }

    /**
     * The zero test works on the short value; a nonzero short is assigned directly.
     */
    public static void getSmallint(
		com.ibm.javart.SmallintValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
    {
		if (procParms.updateVariable(position)) {
			short ureturnValue;
			
			try {
				ureturnValue = statement.getShort(position);
				if (ureturnValue == 0 && statement.wasNull()) {
					if (strictNullable) {
					    // The cast makes the literal a short for the reset before status -1 is
					    // set.
					    sqlVar.setValue((short) 0);
					    sqlVar.setNullStatus(-1);
					}
				}
				else {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	} 
	
	/**
	 * Result-set form of getSmallint.
	 */
	public static void getSmallint(
		com.ibm.javart.SmallintValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
   	{
   	   short getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getShort(position);
			if (getterReturn == 0 && resultSet.wasNull()) {
				if (strictNullable) {
					sqlVar.setValue((short) 0);
					sqlVar.setNullStatus(-1);
				}
			}
			else {
				Assign.run(runUnit, sqlVar, getterReturn);
			}
		}
	}
	
	/**
	 * Strings pass through StrLib.clip before assignment, so the variable gets the clipped text.
	 * Unlike the fixed-length character getters, this one checks no length and returns no
	 * truncation flag.
	 */
	public static void getString(
		com.ibm.javart.StringValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);
				if (ureturnValue != null) {
					// trim
					ureturnValue = runUnit.egl__core__StrLib.clip(runUnit, ureturnValue);
					Assign.run(runUnit, sqlVar, ureturnValue);
				}	
				else if (strictNullable) {
					// A strict NULL sets the empty string directly, not through SetEmpty, and then
					// status -1.
					sqlVar.setValue("");
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}
	
	/**
	 * Result-set form of getString, with the same clipping step.
	 */
	public static void getString(
		com.ibm.javart.StringValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		java.lang.String getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getString(position);
			if (getterReturn != null) {
				// trim
				getterReturn = runUnit.egl__core__StrLib.clip(runUnit, getterReturn);
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
				sqlVar.setValue("");
				sqlVar.setNullStatus(-1);
			}
		}
	}
	
	/**
	 * A NULL time under strictNullable stores 0L, not an emptied value, before status -1.
	 */
	public static void getTime(
		com.ibm.javart.TimeValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (procParms.updateVariable(position)) {
			java.sql.Time ureturnValue;
			
			try {
				ureturnValue = statement.getTime(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
				    sqlVar.setValue(0L);
				    sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getTime.
	 */
	public static void getTime(
		com.ibm.javart.TimeValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{	
		java.sql.Time gwreturnValue;

		if (lastPosition >= position) {
			gwreturnValue = resultSet.getTime(position);
			if (gwreturnValue != null) {
				Assign.run(runUnit, sqlVar, gwreturnValue);
			}
			else if (strictNullable) {
			    sqlVar.setValue(0L);
			    sqlVar.setNullStatus(-1);
			}
		}
    }
	
	/**
	 * Timestamps are assigned from the java.sql.Timestamp object. A strict NULL empties the
	 * variable through SetEmpty.
	 */
	public static void getTimestamp(
		com.ibm.javart.TimestampValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException	
	{
		if (procParms.updateVariable(position)) {
			java.sql.Timestamp ureturnValue;
			
			try
			{
				ureturnValue = statement.getTimestamp(position);
				if (ureturnValue != null) {					
					Assign.run(runUnit, sqlVar, ureturnValue);
				}
				else if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
	}

	/**
	 * Result-set form of getTimestamp.
	 */
	public static void getTimestamp(
		com.ibm.javart.TimestampValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException	
	{
		java.sql.Timestamp getterReturn;
		
		if (lastPosition >= position) {
			getterReturn = resultSet.getTimestamp(position);
			if (getterReturn != null) {					
				Assign.run(runUnit, sqlVar, getterReturn);
			}
			else if (strictNullable) {
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}
		}
	}
	
	/**
	 * Unicode variant of getChar: the same lost-characters flag, computed only under
	 * strictNullable from String.length against the declared length.
	 */
	public static boolean getUnicode(
		com.ibm.javart.UnicodeValue sqlVar,
		java.sql.CallableStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.sql.ProcParms procParms,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
   	{
		boolean lostOne = false;
				
		if (procParms.updateVariable(position)) {
			java.lang.String ureturnValue;
			
			try {
				ureturnValue = statement.getString(position);
				if (ureturnValue != null) {
					Assign.run(runUnit, sqlVar, ureturnValue);
					if (strictNullable && ureturnValue.length() > sqlVar.getLength()) {
						lostOne = true;
						sqlVar.setNullStatus(ureturnValue.length());
					}						
				}
				else if (strictNullable) {
					SetEmpty.run(runUnit, sqlVar);
					sqlVar.setNullStatus(-1);
				}
			}
			catch (java.sql.SQLException e) {
				Sql.procGetterProblem(e, procParms, position);
			}
		}
		
		return lostOne;			
	}

	/**
	 * Result-set form of getUnicode.
	 */
	public static boolean getUnicode(
		com.ibm.javart.UnicodeValue sqlVar,
		java.sql.ResultSet resultSet,
		int position,
		boolean strictNullable,
		int lastPosition,
        com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
   	{
		boolean lostOne = false;

		java.lang.String getterReturn;
		
		if (lastPosition >= position) {			
			getterReturn = resultSet.getString(position);				
			if (getterReturn != null) {
				Assign.run(runUnit, sqlVar, getterReturn);
				if (strictNullable && getterReturn.length() > sqlVar.getLength()) {
					lostOne = true;
					sqlVar.setNullStatus(getterReturn.length());
				}						
			}
			else if (strictNullable) {					
				SetEmpty.run(runUnit, sqlVar);
				sqlVar.setNullStatus(-1);
			}		
		}
		
		return lostOne;			
	}
	
	// the setter methods are organized alphabetically, by type
	
	public static void setBigint(
		com.ibm.javart.BigintValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException	
	{
		// NULL is bound only when strictNullable is true and the status is exactly -1. A positive
		// status, such as a truncation length recorded by getChar, still binds the stored value.
		// When strictNullable is false the status is ignored.
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			// setNull needs a JDBC type code. BIGINT matches the setLong used in the other branch.
			statement.setNull(position, java.sql.Types.BIGINT);
		}
		else {
			statement.setLong(position, sqlVar.getValue());
		}
	}

	/**
	 * Decimal NULL or the variable's BigDecimal, chosen by the same strictNullable and -1 rule.
	 */
	public static void setBinDec(
		com.ibm.javart.BinDecValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);			
		}
		else {
			statement.setBigDecimal(position, sqlVar.getValue());
		}
	}
    
    /**
     * The LOB setters have no strictNullable. A reference without an object binds a BLOB NULL;
     * otherwise the whole content is bound at once as a byte array from getBytes().
     */
    public static void setBlob(
        com.ibm.javart.ref.BlobRef sqlRefVar,
        java.sql.PreparedStatement statement,
        int position)
        throws com.ibm.javart.JavartException, java.io.IOException, java.sql.SQLException
    {
        if ( sqlRefVar.value() == null )
        {
            statement.setNull( position, java.sql.Types.BLOB );
        } else
        {
            statement.setBytes( position, sqlRefVar.value().getValue().getBytes() );
        }
    }

    /**
     * Streams the content instead of copying it into an array, starting at offset 0. The object is
     * fetched through checkedValue(runUnit), not value(), after the null reference has been ruled
     * out.
     */
    public static void setBlobDB2(
        com.ibm.javart.ref.BlobRef sqlRefVar,
        java.sql.PreparedStatement statement,
        int position,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.io.IOException, java.sql.SQLException
    {		
        if ( sqlRefVar.value() == null )
        {
            statement.setNull( position, java.sql.Types.BLOB );
        } else
        {
            com.ibm.javart.LobData value = sqlRefVar.checkedValue( runUnit ).getValue();
            // setBinaryStream here takes an int length, so the resource's long length is narrowed
            // with a cast. It is exact up to Integer.MAX_VALUE.
            statement.setBinaryStream( position, value.getInputStream( 0L ), (int) value.getResource().getLength() );			
        }
    }

    /**
     * A reference without an object is bound through setBytes with a null array, not setNull with
     * a type code. Otherwise the content is bound as bytes, as in setBlob.
     */
    public static void setBlobSqlServer(
        com.ibm.javart.ref.BlobRef sqlRefVar,
        java.sql.PreparedStatement statement,
        int position)
        throws com.ibm.javart.JavartException, java.io.IOException, java.sql.SQLException
    {
        if ( sqlRefVar.value() == null )
        {
            statement.setBytes( position, null );
        } else
        {
            statement.setBytes( position, sqlRefVar.value().getValue().getBytes() );
        }

    }

	/**
	 * Binds a BOOLEAN NULL or the variable's boolean, following the same null rule.
	 */
	public static void setBoolean(
		com.ibm.javart.BooleanValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.BOOLEAN);
		}
		else {
			statement.setBoolean(position, sqlVar.getValue());
		}
	}
	
	/**
	 * The caller passes sqlType, so the same method serves different character column types; it is
	 * used only for setNull. The value is bound as getValueAsString returns it, without clipping.
	 */
	public static void setChar(
		com.ibm.javart.CharValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, sqlVar.getValueAsString());
		}
	}

	/**
	 * Binds the character variable's raw bytes, with BINARY as the NULL type.
	 */
	public static void setCharBytes(
		com.ibm.javart.CharValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position,java.sql.Types.BINARY);
		}
		else {
			statement.setBytes(position, sqlVar.getValue());
		}
	}

	/**
	 * Differs from setChar only in passing the text through StrLib.clip before it is bound.
	 */
	public static void setCharClipped(
		com.ibm.javart.CharValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, runUnit.egl__core__StrLib.clip(runUnit, sqlVar.getValueAsString()));
		}
	}

    /**
     * Binds the clob as a character stream read from offset 0. The stream length is the resource
     * length narrowed to int, as in setBlobDB2.
     */
    public static void setClob(
        com.ibm.javart.ref.ClobRef sqlRefVar,
        java.sql.PreparedStatement statement,
        int position)
        throws com.ibm.javart.JavartException, java.io.IOException, java.sql.SQLException
    {
        if ( sqlRefVar.value() == null )
        {
            statement.setNull( position, java.sql.Types.CLOB );
        } else
        {
            com.ibm.javart.LobData value = sqlRefVar.value().getValue();
            statement.setCharacterStream( position, value.getReader( 0L ), (int) value.getResource().getLength() );
        }
    }

    /**
     * A reference without an object is bound as a null string, not through setNull. Otherwise the
     * content is streamed the same way as in setClob.
     */
    public static void setClobSqlServer(
        com.ibm.javart.ref.ClobRef sqlRefVar,
        java.sql.PreparedStatement statement,
        int position)
        throws com.ibm.javart.JavartException, java.io.IOException, java.sql.SQLException
    {		
        if ( sqlRefVar.value() == null )
        {
            statement.setString( position, null );
        } else
        {
            com.ibm.javart.LobData value = sqlRefVar.value().getValue();
            statement.setCharacterStream( position, value.getReader( 0L ), (int) value.getResource().getLength() );
        }		
    }

	/**
	 * A java.sql.Date is built from the getTimeInMillis of the value that getValue(runUnit)
	 * returns.
	 */
	public static void setDate(
		com.ibm.javart.DateValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException	
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DATE);
		}
		else {
			statement.setDate(position, new java.sql.Date(sqlVar.getValue(runUnit).getTimeInMillis()));			
		}
	}
	
	/**
	 * DBCHAR counterpart of setChar, taking a caller-supplied NULL type and binding the text
	 * unclipped.
	 */
	public static void setDbchar(
		com.ibm.javart.DbcharValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{ 
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, sqlVar.getValueAsString());
		}
	}
	
    /**
     * Clipped form of setDbchar.
     */
    public static void setDbcharClipped(
		com.ibm.javart.DbcharValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
    {   	
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, runUnit.egl__core__StrLib.clip(runUnit, sqlVar.getValueAsString()));
		}
    }

	/**
	 * Binds a double, with DOUBLE as the NULL type.
	 */
	public static void setFloat(
		com.ibm.javart.FloatValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DOUBLE);
		}
		else {
			statement.setDouble(position, sqlVar.getValue());
		}
	}
	
	/**
	 * Binds the hex variable's bytes as they are. The caller's sqlType is used only for NULL.
	 */
	public static void setHex(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setBytes(position, sqlVar.getValue());
		}
	}

	/**
	 * ConvertToBigDecimal turns the hex variable into a number, which is bound as DECIMAL.
	 */
	public static void setHexBigDecimal(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);
		}
		else {
			statement.setBigDecimal(position, com.ibm.javart.operations.ConvertToBigDecimal.run(
				runUnit, 
				sqlVar));
		}
	}

	/**
	 * ConvertToDouble gives the double to bind.
	 */
	public static void setHexDouble(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DOUBLE);
		}
		else {
			statement.setDouble(position, com.ibm.javart.operations.ConvertToDouble.run(
				runUnit, 
				sqlVar));
		}
	}	

	/**
	 * The variable's bytes go through Sql.hexToLong, and the resulting long is bound as BIGINT.
	 */
	public static void setHexLong(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException			
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.BIGINT);			
		}
		else {
		    statement.setLong(position, Sql.hexToLong(sqlVar.getValue()));
		}
	}
	
	/**
	 * The int form is bound, with Sql.hexToInt doing the conversion and INTEGER as the NULL type.
	 */
	public static void setHexInt(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException			
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.INTEGER);
		}
		else {
			statement.setInt(position, Sql.hexToInt(sqlVar.getValue()));
		}
	}

	/**
	 * The short form is bound, with Sql.hexToShort and SMALLINT.
	 */
	public static void setHexShort(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.SMALLINT);			
		}
		else {
			statement.setShort(position, Sql.hexToShort(sqlVar.getValue()));
		}
	}

	/**
	 * Rebuilds text from the variable's bytes with new String, using the default charset.
	 * getHexString uses the same charset, so the two agree on one machine.
	 */
	public static void setHexString(
		com.ibm.javart.HexValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlType)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, new String(sqlVar.getValue()));
		}
	}
	
	/**
	 * Binds an int or an INTEGER NULL.
	 */
	public static void setInt(
		com.ibm.javart.IntValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException	
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.INTEGER);			
		}
		else {
			statement.setInt(position, sqlVar.getValue());
		}
	}
	
	/**
	 * The interval is rendered as text with toConcatString and bound as a string. VARCHAR is the
	 * NULL type.
	 */
	public static void setLooseInterval(
		com.ibm.javart.Value sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{			
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.VARCHAR);
		}
		else {
			statement.setString(position, sqlVar.toConcatString(runUnit));
		}
	}
	
	/**
	 * ConvertToBigDecimal turns any numeric Value into the bound BigDecimal. DECIMAL is used for
	 * NULL.
	 */
	public static void setLooseNumber(
        com.ibm.javart.Value sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
    {			
        if (strictNullable && sqlVar.getNullStatus() == -1) {
            statement.setNull(position, java.sql.Types.DECIMAL);
        }
        else {
            statement.setBigDecimal(position, com.ibm.javart.operations.ConvertToBigDecimal.run(
                runUnit, sqlVar));
        }
    }

	/**
	 * Multibyte counterpart of setChar.
	 */
	public static void setMbchar(
        com.ibm.javart.MbcharValue sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        int sqlType)
        throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, sqlVar.getValueAsString());
		}
	}
	
	/**
	 * Clipped form of setMbchar.
	 */
	public static void setMbcharClipped(
        com.ibm.javart.MbcharValue sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        int sqlType,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, runUnit.egl__core__StrLib.clip(runUnit, sqlVar.getValueAsString()));
		}
	}
	
	/**
	 * Month intervals are bound as their concatenated string form, with VARCHAR for NULL.
	 */
	public static void setMonthInterval(
        com.ibm.javart.MonthIntervalValue sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException		
	{			
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.VARCHAR);
		}
		else {
			statement.setString(position, sqlVar.toConcatString(runUnit));
		}
	}
	
	/**
	 * Builds a BigDecimal from the big numeric value for binding as DECIMAL.
	 */
	public static void setNumeric(
		com.ibm.javart.BigNumericValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);
		}
		else {
			statement.setBigDecimal(position, new java.math.BigDecimal(sqlVar.getValue(runUnit)));
		}
	}
	
	/**
	 * Binds the numeric variable as a long, with BIGINT as the NULL type.
	 */
	public static void setNumeric(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {	
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.BIGINT);
		}
	    else {
			statement.setLong(position, sqlVar.getValue(runUnit));
	    }
    }

	/**
	 * BigDecimal.valueOf wraps the long with scale 0, so 1234 is bound as the decimal 1234.
	 */
	public static void setNumericBigDecimal(
		com.ibm.javart.NumericValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{	
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);
		}
	    else {
			statement.setBigDecimal(position, java.math.BigDecimal.valueOf(sqlVar.getValue(runUnit)));
	    }	
	}

	/**
	 * The sqlWidth argument is passed to setNull as its type code. Otherwise the value is bound
	 * with setInt.
	 */
	public static void setNumeric(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int sqlWidth,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
    {	
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlWidth);
		}
	    else {
			statement.setInt(position, sqlVar.getValue(runUnit));
	    }
    }

	/**
	 * Small numeric value bound as a scale-0 BigDecimal made by valueOf.
	 */
	public static void setNumericBigDecimal(
		com.ibm.javart.SmallNumericValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);
		}
		else {
			statement.setBigDecimal(position, java.math.BigDecimal.valueOf(sqlVar.getValue(runUnit)));
		}
	}

	/**
	 * Binds the decimal value returned by getValue(runUnit).
	 */
	public static void setNumericDec(
		com.ibm.javart.NumericDecValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.DECIMAL);
		}
		else {
			statement.setBigDecimal(position, sqlVar.getValue(runUnit));
		}
	}

	/**
	 * Second intervals are bound as their concatenated string form, with VARCHAR for NULL.
	 */
	public static void setSecondInterval(
		com.ibm.javart.SecondIntervalValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException			
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.VARCHAR);
		}
		else {
			statement.setString(position, sqlVar.toConcatString(runUnit));
		}
	}
	
	/**
	 * Binds with setFloat, using FLOAT as the NULL type code.
	 */
	public static void setSmallfloat(
			com.ibm.javart.SmallfloatValue sqlVar,
			java.sql.PreparedStatement statement,
			int position,
			boolean strictNullable)
			throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.FLOAT);
		}
		else {
			statement.setFloat(position, sqlVar.getValue());
		}
	}
			
	/**
	 * Binds a short or a SMALLINT NULL.
	 */
	public static void setSmallint(
		com.ibm.javart.SmallintValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.SMALLINT);			
		}
		else {
			statement.setShort(position, sqlVar.getValue());
		}
	}
	
	/**
	 * Binds the string unchanged. StringValue has no clipped setter in this class.
	 */
	public static void setString(
		com.ibm.javart.StringValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable)
		throws com.ibm.javart.JavartException, java.sql.SQLException 
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.VARCHAR);
		}
  		else {
			statement.setString(position, sqlVar.getValue());
		}
	}
	
	/**
	 * Same null rule as setString, but a longer value is cut to length characters before binding.
	 */
	public static void setStringMaxLen(
		com.ibm.javart.StringValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		int length)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.VARCHAR);
		}
  		else {
  			String temp = sqlVar.getValue();
  			if (temp.length() > length) {
  				// Keeps the first length characters: with length 3, ABCDE becomes ABC. A value of
  				// exactly length characters is bound unchanged.
  				temp = temp.substring(0,length);
  			}
				statement.setString(position, temp);
		}
	}
	
	/**
	 * getValue(runUnit) supplies the milliseconds for the java.sql.Time that is bound.
	 */
	public static void setTime(
		com.ibm.javart.TimeValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.TIME);
		}
		else {
			statement.setTime(position, new java.sql.Time(sqlVar.getValue(runUnit)));
		}
	}
	
	/**
	 * toSqlTimestamp produces the java.sql.Timestamp to bind.
	 */
	public static void setTimestamp(
		com.ibm.javart.TimestampValue sqlVar,
		java.sql.PreparedStatement statement,
		int position,
		boolean strictNullable,
		com.ibm.javart.resources.Program runUnit)
		throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, java.sql.Types.TIMESTAMP);
		}
		else {
			statement.setTimestamp(position, sqlVar.toSqlTimestamp(runUnit));
		}
	}

	/**
	 * Unicode counterpart of setChar, binding the value from getValue without clipping.
	 */
	public static void setUnicode(
        com.ibm.javart.UnicodeValue sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        int sqlType)
        throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, sqlVar.getValue());
		}
	}
		
	/**
	 * Clipped form of setUnicode.
	 */
	public static void setUnicodeClipped(
        com.ibm.javart.UnicodeValue sqlVar,
        java.sql.PreparedStatement statement,
        int position,
        boolean strictNullable,
        int sqlType,
        com.ibm.javart.resources.Program runUnit)
        throws com.ibm.javart.JavartException, java.sql.SQLException
	{
		if (strictNullable && sqlVar.getNullStatus() == -1) {
			statement.setNull(position, sqlType);
		}
		else {
			statement.setString(position, runUnit.egl__core__StrLib.clip(runUnit, sqlVar.getValue()));
		}
	}
}
