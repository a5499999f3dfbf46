package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Attaches an event handler class to one numbered row, or to every row, of a named grid or of one
 * section of a named table.
 */
public class RowEventHandler extends EventHandler
{
	protected int rowNum;
	/**
	   * 
	   * @param eltType
	   *          An element type representing either a Report Grid or a Report Table
	   * @param eltName
	   *          The element's name
	   * @param row
	   *          The row to modify (-1 indicates all rows)
	   * @param eltClass
	   *          The Event handler class to set on the row
	   */
	public RowEventHandler(int eltType, String eltName, int row, String eltClass)
	{
		super(eltType, eltName, eltClass);
		rowNum = row;
	}
	/**
	   * Actually perform the event class insertion
	   * 
	   * @param doc
	   *          The model of the report design
	   */
	public void modifyDesign(ReportDesignHandle doc, Program program)
			throws JavartException
	{
		DesignElementHandle elt = doc.findElement(elemName);
		if (elt == null
				|| !(elt instanceof GridHandle || elt instanceof TableHandle))
		{
			EzeBirtReport.throwJavartException(program, "EGL1733E", 
				new String[] {"\"" + elemName + "\""});
		}
		else
		{
			Iterator iter = null;
			// element type 0: grid; 1: table detail; 2: table header; 3: table footer
			if (elemType == 0)
			{
				if (elt instanceof GridHandle)
					iter = ((GridHandle) elt).getRows().iterator();
				else
					EzeBirtReport.throwJavartException(program, "EGL1730E",
						new String[] {"\"" + elemName + "\""});
			}
			else
			{
				// On a grid, any element type other than 0 still walks all grid rows. The detail,
				// header and footer choice applies only to tables.
				if (elt instanceof GridHandle)
					iter = ((GridHandle) elt).getRows().iterator();
				else
				{
					TableHandle tbl = (TableHandle) elt;
					if (elemType == 1)
						iter = tbl.getDetail().iterator();
					else if (elemType == 2)
						iter = tbl.getHeader().iterator();
					else if (elemType == 3)
						iter = tbl.getFooter().iterator();				
				}
			}
			
			// Rows are counted from 1, so a row value of 1 selects the first row of the chosen
			// section.
			int rowCounter = 1;
			boolean rowOK = false;
			while (iter.hasNext())
			{
				RowHandle row = (RowHandle) iter.next();
				// If setting the class fails on the requested row, rowOK stays false. That row
				// then counts as not found and is reported below.
				try
				{
					if (rowNum == -1)
						row.setEventHandlerClass(className);
					else if (rowNum == rowCounter)
					{
						row.setEventHandlerClass(className);
						rowOK = true;
						break;
					}				
				}
				catch (SemanticException e)
				{
				}
				rowCounter++;
			}
			
			// With -1 (all rows) no error is raised, even when the section has no rows.
			if (rowNum != -1 && !rowOK)
			{
				if (elt instanceof GridHandle)
				{
					EzeBirtReport.throwJavartException(program, "EGL1747E", 
						new String[]{Integer.toString(rowNum), "\"" + elemName + "\""});
				}
				else
				{
					// Only types 1 and 2 are named explicitly. Any other type is reported as
					// Footer.
					String range = null;
					if (elemType == 1)
						range = "Detail";
					else if (elemType == 2)
						range = "Header";
					else
						range = "Footer";
					
					EzeBirtReport.throwJavartException(program, "EGL1722E",
						new String[] {range, Integer.toString(rowNum), "\"" + elemName + "\""});
				}
			}
		}
	}
}
