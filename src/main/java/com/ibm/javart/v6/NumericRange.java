/*
 * Tests whether a BigNumber lies in any inclusive low-high pair or equals any single value, and
 * skips null entries.
 */
package com.ibm.javart.v6;

public class NumericRange
{
	private BigNumber[]   singleValues;
	private BigNumber[][] hiLowValyes;

	public NumericRange(BigNumber[] singleValues, BigNumber[][] hiLowValyes)
	{
		this.singleValues = singleValues;
		this.hiLowValyes  = hiLowValyes;
	}

	public boolean in(BigNumber value)
	{
		boolean retVal = false;

		// The !retVal test ends each scan at the first match, and a matched pair skips the
		// single-value scan entirely.
		for (int lp = 0; !retVal && lp < hiLowValyes.length; lp++)
		{
			if (hiLowValyes[lp][0] != null && 
				hiLowValyes[lp][0].compareTo(value) <  1 &&
			    hiLowValyes[lp][1] != null &&
				hiLowValyes[lp][1].compareTo(value) > -1)
			{
				retVal = true;
			}
		}
		for (int lp = 0; !retVal && lp < singleValues.length; lp++)
		{
			if (singleValues[lp] != null &&
				singleValues[lp].compareTo(value) == 0)
			{
				retVal = true;
			}
		}

		return retVal;
	}
}
