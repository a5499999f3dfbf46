/*
 * Sets a BIRT event handler class on cells of a grid or table found by name in a report design.
 * modifyDesign picks a row source: all grid rows, or a table's detail, header or footer section
 * chosen by elemType. It walks those rows counting from 1 and passes matching rows to processRow,
 * which walks cells the same way. A row or column value of -1 selects every row or cell. Any other
 * value selects exactly one, and a miss is reported through EzeBirtReport with a message naming
 * the grid or section.
 */
package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class CellEventHandler extends EventHandler {
    /**
     * One-based row and column indexes, or -1 to apply to all rows, or to all cells of each row.
     */
    protected int rowNum, colNum;

    public CellEventHandler(int elemType, String elemName, int rowNum,
                            int colNum, String className) {

        super(elemType, elemName, className);
        this.rowNum = rowNum;
        this.colNum = colNum;
    }

    public void modifyDesign(ReportDesignHandle reportDesign,
                             Program program)
            throws JavartException {

        DesignElementHandle elemHandle  = reportDesign.findElement(elemName);

        // Cell handlers apply only to grids and tables. A missing element, or an element of any
        // other kind, is reported as EGL1733E.
        if (elemHandle == null ||
           (!(elemHandle instanceof GridHandle) &&
            !(elemHandle instanceof TableHandle))) {

            EzeBirtReport.throwJavartException(program, "EGL1733E", new String[] { "\"" + elemName + "\"" });
            return;
        }

        Iterator rowIter = null;

        // section types: 1 = detail, 2 = header, 3 = footer; 0 is only valid for grids
        if (elemType == 0) {
            if (elemHandle instanceof GridHandle) {
            rowIter = ((GridHandle)elemHandle).getRows().iterator();
            }
            else {
                EzeBirtReport.throwJavartException(program, "EGL1730E", new String[] { "\"" + elemName + "\"" });
            }
        }
        else {

            // For a grid, any nonzero section type uses all of its rows, because only tables have
            // separate detail, header and footer sections.
            if (elemHandle instanceof GridHandle) {
                rowIter = ((GridHandle)elemHandle).getRows().iterator();
            }
            else {

                TableHandle tableHandle = (TableHandle)elemHandle;

                if (elemType == 1) {
                    rowIter = tableHandle.getDetail().iterator();
                }
                else if (elemType == 2) {
                    rowIter = tableHandle.getHeader().iterator();
                }
                else if (elemType == 3) {
                    rowIter = tableHandle.getFooter().iterator();
                }
            }
        }

        int row = 1;
        boolean foundRow = false;

        // Example: with rowNum 2, the first row leaves row at 1 and is skipped. Row then becomes
        // 2, so the second row is processed and the loop stops.
        while (rowIter.hasNext()) {

            RowHandle rowHandle = (RowHandle) rowIter.next();

            if (rowNum == -1) {
                // if the row number is -1, apply to all rows and cells

                processRow(elemHandle, rowHandle, program);
            }
            else if (rowNum == row) {
                // apply to specific row / cell only

                processRow(elemHandle, rowHandle, program);
                foundRow = true;
                break;
            }

            row++;
        }

        // Reached only when a specific row was asked for and the loop never matched it, e.g.
        // rowNum 5 in a section of three rows.
        if (rowNum != -1 && !foundRow) {
            if (elemHandle instanceof GridHandle) {
                EzeBirtReport.throwJavartException(program, "EGL1747E",
                    new String[] {
                        Integer.toString(rowNum),
                        "\"" + elemName + "\""
                    }
                );
            }
            else {

                // Any type other than 1 or 2 is named Footer in the message.
                String sectionType = null;

                if (elemType == 1) {
                    sectionType = "Detail";
                }
                else if (elemType == 2) {
                    sectionType = "Header";
                }
                else {
                    sectionType = "Footer";
                }

                // The arguments are section, row, element name. EGL1736E below puts the column
                // first instead.
                EzeBirtReport.throwJavartException(program, "EGL1722E",
                    new String[] {
                        sectionType,
                        Integer.toString(rowNum),
                        "\"" + elemName + "\""
                    }
                );
            }
        }
    }

    private void processRow(DesignElementHandle elemHandle, RowHandle rowHandle, Program program)
        throws JavartException {
        int col = 1;

        boolean foundCol = false;

        Iterator cellIter = rowHandle.getCells().iterator();

        while (cellIter.hasNext()) {
            CellHandle cellHandle = (CellHandle) cellIter.next();

            // If setEventHandlerClass throws, foundCol stays false and col still advances. A
            // targeted cell whose handler cannot be set therefore ends in the missing-column
            // report below.
            try {
                if (colNum == -1) {
                    // if the col number is -1, apply to all cells in row

                    cellHandle.setEventHandlerClass(className);
                }
                else if (colNum == col) {
                    // apply to specific cell only

                    cellHandle.setEventHandlerClass(className);
                    foundCol = true;
                    break;
                }
            }
            catch (SemanticException e) {
                // Ignore. Wrong handler type.
            }

            col++;
        }

        // This check runs once per processed row, so with rowNum -1 every row must have at least
        // colNum cells.
        if (colNum != -1 && !foundCol) {
            if (elemHandle instanceof GridHandle) {
                EzeBirtReport.throwJavartException(program, "EGL1748E",
                    new String[] {
                        Integer.toString(colNum),
                        "\"" + elemName + "\""
                    }
                );
            }
            else {
                String sectionType = null;

                if (elemType == 1) {
                    sectionType = "detail";
                }
                else if (elemType == 2) {
                    sectionType = "header";
                }
                else {
                    sectionType = "footer";
                }

                EzeBirtReport.throwJavartException(program, "EGL1736E",
                    new String[] {
                        Integer.toString(colNum),
                        sectionType,
                        "\"" + elemName + "\""
                    }
                );
            }
        }
    }
}
