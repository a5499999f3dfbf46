package egl.report.birt;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This class extends CellEventHandler to handle which cells in a row have the event.
 * This class is the handler for a grid or a table group.
 */
public class GroupCellEventHandler extends CellEventHandler {
	/**
	 * Matched against the table's group names ignoring case. It is not used to locate rows inside
	 * a grid.
	 */
	private String groupName;
	
	/**
	 * Main constructor
	 * @param elemType - grid or group
	 * @param elemName - name of the element to find
	 * @param groupName - name of the group to find in a table element
	 * @param rowNum - number of the row to find
	 * @param colNum - number of the column to find
	 * @param className - name of the class with the event to attach
	 */
	public GroupCellEventHandler(
			int elemType, 
			String elemName, 
			String groupName, 
			int rowNum, 
			int colNum, 
			String className){
		super(elemType, elemName, rowNum, colNum, className);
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
			// This is reached only if throwJavartException returns without throwing.
			return;
		}
		
		if (element instanceof GridHandle){
			//** If it's a grid, handle the cells in the rows as appropriate
			processRows(program, (GridHandle)element);
		}
		else{
			//** Otherwise, find the group to process, and do it
			//** Find the group with the group name
			boolean found = false;
			// The first group whose name matches ignoring case is processed. Any later group with
			// the same name is left untouched.
			Iterator itGroup = ((TableHandle)element).getGroups().iterator();
			while (itGroup.hasNext()){
				TableGroupHandle group = (TableGroupHandle)itGroup.next();
				if (group.getName().equalsIgnoreCase(this.groupName)){
					found = true;
					processRows(program, group);
					break;
				}
			}
			if (!found){
				EzeBirtReport.throwJavartException(program, "EGL1734E", 
						new String[]{
						'"' + groupName + '"',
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
	private void processRows(
			Program program, 
			ReportElementHandle container)
	throws JavartException{

		//** Find the appropriate rows
		Iterator itRow = null;
		// For a table group, elemType must be 4 (header) or 5 (footer), because the row iterator
		// is set only for those two values.
		if (container instanceof GridHandle){
			itRow = ((GridHandle)container).getRows().iterator();
		}
		else{
			if (this.elemType == 4){ // group header
				itRow = ((TableGroupHandle)container).getHeader().iterator();
			}
			else if (this.elemType == 5){ // group footer
				itRow = ((TableGroupHandle)container).getFooter().iterator();				
			}
		}
		
		// Rows are numbered from 1. A rowNum of -1 applies the handler to every row; any other
		// value targets one row and stops at it.
		int rowIndex = 1;
		boolean foundRow = false;
		while (itRow.hasNext()){
			RowHandle rowHandle = (RowHandle)itRow.next();
			
			//** Set the event handler for all cells if appropriate
			if (this.rowNum == -1){
				//** Assign the event handler
				this.processRow(program, container, rowHandle);
			}
			else if (this.rowNum == rowIndex){
				this.processRow(program, container, rowHandle);
				foundRow = true;
				break;
			}
			++rowIndex;
		}	
		
		// An error is raised only when one specific row was requested and not found. A grid
		// reports EGL1747E; a group reports EGL1735E with the section name.
		if (this.rowNum != -1 && !foundRow){
			if (container instanceof GridHandle){
				EzeBirtReport.throwJavartException(program, "EGL1747E", 
						new String[]{
						Integer.toString(this.rowNum), 
						'"' + this.elemName + '"'});
			}
			else{
				String groupSection = null;
				// Every elemType other than 4 is labelled as the footer in the message.
				if (this.elemType == 4){
					groupSection = "Group header";
				}
				else{
					groupSection = "Group footer";
				}
				EzeBirtReport.throwJavartException(program, "EGL1735E", 
						new String[]{
						groupSection,
						Integer.toString(this.rowNum), 
						'"' + this.groupName + '"',
						'"' + this.elemName + '"'});
			}
		}
	}
	
	/**
	 * Assigns the event handler class to the matching cells of a row
	 * @param program
	 * @param container
	 * @param rowHandle
	 * @throws JavartException
	 */
	private void processRow(Program program, ReportElementHandle container, RowHandle rowHandle) 
	throws JavartException{
		// Cells are numbered from 1, and a colNum of -1 applies the handler to every cell in the
		// row.
		int colIndex = 1;
		boolean foundCell = false;
		Iterator itCell = rowHandle.getCells().iterator();
		while (itCell.hasNext()){
			CellHandle cellHandle = (CellHandle)itCell.next();
			// A SemanticException skips only that cell. If it happens on the requested cell, the
			// break is never reached, foundCell stays false, and the not-found error below is
			// raised.
			try {
				if (this.colNum == -1){
					//** Assign the event handler
					cellHandle.setEventHandlerClass(this.className);
				}
				else if (this.colNum == colIndex){
					cellHandle.setEventHandlerClass(this.className);
					foundCell = true;
					break;
				}
			} catch (SemanticException exception) {
				// the cell is skipped; processing continues
			}
			++colIndex;
		}
		if (this.colNum != -1 && !foundCell){
			if (container instanceof GridHandle){
				EzeBirtReport.throwJavartException(program, "EGL1748E", 
						new String[]{
						Integer.toString(this.colNum), 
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
				// Unlike the row message, the column number comes before the section name here.
				EzeBirtReport.throwJavartException(program, "EGL1737E", 
						new String[]{
						Integer.toString(this.colNum),   
						groupSection,
						'"' + this.groupName + '"',
						'"' + this.elemName + '"'});
			}
		}
	}
}
