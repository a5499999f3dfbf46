/*
 * Attaches a BIRT event handler class to one named element of a report design, chosen by the
 * numeric elemType code. Codes 6 to 13 look the element up with findElement and require the
 * matching handle type. Codes 14 and 15 search data sources, and 16 and 17 search data sets. A
 * name that is missing or of the wrong kind is reported through EzeBirtReport with an EGL message
 * ID. Codes outside 6 to 17 leave the design unchanged. CellEventHandler overrides modifyDesign to
 * target table and grid cells instead.
 */
package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ImageHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ListHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScriptDataSetHandle;
import org.eclipse.birt.report.model.api.ScriptDataSourceHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class EventHandler {
    /**
     * The element kind code, the element name to look up in the design, and the handler class name
     * to store on it.
     */
    protected int elemType;
    protected String elemName;
    protected String className;

    public EventHandler(int elemType, String elemName, String className) {
        this.elemType = elemType;
        this.elemName = elemName;
        this.className = className;
    }

    public void modifyDesign(ReportDesignHandle reportDesign,
                             Program program)
            throws JavartException {

        // Stays null for codes without a case, because default performs no lookup.
        DesignElementHandle elemHandle  = null;

        // Each case repeats the same steps: find the element, check its kind, set the handler.
        // Only the handle class tested differs, so a new kind needs its own case with its own
        // handle type.
        switch (elemType) {

            case 6 : // label
                elemHandle = reportDesign.findElement(elemName);

                // A name that exists but belongs to another element kind gets the same EGL1733E
                // report as a name that is not found.
                if (elemHandle != null && elemHandle instanceof LabelHandle) {

                    // A SemanticException from setting the handler is swallowed here and in every
                    // case below. The element keeps whatever handler it had and processing
                    // continues.
                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 7 : // text item
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof TextItemHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 8 : // text data
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof TextDataHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 9 : // data item
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof DataItemHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 10 : // image
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof ImageHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 11 : // grid
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof GridHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 12 : // table
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof TableHandle) {
                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 13 : // list
                elemHandle = reportDesign.findElement(elemName);

                if (elemHandle != null && elemHandle instanceof ListHandle) {

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 14 : // data source
            case 15 : // scripted data source
                // Both data source codes use findDataSource instead of findElement, so a report
                // item with the same name is not matched.
                elemHandle = reportDesign.findDataSource(elemName);

                if (elemHandle != null) {

                    // Code 14 is for a plain data source, so finding a scripted one reports
                    // EGL1742E. Code 15 applies no type check and accepts either kind. For
                    // example, elemType 15 with a non-scripted data source goes straight to
                    // setting the handler.
                    if (elemHandle instanceof ScriptDataSourceHandle) {
                        if (elemType == 14) {
                            EzeBirtReport.throwJavartException(program, "EGL1742E", new String[] { "\"" + elemName + "\"" });
                        }
                    }

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    // EGL1741E reports an unknown data source name for both codes 14 and 15.
                    EzeBirtReport.throwJavartException(program, "EGL1741E", new String[] { "\"" + elemName + "\"" });
                }

                break;

            case 16 : // data set
            case 17 : // scripted data set
                // Data sets are found with findDataSet, separately from data sources and report
                // items.
                elemHandle = reportDesign.findDataSet(elemName);

                if (elemHandle != null) {

                    // Same split as for data sources: code 16 reports a scripted data set as
                    // EGL1740E, while code 17 accepts any data set found.
                    if (elemHandle instanceof ScriptDataSetHandle) {
                        if (elemType == 16) {
                            EzeBirtReport.throwJavartException(program, "EGL1740E", new String[] { "\"" + elemName + "\"" });
                        }
                    }

                    try {
                        elemHandle.setEventHandlerClass(className);
                    }
                    catch (SemanticException e) {
                        // Ignore, Error with wrong handler
                    }
                }
                else {
                    // EGL1739E reports an unknown data set name for codes 16 and 17.
                    EzeBirtReport.throwJavartException(program, "EGL1739E", new String[] { "\"" + elemName + "\"" });
                }

                break;

           // Unknown codes are ignored silently, with no lookup and no error report.
           default:
                break;
        }
    }
}
