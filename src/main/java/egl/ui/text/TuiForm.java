/*
 * Abstract base for text-mode forms: it keeps a list of fields sorted by screen row and column,
 * the supported device sizes, position and size, a message field, a form group and bidi settings.
 * For floating forms it computes, once and on first request, the opaque rectangles covered by
 * field content and their complement, then returns copies shifted to a given screen position. Bidi
 * input and orientation come from a conversion table named in a system variable; setFormGroup
 * either pushes these to the group or adopts the group's. Subclasses supply the default device
 * sizes.
 */
package egl.ui.text;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.resources.Program;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class TuiForm extends com.ibm.javart.Container {
	/**
	 * Class name used by getFormGroup to look the group up when none was set directly.
	 */
	private String formgroupClassname = null;
	private TuiFormGroup formgroup = null;
	/**
	 * Null until the first size is added; each entry is a Dimension with width as columns and
	 * height as rows.
	 */
	private ArrayList devicesizes = null;
	private int numrows = 0;
	private int numcols = 0;
	/**
	 * Start row and column are 1-based; getRow and getCol hide them for floating forms.
	 */
	private int startrow = 1;
	private int startcol = 1;
	private boolean isFloat = false;
	/**
	 * Built together by determineOpacity on first request and reused afterwards.
	 */
	private ArrayList opaqueAreas = null;
	private ArrayList transparentAreas = null;
	private TuiField messageField = null;
	/**
	 * Kept sorted by screen position, because addField re-sorts after each insertion.
	 */
	private ArrayList fields = null;
	/**
	 * Cleared for good once any added field has a non-default color.
	 */
	private boolean allFieldsHaveDefaultColor = true;
	private boolean bidiInput = false; 
	private String orientation = "LTR";
	private BidiConversionTable convTable;
	
	public TuiForm(Program program, String name) {
		super(name, null);
		this.updateProgram(program);

		fields = new ArrayList();
	}
	
	public abstract void addDefaultDeviceSizes();

	/**
	 * Defaults are added only if no size was added earlier; one explicit size suppresses all
	 * defaults.
	 */
	public ArrayList getDeviceSizes() {
		if (devicesizes == null) {
			addDefaultDeviceSizes();
		}
		return devicesizes;
	}
	
	public boolean hasDeviceSize(int rows, int cols) {
		Iterator sizeItr = getDeviceSizes().iterator();
		
		while (sizeItr.hasNext()) {
			Dimension size = (Dimension)sizeItr.next();
			if (size.height == rows && size.width == cols)
				return true;
		}
		return false;
	}
	
	/**
	 * The list is created before hasDeviceSize runs, so its call to getDeviceSizes does not
	 * trigger the defaults again, which would call back into addDeviceSize.
	 */
	public void addDeviceSize(int rows, int cols) {
		if (devicesizes == null)
			devicesizes = new ArrayList();
			
		if (!hasDeviceSize(rows, cols)) 
			devicesizes.add(new Dimension(cols, rows));
	}
	
	/**
	 * Values are set before attributes.
	 */
	public void setInitialState() {
		setInitialValues();
		setInitialAttributes();
	}
	
	public void setInitialAttributes() {
		Iterator fieldItr = fields.iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField)fieldItr.next();
			field.setInitialAttributes();
		}
	}
	
	public void setInitialValues() {
		Iterator fieldItr = fields.iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField)fieldItr.next();
			field.setInitialValue();
		}
	}
	
	public void setFormGroupClassName(String name) {
		formgroupClassname = name;
	}
	
	/**
	 * The form's conversion table is always passed to the group, even when null. Without a table
	 * the form takes the group's bidi input and orientation; with one it pushes its own to the
	 * group.
	 */
	public void setFormGroup(TuiFormGroup formgroup) {
		this.formgroup = formgroup;
		formgroup.setBidiConversionTable(this.convTable);
		
		if(convTable == null) {
			this.setBidiInput(formgroup.isBidiInput());
			this.setOrientation(formgroup.getOrientation());
		} else {
			formgroup.setBidiInput(this.isBidiInput());
			formgroup.setOrientation(this.getOrientation());
		}
			
			
	}
	
	/**
	 * The looked-up group is cached; a null result is looked up again on the next call.
	 */
	public TuiFormGroup getFormGroup() {
		if (formgroup == null) {
			formgroup = TuiFormGroup.getFormGroupByName(formgroupClassname);
		}
		return formgroup;
	}
	
	public void setIsFloating(boolean isFloating) {
		isFloat = isFloating;
	}
	
	public void setMessageField(TuiField messageField) {
		this.messageField = messageField;
	}
	
	public void setPosition(int row, int col) {
		startrow = row;
		startcol = col;
	}
	
	public void setSize(int rows, int cols) {
		numrows = rows;
		numcols = cols;
	}
	
	/** @return List (of TuiField) */
	public List getFields() {
		return fields;
	}
	
	public String getIdentifier() {
		return name();
	}
	
	public boolean isFloating() {
		return isFloat;
	}
	
	public TuiField getMessageField() {
		return messageField;
	}
	
	/**
	 * Floating forms report -1 for row and column, as their position is given per display.
	 */
	public int getCol() {
		return isFloat ? -1 : startcol;
	}
	
	public int getNumRows() {
		return numrows;
	}
	
	public int getRow() {
		return isFloat ? -1 : startrow;
	}
	
	public int getNumCols() {
		return numcols;
	}
	
	public void updateCurrentValues() throws JavartException {
		Iterator fieldItr = getFields().iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField)fieldItr.next();
			field.updateCurrentValue();
		}
	}

	/**
	 * A constant field whose length is below 1 takes the length of its current value before being
	 * placed in position order.
	 */
	public void addField(TuiField field) {
		// Constant fields without a length take it from their current value
		if (field.isConstant() && field.getLength() < 1) {
			field.setLength(field.getCurrentValue().length());
		}
		
		fields.add(field);
		Collections.sort(fields, positionComparator);
		if (field.getPresentationProperties().getColor() != TuiPresentationProperties.COLOR_DEFAULT)
			allFieldsHaveDefaultColor = false;
	}

	public boolean isAllFieldsDefaultColor() {
		return allFieldsHaveDefaultColor;
	}
	
	public void setEmpty() {
		setUseAssignedValue(true);
	}
	
	public void setUseAssignedValue(boolean useAssigned) {
		Iterator fieldItr = fields.iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField)fieldItr.next();
			field.setUseAssignedValue(useAssigned);
		}
	}
	
	/**
	 * Collects the content areas of every occurrence of each field, skipping constant fields whose
	 * current value is empty, sorts them by row then column, merges neighbours and derives the
	 * transparent areas from the result.
	 */
	private void determineOpacity() {
		ArrayList sortedAreas = new ArrayList();
		Iterator fieldItr = this.getFields().iterator();
		while (fieldItr.hasNext()) {
			TuiField field = (TuiField)fieldItr.next();
			for (int i = 0; i < field.getArraySize(); i++) {
				if (!field.isConstant() || field.getCurrentValue().length() > 0) {
					List contentAreas = field.getContentAreas(i);
					sortedAreas.addAll(contentAreas);
				}
			}
		}
		Collections.sort(sortedAreas, new Comparator() {
			public int compare(Object area1, Object area2) {
				Rectangle rect1 = (Rectangle)area1;
				Rectangle rect2 = (Rectangle)area2;
				int diff = rect1.y - rect2.y;
	            if (diff != 0)
		             return diff;
	            else
		             return rect1.x - rect2.x;
			}
		});
		consolidateAreas(sortedAreas);
		
		opaqueAreas = sortedAreas;
		transparentAreas = complementAreas(opaqueAreas);
	}

    // Complement the fields rectangle list altogether.
    private ArrayList complementAreas(List sortedAreas) {
        // Expects 1-based rectangles sorted by row then column that do not overlap. For 2 rows of
        // 80 columns and one area at row 1, x 10, width 5, it yields (1,1,9), (15,1,66) and
        // (1,2,80).
        ArrayList compArea = new ArrayList();
        int x = 1;
        int y = 1;
        Iterator it = sortedAreas.iterator();
        while (it.hasNext()) {
            Rectangle rect = (Rectangle) it.next();
            // Before reaching the area's row, the rest of the current row and any whole empty rows
            // are added.
            while (y < rect.y) {
                if (x <= getNumCols())
                    compArea.add(new Rectangle(x, y, getNumCols() - x + 1, 1));
                x = 1;
                y++;
            }
            if (x < rect.x) {
                compArea.add(new Rectangle(x, y, rect.x - x, 1));
            }
            x = rect.x + rect.width;
        }
        while (y <= getNumRows()) {
            if (x <= getNumCols()) {
                compArea.add(new Rectangle(x, y, getNumCols() - x + 1, 1));
            }
            x = 1;
            y++;
        }
        return compArea;
    }

    /**
     * Only exactly touching rectangles merge, as overlapping ones have a right edge past the next
     * x. The list is replaced in place only when at least one merge happened, and the first
     * rectangle of each run is widened directly.
     */
    private void consolidateAreas(List sortedAreas) {
		// merge successive rectangles into single rectangle where possible
		ArrayList mergedAreas = new ArrayList();
		Rectangle prevrect = null;
		boolean changeDetected = false;
		int currRight = -1;
		Iterator it = sortedAreas.iterator();
		while (it.hasNext()) {
			Rectangle currrect = (Rectangle)it.next();
			// Adjacent rectangles on the same row are merged into one; gaps between them are kept,
			// for example x=2 w3 and x=5 w2 become x=2 w5.
			if (prevrect != null && prevrect.y == currrect.y && currRight == currrect.x) {
				changeDetected = true;
				currRight = currrect.x + currrect.width;
				prevrect.width = currRight - prevrect.x;
				continue;
			}
			prevrect = currrect;
			mergedAreas.add(prevrect);
			currRight = currrect.x + currrect.width;
		}
		if (changeDetected) {
			sortedAreas.clear();
			sortedAreas.addAll(mergedAreas);
		}
	}
	
	/**
	 * Gives null for non-floating forms. Each cached rectangle is copied before shifting, so an
	 * area at x 1 drawn at column 10 comes back at x 10 and the cache keeps x 1.
	 */
	public List getTransparentAreas(int row, int col) {
		if (!isFloat) return null;
		if (transparentAreas == null) {
			determineOpacity();
		}
		ArrayList offsetAreas = new ArrayList();
		Iterator areaItr = transparentAreas.iterator();
		while (areaItr.hasNext()) {
			Rectangle area = new Rectangle((Rectangle)areaItr.next());
			area.x += col - 1;
			area.y += row - 1;
			offsetAreas.add(area);
		}
		return offsetAreas;
	}
	
	/**
	 * Same rules as getTransparentAreas, applied to the covered areas.
	 */
	public List getOpaqueAreas(int row, int col) {
		if (!isFloat) return null;
		if (opaqueAreas == null) {
			determineOpacity();
		}
		ArrayList offsetAreas = new ArrayList();
		Iterator areaItr = opaqueAreas.iterator();
		while (areaItr.hasNext()) {
			Rectangle area = new Rectangle((Rectangle)areaItr.next());
			area.x += col - 1;
			area.y += row - 1;
			offsetAreas.add(area);
		}
		return offsetAreas;
	}
	
	/**
	 * After loading from the buffer, every field is switched to its assigned value.
	 */
	public void loadFromBuffer(ByteStorage ezebuf, Program program) throws JavartException{
		super.loadFromBuffer(ezebuf, program);
		setUseAssignedValue(true);
	}
	
	/**
	 * Orders by row, then column, so a field at row 2 column 5 sorts before one at row 3 column 1.
	 */
	protected static Comparator positionComparator = new Comparator() {
		public int compare(Object field1, Object field2) {
			int row1 = ((TuiField)field1).getRow();
			int col1 = ((TuiField)field1).getCol();
			int row2 = ((TuiField)field2).getRow();
			int col2 = ((TuiField)field2).getCol();
			int rowdiff = row1 - row2;
			if (rowdiff != 0) return rowdiff;
			return col1 - col2;
		}
	};

	/*
	 * Fields that have a validation order come first, sorted by that order;
	 * the rest are sorted by position, top-down and left-right.
	 */
	protected static Comparator validationComparator = new Comparator() {
		// With orders 2, 0 and 1 the result is 1, 2, then the unordered field; equal orders fall
		// back to position.
		public int compare(Object f1, Object f2) {
			TuiField field1 = (TuiField)f1;
			TuiField field2 = (TuiField)f2;
			int order1 = field1.getValidationOrder();
			int order2 = field2.getValidationOrder();
			if (order1 != 0 && order2 == 0) return -1; // fields with order before fields without order
			if (order1 == 0 && order2 != 0) return 1;
			int orderDiff = order1 - order2;
			if (orderDiff != 0) return orderDiff;
			return positionComparator.compare(f1,f2);
		}
	};

	public boolean isBidiInput() {
		return bidiInput;
	}
	
	public void setBidiInput(boolean bidiInput) {
		this.bidiInput = bidiInput;
	}
	
	public String getOrientation() {
		return orientation;
	}
	
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * Any orientation other than "RTL" becomes "RTL", and the form group is flipped as well.
	 */
	public void reverseOrientation() {
		if(this.orientation.equals("RTL")) {
			this.setOrientation("LTR");
		} else {
			this.setOrientation("RTL");
		}
		
		this.getFormGroup().reverseOrientation();
	}
	
	/**
	 * A blank table name leaves the table null and the defaults LTR with no bidi input unchanged.
	 * A loaded table sets bidi input unless its client flags are implicit, and orientation from
	 * its flags. Any exception is printed and otherwise ignored.
	 */
	protected void loadBCT() {
		BidiFlagSet flags = null;
		
		try {
			String convFile = null;
			convFile = this.program().egl__core__SysVar.formConversionTable.getValueAsString().trim();
			
			if (convFile != null && convFile.trim().length() > 0) {
				convTable = BidiConversion.getTable(convFile);
			}
			
			// Set the bidi flags from the conversion table
			if(convTable != null) {
				flags = convTable.getClientBidiFlagSet();
				
				if(flags.getType() == BidiFlag.TYPE_IMPLICIT) {
					setBidiInput(false);
				} else {
					setBidiInput(true);
				}
				
				if(flags.getOrientation() == BidiFlag.ORIENTATION_RTL) {
					this.setOrientation("RTL");
				} else {
					this.setOrientation("LTR");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
