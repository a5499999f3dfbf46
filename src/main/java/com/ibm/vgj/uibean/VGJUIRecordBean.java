package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.hpt.gateway.GatewayRequestHandler;
import com.ibm.hpt.gateway.GatewayServlet;
import com.ibm.hpt.gateway.GatewaySessionData;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.webtrans.VGCmnUIRecordBeanInterface;
import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJEditTable;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJInvalidIndexException;
import com.ibm.vgj.wgs.VGJMessageTableAsResourceBundle;
import com.ibm.vgj.wgs.VGJMessageTableNotDefinedException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJResourceAccessException;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJUiRecord;
import com.ibm.vgj.wgs.VGJUiRecordItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the superclass for Java Server Page UIRecord Beans. It 
 * provides methods for setting data in the Uirecord's items and retrieving the
 * formatted values.
 *<P> 
 * To set data into the Uirecord:
 *    <OL>
 *       <LI>Use the set methods to set the data
 *       <LI>call processInput() to process the input data
 *       <LI>Use the get methods to get the formatted values and any "submit"
 *           messages
 *    </OL>
 * <P> 
 * To get data out of the Uirecord:
 *    <OL>
 *       <LI>Use one of the getInputData methods to retrieve the data.
 *    </OL>
 */

public class VGJUIRecordBean extends VGJApp
implements Serializable,  com.ibm.javart.webtrans.VGCmnUIRecordBeanInterface {
 
   public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2004";

   public static final String NOGATEWAYURL = "http://NoGatewayURLAvailable/";

   protected VGJUiRecord recd = null;

   private Hashtable hEdits = new Hashtable();
   private Vector vEdits = new Vector();
   private String _rscBundleName = null;
   private ResourceBundle _rscBundle = null;
   private boolean _rscLoadAttempted = false;
   private VGJDataItem _submitValueItem = null;
   private String  _titleKey = null;
   private String  _titleText = null;
   private String _nlsTitleText = null;
   private String  _helpKey = null;
   private String  _helpText = null;
   private String _nlsHelpText = null;
   private static final char _ENTER = '\'';
   private char _EZEAID = _ENTER;
   private Vector _aidValues = null;
   private static char[] _aidBytes = {'\'', '1', '2', '3', '4', '5', '6',
                    '7', '8', '9', ':', '#', '@', 'A', 'B',
                    'C', 'D', 'E', 'F', 'G', 'H', 'I',  '[',
                    '.', '<', '%', '>', ','};

   private boolean _bypassEdits = false;

   private String _gatewayURL = null;
   private String _pageID = null;
   private String _applicationName = null;
   private String _sessionID = null;
   private VGJRunUnit _ru = null;
   private GatewayRequestHandler _handler = null;
   private GatewayServlet _gateway = null;
   private GatewaySessionData _sessionData = null;

   private Throwable _exception = null;
   private boolean _newRunUnit = true;

   private String _tblName = null;
   private boolean _bTableSet = false;
   private boolean _bFirstBean = false;

   /**
    * Construct an UI-Record Bean with a reference to the first or previous UI-Record
    * created.
    * @param _bean one of:<UL><LI>the <B>first</B> UIRecord created; or</LI>
    *                           <LI>a reference to an <B>instance</B> of the most recently created UI-Record</LI></UL>
    * @param className the name of the UI-Record class
    * @param instNum the instance number of this instance of the UI-Record
    */
   public VGJUIRecordBean( VGJUIRecordBean _bean, String className, int instNum )  throws VGJException {
      // With no previous bean, a new run unit is obtained and this bean is marked as its owner.
      // Otherwise the previous bean's run unit is shared.
      this( _bean==null?VGJRunUnit.getRU( null ):_bean.getRunUnit(), className, instNum );
      _newRunUnit = (_bean==null);
      return;
   }

   /**
    *  constructors
    */
   public VGJUIRecordBean( VGJRunUnit ru, String className, int instNum )  throws VGJException {
      super( ru, className, instNum );
      setRunUnit( ru );
      return;
   }

   public VGJUIRecordBean( String className )  throws VGJException {
      this( className, 1 );
   }
   public VGJUIRecordBean( String className, int instNum )  throws VGJException {
      this( VGJRunUnit.getRU( null ), className, instNum );
      return;
   }

   /**
    *  Adds the format to the collection.  If a format with the key currently
    *  exists, it is replaced in the lookup by key
    */
   protected void addFormat( String key, VGJDataItemFormat format ) {
      hEdits.put( key, format );
      vEdits.addElement( format );
   }

   private void clearAllInputErrors() {
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         ((VGJDataItemFormat)e.nextElement()).clearAllInputErrors();
      }
   }
   private void clearAllInputStrings() {
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         ((VGJDataItemFormat)e.nextElement()).clearAllInputStrings();
      }
   }
   private void clearAllModifiedFlags() {
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         ((VGJDataItemFormat)e.nextElement()).clearAllModifiedFlags();
      }
   }
   private void clearAllSelectedFlags() {
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         ((VGJDataItemFormat)e.nextElement()).clearAllSelectedFlags();
      }
   }

   // Returns a VGDataElement for a given dataitem name.
   public VGDataElement elementNamed( String name )
   {
      VGJDataItemFormat format = (VGJDataItemFormat)hEdits.get( name );
      return new VGDataElement( new VGJDataItemFormatWrapper( format ) );
   }

