package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * Base of a generated report handler. The handler's constructor registers, for each of its event
 * functions, the element of the design and the generated event handler class in
 * getBirtEventHandlers(); a report run writes those classes into the design and hands the handler
 * to them through the engine's application context.
 */
public class BirtHandler extends Program {

	private static final long serialVersionUID = 70L;
	/**
	 * Each handler has its own list, and it starts empty. Each design-based run in EzeBirtReport
	 * calls modifyDesign on it with the design it has just opened.
	 */
	private EventHandlerList birtEventHandlers = new EventHandlerList();

	public BirtHandler(String name, String alias, RunUnit runUnit, boolean ezeTruncateDecimals) throws JavartException {
		super(name, alias, runUnit, false, ezeTruncateDecimals);
	}

	public EventHandlerList getBirtEventHandlers() {
		return birtEventHandlers;
	}

}
