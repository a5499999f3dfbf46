/*
 * Converts between XML text and EGL containers by handing the work to XMLtoEGLConverter and
 * EGLToXMLConverter. Every public method first passes its target to validateObject, so a wrong
 * type fails with EGL1568E before any conversion starts. The two convertFromXML overloads differ
 * only in whether the XML arrives as a StringValue or a plain String.
 */
package egl.core;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLtoEGLConverter;

/**
 * Library of XML conversion operations.
 * 
 */
public class XMLLib_Lib extends Program {

	private static final long serialVersionUID = 70L;

	/**
	 * Construct the run-time object for this library.
	 * 
	 * @param runUnit
	 *            The RunUnit of the current client program
	 */
	public XMLLib_Lib(RunUnit runUnit) throws JavartException {
		super("XMLLib", "XMLLib", runUnit, false, true);
	}
	public void convertFromXML(Program callingProgram, StringValue xml, Object target) throws JavartException {
		validateObject(callingProgram, target);
		XMLtoEGLConverter.convertToEgl(callingProgram, target, xml.getValue());
	}
	
	public void convertFromXML(Program callingProgram, String xml, Object target) throws JavartException {
		validateObject(callingProgram, target);
		XMLtoEGLConverter.convertToEgl(callingProgram, target, xml);
	}
	
	public StringValue convertToXML(Program callingProgram, Object args) throws JavartException {
		// Without the flag, output is not pretty-printed.
		return convertToXML(callingProgram, args, false);
	}
	
	public StringValue convertToXML(Program callingProgram, Object obj,  boolean prettyPrint) throws JavartException {

		validateObject(callingProgram, obj);
		StringValue output = new StringItem("convertToXML", -2, "S;");
		// The converter's result is assigned into a fresh StringItem, and Assign.run's result is
		// returned. Each call therefore gets its own output item.
		return Assign.run(callingProgram, output, EGLToXMLConverter.convertToXML(callingProgram, obj, prettyPrint));
		
	}

	/**
	 * Throws EGL1568E unless the target (or the value it references) is a
	 * container that is not an overlay container.
	 */
	private void validateObject(Program callingProgram, Object target) throws JavartException{
		Object target2 = target;
		// A Reference is unwrapped once, so a reference to a record is checked by the record it
		// points to. A reference holding null fails the check below.
		if (target2 instanceof Reference){
			target2 = ((Reference)target2).valueObject();
		}
		// A valid target needs no action. Anything else, including null and overlay containers,
		// reaches the else branch.
		if (target2 instanceof Container && !(target2 instanceof OverlayContainer)) {
		}
		else {
			// The error message reports the type of the original argument, not of the unwrapped
			// value.
			JavartUtil.throwRuntimeException("EGL1568E", JavartUtil.errorMessage( callingProgram, "EGL1568E", new Object[] { 
					JavartUtil.getEglType(target)}), callingProgram);
		}
	}

}
