package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of a console form: its place on the form (a position and length, or several
 * segments for a field that spans lines), its presentation and editing properties, and the
 * variable it is bound to. A field without a name is constant text.
 */
public class EzeConsoleField extends Container {
	private static final long serialVersionUID = 70L;

	/** The name of the field; empty for constant text. */
	public StringValue name;

	/** The text of the field. */
	public StringValue value;

	/** Comment, help and initial value texts, and the message keys that may stand for them. */
	public StringValue comment;
	public StringValue commentKey;
	public StringValue help;
	public StringValue helpMsgKey;
	public StringValue initialValue;
	public StringValue initialValueKey;

	private Point position = new Point(1, 1);
	private int length;
	/**
	 * Segments of a field that spans lines, each an int[] {row, col, length}; when none were
	 * added the field is one segment made from its position and length.
	 */
	private List segments = new ArrayList();
	private Value boundItem;
	private PresentationAttributes presentationAttributes = new PresentationAttributes();
	private boolean autonext;
	private String editor;
	private boolean protect;
	private int type;
	private int wordwrap = 2;
	private int caseFormat = 1;
	private boolean masked;
	private int align = 1;
	private boolean isBoolean;
	private String pattern;
	private String timeFormat;
	private String dateFormat;
	private String timestampFormat;
	private String numericFormat;
	private boolean inputRequired;
	private int minimumInput;
	private boolean verify;
	private String sqlColumnName;
	private Object[][] validValues;
	private String orientation;

	public EzeConsoleField(String name, Container parent) {
		super(name, parent);
		this.name = new StringItem("name", -2, "S;");
		this.name.setValue(name == null ? "" : name);
		value = new StringItem("value", -2, "S;");
		value.setValue("");
		comment = new StringItem("comment", -2, "S;");
		commentKey = new StringItem("commentKey", -2, "S;");
		help = new StringItem("help", -2, "S;");
		helpMsgKey = new StringItem("helpMsgKey", -2, "S;");
		initialValue = new StringItem("initialValue", -2, "S;");
		initialValueKey = new StringItem("initialValueKey", -2, "S;");
	}

	public Program getApp() {
		return Utility.getApp();
	}

	public String getFieldName() {
		return name.getValue();
	}

	public void setFieldName(String fieldName) {
		name.setValue(fieldName);
	}

	/**
	 * A field without a name is constant text.
	 */
	public boolean isConstant() {
		String fieldName = name.getValue();
		return fieldName == null || fieldName.length() == 0;
	}

	public int getFormRow() {
		return position.y;
	}

	public int getFormCol() {
		return position.x;
	}

