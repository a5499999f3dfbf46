package com.ibm.javart.util;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.faces.application.FacesMessage;
import javax.faces.component.ActionSource;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.UIViewRoot;
import javax.faces.component.ValueHolder;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.validator.Validator;
import javax.servlet.http.HttpSession;

/**
 * Helpers for the pages of JSF handlers: the maps of the current request,
 * session and application, the components of the page (their converters,
 * validators, actions and attributes) and the page's messages.
 */
public class FacesUtil
{
	/** The attribute of a component that was bound to an edit of its page. */
	private static final String BINDING_FLAG = "com.ibm.egl.faces.component.binding.flag";

	/** The attribute of a component that keeps the action of the request. */
	private static final String ACTION_REF = "com.ibm.egl.faces.component.actionRef";

	/** The session entry with the keys of the attributes the programs put in the session. */
	private static final String SESSION_ATTR_KEYS = "com.ibm.egl.session.attributeKeys";

	/** The prefix of the entry that keeps the signature of a value kept under a key. */
	private static final String SECRET_KEY_PREFIX = "com.ibm.egl.signature.";

	/**
	 * The context of the current request, null when this thread serves no faces request. Of the
	 * helpers below, only getCurrentSessionId and getFormattedTextFromResourceBundle check for
	 * that null.
	 */
	public static FacesContext getContext()
	{
		return FacesContext.getCurrentInstance();
	}

	public static ExternalContext getExternalContext()
	{
		return getContext().getExternalContext();
	}

	public static Map getRequestMap()
	{
		return getExternalContext().getRequestMap();
	}

	public static Map getSessionMap()
	{
		return getExternalContext().getSessionMap();
	}

	public static Map getApplicationMap()
	{
		return getExternalContext().getApplicationMap();
	}

	public static Map getRequestParameterMap()
	{
		return getExternalContext().getRequestParameterMap();
	}

	public static Object getRequestMapAttribute( String key )
	{
		return getRequestMap().get( key );
	}

	public static void setRequestMapAttribute( String key, Object value )
	{
		getRequestMap().put( key, value );
	}

	public static UIViewRoot getViewRoot()
	{
		return getContext().getViewRoot();
	}

	public static Locale getLocale()
	{
		UIViewRoot root = getViewRoot();
		// Before the view is restored there is no view root, so the locale of the request is used
		// instead.
		return root != null ? root.getLocale() : getExternalContext().getRequestLocale();
	}

	public static void setLocale( Locale locale )
	{
		// Needs a view root. Unlike getLocale, there is no fallback to the request.
		getViewRoot().setLocale( locale );
	}

	/**
	 * The id of the session, or null if there is none.
	 */
	public static String getCurrentSessionId()
	{
		FacesContext context = getContext();
		if ( context == null )
		{
			return null;
		}
		// false asks only for an existing session, so looking up the id never creates one.
		Object session = context.getExternalContext().getSession( false );
		// A session object of any other kind than HttpSession also gives null.
		return session instanceof HttpSession ? ((HttpSession)session).getId() : null;
	}

	/**
	 * The key under which the signature of a value kept under key is kept.
	 */
	public static String secretKeyFor( String key )
	{
		return SECRET_KEY_PREFIX + key;
	}

	/**
	 * The keys of the attributes the programs put in the session (kept in the
	 * session, made on first use).
	 */
	public static Vector getListOfEglSessionAttrKeys()
	{
		Map session = getSessionMap();
		// The Vector is kept in the session itself, so callers add keys to the returned object and
		// no second put is needed.
		Vector keys = (Vector)session.get( SESSION_ATTR_KEYS );
		if ( keys == null )
		{
			keys = new Vector();
			session.put( SESSION_ATTR_KEYS, keys );
		}
		return keys;
	}

	/**
	 * Marks the bean of a handler to be removed from the session when the
	 * user goes to another page.
	 */
	public static void markHandlerBeanForRemovalOnPageTransition( String beanName )
	{
		Map session = getSessionMap();
		List names = (List)session.get( JSFHandler.SESSION_KEY_FOR_CANCEL_ON_PAGE_TRANSITION );
		if ( names == null )
		{
			names = new Vector();
			session.put( JSFHandler.SESSION_KEY_FOR_CANCEL_ON_PAGE_TRANSITION, names );
		}
		// A bean name is listed once, however often it is marked.
		if ( !names.contains( beanName ) )
		{
			names.add( beanName );
		}
	}

