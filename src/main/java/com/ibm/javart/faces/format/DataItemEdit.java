package com.ibm.javart.faces.format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.resources.Program;

/**
 * The edit settings of a field of a JSF handler: its item type and length, the checks made on
 * input (input required, minimum input, valid values, validator table, validator and value
 * change functions, with the message key of each), and the JSF converter and validators made
 * from them. Each subclass (CharItemEdit, NumericItemEdit, ...) makes its own converter and
 * validators in setupConverterForComponent and setupValidatorsForComponent; the handler calls
 * both when it binds the edit to a component (FacesHandlerBean._bindEditToComponent).
 * <p>
 * A converter that rejects a value records the message here (setErrorMsgKey, setMsgInserts)
 * before it reports the failure.
 */
public abstract class DataItemEdit implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after a rebuild; changing it makes
	 * edits serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 70L;

	private Program program;

	/** The JSF converter (javax.faces.convert.Converter), made on first binding. */
	private Object converter;
	/** The JSF validators (javax.faces.validator.Validator), made on first binding. */
	private List validators = new ArrayList();

	private EglBeanItemType type;
	private int length;
	private int uiType;
	private Locale locale;
	private boolean inputRequired;
	private boolean nullable;

	private int minimumInput;
	private String minimumInputMsgKey;
	private Object[][] validValues;
	private String validValuesMsgKey;
	private String validatorDataTable;
	private String validatorDataTableMsgKey;
	private String validatorFunction;
	private String validatorFunctionMsgKey;
	private String valueChangeFunction;
	private String typeCheckMsgKey;

	private String errorMsgKey;
	private EglMessageType errorMsgType;
	private String[] msgInserts;

	/**
	 * Only the program is set here. The converter stays null and the validator list empty until a
	 * subclass binds the edit to a component.
	 */
	public DataItemEdit(Program program) {
		this.program = program;
	}

	/** Makes the component's converter (once) and adds it to the component. */
	public abstract void setupConverterForComponent(Object component);

	/** Makes the component's validators (once) and adds them to the component. */
	public abstract void setupValidatorsForComponent(Object component);

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public Object getConverter() {
		return converter;
	}

	public void setConverter(Object converter) {
		this.converter = converter;
	}

	/** The validators, in the order they run; a subclass fills the list on first binding. */
	public List getValidators() {
		// The list itself is returned, not a copy, so adding or removing entries changes this
		// edit's validators.
		return validators;
	}

	public EglBeanItemType getType() {
		return type;
	}

	public void setType(EglBeanItemType type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** How the page uses the field (input, output ...), as the number the handler gives. */
	public int getUIType() {
		return uiType;
	}

	public void setUIType(int uiType) {
		this.uiType = uiType;
	}

	/** The locale for numbers and dates; the default locale when none was set. */
	public Locale getLocale() {
		// The fallback is read on each call, not stored, so a later change to the default locale
		// is seen, and setLocale(null) brings the fallback back.
		return locale != null ? locale : Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(boolean inputRequired) {
		this.inputRequired = inputRequired;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/** The least number of characters to enter (0: no check). */
	public int getMinimumInput() {
		return minimumInput;
	}

	public void setMinimumInput(int minimumInput) {
		this.minimumInput = minimumInput;
	}

	public String getMinimumInputMsgKey() {
		return minimumInputMsgKey;
	}

	public void setMinimumInputMsgKey(String key) {
		minimumInputMsgKey = key;
	}

	/** Valid values: each row is one value, or a range of two (null: no check). */
	public Object[][] getValidValues() {
		// The array itself is returned, so changes made through it alter this edit's check.
		return validValues;
	}

	public void setValidValues(Object[][] validValues) {
		this.validValues = validValues;
	}

	public String getValidValuesMsgKey() {
		return validValuesMsgKey;
	}

	public void setValidValuesMsgKey(String key) {
		validValuesMsgKey = key;
	}

	/** The name of the data table the input is checked against (null: no check). */
	public String getValidatorDataTable() {
		return validatorDataTable;
	}

	public void setValidatorDataTable(String table) {
		validatorDataTable = table;
	}

	public String getValidatorDataTableMsgKey() {
		return validatorDataTableMsgKey;
	}

	public void setValidatorDataTableMsgKey(String key) {
		validatorDataTableMsgKey = key;
	}

	/** The handler function that checks the input (null: none). */
	public String getValidatorFunction() {
		return validatorFunction;
	}

	public void setValidatorFunction(String function) {
		validatorFunction = function;
	}

	public String getValidatorFunctionMsgKey() {
		return validatorFunctionMsgKey;
	}

	public void setValidatorFunctionMsgKey(String key) {
		validatorFunctionMsgKey = key;
	}

	/** The handler function called when the value changes (null: none). */
	public String getValueChangeFunction() {
		return valueChangeFunction;
	}

	public void setValueChangeFunction(String function) {
		valueChangeFunction = function;
	}

	/** The user message for input of the wrong type (null: the runtime's message). */
	public String getTypeCheckMsgKey() {
		return typeCheckMsgKey;
	}

	public void setTypeCheckMsgKey(String key) {
		typeCheckMsgKey = key;
	}

	/** The message of the last rejected value (null when the value was good). */
	public String getErrorMsgKey() {
		return errorMsgKey;
	}

	public EglMessageType getErrorMsgType() {
		return errorMsgType;
	}

	/**
	 * Key and type are set together so that an old type never pairs with a new key. The inserts
	 * are kept apart and must be set with setMsgInserts.
	 */
	public void setErrorMsgKey(String key, EglMessageType type) {
		errorMsgKey = key;
		errorMsgType = type;
	}

	public String[] getMsgInserts() {
		return msgInserts;
	}

	/**
	 * The array is kept as given, so later changes to it by the caller show in the message.
	 */
	public void setMsgInserts(String[] inserts) {
		msgInserts = inserts;
	}

	/** Forgets the message of the last rejected value. */
	public void clearError() {
		// All three are cleared so that the inserts of an earlier rejection cannot show up with a
		// later message.
		errorMsgKey = null;
		errorMsgType = null;
		msgInserts = null;
	}
}
