/*
 * Keeps one run unit's VG system variables as runtime items: public items for error-handling
 * switches, the MQ condition code, the SQL isolation level and the date format masks, plus lazily
 * created items for the current date and time. The constructor only creates the public items;
 * initSavedSysVars and initUnsavedSysVars then give them starting values, the latter touching only
 * handleSysLibraryErrors. Each current* accessor creates its item on first call, refills it from
 * the clock on every call and returns that same item, so a caller holding an earlier reference
 * sees its value change.
 */
package egl.vg;

import com.ibm.javart.CharItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class VGVar_Lib implements Serializable {

	private static final long serialVersionUID = 70L;
	private RunUnit runUnit;
	
	public SmallNumericItem handleHardIOErrors;
	public SmallNumericItem handleOverflow;
	public SmallNumericItem handleSysLibraryErrors;
	public CharItem mqConditionCode; 

	public SmallNumericItem sqlIsolationLevel;
	public CharItem systemGregorianDateFormat;
	public CharItem systemJulianDateFormat;
	
	private SmallNumericItem currentGregorianDate;
	private SmallNumericItem currentJulianDate;
	private SmallNumericItem currentShortGregorianDate;
	private SmallNumericItem currentShortJulianDate;
	private CharItem currentFormattedGregorianDate;
	private CharItem currentFormattedJulianDate;
	private CharItem currentFormattedTime;
	
	/**
	 * Creates the items with their declared lengths and types but does not assign the starting
	 * values or read the date masks; one of the init methods has to run before those values are
	 * meaningful.
	 */
	public VGVar_Lib(RunUnit ru) {
		runUnit = ru;

		handleHardIOErrors = new SmallNumericItem("VGVar.handleHardIOErrors", -2, 1, (byte) 6, "N1:0;");
		handleOverflow = new SmallNumericItem("VGVar.handleOverflow", -2, 1, (byte) 6, "N1:0;");
		handleSysLibraryErrors = new SmallNumericItem("VGVar.handleSysLibraryErrors", -2, 1, (byte) 6, "N1:0;");
		mqConditionCode = new CharItem("VGVar.mqConditionCode", -2, 2, true, "C2;");
		sqlIsolationLevel = new SmallNumericItem("VGVar.sqlIsolationLevel", -2, 1, (byte) 6, "N1:0;");
		systemGregorianDateFormat = new CharItem("VGVar.systemGregorianDateFormat", -2, 10, true, "C10;");
		systemJulianDateFormat = new CharItem("VGVar.systemJulianDateFormat", -2, 8, true, "C8;");
	}

	public void initUnsavedSysVars(){
		handleSysLibraryErrors.setValue(0);
	}

	/**
	 * Turns hard I/O error handling on (1), clears overflow handling and the isolation level,
	 * blanks the MQ condition code and copies both long date masks from the run unit's localized
	 * text.
	 */
	public void initSavedSysVars() throws JavartException{
		handleHardIOErrors.setValue(1);
		handleOverflow.setValue(0);
		mqConditionCode.setValue("        ");
		LocalizedText localizedText = runUnit.getLocalizedText();		
		systemGregorianDateFormat.setValue(localizedText.getLongGregorianDateMask());
		systemJulianDateFormat.setValue(localizedText.getLongJulianDateMask());		
		sqlIsolationLevel.setValue(0);
	}

	public CharItem currentFormattedGregorianDate(Program prog) throws JavartException{
		if (currentFormattedGregorianDate == null) {
			currentFormattedGregorianDate = new CharItem("VGVar.currentFormattedGregorianDate", -2, 10, true, "C10;");
		}

		// The lock is held around both fetching and using the formatter, so other code that
		// synchronizes on DateTimeUtil.LOCK cannot run at the same time.
		synchronized (DateTimeUtil.LOCK) {
			JavartDateFormat df = DateTimeUtil.getDateFormat(runUnit.getLocalizedText().getLongGregorianDateMask());
	
			try {
				String dateStr = df.format(new java.util.Date());
				currentFormattedGregorianDate.setValue(dateStr);
			}
			catch (IllegalArgumentException e) {
				JavartUtil.throwRuntimeException("EGL0103E", JavartUtil.errorMessage(prog, "EGL0103E", new Object[]{ runUnit.getLocalizedText().getLongGregorianDateMask() }), prog);
			}
		}
		
		return currentFormattedGregorianDate;
	}

	/**
	 * Works like currentFormattedGregorianDate, but uses the long Julian mask and an 8-character
	 * item.
	 */
	public CharItem currentFormattedJulianDate(Program prog) throws JavartException{
		if (currentFormattedJulianDate == null) {
			currentFormattedJulianDate = new CharItem("VGVar.currentFormattedJulianDate", -2, 8, true, "C8;");		
		}
		synchronized (DateTimeUtil.LOCK) {

			JavartDateFormat df = DateTimeUtil.getDateFormat(runUnit.getLocalizedText().getLongJulianDateMask());
			
			try {
				String dateStr = df.format(new java.util.Date());
				currentFormattedJulianDate.setValue(dateStr);
			}
			catch (IllegalArgumentException e) {
				JavartUtil.throwRuntimeException("EGL0103E", JavartUtil.errorMessage(prog, "EGL0103E", new Object[]{ runUnit.getLocalizedText().getLongJulianDateMask() }), prog);
			}
		}
		
		return currentFormattedJulianDate;
	}

	public CharItem currentFormattedTime(){
		if (currentFormattedTime == null) {
			currentFormattedTime = new CharItem("VGVar.currentFormattedTime", -2, 8, true, "C8;");
		}
		// Unlike the formatted dates, the time comes from JavartUtil.getCurrentTime without taking
		// DateTimeUtil.LOCK.
		currentFormattedTime.setValue(JavartUtil.getCurrentTime());
		return currentFormattedTime;
	}

	public SmallNumericItem currentGregorianDate(){
		if (currentGregorianDate == null) {
			currentGregorianDate = new SmallNumericItem("VGVar.currentGregorianDate", -2, 8, (byte) 6, "N8:0;");		
		}
		GregorianCalendar thisCalendar = JavartUtil.getCalendar();
		thisCalendar.setTime(new java.util.Date());
		// yyyymmdd
		int currentDate = (thisCalendar.get(Calendar.YEAR)*10000) + (thisCalendar.get(Calendar.MONTH)+1)*100 + thisCalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1: month index 2 and day 5 give a month/day
		// part of 3*100+5 = 305, appended after year*10000 to form eight digits.
		currentGregorianDate.setValue(currentDate);
		return currentGregorianDate;
	}

	public SmallNumericItem currentJulianDate(){
		if (currentJulianDate == null) {
			currentJulianDate = new SmallNumericItem("VGVar.currentJulianDate", -2, 7, (byte) 6, "N7:0;");
		}
		GregorianCalendar thisCalendar = JavartUtil.getCalendar();
		thisCalendar.setTime(new java.util.Date());
		// yyyyddd
		int currentDate = (thisCalendar.get(Calendar.YEAR)*1000) + thisCalendar.get(Calendar.DAY_OF_YEAR);
		// Year*1000 leaves three digits for the day of year: day 45 adds 045, giving a seven-digit
		// value.
		currentJulianDate.setValue(currentDate);
		return currentJulianDate;
	}

	public SmallNumericItem currentShortGregorianDate(){
		if (currentShortGregorianDate == null) {
			currentShortGregorianDate = new SmallNumericItem("VGVar.currentShortGregorianDate", -2, 6, (byte) 6,"N6:0;");
		}
		GregorianCalendar thisCalendar = JavartUtil.getCalendar();
		thisCalendar.setTime(new java.util.Date());
		// yymmdd
		int currentDate = (thisCalendar.get(Calendar.YEAR) % 100)*10000;
		currentDate += (thisCalendar.get(Calendar.MONTH)+1)*100;
		currentDate += thisCalendar.get(Calendar.DAY_OF_MONTH);
		// Year % 100 keeps only two digits, so a year ending in 07 with month index 0 and day 9
		// gives 7*10000+1*100+9 = 70109; the int carries no leading zero.
		currentShortGregorianDate.setValue(currentDate);
		return currentShortGregorianDate;
	}

	public SmallNumericItem currentShortJulianDate(){
		if (currentShortJulianDate == null) {
			currentShortJulianDate = new SmallNumericItem("VGVar.currentShortJulianDate", -2, 5, (byte) 6, "N5:0;");
		}
		GregorianCalendar thisCalendar = JavartUtil.getCalendar();
		thisCalendar.setTime(new java.util.Date());
		// yyddd
		int currentDate = (thisCalendar.get(Calendar.YEAR) % 100)*1000;
		currentDate += thisCalendar.get(Calendar.DAY_OF_YEAR);
		// Same two-digit year rule: a year ending in 07 on day 45 gives 7*1000+45 = 7045.
		currentShortJulianDate.setValue(currentDate);
		return currentShortJulianDate;
	}
}
