/*
 * Copies the values of one JDBC result row, or the output parameters of a callable statement, into
 * runtime data items chosen ahead of time. A caller sizes the clause with a slot count, then binds
 * each slot to one of three targets: a fixed item, an element of a dynamic array, or a named field
 * inside such an element. Each slot also carries subscripts, a SQL-null flag and a getter type
 * code. Each fetch calls initClause, then for every slot resolves the target with getItem, works
 * out the element index with getSubscript, and reads the column with the JDBC getter that the type
 * code selects. Every slot from 0 to count-1 must be bound before a fetch.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.Container;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.Interval;
import com.ibm.javart.v6.JavartBlob;
import com.ibm.javart.v6.JavartClob;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.StringFormattingFunctions;
import com.ibm.javart.v6.UserOverflowException;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class IntoClause {

	protected App ezeApp;

	/**
	 * Number of slots; it sizes every per-slot array and bounds both fetch loops.
	 */
	private int count;
	private JavartDataItem[] items;
	private int[] itemSubscript;
	/**
	 * Per-slot subscripts, each a BigNumber, Integer or NumericItem; the int at the same position
	 * in subItemSubs is the element passed to NumericItem.subscript.
	 */
	private Object[][] subscripts;
	private int[][] subItemSubs;
	/**
	 * Whether a slot gets SQL null handling: a default value plus the null flag, and a length
	 * record on truncation.
	 */
	private boolean[] isSql;
	private int[] getterType;
	private String[] itemName;
	private DynamicArray[] array;

	/**
	 * ezeApp is set only here or through setApp; the three-argument constructor leaves it null.
	 */
	public IntoClause(App app, int count, boolean subsExist,
			boolean dynArrayExists) {
		this(count, subsExist, dynArrayExists);
		this.ezeApp = app;
	}

	/**
	 * The subscript arrays exist only when subsExist or dynArrayExists is true, and itemName and
	 * array only when dynArrayExists is true. The matching bind overloads therefore need those
	 * flags, or their stores into a null array throw NullPointerException.
	 */
	public IntoClause(int count, boolean subsExist, boolean dynArrayExists) {
		this.count = count;
		items = new JavartDataItem[count];
		isSql = new boolean[count];
		getterType = new int[count];
		itemSubscript = new int[count];
		if (dynArrayExists) {
			subscripts = new Object[count][];
			subItemSubs = new int[count][];
			itemName = new String[count];
			array = new DynamicArray[count];
		} else if (subsExist) {
			subscripts = new Object[count][];
			subItemSubs = new int[count][];
		}
	}

	/**
	 * Empty here; fetch calls it before resolving any slot, so a subclass can override it to
	 * prepare bindings first.
	 */
	protected void initClause() throws JavartException {
	}

	/**
	 * Binds a fixed item with one precomputed element index; getSubscript returns it only when no
	 * subscripts are stored for the slot.
	 */
	public void bind(int index, JavartDataItem item, int itemSub,
			boolean anyItemIsSql, int type) {
		items[index] = item;
		itemSubscript[index] = itemSub;
		isSql[index] = anyItemIsSql;
		getterType[index] = type;
	}

	/**
	 * Binds a fixed item whose element index is computed at fetch time from all of itemSubs,
	 * starting at position 0.
	 */
	public void bind(int index, JavartDataItem item, Object[] itemSubs,
			int[] subItSub, boolean anyItemIsSql, int type) {
		items[index] = item;
		subscripts[index] = itemSubs;
		subItemSubs[index] = subItSub;
		isSql[index] = anyItemIsSql;
		getterType[index] = type;
	}

	/**
	 * Binds a field inside a dynamic array element. itemSubs[0] selects the element and the
	 * remaining entries index within the field. items[index] stays null, which is how getItem and
	 * getSubscript recognise array slots.
	 */
	public void bind(int index, DynamicArray array, String itemName,
			Object[] itemSubs, int[] subItSubs, boolean anyItemIsSql, int type) {
		this.itemName[index] = itemName;
		this.array[index] = array;
		subscripts[index] = itemSubs;
		subItemSubs[index] = subItSubs;
		isSql[index] = anyItemIsSql;
		getterType[index] = type;
	}

	/**
	 * Same as the named-field overload, but the array element itself is the target item.
	 */
	public void bind(int index, DynamicArray itemArray, Object[] itemSubs,
			int[] subItSubs, boolean anyItemIsSql, int type) {
		array[index] = itemArray;
		subscripts[index] = itemSubs;
		subItemSubs[index] = subItSubs;
		isSql[index] = anyItemIsSql;
		getterType[index] = type;
	}

	/**
	 * Returns the zero-based element index for the slot, resolving subscripts at each fetch so
	 * that a NumericItem's current value is used.
	 */
	private int getSubscript(JavartDataItem item, int index)
			throws JavartException {
		int subscript;
		// For array slots, getItem already used subs[0] to pick the element, so only subs[1]
		// onward count here. A length of 1, or more than 7, leaves 0. Example: subs {BigNumber 2,
		// BigNumber 4} gives resolveSubscript(BigNumber 4) = 3.
		if (items[index] == null) {
			if (itemName[index] != null) {
				subscript = 0;
				Object[] subs = subscripts[index];
				int[] subSubs = subItemSubs[index];

				switch (subs.length) {
				case 2: {
					subscript = resolveSubscript(subs[1], subSubs[1]);
					break;
				}
				// Two or more remaining subscripts are combined by the item's computeSubscript
				// into one flat index.
				case 3: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					subscript = item.computeSubscript(s2, s3);
					break;
				}
				case 4: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					subscript = item.computeSubscript(s2, s3, s4);
					break;
				}
				case 5: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					subscript = item.computeSubscript(s2, s3, s4, s5);
					break;
				}
				case 6: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					int s6 = resolveSubscript(subs[5], subSubs[5]);
					subscript = item.computeSubscript(s2, s3, s4, s5, s6);
					break;
				}
				case 7: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					int s6 = resolveSubscript(subs[5], subSubs[5]);
					int s7 = resolveSubscript(subs[6], subSubs[6]);
					subscript = item
							.computeSubscript(s2, s3, s4, s5, s6, s7);
					break;
				}
				}
				return subscript;
			} else {
				subscript = 0;
				Object[] subs = subscripts[index];
				int[] subSubs = subItemSubs[index];
				switch (subs.length) {
				case 2: {
					subscript = resolveSubscript(subs[1], subSubs[1]);
					break;
				}
				case 3: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					subscript = item.computeSubscript(s2, s3);
					break;
				}
				case 4: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					subscript = item.computeSubscript(s2, s3, s4);
					break;
				}
				case 5: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					subscript = item.computeSubscript(s2, s3, s4, s5);
					break;
				}
				case 6: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					int s6 = resolveSubscript(subs[5], subSubs[5]);
					subscript = item.computeSubscript(s2, s3, s4, s5, s6);
					break;
				}
				case 7: {
					int s2 = resolveSubscript(subs[1], subSubs[1]);
					int s3 = resolveSubscript(subs[2], subSubs[2]);
					int s4 = resolveSubscript(subs[3], subSubs[3]);
					int s5 = resolveSubscript(subs[4], subSubs[4]);
					int s6 = resolveSubscript(subs[5], subSubs[5]);
					int s7 = resolveSubscript(subs[6], subSubs[6]);
					subscript = item
							.computeSubscript(s2, s3, s4, s5, s6, s7);
					break;
				}
				}
				return subscript;
			}
		} else if (subscripts != null && subscripts[index] != null) {
			subscript = 0;
			Object[] subs = subscripts[index];
			int[] subSubs = subItemSubs[index];
			switch (subs.length) {
			case 1: {
				subscript = resolveSubscript(subs[0], subSubs[0]);

				break;
			}
			case 2: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				subscript = item.computeSubscript(s1, s2);
				break;
			}
			case 3: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				int s3 = resolveSubscript(subs[2], subSubs[2]);
				subscript = item.computeSubscript(s1, s2, s3);
				break;
			}
			case 4: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				int s3 = resolveSubscript(subs[2], subSubs[2]);
				int s4 = resolveSubscript(subs[3], subSubs[3]);
				subscript = item.computeSubscript(s1, s2, s3, s4);
				break;
			}
			case 5: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				int s3 = resolveSubscript(subs[2], subSubs[2]);
				int s4 = resolveSubscript(subs[3], subSubs[3]);
				int s5 = resolveSubscript(subs[4], subSubs[4]);
				subscript = item.computeSubscript(s1, s2, s3, s4, s5);
				break;
			}
			case 6: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				int s3 = resolveSubscript(subs[2], subSubs[2]);
				int s4 = resolveSubscript(subs[3], subSubs[3]);
				int s5 = resolveSubscript(subs[4], subSubs[4]);
				int s6 = resolveSubscript(subs[5], subSubs[5]);
				subscript = item.computeSubscript(s1, s2, s3, s4, s5, s6);
				break;
			}
			case 7: {
				int s1 = resolveSubscript(subs[0], subSubs[0]);
				int s2 = resolveSubscript(subs[1], subSubs[1]);
				int s3 = resolveSubscript(subs[2], subSubs[2]);
				int s4 = resolveSubscript(subs[3], subSubs[3]);
				int s5 = resolveSubscript(subs[4], subSubs[4]);
				int s6 = resolveSubscript(subs[5], subSubs[5]);
				int s7 = resolveSubscript(subs[6], subSubs[6]);
				subscript = item
						.computeSubscript(s1, s2, s3, s4, s5, s6, s7);
				break;
			}
			}
			return subscript;
		} else {
			// No subscripts are stored for this slot, so the int passed to bind is used as is.
			return itemSubscript[index];
		}
	}

	/**
	 * Converts one subscript to a zero-based index. BigNumber is one-based, so 3 becomes 2.
	 * Integer is used unchanged. Anything else is cast to NumericItem and read at element sub; any
	 * other type throws ClassCastException.
	 */
	private int resolveSubscript(Object object, int sub)
			throws JavartException {
		if (object instanceof BigNumber) {
			return ((BigNumber) object).intValue() - 1;
		} else if (object instanceof Integer) {
			return ((Integer) object).intValue();
		} else {
			return ((NumericItem) object).subscript(sub);
		}
	}

	/**
	 * Returns the bound item directly, or picks the element of the bound dynamic array named by
	 * the first subscript.
	 */
	private JavartDataItem getItem(int index) throws JavartException {
		int sub1;
		Object[] subs;
		int[] subSubs;

		if (items[index] != null) {
			return items[index];
		} else {
			if (itemName[index] == null) {
				subs = subscripts[index];
				subSubs = subItemSubs[index];
				// Only NumericItem or BigNumber are accepted here; a BigNumber is one-based, so 1
				// selects element 0.
				sub1 = subs[0] instanceof NumericItem ? ((NumericItem) subs[0])
						.subscript(subSubs[0])
						: ((BigNumber) subs[0]).intValue() - 1;
				return (JavartDataItem) array[index].get(sub1);
			} else {

				subs = subscripts[index];
				subSubs = subItemSubs[index];
				sub1 = subs[0] instanceof NumericItem ? ((NumericItem) subs[0])
						.subscript(subSubs[0])
						: ((BigNumber) subs[0]).intValue() - 1;

				Content c = array[index].get(sub1);

				String name = itemName[index];
				// A "$_" in the stored name becomes a dot, so "addr$_city" becomes "addr.city".
				// The lookup key is prefixed with the element's own name: an element named "rec"
				// gives "rec.addr.city". The element must be a Container.
				if (name.indexOf("$_") != -1) {
					name = name.replaceAll("\\$_", ".");
				}

				return ((Container) c).getItemNamed(c.getName() + "."
						+ name);
			}
		}
	}

	/**
	 * Reads one result row into all slots and returns true if any SQL item received a character
	 * value longer than its length.
	 */
	public boolean fetch(ResultSet results, boolean param)
			throws SQLException, JavartException {
		// JDBC columns are one-based. When param is true, slot 0 reads column 2, so the first
		// column is skipped.
		int offset = 1;
		boolean truncWarning = false;

		initClause();

		if (param) {
			offset++;
		}

		boolean sqlItem;
		for (int i = 0; i < count; i++) {
			JavartDataItem item = getItem(i);

			int sub = getSubscript(item, i);

			String sval;
			sqlItem = isSql[i];

			// A code with no matching case leaves the item unchanged.
			switch (getterType[i]) {
			case 1:

				sval = results.getString(i + offset);

				// On SQL NULL, SQL items get a blank value and the null flag. Other items keep
				// whatever they held before.
				if (sval == null) {
					if (sqlItem) {
						item.assign(sub, ""); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}

				if (item instanceof JavartString) {
					sval = StringFormattingFunctions.clip(item.getApp(), sval);
				}
				item.assign(sub, sval);
				int valLen = sval.length();

				// Records the true length in the null indicator. For example, a 12-character value
				// into a length-10 item stores 12 and sets the warning.
				if (sqlItem && (valLen > item.getLength())) {
					item.setNullIndicator(sub, (short) valLen);
					truncWarning = true;
				}

				break;
			case 2:

				sval = results.getString(i + offset);
				if (sval == null) {
					if (sqlItem) {
						// Hex targets get sixteen zero digits as their null default.
						item.assign(sub, "0000000000000000"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				// String.getBytes() without arguments encodes with the platform default charset
				// before the bytes are copied into the item.
				item.setElementFromBytes(sub, sval.getBytes(), 0);
				break;

			case 3:
				short shortVal = results.getShort(i + offset);
				// JDBC primitive getters return 0 for SQL NULL, so wasNull is checked only when
				// the value is 0. It must come right after the getter, because it reports the last
				// column read.
				if (shortVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				item.assign(sub, shortVal);
				break;

			case 4:
				shortVal = results.getShort(i + offset);
				if (shortVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, "0000000000000000"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				// Integer.toHexString sign-extends a negative short to eight digits, so the first
				// four are dropped. For example, -2 gives "fffffffe", then "fffe".
				sval = Integer.toHexString(shortVal);
				if (shortVal < 0) {
					sval = sval.substring(4);
				}
				item.assign(sub, sval);
				break;

			case 5:
				int intVal = results.getInt(i + offset);
				if (intVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				item.assign(sub, intVal);
				break;

			case 6:
				intVal = results.getInt(i + offset);
				if (intVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, "0000000000000000"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				// Unlike the short case, an int needs no trimming: a negative value already gives
				// exactly eight two's-complement digits.
				sval = Integer.toHexString(intVal);
				item.assign(sub, sval);
				break;

			case 7:
				long longVal = results.getLong(i + offset);
				if (longVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				item.assign(sub, longVal);
				break;

			case 8:
				longVal = results.getLong(i + offset);
				if (longVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, "0000000000000000"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				sval = Long.toHexString(longVal);
				item.assign(sub, sval);
				break;

			case 9:
				byte[] bval = results.getBytes(i + offset);
				if (bval == null) {
					if (sqlItem) {
						// Binary targets get "0" as their null default.
						item.assign(sub, "0"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				item.setElementFromBytes(sub, bval, 0);
				break;

			case 10:
				BigDecimal bdval = results.getBigDecimal(i + offset);
				if (bdval == null) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				// A value that cannot become a BigNumber is reported as a UserOverflowException
				// naming the item and the decimal text.
				try {
					item.assign(sub, new BigNumber(bdval));
				} catch (BigNumberException e) {
					throw new UserOverflowException(item, item.getName(),
							bdval.toString());
				}
				break;

			case 11:
				bdval = results.getBigDecimal(i + offset);
				if (bdval == null) {
					if (sqlItem) {
						item.assign(sub, "0000000000000000"); //$NON-NLS-1$
						item.setNull(sub, true);
					}
					break;
				}
				((Hex) item).assignMathResult(sub, bdval.doubleValue());
				break;

			case 12:
				Time timeVal = results.getTime(i + offset);
				// Object getters return null for SQL NULL. Only the null flag is set here, with no
				// default value assigned first.
				if (timeVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((JavartTime) item).assign(sub, timeVal);
				break;

			case 13:
				Date dateVal = results.getDate(i + offset);
				if (dateVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((JavartDate) item).assign(sub, dateVal);
				break;

			case 14:
				Timestamp timestampVal = results.getTimestamp(i + offset);
				if (timestampVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((JavartTimestamp) item).assign(sub, timestampVal);
				break;

			case 15:
				// The interval is read as text and parsed by the Interval item.
				String strVal = results.getString(i + offset);
				if (strVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((Interval) item).assign(sub, strVal);
				break;

			case 16:
				Blob blobVal = results.getBlob(i + offset);
				if (blobVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((JavartBlob) item).assign(sub, blobVal.getBinaryStream());
				break;

			case 17:
				Clob clobVal = results.getClob(i + offset);
				if (clobVal == null || results.wasNull()) {
					if (sqlItem) {
						item.setNull(sub, true);
					}
					break;
				}
				((JavartClob) item).assign(sub, clobVal.getCharacterStream());
				break;

			case 18:
				float floatVal = results.getFloat(i + offset);
				if (floatVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				// A float or double that BigNumber rejects becomes a UserOverflowException
				// carrying the value's text.
				try {
					item.assign(sub, new BigNumber(floatVal));
				} catch (BigNumberException e) {
					throw new UserOverflowException(item, item.getName(), Float
							.toString(floatVal));
				}
				break;

			case 19:
				double doubleVal = results.getDouble(i + offset);
				if (doubleVal == 0 && results.wasNull()) {
					if (sqlItem) {
						item.assign(sub, 0L);
						item.setNull(sub, true);
					}
					break;
				}
				try {
					item.assign(sub, new BigNumber(doubleVal));
				} catch (BigNumberException e) {
					throw new UserOverflowException(item, item.getName(),
							Double.toString(doubleVal));
				}
				break;
			}
		}

		return truncWarning;
	}

	/**
	 * Reads output parameters 1 to count into the slots, with no column offset. Only codes 1 to 11
	 * are handled; higher codes leave the item unchanged. A long string still sets the null
	 * indicator, but no truncation flag is returned.
	 */
	public void fetch(CallableStatement stmt) throws SQLException,
			JavartException {
		initClause();
		for (int i = 0; i < count; i++) {
			JavartDataItem item = null;
			try {
				item = getItem(i);

				int sub = getSubscript(item, i);
				String sval;

				boolean sqlItem = isSql[i];

				switch (getterType[i]) {
				case 1:
					sval = stmt.getString(i + 1);
					if (sval == null) {
						if (sqlItem) {
							item.assign(sub, ""); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					if (item instanceof JavartString) {
						sval = StringFormattingFunctions.clip(item.getApp(),
								sval);
					}
					item.assign(sub, sval);
					int valLen = sval.length();
					if (sqlItem && (valLen > item.getLength())) {
						item.setNullIndicator(sub, (short) valLen);
					}
					break;

				case 2:
					sval = stmt.getString(i + 1);
					if (sval == null) {
						if (sqlItem) {
							item.assign(sub, "0000000000000000"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					item.setElementFromBytes(sub, sval.getBytes(), 0);
					break;

				case 3:
					short shortVal = stmt.getShort(i + 1);
					if (shortVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, 0L);
							item.setNull(sub, true);
						}
						break;
					}
					item.assign(sub, shortVal);
					break;

				case 4:
					shortVal = stmt.getShort(i + 1);
					if (shortVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, "0000000000000000"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					sval = Integer.toHexString(shortVal);
					if (shortVal < 0) {
						sval = sval.substring(4);
					}
					item.assign(sub, sval);
					break;

				case 5:
					int intVal = stmt.getInt(i + 1);
					if (intVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, 0L);
							item.setNull(sub, true);
						}
						break;
					}
					item.assign(sub, intVal);
					break;
				case 6:
					intVal = stmt.getInt(i + 1);
					if (intVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, "0000000000000000"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					sval = Integer.toHexString(intVal);
					item.assign(sub, sval);
					break;
				case 7:
					long longVal = stmt.getLong(i + 1);
					if (longVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, 0L);
							item.setNull(sub, true);
						}
						break;
					}
					item.assign(sub, longVal);
					break;

				case 8:
					longVal = stmt.getLong(i + 1);
					if (longVal == 0 && stmt.wasNull()) {
						if (sqlItem) {
							item.assign(sub, "0000000000000000"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					sval = Long.toHexString(longVal);
					item.assign(sub, sval);
					break;

				case 9:
					byte[] bval = stmt.getBytes(i + 1);
					if (bval == null) {
						if (sqlItem) {
							item.assign(sub, "0"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					item.setElementFromBytes(sub, bval, 0);
					break;

				case 10:
					BigDecimal bdval = stmt.getBigDecimal(i + 1);
					if (bdval == null) {
						if (sqlItem) {
							item.assign(sub, 0L);
							item.setNull(sub, true);
						}
						break;
					}
					try {
						item.assign(sub, new BigNumber(bdval));
					} catch (BigNumberException e) {
						throw new UserOverflowException(item, item.getName(),
								bdval.toString());
					}
					break;

				case 11:
					bdval = stmt.getBigDecimal(i + 1);
					if (bdval == null) {
						if (sqlItem) {
							item.assign(sub, "0000000000000000"); //$NON-NLS-1$
							item.setNull(sub, true);
						}
						break;
					}
					((Hex) item).assignMathResult(sub, bdval.doubleValue());
					break;
				}
			} catch (SQLException sqle) {
				// a parameter that cannot be read is skipped
			}
		}
	}

	/**
	 * May be null if the three-argument constructor was used and setApp was never called.
	 */
	protected App getApp() {
		return ezeApp;
	}

	protected void setApp(App app) {
		this.ezeApp = app;
	}

}
