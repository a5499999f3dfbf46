/*
 * Holds one console menu item: a name, a string array of accelerators, and three text-or-key pairs
 * for the label, comment and help. In each pair, setting a non-empty value on one side clears the
 * other side. A null or empty value leaves the other side as it is. The label, comment and help
 * getters resolve the shown value from the pair through Utility.getStringResourceProperty. clone
 * gives the copy its own clones of every field.
 */
package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.ref.StringArrayRef;

public class EzeMenuItem extends Container {

	private static final long serialVersionUID = 70L;

	public StringValue name;
	public StringArrayRef accelerators;
	public StringValue labelText;
	public StringValue labelKey;
	public StringValue comment;
	public StringValue commentKey;
	public StringValue help;
	public StringValue helpMsgKey;

	public EzeMenuItem(String name, Container parent) {
		super(name, parent);
		initProperties();
	}

	/**
	 * Called from the constructor, so every field is non-null once construction finishes; unlike
	 * EzeMenu, no field is given an explicit "" value here.
	 */
	private void initProperties() {
		name = new StringItem("name", -2, "S;");
		accelerators = new StringArrayRef("accelerators", "1S;");
		labelText = new StringItem("labelText", -2, "S;");
		labelKey = new StringItem("labelKey", -2, "S;");
		comment = new StringItem("comment", -2, "S;");
		commentKey = new StringItem("commentKey", -2, "S;");
		help = new StringItem("help", -2, "S;");
		helpMsgKey = new StringItem("helpMsgKey", -2, "S;");
	}

	public String getItemName(){
		return name.getValue();
	}
	public void setItemName(String menuItemName){
		name.setValue(menuItemName);
	}

	/**
	 * Example: after setHelpText("x"), setHelpKey("k") leaves help at "" and helpMsgKey at "k",
	 * but setHelpKey("") keeps help at "x" with an empty key.
	 */
	public void setHelpKey(String key) {
		helpMsgKey.setValue(key);
		if (key != null && key.length() > 0)
			help.setValue("");
	}

	public void setHelpText(String text) {
		help.setValue(text);
		if (text != null && text.length() > 0)
			helpMsgKey.setValue("");
	}

	public void setCommentKey(String key) {
		commentKey.setValue(key);
		if (key != null && key.length() > 0)
			comment.setValue("");
	}
	public String getCommentKey(){
		return commentKey.getValue();
	}
	/**
	 * Resolves from both comment and commentKey, so whichever side the last non-empty setter
	 * filled decides the result.
	 */
	public StringValue getCommentText() throws JavartException{
		return Utility.getStringResourceProperty(
				comment, commentKey);
	}

	public void setCommentText(String text) {
		comment.setValue(text);
		if (text != null && text.length() > 0)
			commentKey.setValue("");
	}

	public StringArray getAccelerators() {

		return accelerators.value();
	}

	public String getHelpKey(){
		return helpMsgKey.getValue();
	}
	/**
	 * Passes an extra false argument to getStringResourceProperty, which the label and comment
	 * getters do not pass.
	 */
	public StringValue getHelpText() throws JavartException{
		return Utility.getStringResourceProperty(
				help, helpMsgKey, false);
	}

	public String getLabelKey(){
		return labelKey.getValue();
	}

	public StringValue getLabelText() throws JavartException{

		return Utility.getStringResourceProperty(
				labelText, labelKey);
	}

	public void setLabelKey(String lblKey) {

		labelKey.setValue(lblKey);
		if (lblKey != null && lblKey.length() > 0)
			labelText.setValue("");
	}

	public void setLabelText(String lblText) {
		labelText.setValue(lblText);
		if (lblText != null && lblText.length() > 0)
			labelKey.setValue("");
	}

	public String signature() {
		return "Tegl/ui/console/EzeMenuItem;";
	}

	/**
	 * After super.clone, each field is replaced with a clone of the original's field. The copy
	 * then holds its own value objects, not the ones the original's setters write to.
	 */
	public Object clone() throws CloneNotSupportedException {
		EzeMenuItem menuItemClone = (EzeMenuItem)super.clone();
		menuItemClone.name = (StringValue)this.name.clone();
		menuItemClone.accelerators = (StringArrayRef)this.accelerators.clone();
		menuItemClone.labelText = (StringValue)this.labelText.clone();
		menuItemClone.labelKey = (StringValue)this.labelKey.clone();
		menuItemClone.comment = (StringValue)this.comment.clone();
		menuItemClone.commentKey = (StringValue)this.commentKey.clone();
		menuItemClone.help = (StringValue)this.help.clone();
		menuItemClone.helpMsgKey = (StringValue)this.helpMsgKey.clone();

		// Return the cloned menu item
		return menuItemClone;
	}
}