	/**
	 * Goes to another URL: the response is a redirect.
	 */
	public static void gotoURL( String url ) throws IOException
	{
		getExternalContext().redirect( url );
		// Ends the JSF life cycle after the redirect, so no later phase renders this page into the
		// response already sent.
		getContext().responseComplete();
	}

	public static ValueBinding createValueBinding( String expression )
	{
		return getContext().getApplication().createValueBinding( expression );
	}

	public static String getExpressionFromMethodBinding( MethodBinding binding )
	{
		return binding == null ? null : binding.getExpressionString();
	}

	/* ---- components ---- */

	/**
	 * Whether a component still has to be bound to the edit of its item.
	 */
	public static boolean isBindingRequired( Object component )
	{
		// The flag is absent until the component is bound, and removeEGLValidatorsAndConverters
		// clears it again, so such a component needs binding anew. Anything that is not a
		// UIComponent never needs it.
		return component instanceof UIComponent
			&& ((UIComponent)component).getAttributes().get( BINDING_FLAG ) == null;
	}

	public static void setComponentAttribute( UIComponent component, String name, Object value )
	{
		component.getAttributes().put( name, value );
	}

	public static boolean isValueHolder( Object component )
	{
		return component instanceof ValueHolder;
	}

	public static boolean isEditableValueHolder( Object component )
	{
		return component instanceof EditableValueHolder;
	}

	/**
	 * The component must be a ValueHolder (see isValueHolder), else the cast throws
	 * ClassCastException.
	 */
	public static void addConverterToComponent( Object component, Converter converter )
	{
		((ValueHolder)component).setConverter( converter );
	}

	/**
	 * The component must be an EditableValueHolder (see isEditableValueHolder), else the cast
	 * throws ClassCastException.
	 */
	public static void addValidatorToComponent( Object component, Validator validator )
	{
		((EditableValueHolder)component).addValidator( validator );
	}

	/**
	 * Same precondition as addValidatorToComponent.
	 */
	public static void setInputRequiredAttribute( Object component, boolean required )
	{
		((EditableValueHolder)component).setRequired( required );
	}

	/**
	 * Removes the runtime's converters and validators from the components of
	 * a page (and from those in them).
	 */
	public static void removeEGLValidatorsAndConverters( UIComponent component )
	{
		if ( component == null )
		{
			return;
		}
		if ( component instanceof ValueHolder )
		{
			Converter converter = ((ValueHolder)component).getConverter();
			// Only a converter of the runtime is dropped; one set by the page stays.
			if ( converter != null && isRuntimeClass( converter ) )
			{
				((ValueHolder)component).setConverter( null );
			}
		}
		if ( component instanceof EditableValueHolder )
		{
			Validator[] validators = ((EditableValueHolder)component).getValidators();
			// The loop walks the array taken before any removal, so removing a validator does not
			// shift the elements still to be checked.
			for ( int i = 0; i < validators.length; i++ )
			{
				if ( isRuntimeClass( validators[ i ] ) )
				{
					((EditableValueHolder)component).removeValidator( validators[ i ] );
				}
			}
		}
		// Clearing the flag makes isBindingRequired true again, so the runtime's converters and
		// validators can be added anew.
		component.getAttributes().remove( BINDING_FLAG );
		for ( Iterator it = component.getFacetsAndChildren(); it.hasNext(); )
		{
			removeEGLValidatorsAndConverters( (UIComponent)it.next() );
		}
	}

	private static boolean isRuntimeClass( Object object )
	{
		// The runtime's classes are known by their package prefix; a converter or validator from
		// any other package is kept.
		return object.getClass().getName().startsWith( "com.ibm.javart." );
	}

	public static boolean isImmediate( UIComponent component )
	{
		// For a component that is both an ActionSource and an EditableValueHolder, the
		// ActionSource setting decides.
		if ( component instanceof ActionSource )
		{
			return ((ActionSource)component).isImmediate();
		}
		return component instanceof EditableValueHolder && ((EditableValueHolder)component).isImmediate();
	}

	/**
	 * Whether a component is a link (a command hyperlink).
	 */
	public static boolean isHyperlink( UIComponent component )
	{
		return "javax.faces.Link".equals( component.getRendererType() );
	}

