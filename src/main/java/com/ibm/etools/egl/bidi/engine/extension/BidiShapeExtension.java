package com.ibm.etools.egl.bidi.engine.extension;

import com.ibm.javart.calls.bidi.BidiShape;
import com.ibm.etools.egl.bidi.tools.BidiTools;

public class BidiShapeExtension extends BidiShape {
	private int lamAlphCount=0;
	/**
	 * Shapes a small segment of the text around the argument position and writes
	 * the shaped characters back into the text. Tail characters produced by the
	 * shaping are replaced by spaces.
	 * 
	 * @param pos position in a text to shape around.
	 * @param s text to shape.
	 * @param rtl direction of the text.
	 * @param seenTails boolean array, or null, which dimension should be equal to the argument 
	 * text dimension and which at point of return contains "true" value at the shaped positions 
	 * where a tail was replaced by a space and "false" at the other shaped positions.
	 *  
	 * @return java.lang.String - the text with the shaped segment.
	 */

	public String ara_type(int pos, String s, boolean rtl, boolean[] seenTails) {
		long TAIL_MASK =
			BidiAttribute.TEXT_SHAPE
				| BidiAttribute.NUMERALS
				| BidiAttribute.TEXTTYPE
				| BidiAttribute.TEXT_ORIENTATION
				| BidiAttribute.SYM_SWAP
				| BidiAttribute.WORD_BREAK;

		long TAIL_STYLE =
			BidiAttribute.TEXT_NOMINAL
				| BidiAttribute.NUMERALS_CONTEXTUAL
				| BidiAttribute.TEXT_IMPLICIT;

		long ORIENTATION = BidiAttribute.TEXT_IMPLICIT;

		if (rtl)
			ORIENTATION = ORIENTATION | BidiAttribute.ORIENTATION_RTL;
		else
			ORIENTATION = ORIENTATION | BidiAttribute.ORIENTATION_LTR;

		BidiAttribute bidiAtt = new BidiAttribute(TAIL_MASK, TAIL_STYLE);

		BidiAttribute bidiAtt1 = new BidiAttribute(TAIL_MASK, ORIENTATION);

		char c[] = s.toCharArray();
		int charLen = c.length;
		String result;

		this.lamAlphCount=0;

		int u = 0;
		int v = 0;
		// The window end v reaches up to four characters past pos, and the write-back end u up to
		// two, both clamped to the text. A pos at or past the end throws.
		if (charLen > pos +4) {
		    v = pos +4;
			u = pos + 2;
		} else if (charLen > pos +3) {
		    v = pos +3;
			u = pos + 2;
		} else if (charLen > pos +2) {
		    v = pos +2;
			u = pos + 2;
		} else if (charLen > pos +1) {
		    v = pos +1;
			u = pos + 1;
		} else if (charLen > pos - 0) {
		    v = pos;
			u = pos;
		} else
			throw new IndexOutOfBoundsException();

		int t = 0;
		int k = 0;
		// The same applies on the left: t reaches up to four before pos and k up to two. A
		// negative pos throws.
		if (pos -4 >= 0) {
		    t = pos -4;
		    k = pos - 2;
		} else if (pos - 3 >= 0) {
		    t = pos -3;
			k = pos - 2;
		} else if (pos - 2 >= 0) {
		    t = pos -2;
			k = pos - 2;
		} else if (pos - 1 >= 0) {
		    t = pos -1;
			k = pos - 1;
		} else if (pos - 0 >= 0) {
		    t = pos;
			k = pos;
		} else
			throw new IndexOutOfBoundsException();

		// Example: pos 10 in a 20-character text gives t=6, v=14, k=8, u=12. Nine characters are
		// shaped and seg[2..6] is copied to c[8..12]. The outer two on each side only give the
		// shaper context.
		char seg[] = new char[ (v - t) + 1];	
		int segLen = (v - t) + 1;

		int g = 0;
		for (int mu = t; mu <= v; mu++) {
			seg[g] = c[mu];
			g++;
		}

		// The shaped result is read back from seg. The source flags describe nominal implicit
		// text, and the target is implicit shaped text in the given direction.
		this.shape(
			BidiTools.generateBidiFlagSet(bidiAtt),
			BidiTools.generateBidiFlagSet(bidiAtt1),
			seg,
			null);

		g = 0;
		int ii = 0;
		g = g + (k - t);

		ii = (segLen - 1) - (v - u);

		// seenTails is indexed by text position k, so it must be at least as long as s.
		for (int jj = g; jj <= ii; jj++) {
			if (seenTails != null)
				if (seg[jj] == BidiAttribute.TAIL)
					seenTails[k] = true;
				else
					seenTails[k] = false;
			if (seg[jj] == BidiAttribute.TAIL) {
				seg[jj] = ' ';
				c[k] = ' ';
			} else {
			    c[k] = seg[jj];
			}
			k++;
		}
		result = new String(c);

		return result;
	}

	public String ara_type(int pos, String s, boolean rtl) {
		return ara_type(pos, s, rtl, null);
	}


}
