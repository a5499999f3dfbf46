/*
 * Supplies default behaviour for every Content operation, and subclasses override only what they
 * support. Nearly every method throws a DynamicAccessException whose message parameters start with
 * getName(), usually followed by a string form of the argument or a word naming the requested
 * state. Message IDs are shared by kind of operation: VGJ0010E for setting, VGJ0011E for getting,
 * VGJ0013E for special set states, VGJ0021E for inquiries and VGJ0126E for comparisons and IN
 * tests. A few members return defaults instead of throwing: getContentInPlus, getAttributes,
 * isRef, isNil and containerPosition.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.TuiField;

/**
 * Most methods in this class throw a DynamicAccessException.
 * This DynamicAccessException is thrown if a DATAITEM function is called
 * which is not supported by the subclass.
 */
public abstract class ContentImpl implements Content{
  // Construction / Destruction
  public ContentImpl(){
    super();
  }
  // -------------------------------------------------------------------------------------------
  // Content Structure Content Handling
  // -------------------------------------------------------------------------------------------
  public Content get (String accessPath) throws DynamicAccessException, ResourceAccessException{
    // The access path comes first in the message parameters and the item name second, the reverse
    // of most other methods here.
    throw new DynamicAccessException (this, 
      "VGJ0009E",
      new Object[] {accessPath, getName()});
  }
  // -------------------------------------------------------------------------------------------
  // Content Structure Item Array Handling
  // -------------------------------------------------------------------------------------------
  public Content getAt(int index) throws JavartException{
    // Throws InvalidIndexException rather than DynamicAccessException, so a caller catching index
    // errors also catches this. The index itself is not put in the message.
    throw new InvalidIndexException(this,
      "VGJ0014E",
      new Object[] {getName()});
  }

// -------------------------------------------------------------------------------------------
// Content Structure Set Content
// -------------------------------------------------------------------------------------------
  public void setContent(int index, Object newValue) throws JavartException{
		// The index is not reported. The value is turned into text with JavartUtil.asString, so
		// the message shows what was assigned.
		throw new DynamicAccessException (this, 
      "VGJ0010E",
      new Object[] {getName(), JavartUtil.asString(newValue)});
  }

  /**
   * Same message as the Object overload, with the value formatted by Long.toString. For example,
   * 42 appears as "42".
   */
  public void setContent(int index, long newValue) throws JavartException{
		throw new DynamicAccessException (this,
      "VGJ0010E",
      new Object[] {getName(), Long.toString(newValue)});
  }
  /**
   * Plain assignment uses the same VGJ0010E message as the indexed forms, so the message alone
   * cannot tell which overload failed.
   */
  public void setContent (Object newValue) throws JavartException{
		throw new DynamicAccessException (this, 
      "VGJ0010E",
      new Object[] {getName(), JavartUtil.asString(newValue)});
  }
  /**
   * The second parameter is the name of the source content, not its value. A null newValue fails
   * on newValue.getName() with a NullPointerException before the DynamicAccessException is built.
   */
  public Ref setActualContent (Content newValue) throws JavartException{
		throw new DynamicAccessException (this, 
      "VGJ0010E",
      new Object[] {getName(), newValue.getName()});
  }
  public void setContent(long newValue) throws JavartException{
		throw new DynamicAccessException (this, 
      "VGJ0010E",
      new Object[] {getName(), Long.toString(newValue)});
  }

// -------------------------------------------------------------------------------------------
// Content Structure compareTo methods
// -------------------------------------------------------------------------------------------
  public int compareTo(Object comparevalue) throws JavartException{
		// Comparison reuses VGJ0126E, the same ID as contains, so both kinds of failure produce
		// the same message text.
		throw new DynamicAccessException (this, 
      "VGJ0126E",
      new Object[] {getName(), JavartUtil.asString(comparevalue)});
  }
  public int compareTo(long comparevalue) throws JavartException{
		throw new DynamicAccessException (this, 
      "VGJ0126E",
      new Object[] {getName(), Long.toString(comparevalue)});
  }
// -------------------------------------------------------------------------------------------
// Content Structure In methods, e.g. IN("A", "B" ...)
// -------------------------------------------------------------------------------------------
  public boolean contains (int startindex, Object rightClause) throws JavartException{
		// startindex is not reported. Only the right clause, converted with JavartUtil.asString,
		// goes into the message.
		throw new DynamicAccessException (this, 
      "VGJ0126E",
      new Object[] {getName(), JavartUtil.asString(rightClause)});
  }
  public boolean contains (int startindex, long rightClause) throws JavartException{
		throw new DynamicAccessException (this, 
      "VGJ0126E",
      new Object[] {getName(), Long.toString(rightClause)});
  }
// -------------------------------------------------------------------------------------------
// Content Structure Get Content
// -------------------------------------------------------------------------------------------
  public Object getContent() throws JavartException{
  	// Only the name is passed, so every get-style failure below gives an identical VGJ0011E
  	// message.
  	throw new DynamicAccessException (this, 
	      "VGJ0011E",
	      new Object[] {getName()});	
  }

