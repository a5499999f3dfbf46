package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;

/**
 * Base of the widgets of a console form (lists, radio groups ...). A widget is a record whose
 * subclasses add their properties in initProperties; its name is the name of the record.
 */
public abstract class EzeConsoleWidget extends Container {
	private static final long serialVersionUID = 70L;

	public EzeConsoleWidget(String name, Container parent) throws JavartException {
		super(name, parent);
		// This is set before initProperties runs. Overrides run from this constructor, before the
		// subclass's own field initializers and constructor body.
		ezeProgram = Utility.getApp();
		initProperties();
	}

	/**
	 * Hook for subclasses to create and add their properties; nothing here.
	 */
	protected void initProperties() throws JavartException {
	}

	public String getName() {
		return name();
	}

	/**
	 * Whether the widget is bound to a variable.
	 */
	public abstract boolean hasBinding();
}
