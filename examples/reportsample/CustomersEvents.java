package reportsample;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.ScriptedDataSetEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;

import com.ibm.javart.JavartException;

import egl.report.birt.EzeUpdatableDataSetRow;

/**
 * The event class of the scripted data set "customers": it hands the open and fetch events to
 * the functions of the report handler that the report run puts in the application context.
 */
public class CustomersEvents extends ScriptedDataSetEventAdapter {

	private CustomersHandler handler;

	public void beforeOpen(IDataSetInstance dataSet, IReportContext context) {
		// open and fetch use the handler taken here, so beforeOpen must run before them.
		handler = (CustomersHandler) context.getAppContext().get("$Egl$BirtHandler$Instance");
	}

	public void open(IDataSetInstance dataSet) throws ScriptException {
		try {
			handler.customers_open();
		} catch (JavartException e) {
			// These methods may throw only ScriptException, so the JavartException is passed on as
			// its message alone.
			throw new ScriptException(e.getMessage());
		}
	}

	public boolean fetch(IDataSetInstance dataSet, IUpdatableDataSetRow row) throws ScriptException {
		try {
			// A false result from customers_fetch means no more rows and ends the data set.
			return handler.customers_fetch(new EzeUpdatableDataSetRow(handler, row));
		} catch (JavartException e) {
			throw new ScriptException(e.getMessage());
		}
	}
}
