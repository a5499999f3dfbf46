package egl.ui.console;

import com.ibm.javart.ref.MenuItemRef;

/**
 * The reference that holds one element of a menu's menuItems array.
 */
public class EzeMenuItemRef extends MenuItemRef {
	private static final long serialVersionUID = 70L;

	/**
	 * All elements share the name "menuItem"; EzeMenu creates these for new elements.
	 */
	public EzeMenuItemRef() {
		super("menuItem");
	}
}
