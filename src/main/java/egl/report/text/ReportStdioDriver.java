package egl.report.text;

/**
 * Writes the report to standard output. Closing flushes it but leaves it open.
 */
public class ReportStdioDriver extends ReportDriver {

	private static final long serialVersionUID = 70L;

	/**
	 * Standard output belongs to the process, so closing only flushes it.
	 */
	public void close() {
		System.out.flush();
	}

	public void print(String text) {
		System.out.print(text);
	}

	public void println() {
		System.out.println();
	}

}
