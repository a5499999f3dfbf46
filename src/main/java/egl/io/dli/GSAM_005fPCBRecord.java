/*
 * A fixed 48-byte record whose seven fields are overlay items laid end to end: an 8-char dbName, a
 * 2-digit numeric filler, a 2-char statusCode, a 4-char procOptions, a 20-char filler, an 8-byte
 * bigint recordSearchArg and a 4-byte int undefinedRecordLen. Both constructors create the items
 * in offset order and register each with add, binding it to this container. Getters read the items
 * directly, while setters route writes through Assign.run with the owning program. clone rebuilds
 * every item so the copy owns its own children.
 */
package egl.io.dli;

import com.ibm.javart.BigintValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayBigintItem;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;

public class GSAM_005fPCBRecord extends OverlayContainer {
	private static final long serialVersionUID = 70L;
	/**
	 * Each public field is an item that reads and writes a slice of this container's storage
	 * rather than holding an independent value.
	 */
	public CharValue dbName;
	public SmallNumericValue ezeFiller1;
	public CharValue statusCode;
	public CharValue procOptions;
	public CharValue ezeFiller2;
	public BigintValue recordSearchArg;
	public IntValue undefinedRecordLen;

	public GSAM_005fPCBRecord(String ezeName, Container ezeContainer, Program ezeProgram, int ezeId,
		String ezeSignature) throws JavartException {
		// The last super argument, 48, is the total record length that the item offsets below must
		// fill exactly.
		super(ezeName, ezeContainer, ezeId, 0, 48);
		signature(ezeSignature);
		this.ezeProgram = ezeProgram;
		// The final numeric argument of each item is its offset, and each offset is the previous
		// one plus its length: 0+8=8, 8+2=10, 10+2=12, 12+4=16, 16+20=36, 36+8=44, and 44+4=48,
		// the record length.
		dbName = new OverlayCharItem("dbName", this, -2, 8, true, true, true, 0, 0, "C8;");
		add(dbName);
		ezeFiller1 = new OverlaySmallNumericItem("*", this, -2, 2, (byte) 6, true, true, 0, 8, "N2:0;");
		add(ezeFiller1);
		statusCode = new OverlayCharItem("statusCode", this, -2, 2, true, true, true, 0, 10, "C2;");
		add(statusCode);
		procOptions = new OverlayCharItem("procOptions", this, -2, 4, true, true, true, 0, 12, "C4;");
		add(procOptions);
		ezeFiller2 = new OverlayCharItem("*", this, -2, 20, true, true, true, 0, 16, "C20;");
		add(ezeFiller2);
		recordSearchArg = new OverlayBigintItem("recordSearchArg", this, -2, true, true, 0, 36, "B;");
		add(recordSearchArg);
		undefinedRecordLen = new OverlayIntItem("undefinedRecordLen", this, -2, true, true, 0, 44, "I;");
		add(undefinedRecordLen);
	}

	public GSAM_005fPCBRecord() throws JavartException {
		// Delegates with no parent container, a placeholder program from Program._dummyProgram()
		// and id -2, so the record can stand alone.
		this("GSAM_005fPCBRecord", null, Program._dummyProgram(), -2, "Tdli/GSAM_PCBRecord;");
	}

	public GSAM_005fPCBRecord(String ezeName, Container ezeContainer, Program ezeProgram, int ezeId, boolean ezeDefined,
		String ezeSignature) throws JavartException {
		// Unlike the first constructor, this one passes 48 rather than 0 as the fourth super
		// argument. Each item below gets its offset twice instead of 0 followed by the offset, and
		// its last boolean flag is false instead of true.
		super(ezeName, ezeContainer, ezeId, 48, 48);
		signature(ezeSignature);
		this.ezeProgram = ezeProgram;
		dbName = new OverlayCharItem("dbName", this, -2, 8, true, true, false, 0, 0, "C8;");
		add(dbName);
		ezeFiller1 = new OverlaySmallNumericItem("*", this, -2, 2, (byte) 6, true, false, 8, 8, "N2:0;");
		add(ezeFiller1);
		statusCode = new OverlayCharItem("statusCode", this, -2, 2, true, true, false, 10, 10, "C2;");
		add(statusCode);
		procOptions = new OverlayCharItem("procOptions", this, -2, 4, true, true, false, 12, 12, "C4;");
		add(procOptions);
		ezeFiller2 = new OverlayCharItem("*", this, -2, 20, true, true, false, 16, 16, "C20;");
		add(ezeFiller2);
		recordSearchArg = new OverlayBigintItem("recordSearchArg", this, -2, true, false, 36, 36, "B;");
		add(recordSearchArg);
		undefinedRecordLen = new OverlayIntItem("undefinedRecordLen", this, -2, true, false, 44, 44, "I;");
		add(undefinedRecordLen);
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone leaves the copy's fields pointing at this record's items. Each one is
		// therefore cloned, given setContainer(copy) and re-added in constructor order, so the
		// copy's items belong to the copy and not the original.
		GSAM_005fPCBRecord copy = (GSAM_005fPCBRecord) super.clone();
		copy.dbName = (CharValue) dbName.clone();
		((OverlayCharItem) copy.dbName).setContainer(copy);
		copy.add(copy.dbName);
		copy.ezeFiller1 = (SmallNumericValue) ezeFiller1.clone();
		((OverlaySmallNumericItem) copy.ezeFiller1).setContainer(copy);
		copy.add(copy.ezeFiller1);
		copy.statusCode = (CharValue) statusCode.clone();
		((OverlayCharItem) copy.statusCode).setContainer(copy);
		copy.add(copy.statusCode);
		copy.procOptions = (CharValue) procOptions.clone();
		((OverlayCharItem) copy.procOptions).setContainer(copy);
		copy.add(copy.procOptions);
		copy.ezeFiller2 = (CharValue) ezeFiller2.clone();
		((OverlayCharItem) copy.ezeFiller2).setContainer(copy);
		copy.add(copy.ezeFiller2);
		copy.recordSearchArg = (BigintValue) recordSearchArg.clone();
		((OverlayBigintItem) copy.recordSearchArg).setContainer(copy);
		copy.add(copy.recordSearchArg);
		copy.undefinedRecordLen = (IntValue) undefinedRecordLen.clone();
		((OverlayIntItem) copy.undefinedRecordLen).setContainer(copy);
		copy.add(copy.undefinedRecordLen);
		return copy;
	}

