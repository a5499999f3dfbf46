package egl.ui.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.console.RtMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A key that selects menu items: the items it selects, and whether it was given explicitly or
 * taken from the first letter of a label.
 */
public class MenuAccelerator
{
	public KeyObject key;
	private ArrayList items;
	private boolean explicit = true;

	private MenuAccelerator() {
		items = new ArrayList();
		key = null;
	}

	/**
	 * The accelerator of a key name; logical key names are resolved too.
	 */
	public MenuAccelerator(String keyname) throws JavartException {
		this();
		key = KeyObject.mapNameToKey(keyname, true);
	}

	/**
	 * Copies the key and the explicit flag but starts with an empty item list.
	 */
	public MenuAccelerator(MenuAccelerator other) {
		this();
		key = other.key;
		explicit = other.explicit;
	}

	public boolean isExplicit() {
		return explicit;
	}

	public void setIsExplicit(boolean is) {
		explicit = is;
	}

	public void addItem(RtMenuItem item) {
		items.add(item);
	}

	public List getItems() {
		return items;
	}

	/**
	 * The item when exactly one is attached; null for none or several.
	 */
	public RtMenuItem getItem() {
		return items.size() == 1 ? (RtMenuItem) items.get(0) : null;
	}

	public boolean isForItem(RtMenuItem item) {
		return items.contains(item);
	}

	public KeyObject getKey() {
		return key;
	}
}
