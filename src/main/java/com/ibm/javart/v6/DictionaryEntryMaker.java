/*
 * Stands in for a dictionary key that has no value yet. Its only real behaviour is setContent,
 * which turns a Java value into a runtime item and inserts it into the dictionary under the key;
 * name, app and container come from the dictionary. Read, compare, index, byte-conversion,
 * null/empty/initial and copy requests each throw DynamicAccessException with message VGJ0009E,
 * naming the key and the dictionary.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.TuiField;

import java.math.BigDecimal;
import java.math.BigInteger;

class DictionaryEntryMaker extends ContentImpl
{
    /**
     * Dictionary that receives the value on setContent and supplies the name, app and container.
     */
    private JavartDictionary dictionary;
    /**
     * Key the value is inserted under; it also qualifies item names and appears in error messages.
     */
    private String key;
    
    protected DictionaryEntryMaker(JavartDictionary dictionary, String key)
    {
        this.dictionary = dictionary;
        this.key = key;
    }
    
    public Container getContainer() throws DynamicAccessException
    {
        return dictionary.getContainer();
    }
    
    public void setContent(Object o) throws JavartException
    {
        Content value;
        if (o instanceof Content)
        {
            // A Content argument is stored as a copy made with a null container, not as the
            // caller's object.
            value = ((Content)o).copy(null);
        }
        else if (o instanceof Long)
        {
            // A Long becomes an 8-byte binary integer item named by the number's own text, so 42L
            // yields an item named "42", not "dictionary.key".
            Bin8Int newValue = new Bin8Int(o.toString(), dictionary.getApp(), dictionary.getContainer(), 1, 1, 0, 0, 0);
            newValue.assign(0, ((Long)o).longValue());
            value = newValue;
        }
        else if (o instanceof BigInteger)
        {
            // Wide integers get the item type JavartUtil picks for the value, named
            // "dictionaryName.key".
            value = JavartUtil.valueFromBigInteger(dictionary.getName() + "." + key, 
                    (BigInteger)o, dictionary.getApp(), dictionary.getContainer());
        }
        else if (o instanceof BigNumber)
        {
            value = JavartUtil.valueFromBigNumber(dictionary.getName() + "." + key, 
                    (BigNumber)o, dictionary.getApp(), dictionary.getContainer());
        }
        else if (o instanceof BigDecimal)
        {
            BigDecimal bd = (BigDecimal)o;
            // The BigDecimal is first wrapped in a BigNumber; if that fails with
            // BigNumberException, the error is rethrown as UserOverflowException carrying the
            // decimal's text.
            try {
                value = JavartUtil.valueFromBigNumber(dictionary.getName() + "." + key, 
                        new BigNumber(bd), dictionary.getApp(), dictionary.getContainer());
            } catch (BigNumberException bnx) {
                throw new UserOverflowException(dictionary, dictionary.getName(), bd.toString());
            }
        }
        else if (o instanceof String)
        {
            // Strings become a JavartString item named "dictionaryName.key" holding the text at
            // index 0.
            JavartString newValue = new JavartString(dictionary.getName() + "." + key, dictionary.getApp(), dictionary.getContainer());
            newValue.assign(0, (String)o);
            value = newValue;
        }
        else if (o instanceof NullableResult)
        {
            NullableResult nr = (NullableResult)o;
            // A non-null result is unwrapped and dispatched again through this method by its inner
            // value's type. The return stops the outer call from inserting a second time.
            if (!nr.isNull())
            {
                setContent(nr.getValue());
                return;
            }
            // A null result is kept as a nullable 8-byte integer item flagged null, so the key
            // exists and holds a null value.
            value = new SqlBin8Int(dictionary.getName() + "." + key, dictionary.getApp(), dictionary.getContainer(), 1, 1, 0, 0, 0);
            ((SqlBin8Int)value).setNull(true);
        }
        else
        {
            // Any other type is rejected with VGJ0010E, citing "dictionaryName.key" and the
            // value's string form.
            throw new DynamicAccessException(this, "VGJ0010E", new Object[] {getName() + "." + key, String.valueOf(o)});
        }
       
        // Insertion happens only after a value was built, so every exception above leaves the
        // dictionary unchanged.
        dictionary.insert(key, value);
    }

    public void setContent(long l) throws JavartException
    {
        // Boxes the primitive so it takes the Long branch and becomes an 8-byte binary integer
        // item.
        setContent(new Long(l));
    }
    
    public App getApp() {return dictionary.getApp();}
    /**
     * Ignored: the app is always taken from the dictionary.
     */
    public void setApp(App newApp) {}

    public String getName() {
        return dictionary.getName();
    }

    public Content getAt(int index) throws JavartException
    {
        // Indexed access has no meaning for a key without a value, so it fails the same way as the
        // other unsupported operations.
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContent(int index, Object o) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContent(int index, long l) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public byte[] getBytes(int byteOrder) throws Exception
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public byte[] getBytes(int byteOrder, String enc) throws Exception
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public byte[] getDescription(int byteOrder) throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setFromBytes(byte[] bytes, int byteOrder) throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setFromBytes(byte[] bytes, int byteOrder, String enc) throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }
    
    /**
     * Always true, so the caller is told this entry cannot be used in a call.
     */
    public boolean invalidOnCall() {return true;}

    /**
     * Reports no type, whatever name is asked for.
     */
    public boolean isa(String aType) {return false;}

    public int compareTo(Object anotherObj) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public int compareTo(long value) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public boolean contains(int startIndex, Object dataItem)
    throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public boolean contains(int startIndex, long value)
    throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public Object getContent() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public Object getContent(int n) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }
    
    public Object getActualContent() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }
    
    public String getContentString() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public TuiField getContentsTuiField() throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentNull() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentNullOrEmpty() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentEmpty() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentPosition() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentInitial() throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public String getContentSubstring(int startSubString, int endSubString) 
    throws DynamicAccessException, InvalidIndexException,
    ResourceAccessException, DataFormatException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setContentSubstring(int startSubString, int endSubString, Object newContent)
    throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    /**
     * Copying is refused as well, so the value-less entry cannot be duplicated into another
     * container.
     */
    public Content copy(Container container) throws JavartException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }

    public void setNil() throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0009E", new Object[] {key, getName()});
    }
}
