/*
 * Base for console form records: it collects constant labels, named input fields, arrays of fields
 * and widgets as they are added, and derives sizes, lookups and layout data from them. The
 * constructor creates the property items (name, size, bracket display, delimiters, bidi input,
 * orientation). When the program has a console library, it then copies the current window's bidi
 * flag and orientation and registers the form. Each add overload registers the item with the
 * container and also files it in a per-kind list. Searches, size calculations, the lazily built
 * default screen record and the lazily analyzed screen arrays all read those lists.
 */
package egl.ui.console;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ITabbable;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ArrayDictionaryRef;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.ref.ConsoleWidgetRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.resources.Program;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The superclass of Console UI form records.
 *
 **/
public abstract class ConsoleForm extends Container {
    /**
     * Constant fields; add(ConsoleFieldRef) files a field here when isConstant() is true.
     */
    private List labels = null;
    /**
     * Non-constant fields with positive length, stored unwrapped; add shuts down on a name already
     * present, so names here are unique.
     */
    private List fields = null;
    /**
     * Holds the ConsoleWidgetRef objects exactly as passed to add, not the unwrapped widgets.
     */
    private List widgets = null;
    /**
     * Named fields (unwrapped) and widget refs, in add order; getDefaultScreenRecord tests for
     * exactly these two kinds.
     */
    private List defaultItems = null;
    /**
     * ReferenceArray values whose elements are ConsoleFieldRef; add renames each element with its
     * 1-based index.
     */
    private List arrayFields = null;
    /**
     * Stays null until analyzeScreenArrays runs; then holds one ScreenArrayInfo per processed
     * array dictionary.
     */
    protected List screenArrays;
    /**
     * Cache for getDefaultScreenRecord, built on first call.
     */
    private DictionaryRef defaultScreenRecord = null;
    /**
     * Position 0 is the left bracket, 1 the right bracket and 2 the separator returned by
     * getBetweenBracket; setDelimiters overlays onto this string.
     */
    private static final String DEFAULT_DELIMITERS = "[]|";
    private StringValue name;
    /**
     * Index 0 holds the row count and index 1 the column count, as read by getRows and getCols.
     */
    private IntArray formSize;
    private BooleanValue showBrackets;
    private StringValue delimiters;
    private BooleanValue bidiInput;
    private StringValue orientation;
    /**
     * Program used for element access in array dictionaries and for reaching the console library.
     */
    private Program app;
    
    /**
     * Constructor.
     * 
     * @param formName name of the form to be associated with this record.
     */
    public ConsoleForm(String formName) throws JavartException {
        // Takes the program from Utility.getApp() and delegates to the two-argument constructor.
        this(Utility.getApp(), formName);
    }
    
    public ConsoleForm(Program app, String formName) throws JavartException
    {
        // The container gets the name as passed, before any blank name is replaced below.
        super(formName, null);
        this.app = app;
        labels = new ArrayList();
        fields = new ArrayList();
        widgets = new ArrayList<ConsoleWidgetRef>();
        defaultItems = new ArrayList();
        arrayFields = new ArrayList();

        defaultScreenRecord = null;
        
        // A null or empty name becomes "Eze$ConsoleForm" followed by Math.random(), e.g.
        // "Eze$ConsoleForm0.4217", so unnamed forms get distinct names.
        if (formName == null || formName.length() == 0) {
          formName = new StringBuffer().append("Eze$ConsoleForm").append(Math.random()).toString();
        }

        // Must run before setFormName, because the name item is created here; calling setFormName
        // first would dereference a null item.
        initProperties();
        this.setFormName(formName);
        // bidiInput and orientation get defaults (false, "LTR") that hold when no console library
        // exists.
        this.bidiInput = new BooleanItem("bItem", 0, "0;");
        this.setBidiInput(false);        
        this.orientation = new StringItem("sItem", 0, "S;");      
        this.setOrientation("LTR");
        // With a console library, the current window's settings replace the defaults, and
        // registration comes last so the library receives a fully initialized form.
        if(this.app.egl__ui__console__ConsoleLib != null) {
        	EzeWindow win = this.app.egl__ui__console__ConsoleLib.currentWindow();
        	this.setBidiInput(win.getBidiInput());
        	this.setOrientation(win.getOrientation());
        	this.app.egl__ui__console__ConsoleLib.registerForm(this);
        } 
	}
 
