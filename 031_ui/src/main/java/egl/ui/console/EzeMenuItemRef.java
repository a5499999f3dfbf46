package egl.ui.console;

import com.ibm.javart.ref.MenuItemRef;

public class EzeMenuItemRef extends MenuItemRef {
}
