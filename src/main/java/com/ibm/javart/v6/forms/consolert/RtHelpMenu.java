package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.console.EzeMenu;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.Messages;

/**
 * Specialization of EzeMenu holding the help menu items.
 */
class RtHelpMenu extends EzeMenu {
 	
	/**
	 * SECTION: Lifecycle
	 * <constructor>
	 * @param help the owning help object.
	 * @param name 	  the menu name.
	 */
	RtHelpMenu( RtHelp help, String name ) throws JavartException {
		// Both items have a null help key, so help cannot be asked for from inside the help menu
		// itself.
		super(name);
		this.owner = help;
	}

	/**
     * SECTION: Interface
	 * @throws JavartException 
     */
	public void initializeMenuItems() throws JavartException {

		// create the Scroll menu item.
		EzeMenuItem scroll = new EzeMenuItem(this, "Scroll") ;
		scroll.setLabelText(Messages.getString("RtHelp.STR_SCROLL"));
		scroll.setCommentText(Messages.getString("RtHelp.STR_SCROLL_COMMENT"));
		// A null help key means no further help topic is tied to this item.
		scroll.setHelpKey(null);
        addItem(scroll);
		
		//	 create the Resume menu item.
		EzeMenuItem resumeItem = new EzeMenuItem(this, "Resume") ;
		resumeItem.setLabelText(Messages.getString("RtHelp.STR_RESUME"));
		resumeItem.setCommentText(Messages.getString("RtHelp.STR_RESUME_COMMENT"));
		resumeItem.setHelpKey(null);
        // Items are added in order, so Scroll appears before Resume.
        addItem( resumeItem );  
	}
	/**
     * SECTION: Member Variables
	 */
    private final RtHelp owner;
	
}
