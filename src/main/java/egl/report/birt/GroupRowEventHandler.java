package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class extends RowEventHandler to handle which rows have the event.
 * This class is the handler for a grid or a table group.
 */
public class GroupRowEventHandler extends RowEventHandler {
	/**
	 * Matched against the table's group names ignoring case. For a grid, it appears only in
	 * messages.
	 */
	private String groupName;
	
	/**
	 * Main constructor
	 * @param elemType - grid or group
	 * @param elemName - name of the element to find
	 * @param groupName - name of the group to find
	 * @param rowNum - number of the row to find
	 * @param className - name of the class with the event to attach
	 */
	public GroupRowEventHandler(int elemType, String elemName, String groupName, int rowNum, String className){
		super(elemType, elemName, rowNum, className);
		this.groupName = groupName;
	}

	public void modifyDesign(ReportDesignHandle design, Program program) throws JavartException {
		//** Find the design object with the right name
		DesignElementHandle element = design.findElement(elemName);
		
		// Only a grid or a table can carry these handlers. Any other element, or a missing one,
		// raises EGL1733E.
		if (null == element || 
				(!(element instanceof GridHandle) && !(element instanceof TableHandle))){
			
			EzeBirtReport.throwJavartException(program, "EGL1733E", 
					new String[]{'"' + elemName + '"'});
			return;
		}
		
		if (element instanceof GridHandle){
			//** If it's a grid, handle the rows as appropriate
			processRows(program, (GridHandle)element);
		}
		else{
			//** Otherwise, find the group to process, and do it
			//** Find the group with the group name
			boolean found = false;
			Iterator itGroup = ((TableHandle)element).getGroups().iterator();
			while (itGroup.hasNext()){
				TableGroupHandle group = (TableGroupHandle)itGroup.next();
				// The first group whose name matches ignoring case wins, and the search stops
				// there.
				if (group.getName().equalsIgnoreCase(this.groupName)){
					found = true;
					processRows(program, group);
					break;
				}
			}
			if (!found){
				EzeBirtReport.throwJavartException(program, "EGL1734E", 
						new String[]{'"' + groupName + '"',
						'"' + elemName + '"'});
			}
		}
	}
	
	/**
	 * Process the rows of a given container element
	 * @param program - program environment
	 * @param container - either a grid or group
	 * @throws JavartException 
	 */
	private void processRows(Program program, ReportElementHandle container) throws JavartException{
		//** Find the appropriate rows
		Iterator itRow = null;
		if (container instanceof GridHandle){
			itRow = ((GridHandle)container).getRows().iterator();
		}
		else{
			// For a table group, elemType must be 4 (header) or 5 (footer), because the row
			// iterator is set only for those two values.
			if (this.elemType == 4){ // group header
				itRow = ((TableGroupHandle)container).getHeader().iterator();
			}
			else if (this.elemType == 5){ // group footer
				itRow = ((TableGroupHandle)container).getFooter().iterator();				
			}
		}
		
		// Rows are numbered from 1, and a rowNum of -1 assigns the handler to every row.
		int rowIndex = 1;
		boolean foundRow = false;
		while (itRow.hasNext()){
			RowHandle rowHandle = (RowHandle)itRow.next();
			
			//** Set the event handler for the row
			try {
				// A SemanticException on the requested row skips the break, so foundRow stays
				// false and EGL1747E or EGL1735E is raised after the loop.
				if (this.rowNum == -1){
					//** Assign the event handler
					rowHandle.setEventHandlerClass(this.className);
				}
				else if (this.rowNum == rowIndex){
					rowHandle.setEventHandlerClass(this.className);
					foundRow = true;
					break;
				}
			} catch (SemanticException exception) {
				// the row is skipped; processing continues
			}

			++rowIndex;
		}
		if (this.rowNum != -1 && !foundRow){
			if (container instanceof GridHandle){
				EzeBirtReport.throwJavartException(program, "EGL1747E", 
						new String[]{Integer.toString(this.rowNum), 
						'"' + this.elemName + '"'});
			}
			else{
				String groupSection = null;
				if (this.elemType == 4){
					groupSection = "Group header";
				}
				else{
					groupSection = "Group footer";
				}
				EzeBirtReport.throwJavartException(program, "EGL1735E", 
						new String[]{groupSection,
						Integer.toString(this.rowNum), 
						'"' + this.groupName + '"',
						'"' + this.elemName + '"'});
			}
		}
	}
}
