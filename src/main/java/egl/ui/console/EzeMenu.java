package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.ref.MenuItemRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

public class EzeMenu extends Container {
	private static final long serialVersionUID = 70L;

	/**
	 * The program is looked up once, when the menu is constructed, and is used for every later
	 * append.
	 */
	Program program = Utility.getApp();

	public EzeMenu(String name, Container parent) {
		super(name, parent);

		initProperties();
	}

	public StringValue labelText;
	public StringValue labelKey;

	public ReferenceArrayRef menuItems;

	private void initProperties() {
		labelText = new StringItem("labelText", -2, "S;");
		labelText.setValue("");

		labelKey = new StringItem("labelKey", -2, "S;");
		labelKey.setValue("");

		menuItems = new ReferenceArrayRef("menuItems", null, "1Tegl/ui/console/MenuItem;") {
			public void createNewValue(Program p) throws JavartException {
				ReferenceArray ra = ReferenceArray.initializeReferenceArrayValue(this, p, 0, Integer.MAX_VALUE, getReferenceSignature());

				update(ra);

				// The hook runs after the new array is set, so items that a subclass adds to
				// menuItems inside it go into that array, also during construction.
				initializeMenuItems();
			}
			public Reference createReferenceValue(Program p) {
				// New elements are wrapped in EzeMenuItemRef, which is why getItems must unwrap
				// Reference objects.
				return new EzeMenuItemRef();
			}
		}
		;
		/* set to default value */
		try {
			// This creates the default empty array; a failure is only printed, and menuItems then
			// has no value, so a later addItem call can fail.
			menuItems.createNewValue(program);
		} catch(JavartException jErr) {
			jErr.printStackTrace();
		}
	}

	/**
	 * Hook for filling menuItems when the array is created;
	 * empty by default.
	 */
	public void initializeMenuItems() {
		/* empty by default */
	}

	/**
	 * Appends a menu item to menuItems.
	 *
	 * @param miToPut       - the menu item to append
	 */
	public void addItem(EzeMenuItem miToPut) throws JavartException {
		// appendObject takes the bare menu item; the MenuItemRef overload uses appendElement.
		this.menuItems.value().appendObject(program, miToPut);
	}

	/**
	 * Appends a menu item reference to menuItems.
	 *
	 * @param miToPut - MenuItemRef that will be added to the array
	 */
	public void addItem(MenuItemRef miToPut) throws JavartException {
		this.menuItems.value().appendElement(program, miToPut);
	}

	/**
	 * Returns the EzeMenuItem objects held in menuItems.
	 */
	public java.util.List getItems() {
		java.util.List items = new java.util.ArrayList();
		for (int i = 0; i < this.menuItems.value().size(); i++) {
			Object currItem = this.menuItems.value().get(i);
			// Unwrap references to get the menu item itself.
			if (currItem instanceof Reference)
			{
				Reference miRef = (Reference)currItem;
				currItem = miRef.valueObject();
			}

			// Elements that are neither an EzeMenuItem nor a reference to one are skipped, so the
			// returned list can be shorter than menuItems.
			if (currItem instanceof EzeMenuItem)
			{
				items.add(currItem);
			}
		}
		return items;
	}

	public StringValue getLabelText() throws JavartException {
		return Utility.getStringResourceProperty(
				labelText, labelKey);
	}

	public void setLabelText(String text) {
		labelText.setValue(text);
		// Text and key are mutually exclusive: a non-empty text clears the key, while a null or
		// empty text leaves the key in place.
		if (text != null && text.length() > 0) {
			labelKey.setValue("");
		}
	}

	public void setLabelKey(String key) {
		labelKey.setValue(key);
		// A non-empty key clears the text, so only one source of the label stays active.
		if (key != null && key.length() > 0) {
			labelText.setValue("");
		}
	}

	public String signature() {
		return "Tegl/ui/console/EzeMenu;";
	}

	public Object getContent() {
		return this;
	}

	public Object clone() throws CloneNotSupportedException {

		// The string values and the item array are cloned so that the copy does not share mutable
		// state with the original.
		EzeMenu menuClone = (EzeMenu)super.clone();
		menuClone.labelKey = (StringValue)this.labelKey.clone();
		menuClone.labelText = (StringValue)this.labelText.clone();
		menuClone.menuItems = (ReferenceArrayRef)this.menuItems.clone();
		return menuClone;
	}

}
