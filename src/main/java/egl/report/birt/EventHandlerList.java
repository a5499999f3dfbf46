/*
 * Collects event handler settings for a report design and applies them later in one pass. Each add
 * overload builds a handler type that fits its arguments: plain element, row, cell, group row or
 * group cell. modifyDesign then calls each entry's modifyDesign on the given design, in the order
 * the entries were added.
 */
package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class EventHandlerList {
    /**
     * A raw list; every entry is cast to EventHandler when it is applied.
     */
    private ArrayList eventHandlerList = new ArrayList();

    public void add(int elemType, String elemName, String className) {
        eventHandlerList.add(new EventHandler(elemType, elemName, className));
    }

    public void add(int elemType, String elemName, int rowNum, String className) {
        eventHandlerList.add(new RowEventHandler(elemType, elemName, rowNum, className));
    }

    public void add(int elemType, String elemName, int rowNum, int colNum,
        String className) {

        eventHandlerList.add(new CellEventHandler(
            elemType, elemName, rowNum, colNum, className));
    }

    public void add(int elemType, String elemName, String groupName,
        int rowNum, String className) {

        eventHandlerList.add(new GroupRowEventHandler(
            elemType, elemName, groupName, rowNum, className));
    }

    public void add(int elemType, String elemName, String groupName,
        int rowNum, int colNum, String className) {

        eventHandlerList.add(new GroupCellEventHandler(
            elemType, elemName, groupName, rowNum, colNum, className));
    }

    public void modifyDesign(ReportDesignHandle reportDesign, Program program)
        throws JavartException {

        // Order is preserved, so when two entries target the same element, the later entry's
        // handler class is the one set last.
        for (int i = 0; i < eventHandlerList.size(); i++) {
            ((EventHandler)eventHandlerList.get(i)).modifyDesign(reportDesign, program);
        }
    }
}