  /**
   * Get content in the context of a plus statement
   */
  public Object getContentInPlus() throws JavartException{
    // Delegates to getContent. A subclass that overrides only getContent therefore gets the same
    // result in a plus statement, unless it also overrides this method.
    return getContent();
  }
  /**
   * The index is ignored, and the message matches getContent().
   */
  public Object getContent(int index) throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0011E",
	      new Object[] {getName()});
  }

  /**
   * The message is the same as for getContent, so the log cannot show which getter was called.
   */
  public Object getActualContent() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0011E",
	      new Object[] {getName()});    
  }

  /**
   * String retrieval shares VGJ0011E with the other getters.
   */
  public String getContentString() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0011E",
	      new Object[] {getName()}); 
  }

  /**
   * Declares only DynamicAccessException and uses its own ID, VGJ0125E.
   */
  public TuiField getContentsTuiField() throws DynamicAccessException{
    	throw new DynamicAccessException(this,
	    "VGJ0125E", new Object[] {getName()});
  }

  /**
  * Setting contents of a content to null
  */
  public void setContentNull() throws JavartException{
  	// The second parameter names the requested state. Here it is "null", and the methods below use
  	// "empty", "position" and "initial".
  	throw new DynamicAccessException (this, 
	      "VGJ0013E",
	      new Object[] {getName(), "null"});   
  }

  public void setContentNullOrEmpty() throws JavartException{
  	// Passes "empty", the same word setContentEmpty uses, so these two failures produce the same
  	// message.
  	throw new DynamicAccessException (this, 
	      "VGJ0013E",
	      new Object[] {getName(), "empty"});    
  }

  public void setContentEmpty() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0013E",
	      new Object[] {getName(), "empty"});    
  }

  public void setContentPosition() throws JavartException{
  	// Takes no arguments. Only the literal "position" tells this failure apart from the other
  	// VGJ0013E cases.
  	throw new DynamicAccessException (this, 
	      "VGJ0013E",
	      new Object[] {getName(), "position"});    
  }

  public void setContentInitial() throws JavartException{
  	// Passes "initial" as the requested state.
  	throw new DynamicAccessException (this, 
	      "VGJ0013E",
	      new Object[] {getName(), "initial"});    
  }
// -------------------------------------------------------------------------------------------
// Content Structure Content Handling
// -------------------------------------------------------------------------------------------
  public String getContentSubstring (int pbeginindex, int pendindex) 
    throws DynamicAccessException, InvalidIndexException, ResourceAccessException, DataFormatException{
      // Neither index is reported, and only the name goes into the VGJ0123E message.
      throw new DynamicAccessException(this, 
            "VGJ0123E",
                             new Object[] { this.getName()});
}
  public void setContentSubstring(int pbeginindex, int pendindex,
                                  Object value) throws JavartException{
			// A substring assignment uses the general VGJ0010E set message. The value is shown
			// through JavartUtil.asString and the bounds are dropped.
			throw new DynamicAccessException (this, 
  	      "VGJ0010E",
  	      new Object[] {getName(), JavartUtil.asString(value)});
  }
