/*
 * Wraps a nullable EzeMenu under a name so it can be handled as a Reference. Its signature is a
 * fixed string. createNewValue builds a new menu named "menu" rather than using this reference's
 * name. The buffer methods read and write nothing, so the menu is not stored in or restored from a
 * ByteStorage.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeMenu;

public class MenuRef extends Reference {

	private static final long serialVersionUID = 70L;
	
	private String name;
	private EzeMenu value;
	
	public MenuRef(String name){
		this.name = name;
		
	}
	public MenuRef(String name, EzeMenu value){
		this.name = name;
		
		this.value=value;
	}
	public Object valueObject(){
		return value();
	}
	@Override
	public void createNewValue(Program program) throws JavartException{
		value=new EzeMenu("menu",null);
	}
	@Override
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException{}
	@Override
	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException{}
	@Override
	public int sizeInBytes(){return 0;}
	@Override
	public String name(){return name;}
	@Override
	public String signature(){return "Tegl/ui/console/Menu;";}
	public EzeMenu value(){return value;}
	@Override
	public EzeMenu checkedValue(Program program) throws JavartException{
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;} 
	public MenuRef update(EzeMenu newValue){
		this.value=newValue;
		return this;
	} 
	public MenuRef update(Null newValue){
		this.value=null;
		return this;
	} 
	public Object clone() throws CloneNotSupportedException{
	MenuRef dup = (MenuRef)super.clone();
	if(this.value != null){
		// The copy gets its own cloned menu; a null menu stays null.
		dup.value = (EzeMenu)this.value.clone();
	}
	return dup;
	}

}
