/*
 * Wraps a nullable EzePrompt under a name so it can be handled as a Reference. Its signature is a
 * fixed string. createNewValue builds a new prompt named "Prompt" rather than using this
 * reference's name. The buffer methods read and write nothing, so the prompt is not stored in or
 * restored from a ByteStorage.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzePrompt;

public class PromptRef extends Reference{

	private static final long serialVersionUID = 70L;
	
	private String name;
	private EzePrompt value;
	
	public PromptRef(String name){
		this.name = name;
		
	}
	public PromptRef(String name, EzePrompt value){
		this.name = name;
		
		this.value=value;
	}
	public Object valueObject(){
		return value();
	}
	@Override
	public void createNewValue(Program program) throws JavartException{
		value=new EzePrompt("Prompt",null);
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
	public String signature(){return "Tegl/ui/console/Prompt;";}
	public EzePrompt value(){return value;}
	@Override
	public EzePrompt checkedValue(Program program) throws JavartException{
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;} 
	public PromptRef update(EzePrompt newValue){
		this.value=newValue;
		return this;
	} 
	public PromptRef update(Null newValue){
		this.value=null;
		return this;
	} 
	public Object clone() throws CloneNotSupportedException{
	PromptRef dup = (PromptRef)super.clone();
	if(this.value != null){
		// The copy gets its own cloned prompt; a null prompt stays null.
		dup.value = (EzePrompt)this.value.clone();
	}
	return dup;
	}

}
