package egl.report.text;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the report to a file, replacing what it held. Errors are kept as error messages of the
 * driver, as the report does for its other file errors; output after a failed open is dropped.
 */
public class ReportFileDriver extends ReportDriver {

	private static final long serialVersionUID = 70L;
	private String fileName;
	/**
	 * Being transient, the writer is null after deserialization, so later output is silently
	 * dropped.
	 */
	private transient PrintWriter out;

	public ReportFileDriver(String fileName) {
		this.fileName = fileName;
		try {
			// FileWriter truncates an existing file.
			out = new PrintWriter(new FileWriter(fileName));
		} catch (IOException e) {
			pushErrorMessage(e);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void close() {
		if (out != null) {
			out.close();
			// PrintWriter swallows I/O errors, so checkError is the only way a failed write or
			// close shows up. The message names only the exception class and the file.
			if (out.checkError()) {
				pushErrorMessage("[" + IOException.class.getName() + "] - " + fileName);
			}
			// Clearing the writer makes a second close harmless and drops any later output.
			out = null;
		}
	}

	public void print(String text) {
		if (out != null) {
			out.print(text);
		}
	}

	public void println() {
		if (out != null) {
			out.println();
		}
	}

}
