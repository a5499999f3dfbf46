package consolesample;

import java.util.ArrayList;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.forms.console.OpenuiCommand;
import com.ibm.javart.ref.MenuItemRef;
import com.ibm.javart.ref.WindowRef;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.EzeMenu;
import egl.ui.console.EzeMenuItem;
import egl.ui.console.EzePrompt;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;

/**
 * A console program: it opens the bordered window customerWindow with the form CustomerForm,
 * reads the name and the city (Enter or Tab goes to the next field, Esc accepts the form), then
 * offers the menu "Show" (a message with what was typed) and "Quit", and last asks with a prompt
 * for one key.  It writes what it read to standard output:
 * <pre>
 *	name=ANN city=PARIS
 *	key=y
 * </pre>
 */
public class ConsoleDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final ConsoleDemo ezeProgram = this;

	// data item fields
	public CharValue custName = new CharItem("custName", -2, 20, true, "C20;");
	public CharValue custCity = new CharItem("custCity", -2, 20, true, "C20;");
	public CharValue answer = new CharItem("answer", -2, 1, true, "C1;");
	public StringValue message = new StringItem("message", -2, "S;");

	public WindowRef customerWindow;
	public CustomerForm customerForm;

	public ConsoleDemo(RunUnit ru) throws Exception {
		super("ConsoleDemo", "ConsoleDemo", ru, false, true);
		// The console functions are reached through this field, so it is loaded here, before the
		// run unit starts the program.
		egl__ui__console__ConsoleLib = (ConsoleLib_Lib) ru.loadLibrary("egl.ui.console.ConsoleLib_Lib");
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("ConsoleDemo", "", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new ConsoleDemo(ru));
		// The process exit status is the run unit's return code, which _start sets to 0 as its
		// last step.
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		ConsoleLib_Lib lib = ezeProgram.egl__ui__console__ConsoleLib;

		// customerWindow Window { name = "customerWindow", position = [2, 3], size = [9, 44], hasBorder = yes, messageLine = 7 }
		customerWindow = new WindowRef("customerWindow", new EzeWindow("customerWindow", null));
		customerWindow.value().setRow(2);
		customerWindow.value().setCol(3);
		customerWindow.value().setSize(9, 44);
		customerWindow.value().setHasBorder(true);
		customerWindow.value().setMessageLine(7);
		customerForm = new CustomerForm(ezeProgram);

		// openWindowWithForm, then openUI customerForm bind custName, custCity
		lib.openWindowWithForm(ezeProgram, customerWindow, customerForm);
		// The values are bound in this order, custName then custCity, matching the form's fields
		// name and city.
		ArrayList items = new ArrayList();
		items.add(customerForm);
		ArrayList values = new ArrayList();
		values.add(custName);
		values.add(custCity);
		OpenuiOptions formOptions = new OpenuiOptions();
		// The number 1 is the event id that nextEvent returns for AFTER_OPENUI; the loop below
		// tests for that same 1.
		formOptions.addHandler(OpenuiOptions.AFTER_OPENUI, 1, null);
		OpenuiCommand command = lib.openui(ezeProgram, items, formOptions, values);
		// Each event is answered with proceed before the next is asked for; the loop ends only on
		// EVID_TERMINATED.
		for (int event = command.nextEvent(); event != OpenuiCommand.EVID_TERMINATED; event = command.nextEvent()) {
			if (event == 1) {
				// onEvent(AFTER_OPENUI)
				Assign.run(ezeProgram, message, "Read " + custName.getValueAsString().trim());
				lib.displayMessage(ezeProgram, message);
			}
			command.proceed(OpenuiCommand.RESULT_PROCEED, null);
		}
		// Written after the form's openUI has ended, so it shows the values as they were accepted.
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram,
			"name=" + custName.getValueAsString().trim() + " city=" + custCity.getValueAsString().trim());

		// openUI new Menu { labelText = "Customer", menuItems = [show, quit] }
		EzeMenu menu = new EzeMenu("menu", null);
		menu.setLabelText("Customer");
		menu.addItem(menuItem("show", "Show", "Show what was typed"));
		menu.addItem(menuItem("quit", "Quit", "Leave the menu"));
		OpenuiOptions menuOptions = new OpenuiOptions();
		// Ids 1 and 2 tie the items "show" and "quit" to the branches of the loop below; the
		// strings must match the names given to menuItem.
		menuOptions.addHandler(OpenuiOptions.MENU_ACTION, 1, new String[] { "show" });
		menuOptions.addHandler(OpenuiOptions.MENU_ACTION, 2, new String[] { "quit" });
		command = lib.openui(ezeProgram, menu, menuOptions);
		for (int event = command.nextEvent(); event != OpenuiCommand.EVID_TERMINATED; event = command.nextEvent()) {
			// The menu stays open by default; only quit turns the answer into RESULT_TERMINATE.
			int result = OpenuiCommand.RESULT_PROCEED;
			if (event == 1) {
				Assign.run(ezeProgram, message, "Hello " + custName.getValueAsString().trim() + " from " + custCity.getValueAsString().trim());
				lib.displayMessage(ezeProgram, message);
			}
			else if (event == 2) {
				// exit openUI
				result = OpenuiCommand.RESULT_TERMINATE;
			}
			command.proceed(result, null);
		}

		// openUI new Prompt { message = "Done? (y/n)", isChar = yes } bind answer
		EzePrompt prompt = new EzePrompt("prompt", null);
		prompt.setMessage("Done? (y/n) ");
		// Character input takes one key, which fits answer, a char(1).
		prompt.setCharacterInput(true);
		ArrayList response = new ArrayList();
		response.add(answer);
		// No handlers are given, so the loop only proceeds on each event until the prompt ends.
		command = lib.openui(ezeProgram, prompt, new OpenuiOptions(), response);
		for (int event = command.nextEvent(); event != OpenuiCommand.EVID_TERMINATED; event = command.nextEvent()) {
			command.proceed(OpenuiCommand.RESULT_PROCEED, null);
		}
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "key=" + answer.getValueAsString().trim());
		Assign.run(ezeProgram, ezeProgram.egl__core__SysVar.returnCode, 0);
		_funcPop();
	}

	/**
	 * The item name and the reference name are both name, the name the MENU_ACTION handlers refer
	 * to.
	 */
	private MenuItemRef menuItem(String name, String label, String comment) {
		EzeMenuItem item = new EzeMenuItem(name, null);
		item.setItemName(name);
		item.setLabelText(label);
		item.setCommentText(comment);
		return new MenuItemRef(name, item);
	}
}