    /*===================================================================
     * getApp method
     *===================================================================
     */
	public Program getApp() {
		return app;
	}
	/*===================================================================
	 * getBidiInput and setBidiInput methods
	 *===================================================================
	 */
    public boolean getBidiInput() {
    	return this.bidiInput.getValue();
    }
    public void setBidiInput(boolean bidiInput) {
    	this.bidiInput.setValue(bidiInput);
    }
    /**
     * The record is its own value, so value and checkedValue both return this form.
     */
    public ConsoleForm value() {
        return this;
    }
    public ConsoleForm checkedValue(){
        return this;
    }
    /**
     * Creates the name, size, bracket-display and delimiter items; brackets are shown by default
     * and delimiters start as "[]|".
     */
    private void initProperties() throws JavartException
    {
        name = new StringItem("name", -2, "S;");
        formSize = new IntArray("formSize", getApp(), 2, 2, 2, 0, "1I;");
        showBrackets = new BooleanItem("showBrackets", -2, "0;");
        showBrackets.setValue(true);
        delimiters = new StringItem("delimiters", -2, "S;");
        delimiters.setValue(DEFAULT_DELIMITERS);
    }
    public String getFormName()
    {
        return name.getValue();
    }
    public void setFormName(String formName)
    {
        this.name.setValue(formName);
    }
    
    /**
     * Returns the current delimiter characters; setDelimiters keeps the string at three
     * characters.
     */
    public char[] getDelimiters()
    {
        return delimiters.getValue().toCharArray();
    }
    
    public void setShowBrackets(boolean showBrackets)
    {
        this.showBrackets.setValue( showBrackets);
    }
    /**
     * Starts from the defaults and overwrites only the first min(length, 3) positions. Shorter
     * input keeps the remaining default characters and extra characters are ignored: "<>" gives
     * "<>|", "{}/x" gives "{}/", and an empty array leaves "[]|".
     */
    public void setDelimiters(char[] aDelimiters)
    {
        StringBuffer delim = new StringBuffer(DEFAULT_DELIMITERS);
        int maxInx = aDelimiters.length >= 3 ? 3 : aDelimiters.length;
        for (int inx = 0; inx < maxInx; inx++)
        {
            delim.setCharAt(inx, aDelimiters[inx]);
        }
        delimiters.setValue(delim.toString());
    }
    public void setDelimiters(String aDelimiters)
    {
        this.setDelimiters(aDelimiters.toCharArray());
    }
    public List getLabels()
    {
        return this.labels;
    }
    
    public List getFields()
    {
        return this.fields;
    }
    
    public List getArrayFields()
    {
        return this.arrayFields;
    }
    /**
     * Builds a new list containing labels, then named fields, then every element of every field
     * array unwrapped to its field; calcRows and calcColumns scan it.
     */
    private Collection getAllFields()
    {
        ArrayList result = new ArrayList();
        result.addAll(getLabels());
        result.addAll(getFields());
        List af = getArrayFields();
        for (Iterator iter = af.iterator(); iter.hasNext();)
        {
            ReferenceArray arr = (ReferenceArray) iter.next();
            for (int i = 0; i < arr.size(); i++)
                result.add(((ConsoleFieldRef) arr.get(i)).value());
        }
        return result;
    }
    public int getCols()
    {
        return ((IntValue)formSize.get(1)).getValue();
        
    }
    public int getRows()
    {
        return ((IntValue)formSize.get(0)).getValue();
    }
    
    /**
     * The first argument is stored as the row count (index 0) and the second as the column count
     * (index 1).
     */
    public void setSize(int dimensions, int maxColumns)
    {
        ((IntValue)formSize.get(0)).setValue(dimensions);
        ((IntValue)formSize.get(1)).setValue(maxColumns);
    }
    
