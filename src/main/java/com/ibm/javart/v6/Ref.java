package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.TuiField;

/**
 * A typed reference to another Content. It holds either the shared NIL singleton or a target whose
 * reference type string matches attrs.
 */
public class Ref extends ContentImpl {

    /**
     * The NIL content for NREs dependent on this item.
     */
    public static Nil NIL = Nil.NIL;

    /**
     * Name of the qualified variable that contains this content.
     * This can be an 'external-style' name of the form '#name'.
     */
    private String name;
    
    /**
     * App that created this item.
     */
    private App app;
    
    /**
     * Containing record or variable object. May be null.
     */
    private Container container;
    
    /**
     * The nested type's javartName
     */
    private String attrs;
    
    /**
     * The referred to content. NIL indicates NIL, null not allowed.
     */
    private Content value;
    
    /**
     * Construct one of these. Singleton Nil object is initial value
     */
    public Ref(String name, App app, Container container, String attrs) {
        this.name = name;
        this.app = app;
        this.container = container;
        this.attrs = attrs;
        // A new reference starts as NIL and never as null, so identity checks against NIL are
        // enough throughout.
        value = NIL;
        // Registers with the container during construction, so the container sees this object
        // before the caller gets it back.
        if (container != null) container.addContent(this);
    }
    
    /**
     * returns true iff value == NIL
     */
    public boolean isNil() {
        return value == NIL;
    }
    
    public App getApp() {
        return app;
    }
    
    public Container getContainer() {
        return container;
    }

    /**
     * Returns the name of the variable. 
     * This may be a system variable with a preceding '#'.
     * The format '#something[index1]...[indexN]' indicates
     * a multi-dimensional array with N > 1 dimensions.
     * @return the declared name of the variable.
     */
    public String getName() {
        return name;
    }

    public String getAttributes() {
        return attrs;
    }

    public void containerPosition(int pos) {
        if (value != NIL) value.containerPosition(pos);
    }

    /**
     * Only possible to return whatever is held in this ref.
     * This allows updating an object-valued field.
     * check value is not nil, then pass on to value.
     * @throws ResourceAccessException
     * @throws DynamicAccessException
     */
    public Content get(String memberName)
            throws DynamicAccessException, ResourceAccessException {
        checkValueSet();
        return value.get(memberName);
    }

    /**
     * Only possible to return whatever is held in this ref.
     * This allows updating an array element that is an object.
     * check value is not nil, then pass on to value.
     * @throws JavartException
     */
    public Content getAt(int index) throws JavartException {
        checkValueSet();
        return value.getAt(index);
    }

    public void setContent(int index, Object other) throws JavartException {
        checkValueSet();
        value.setContent(index, other);
    }

    public void setContent(int index, long other) throws JavartException {
        checkValueSet();
        value.setContent(index, other);
    }

    public void setContent(Object other) throws JavartException {
        if (other == NIL) {
            value = NIL;
        } else if (other instanceof Ref) {
            Ref refsValue = (Ref) other;
            // Reference-to-reference assignment needs identical attrs strings. It then shares the
            // other reference's target rather than copying it.
            if (!attrs.equals(refsValue.attrs)) {
                throw new DynamicAccessException(this, "VGJ0010E",
                        new Object[] { this.getName(), refsValue.getName() } );                
            }
            value = refsValue.value;
        } else {
            throw new DynamicAccessException(this, "VGJ0010E",
                    new Object[] {this.getName(), JavartUtil.asString(other) } ); 
        }
    }

    public void setContent(long other) throws JavartException {
        // A long is boxed, so it is never NIL or a Ref and always ends in the VGJ0010E exception.
        this.setContent(new Long(other));
    }

    public int compareTo(Object other) throws JavartException {
        if (other instanceof Ref) {
            Ref refsOther = (Ref)other;
            if (attrs.equals(refsOther.attrs)) {
                // With equal attrs, this is identity equality only. Any other ordering puts NIL
                // below a non-NIL target and reports every other non-identical pair as 1.
                if (value == refsOther.value) return 0;
                if (value == NIL) return -1;
                return 1;
            }
        } else if (other == NIL || other == null) {
            if (value == NIL) return 0;
            else return 1;
        } else if (value != NIL && other.getClass().equals(value.getClass())) {
            if (value == other) return 0;
            else return 1;
        }
        throw new DynamicAccessException(this, "VGJ0126E",
                new Object[] {this.getName(), JavartUtil.asString(other) } ); 
    }

    public int compareTo(long other) throws JavartException {
        return this.compareTo(new Long(other));
    }

    public boolean contains(final int startIndex, final long other)
            throws JavartException {
        checkValueSet();
        return value.contains(startIndex, other);
    }