	public static MethodBinding getComponentActionRef( UIComponent component )
	{
		return component instanceof ActionSource ? ((ActionSource)component).getAction() : null;
	}

	public static void setComponentActionRef( UIComponent component, MethodBinding action )
	{
		if ( component instanceof ActionSource )
		{
			((ActionSource)component).setAction( action );
		}
	}

	/**
	 * The action a component had when the request came (kept by
	 * setActionRefForComponentAttribute).
	 */
	public static MethodBinding getActionRefFromComponentAttribute( UIComponent component )
	{
		// Null when setActionRefForComponentAttribute was never called for the component.
		return (MethodBinding)component.getAttributes().get( ACTION_REF );
	}

	public static void setActionRefForComponentAttribute( UIComponent component, MethodBinding action )
	{
		component.getAttributes().put( ACTION_REF, action );
	}

	/**
	 * The parameters of a component (its UIParameter children).
	 */
	public static List getComponentParmList( UIComponent component )
	{
		List parameters = new ArrayList();
		for ( Iterator it = component.getChildren().iterator(); it.hasNext(); )
		{
			Object child = it.next();
			if ( child instanceof UIParameter )
			{
				parameters.add( child );
			}
		}
		return parameters;
	}

	/**
	 * Puts parameters (UIParameter objects) in the request map under their
	 * names.
	 */
	public static void putParametersAsnRequestVariables( List parameters )
	{
		Map request = getRequestMap();
		for ( Iterator it = parameters.iterator(); it.hasNext(); )
		{
			UIParameter parameter = (UIParameter)it.next();
			// A parameter without a name is skipped. A null value is still put.
			if ( parameter.getName() != null )
			{
				request.put( parameter.getName(), parameter.getValue() );
			}
		}
	}

	/**
	 * The id of the component that shows an input item, given the item's
	 * name (for example "Page.record.field"): the component of the page whose
	 * id is the last part of the name, else the name itself.
	 */
	public static String getComponentIdForInputItem( String itemName )
	{
		if ( itemName == null )
		{
			return null;
		}
		// With no dot, lastIndexOf gives -1, so the whole name is the id: "Page.record.field"
		// gives "field", and "field" gives "field".
		String id = itemName.substring( itemName.lastIndexOf( '.' ) + 1 );
		UIViewRoot root = getViewRoot();
		// Without a view root nothing is searched, and the item name itself is returned.
		UIComponent found = root == null ? null : find( root, id );
		return found != null ? found.getClientId( getContext() ) : itemName;
	}

	private static UIComponent find( UIComponent component, String id )
	{
		// Depth first, a component before its facets and children. If several components share the
		// id, the first one met wins.
		if ( id.equals( component.getId() ) )
		{
			return component;
		}
		for ( Iterator it = component.getFacetsAndChildren(); it.hasNext(); )
		{
			UIComponent found = find( (UIComponent)it.next(), id );
			if ( found != null )
			{
				return found;
			}
		}
		return null;
	}

	/* ---- messages ---- */

	/**
	 * Shows a message for a component, or for the page when the id is null.
	 */
	public static void displayGlobalMessage( String componentId, String message )
	{
		// Summary and detail are the same text, and the severity is always error.
		getContext().addMessage( componentId, new FacesMessage( FacesMessage.SEVERITY_ERROR, message, message ) );
	}

	/**
	 * Shows an error from a resource bundle for a component.
	 */
	public static void displayFieldError( String bundleId, String componentId, String messageId, String[] inserts )
	{
		getContext().addMessage( componentId, getErrorMessage( bundleId, messageId, inserts ) );
	}

	public static FacesMessage getErrorMessage( String bundleId, String messageId, String[] inserts )
	{
		String text = getFormattedTextFromResourceBundle( bundleId, messageId, inserts );
		return new FacesMessage( FacesMessage.SEVERITY_ERROR, text, text );
	}

