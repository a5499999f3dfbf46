/*
 * Exposes a repeating (occurs) data item as a Swing table, list and combo-box model, where each
 * row is one occurrence and each column is one subfield. Row objects are built lazily in
 * occursCache, sized from the item's occurs count, and the visible row count is cached in rowCount
 * until fireDataChanged clears it. Insert and remove shift values between occurrences with data
 * and part listeners switched off, restore the earlier listener state even on failure, and then
 * call signalChanged once. Table and list listeners are kept in two EventListenerLists and
 * notified together by fireTableChanged.
 */
package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJDataItem;

import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class HptArrayField extends HptIndexableField implements TableModel, ComboBoxModel, ListModel, Serializable
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	protected EventListenerList tableModelListenerList = new EventListenerList();

	protected EventListenerList listDataListenerList = new EventListenerList();

	/**
	 * Only stored and returned for the combo-box model; it is not tied to any row.
	 */
	protected Object comboBoxSelectedObject;
	/**
	 * One slot per occurrence, filled on demand by getFieldAt; null until getOccursCache first
	 * sizes it.
	 */
	public HptSubscriptedField[] occursCache;
	/**
	 * Cached result of getRowCount; null means it must be recomputed, and fireDataChanged resets
	 * it to null.
	 */
	public Integer rowCount = null;

	/**
	 * Minimum row count that getRowCount reports, so rows added as defaults stay visible even
	 * though they would otherwise count as trailing default rows.
	 */
	public 	int lastRow = 0;

	/**
	 * Class objects used as listener-type keys, looked up once through class$ and then reused.
	 */
	static Class class$javax$swing$event$ListDataListener;

	static Class class$javax$swing$event$TableModelListener;

	static Class class$java$lang$Object;

public HptArrayField()
{
	super();
}

