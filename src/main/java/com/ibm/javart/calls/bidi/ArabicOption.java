package com.ibm.javart.calls.bidi;

import com.ibm.icu.text.ArabicShaping;

import java.io.Serializable;

/**
 * One option of Arabic shaping: where the space freed or needed by a lam-alef ligature, a seen
 * tail, a yeh-hamza or a tashkeel (diacritic) goes. Each option belongs to one of four groups;
 * an ArabicOptionSet holds one option per group.
 */
public final class ArabicOption implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Groups run from 0 to 3. Within each group, values start at 1, so 0 never names an option.
	 */
	static final int LAMALEF = 0;
	static final int SEEN = 1;
	static final int YEHHAMZA = 2;
	static final int TASHKEEL = 3;

	public static final ArabicOption LAMALEF_ATBEGIN = new ArabicOption(LAMALEF, 1, ArabicShaping.LAMALEF_BEGIN);
	public static final ArabicOption LAMALEF_ATEND = new ArabicOption(LAMALEF, 2, ArabicShaping.LAMALEF_END);
	public static final ArabicOption LAMALEF_AUTO = new ArabicOption(LAMALEF, 3, ArabicShaping.LAMALEF_AUTO);
	public static final ArabicOption LAMALEF_NEAR = new ArabicOption(LAMALEF, 4, ArabicShaping.LAMALEF_NEAR);
	public static final ArabicOption LAMALEF_RESIZE_BUFFER = new ArabicOption(LAMALEF, 5, ArabicShaping.LAMALEF_RESIZE);

	/**
	 * A shaping value of 0 sets no ArabicShaping flag. These options are told apart only by group
	 * and value.
	 */
	public static final ArabicOption SEEN_ATBEGIN = new ArabicOption(SEEN, 1, 0);
	public static final ArabicOption SEEN_ATEND = new ArabicOption(SEEN, 2, 0);
	public static final ArabicOption SEEN_AUTO = new ArabicOption(SEEN, 3, 0);
	public static final ArabicOption SEEN_NEAR = new ArabicOption(SEEN, 4, ArabicShaping.SEEN_TWOCELL_NEAR);

	public static final ArabicOption YEHHAMZA_AUTO = new ArabicOption(YEHHAMZA, 1, 0);
	public static final ArabicOption YEHHAMZA_ONE_CELL = new ArabicOption(YEHHAMZA, 2, 0);
	public static final ArabicOption YEHHAMZA_TWO_CELL_ATBEGIN = new ArabicOption(YEHHAMZA, 3, 0);
	public static final ArabicOption YEHHAMZA_TWO_CELL_ATEND = new ArabicOption(YEHHAMZA, 4, 0);
	public static final ArabicOption YEHHAMZA_TWO_CELL_NEAR = new ArabicOption(YEHHAMZA, 5, ArabicShaping.YEHHAMZA_TWOCELL_NEAR);

	public static final ArabicOption TASHKEEL_AUTO = new ArabicOption(TASHKEEL, 1, 0);
	public static final ArabicOption TASHKEEL_CUSTOMIZED_ATBEGIN = new ArabicOption(TASHKEEL, 2, ArabicShaping.TASHKEEL_BEGIN);
	public static final ArabicOption TASHKEEL_CUSTOMIZED_ATEND = new ArabicOption(TASHKEEL, 3, ArabicShaping.TASHKEEL_END);
	public static final ArabicOption TASHKEEL_CUSTOMIZED_WITHWIDTH = new ArabicOption(TASHKEEL, 4, ArabicShaping.TASHKEEL_REPLACE_BY_TATWEEL);
	public static final ArabicOption TASHKEEL_CUSTOMIZED_WITHZEROWIDTH = new ArabicOption(TASHKEEL, 5, ArabicShaping.TASHKEEL_RESIZE);
	public static final ArabicOption TASHKEEL_KEEP = new ArabicOption(TASHKEEL, 6, 0);

	/** The group of the option. */
	final int group;

	/** The number of the option inside its group. */
	final int value;

	/** The shaping option bits that carry out this option. */
	final int shapingOption;

	/**
	 * The constructor is private, so code outside this class cannot create options beyond the
	 * constants above.
	 */
	private ArabicOption(int group, int value, int shapingOption) {
		this.group = group;
		this.value = value;
		this.shapingOption = shapingOption;
	}
}