// -------------------------------------------------------------------------------------------
// Container handling
// -------------------------------------------------------------------------------------------
  public void containerPosition (int pposition){
  }
// -------------------------------------------------------------------------------------------
// Other Dataitem methods
// -------------------------------------------------------------------------------------------
  /**
   * Get all currency attributes attached to the item
   * Per default, a content does not have currency attributes, so the 
   * default implementation is to return an empty string
   */
  public String getAttributes(){
    return "";
  }
  //****************************************************************************
  //Copies Content data, but has the Copy a new owner
  //****************************************************************************
  public Content copy(Container targetContainer) throws JavartException{
    	// targetContainer is not used. The VGJ0019E message names only this content.
    	throw new DynamicAccessException (this, "VGJ0019E", new Object[]{getName()});
  }
  //------------------------------------------------
  //Set Nil indicator 
  //------------------------------------------------
  public void setNil() throws DynamicAccessException{
	    // Reuses the set message, with "Nil" standing in for the value.
	    throw new DynamicAccessException(this, "VGJ0010E", new Object[] {getName(), "Nil"});
  }

  public boolean isRef(){
    // A base content reports that it is not a reference, and subclasses that are references
    // override this.
    return false;
  }
  //------------------------------------------------
  //inquire Nil indicator 
  //------------------------------------------------
  public boolean isNil() throws DynamicAccessException{
		  // Unlike the inquiries below, this returns false instead of throwing. A base content
		  // therefore always reads as not nil, even though setNil throws.
		  return false;
  }
// -------------------------------------------------------------------------------------------
// Inquires
// -------------------------------------------------------------------------------------------
  public boolean isModified() throws JavartException{
  	// Each inquiry uses VGJ0021E, and the second parameter names the condition tested. Here that
  	// is "modified".
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "modified"});       	
  }
  
  /**
   * Passes "null" as the condition name.
   */
  public boolean isNull() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "null"}); 	  
  }

  /**
   * Passes "numeric".
   */
  public boolean isNumeric() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "numeric"});	  
  }

  /**
   * Passes "blanks", the plural, even though the method is isBlank.
   */
  public boolean  isBlank() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "blanks"});      
  }

  /**
   * Passes "trunc".
   */
  public boolean isTrunc() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "trunc"});     
  }

  /**
   * The errIs methods follow the same pattern. Here the condition word is "deadLock".
   */
  public boolean errIsDED() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "deadLock"});         
  }

  /**
   * Passes "duplicate".
   */
  public boolean errIsDUP() throws JavartException{
  	throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "duplicate"});       
  }

  	/**
  	 * Passes "endOfFile".
  	 */
  	public boolean errIsEOF() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "endOfFile"});         
  	}

  	/**
  	 * Passes "ioError". Compare errIsHRD, which passes "hardIoError".
  	 */
  	public boolean errIsERR() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "ioError"});      
  	}

  	/**
  	 * Passes "invalidFormat".
  	 */
  	public boolean errIsFMT() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "invalidFormat"});       
  	}

  	/**
  	 * Passes "fileNotAvailable". Compare errIsFNF, which passes "fileNotFound".
  	 */
  	public boolean errIsFNA() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "fileNotAvailable"});       
  	}

  	/**
  	 * Passes "fileNotFound".
  	 */
  	public boolean errIsFNF() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "fileNotFound"});       
  	}

  	/**
  	 * Passes "full".
  	 */
  	public boolean errIsFUL() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "full"});         
  	}

  	/**
  	 * Passes "hardIoError".
  	 */
  	public boolean errIsHRD() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "hardIoError"});        
  	}

  	/**
  	 * Passes "noRecordFound".
  	 */
  	public boolean errIsNRF() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "noRecordFound"});      	  
  	}

  	/**
  	 * Passes "unique". This is the last condition word in the VGJ0021E family.
  	 */
  	public boolean errIsUNQ() throws JavartException{
  		throw new DynamicAccessException (this, 
	      "VGJ0021E",
	      new Object[] {getName(), "unique"});       	  
  	}
}
