package egl.core;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * The math library: mathematical functions on numeric values.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class MathLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	/**
	 * Built through the Program base constructor, which may throw JavartException during setup.
	 */
	public MathLib_Lib( RunUnit runUnit ) throws JavartException
	{
		// Both names are MathLib, and the last argument 7 is the flags value from the class
		// comment.
		super( "MathLib", "MathLib", runUnit, false, true, 7 );
	}
}