/*
 * Creates a user formatted message and sets it for the specified index
 */
   public void EZEUIERR(VGJUiRecordItem field, int occurs, String msgName, Object[] msgVars)
   throws VGJInvalidIndexException,VGJResourceAccessException
   {
      VGJDataItemFormat format = formatFromItem( field );
      String msg = null;

      if ( msgName != null && msgName.trim().length() > 0 ) {
         // try the trimmed key first, then the key as given
         String[] msgKeys = { msgName.trim(), msgName };
         boolean found = false;
         for ( int i=0; i<msgKeys.length && !found ; i++) {
            try {
               trace( "Get message with key:\"" + msgKeys[i] + "\"", isTraceable() );
               msg = getUserMessage( msgKeys[i], msgVars );
               trace( "Message found: " + msg, isTraceable() );
               found = true;
            }
            catch ( VGJInvalidInputException e ) {
               //this is a special case exception caught when there's a msgTbl but
               //the requested message doesn't exist
               msg = e.getMessage();
               found = true;
            }
            catch ( VGJException e ) {
               trace( "VGJException, " + e.toString() );
               if ( i == msgKeys.length - 1 ){
                  msg = e.getMessage();
                  found = true;
               }
            }
         }
      }
      else {
         // No key was passed but the msgVars have been explicitly provided so use
         // them as the message.
         StringBuffer tmp = new StringBuffer();
         if ( msgVars != null ) {
            for ( int i=0; i<msgVars.length; i++ ) {
               if ( i != 0 )
                  tmp.append( " " );
               tmp.append( msgVars[i] );
            }
         }
         msg = tmp.toString();
      }

      // This assumes the field has a registered format. An unregistered field causes a
      // NullPointerException.
      format.setErrorMsg( occurs, msg );
   }

   /*
    * Creates a user formatted message and sets it for the specified index
    */
      public void EZEUIERR(VGJUiRecordItem field, String msgName, Object[] msgVars)
      throws VGJInvalidIndexException,VGJResourceAccessException
      {
         EZEUIERR( field, 0, msgName, msgVars );
      }

      public void EZEUIERRDelegator(Object field,  int occurs, String msgName, Object[] msgVars)
      throws Exception
      {
         EZEUIERR( (VGJUiRecordItem)field, occurs, msgName, msgVars );
      }

 /**
  * changes the locale for this page
  * @param language The language identification.
  * @param territory The territory identification
  * @coding This method walks each field to ensure the correct
  *     text is loaded into the JSP Bean.
  */
   public void EZEUILOC( String language, String territory )  {
      // The message-table locale, the title and help text, the resource bundle, and every label
      // are reset so that each one reloads for the new locale.
      _ru.setNlsEnvironment( language, territory );
      try {
         getMessageTable().setLocale( _ru.getNlsEnvironment().getLocale() );
      }
      catch ( VGJMessageTableNotDefinedException e) {
         // do nothing
      }
      insertNullHelpText();
      insertNullTitleText();
      // Reset the message resource bundle
      _rscBundle = null;
      // Clearing the attempted flag lets getResourceBundle try the lookup again for the new
      // locale.
      _rscLoadAttempted = false;

      Enumeration e = vEdits.elements();
      while (e.hasMoreElements()) {
         VGJDataItemFormat fmt = (VGJDataItemFormat) e.nextElement();
         for ( int k=0; k < fmt.getOccurs(); k++) {
            // Each label is refetched at once. On failure an empty string is stored, so a later
            // call does not hit the bundle again.
            fmt._nlsLabelText[ k ] = null;
            try {
               fmt.getLabel( k );
            }
            catch ( VGJException vgje ) {
               // null text may throw an exception but we don't want it
               fmt._nlsLabelText[ k ] = new String();// don't retry the bundle
            }
            catch ( GatewayException ge  ) {
               fmt._nlsLabelText[ k ] = new String();
            }
         }
         fmt._nlsHelpText = null;
         fmt.getHelpText();

      }
      return;
   }

   /**
    * Returns a format given an item.
    * @param item the item we want a format to be returned for
    * @return VGJDataItemFormat the format found for the given item, null
    * otherwise.
    */
   public VGJDataItemFormat formatFromItem(Object item) {
      String key = ((VGJDataItem)item).getName();
      return (VGJDataItemFormat) hEdits.get(key);
   }

   /**
    * Returns the format for the specified name.
    * @param field the field we want a format to be returned for
    * @return VGJDataItemFormat the format found for the given item, null
    * otherwise.
    */
   public Object getFormatFromItem(Object field) {
      return formatFromItem(field);
   }

   public Vector getAIDValues() {
      if ( _aidValues == null ) {
         String[] aids = { "ENTER",
                           "PF1", "PF2", "PF3", "PF4", "PF5", "PF6",
                           "PF7", "PF8", "PF9", "PF10", "PF11", "PF12",
                           "PF13", "PF14", "PF15", "PF16", "PF17", "PF18",
                           "PF19", "PF20", "PF21", "PF22", "PF23", "PF24",
                           "PA1", "PA2", "PA3"
                         };
         _aidValues = new Vector();
         for ( int i=0; i < aids.length; i++ ) {
            _aidValues.addElement( aids[i] );
         }
      }
      return _aidValues;
   }

   public String getAppID() {
      if ( _applicationName == null )  return new String();
      return _applicationName;
   }

   /*
    * method to return the byte representation of the defined EGL data.
    */
   public byte[]  getBytes( ConversionAttributeSet cas  ) {
      return recd.getBytes( cas.byteOrder  );
   }

   String getDateMask() {
      return getHandler().getDateMask();
   }

   public VGJEditTable getEditTable( String elementName ) {
      return (VGJEditTable) recordTableList.get( elementName );
   }

   public Object getEditTableAsObject( String elementName ) {
      return getEditTable( elementName );
   }

   public Throwable getException() {
      return _exception;
   }

   String getExDateMask() {
      return getHandler().getExDateMask();
   }

   public char getEZEAID() {
      return _EZEAID;
   }

   public boolean getFirstBean(){
       return _bFirstBean;
   }

   public VGJDataItemFormat getFormatNamed( String name ) {
      return (VGJDataItemFormat) hEdits.get(name );
   }

   /**
    * Returns a wrapper for the format with the given name.
    * @param name the name of the format we want to be returned
    * @return VGCmnDataItemFormatInterface a wrapper for the format found for the
    * given name.
    */
   public VGCmnDataItemFormatInterface getFormatNamedDelegator( String name ) {
      return (VGCmnDataItemFormatInterface) new VGJDataItemFormatWrapper(
                                                                getFormatNamed( name ) );
   }

   /**
    * returns the formatted String[] values for this field
    */
   public String[] getFormattedTextArrayFor(String fieldName)
   throws VGJException, GatewayException
   {
      VGJDataItemFormat format = (VGJDataItemFormat) hEdits.get(fieldName );
      if ( format != null )
         return format.getFormattedTextArray();
      return new String[0];
   }

   /**
    * returns the formatted value for the first occurrence of this field
    */
   public String getFormattedTextFor(String fieldName)
   throws VGJException, GatewayException
   {
      return getFormattedTextFor(fieldName, 0);
   }

   /**
    * returns the formatted value for the nth occurrence of this field
    */
   public String getFormattedTextFor(String fieldName, int occurr)
   throws VGJException, GatewayException
   {
      VGJDataItemFormat format = (VGJDataItemFormat) hEdits.get(fieldName );
      if ( format != null )
         return format.getFormattedText( occurr );
      return new String();
   }

   /**
    * returns the formatted values of this field as a table model
    * (all occurrences when occurr is -1)
    */
   public Object getFormattedTextTableFor( VGJDataItemFormat format, int occurr )
   throws VGJException, GatewayException
   {
      return getFormattedTextTableForx(format, occurr).getTableModel();
   }

   /**
    * returns the formatted values of this field as a table model
    * (all occurrences when occurr is -1)
    */
    public Object getFormattedTextTableForDIF( Object format, int occurr )
    throws Exception
    {
       return getFormattedTextTableFor((VGJDataItemFormat)format, occurr);
    }

   /**
   * returns the formatted values of this field, or of its sub-items, as
   * table columns (all occurrences when occurr is -1)
   */
   public VGJUiTableModel getFormattedTextTableForx( VGJDataItemFormat format, int occurr )
   throws VGJException, GatewayException
   {
      VGJUiTableModel tm = VGJUiTableModel.getInstance(this);
      if (format == null)
         return tm;

      VGJDataItem parentItem = format.getItem();
      Vector children = null;
      try {
         children = parentItem.getChildren();
      }
      catch ( VGJResourceAccessException vre) {
         children = new Vector();
      }
      // A leaf item becomes one column. An occurrence index of -1 takes all occurrences; any other
      // index takes a single row.
      if ( children.size() == 0 ) {
         String[] values = (String[]) null;
         if ( occurr == -1) {
            values = format.getFormattedTextArray();
         }
         else {
            values = new String[1];
            values[0] = format.getFormattedText( occurr );
         }
         tm.addColumn( parentItem.getName(), values );
         return tm;
      }

      // The pattern of items is nested.
      for ( int k = 0; k < children.size(); k++) {
         VGJDataItem child = (VGJDataItem) children.elementAt(k);
         VGJDataItemFormat childFormat = formatFromItem(child);
         if ( childFormat != null && !childFormat.isNoneField() ) {
            // For a group item, each child that has a format and is not a none-field is expanded
            // recursively, and its columns are appended in child order.
            VGJUiTableModel str = getFormattedTextTableForx( childFormat, occurr );
            Vector v = str.getDataVector();
            int columns = ((javax.swing.table.TableModel) str.getTableModel()).getColumnCount();
            for ( int m=0; m < columns; m++) {
               Vector column = new Vector();
               for ( int r=0; r < v.size(); r++)
                  column.add( ((Vector) v.elementAt(r)).elementAt(m) );
               tm.addColumn( str.getColumnName( m ), column );
            }
          }
      }
      return tm;
   }

   public GatewayServlet getGateway() {
      return _gateway;
   }

   public String getGatewayURL() {
      if ( _gatewayURL == null ) {
         _gatewayURL = NOGATEWAYURL;
      }
      return _gatewayURL;
   }

   /**
    * get the gateway URL for the passed linkage by name
    * @return gateway URL
    * @param linkage name
    */
    public String getGatewayURL( String linkageName  ) {
        if ( linkageName != null && getGateway() != null ) {
	   try {
               String url = getGateway().getLinkage( linkageName ).getURL();
               if ( url != null ) return url;
            }
            catch ( GatewayException ge) {
               ;//not found, use the default
            }
        }
        return getGatewayURL();
    }

   public GatewayRequestHandler getHandler() {
       return _handler;
   }

   public int getHashCode() {
      return 0;
   }

   /**
    * returns the help text text for the page level
    */
   public String getHelpText()
   {
      // A keyed, localized help text comes first, then the literal help text, then an empty
      // string. When the lookup fails, _nlsHelpText stays null, so the lookup repeats on every
      // call.
      if ( _nlsHelpText == null && _helpKey != null )
         _nlsHelpText = getResourceString( _helpKey );

      if ( _nlsHelpText != null ) return _nlsHelpText;

      if ( _helpText != null ) return _helpText;

      return new String();
   }

   /**
    * Returns the helpText information
    * @return String help the associated help for this Uibean
    */
   public String getHelpTextFor(String fieldName) {
      return new String();
   }

   /**
    * Returns the names of the input items that will be returned in the
    * getInputData( cas ) method.
    */
   public String[] getInputArrayFieldNames()
   {
      return getInputFieldNames();
   }

   /**
    * returns the changed data of the Java as segments, or all data for the first bean
    */
   public UIRecordSegment[] getInputData( ConversionAttributeSet cas )  {
      byte byteOrder = cas.byteOrder;
      String encoding = cas.encoding;

      // The first bean returns the whole record as a single segment instead of only the changed
      // pieces.
      if  ( getFirstBean())
          return getInputDataAsSingle(cas);

      byte[] bytes = (byte[]) null;
      try  {
         bytes = recd.getBytes( byteOrder, encoding );
      } catch (UnsupportedEncodingException e) {
         bytes = new byte[recd.getData().getLength()];
         recd.getData().getBytes(0,bytes);
      }

      Vector segs = new Vector();
      Enumeration e = vEdits.elements();
      while (e.hasMoreElements()) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         VGJDataItem item = format.getItem();
         for ( int ind=0; ind < format.getOccurs(); ind++) {
            // A segment is sent for an occurrence that was modified (unless edits are bypassed),
            // or selected, or that belongs to the submit-value item, so the AID value always
            // travels back.
            boolean isChanged = (!isBypassEdits() && format.isModified( ind )) ||
                                ((VGJUiRecordItem)item).isSelected( ind ) ||
                                (item == getSubmitValueItem());  //EZEAID
            if ( isChanged ) {
               UIRecordSegment seg = new UIRecordSegment();
               // An occurrence's offset is the item's logical offset plus the index times the
               // occurs stride. For example, offset 10 with stride 4 puts occurrence 2 at 18.
               int itemOffset = item.getLogicalOffset() + (ind * item.getOccursOffset());
               seg.setOffset( itemOffset );
               seg.setLength( item.getLengthInBytes() );
               byte[] bt = new byte[ item.getLengthInBytes() ];
               // This assumes the item lies wholly inside the byte image. If it does not,
               // arraycopy throws IndexOutOfBoundsException.
               System.arraycopy( bytes, seg.getOffset(), bt, 0, item.getLengthInBytes());
               seg.setData( bt );
               segs.addElement( seg);
            }
         }
      }

      UIRecordSegment[] output = new UIRecordSegment[ segs.size() ];
      for ( int i=0; i < output.length; i++ ) {
         output[i] = (UIRecordSegment) segs.elementAt(i);
      }
      return  output;

   }

   /**
    * Returns all the data in the Java.
    */
   public UIRecordSegment[] getInputDataAsSingle( ConversionAttributeSet cas )  {
      byte byteOrder = cas.byteOrder;
      String encoding = cas.encoding;

      byte[] bytes = (byte[]) null;
      try  {
         bytes = recd.getBytes( byteOrder, encoding );
      } catch (UnsupportedEncodingException e) {
         bytes = new byte[recd.getData().getLength()];
         recd.getData().getBytes(0,bytes);
      }

      UIRecordSegment[] output = new UIRecordSegment[1];
      output[0] = new UIRecordSegment();
      output[0].setOffset( 0);
      output[0].setLength( bytes.length);
      output[0].setData( bytes );

      return  output;

   }

   /**
    * Returns the names of the items with input errors
    */
   public String[] getInputErrorFieldNames()
   {
      Vector names = new Vector();
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         for ( int i=0; i < format.getOccurs(); i++) {
            if ( format.hasInputError( i ) ) {
               // Each format with at least one erroneous occurrence is listed once.
               names.addElement( format );
               break;
            }
         }
      }
      String[] output = new String[ names.size() ];
      for ( int i=0; i < output.length; i++) {
         VGJDataItemFormat _format = (VGJDataItemFormat) names.elementAt(i);
         output[i] = _format.getItem().getName();
      }
      return output;
   }

   /**
    * Returns the inputErrorMsg information.
    */
   public String getInputErrorMsg() {
      return getInputErrorMsg( 0 );
   }
   public String getInputErrorMsg( int occurr ) {
      // The index counts only the occurrences that currently have errors, gathered across all
      // formats in hashtable order. When there are no errors, this throws
      // ArrayIndexOutOfBoundsException.
      return getInputErrorMsgs()[occurr];
   }
   public String[] getInputErrorMsgs() {
      Vector msgs = new Vector();
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         for ( int i=0; i < format.getOccurs(); i++) {
            if ( format.hasInputError( i ) )
               msgs.addElement( format.getErrorMsg( i ) );
         }
      }
      String[] output = new String[ msgs.size() ];
      for ( int i=0; i < output.length; i++) {
         output[i] = (String) msgs.elementAt(i);
      }
      return output;
   }

   /**
    * Returns the names of the input items that will be returned in the
    * getInputData( cas ) method.
    */
   public String[] getInputFieldNames()
   {
      Vector names = recd.getInputItemList();
      String[] out = new String[ names.size() ];
      for ( int i=0; i < out.length; i++) {
         VGJDataItem item = (VGJDataItem) names.elementAt(i);
         out[i] = item.getName(  );
      }
      return out;

   }

   /**
    * Returns the line break data information
    * @return String linebreak data
    */
   protected String getLineBreak() {
      return "<BR>";  // HTML line break
   }

   /**
    * returns our Locale
    */
    public Locale getLocale() {
       return getRunUnit().getNlsEnvironment().getLocale();
    }

   public String getPageID() {
      if ( _pageID == null )  return new String();
      return _pageID;
   }

   /**
    * Returns the record (Java Uirecord) that backs up this Bean
    */
   public VGJUiRecord getRecord() {
      return recd;
   }

   /*
    * Returns the resource bundle for this JSP
    * @return "bundle", the resource bundle for this JSP
    */
   public ResourceBundle getResourceBundle()
   {

      // The bundle is looked up at most once per locale. A missing bundle stays null until
      // EZEUILOC resets the flag.
      if ( _rscBundle == null &&  !_rscLoadAttempted ) {
         _rscLoadAttempted = true;

         try {
            // get resource bundle for current locale.
            _rscBundle =
                ResourceBundle.getBundle( getResourceBundleName(), getLocale() );
            trace( "Resource Bundle Loaded: " + _rscBundle.toString(), isTraceable() );
         }
         catch  ( MissingResourceException e ) {
            trace( "UI Record, \"" + getName()
                 + "\": Unable to find resource bundle, \""
                 + getResourceBundleName() + "\"");

            _rscBundle = null;
         }

         try  {
            // The loaded locale is stored in the HPT_VGPAGELOCALE page field, which
            // setInputFieldData reads on the next request. This line expects a format with that
            // name to be registered; if it is not, a null format reaches the wrapper.
            elementNamed("HPT_VGPAGELOCALE").setTextValue( 0, getLocale().toString() );
         } catch ( GatewayException e ) {
            trace( " *** locale could not be stored in JSP page ", isTraceable() );
         }
      }

      return _rscBundle;
   }

   /**
    * Returns the name of the resource bundle.
    * @return String resourcebundle the resource bundle for this  UI record bean.
    */
   protected String getResourceBundleName() {
      if (_rscBundleName == null) {
         // By default the bundle name is the record name followed by "RBundle".
         _rscBundleName = getName() + "RBundle";
         trace( "Using Default Bundle name, \"" + _rscBundleName + "\"", isTraceable() );
      }
      return _rscBundleName;
   }

   /**
    * Returns the value for a key from a resource bundle.
    */
   public String getResourceString( String keyName ) {
      ResourceBundle resources = getResourceBundle();
      // This returns null, not an exception, when either the bundle or the key is missing. Callers
      // then fall back to the literal text.
      if ( resources == null ) return null;
      try {
         return resources.getString( keyName );
      } catch ( MissingResourceException e ) {
         trace( "UI Record, \"" + getName()
              + "\": Unable to find key, \"" + keyName
              + "\", in resource bundle, \"" + getResourceBundleName() + "\"");

         return null;
      }
   }

   public VGJRunUnit getRunUnit() {
      // If no run unit can be obtained, this stays null and is retried on the next call.
      if ( _ru == null ) {
         try {
            _ru = VGJRunUnit.getRU( null );
         }
         catch ( VGJMissingResourceException vmre ) {
            // If exception is thrown the run unit stays null
         }
      }
      return _ru;
   }

   public GatewaySessionData getSessionData() {
       return  _sessionData;
   }

   public String getSessionID() {
      if ( _sessionID == null )  return new String();
      return _sessionID;
   }

   /**
    * returns sub-elements for a Division element.  if this format
    * overlays another element, the overlaid items are returned
    */
   public Vector getSubElements(Object fmt, int occurr){
      return  getSubElements( (VGJDataItemFormat) fmt, occurr );
   }

   /**
    * returns sub-elements for a Division element.  if this format
    * overlays another element, the overlaid items are returned
    */
   public Vector getSubElements(VGJDataItemFormat format, int occurr)
   {
      if ( format == null ) return new Vector();

      Vector output = new Vector();
      VGJDataItem parentItem = format.getItem();
      Vector children = null;
      VGJDataItemFormat childFormat = null;

      try {
         children = parentItem.getChildren();
      }
      catch ( VGJResourceAccessException vre) {
         children = new Vector();
      }
      for ( int k = 0; k < children.size(); k++) {
         VGJDataItem child = (VGJDataItem) children.elementAt(k);
         childFormat = formatFromItem(child);
         if ( childFormat != null && !childFormat.isNoneField() ) {
            VGJDataItemFormatWrapper fWrap = new VGJDataItemFormatWrapper( childFormat );
            output.addElement(new VGDataElement( fWrap, occurr ));
         }
      }
      return output;
   }

   public VGJDataItem getSubmitValueItem() {
      return _submitValueItem;
   }

   /**
    * Will not be supported for a UIbean.
    */
   public String getTemplateName() {
      return new String();
   }

   /**
    * returns the page title text
    */
   public String getTitle()
   {
      // The title is resolved in the same order as the help text: keyed localized text, then
      // literal text, then an empty string.
      if ( _nlsTitleText == null && _titleKey != null )
         _nlsTitleText = getResourceString( _titleKey );

      if ( _nlsTitleText != null ) return _nlsTitleText;

      if ( _titleText != null ) return _titleText;

      return new String();
   }

   public int getType()  {
      return 504;
   }

   public String getTypeInString() {
      return "VGJUIBeanRecord";
   }

   String getUserMessage( String code, Object[] args )
   throws VGJInvalidInputException, VGJException
   {
      String output = null;
      if ( args == null ){
         args = new Object[0];
      }
      // The table named by setMessageTable is applied lazily, once, on the first message lookup
      // after it is named.
      if ( !_bTableSet && _tblName != null ) {
         _bTableSet = true;
         super.setMessageTable( _tblName );
      }

      VGJMessageTableAsResourceBundle msgTbl = getMessageTable();

      try {
         output = msgTbl.getMessage(code, args);
      }
      catch ( java.util.MissingResourceException e ) {
         // no error msg with this key so display it with a new 0330 msg
         Object[] msgArgs = {code, getMessageTable().getName()};
         throw new VGJMissingResourceException(this,
                                               "VGJ0330E",
                                               msgArgs);
      }
      return output;
   }

   public void handleOutputException(Exception e) {
   }

   /**
    * Returns true if any of the items on this page have input errors
    */
   public boolean hasInputError() {
      Enumeration e = hEdits.elements();
      while ( e.hasMoreElements() ) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         for ( int k=0; k < format.getOccurs(); k++) {
            if ( format.hasInputError( k ) )
               return true;
         }
      }
      return false;
   }

   /**
    * Returns the hasInputError information.
    */
   public boolean hasInputErrorFor(String name) {
      VGJDataItemFormat format = (VGJDataItemFormat) hEdits.get(name );
      if ( format != null ) {
         for ( int i=0; i < format.getOccurs(); i++) {
            if ( format.hasInputError( i ) )
               return true;
         }
         return false;
      }
      return false;
   }

   private  boolean hasNewRunUnit(){
      return _newRunUnit;
   }

   /**
    * This returns the occurrence index of the first item whose occurrence starts at the given
    * offset, in hashtable order. When nothing matches, it returns 0, which cannot be told apart
    * from a first-occurrence match.
    */
   public int indexFromOffset( int offset ) {

      Enumeration e = hEdits.elements();
      while (e.hasMoreElements()) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         VGJDataItem item = format.getItem();
         int maxOccurs = format.getOccurs();
         for ( int i=0; i < maxOccurs; i++) {
            int itemOffset = item.getLogicalOffset() + (i * item.getOccursOffset());
            if (  itemOffset==offset ) return i;
         }
      }
      return 0;
   }

   /**
    * Initializes author time selectable values
    */
   public void initAuthorTimeValues() {

   }

   /**
    * Sets the helpText to null such that is will reload from the resource bundle
    */
   public void insertNullHelpText(){
      _nlsHelpText = null;
      return;
   }

   /**
    * Sets the titleText to null such that is will reload from the resource bundle
    */
   public void insertNullTitleText(){
      _nlsTitleText = null;
      return;
   }

   public boolean isBypassEdits() {
      return _bypassEdits;
   }

   /**
    * Indicates if changes were made in User Edit methods.
    */
   public boolean isInputDataChanged() {
      return false;
   }

   public boolean isRecordDataChanged() {
      boolean changed = false;
      Enumeration e = hEdits.elements();
      while (e.hasMoreElements()) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         for ( int i=0; i < format.getOccurs(); i++) {
            if ( format.isModified( i ) )
               changed = true;
         }
      }
      return changed;
   }

   private boolean isTraceable() {
      // When there is no session, tracing is on, but trace still needs a handler.
      return ( getSessionData() == null ? true : getSessionData().isTraceable() );
   }

