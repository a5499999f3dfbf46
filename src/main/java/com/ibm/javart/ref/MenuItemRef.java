/*
 * Wraps a nullable EzeMenuItem under a name so it can be handled as a Reference. Its signature is
 * a fixed string. createNewValue builds a new item named "menuItem" rather than using this
 * reference's name. The buffer methods read and write nothing, so the item is not stored in or
 * restored from a ByteStorage.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeMenuItem;

public class MenuItemRef extends Reference{

	private static final long serialVersionUID = 70L;
	
	private String name;
	private EzeMenuItem value;
	
	public MenuItemRef(String name){
		this.name = name;
		
	}
	public MenuItemRef(String name, EzeMenuItem value){
		this.name = name;
		
		this.value=value;
	}
	public Object valueObject(){
		return value();
	}
	@Override
	public void createNewValue(Program program) throws JavartException{
		value=new EzeMenuItem("menuItem",null);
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
	public String signature(){return "Tegl/ui/console/MenuItem;";}
	public EzeMenuItem value(){return value;}
	@Override
	public EzeMenuItem checkedValue(Program program) throws JavartException{
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;} 
	public MenuItemRef update(EzeMenuItem newValue){
		this.value=newValue;
		return this;
	} 
	public MenuItemRef update(Null newValue){
		this.value=null;
		return this;
	} 
	public Object clone() throws CloneNotSupportedException{
		MenuItemRef dup = (MenuItemRef)super.clone();
		if(this.value != null){
			// The copy gets its own cloned item; a null item stays null.
			dup.value = (EzeMenuItem)this.value.clone();
		}
		return dup;
		}

}