	public String getdbName() {
		return dbName.getValueAsString();
	}

	public void setdbName(String ezeValue) throws JavartException {
		// The change is reported to the program before the null check, so a null argument still
		// reaches _setModified before the NullPointerException is thrown.
		ezeProgram._setModified(this, "dbName", dbName, ezeValue);
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, dbName, ezeValue);
	}

	public String getdbName_AsString() throws JavartException {
		// Returns the stored 8-char value after StrLib.clip, whereas getdbName returns the stored
		// text without clipping.
		return ezeProgram.egl__core__StrLib.clip(ezeProgram, dbName.getValueAsString());
	}

	public void setdbName_AsString(String ezeValue) throws JavartException {
		// The _AsString setter is the same as setdbName, because assignment into the fixed-length
		// item already handles the string as given.
		setdbName(ezeValue);
	}

	public BigDecimal getezeFiller1() throws JavartException {
		return BigDecimal.valueOf(ezeFiller1.getValue(ezeProgram));
	}

	public void setezeFiller1(BigDecimal ezeValue) throws JavartException {
		// Unlike the setters for the named fields, the filler setters do not call _setModified.
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, ezeFiller1, ezeValue);
	}

	public String getstatusCode() {
		return statusCode.getValueAsString();
	}

	public void setstatusCode(String ezeValue) throws JavartException {
		ezeProgram._setModified(this, "statusCode", statusCode, ezeValue);
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, statusCode, ezeValue);
	}

	public String getstatusCode_AsString() throws JavartException {
		// Same clipping as getdbName_AsString, applied to the 2-char status field.
		return ezeProgram.egl__core__StrLib.clip(ezeProgram, statusCode.getValueAsString());
	}

	public void setstatusCode_AsString(String ezeValue) throws JavartException {
		setstatusCode(ezeValue);
	}

	public String getprocOptions() {
		return procOptions.getValueAsString();
	}

	public void setprocOptions(String ezeValue) throws JavartException {
		ezeProgram._setModified(this, "procOptions", procOptions, ezeValue);
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, procOptions, ezeValue);
	}

	public String getprocOptions_AsString() throws JavartException {
		// Same clipping, applied to the 4-char procOptions field.
		return ezeProgram.egl__core__StrLib.clip(ezeProgram, procOptions.getValueAsString());
	}

	public void setprocOptions_AsString(String ezeValue) throws JavartException {
		setprocOptions(ezeValue);
	}

	public String getezeFiller2() {
		return ezeFiller2.getValueAsString();
	}

	public void setezeFiller2(String ezeValue) throws JavartException {
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, ezeFiller2, ezeValue);
	}

	public long getrecordSearchArg() {
		return recordSearchArg.getValue();
	}

	public void setrecordSearchArg(long ezeValue) throws JavartException {
		// The primitive setter has no null to reject and does not call _setModified; only the
		// boxed _AsLong setter records the change.
		Assign.run(ezeProgram, recordSearchArg, ezeValue);
	}

	public Long getrecordSearchArg_AsLong() {
		// Boxes the 8-byte value for callers that need an object, such as a null-checked setter
		// pair.
		return new Long(recordSearchArg.getValue());
	}

	public void setrecordSearchArg_AsLong(Long ezeValue) throws JavartException {
		ezeProgram._setModified(this, "recordSearchArg", recordSearchArg, ezeValue);
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, recordSearchArg, ezeValue);
	}

	public int getundefinedRecordLen() {
		return undefinedRecordLen.getValue();
	}

	public void setundefinedRecordLen(int ezeValue) throws JavartException {
		// As with recordSearchArg, only the boxed _AsInteger setter below reports the change
		// through _setModified.
		Assign.run(ezeProgram, undefinedRecordLen, ezeValue);
	}

	public Integer getundefinedRecordLen_AsInteger() {
		return new Integer(undefinedRecordLen.getValue());
	}

	public void setundefinedRecordLen_AsInteger(Integer ezeValue) throws JavartException {
		// Same order as the other boxed setters: the modification is reported first, then null is
		// rejected, then the value is assigned into the 4-byte field at offset 44.
		ezeProgram._setModified(this, "undefinedRecordLen", undefinedRecordLen, ezeValue);
		if (ezeValue == null) {
			throw new NullPointerException();
		}
		Assign.run(ezeProgram, undefinedRecordLen, ezeValue);
	}
}