/**
 * returns the record Item for a given offset or null if one does not exist.
 * @param offset the offset of the item we are interested in
 * @return VGJUiRecordItem the record Item at the given offset, null if one does not
 * exist.
 */
   public VGJUiRecordItem itemFromOffset( int offset ){
      Enumeration e = hEdits.elements();
      while (e.hasMoreElements()) {
         VGJDataItemFormat format = (VGJDataItemFormat) e.nextElement();
         VGJUiRecordItem vgField = format.getRecordItem();
         VGJDataItem item = format.getItem();
         int maxOccurs = format.getOccurs();
         VGJDataItem occItem = format.getOccurrenceItem();
         // An item that has an occurrence item but reports zero occurs is still checked once.
         if (occItem != null && maxOccurs == 0) {
            maxOccurs = 1;
         }
         for ( int i=0; i < maxOccurs; i++) {
            int itemOffset = item.getLogicalOffset() + (i * item.getOccursOffset());
            // Only low-level items match, so a group that shares its first child's offset is
            // skipped.
            if (  (itemOffset==offset) && item.isLowLevel()) return vgField;
         }
      }
      return null;
   }

   /**
    * Returns the VGJUiRecordItem for a given offset.
    * @param offset the offset of the item we are interested in
    * @return Object the record Item at the given offset, null if one does not
    * exist.
    */
   public Object itemFromOffsetDelegator( int offset ) {
      return itemFromOffset( offset );
   }

   /*
    * Has special processing for boolean and choiceIndex fields.
    *
    * Currently used when a items displayed as a group of checkboxes or
    * radio buttons.  If no checkboxes or radio buttons are checked
    * or selected a (checkbox) value is not passed back from the
    * client.  This method detects that the parameter is null and then empties
    * the value so we can tell if the checkbox field is to be set to
    * false.
    *
    * @param params
    * @return params with initialized boolean fields
    * @see javax.servlet.ServletRequest#getParameterValues
    *
    */
   private Hashtable padInputForBoolean(Hashtable paramsIn)
   {
      Hashtable params = paramsIn;
      Enumeration keys = hEdits.keys();
      while (keys.hasMoreElements()){
         String key = (String)keys.nextElement();
         String[] value = (String[]) params.get(key);
         // A group of checkboxes or radio buttons sends no parameter when nothing is chosen. An
         // empty array is put in its place so the field is still set to its cleared value. The
         // caller's table is changed in place.
         if (value == null){
            // see if this is a boolean
            VGJDataItemFormat fmt = (VGJDataItemFormat) hEdits.get( key );
            // This line assumes every key in hEdits maps to a non-null format.
            if (fmt.isBooleanField() || fmt.isSelectedIndexItem() )
               params.put(key, new String[0]);
         }
      }
   return params;
   }

   public boolean processInput() throws GatewayException {

      boolean OK = true;
      if ( !isBypassEdits() ) {
         // Clear any existing input errors
         clearAllInputErrors();
         Enumeration e = hEdits.elements();
         while (e.hasMoreElements())
         {
            try {
               ( (VGJDataItemFormat) e.nextElement()).processInput();
            }
            catch ( VGJException vgje ) {
               trace( vgje );
               // A VGJException from any stage stops processing and is rethrown as a
               // GatewayException carrying only the message.
               throw new com.ibm.hpt.gateway.GatewayException(vgje.getMessage());
            }
         }
         // The edits run in order: field validation, then user edits, then the record edit. Each
         // later stage runs only while no input errors exist, and the record edit also needs some
         // field to be modified.
         OK = !hasInputError();

         if ( OK ) {
            try {
               processUserEdits();
            }
            catch ( VGJException vgje ) {
               trace( vgje );
               throw new com.ibm.hpt.gateway.GatewayException(vgje.getMessage());
            }
            OK = !hasInputError();
         }

         if ( OK && isRecordDataChanged() ) {
            try {
               processRecordEdit();
            }
            catch ( VGJException vgje ) {
               trace( vgje );
               throw new com.ibm.hpt.gateway.GatewayException(vgje.getMessage());
            }
            OK = !hasInputError();
         }
      }

      return OK;
   }

   /**
    * Generated for AFTER EDITS
    */
   protected void processRecordEdit() throws VGJException {
   }

   /**
    * Generated for AFTER EDITS
    */
   protected void processUserEdits() throws VGJException {
   }

   /**
    * Resets indicator information on all items in the Java such that
    * system variables are reset.
    */
   public void resetIndicators() {
      clearAllInputErrors();
      clearAllModifiedFlags();
      clearAllSelectedFlags();
      clearAllInputStrings();
   }

   public void setAppID( String sValue ) {
      _applicationName = sValue;
   }

   public void setBypassEdits( boolean b ){
      _bypassEdits = b;
   }

   /**
    * Sets the page data from a byte array.
    */
   public void setBytes(byte[]  bt, ConversionAttributeSet cas)
   throws VGJException {
      byte byteOrder = cas.byteOrder ;
      recd.setFromBytes( bt, byteOrder );
      // Loading new bytes clears the selection flags so old selections are not sent back as
      // changes.
      clearAllSelectedFlags();
   }

   /**
   * Stores the exception caught while processing this bean
   * @param exceptionCaught the exception to store
   */
   public void setException(Throwable exceptionCaught)
   {
      _exception = exceptionCaught;
   }

   public void setEZEAID( String key ) {
      trace( "Setting EZEAID:\"" + key + "\"",isTraceable());
      if ( getAIDValues().indexOf(key) != -1 ) {
         // The AID table and _aidBytes are parallel: the index of the key among the 28 names
         // selects the character at the same index, so "ENTER" maps to the first entry and "PA3"
         // to the last. Adding a name to one list without the other shifts every later mapping or
         // overflows the array.
         _EZEAID = _aidBytes[ getAIDValues().indexOf(key) ];
      }
      else {
         // Any key that is not one of the known AID names, including an empty string, falls back
         // to ENTER. A null key throws at the equals test below.
         _EZEAID = _ENTER;
      }

      // PA1, PA2 and PA3 turn edits off for the rest of this bean's life, because nothing here
      // sets the flag back to false. processInput then skips validation, and getInputData stops
      // reporting modified items.
      if (key.equals("PA1") 
          ||key.equals("PA2") 
          ||key.equals("PA3")) {
         setBypassEdits( true );
      } 
   }

    public void setFirstBean( boolean isFirst){
        _bFirstBean = isFirst;
        return;
    }

    public void setGateway( GatewayServlet gateway ) {
        _gateway = gateway;
    }

    public void setGatewayURL( String url ){
      _gatewayURL = url;
   }

    public void setHandler(GatewayRequestHandler handler) {
       _handler = handler;
    }

   public void setHelpText( String helpText ) {
      _helpText = helpText;
   }

   protected void setHelpTextKey( String helpTextKey ) {
      _helpKey = helpTextKey;
   }

   public void setInitialValues() throws VGJException{
      recd.setInitialValues();
   }

   /**
    * Sets the input data for the Java from a hashtable
    */
   public void setInputFieldData(Hashtable inputParams)
   throws VGJException, com.ibm.hpt.gateway.GatewayException {

      // Resolve inputParams[HPT_VGPAGELOCALE] and if needed call EZEUILOC( s, s2)
      // to set language
      String[] hptLocale =  (String[] ) inputParams.get("HPT_VGPAGELOCALE");
      String  locale =  hptLocale == null? null: hptLocale[ 0 ].trim();
      // This compares a String with a Locale, so it is always unequal. EZEUILOC therefore runs
      // whenever a non-empty locale parameter is present.
      if ( locale != null && locale.length() > 0 && !locale.equals( getLocale() ) ) {
         trace( "HPT_VGPAGELOCALE found " + locale, isTraceable() );
         // A value such as "fr_CA" is split at '_' into language "fr" and territory "CA". Missing
         // parts become empty strings.
         StringTokenizer st = new StringTokenizer( locale, "_" );
         EZEUILOC( st.hasMoreTokens() ? st.nextToken() : "",
                   st.hasMoreTokens() ? st.nextToken() : "" );
      }
      // The boolean padding must happen before the loop below so that unchecked boxes receive an
      // empty input array.
      Hashtable tHashTable = padInputForBoolean(inputParams);

      Enumeration e = hEdits.keys();
      while (e.hasMoreElements())
      {
         String key = (String) e.nextElement();
         String[] params = (String[]) tHashTable.get(key);
         if (params != null) {
            VGJDataItemFormat fmt = (VGJDataItemFormat) hEdits.get( key );
            if (fmt!=null)
               fmt.setInputTextArray( params );
         }
      }
   }

   /**
    * sets the input text for  this field
    */
   public void setInputTextArrayFor( String[] inputTextArray, String fieldName)
   throws VGJException, com.ibm.hpt.gateway.GatewayException
   {
      VGJDataItemFormat format = (VGJDataItemFormat) hEdits.get(fieldName );
      if ( format != null )
         format.setInputTextArray( inputTextArray );
   }

   /**
    * sets the input value for the first occurrence of the field.
    * @param inputText the input text to be set.
    * @param fieldName the name of the field we are interested in.
    */
   public void setInputTextFor( String inputText, String fieldName )
   {
       try {
          setInputTextFor(inputText, fieldName, 0);
       } catch ( com.ibm.hpt.gateway.GatewayException ge ) {
       }
       catch ( VGJException vgje ) {
       }
   }

   /**
    * sets the input value for a given occurrence of the field.
    * @param inputText the input text to be set.
    * @param fieldName the name of the field we are interested in.
    * @param index the index of the occurrence we are interested in.
    */
   public void setInputTextFor( String inputText, String fieldName, int  index  )
   throws VGJException, com.ibm.hpt.gateway.GatewayException
   {
      VGJDataItemFormat format = (VGJDataItemFormat) hEdits.get(fieldName );
      if ( format != null )
         format.setInputText( index, inputText );
   }

   /**
    * Sets the NL environment for this JSP page
    * @param lang the language and country, as "language-country", optionally
    * followed by ',' and further data
    */
   public void setLanguage( String lang ) {

      // Only a bean that created its own run unit sets the language. A bean that shares its
      // predecessor's run unit keeps the existing NLS environment.
      if ( !hasNewRunUnit() ) return;

      if ( lang == null )   lang = "en";

      String countryTerritory = null;

      // Remove any ',' domain info following locale language and country data
      String tmpLang = lang;
      // "en-US,xyz" becomes "en-US" and then language "en" with country "US". With no '-', the
      // country is empty.
      if ( tmpLang.indexOf( ',' ) != -1) {
         tmpLang = tmpLang.substring( 0, tmpLang.indexOf( ',' ) );
      }

      // Split the language from the country at the first '-'.
      if ( tmpLang.indexOf( '-' ) != -1 ) {
         countryTerritory = tmpLang.substring( tmpLang.indexOf( '-' ) + 1 );
         tmpLang = tmpLang.substring( 0, tmpLang.indexOf( '-' ) );
      }
      else {
         countryTerritory = new String();
      }

      trace( "Setting language: \"" + tmpLang
              + "\", country: \"" + countryTerritory + "\"",isTraceable() );

      getRunUnit().setNlsEnvironment( tmpLang, countryTerritory );

      trace( "Set language: \"" + getRunUnit().getNlsEnvironment().getLocale().getLanguage()
              + "\", country: \"" + getRunUnit().getNlsEnvironment().getLocale().getCountry()
              + "\"",isTraceable() );
   }

   public void setMessageTable( String tblName ) {
      _tblName = tblName;
      _bTableSet = false;
   }

   /**
    * Sets the page data from a array of segments.
    */
   public void setOutputData(UIRecordSegment[] segs, ConversionAttributeSet cas)
   throws VGJException {
      byte byteOrder = cas.byteOrder;
      String encoding = cas.encoding;
      byte[] bytes = (byte[]) null;
      try  {
         bytes = recd.getBytes( byteOrder, encoding );
      } catch (UnsupportedEncodingException e) {
         bytes = new byte[recd.getData().getLength()];
         recd.getData().getBytes(0,bytes);
      }

      // Each segment overwrites its span of the current record image, and bytes it does not cover
      // keep their present values. A segment that runs past the image throws
      // IndexOutOfBoundsException.
      for ( int i=0; i < segs.length; i++ ) {
         System.arraycopy( segs[i].getData(), 0, bytes,
                           segs[i].getOffset(), segs[i].getLength() );
      }
      try {
         recd.setFromBytes( bytes, byteOrder, encoding );
      }
      catch (VGJException vgj) {
         throw vgj;
      }
      catch (UnsupportedEncodingException e) {
         // For an unsupported encoding, the merged bytes are stored raw, with no conversion.
         recd.getData().setBytes(0,bytes);
      }
      // After data is loaded from the host, the selection flags from the previous request are
      // cleared.
      clearAllSelectedFlags();
   }

   public void setPageID( String pageID ) {
      _pageID = pageID;
   }

   /**
    * Sets the name of the resource bundle.
    * @param bundleName the name of the resource bundle.
    */
   protected void setResourceBundleName(String bundleName)
   {
      _rscBundleName = bundleName;
   }

   public void setRunUnit( VGJRunUnit ru ){
      _ru = ru;
   }

   public void setSessionData( GatewaySessionData sessionData ){
      _sessionData = sessionData;
   }

   public void setSessionID( String sessionID ) {
      _sessionID = sessionID;
   }

   public void setSubmitValue( String sValue )  {
      trace( "Setting Submit Value: \"" + sValue + "\"",isTraceable());
      // The submit value is stored in the item if one is set, and it always drives the AID. A
      // failed assignment is only traced.
      if  ( _submitValueItem != null ) {
         try {
            _submitValueItem.assign( 0, sValue);
         }
         catch ( Exception e) {
            //cause we dont know exactly what kind of exceptions may be thrown on this
            //assign and we could never do anything with one in this method
            trace( "Problem Setting Submit Value:\""+sValue+"\"" );
         }
      }
      setEZEAID( sValue );
   }

   public void setSubmitValueItem( VGJDataItem item ) {
      _submitValueItem = item;
   }

   /**
    * sets the title text for the page level
    */
   protected void setTitle(String title)
   {
      _titleText = title;
   }

   /**
    * sets the title text key for the page level
    */
   protected void setTitleKey( String titleKey )
   {
      _titleKey = titleKey;
   }

   public void trace(String msg) {
      if ( getHandler() != null )
         getHandler().trace(msg );
   }

   public void trace(String msg, boolean isTraceable) {
      if ( isTraceable == true )
         trace( msg );
   }

   public void trace(Throwable exception) {
      if ( getHandler() != null )
         getHandler().trace(exception);
    }

}
