package egl.vg;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * The library of functions kept for programs migrated from the older generation.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class VGLib_Lib extends Program
{
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 70L;

	public VGLib_Lib( RunUnit runUnit ) throws JavartException
	{
		super( "VGLib", "VGLib", runUnit, false, true, 7 );
	}
}
