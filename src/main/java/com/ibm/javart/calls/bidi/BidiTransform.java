package com.ibm.javart.calls.bidi;

import java.io.Serializable;

/**
 * What a BidiText.transform call produces: the flags of the target text, the Arabic shaping
 * options, and whether marks are inserted or removed. When srcToDstMapRequired or
 * dstToSrcMapRequired is set, the transform leaves in srcToDstMap (and dstToSrcMap) the index
 * of each source character in the result (and of each result character in the source), -1 for
 * a character with no counterpart.
 */
public class BidiTransform implements Serializable {
	private static final long serialVersionUID = 70L;

	public BidiFlagSet flags = new BidiFlagSet();
	public ArabicOptionSet options;
	/**
	 * BidiText.transform sets this to true before ordering, whatever it held.
	 */
	public boolean roundTrip;
	public boolean wordBreak;
	public boolean insertMarkers;
	public boolean removeMarkers;
	public boolean srcToDstMapRequired;
	public boolean dstToSrcMapRequired;
	public int[] srcToDstMap;
	public int[] dstToSrcMap;

	/** Work objects that BidiText.transform creates on first use and reuses. */
	public transient BidiOrder myOrder;
	public transient BidiShape myShape;
	/**
	 * flags1 and flags2 are made only together with myShape. After deserialization all three are
	 * null and are made again together.
	 */
	public transient BidiFlagSet flags1;
	public transient BidiFlagSet flags2;
}