    /**
     * Returns the largest row (y) of any segment of any field, with a floor of 1, so an empty form
     * reports 1.
     */
    public int calcRows()
    {
        int maxRow = 1;
        for (Iterator iter = getAllFields().iterator(); iter.hasNext();)
        {
            EzeConsoleField f = (EzeConsoleField) iter.next();
            for (int i = 0; i<  f.getNumSegments(); i++) 
            {
                Point loc = f.getSegmentPosition(i); 
                if (loc.y > maxRow) maxRow = loc.y;
            }
        }
        return maxRow;
    }
    
    /**
     * A segment's last column is x + length - 1; a segment at x=10 with length 5 ends at 14.
     * Returns the largest such value, with a floor of 1.
     */
    public int calcColumns()
    {
        int maxCol = 1;
        for (Iterator iter = getAllFields().iterator(); iter.hasNext();)
        {
            EzeConsoleField f = (EzeConsoleField) iter.next();
            for (int i = 0; i<  f.getNumSegments(); i++) 
            {                
                Point loc = f.getSegmentPosition(i);
                if (loc.x + f.getSegmentLength( i ) - 1 > maxCol) maxCol = loc.x + f.getSegmentLength(  i ) - 1;
            }
        }
        return maxCol;
    }

   
    /**
     * Registers with the container first, then files the field. Constants go to labels. Other
     * fields need a positive length (else shutdown EGL1222E) and a name not already in fields
     * (else shutdown EGL1221E). Only then are they added to fields and defaultItems.
     */
    public void add(ConsoleFieldRef nField) throws JavartException
    { 
    	
    	super.add(nField);
        EzeConsoleField f = nField.value();
        if ( f.isConstant() ) 
            labels.add(f); 
        else
        {
            if ( f.getLength() > 0 )
            {
                String fName = f.getFieldName();
                if (getField(fName) != null )
                {
                    Utility.shutdown("EGL1221E", new Object[] {fName} );
                }
                fields.add(f);
                defaultItems.add(f);
            } 
            else
                Utility.shutdown("EGL1222E", new Object[] {f.name.getValue()});
        }
    }
    
    /**
     * Each element is renamed in place with its 1-based index, e.g. element 0 named "qty" becomes
     * "qty[1]"; searchAllFields matches these indexed names.
     */
    public void add(ReferenceArrayRef ref)
    {
    	super.add(ref);
        ReferenceArray arr = ref.value();
        arrayFields.add(arr);
        for (int i =0; i < arr.size(); i++)
        {
            EzeConsoleField field = ((ConsoleFieldRef) arr.get(i)).value();
            String newName = new StringBuffer().append(field.name.getValue()).append("[").append(i+1).append("]").toString();
            field.name.setValue(newName);
        }
    }
    
    /**
     * The ref itself goes into widgets and defaultItems, which is why the widget searches unwrap
     * ConsoleWidgetRef entries.
     */
    public void add(ConsoleWidgetRef nWidget)
    {
    	super.add(nWidget);
        widgets.add(nWidget);
        defaultItems.add(nWidget);
    }

    public boolean isShowBrackets()
    {
        return showBrackets.getValue();
    }
    
    /**
     * Uses delimiter character 0 for LTR and character 1 when orientation equals "RTL" in any
     * case; with "[]|" in RTL the open bracket is "]".
     */
    public String getOpenBracket()
    {
        String open = null;
        boolean isrtl = this.getOrientation().equalsIgnoreCase("RTL");
        
        if (isrtl)
            open = new StringBuffer().append(delimiters.getValue().charAt(1)).toString();
        else
            open = new StringBuffer().append(delimiters.getValue().charAt(0)).toString();
        
        return open;
    }
    
    
    /**
     * Mirror of getOpenBracket: character 1 for LTR and character 0 for RTL.
     */
    public String getCloseBracket()
    {
        String close = null;
        boolean isrtl = this.getOrientation().equalsIgnoreCase("RTL");
        
        if (isrtl)
            close = new StringBuffer().append(delimiters.getValue().charAt(0)).toString();
        else
            close = new StringBuffer().append(delimiters.getValue().charAt(1)).toString();
        
        return close;
    }
    