    public boolean contains(final int startIndex, final Object other)
            throws JavartException {
        checkValueSet();
        return value.contains(startIndex, other);
    }

    public Object getContent() throws JavartException {
        checkValueSet();
        // Returns this reference itself, not the target, once the target is known to be set.
        return this;
    }

    public Object getContent(int index) throws JavartException {
        checkValueSet();
        return value.getContent(index);
    }

    public String getContentString() throws JavartException {
        checkValueSet();
        return value.getContentString();
    }

    public TuiField getContentsTuiField() throws DynamicAccessException {
        checkValueSet();
        return value.getContentsTuiField();
    }

    public void setContentNull() throws JavartException {
        checkValueSet();
        value.setContentNull();
    }

    public void setContentNullOrEmpty() throws JavartException {
        checkValueSet();
        value.setContentNullOrEmpty();
    }

    public void setContentEmpty() throws JavartException {
        checkValueSet();
        value.setContentEmpty();
    }

    public void setContentPosition() throws JavartException {
        checkValueSet();
        value.setContentPosition();
    }

    public void setContentInitial() throws JavartException {
        checkValueSet();
        value.setContentInitial();
    }

    public String getContentSubstring(int startSubString, int endSubString)
            throws DynamicAccessException, InvalidIndexException,
            ResourceAccessException, DataFormatException {
        checkValueSet();
        return value.getContentSubstring(startSubString, endSubString);
    }

    public void setContentSubstring(int startSubString, int endSubString,
            Object replString) throws JavartException {
        checkValueSet();
        value.setContentSubstring(startSubString, endSubString, replString);
    }

    public boolean isa(String qualType) {
        return qualType.equals(attrs);
    }

    /**
     * Returns no bytes when NIL, otherwise the bytes of the referred-to content.
     */
    public byte[] getBytes(int byteOrder) throws Exception {
        // A NIL reference serializes to zero bytes. setFromBytes reads zero bytes back as NIL, so
        // the round trip holds.
        if (value == NIL) return new byte[0];
        return value.getBytes(byteOrder);
    }

    /**
     * Returns no bytes when NIL, otherwise the bytes of the referred-to content.
     */
    public byte[] getBytes(int byteOrder, String encoding) throws Exception {
        if (value == NIL) return new byte[0];
        return value.getBytes(byteOrder, encoding);
    }

    public byte[] getDescription(int byteOrder) throws Exception {
        checkValueSet();
        return value.getDescription(byteOrder);
    }

    /**
     * If incoming bytes are totally NULL, set to NIL, else attempt to pass to inner
     */
    public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {
        if (bytes.length == 0) {
            value = NIL;
        } else if (value != NIL) {
            value.setFromBytes(bytes, byteOrder);
        }
    }

    /**
     * If incoming bytes are totally NULL, set to NIL, else attempt to pass to inner
     */
    public void setFromBytes(byte[] bytes, int byteOrder, String encoding) throws Exception {
        if (bytes.length == 0) {
            value = NIL;
        } else if (value != NIL) {
            value.setFromBytes(bytes, byteOrder, encoding);
        }
    }
    
    /**
     * Return true indicating that this reference is invalidated by function call
     * and will have to be reestablished thereafter.
     */
    public boolean invalidOnCall() {
        return true;
    }
    
    public Object getActualContent() {
        if (value == NIL) return null;
        return value;
    }
    
    public Ref setActualContent(Content other) throws DynamicAccessException {
        if (other == NIL || other == null) {
            value = NIL;
            return this;
        }
        // attrs is expected to be "ref " followed by the target's own attribute string. For
        // example, a target of "Foo" needs attrs "ref Foo".
        if (attrs.equals("ref " + other.getAttributes())) {
            value = other;
            return this;
        }
        throw new DynamicAccessException(this, "VGJ0010E",
                new Object[] { this.getName(), other.getName() } ); 
    }

    /**
     * Check for non-NIL value. We know we are checking for that
     * whenever we throw a value not set exception.
     * @throws DynamicAccessException with VGJ0017E if content is NIL.
     */
    public void checkValueSet() throws DynamicAccessException {
        if (value == NIL) {
            throw new DynamicAccessException(this, "VGJ0017E", new Object[0]);
        }
    }

    public Content copy(Container newOwner) throws JavartException {
        Ref retObj = new Ref(name, app, newOwner, attrs);
        // The copy shares the same target object, and only the reference itself is new.
        retObj.value = value;
        return retObj;
    }

    public boolean isRef() {
        return true;
    }

    public void setNil() throws DynamicAccessException {
        this.value = NIL;
    }

    public void setApp(App newApp) {
        app = newApp;
        // Propagates the new App to the target so both stay on the same App.
        if (value != NIL) value.setApp(app);
    }
    
    public void setAttributes(String attrs) {
        this.attrs = attrs;
    }
}
