package com.ibm.javart.v6.server;

/**
	Services to manipulate a list of variables belonging to a single "object"
	-- for example, a PGM or VGVar -- that is part of an Eze application.
	<p>
	When a variable value or other detail is set or requested the return
	value is either the debug string of the variable or is a String
	representing an error message from the debugger.
*/
public interface VariableList {
	/** Change the value of the named variable
	@param varName  - name of the variable to set
	@param value  - new value
	@param stackIndex  - index onto the runner's stack
	@return the debug string of the variable, or an error string
	 */
	public String assignDebugValue(String varName, String value, int stackIndex);
	/** Return the attributes for a variable
	@param varName  - name of the variable
	@return the type, length (if char or num), and dec (if num)
	 */
	public String getAttributes(String varName);
	/** Return a comma-separated list of variables
	@return list of variable names
	 * */
	public String getVariables();
	/** Return the value of a variable in String form
	@param varName  - name of the variable
	@param stackIndex  - index onto the runner's stack
	@return the value of the variable
	 */
	public String toDebugString(String varName, int stackIndex);
	/** Return the occurs of a variable in case it is an array type
	@param varName  - name of the variable
	@return occurs
	 */
	public int getOccurs(String varName);
	/** Return the name of the varList
	*/
	public String getName();
}