    /**
     * The separator is character 2 regardless of orientation.
     */
    public String getBetweenBracket()
    {
        return new StringBuffer().append(delimiters.getValue().charAt(2)).toString();
    }
    
    /**
     * Accepts entries that are refs or widgets and returns the first whose name matches exactly
     * (case-sensitive); returns null when none matches.
     */
    public EzeConsoleWidget searchAllWidgets(String widgetName)
    {
        Iterator witr = widgets.iterator();
        while (witr.hasNext())
        {
            EzeConsoleWidget widget = null;
            Object obj = witr.next();
            if (obj instanceof ConsoleWidgetRef)
            {
                widget = (EzeConsoleWidget)((ConsoleWidgetRef)obj).valueObject();
            }
            else if (obj instanceof EzeConsoleWidget)
            {
                widget = (EzeConsoleWidget) obj;
            }
            if ( (null != widget) &&
                (widget.getName().equals(widgetName))) 
                return widget;
        }
        return null;
    }
    
    /**
     * Searches field arrays first, matching element names such as "qty[2]", then the named fields;
     * comparison is case-sensitive and the first match wins.
     */
    public EzeConsoleField searchAllFields(String fieldName)
    {
        Iterator itr = arrayFields.iterator();
        EzeConsoleField field = null;
        while (itr.hasNext())
        {
            Object obj = itr.next();
            field = null;
            if (obj instanceof ConsoleFieldRef)
            {
                field = ((ConsoleFieldRef)obj).value();
            }
            else if (obj instanceof EzeConsoleField)
            {
                field = (EzeConsoleField) obj;
            }
            else if (obj instanceof ReferenceArray)
            {
                ReferenceArray arr = (ReferenceArray) obj;
                for (int i = 0; i < arr.size(); i++)
                {
                    EzeConsoleField element = ((ConsoleFieldRef) arr.get(i)).value();
                    if (element.getFieldName().equals(fieldName))
                        return element;
                }
            }
            if ( (null != field) &&
              (field.getFieldName().equals(fieldName))) 
                return field;
        }
        
        itr = fields.iterator();
        while ( itr.hasNext() )
        {
            Object obj = itr.next();
            field = null;
            if (obj instanceof ConsoleFieldRef)
            {
                field = ((ConsoleFieldRef)obj).value();
            }
            else if (obj instanceof EzeConsoleField)
            {
                field = (EzeConsoleField) obj;
            }
            if ( (null != field) &&
              (field.getFieldName().equals(fieldName))) 
                return field;
        }  
        return null;
    }
    
    /**
     * Looks only in the named-field list, so labels and array elements are never found here; the
     * cast relies on add storing unwrapped fields.
     */
    public EzeConsoleField getField(String name)
    {
        Iterator itr = fields.iterator();
        EzeConsoleField field = null;
        while ( itr.hasNext() )
        {
            field = (EzeConsoleField) itr.next();
            if ( field.getFieldName().equals(name))
                return field;
        }
       
        return null;
    }
    
