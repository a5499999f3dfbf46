package com.ibm.javart.v6.eji;

/**
* EGL expressions that refer to a VG variable.
*/

public class Identifier {

    private String name;
    
    public Identifier(String name)
    {
        // The name is trimmed so it matches namespace keys looked up in ArgInfo.
        this.name = Eji.trimBlanks(name);
    }
    
    public String getName() 
    {
        return name;
    }

}
