package egl.java;

import java.io.Serializable;

/**
 * This class is used for tagging identifiers that are passed as 
 * arguments to JavaLib APIs
 * 
 */
public class Identifier implements Serializable
{
	private static final long serialVersionUID = 70L; 

	private String name;
	public Identifier (String name)
	{
		super ();
		// The name is stored trimmed, so map lookups in ArgInfo use the trimmed form.
		this.name = JavaLib_Lib.trimBlanks (name);
	}
	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName ()
	{
		return name;
	}

}
