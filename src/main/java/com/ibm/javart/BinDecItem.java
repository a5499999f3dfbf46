/*
 * Holds a BIN value as a BigDecimal and moves it to and from a ByteStorage as a scaled integer of
 * 2, 4 or 8 bytes, the width taken from lengthInBytes; storeInBuffer multiplies up to the field's
 * decimals scale and loadFromBuffer divides back by it.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Definition of an EGL BIN value.
 */
public class BinDecItem extends BinDecValue
{
	
	private static final long serialVersionUID = 70L;
	
	private BigDecimal value = Constants.BIG_DECIMAL_ZERO;
	
	public BinDecItem(String name, int nullStatus, int length, int decimals, String signature)
	{
		super(name, nullStatus, length, decimals, signature);
	}
	
	public BigDecimal getValue()
	{
		return value;
	}	
	
	public void setValue( BigDecimal value )
	{
		this.value = value;
	}	
	
	public void storeInBuffer( ByteStorage buffer )
	{
		// Extra fractional digits beyond the field's decimals are truncated before storing.
		BigDecimal value = this.value.scale() > decimals ? this.value.setScale( decimals, RoundingMode.DOWN ) : this.value;
		// Extract the unscaled value from the BigDecimal
		int scale = value.scale();
		// Holds the value times ten to the power decimals, which is the integer written to the
		// buffer.
		long unscaledVal;
		
		switch ( lengthInBytes )
		{
			case 2:
				if ( scale == 0 )
				{
					unscaledVal = value.intValue();
				}
				else
				{
					unscaledVal = value.unscaledValue().intValue();
				}					
				
				// A value with fewer fractional digits is raised to the field's scale: 1.5 with
				// decimals 2 has unscaled value 15 and scale 1, so 150 is stored.
				if ( scale < decimals )
				{
					unscaledVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
				}
				
				buffer.storeShort( (int) unscaledVal );
				break;
				
			case 4:
				if ( scale == 0 )
				{
					unscaledVal = value.intValue();
				}
				else
				{
					unscaledVal = value.unscaledValue().intValue();
				}				
				
				if ( scale < decimals )
				{
					unscaledVal *= NumericUtil.POWERS_OF_TEN[decimals - scale];
				}
				buffer.storeInt( (int) unscaledVal );
				break;
				
			case 8:
				if ( scale == 0 )
				{
					unscaledVal = value.longValue();
				}
				else
				{
					unscaledVal = value.unscaledValue().longValue();
				}				
				
				if ( scale < decimals )
				{
					unscaledVal *= NumericUtil.LONG_POWERS_OF_TEN[decimals - scale];
				}
				buffer.storeLong( unscaledVal );
				break;
		}
	}
	
	public void loadFromBuffer( ByteStorage buffer, Program program ) 
	{
		long unscaledVal = 0;
		
		switch ( lengthInBytes )
		{
		case 2:
			unscaledVal = buffer.loadShort();
			break;
			
		case 4:
			unscaledVal = buffer.loadInt();
			break;
			
		case 8:
			unscaledVal = buffer.loadLong();
			break;
		}
		
		// The stored integer is read back with decimals as its scale, so 150 with decimals 2 gives
		// 1.50.
		value = BigDecimal.valueOf(unscaledVal, decimals);  
		
		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}		
	}
		
}
