/*
 * Library program named DLILib whose only state is a PSBDataRecord field, created in
 * _constructSystemVariables rather than where the field is declared.
 */
package egl.io.dli;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

public class DLILib_Lib extends Program
{
    private static final long serialVersionUID = 70L;
    public PSBDataRecord psbData;
    
    public DLILib_Lib( RunUnit compRunUnit ) throws JavartException
    {
        super( "DLILib", "DLILib", compRunUnit, false, true );
    }
    
    protected void _constructSystemVariables() throws JavartException
    {
        psbData = new PSBDataRecord( "sqlData", null );
    }
}
