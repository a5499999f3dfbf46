/*
 * Attaches an event handler class, given by name, to one element of a loaded BIRT report design.
 * The element kind code passed to the constructor decides how modifyDesign looks the element up:
 * by element name for report items, or among the design's data sources or data sets. A missing
 * element, or one of the wrong kind, is reported as an EGL error whose insert is the element name
 * in double quotes. A SemanticException from BIRT while setting the class is swallowed. Row kind
 * codes, and any code not listed in the switch, leave the design unchanged.
 */
package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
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
     * One of the element kind codes declared in EzeBirtReport; it selects the branch taken in
     * modifyDesign.
     */
    protected int elemType;
    protected String elemName;
    /**
     * Name of the handler class recorded on the design element; it is passed to BIRT as given,
     * with no check here.
     */
    protected String className;

    public EventHandler(int elemType, String elemName, String className) {
        super();
        this.elemType = elemType;
        this.elemName = elemName;
        this.className = className;
    }

    /**
     * Edits designHandle in place; program is used only to build error messages. Each branch needs
     * the element to exist and to match the expected handle type before the cast.
     */
    public void modifyDesign(ReportDesignHandle designHandle, Program program) throws JavartException {
        DesignElementHandle eleHandle = null;

        // elemType never changes after construction, so every call repeats the same lookup and
        // setting.
        switch (elemType) {
            // Row kinds match no element: these cases do nothing, just like an unknown code.
            case EzeBirtReport.GRID_ROW_ELEMENT:
                break;

            case EzeBirtReport.TABLE_DETAIL_ROW_ELEMENT:
                break;

            case EzeBirtReport.TABLE_HEADER_ROW_ELEMENT:
                break;

            case EzeBirtReport.TABLE_FOOTER_ROW_ELEMENT:
                break;

            case EzeBirtReport.TABLE_GROUP_HEADER_ROW_ELEMENT:
                break;

            case EzeBirtReport.TABLE_GROUP_FOOTER_ROW_ELEMENT:
                break;

            case EzeBirtReport.LABEL_ELEMENT:
                // Report items are found by element name in the design.
                eleHandle = designHandle.findElement(elemName);
                // Example: code 6 with the name total that resolves to a TextItemHandle fails this
                // check, giving EGL1733E with the insert total wrapped in double quotes.
                if ((eleHandle == null) || !(eleHandle instanceof LabelHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                // A SemanticException raised while setting the class is dropped, and the method
                // still returns normally.
                try {
                    ((LabelHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.TEXT_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof TextItemHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((TextItemHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            // Dynamic text maps to TextDataHandle, while plain text maps to TextItemHandle, so the
            // kind code must match the item type used in the design.
            case EzeBirtReport.DYNAMIC_TEXT_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof TextDataHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((TextDataHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.DATA_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof DataItemHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((DataItemHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.IMAGE_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof ImageHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((ImageHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.GRID_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof GridHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((GridHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.TABLE_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof TableHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((TableHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.LIST_ELEMENT:
                eleHandle = designHandle.findElement(elemName);
                if ((eleHandle == null) || !(eleHandle instanceof ListHandle)) {
                    EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((ListHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.DATA_SOURCE_ELEMENT:
            // Both data source codes share one lookup, made among the design's data sources rather
            // than general elements.
            case EzeBirtReport.SCRIPTED_DATA_SOURCE_ELEMENT:
                eleHandle = designHandle.findDataSource(elemName);
                // The plain code rejects a scripted source with EGL1742E, but the scripted code
                // accepts any source it finds, scripted or not.
                if (eleHandle != null) {
                    if ((eleHandle instanceof ScriptDataSourceHandle) && (elemType == EzeBirtReport.DATA_SOURCE_ELEMENT)) {
                        EzeBirtReport.throwJavartException(program, "EGL1742E", new String[] { "\"" + elemName + "\"" });
                    }
                } else {
                    // A name with no matching data source gives EGL1741E instead of the EGL1733E
                    // used for report items.
                    EzeBirtReport.throwJavartException(program, "EGL1741E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((DataSourceHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;

            case EzeBirtReport.DATA_SET_ELEMENT:
            case EzeBirtReport.SCRIPTED_DATA_SET_ELEMENT:
                eleHandle = designHandle.findDataSet(elemName);
                if (eleHandle != null) {
                    // Same rule as for data sources: the plain data set code rejects a
                    // ScriptDataSetHandle with EGL1740E, and a missing data set gives EGL1739E.
                    if ((eleHandle instanceof ScriptDataSetHandle) && (elemType == EzeBirtReport.DATA_SET_ELEMENT)) {
                        EzeBirtReport.throwJavartException(program, "EGL1740E", new String[] { "\"" + elemName + "\"" });
                    }
                } else {
                    EzeBirtReport.throwJavartException(program, "EGL1739E", new String[] { "\"" + elemName + "\"" });
                }

                try {
                    ((DataSetHandle) eleHandle).setEventHandlerClass(className);
                } catch (SemanticException e) {
                    // Ignore
                }
                break;
        }
    }

}