	public void setPosition(int row, int col) {
		position.y = row;
		position.x = col;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * The cells of the field on the form: x the column, y the row, the length as width and one
	 * row per segment.
	 */
	public Rectangle getCellBounds() {
		return new Rectangle(position.x, position.y, length, getNumSegments());
	}

	public void addSegment(int row, int col, int seglength) {
		segments.add(new int[] { row, col, seglength });
	}

	/**
	 * Without added segments the field is one segment made from its position and length at
	 * the first query.
	 */
	private void initSegmentInfo() {
		if (segments.size() == 0) {
			addSegment(position.y, position.x, length);
		}
	}

	public int getNumSegments() {
		initSegmentInfo();
		return segments.size();
	}

	/**
	 * The start of a segment, x the column and y the row; null for an index out of range.
	 */
	public Point getSegmentPosition(int index) {
		initSegmentInfo();
		if (index < 0 || index >= segments.size()) {
			return null;
		}
		int[] seg = (int[])segments.get(index);
		return new Point(seg[1], seg[0]);
	}

	/**
	 * The length of a segment; 0 for an index out of range.
	 */
	public int getSegmentLength(int index) {
		initSegmentInfo();
		if (index < 0 || index >= segments.size()) {
			return 0;
		}
		return ((int[])segments.get(index))[2];
	}

	public PresentationAttributes getPresentationAttributes() {
		return presentationAttributes;
	}

	public void setPresentationAttributes(PresentationAttributes attr) {
		presentationAttributes = new PresentationAttributes(attr);
	}

	public Value getBoundItem() {
		return boundItem;
	}

	public void setBinding(Value item) {
		boundItem = item;
	}

	public String getValue() {
		return value.getValue();
	}

	public void setValue(String text) {
		value.setValue(text);
	}

	public boolean isAutonext() {
		return autonext;
	}

	public void setAutonext(boolean autonext) {
		this.autonext = autonext;
	}

	public String getCommentKey() {
		return commentKey.getValue();
	}

	/**
	 * The comment text, or the message its key names when there is no text.
	 */
	public StringValue getCommentText() throws JavartException {
		return Utility.getStringResourceProperty(comment, commentKey);
	}

	public String getHelpKey() {
		return helpMsgKey.getValue();
	}

	/**
	 * The help text, or the message its key names when there is no text.
	 */
	public StringValue getHelpText() throws JavartException {
		return Utility.getStringResourceProperty(help, helpMsgKey, false);
	}

	public String getInitialValueKey() {
		return initialValueKey.getValue();
	}

	/**
	 * The initial value, or the message its key names when there is none.
	 */
	public StringValue getInitialValue() throws JavartException {
		return Utility.getStringResourceProperty(initialValue, initialValueKey);
	}

	/**
	 * Text and key exclude each other: a non-empty initial value clears the key.
	 */
	public void setInitialValueText(String text) {
		initialValue.setValue(text);
		if (text != null && text.length() > 0) {
			initialValueKey.setValue("");
		}
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public boolean isProtect() {
		return protect;
	}

	public void setProtect(boolean protect) {
		this.protect = protect;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Line wrapping applies only to a field of several segments; a field of one segment
	 * reports 2.
	 */
	public int getWordwrap() {
		if (getNumSegments() < 2) {
			return 2;
		}
		return wordwrap;
	}

	public void setWordwrap(int wordwrap) {
		this.wordwrap = wordwrap;
	}

	public int getCaseFormat() {
		return caseFormat;
	}

	public void setCaseFormat(int caseFormat) {
		this.caseFormat = caseFormat;
	}

	public boolean isMasked() {
		return masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public boolean isBoolean() {
		return isBoolean;
	}

	public void setBoolean(boolean isBoolean) {
		this.isBoolean = isBoolean;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String format) {
		timeFormat = format;
	}

	public boolean isSetTimeFormat() {
		return timeFormat != null && timeFormat.length() > 0;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public boolean isSetDateFormat() {
		return dateFormat != null && dateFormat.length() > 0;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public void setTimestampFormat(String format) {
		timestampFormat = format;
	}

	public boolean isSetTimestampFormat() {
		return timestampFormat != null && timestampFormat.length() > 0;
	}

	public String getNumericFormat() {
		return numericFormat;
	}

	public void setNumericFormat(String format) {
		numericFormat = format;
	}

	public boolean isSetNumericFormat() {
		return numericFormat != null && numericFormat.length() > 0;
	}

	public boolean isInputRequired() {
		return inputRequired;
	}

	public void setInputRequired(boolean inputRequired) {
		this.inputRequired = inputRequired;
	}

	public int getMinimumInput() {
		return minimumInput;
	}

	public void setMinimumInput(int minimumInput) {
		this.minimumInput = minimumInput;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public String getSQLColumnName() {
		return sqlColumnName;
	}

	public void setSQLColumnName(String name) {
		sqlColumnName = name;
	}

	public Object[][] getValidValues() {
		return validValues;
	}

	public void setValidValues(Object[][] values) {
		validValues = values;
	}

	public boolean isSetValidValues() {
		return validValues != null;
	}

	/**
	 * The orientation (LTR or RTL) the field sets for itself, or null when it takes the
	 * form's.
	 */
	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isExplicitOrientation() {
		return orientation != null && orientation.length() > 0;
	}

	public String signature() {
		return "Tegl/ui/console/ConsoleField;";
	}

	public Object getContent() {
		return this;
	}
}