public HptArrayField(String name, VGJDataItem fd, HptDataPart dpart, HptAbstractRecord rec)
{
	super();

	this.name = name;
	container = dpart;
	parent = rec;
	dataObject = fd;
}

	public void addListDataListener(ListDataListener listener)
	{
		// EventListenerList stores each listener paired with its type, which the fire methods
		// match on.
		listDataListenerList.add((class$javax$swing$event$ListDataListener != null ? class$javax$swing$event$ListDataListener :
				(class$javax$swing$event$ListDataListener =
					 class$("javax.swing.event.ListDataListener"))),
				listener);
	}


	/**
	 * Returns null when selRow is outside -1 to occurs-2, because the new row would fall past the
	 * last occurrence. Example with occurs 5 and 3 rows: selRow 2 takes the append branch, so
	 * rowCount becomes 4 and row 3 is defaulted. selRow 0 copies rows 1..2 into rows 2..3, sets
	 * rowCount to 4 and defaults row 1.
	 */
	public HptSubscriptedField addNewRowAfter(int selRow) throws Exception
	{
		int elemCount = getRowCount();
		int rowCount = dataObject().getOccurs();
            

		if ((selRow > rowCount - 2) || (selRow < -1))
		{
			return null;
		}
		else
		{
			// The new row lands at or past the current end, so no values need shifting.
			if (selRow >= (elemCount - 1))
			{
				lastRow = selRow + 2;
				this.rowCount = new Integer(lastRow);
				HptSubscriptedField ret = getFieldAt(selRow + 1);

				ret.setValueToDefault();
				return ret;
			}
			else
			{
				boolean ptCtlCnt = isDataAndPartListenersActive();
				setDataAndPartListenersActive(false);

				try
				{  
					Object[] destCells = getValuesInRange(selRow + 1, elemCount - 1);
					int limitRow;

					// When every occurrence is already in use, limitRow stays at occurs-1, so the
					// last row's value is dropped. With occurs 3, 3 rows and selRow 0, only the
					// old row 1 value fits into row 2.
					if (elemCount < rowCount)
					{
						limitRow = elemCount;
					}
					else
					{
						limitRow = rowCount - 1;
					} 

					// This nested call runs while listeners are off, so its own signalChanged does
					// nothing; the signalChanged call below is the one that notifies.
					setValuesInRange(selRow + 2, limitRow, destCells);
					rowCount = limitRow + 1;
					this.rowCount = new Integer(rowCount);
					lastRow = rowCount;

					HptSubscriptedField ret = getFieldAt(selRow + 1);

					ret.setValueToDefault();
					setDataAndPartListenersActive(ptCtlCnt);
					signalChanged();
					return ret;
				}
				catch (Exception e)
				{
					setDataAndPartListenersActive(ptCtlCnt);
					throw e;
				} 

			}                                               
		}
	}


	/**
	 * Inserting before selRow is the same as inserting after selRow-1, so selRow 0 maps to -1,
	 * which is a valid argument.
	 */
	public HptSubscriptedField addNewRowBefore(int selRow) throws Exception
	{
		return addNewRowAfter(selRow - 1);
	}


	public HptSubscriptedField addNewRowLast() throws Exception
	{
		return addNewRowAfter(getRowCount() - 1);
	}


	public void addTableModelListener(TableModelListener listener)
	{
		tableModelListenerList.add((class$javax$swing$event$TableModelListener != null ? class$javax$swing$event$TableModelListener :
				(class$javax$swing$event$TableModelListener =
					 class$("javax.swing.event.TableModelListener"))),
				listener);
	}


	public void createFields() throws Exception
	{
		// Drops cached row objects so they are rebuilt for the new field set.
		setOccursCache(null);
		super.createFields();
	}


	public void fireDataChanged() throws Exception
	{
		rowCount = null;
		super.fireDataChanged();
		fireTableChanged();
			
	}


	protected void fireListContentsChanged()
	{
		// Reports the whole range from 0 to the current row count as changed.
		fireListContentsChanged(0, getRowCount());
	}


	protected void fireListContentsChanged(int index0, int index1)
	{
		Object[] listeners = listDataListenerList.getListenerList();

		if (listeners.length > 0)
		{
			ListDataEvent e = null;

			// The listener array holds pairs of (type, listener), so it is walked backwards two at
			// a time. The event is created once, only when a matching listener exists.
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == (class$javax$swing$event$ListDataListener != null ?
											 class$javax$swing$event$ListDataListener :
											 (class$javax$swing$event$ListDataListener =
												  class$(
													  "javax.swing.event.ListDataListener"))))
				{
					if (e == null)
					{
						e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED,
												  index0, index1);
					}

					((ListDataListener) listeners[i + 1]).contentsChanged(e);
				}
			} 

		}
	}


	protected void fireTableCellUpdated(int row, int column)
	{
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}


	public void fireTableChanged() throws Exception
	{
		fireTableDataChanged();
		fireListContentsChanged();
	}


	protected void fireTableChanged(TableModelEvent e)
	{
		Object[] listeners = tableModelListenerList.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == (class$javax$swing$event$TableModelListener != null ?
										 class$javax$swing$event$TableModelListener :
										 (class$javax$swing$event$TableModelListener =
											  class$(
												  "javax.swing.event.TableModelListener"))))
			{
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		} 

	}


	protected void fireTableDataChanged()
	{
		fireTableChanged(new TableModelEvent(this));
	}


	protected void fireTableRowsDeleted(int firstRow, int lastRow)
	{
		fireTableChanged(
			new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
									TableModelEvent.DELETE));
	}


	protected void fireTableRowsInserted(int firstRow, int lastRow)
	{
		fireTableChanged(
			new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
									TableModelEvent.INSERT));
	}


	protected void fireTableRowsUpdated(int firstRow, int lastRow)
	{
		fireTableChanged(
			new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS,
									TableModelEvent.UPDATE));
	}


	protected void fireTableStructureChanged()
	{
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}


	/**
	 * Every column reports Object, so Swing picks its generic renderer and editor for all cells.
	 */
	public Class getColumnClass(int columnIndex)
	{
		return (class$java$lang$Object != null ? class$java$lang$Object :
					(class$java$lang$Object = class$("java.lang.Object")));
	}


	public int getColumnCount()
	{
		// Columns are the subfields; none exist until fields is built.
		return fields == null ? 0 : fields.size();
	}


	public String getColumnName(int columnIndex)
	{
		HptField field;
		String s = null;

		field = getField(columnIndex);

		if (field == null)
		{
			s = new StringBuffer("col").append((char) columnIndex).toString();
		}
		else
		{
			s = field.name;
		} 

		return s;
	}


	/**
	 * List and combo views show the value of a whole occurrence. Any failure yields null instead
	 * of an exception.
	 */
	public Object getElementAt(int index)
	{
		try
		{
			return getFieldAt(index).getValue();
		}
		catch (Exception e)
		{
			return null;
		}

	}


	public HptSubscriptedField getFieldAt(int row) throws Exception
	{
		HptSubscriptedField field;

		// this won't be called with null if occurs is zero,
		// so don't guard against this, so it will be easier to find 
		field = (getOccursCache()[row]);

		// Row objects are created on first access and kept, so later calls for the same row return
		// the same instance.
		if (field == null)
		{
			field = new HptSubscriptedField(this, row);

			//  This will auto-create the occursCache

			getOccursCache()[row] = field;
		} 

         

		return field;
	}


	/**
	 * Returns null for an empty range. Otherwise the range is registered for data-changed
	 * notifications, so it stays subscribed after it is returned.
	 */
	public HptArrayFieldRange getFieldsInRange(int startRow, int endRow) throws Exception
	{
		HptArrayFieldRange lar;

		if (startRow > endRow)
		{
			lar = null;
		}
		else
		{
			lar = new HptArrayFieldRange(this, startRow, endRow);
			addDataChangedListener(lar);
		} 

		return lar;
	}


	public int getLastRow()
	{
		return lastRow;
	}


	public HptSubscriptedField[] getOccursCache()
		throws Exception
	{
		if (occursCache == null)
		{
			// Sized once from the occurs count; setOccursCache(null) or setup forces a resize on
			// next use.
			occursCache = new HptSubscriptedField[dataObject().getOccurs()];
		}

		return occursCache;
	}


	/**
	 * Example with occurs 5: if rows 3 and 4 hold defaults, the count is 3; if lastRow is 4, the
	 * result is 4 instead. The result is cached until fireDataChanged. On any exception it returns
	 * 0 without caching.
	 */
	public int getRowCount()
	{
		int count = 0;

		if (rowCount != null)
		{
			return rowCount.intValue();
		}

		try
		{
			count = dataObject().getOccurs();

			// drop trailing rows that hold only default values
			for (int i = count; i > 0; --i)
			{
				if (getFieldAt(i - 1).valueIsDefault())
				{
					count --;
				}
				else
				{
					break;
				} 

			}

			// keep at least lastRow rows; otherwise remember the larger
			// count as the new lastRow
			if (count < lastRow)
			{
				count = lastRow;
			}
			else
			{
			    lastRow = count;
			}

			rowCount = new Integer(count);
		}
		catch (Exception e)
		{
			count = 0;
		} 

		return count;
	}


	public Object getSelectedItem()
	{
		return comboBoxSelectedObject;
	}


	public int getSize()
	{
		return getRowCount();
	}


	/**
	 * Delegates to the column's subfield for the given occurrence and turns any failure into null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		try
		{
			HptField field = getField(columnIndex);

			if (field == null)
			{
				return null;
			}
			else
			{
				return field.getValueAt(rowIndex);
			} 
		}
		catch (Exception e)
		{
			return null;
		}

	}


	/**
	 * Uses the one-argument getValueAt(int) for whole occurrences rather than the table's cell
	 * form. Returns null when startRow > endRow.
	 */
	public Object[] getValuesInRange(int startRow, int endRow) throws Exception
	{
		Object[] list;

		if (startRow > endRow)
		{
			list = null;
		}
		else
		{
			list = new Object[endRow - startRow + 1];

			for (int i = startRow; i <= endRow; i ++)
			{
				list[i - startRow] = getValueAt(i);
			} 

		} 

		return list;
	}


	public boolean isArray()
	{
		return true;
	}


	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;		
	}


	public void removeListDataListener(ListDataListener listener)
	{
		listDataListenerList.remove((class$javax$swing$event$ListDataListener != null ?
										 class$javax$swing$event$ListDataListener :
										 (class$javax$swing$event$ListDataListener =
											  class$(
												  "javax.swing.event.ListDataListener"))),
				listener);
	}


	/**
	 * Out-of-range selRow is ignored silently. Example with 4 rows and selRow 1: rows 2..3 move to
	 * 1..2, row 3 is defaulted, and the count becomes 3. When the last row is removed, the copy is
	 * an empty range that returns before the null value array is used.
	 */
	public void removeRowAt(int selRow) throws Exception
	{
		int elemCount = getRowCount();
		dataObject().getOccurs();

		if ( (selRow > elemCount - 1) || (selRow < 0))
		{}
		else
		{
			boolean ptCtlCnt = isDataAndPartListenersActive();
			setDataAndPartListenersActive(false);

			try
			{
				Object[] replicateCells = getValuesInRange(selRow + 1, elemCount - 1);

				setValuesInRange(selRow, elemCount - 2, replicateCells);
				getFieldAt(elemCount - 1).setValueToDefault();

				elemCount --;
				this.rowCount = new Integer(elemCount);
				lastRow = elemCount;
				setDataAndPartListenersActive(ptCtlCnt);
				signalChanged();
				}
			catch (Exception e)
			{
				setDataAndPartListenersActive(ptCtlCnt);
				throw e;
			}

			                               
		} 

	}


	public void removeTableModelListener(TableModelListener listener)
	{
		tableModelListenerList.remove((class$javax$swing$event$TableModelListener != null ?
										   class$javax$swing$event$TableModelListener :
										   (class$javax$swing$event$TableModelListener =
												class$(
													"javax.swing.event.TableModelListener"))),
				listener);
	}


