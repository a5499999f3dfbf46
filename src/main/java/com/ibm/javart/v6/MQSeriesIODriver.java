/*
 * Abstract file driver for MQ resources that reads a conversion-table option when it is built and
 * resolves it per App when asked. Subclasses supply commit and rollBack. setStatus adds an EZERT2
 * value on top of the base status update.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOException;

import java.util.Properties;

public abstract class MQSeriesIODriver extends FileIODriver {
	
	public static final String CONTABLE_OPTION = "conversionTable";
	public static final String DEFAULT_CONTABLE = "";
	
	private String conversionTableName;

	public MQSeriesIODriver( String resourceName, Properties resourceAssociations ) {
		super(resourceName, resourceAssociations);
		conversionTableName = resourceAssociations.getProperty( CONTABLE_OPTION, DEFAULT_CONTABLE  );
	}

	public abstract void commit() throws CSOException;

	public String getConversionTableName( App app ) {
		String contable = conversionTableName;
		// When the option is EZECONVT or programControlled (in any case), the table comes from
		// element 0 of the App's EZECONVT, and NONE maps to an empty name. If that read fails, the
		// configured name is kept. The result is always upper-cased.
		if ( conversionTableName.equalsIgnoreCase( "EZECONVT" ) || 
			conversionTableName.equalsIgnoreCase( "programControlled" ) ) {
			try {
				contable = app.EZECONVT.toString( 0 );
				if ( contable.equalsIgnoreCase( "NONE" ) ) {
					contable = "";
				}
			} catch( InvalidIndexException iie ) {
			} catch( ResourceAccessException resAccEx ) {
			}
		}
		return contable.toUpperCase();
	}

	public abstract void rollBack() throws CSOException;

	/**
	 * Same as super method but this will set the EZERT2 variable.
	 */
	protected void setStatus(FileRecord rec, int i, String value, String rt2Value) {
		try {
			// The base status is set first, so if it throws, EZERT2 is not assigned, and the
			// exception is swallowed.
			setStatus(rec, i, value);
			rec.getApp().EZERT2.assign(0, rt2Value);
		} catch(InvalidIndexException iie) {	
		} catch(ResourceAccessException rae) {	
		}
	}
}
