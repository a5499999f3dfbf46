package com.ibm.javart.debug;

/**
 * One line of the debugger's called-program panel: whether to run the
 * program from source, the program name as called, and the part it maps to.
 */
public class CalledProgramPanelEntry extends PartPanelEntry
{
	/**
	 * A fixed serialVersionUID keeps serialized entries readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 70L;

	public CalledProgramPanelEntry( String checkBox, String key, String part )
	{
		super( checkBox, key, part );
	}
}