public void setLastRow(int Rows)
{
	lastRow = Rows;  
}


	public void setOccursCache(HptSubscriptedField[] val)
	{
		this.occursCache = val;
	}


	/**
	 * Fires a change with indices -1,-1, the form a combo box reads as a selection change rather
	 * than a content change.
	 */
	public void setSelectedItem(Object anObject)
	{
		this.comboBoxSelectedObject = anObject;
		fireListContentsChanged(-1, -1);
	}


/**
 * Rebinds this object to a new item and clears the subfields and row caches so they are rebuilt.
 * rowCount and lastRow are left as they are.
 */
public void setup(String name, VGJDataItem fd, HptDataPart dpart, HptAbstractRecord rec)
{
	this.name = name;
	container = dpart;
	parent = rec;
		  
	dataObject = fd;

	fields = null;
	allFields = null;
	occursCache = null;
}


	/**
	 * Failures are swallowed, so a rejected edit leaves the cell unchanged with no error reported.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			HptField field = getField(column);

			if (field != null)
			{
				field.setValueAt(row, value);
			} 
		}
		catch (Exception e)
		{
			;
		}

	}


	/**
	 * Writes valuesDot into rows startRow..endRow, and any rows beyond the array's length get
	 * default values. Example: rows 2..5 with 2 values set rows 2 and 3 and default rows 4 and 5.
	 * An empty range returns before valuesDot is touched.
	 */
	public void setValuesInRange(int startRow, int endRow, Object[] valuesDot)
		throws Exception
	{
		boolean ptCtlCnt = isDataAndPartListenersActive();

		if (endRow < startRow)
		{
			return;
		}
		else
		{
			setDataAndPartListenersActive(false);
			try
			{
				int maxI = Math.min(valuesDot.length, endRow - startRow + 1);

				for (int i = 0; i < maxI; i ++)
				{
					setValueAt(startRow + i, valuesDot[i]);
				} 

				for (int i = maxI + startRow; i < endRow + 1; i ++)
				{
					setValueToDefault(i);
				} 

			}
			catch (Exception e)
			{
				setDataAndPartListenersActive(ptCtlCnt);
				throw e;
			}

			                                           
		} 

		setDataAndPartListenersActive(ptCtlCnt);
		signalChanged();
	}


	public void signalChanged() throws Exception
	{
		if (! isDataAndPartListenersActive())
		{}
		else
		{
			// When nested in an array parent, the parent reports the change; otherwise this part
			// reports it.
			if ( (parent() != null) && parent().isArray())
			{
				// signalChanged operates per one element
				parent().signalChanged();
			}
			else
			{
				partChanged();
			} 

		} 

	}


	/**
	 * Loads a class by name and turns a missing class into NoClassDefFoundError, so callers need
	 * not handle a checked exception.
	 */
	static Class class$(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		} 
	}
}