	/**
	 * The text of a message of a resource bundle, with its inserts; the key
	 * itself if the bundle or the message is missing.
	 */
	public static String getFormattedTextFromResourceBundle( String bundleId, String messageId, String[] inserts )
	{
		String text = messageId;
		try
		{
			FacesContext context = getContext();
			// Without a faces request or a view root, the default locale of the JVM is used.
			Locale locale = context != null && context.getViewRoot() != null ? context.getViewRoot().getLocale()
				: Locale.getDefault();
			text = ResourceBundle.getBundle( bundleId, locale ).getString( messageId );
		}
		catch ( MissingResourceException ex )
		{
			// A missing bundle or key gives back the key itself, with no inserts applied.
			return messageId;
		}
		catch ( NullPointerException ex )
		{
			// getBundle and getString throw NullPointerException on a null bundle id or message
			// id; that case also gives back the key.
			return messageId;
		}
		// MessageFormat fills {0}, {1} ... from the inserts: "Max {0}" with {"5"} gives "Max 5".
		// It also reads a single quote as a quote sign, so with null inserts the text is returned
		// untouched.
		return inserts == null ? text : MessageFormat.format( text, (Object[])inserts );
	}

	/* ---- handlers ---- */

	/**
	 * Whether a value of a page changed.
	 */
	public static boolean isModified( FacesHandlerBean handler, Object oldValue, Object newValue )
	{
		// Equality is by equals. Null to null is no change; null to a value, or a value to null,
		// is a change.
		return oldValue == null ? newValue != null : !oldValue.equals( newValue );
	}

	/**
	 * The name by which a handler knows a field of a record: the handler's
	 * name, the record's and the field's, joined by dots.
	 */
	public static String getJSFHandlerFormatName( FacesHandlerBean handler, Container record, String fieldName )
	{
		// Handler "Page", record "rec" and field "f" give "Page.rec.f"; with a null record,
		// "Page.f".
		return handler._name() + '.' + (record == null ? "" : record.name() + '.') + fieldName;
	}

	/**
	 * Makes an item for the new value of a field that a value change
	 * function gets: a string, a number or a boolean item with the value.
	 */
	public static Storage createValueChangeItemFromEditInfo( Program program, DataItemEdit edit, Object value )
		throws JavartException
	{
		Storage item;
		// Order counts: Boolean, Integer and Short, Long, and BigDecimal are tested before the
		// catch-all Number, which takes any other number (Double, Float ...). A null value or any
		// other object gives a string item.
		if ( value instanceof Boolean )
		{
			item = ItemFactory.createBoolean( "value", true );
		}
		else if ( value instanceof Integer || value instanceof Short )
		{
			item = ItemFactory.createInt( "value", true );
		}
		else if ( value instanceof Long )
		{
			item = ItemFactory.createBigint( "value", true );
		}
		else if ( value instanceof BigDecimal )
		{
			// A negative scale counts as none: 1E+3 (scale -3) gives 0 decimals, and 12.345 gives
			// 3. The item holds 32 digits.
			int scale = Math.max( ((BigDecimal)value).scale(), 0 );
			item = ItemFactory.createNumericDec( "value", 32, scale, (byte)8, true );
		}
		else if ( value instanceof Number )
		{
			item = ItemFactory.createFloat( "value", true );
		}
		else
		{
			item = ItemFactory.createString( "value", true );
		}
		// A null value leaves the new item as it was made.
		if ( value != null )
		{
			Assign.run( program, item, value );
		}
		return item;
	}

	/**
	 * Converts text between the order of the page and the order of the
	 * program with the bidi conversion table of a handler ("R" to the
	 * program, "L" to the page); without a table the text is kept.
	 */
	public static String bidiConvert( Program program, String direction, String text )
	{
		// Only a JSFHandler has a table. A null or empty table, or null text, returns the text
		// unchanged.
		String table = program instanceof JSFHandler ? ((JSFHandler)program)._getBidiConversionTable() : null;
		if ( table == null || table.length() == 0 || text == null )
		{
			return text;
		}
		// Any direction other than "R" converts to the page's order.
		return "R".equals( direction ) ? BidiConversion.toRemoteOrder( text, table )
			: BidiConversion.toLocalOrder( text, table );
	}

	public static String[] bidiConvert( Program program, String direction, String[] texts )
	{
		// Builds a new array and leaves the given one as it is. Each element goes through the
		// single-text version, so null elements stay null.
		String[] result = new String[ texts.length ];
		for ( int i = 0; i < texts.length; i++ )
		{
			result[ i ] = bidiConvert( program, direction, texts[ i ] );
		}
		return result;
	}
}
