/*
 * Hands out reusable flat item objects of nineteen types, one ring per type. Each next method
 * builds its ring on its first call, linking POOL_SIZE new items through their nextTemp fields and
 * closing the last link back to the first. On every call it then returns the ring's current item
 * and moves the ring field on by one link. The ring fields are the factory's only changing state,
 * and each ring moves only through its own method, so requests of one type never change another
 * type's turn.
 */
package com.ibm.javart.flat;

/**
 * The flat items of a run unit. The generated code asks for a flat item each
 * time it looks at a field of a flat record; the items are taken in turn from
 * a ring of POOL_SIZE items per type, so an item is handed out again after
 * POOL_SIZE more requests. A caller that keeps an item longer keeps its
 * <code>copy()</code>.
 */
public class FlatItemFactory {

	/** The number of items of each type that are handed out in turn. */
	public static final int POOL_SIZE = 16;

	/**
	 * The run unit's work area for decimal moves: three regions of 33 bytes (64 digits), at
	 * offsets 0, 33 and 66.
	 */
	public byte[] decimalBuffer = new byte[99];

	/** For each type, the item to hand out next. */
	private FlatBigNumericItem bigNumericRing;
	/**
	 * Like bigNumericRing, each of these stays null until its type's first request, then points
	 * into the ring that request built.
	 */
	private FlatBigintItem bigintRing;
	private FlatBinDecItem binDecRing;
	private FlatBooleanItem booleanRing;
	private FlatCharItem charRing;
	private FlatDateItem dateRing;
	private FlatDbcharItem dbcharRing;
	private FlatFloatItem floatRing;
	private FlatHexItem hexRing;
	private FlatIntItem intRing;
	private FlatMbcharItem mbcharRing;
	private FlatMonthIntervalItem monthIntervalRing;
	private FlatNumericDecItem numericDecRing;
	private FlatSmallNumericItem smallNumericRing;
	private FlatSmallfloatItem smallfloatRing;
	private FlatSmallintItem smallintRing;
	private FlatTimeItem timeRing;
	private FlatTimestampItem timestampRing;
	private FlatUnicodeItem unicodeRing;

	/**
	 * Returns one of 16 shared FlatBigNumericItem objects; the 17th call returns the first object
	 * again, and nothing here resets its contents.
	 */
	public FlatBigNumericItem nextBigNumeric() {
		if (bigNumericRing == null) {
			FlatBigNumericItem first = new FlatBigNumericItem();
			FlatBigNumericItem last = first;
			// Starts at 1 because first already exists, so 15 more items join it for POOL_SIZE =
			// 16 in all.
			for (int i = 1; i < POOL_SIZE; i++) {
				// Links the new item after the current last, then makes it the last; link order is
				// the order in which items are handed out.
				last = last.nextTemp = new FlatBigNumericItem();
			}
			// Closing the ring is what makes reuse happen: left open, the 16th call would set
			// bigNumericRing to null and the 17th would build a fresh set of 16.
			last.nextTemp = first;
			bigNumericRing = first;
		}
		// Example: calls 1 to 16 return items A1 to A16 in link order, call 17 returns A1 again
		// and call 18 returns A2.
		FlatBigNumericItem item = bigNumericRing;
		bigNumericRing = item.nextTemp;
		return item;
	}

