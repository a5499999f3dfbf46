/*
 * Invokes a SOAP operation described by a WSDL port through an Apache Axis dynamic Call,
 * converting EGL call-time parameters to Java arguments and writing the results back. ezeInvoke
 * looks up the operation, and invoke then builds a Call and registers type mappings for each entry
 * of the parameter order, recursing into records and arrays. It then declares the parameters and
 * the return type, converts the arguments, invokes the Call and assigns the output values to the
 * EGL parameters. How WSDL parameter positions pair with call-time positions, and whether the
 * trailing return entry travels as a parameter, are computed on first use and cached per operation
 * name in the instance. Sample record instances for record arrays are cached in a static table
 * shared by all proxies.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EArrayType;
import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EOperation;
import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.etools.egl.wsdl.model.EPrimitiveType;
import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.etools.egl.wsdl.model.EType;
import com.ibm.etools.egl.xsd.XSDModel;
import com.ibm.javart.BlobValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.XMLType;

public class WebProxy implements ServiceReference {
	private final static long serialVersionUID = 70L;

	/**
	 * Recreated by every ezeInvoke before createCall uses it, so createCall depends on ezeInvoke
	 * having set it.
	 */
	private Service service;

	protected String endpoint;
	protected Program program;
	/**
	 * Cache from operation name to an int[] order in which element i is the call-time index paired
	 * with WSDL parameter i; filled by wsdlParameterOrder and never cleared.
	 */
	private Hashtable wsdlParameterOrder = new Hashtable();
	/**
	 * Scratch flag written only while the order is computed for a new operation, and reset to null
	 * by ezeInvoke; readers use returnIsParameter(), which consults the per-operation table
	 * instead.
	 */
	private Boolean returnIsParameter;
	/**
	 * Operation name to Boolean: true when the trailing return entry is sent as an extra SOAP
	 * parameter because out or in/out parameters exist, false when it is the SOAP return value;
	 * absent when the call-time list has no trailing kind-0 entry.
	 */
	private Hashtable returnIsParameters = new Hashtable();

	protected EPort port = null;
	private String operationName;
	/**
	 * Static, so shared by every WebProxy: reference signature to a sample record instance used to
	 * register bean mappings for arrays of records.
	 */
	private static Hashtable containerInstancesForContainerArray = new Hashtable();
	protected XSDModel xsdModel;

	protected WebProxy() {
	}

	/**
	 * The endpoint starts as the port's URL and can be replaced through setEndpoint before later
	 * invocations.
	 */
	public WebProxy(Program program, EPort port) {
		this.port = port;
		this.program = program;
		this.endpoint = port.getEndpointURL();
		this.xsdModel = port.getPortType().getWsdlModel()
				.getXsdModel();
	}

	/**
	 * Each call gets a fresh Axis Service and records the operation name, which keys the
	 * per-operation caches. Binding and invocation exceptions pass through unchanged; other Javart
	 * exceptions are reported as EGL1621E with their message ID, and any other exception as
	 * EGL1621E with an empty ID.
	 */
	public Object ezeInvoke(String name, String uri, Object[] parms) throws Exception {
		this.service = new Service();
		EOperation op = port.getPortType().getEOperation(name);		
		if (op == null || op.getName() == null || op.getName().length() == 0) 
			ServiceUtilities.throwInvocationException(program, "EGL1630E", 
					new Object[] {name, port.getWsdlFile()}); 
		operationName = name;
		returnIsParameter = null;
		try {
			return invoke(op, (MethodParameter[])parms);
		} catch (ServiceBindingException_Ex e) {
			throw e;
		} catch (ServiceInvocationException_Ex e) {
			throw e;
		} catch (JavartException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1621E", 
					new Object[] {name, endpoint}, e.getMessageID(), "", 
					ServiceLib_Lib.getMessage(e));
		} catch (Exception e) {
			ServiceUtilities.throwInvocationException(program, "EGL1621E", 
					new Object[] {name, endpoint}, "", "", 
					ServiceLib_Lib.getMessage(e));		
		}
		return null;
	}

	/**
	 * Order matters: the first wsdlParameterOrder call, on the registerParameters line, fills
	 * returnIsParameters for a new operation, which addParameters and convertJavaToEgl then read.
	 * AxisFault extends RemoteException, so its catch must come first to report the fault code,
	 * actor and reason.
	 */
	private Object invoke(EOperation operation, MethodParameter[] calltimeParameters) throws JavartException {
		Call call = createCall(operation);
		TypeMappingRegister.registerTypeMappingDefaultOverrides(program, call);
		registerParameters(call, calltimeParameters, wsdlParameterOrder(calltimeParameters), operation.getParameters());
		addParameters(call, calltimeParameters, wsdlParameterOrder(calltimeParameters), operation);
		Object result = null;
		try {
			result = call.invoke(convertEglToJava(calltimeParameters, wsdlParameterOrder(calltimeParameters), operation.getParameters()));
		} catch (AxisFault e) {
			ServiceUtilities.throwInvocationException(program, "EGL1621E", 
					new Object[] {operationName, endpoint}, e.getFaultCode().getLocalPart(), 
					e.getFaultActor(), e.getFaultReason());
		} catch (RemoteException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1621E", 
					new Object[] {operationName, endpoint}, e.getMessage(),  
					e.getCause().getMessage(), e.detail.getMessage());			
		}
		return convertJavaToEgl(call, operation, calltimeParameters, wsdlParameterOrder(calltimeParameters), operation.getParameters(), call.getOutputParams(), result);
	}

	/**
	 * Pairs WSDL parameter i with call-time parameter wsdlParameterOrder[i]; parameters must have
	 * at least as many entries as the order array.
	 */
	private void registerParameters(Call call, MethodParameter[] calltimeParameters, int[] wsdlParameterOrder, EDataDeclaration[] parameters) throws JavartException {
		for (int i = 0; i < wsdlParameterOrder.length; i ++)
			registerParameter(call, calltimeParameters[wsdlParameterOrder[i]].parameter(), parameters[i]);
	}

	/**
	 * Classification codes as used here: 3 record, 4 array, 1 primitive, 2 simple type. Inline
	 * arrays are handled before the classification is checked, and any other classification
	 * registers nothing.
	 */
	private void registerParameter(Call call, Object value,
			EDataDeclaration dataDeclaration) throws JavartException {
		//array and record
		if (dataDeclaration.isInlineArray()) {
			TypeMappingRegister.registerArrayMapping(program, call, value, dataDeclaration);
			registerArrayElement(call, value, dataDeclaration);
		}
		//record
		else if (dataDeclaration.getType().getTypeClassification() == 3)
			registerContainer(call, value, dataDeclaration);
		//array
		else if (dataDeclaration.getType().getTypeClassification() == 4) {
			TypeMappingRegister.registerArrayMapping(program, call, value, dataDeclaration);
			registerArrayElement(call, value, dataDeclaration);
		}
		//base types and member types in enums
		else if (dataDeclaration.getType().getTypeClassification() == 1) 
			TypeMappingRegister.registerPrimitiveMapping(program, call, (EPrimitiveType) dataDeclaration.getType());		
		else if (dataDeclaration.getType().getTypeClassification() == 2) 
			TypeMappingRegister.registerSimpleMapping(program, call, value, (ESimpleType) dataDeclaration.getType());		
	}

	/**
	 * Registers the record's bean mapping, then recurses into each field so nested records and
	 * arrays get their mappings too. Debug containers use their own lookup, overlay containers
	 * reflection on the WSDL name, ServiceContainer a lookup by name, and other containers
	 * reflection on the aliased valid EGL form of the name. Fields that resolve to null are
	 * skipped.
	 */
	private void registerContainer(Call call, Object value, EDataDeclaration dataDeclaration) throws JavartException {
		TypeMappingRegister.registerBeanMapping(program, call, value, (EComplexType) dataDeclaration.getType(), xsdModel);
		EDataDeclaration[] fields = ((EComplexType) dataDeclaration.getType()).getFields(true);
		for (int i = 0; i < fields.length; i ++) {
			Object field = null;
			if (value instanceof DebugContainer)
				field = TypeMappingRegister.resolveFieldInDebugContainer(program, (DebugContainer)value, fields[i].getName());
			else if (value instanceof OverlayContainer)
				field = TypeMappingRegister.resolveFieldByReflection(program, (Container)value, fields[i].getName());
			else if (value instanceof ServiceContainer)
				field = TypeMappingRegister.resolveFieldByName(program, (Container)value, fields[i].getName());
			else
				field = TypeMappingRegister.resolveFieldByReflection(program, (Container)value, 
					Aliaser.getAlias(Aliaser.getValidEglName(program, fields[i].getName())));
			if (field != null)
				registerParameter(call, field, fields[i]);
		}
	}

	/**
	 * Returns a sample record for a record array, cached by the reference's signature so later
	 * calls for the same array type skip the work. It works on a clone of the reference and
	 * creates a value on the clone when the clone has none. On CloneNotSupportedException nothing
	 * is cached and null is returned, so the caller registers no record mapping.
	 */
	private Object getCloneContainerInstance(Reference reference) throws JavartException {
		String referenceFullName = reference.signature();
		Object container = containerInstancesForContainerArray.get(referenceFullName);
		if (container == null) {
			try {
				try {
					Reference clone = (Reference)reference.clone();
					if (clone.valueObject() == null)
						clone.createNewValue(program);
					container = getContainerInstance(program, (DynamicArray)clone.valueObject());
					containerInstancesForContainerArray.put(referenceFullName, container);
				}
				catch (JavartException e) {
					ServiceUtilities.throwInvocationException(program, "EGL1624E", 
							new Object[] {reference.name()}, e.getMessageID(), "", ServiceLib_Lib.getMessage(e));
				}
			} catch (CloneNotSupportedException e) {
			}
		}
		return container;
	}

	/**
	 * Finds a record inside an array, using element 1 (indexes start at 1) when the array is not
	 * empty, otherwise a newly made element. Reference arrays hold nested arrays, so it recurses
	 * into the element's value: a two-dimensional array of records goes ReferenceArray, then the
	 * inner ContainerArray, then its first record. Other array kinds give null.
	 */
	private static Object getContainerInstance(Program program, DynamicArray dynamicArray) throws JavartException {
		if (dynamicArray instanceof ReferenceArray) {
			Reference element = null;
			if (dynamicArray.getSize(program) > 0)
				element = ((ReferenceArray) dynamicArray).getElement(program, 1);
			if (element == null)
				element = ((ReferenceArray) dynamicArray).makeNewElement(program);
			return getContainerInstance(program, (DynamicArray)element.valueObject());
		}
		else if (dynamicArray instanceof ContainerArray) {
			if (dynamicArray.getSize(program) > 0)
				return ((ContainerArray)dynamicArray).getElement(program, 1);
			else
				return ((ContainerArray)dynamicArray).makeNewElement(program);
		}
		return null;
	}

	/**
	 * For arrays of records, descends through nested array declarations to the leaf record
	 * declaration so registerContainer sees the record type, not an array type. Arrays of
	 * primitives register the primitive mapping; other element kinds register nothing here.
	 */
	private void registerArrayElement(Call call, Object value, EDataDeclaration dataDeclaration) throws JavartException {
		EType arrayElementType  = dataDeclaration.getType();
		if (arrayElementType instanceof EArrayType)
			arrayElementType = ((EArrayType)arrayElementType).getBaseType();
		if (arrayElementType.getTypeClassification()  == 3) {
			// The cast requires the value of an array of records to be a Reference.
			Object container = getCloneContainerInstance((Reference)value);
			if (container != null) {
				EDataDeclaration leaf = dataDeclaration;
				while (leaf.getType().getTypeClassification() == 4)
					leaf = ((EArrayType) leaf.getType()).getDataDeclaration();
				if (leaf.getType().getTypeClassification() == 3)
					registerContainer(call, container, leaf);
			}
		}
		else if (arrayElementType.getTypeClassification() == 1) 
			TypeMappingRegister.registerPrimitiveMapping(program, call, (EPrimitiveType)arrayElementType);			
	}

	/**
	 * Walks the same WSDL-to-call-time pairing used to build the request. Kind 3 values, which
	 * were also sent, are read from the Axis output parameters by qualified name. Kind 2 values,
	 * which are only received, are read by name too, except in document/literal style, where the
	 * first output value is taken regardless of name.
	 */
	private Object convertJavaToEgl(Call call, EOperation eOperation, MethodParameter[] calltimeParameters, int[] wsdlParameterOrder, EDataDeclaration[] wsdlParameters, Map outputParameters, Object result) throws JavartException {
		boolean isDocLiteral = Style.DOCUMENT.equals(call.getOperationStyle()) && Use.LITERAL.equals( call.getOperationUse());
		QName parmName;
		for (int i = 0; i < wsdlParameterOrder.length; i ++) {
			try {
				parmName = new QName(xsdModel.getElementFormDefaultQualifier(eOperation.getNamespace()), wsdlParameters[i].getName());
				if (calltimeParameters[wsdlParameterOrder[i]].parameterKind() == 3) {
					Object value = outputParameters.get(parmName);
					AssignService.run(program,calltimeParameters[wsdlParameterOrder[i]].parameter(), value);
				} else if (calltimeParameters[wsdlParameterOrder[i]].parameterKind() == 2) {   
					Object value;
					if (isDocLiteral)
						value = getDocLiteralReturn(outputParameters);				
					else	
						value = outputParameters.get(parmName);
					// When the output parameter is not a Reference, the value goes to the
					// call-time slot right after it, the same slot wsdlParameterOrder skipped.
					// Example: kinds [1, 2, x, 0] with a non-Reference at index 1 put the result
					// into index 2.
					int i1 = 0;
					if (hasExtraOutParameter(calltimeParameters[wsdlParameterOrder[i]].parameter()))
						i1 =1;
					AssignService.run(program,calltimeParameters[wsdlParameterOrder[i] + i1].parameter(), value);
				}
			} catch (JavartException e) {
				ServiceUtilities.throwInvocationException(program, "EGL1609E", 
						new Object[] {wsdlParameters[i].getName()}, e.getMessageID(), "", 
						ServiceLib_Lib.getMessage(e));
			}	
		}	
		// Handles the trailing return entry only when the operation has one. If it was sent as a
		// parameter, its value comes from the output parameters (the first value for
		// document/literal, otherwise by the last WSDL parameter's name); if not, the value
		// returned by call.invoke is used. The result of the assignment is the method's return
		// value.
		if (returnIsParameter() != null) {
			try {
				if (returnIsParameter()) {
					Object value1 = null;
					if (isDocLiteral)				
						value1 = getDocLiteralReturn(outputParameters);
					else
						value1 = outputParameters.get(new QName(xsdModel.getElementFormDefaultQualifier(eOperation.getNamespace()), wsdlParameters[wsdlParameters.length - 1].getName()));
					return AssignService.run(program, calltimeParameters[calltimeParameters.length - 1].parameter(), value1);
				}
				else
					return AssignService.run(program, calltimeParameters[calltimeParameters.length - 1].parameter(), result);
			} catch (JavartException e1) {
				ServiceUtilities.throwInvocationException(program, "EGL1609E", 
						new Object[] {wsdlParameters[wsdlParameters.length - 1].getName()}, e1.getMessageID(), "", 
						ServiceLib_Lib.getMessage(e1));
			}
		}
		return null;
	}

	/**
	 * Subclasses may override this. It decides whether a kind-2 call-time parameter is followed by
	 * an extra slot that receives its value; here that holds for everything but a Reference.
	 */
	protected boolean hasExtraOutParameter(JavartSerializable value)
	{
		if (value instanceof Reference)
			return false;

		return true;
	}

	/**
	 * Takes the first value in the map's iteration order, so with several output values the choice
	 * depends on the map; an empty map gives null.
	 */
	private Object getDocLiteralReturn(Map parameters) {	
		Collection c = parameters.values();
		if (c != null && c.iterator() != null && c.iterator().hasNext())
			return c.iterator().next();	
		return null;
	}
	
	/**
	 * Builds the argument array for call.invoke in WSDL order from kind 1 and kind 3 parameters
	 * only; output-only parameters and the trailing return entry add nothing. Conversion failures
	 * are reported as EGL1610E naming the WSDL parameter.
	 */
	private Object[] convertEglToJava(MethodParameter[] calltimeParameters, int[] wsdlParameterOrder, EDataDeclaration[] wsdlParameters) throws JavartException {
		Vector javaParametersList = new Vector();
		for (int i = 0; i < wsdlParameterOrder.length; i ++) {
			try {
				if 	(calltimeParameters[wsdlParameterOrder[i]].parameterKind() == 1 
						|| calltimeParameters[wsdlParameterOrder[i]].parameterKind() == 3) {
					
					
					if (calltimeParameters[wsdlParameterOrder[i]].parameter() instanceof Value) {
						// A null status of -1 sends an explicit null.
						if (((Value)calltimeParameters[wsdlParameterOrder[i]].parameter()).getNullStatus() == -1){ 
							javaParametersList.add(null);
						}
						else if (wsdlParameters[i].getType().getTypeClassification() == 2 &&
								((ESimpleType) wsdlParameters[i].getType()).isEnumeration()) {
							// Values of enumerated simple types are sent as strings; xsd:anyURI
							// and xsd:QName types get URI and QName objects, and anything else
							// gets the general conversion.
							javaParametersList.add(
								ServiceConversions.toString(program, (Value) 
								calltimeParameters[wsdlParameterOrder[i]].parameter()));
						}
						else if (XMLType.XSD_ANYURI.equals(wsdlParameters[i].getType().getQName())) {
							javaParametersList.add(
								ServiceConversions.toURI(program, (Value) 
								calltimeParameters[wsdlParameterOrder[i]].parameter()));
						}
						else if (XMLType.XSD_QNAME.equals(wsdlParameters[i].getType().getQName())) {
							javaParametersList.add(
								ServiceConversions.toQName(program, (Value) 
								calltimeParameters[wsdlParameterOrder[i]].parameter()));
						}
						else
							javaParametersList.add(ServiceConversions.toObject(program, (Value)calltimeParameters[wsdlParameterOrder[i]].parameter()));
					}
					
					
					else if (calltimeParameters[wsdlParameterOrder[i]].parameter() instanceof Reference) {
						
						// The referenced content picks the conversion: null stays null, hex arrays
						// become bytes only for base64Binary, blobs become bytes, clobs become a
						// string read through the ClobRef, and dynamic arrays become Java arrays.
						Object content = ((Reference)calltimeParameters[wsdlParameterOrder[i]].parameter()).valueObject();
						if (content == null)
							javaParametersList.add(null);
						else if (wsdlParameters[i].getType().getName().equals("base64Binary") && content instanceof HexArray)
							javaParametersList.add(ServiceConversions.toByteArray(program, (HexArray)content));
						else if (content instanceof BlobValue)					
							javaParametersList.add(ServiceConversions.toByteArray(program, (BlobValue)content));
						else if (content instanceof ClobValue)
							javaParametersList.add(ServiceConversions.toString(program, (ClobRef)calltimeParameters[wsdlParameterOrder[i]].parameter()));
						else if (content instanceof DynamicArray)
							javaParametersList.add(ServiceConversions.toArray(program, (DynamicArray)content));
					}
					
					else if (calltimeParameters[wsdlParameterOrder[i]].parameter() instanceof Container && 
							((Container)calltimeParameters[wsdlParameterOrder[i]].parameter()).nullStatus() == -1) 
						javaParametersList.add(null);
					
					else
						javaParametersList.add(calltimeParameters[wsdlParameterOrder[i]].parameter());				
				}				
			} catch (JavartException e) {			
				ServiceUtilities.throwInvocationException(program, "EGL1610E", 
						new Object[] {wsdlParameters[i].getName()}, e.getMessageID(), "", 
						ServiceLib_Lib.getMessage(e));
			}
			catch (IOException e) {			
				ServiceUtilities.throwInvocationException(program, "EGL1610E", 
						new Object[] {wsdlParameters[i].getName()}, "", "", 
						ServiceLib_Lib.getMessage(e));
			}
			catch (CloneNotSupportedException e) {			
				ServiceUtilities.throwInvocationException(program, "EGL1610E", 
						new Object[] {wsdlParameters[i].getName()}, "", "", 
						ServiceLib_Lib.getMessage(e));
			}
		}
		return javaParametersList.toArray();
	}

	/**
	 * Unboxes the Integer indexes collected by wsdlParameterOrder.
	 */
	private int[] toIntArray(Vector parameters) {
		int[] parameterOrder = new int[parameters.size()];
		for (int i=0; i < parameterOrder.length; i ++)
			parameterOrder[i] = ((Integer)parameters.get(i)).intValue();
		return parameterOrder;
	}

	/**
	 * Declares each WSDL parameter on the Call with its XML type, the Java type derived from the
	 * paired call-time value, and a mode from the parameter modifier (3 OUT, 1 IN, 2 INOUT,
	 * anything else OUT). The last entry becomes the return type when returnIsParameter is false;
	 * when it is true or null it is added as a parameter and the call gets a void return type.
	 */
	private void addParameters(Call call, MethodParameter[] calltimeParameters, int[] wsdlParameterOrder, EOperation eOperation) throws JavartException {
		EDataDeclaration[] wsdlParameters = eOperation.getParameters();
		String namespace = xsdModel.getElementFormDefaultQualifier(eOperation.getNamespace());
		ParameterMode parameterMode;
		String parmName;
		QName xmlTypeName;
		int returnValueCount = 0;
		for (int i = 0; i < wsdlParameterOrder.length; i ++) {
			//set parameter mode
			if (wsdlParameters[i].getParmModifier() == 3)
				parameterMode = ParameterMode.OUT;
			else if (wsdlParameters[i].getParmModifier() == 1)
				parameterMode = ParameterMode.IN;
			else if (wsdlParameters[i].getParmModifier() == 2)
				parameterMode = ParameterMode.INOUT;
			else					
				parameterMode = ParameterMode.OUT;
			// For unwrapped document style a parameter's declared namespace replaces the working
			// namespace; since the variable is not reset, later parameters without one keep the
			// last replacement.
			if (eOperation.getOperationStyle().equals("document") && !eOperation.isWrapped()) {
				String declaredNS = wsdlParameters[i].getNamespace();
				if (declaredNS != null) {
					namespace = declaredNS;
				}
			}
			parmName = wsdlParameters[i].getName();
			try {
				xmlTypeName = wsdlParameters[i].getType().getQName();
				if (i < wsdlParameterOrder.length - 1)
					call.addParameter(new QName(namespace, parmName), xmlTypeName, ServiceConversions.getJavaType(program, calltimeParameters[wsdlParameterOrder[i]].parameter()), parameterMode);	
				//return value
				else { 
					//no out parameters: the last entry is the real return value
					if (returnIsParameter() != null && !returnIsParameter().booleanValue()) 
						call.setReturnType(xmlTypeName, ServiceConversions.getJavaType(program, calltimeParameters[wsdlParameterOrder[i]].parameter()));
					//otherwise the last entry is sent as a parameter and the call returns void
					else {
						// Sending the last entry as a parameter makes it come back among the
						// output parameters, where convertJavaToEgl reads it when
						// returnIsParameter is true.
						call.addParameter(new QName(namespace, parmName), xmlTypeName, ServiceConversions.getJavaType(program, calltimeParameters[wsdlParameterOrder[i]].parameter()), parameterMode);
						call.setReturnType(XMLType.AXIS_VOID, null);
					}
				}
			} catch (JavartException e) {
				ServiceUtilities.throwInvocationException(program, "EGL1624E", 
						new Object[] {parmName}, e.getMessageID(), "", 
						ServiceLib_Lib.getMessage(e));
			}
		}
	}

	/**
	 * Reads the per-operation value rather than the scratch field; it is null until
	 * wsdlParameterOrder has run for the current operation, and stays null when there is no
	 * trailing kind-0 entry.
	 */
	private Boolean returnIsParameter() {
		return (Boolean)returnIsParameters.get(operationName);
	}

	/**
	 * Builds and caches, per operation name, the pairing order: kind 1 and 3 indexes in call-time
	 * order, then kind 2 indexes, then the last index when the last call-time parameter has kind
	 * 0. Example: kinds [1, 2, 0] with a Reference at index 1 give [0, 1, 2] and, with one out
	 * parameter, returnIsParameter true. Later calls for the same operation name reuse the cached
	 * order whatever parameters they pass.
	 */
	private int[] wsdlParameterOrder(MethodParameter[] calltimeParameters) {
		int[] wsdlParameterOrder = (int[])this.wsdlParameterOrder.get(operationName);
		if (wsdlParameterOrder == null) {
			Vector out = new Vector();
			int outCount = 0;
			Vector in = new Vector();
			if (calltimeParameters != null && calltimeParameters.length > 0) {
				for (int i = 0; i < calltimeParameters.length; i ++) {
					if (calltimeParameters[i].parameterKind() == 1)
						in.add(new Integer(i));
					else if (calltimeParameters[i].parameterKind() == 2) {
						out.add(new Integer(i));
						outCount++;
						//skip the extra out parameter that follows
						if (hasExtraOutParameter(calltimeParameters[i].parameter()))
							i++;
					}
					else if (calltimeParameters[i].parameterKind() == 3) {
						in.add(new Integer(i));
						outCount++;
					}
				}		
			}
			//kind 2 parameters go after all the others
			in.addAll(out);
			// outCount counts kind 2 and kind 3 parameters, and any of them makes the trailing
			// return entry travel as a parameter.
			if (calltimeParameters != null && calltimeParameters.length > 0 && calltimeParameters[calltimeParameters.length - 1].parameterKind() == 0) {
				in.add(new Integer(calltimeParameters.length - 1));
				//there is at least one out or in/out parameter
				if (outCount > 0) 
					returnIsParameter = new Boolean(true);
				else
					returnIsParameter = new Boolean(false);
				returnIsParameters.put(operationName, returnIsParameter);
			}	
			wsdlParameterOrder = toIntArray(in);
			this.wsdlParameterOrder.put(operationName, wsdlParameterOrder);
		}
		return wsdlParameterOrder;
	}

	/**
	 * Uses the Service created by ezeInvoke. Wrapped operations are always literal; otherwise use
	 * is literal only when the encoding is "literal", and the style is document or rpc. xsi:type
	 * attributes are sent only with encoded use, a SOAPAction is set only when it is non-empty,
	 * and a ServiceException becomes EGL1601E.
	 */
	private Call createCall(EOperation eOperation) throws JavartException {
		Call call = null;
		try {  		  		  		
			call = (Call) service.createCall();  
			call.setProperty(Call.ENDPOINT_ADDRESS_PROPERTY, endpoint);	
			String namespace = eOperation.getNamespace();
			call.setOperationName(new QName(namespace,eOperation.getName()));
			if (eOperation.getSoapAction() != null && eOperation.getSoapAction().length() > 0)
				call.setSOAPActionURI(eOperation.getSoapAction());

			boolean use = ("literal".equals(eOperation.getOperationEncoding()));
			if (eOperation.isWrapped()) {
				call.setProperty(Call.OPERATION_STYLE_PROPERTY, "wrapped");  
				use = true;
			}
			else {
				if ("document".equals(eOperation.getOperationStyle())) {
					call.setProperty(Call.OPERATION_STYLE_PROPERTY, "document");  	
				} else {
					call.setProperty(Call.OPERATION_STYLE_PROPERTY, "rpc");  
				}
			}
			call.setOperationUse(use ? "literal" : "encoded");
			call.setProperty("sendXsiTypes", use ? "false" :"true");
		} catch (ServiceException e) {
			ServiceUtilities.throwInvocationException(program, "EGL1601E", new Object[] {eOperation.getName(), ServiceLib_Lib.getMessage(e)});  
		}
		return call;
	}

	/**
	 * Later invocations send to the new endpoint, since createCall reads this field each time.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getEndpoint() {
		return endpoint;
	}

	EPort getPort() {
		return port;
	}
}
