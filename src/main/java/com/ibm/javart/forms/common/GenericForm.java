package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
  Represents a generic form.
*/
public abstract class GenericForm implements Serializable {
  /** The emulator this form is attached to. */
  protected GenericEmulator emulator = null;
  /** List containing all fields */
  protected ArrayList allfields = null;
  /** List containing all labels */
  protected ArrayList labels = null;
  /** List containing the fields added through addField */
  protected ArrayList fields = null;
  /* Position where the form display will start */
  protected int disprow = 1, dispcol = 1;
  /** Form orientation */
  protected String orientation = "LTR";
  
  /**
   * False until setBidiInput is called; setEmulator reads it to show the operator indicators.
   */
  protected boolean bidiInput=false;
  
  /** Constructor.
  */
  public GenericForm() {
    this.allfields = new ArrayList();
    this.labels = new ArrayList();
    this.fields = new ArrayList();
  }
  
  /** Sets the emulator this form is attached to.
  */
  public void setEmulator(GenericEmulator arg_emulator) {
    this.emulator = arg_emulator;  
    // The emulator must be non-null; its bidi language comes from the keyboard before orientation
    // is checked.
    this.emulator.setBidiLang(this.emulator.checkKeyboard());
    // The canvas is flipped only when form and emulator directions differ; an orientation string
    // other than LTR or RTL never flips it.
    if ((this.getOrientation().equals("RTL") && !this.emulator.isRTL()) || 
        (this.getOrientation().equals("LTR") && this.emulator.isRTL())) {
      this.emulator.changeCanvasOrientation();
    }
    // An RTL emulator turns on automatic field reverse in both the input mode bits and the
    // emulator flag.
    if (this.emulator.isRTL()) {
      // 0x10: automatic field reverse input mode
      this.emulator.setInputMode(arg_emulator.getInputMode() | 
              0x10);
      this.emulator.setAutoFieldReverse(true);
    }
    
    if (this.isBidiInput()) {
      this.emulator.showVisualModeOperatorIndicators();
    }
    
  }      
  
  /** Returns the emulator this form is attached to.
  */
  public GenericEmulator getEmulator() {
    return this.emulator;
  }
  
  /** Returns all fields. */
  public Collection getAllFields() {
    return allfields;
  }
      
  /** Sets position for form display
  */
  public void setPosition(int arg_disprow, int arg_dispcol) {
    this.disprow = arg_disprow;
    this.dispcol = arg_dispcol;
  }
  
  /** Get row the form is displayed at. */
  public int getRow() {
    return this.disprow;
  }

  /** Get col the form is displayed at. */
  public int getCol() {
    return this.dispcol;
  }

  /** Get column for last displayed char. */
  public int getEndCol() {
    return -1;
  }

  /** Adds item to the list of labels.
  */
  protected void addLabel(GenericField arg_field) {
    this.labels.add(arg_field);
  }
  
  /** Gets the list of labels.
  */
  protected List getLabels() {
    return this.labels;
  }
  
  /** Adds item to the list of fields.
  */
  protected void addField(GenericField arg_field) {
    this.fields.add(arg_field);
  }
  
  /** Gets the list of fields.
  */
  public List getFields() {
    return this.fields;
  }

  /** Gets the text direction of the form.
  */
  public String getOrientation() {
    return this.orientation;
  } 
  
  /** Sets the text direction of the form.
  * @param q_orientation The orientation: LTR or RTL.   
  */
  public void setOrientation(String q_orientation, boolean saveSwapInfo) throws JavartException {
    // The form keeps the new orientation even with no fields; only fields added through addField
    // are told, not labels.
    this.orientation = q_orientation;
    if (this.fields == null) 
      return;
    for (int i = 0; i < this.fields.size(); i++) {
      GenericField field = (GenericField)this.fields.get(i);
      field.setFormOrientation(q_orientation,saveSwapInfo);
    }
  }
  
  /**
   * Shortcut that does not keep swap info.
   */
  public void setOrientation(String orientation) throws JavartException{
	  setOrientation(orientation,false);
  }

  
  /** Returns true if form has Bidi input
   */
  public boolean isBidiInput() {
    return this.bidiInput;    
  }
  
  /** Set to true if form has Bidi input
   *  and to false otherwise
   */
  public void setBidiInput(boolean bi) {
    this.bidiInput=bi;
  }
} // GenericForm
