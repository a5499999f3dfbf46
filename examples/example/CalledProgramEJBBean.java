package example;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.SupportSessionBean;
import com.ibm.javart.resources.EJBRunUnit;
import com.ibm.javart.resources.Program;

/**
 * CalledProgram's session bean (examples/ejbsample/beans/example/META-INF/ejb-jar.xml): each
 * call runs in the bean's own run unit, from a program that stands for the remote caller.
 */
public class CalledProgramEJBBean extends SupportSessionBean {
	private static final long serialVersionUID = 70;

	/**
	 * Each call gets a run unit named after CalledProgram.
	 */
	protected EJBRunUnit _createRunUnit() throws JavartException {
		return new EJBRunUnit("CalledProgram", null);
	}

	protected Program _createProgram() throws JavartException {
		// This program stands for the remote caller and carries the name CalledProgramEJB, the
		// bean's JNDI name.
		return new Program("CalledProgramEJB", "CalledProgramEJB", _runUnit(), false, true);
	}
}
