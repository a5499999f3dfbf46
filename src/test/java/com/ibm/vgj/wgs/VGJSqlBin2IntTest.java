package com.ibm.vgj.wgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A nullable SMALLINT and INT host variable keep one null indicator per occurrence: the fifth
 * constructor argument is the occurrence count (the eighth is the logical offset).
 */
public class VGJSqlBin2IntTest
{
	@Test
	public void everyOccurrenceHasItsNullIndicator() throws Exception
	{
		VGJSqlBin2Int small = new VGJSqlBin2Int("X", null, null, 1, 3, 0, 0, 0);
		VGJSqlBin4Int big = new VGJSqlBin4Int("Y", null, null, 1, 3, 0, 0, 0);
		small.setNull(2, true);
		big.setNull(2, true);
		assertTrue(small.isNull(2));
		assertTrue(big.isNull(2));
		assertFalse(small.isNull(1));
	}

	@Test
	public void nullOccurrenceLeavesTheOthers() throws Exception
	{
		VGJSqlBin2Int small = new VGJSqlBin2Int("X", null, null, 1, 3, 2, 0, 0);
		small.assign(1, 5L);
		small.setNull(2, true);
		assertTrue(small.isNull(2));
		assertEquals(5, small.longValue(1));
	}
}