	/**
	 * Same lazy ring as nextBigNumeric, built from FlatBigintItem objects and kept in bigintRing
	 * alone.
	 */
	public FlatBigintItem nextBigint() {
		if (bigintRing == null) {
			FlatBigintItem first = new FlatBigintItem();
			FlatBigintItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatBigintItem();
			}
			last.nextTemp = first;
			bigintRing = first;
		}
		FlatBigintItem item = bigintRing;
		bigintRing = item.nextTemp;
		return item;
	}

	/**
	 * The binDec ring is built on the first call here, not with the factory, so a type that is
	 * never requested creates no objects.
	 */
	public FlatBinDecItem nextBinDec() {
		if (binDecRing == null) {
			FlatBinDecItem first = new FlatBinDecItem();
			FlatBinDecItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatBinDecItem();
			}
			last.nextTemp = first;
			binDecRing = first;
		}
		FlatBinDecItem item = binDecRing;
		binDecRing = item.nextTemp;
		return item;
	}

	/**
	 * A FlatBooleanItem returned here comes back after 16 more calls to this method; calls to
	 * other next methods do not count.
	 */
	public FlatBooleanItem nextBoolean() {
		if (booleanRing == null) {
			FlatBooleanItem first = new FlatBooleanItem();
			FlatBooleanItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatBooleanItem();
			}
			last.nextTemp = first;
			booleanRing = first;
		}
		FlatBooleanItem item = booleanRing;
		booleanRing = item.nextTemp;
		return item;
	}

	/**
	 * Any 16 consecutive calls here return 16 distinct FlatCharItem objects.
	 */
	public FlatCharItem nextChar() {
		if (charRing == null) {
			FlatCharItem first = new FlatCharItem();
			FlatCharItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatCharItem();
			}
			last.nextTemp = first;
			charRing = first;
		}
		FlatCharItem item = charRing;
		charRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatDateItem, with dateRing moved on by one link per call.
	 */
	public FlatDateItem nextDate() {
		if (dateRing == null) {
			FlatDateItem first = new FlatDateItem();
			FlatDateItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatDateItem();
			}
			last.nextTemp = first;
			dateRing = first;
		}
		FlatDateItem item = dateRing;
		dateRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatDbcharItem.
	 */
	public FlatDbcharItem nextDbchar() {
		if (dbcharRing == null) {
			FlatDbcharItem first = new FlatDbcharItem();
			FlatDbcharItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatDbcharItem();
			}
			last.nextTemp = first;
			dbcharRing = first;
		}
		FlatDbcharItem item = dbcharRing;
		dbcharRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatFloatItem; nextSmallfloat keeps a separate ring.
	 */
	public FlatFloatItem nextFloat() {
		if (floatRing == null) {
			FlatFloatItem first = new FlatFloatItem();
			FlatFloatItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatFloatItem();
			}
			last.nextTemp = first;
			floatRing = first;
		}
		FlatFloatItem item = floatRing;
		floatRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatHexItem.
	 */
	public FlatHexItem nextHex() {
		if (hexRing == null) {
			FlatHexItem first = new FlatHexItem();
			FlatHexItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatHexItem();
			}
			last.nextTemp = first;
			hexRing = first;
		}
		FlatHexItem item = hexRing;
		hexRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatIntItem, apart from the smallint and bigint rings.
	 */
	public FlatIntItem nextInt() {
		if (intRing == null) {
			FlatIntItem first = new FlatIntItem();
			FlatIntItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatIntItem();
			}
			last.nextTemp = first;
			intRing = first;
		}
		FlatIntItem item = intRing;
		intRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatMbcharItem.
	 */
	public FlatMbcharItem nextMbchar() {
		if (mbcharRing == null) {
			FlatMbcharItem first = new FlatMbcharItem();
			FlatMbcharItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatMbcharItem();
			}
			last.nextTemp = first;
			mbcharRing = first;
		}
		FlatMbcharItem item = mbcharRing;
		mbcharRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatMonthIntervalItem.
	 */
	public FlatMonthIntervalItem nextMonthInterval() {
		if (monthIntervalRing == null) {
			FlatMonthIntervalItem first = new FlatMonthIntervalItem();
			FlatMonthIntervalItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatMonthIntervalItem();
			}
			last.nextTemp = first;
			monthIntervalRing = first;
		}
		FlatMonthIntervalItem item = monthIntervalRing;
		monthIntervalRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatNumericDecItem; the small and big numeric types each keep their own
	 * ring.
	 */
	public FlatNumericDecItem nextNumericDec() {
		if (numericDecRing == null) {
			FlatNumericDecItem first = new FlatNumericDecItem();
			FlatNumericDecItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatNumericDecItem();
			}
			last.nextTemp = first;
			numericDecRing = first;
		}
		FlatNumericDecItem item = numericDecRing;
		numericDecRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatSmallNumericItem.
	 */
	public FlatSmallNumericItem nextSmallNumeric() {
		if (smallNumericRing == null) {
			FlatSmallNumericItem first = new FlatSmallNumericItem();
			FlatSmallNumericItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatSmallNumericItem();
			}
			last.nextTemp = first;
			smallNumericRing = first;
		}
		FlatSmallNumericItem item = smallNumericRing;
		smallNumericRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatSmallfloatItem.
	 */
	public FlatSmallfloatItem nextSmallfloat() {
		if (smallfloatRing == null) {
			FlatSmallfloatItem first = new FlatSmallfloatItem();
			FlatSmallfloatItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatSmallfloatItem();
			}
			last.nextTemp = first;
			smallfloatRing = first;
		}
		FlatSmallfloatItem item = smallfloatRing;
		smallfloatRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatSmallintItem.
	 */
	public FlatSmallintItem nextSmallint() {
		if (smallintRing == null) {
			FlatSmallintItem first = new FlatSmallintItem();
			FlatSmallintItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatSmallintItem();
			}
			last.nextTemp = first;
			smallintRing = first;
		}
		FlatSmallintItem item = smallintRing;
		smallintRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatTimeItem, apart from the timestamp ring.
	 */
	public FlatTimeItem nextTime() {
		if (timeRing == null) {
			FlatTimeItem first = new FlatTimeItem();
			FlatTimeItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatTimeItem();
			}
			last.nextTemp = first;
			timeRing = first;
		}
		FlatTimeItem item = timeRing;
		timeRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatTimestampItem.
	 */
	public FlatTimestampItem nextTimestamp() {
		if (timestampRing == null) {
			FlatTimestampItem first = new FlatTimestampItem();
			FlatTimestampItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatTimestampItem();
			}
			last.nextTemp = first;
			timestampRing = first;
		}
		FlatTimestampItem item = timestampRing;
		timestampRing = item.nextTemp;
		return item;
	}

	/**
	 * Same pattern for FlatUnicodeItem.
	 */
	public FlatUnicodeItem nextUnicode() {
		if (unicodeRing == null) {
			FlatUnicodeItem first = new FlatUnicodeItem();
			FlatUnicodeItem last = first;
			for (int i = 1; i < POOL_SIZE; i++) {
				last = last.nextTemp = new FlatUnicodeItem();
			}
			last.nextTemp = first;
			unicodeRing = first;
		}
		// As in every ring, the 17th call here returns the same object as the first.
		FlatUnicodeItem item = unicodeRing;
		unicodeRing = item.nextTemp;
		return item;
	}
}