    /**
     * For each ArrayDictionaryRef in the container contents, takes the key array of element 1's
     * dictionary. It returns the first array dictionary where some column's field name matches,
     * ignoring case, the name of any RtConsoleField in items. Every item must be ITabbable; items
     * of other tabbable kinds are skipped.
     */
    public ArrayDictionary getRelatedArrayDictionary(List items) throws JavartException
    {
        Iterator itr = contents.iterator();
        while ( itr.hasNext() )
        {
            Object obj = itr.next();
            if (obj instanceof ArrayDictionaryRef)
            {
                ArrayDictionary ad = ((ArrayDictionaryRef) obj).value();
                String[] idxs = ad.getElement(getApp(), 1).value().getKeyArray();
                Iterator alsoitr = items.iterator();
                while (alsoitr.hasNext())
                {
                    ITabbable alsoobj = (ITabbable) alsoitr.next();
                    if (alsoobj instanceof RtConsoleField)
                    {
                        RtConsoleField rtcf = (RtConsoleField) alsoobj;
                        for (int i = 0; i < idxs.length; i++)
                        {
                            if ( ((ConsoleFieldRef) ((AnyRef) ad.getElement(getApp(), 1).value().get(idxs[i])).value()).value().getFieldName().equalsIgnoreCase(
                              rtcf.getName()))
                                return ad;                        
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Delegates to getField, so only named fields resolve.
     */
    public Object lookup(String name)
    {
        return this.getField( name);
    }
    
    /**
     * Built once from defaultItems in add order: each field is entered under its field name and
     * each widget under its widget name. Items added after the first call are not reflected,
     * because the cached record is returned.
     */
    public DictionaryRef getDefaultScreenRecord() throws JavartException
    {
        
        if (defaultScreenRecord == null)
        {
            DictionaryRef screenRecord = new DictionaryRef("defaultScreenRecord", new Dictionary("defaultScreenRecord", false, 1));
            Iterator witr = defaultItems.iterator();
            while ( witr.hasNext( ) )
            {
                Object next = witr.next();    
                if (next instanceof EzeConsoleField)
                {
                    EzeConsoleField cField = (EzeConsoleField) next;
                    screenRecord.checkedValue(getApp()).lookup(cField.getFieldName(), getApp()).update(cField);
                }
                else if (next instanceof ConsoleWidgetRef)
                {
                    EzeConsoleWidget widget = (EzeConsoleWidget)((ConsoleWidgetRef)next).valueObject();
                    screenRecord.checkedValue(getApp()).lookup(widget.getName(), getApp()).update(widget);
                }
            }
            defaultScreenRecord = screenRecord;
        }
        return defaultScreenRecord;
    }
    
    /**
     * Resolves the name case-insensitively through get and returns the dictionary only when that
     * content is a DictionaryRef; otherwise returns null.
     */
    public Dictionary getScreenRecordByName(String recordName)
    {
        Storage storage = get(recordName);
        if (storage instanceof DictionaryRef)
            return ((DictionaryRef) storage).value();
        return null;
    }
    
    
    public Object  getContent()
    {
        return this;
    }
    
    public List getGuiWidgets()
    {
        return widgets;
    }

    
    /**
     * Exact, case-sensitive match on the array name; returns null when no array has that name.
     */
    public ReferenceArray getArrayFields(String lookupName)
    {
        Iterator itr = arrayFields.iterator();
        while ( itr.hasNext( ) )
        {
            ReferenceArray array = (ReferenceArray) itr.next();
            if ( array.name().equals(lookupName )) return array;
        }
        return null;
    }

    /**
     * Linear, case-insensitive scan of the container contents; returns null when there are no
     * contents or no match.
     */
    public Storage get(String name)
    {
        if (contents == null)
            return null;
        Iterator itr = contents.iterator();
        while ( itr.hasNext( ) )
        {
            Storage js = (Storage) itr.next();
            if (js.name().equalsIgnoreCase(name)) 
                return js;
        }
        return null;
    }
    
    
    /**
     * Each property item in the result is replaced by its clone(). widgets and defaultItems become
     * new lists with the same elements. labels, fields and arrayFields become new lists whose
     * Storage elements are replaced by their clone() results.
     */
    public Object clone() throws CloneNotSupportedException
    {
        ConsoleForm result = (ConsoleForm) super.clone();

        result.defaultScreenRecord = this.defaultScreenRecord == null ? null : (DictionaryRef) this.defaultScreenRecord.clone();
        result.name = (StringValue) name.clone();
        result.formSize = (IntArray)formSize.clone();
        result.showBrackets = (BooleanValue) showBrackets.clone();
        result.delimiters = (StringValue) delimiters.clone();
        result.bidiInput = (BooleanValue) bidiInput.clone();
        result.orientation = (StringValue) orientation.clone();
        result.widgets = new ArrayList(widgets);
        result.defaultItems = new ArrayList(defaultItems);
        // Appends the clone's own name item to the cloned container contents.
        result.contents.add(result.name);
        result.labels = new ArrayList(labels.size());
        for (int i = 0; i < labels.size(); i++)
        {
            Object obj = labels.get(i);
            result.labels.add( obj instanceof Storage ? ((Storage) obj).clone() : obj);
        }
        result.fields = new ArrayList(fields.size());
        for (int i = 0; i < fields.size(); i++)
        {
            Object obj = fields.get(i);
            result.fields.add( obj instanceof Storage ? ((Storage) obj).clone() : obj);
        }
        result.arrayFields= new ArrayList(arrayFields.size());
        for (int i = 0; i < arrayFields.size(); i++)
        {
            Object obj = arrayFields.get(i);
            result.arrayFields.add( obj instanceof Storage ? ((Storage) obj).clone() : obj);
        }
        
        return result;
    }
    
    
    /**
     * Return a list of our ScreenArrayInfo structures.  If the arrays haven't been analyzed
     * yet, do so.
     *  
     */
    public Collection getScreenArrays() 
    {
        // Analysis runs on first request and its result is reused afterwards.
        if (screenArrays == null)
            analyzeScreenArrays();
        return screenArrays;
    }

    /**
     * build column information about arrays of fields.
     *  
     */
    protected void analyzeScreenArrays()
    {
        // Makes analysis idempotent, since getScreenArrays and subclasses may both call it.
        if (screenArrays != null)
            return;
        
        screenArrays = new ArrayList();
        Field[] fields;

        // The Class object is cached in a static field after the first lookup; a lookup failure is
        // rethrown as NoClassDefFoundError.
        Class arrayClass = arrayDictionaryRefClass;
        if (arrayClass == null)
        {
            try
            {
                arrayClass = Class.forName("com.ibm.javart.ref.ArrayDictionaryRef");
            }
            catch (ClassNotFoundException cnfe)
            {
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
            arrayDictionaryRefClass = arrayClass;
        }
        // Reflects over the public fields of the concrete subclass. Any field whose declared type
        // is ArrayDictionaryRef or a supertype of it is read and cast. An exception from one field
        // is printed and that field is skipped, so the remaining fields are still processed.
        fields = this.getClass().getFields();
        for (int i = 0; i < fields.length; i++)
        {
            Field pField = fields[i];
            Class fieldcls = pField.getType();
            if (fieldcls.isAssignableFrom(arrayClass))
            {
                try
                {
                    processArrayDictionary(((ArrayDictionaryRef) pField.get(this)).value());
                }
                catch (Exception le)
                {
                    le.printStackTrace();
                }
            }
        }
    }

    /**
     * do the work of analyzing the screen arrays.
     */
    protected void processArrayDictionary(ArrayDictionary ad) throws JavartException
    {
        // Column names come from the field names in element 1's value array. Each column's fields
        // are the field array with the same name. A column's bounds use the minimum column and row
        // of its fields, the right edge of its first field, and the rows down to its lowest field.
        // For example, fields at column 10, length 8, rows 5 to 7 give the rectangle (10, 5, 8,
        // 3).
        ScreenArrayInfo sai = new ScreenArrayInfo(ad);
        AnyRef[] definitions = ad.getElement(getApp(), 1).value().getValueArray();
        String[] colnames = new String[definitions.length];
        for (int i = 0; i < definitions.length; i++)
            colnames[i] = ((ConsoleFieldRef) definitions[i].value()).value().name();
        sai.setNumcols(colnames.length);
        sai.columnnames = colnames;
        for (int i = 0; i < colnames.length; i++)
        {
            List fields = sai.columnfields[i] = getArrayFields(colnames[i]);
            Rectangle lbounds = null;
            int maxX = -1, maxY = -1;
            for (Iterator itr = fields.iterator(); itr.hasNext();)
            {
                ConsoleFieldRef ref = (ConsoleFieldRef) itr.next();
                EzeConsoleField ecf = ref.value();
                if (lbounds == null)
                {
                    lbounds = new Rectangle(ecf.getFormCol(), ecf.getFormRow(), 0, 0);
                    maxX = ecf.getFormCol() + ecf.getLength() - 1;
                    maxY = ecf.getFormRow(); 
                }
                else
                {
                    if (lbounds.x > ecf.getFormCol())
                        lbounds.x = ecf.getFormCol();
                    if (lbounds.y > ecf.getFormRow())
                        lbounds.y = ecf.getFormRow();
                    if (maxY < ecf.getFormRow())
                        maxY = ecf.getFormRow();
                }
            }
            // A column with no fields ends processing here, so this array dictionary is never
            // added to screenArrays.
            if (lbounds == null)
                return;
            
            lbounds.width = maxX - lbounds.x + 1;
            lbounds.height = maxY - lbounds.y + 1;
            sai.columnbounds[i] = lbounds;
            // The table bounds grow to the union of all column rectangles.
            sai.tablebounds = sai.tablebounds == null ? lbounds : sai.tablebounds.union(lbounds);
            sai.headers[i] = colnames[i];
        }
        
        // Now adjust the width of each column to be from the starting point of its x
        // to the x of the next column
        for (int i = 0; i < colnames.length; i++)
        {
            // nearest starts one past the table's right edge and ends as the closest other column
            // starting at or right of this one. Example: table x=10, width 30, columns at x=10 and
            // x=25 give widths 15 and 15 (40 - 25). A column sharing another's x gets the rest of
            // the table: 30 - (x - 10).
            Rectangle col = sai.columnbounds[i];
            Rectangle nearest = new Rectangle(sai.tablebounds.x + sai.tablebounds.width, 0, 0,0); 
            for (int j = 0; j < colnames.length; j++)
            {
                if (sai.columnbounds[j] == col) continue;
                if (sai.columnbounds[j].x >= col.x && sai.columnbounds[j].x <= nearest.x)
                    nearest = sai.columnbounds[j];
            }
            if (col.x >= nearest.x)
                col.width = sai.tablebounds.width - (col.x - sai.tablebounds.x);
            else 
                col.width = nearest.x - col.x;
        }
        screenArrays.add(sai);
    }
    
    
    /**
     * Column layout information for an array dictionary of console fields.
     *
     */
    public static class ScreenArrayInfo
    {
        public ArrayDictionary array;
        public String name;
        public int numcols;
        public java.awt.Rectangle tablebounds; 
        public String headers[]; 
        public List columnfields[];
        public java.awt.Rectangle columnbounds[];
        public String columnnames[];
        
        public ScreenArrayInfo(ArrayDictionary ad)
        {
            this.array = ad;
            name = ad.name();
        }
        
        /**
         * Must be called before columnfields, columnbounds or headers are filled, because it
         * allocates all three with numcols slots.
         */
        public void setNumcols(int numcols)
        {
            this.numcols = numcols;
            columnfields = new List[numcols];
            columnbounds = new Rectangle[numcols];
            headers = new String[numcols];
        }
        
        /**
         * return the 0-based column number for a column name
         */
        public int getColumnNumber(String name)
        {
            for (int i = 0; i < numcols; i++)
                if (name.equals(columnnames[i]))
                    return i;
            return -1;
        }
    }
    
    /**
     * Shared by all forms, so the class lookup in analyzeScreenArrays happens at most once per
     * successful load.
     */
    static Class arrayDictionaryRefClass;
    
    public String signature()
    {
    	return "Tegl/ui/console/ConsoleForm;";
    } 

    public String getOrientation() {
    	return orientation.getValue();
    }
    public void setOrientation(String orientation) {
    	this.orientation.setValue(orientation);
    }
    /**
     * Only the exact value "LTR" flips to "RTL"; any other value, including "ltr" or "RTL",
     * becomes "LTR". The bracket methods, by contrast, test for "RTL" without regard to case.
     */
    public void reverseOrientation() {
    	if("LTR".equals(this.getOrientation())) {
    		this.setOrientation("RTL");
    	}
    	else {
    		this.setOrientation("LTR");
    	}
    }
}
