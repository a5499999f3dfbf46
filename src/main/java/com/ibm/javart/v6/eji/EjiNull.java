package com.ibm.javart.v6.eji;

import com.ibm.javart.v6.JavartUtil;

/**
 * This class models the representation of a null reference of a named type in EJI.
 */
public class EjiNull {

	private String type;
	private Class nullClass;


	/**
	 * Constructor for EjiNull
	 */
	public EjiNull(String type) {
		super();
		// Blank padding around the type name is trimmed so Class.forName sees a bare class name.
		this.type = Eji.trimBlanks(type);
	}

	public String getType() {
		return type;
	}

	/**
	 * The class is resolved once and then cached. Loading initializes it through the runtime class
	 * loader, and both lookup and linkage failures are reported as the same EJI error.
	 */
	public Class getNullClass() throws EjiException {
		if (nullClass == null) {
			try {
				nullClass = Class.forName(getType(), true, JavartUtil.classLoader);
			} catch (ClassNotFoundException cnfx) {
				throw new EjiException(
					"VGJ1006E",
					new Object[] {
						null,
						getType(),
						cnfx});
			} catch (LinkageError le){
				throw new EjiException(
					"VGJ1006E",
					new Object[] {
						null,
						getType(),
						le});					
			}				
		}
		
		return nullClass;
	}

}
