package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.DataTable;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.JavartPropertiesFile;

import egl.ui.text.TextForm;

import java.util.List;

/**
 * Interface for a Program which supports certain "runtime" methods in the
 * debugger.
 * <p>Do NOT implement your own class from this interface! It exists only
 * to expose a few runtime support functions in Program which are NOT generated.
 */
public interface IRuntimeProgram {
    // Hide generation-only methods that appear as public in Program's hierarchy
    int addPreparedStatement(String id);
    int addResultSet(String id);
    List ezeInTry();
    String nextTempName();

    // Expose several protected methods as public
    public JavartPropertiesFile _getRuntimePropertiesFile();
    /**
     * Parameters are set by the runtime before the program runs, not passed through generated
     * code.
     */
    void _setParameters(JavartSerializable[] params);
    void _setMessageTable(DataTable table);
    void _setResolvedInputForm(TextForm form);
    void _setInputRecord(Container container);

	/**
	 * Tables registered here are kept for the life of the program, as opposed to tables queued by
	 * addTableToDelete.
	 */
	public void addTableToKeep(DataTable datatable);
	public void addTableToDelete(DataTable datatable);

	public String _getBidiEncoding();

	/**
	 * Getter and setter pair for the debug session this program runs under; only the session's own
	 * code should set it.
	 */
	public DebugSession _getDebugSession();
	public void _setDebugSession(DebugSession session);

	/**
	 * Whether the program reports the host system's own codes in
	 * sysVar.errorCode for file errors (otherwise the runtime's codes).
	 */
	public boolean _getSysCodes();
}
