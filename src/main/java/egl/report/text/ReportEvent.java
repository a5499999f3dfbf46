package egl.report.text;

import java.io.Serializable;

/**
 * Tells a listener why it runs: for the first row of the report, after the last row, or
 * neither.
 */
public class ReportEvent implements Serializable {

	private static final long serialVersionUID = 70L;

	public static final int STATE_UNSPECIFIED = 0;
	public static final int STATE_FIRSTROW = 1;
	public static final int STATE_LASTROW = 2;

	/**
	 * The state is not checked, so any int is kept. Page blocks get STATE_UNSPECIFIED through the
	 * no-argument constructor.
	 */
	private int state;

	public ReportEvent() {
		this(STATE_UNSPECIFIED);
	}

	public ReportEvent(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

}
