/*
 * Calls one operation of a WSDL port over SOAP through an Axis Call, turning EGL method parameters
 * into Java arguments and turning the SOAP results back into EGL values. ezeInvoke finds the
 * operation, and invoke then builds the Call, registers type mappings, declares the parameters,
 * converts the inputs and invokes. It passes the output map and the return value to
 * convertJavaToEgl. A per-operation index order, cached by operation name, pairs EGL parameters
 * with WSDL parameters: sent parameters first, then those only read back, then the return slot.
 * Per-call state (operationName, the Axis service, a one-shot timeout) lives in fields, so the
 * private helpers work only inside an ezeInvoke call.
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
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.types.Day;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;
import org.apache.axis.types.Month;
import org.apache.axis.types.MonthDay;
import org.apache.axis.types.NCName;
import org.apache.axis.types.NMToken;
import org.apache.axis.types.NMTokens;
import org.apache.axis.types.Name;
import org.apache.axis.types.NegativeInteger;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.types.NonPositiveInteger;
import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.PositiveInteger;
import org.apache.axis.types.Token;
import org.apache.axis.types.URI;
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedLong;
import org.apache.axis.types.UnsignedShort;
import org.apache.axis.types.Year;
import org.apache.axis.types.YearMonth;

/**
 * Implements WebServiceReference2 for an endpoint described by an EPort. The protected no-argument
 * constructor leaves port, program and xsdModel unset, and ezeInvoke and its helpers read all
 * three. A subclass using that constructor must therefore fill those protected fields before the
 * first call.
 */
public class WebProxy  implements WebServiceReference2
{
	/**
	 * Invokes the operations of a WSDL port through an Axis Call.
	 */


	private static final long serialVersionUID = 70L;

	/**
	 * Replaced with a new Axis Service at the start of every ezeInvoke. createCall builds its Call
	 * from it, so createCall only works after ezeInvoke has assigned it.
	 */
	private Service service; // the service entry used by Axis toolkit

	/**
	 * Target address put on each Call when the Call is built. The constructor takes it from the
	 * port, and setEndpoint can replace it between calls.
	 */
	protected String endpoint;
	protected Program program;

	/**
	 * Credentials go on the Call only when userID is non-empty. The password is set alongside it
	 * without a check of its own.
	 */
	protected String userID;
	protected String password;
	/**
	 * Maps an operation name to the EGL-parameter index order built by wsdlParameterOrder. It
	 * lives as long as the proxy, so the first call of an operation fixes the order for every
	 * later call of that name.
	 */
	private Hashtable wsdlParameterOrder = new Hashtable();
	/**
	 * Holds the last computed return flag. ezeInvoke resets it to null, but returnIsParameter()
	 * reads the cached value in returnIsParameters, not this field.
	 */
	private Boolean returnIsParameter;
	/**
	 * Per-operation flag saved by wsdlParameterOrder. It is TRUE when the last EGL parameter is a
	 * return slot and some parameter is read back, and FALSE when it is a return slot and none is.
	 * An operation without a return slot gets no entry.
	 */
	private Hashtable returnIsParameters = new Hashtable();
	protected EPort port = null;
	/**
	 * Name of the operation in the current ezeInvoke call. It keys both caches and names the
	 * operation in error messages.
	 */
	private String operationName;

	/**
	 * One-shot timeout in milliseconds. The value -1, or any value up to zero, leaves the Call's
	 * timeout untouched, and ezeInvoke sets it back to -1 after every call.
	 */
	private int timeout = -1;

	
	/**
	 * Schema model of the port's WSDL. It supplies the element form default qualifier used to
	 * build parameter QNames, and it is passed to the array and bean mapping registrations.
	 */
	protected XSDModel xsdModel;
	/**
	 * Constructor for subclasses.
	 */
	protected WebProxy() {
	}

	/**
	 * Constructor for this class.
	 */
	public WebProxy(Program program, EPort eport) {
		this.port = eport;
		this.program = program;
		// The endpoint starts as the port's URL, and xsdModel comes from the WSDL model that owns
		// the port type. Both are fixed here, before any call is made.
		endpoint = eport.getEndpointURL();
		xsdModel = eport.getPortType().getWsdlModel().getXsdModel();
		
	}

	/**
	 * invoke implementation
	 * 
	 * @param funcName
	 *            String name of function
	 * @param functionSignature
	 *            unused
	 * @param arguments
	 *            Object[] containing the arguments for the function
	 * @return Object the return value from the invoked function
	 * @exception Exception
	 *                if a problem occurs during the invocation
	 */

	public Object ezeInvoke(String funcName, String functionSignature,
			Object[] arguments) throws Exception
	{
		// Each call gets a fresh Service, so the Call that createCall makes never comes from the
		// Service of an earlier invocation.
		service = new org.apache.axis.client.Service();

		// Operations are looked up by the EGL function name. A missing operation, or one with a
		// null or empty name, is reported as EGL1630E with the function name and the port's WSDL
		// file.
		EOperation operation = port.getPortType().getEOperation(funcName);
		if (operation == null || operation.getName() == null
				|| operation.getName().length() == 0)
			ServiceUtilities.throwInvocationException(program, "EGL1630E",
					new Object[] { funcName, port.getWsdlFile() });

		EOperation eop ;
		// operationName must be set before invoke runs, because wsdlParameterOrder and
		// returnIsParameter look up their caches by it.
		this.operationName = funcName;
		// Only this field is cleared; the cached per-operation flag in returnIsParameters stays in
		// place.
		this.returnIsParameter = null;
		try {
			eop = (EOperation) operation;
	
		// The whole arguments array is cast to MethodParameter[], so it must have been created
		// with that runtime type. Otherwise the ClassCastException falls to the generic catch
		// below and becomes EGL1621E.
		return invoke(
				eop,
				(MethodParameter[]) arguments,
				this.timeout);
		} catch (ServiceBindingException_Ex se) {
			// Service binding and service invocation exceptions are rethrown unchanged instead of
			// being wrapped as EGL1621E.
			throw se;
		} catch (ServiceInvocationException_Ex sie) {
			throw sie;
		} catch (JavartException jex) {
			// Other runtime errors become EGL1621E with the function name and endpoint, and keep
			// the original message ID as detail.
			ServiceUtilities.throwInvocationException(program, "EGL1621E",
					new Object[] { funcName, endpoint }, jex.getMessageID(), "",
					jex);
		} catch (Exception ex) {
			// Any other exception becomes EGL1621E with empty detail fields and the exception as
			// its cause. This includes failed casts in the conversion code.
			ServiceUtilities.throwInvocationException(program, "EGL1621E",
					new Object[] { funcName, endpoint }, "", "", ex);
		}finally{			
			// Clearing the timeout here makes setTimeout apply to exactly one ezeInvoke, whether
			// that call returns or throws.
			this.timeout = -1;
			}
		// Reached only after a catch branch whose helper call returned instead of throwing.
		return null;
	}

	/*
	 * invoke() creates the Call object, registers the type mappings and adds
	 * the necessary parameters. Once the invocation is complete it invokes
	 * the method that will handle conversions.
	 */
	private Object invoke(EOperation operation, MethodParameter[] egl_parms,
			int timeout_in_millis) throws JavartException {
		// The Call carries the endpoint, operation name, style and use. timeout_in_millis is the
		// one-shot value handed over by ezeInvoke.
		Call call = createCall(operation, timeout_in_millis);

		// Credentials go in the standard JAX-RPC username and password properties, and only when a
		// non-empty user ID was set.
		if (userID != null && userID.length() > 0) {
			call.setProperty("javax.xml.rpc.security.auth.username", userID);
			call.setProperty("javax.xml.rpc.security.auth.password", password);

		}
		// Holds what call.invoke returns. convertJavaToEgl uses it only when the last slot is the
		// real SOAP return, that is when the flag is FALSE.
		java.lang.Object egl_return_value = null;

		// Register the default type mapping overrides on the call, then the
		// mappings required by the parameters of this operation.
		TypeMappingRegister.registerTypeMappingDefaultOverrides(program, call);
		// The first wsdlParameterOrder call for an operation builds and caches both the index
		// order and the return flag. addParameters on the next line reads that flag, so this order
		// of calls must be kept.
		this.registerParameters(call, egl_parms,wsdlParameterOrder(egl_parms), operation.getParameters());
		// Declares each parameter with its element QName, XML type, Java class and mode, and sets
		// the Call's return type.
		this.addParameters(call, egl_parms, wsdlParameterOrder(egl_parms), operation);
		Object arguments_j[] = null;
		try {
			
			// Only sent parameters (kinds 1 and 3) produce arguments, in the cached WSDL order.
			// arguments_j can therefore be shorter than egl_parms.
			arguments_j = this.convertEglToJava(egl_parms, wsdlParameterOrder(egl_parms),
				operation.getParameters());
			// Axis serializes arguments_j with the mappings registered above. The response's
			// output parameters are read from the Call afterwards.
			egl_return_value = call.invoke(arguments_j);
		} catch (org.apache.axis.AxisFault af) {
			// A SOAP fault becomes EGL1621E carrying the fault code's local part, the fault actor
			// and the fault reason.
			ServiceUtilities.throwInvocationException(program, "EGL1621E",
				new Object[]{this.operationName, endpoint},
				af.getFaultCode().getLocalPart(),
				af.getFaultActor(),
				af.getFaultReason());
		
		} catch (java.rmi.RemoteException re) {
		    // Other remote errors become EGL1621E with the exception message, the cause's message
		    // and the detail's message.
		    ServiceUtilities.throwInvocationException(program, "EGL1621E",
			    new Object[]{this.operationName, endpoint},
			    re.getMessage(),
			    re.getCause().getMessage(),
			    re.detail.getMessage());			
		}
		// After the invoke, the Call holds its output parameters keyed by QName. convertJavaToEgl
		// looks them up with keys built from each parameter's namespace and name.
		java.util.Map output_parms_j = call.getOutputParams();

		return convertJavaToEgl(call, operation, 
				egl_parms,wsdlParameterOrder(egl_parms),operation.getParameters(),
				output_parms_j, egl_return_value);

	}

	private void registerParameters(Call call, MethodParameter[] egl_parms,
			int[] egl_input_indices, EDataDeclaration[] wsdl_parms)
			throws JavartException {

		// Position i in egl_input_indices is paired with wsdl_parms[i]; for example, indices [0,
		// 2, 1] pair wsdl_parms[1] with egl_parms[2]. The loop covers every slot, including
		// read-back and return slots, so their types get registered as well.
		for (int i = 0; i < egl_input_indices.length; i++) {
			this.registerParameter(call, egl_parms[egl_input_indices[i]]
					.parameter(), wsdl_parms[i]);
		}

	}
	/* registerParameter() registers parameters and their underlying types on the call
	 * object: inline arrays and arrays with their element types, containers with
	 * their fields, primitive types and simple types.
	 */
	private void registerParameter(Call call, Object egl_parm,EDataDeclaration wsdlDecl)
			throws JavartException {
		
		// Inline arrays are tested first, so they take the array path whatever their type
		// classification.
		if (wsdlDecl.isInlineArray())
		{
			TypeMappingRegister.registerArrayMapping(program, call, egl_parm,wsdlDecl,xsdModel);
			registerArrayElement(call, egl_parm, wsdlDecl);
		} else if(wsdlDecl.getType().getTypeClassification() == 3)
		{
			// Classification 3 is treated as an EComplexType: the container's bean mapping is
			// registered, then its fields.
			registerContainer(call, egl_parm, wsdlDecl);
		}else if (wsdlDecl.getType().getTypeClassification() == 4)
				{			
			// register the mapping for the array and for its element type
			TypeMappingRegister.registerArrayMapping(program, call, egl_parm,wsdlDecl,xsdModel);
			// Classification 4 registers the array mapping and then the element type, the same way
			// as inline arrays.
			registerArrayElement(call, egl_parm, wsdlDecl);
		}
		else if(wsdlDecl.getType().getTypeClassification() == 1)
		{
			// Classification 1 is cast to EPrimitiveType and 2 to ESimpleType. Any other
			// classification registers nothing.
			TypeMappingRegister.registerPrimitiveMapping(program, call, (EPrimitiveType)wsdlDecl.getType());
		}
		else if(wsdlDecl.getType().getTypeClassification() == 2)
		{
			// Simple types also pass the EGL value, which registerSimpleMapping receives together
			// with the type.
			TypeMappingRegister.registerSimpleMapping(program, call, egl_parm, (ESimpleType)wsdlDecl.getType());
		}
		
		
	}

	// register the bean mapping for a container and the mappings of its non-null fields
	private void registerContainer(Call call, Object egl_parm, EDataDeclaration decl )
			throws JavartException {
	
		// egl_parm must be a Container here, because it is cast to one again for each field lookup
		// below.
		TypeMappingRegister.registerBeanMapping(program, call, egl_parm, (EComplexType)decl.getType(),xsdModel);
		// getFields(true) lists the complex type's field declarations. Each one is matched to a
		// container field by the name getFieldName works out.
		EDataDeclaration fields[] = ((EComplexType)decl.getType()).getFields(true);
	
		for(int i =0;i < fields.length;i++)
		{
			Object property = TypeMappingRegister.getField(TypeMappingRegister.getFieldName(fields[i],(Container)egl_parm,program),(Container)egl_parm,program);
			// Fields with a null value are skipped, so their types are not registered through this
			// container. Non-null fields recurse through registerParameter, which reaches nested
			// containers and arrays.
			if(property!=null){
			registerParameter(call,property,fields[i]);
			}
		}
	}

	/**
	 * Finds a sample container inside an array reference so its type can be registered. It works
	 * on a clone, so createNewValue runs on the clone rather than on egl_parm. It returns null
	 * when no container level is found, or when cloning is not supported, in which case that
	 * exception is swallowed.
	 */
	private Object getCloneContainerInstance(Reference egl_parm)
			throws JavartException {
		Reference cloned_ref=null;
		Object containerInstance = null;
		try {
			cloned_ref = (Reference) egl_parm.clone();

			// An empty reference gets a value first, so there is always an array to descend into.
			if (cloned_ref.valueObject() == null)
				cloned_ref.createNewValue(program);
			containerInstance = WebProxy.getContainerInstance(program,
					(DynamicArray) cloned_ref.valueObject());

		} catch (JavartException jex) {
			// Failures while creating or reading elements become EGL1624E with the reference's
			// name.
			ServiceUtilities.throwInvocationException(program, "EGL1624E",
					new Object[] { egl_parm.name() }, jex.getMessageID(), "",
					jex);
		} catch (CloneNotSupportedException cex) {
			// ignore
		}
		return containerInstance;
	}

	private static Object getContainerInstance(Program program,
			DynamicArray array) throws JavartException {
		/*
		 * Recursively pulls the first element from the outer array until the
		 * container level is reached; that instance is used for registration.
		 * Missing elements and values are created on the way.
		 */
		if (array instanceof ReferenceArray) {
			Reference reference = null;
			// obtain element 1
			if (array.getSize(program) > 0)
				reference = ((ReferenceArray) array)
						.getElement(program, 1);
			// reference stays null when the array is empty or when element 1 is null; in both
			// cases a new element is made.
			if (reference == null)
				reference = ((ReferenceArray) array)
						.makeNewElement(program);
			// An element whose value is missing gets one, so the recursion below always has an
			// array to descend into.
			if (reference.valueObject() == null)
				reference.createNewValue(program);

			// Each level's value must be a DynamicArray. For a two-level array of records, the
			// first call takes element 1 of the outer ReferenceArray, and the second call sees the
			// inner ContainerArray and returns its element 1.
			return WebProxy.getContainerInstance(program,
					(DynamicArray) (reference.valueObject()));

		} else if (array instanceof ContainerArray) {
			// At the container level the first element is returned, or a new one when the array is
			// empty. Any other array class yields null.
			if (array.getSize(program) > 0)
				return ((ContainerArray) array).getElement(program, 1);
			else
				return ((ContainerArray) array).makeNewElement(program);
		} else
			return null;
	}

	private void registerArrayElement(Call call, Object egl_parm,
			EDataDeclaration decl) throws JavartException {
		// Only one level of EArrayType is unwrapped to decide the element kind. Nested arrays of
		// containers are unwrapped further below.
		EType et = decl.getType();
		if (et instanceof EArrayType)
			et = ((EArrayType) et).getBaseType();

		// Only container and primitive element kinds register anything here. An element of a
		// simple type gets no element mapping from this method.
		if (et.getTypeClassification() == 3) {
			// egl_parm is cast to Reference here, so arrays of containers must arrive as
			// references.
			Object containerInstance = getCloneContainerInstance((Reference) egl_parm);

			EDataDeclaration containerDecl = decl;
			// When no container instance was found, container registration is skipped.
			if (containerInstance != null) {

				/*
				 * descend through nested array declarations to the
				 * declaration of the elements
				 */
				while (containerDecl.getType().getTypeClassification() == 4)
					containerDecl = ((EArrayType) containerDecl.getType())
							.getDataDeclaration();
				/*
				 * Use the most nested container instance and the most nested
				 * container declaration for registration
				 */
				if (containerDecl.getType().getTypeClassification() == 3)
					this
							.registerContainer(call,	containerInstance,containerDecl );

			}
		} else if (et.getTypeClassification() == 1)
			TypeMappingRegister.registerPrimitiveMapping(program, call,(EPrimitiveType)et);
	}

	/**
	 * Writes SOAP results back into EGL parameters and returns the EGL return value. It walks the
	 * same index order as the input side, pairing wsdl_parms[j] with
	 * egl_parms[egl_output_indices[j]]. The loop assigns only kinds 3 and 2; the return slot is
	 * handled after it. The method returns null when the operation has no return slot.
	 */
	private Object convertJavaToEgl(Call call, EOperation operation,
			MethodParameter[] egl_parms, int[] egl_output_indices,
			EDataDeclaration[] wsdl_parms, java.util.Map output_parms_j,
			Object egl_return_value) throws JavartException {

		// docLiteral is 1 only when the Call's style is document and its use literal. In that case
		// kind-2 parameters and the return take the first output value instead of being looked up
		// by QName.
		int docLiteral=0;
		if(org.apache.axis.constants.Style.DOCUMENT.equals(call.getOperationStyle()) && org.apache.axis.constants.Use.LITERAL.equals(call.getOperationUse()))
			docLiteral = 1;
		for (int j = 0; j < egl_output_indices.length; j++) {
			try {
				
				/*	
				 * The element form default of the operation namespace is used;
				 * unwrapped document operations use the parameter's own namespace
				 */
				 String defaultFormForNS=xsdModel.getElementFormDefaultQualifier(operation.getNamespace());
				 if(operation.getOperationStyle().equals("document")&& !operation.isWrapped()){
					 String wsdlNamespace = wsdl_parms[j].getNamespace();
						if(wsdlNamespace!=null)
							defaultFormForNS = wsdlNamespace;
				 }
				// if property is inline or is in operation namespace then use the default form qualifier for namespace
				// if its coming from another namespace use the provided namespace
				String proNS = wsdl_parms[j].isRef()?wsdl_parms[j].getNamespace():defaultFormForNS;
				QName qKey = new QName(proNS,wsdl_parms[j].getName());
				// Kind 3 parameters were sent and are also read back by their QName key.
				// processData turns Axis-specific values into strings, bytes or Object arrays
				// before AssignService.run assigns them.
				if (egl_parms[egl_output_indices[j]].parameterKind() == 3) 
				{
					Object responseValue = output_parms_j.get(qKey); 
					AssignService.run(program, egl_parms[egl_output_indices[j]].parameter(), processData(egl_parms[egl_output_indices[j]].parameter(),responseValue));
				} else if (egl_parms[egl_output_indices[j]].parameterKind() == 2)
				{
					Object responseValue =null;
					// Kind 2 parameters were never sent; their value comes only from the output
					// map.
					if(docLiteral ==1)
						responseValue = getDocLiteralReturn(output_parms_j);
					else
						responseValue =  output_parms_j.get(qKey);
				
					
					// When the parameter has an extra out parameter, the value goes into the next
					// EGL parameter instead. For example, with index 3 the target is egl_parms[4],
					// which wsdlParameterOrder left out of the order.
					boolean wraporOverloading = hasExtraOutParameter(egl_parms[egl_output_indices[j]].parameter());
					AssignService.run(program, egl_parms[egl_output_indices[j]+(wraporOverloading?1:0)].parameter(), processData(egl_parms[egl_output_indices[j]+(wraporOverloading?1:0)].parameter(),responseValue));
			
				}
			} catch (JavartException jex) {
				// A failed assignment becomes EGL1609E naming the WSDL parameter.
				ServiceUtilities.throwInvocationException(program, "EGL1609E",
						new Object[] { wsdl_parms[j].getName() }, jex
								.getMessageID(), "", jex);
			}

		}

		// Return parameter is added last, set the return value
		if (returnIsParameter() != null) {
			// The flag is non-null only when the last EGL parameter is a return slot of kind 0.
			try {
				// TRUE means the return was declared as a parameter and addParameters set a void
				// return type, so the value is read from the output map.
				if (returnIsParameter() .booleanValue() == true) {
			
					Object value_j=null;
					// Without doc-literal, the key is the default qualifier plus the last WSDL
					// parameter's name. isRef and the unwrapped-document namespace used in the
					// loop are not applied here.
					if(docLiteral ==1)
						value_j = getDocLiteralReturn(output_parms_j);
					else
						value_j =  output_parms_j.get(new QName(xsdModel.getElementFormDefaultQualifier(operation.getNamespace()),wsdl_parms[wsdl_parms.length - 1].getName()));

					// The result of AssignService.run for the last EGL parameter is what ezeInvoke
					// returns to its caller.
					return AssignService.run(program, egl_parms[egl_parms.length - 1].parameter(), 
						processData(egl_parms[egl_parms.length - 1].parameter(),value_j));
				}//end of if return is parameter
				else 
					return AssignService.run(program, egl_parms[egl_parms.length - 1].parameter(),
							processData(egl_parms[egl_parms.length - 1].parameter(), 	egl_return_value));
				
			
			} catch (JavartException jex) {
				// Failures here become EGL1609E named after the last WSDL parameter.
				ServiceUtilities.throwInvocationException(program, "EGL1609E",
						new Object[] { wsdl_parms[wsdl_parms.length - 1]
								.getName() }, jex.getMessageID(), "", jex);
			}
		}
		// With no return slot the function yields no value.
		return null;
	}
	
	/**
	 * Package-private, so the index builder and the result converter use the same ServiceUtilities
	 * test. The test decides whether a kind-2 parameter is followed by an extra EGL parameter that
	 * receives its value.
	 */
	boolean hasExtraOutParameter(JavartSerializable eglParm)
	{
		return ServiceUtilities.hasExtraOutParameter(eglParm);
	}

	/**
	 * Returns the first value the map's values view yields, or null when the map is empty.
	 */
	private Object getDocLiteralReturn(java.util.Map output_parms_j)
	{
		Collection firstCollection = output_parms_j.values();
		
		// Each iterator() call creates a new iterator, so next() on a fresh one still returns the
		// first value.
		if (firstCollection!=null && firstCollection.iterator()!=null && firstCollection.iterator().hasNext())		
			return firstCollection.iterator().next();
		
		return null;
	}

	// convert function parameters to objects to passed in to the function
	private Object[] convertEglToJava(MethodParameter[] egl_parms,
			int[] egl_input_indices, EDataDeclaration[] wsdl_parms)
			throws JavartException {
		
		// Arguments are collected in the order of egl_input_indices, and the Vector keeps that
		// order for call.invoke.
		Vector parmsVector = new Vector();

		for (int i = 0; i < egl_input_indices.length; i++) {
			
			try {
				// Only kinds 1 and 3 become arguments. Other kinds, including the return slot, add
				// nothing, so the argument count equals the number of sent parameters.
				if (egl_parms[egl_input_indices[i]].parameterKind() == 1 || 
						egl_parms[egl_input_indices[i]].parameterKind() == 3) 
				{
					// The runtime class of the EGL parameter picks the path: Value, Reference, or
					// Container and other objects.
					if(egl_parms[egl_input_indices[i]].parameter() instanceof Value)
					{
						// A null status of -1 gives a null argument, and enumerations are sent as
						// strings. Each XSD type below is matched either directly by its QName or,
						// for a simple type, by the QName of its schema base type. The first
						// matching branch wins, and anything unmatched goes through toObject. A
						// plain xsd:anyURI type goes to toURI; only a simple type derived from
						// anyURI reaches the later toAnyURI branch.
						if( ((Value)egl_parms[egl_input_indices[i]].parameter()).getNullStatus() == -1)
							parmsVector.add(null);
						else if( wsdl_parms[i].getType().getTypeClassification() == 2 &&  ((ESimpleType)wsdl_parms[i].getType()).isEnumeration())
							parmsVector.add(ServiceConversions.toString(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_ANYURI))
							parmsVector.add(ServiceConversions.toURI(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_QNAME) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_QNAME)))
							parmsVector.add(ServiceConversions.toQName(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)))
							parmsVector.add(ServiceConversions.toNormalizedString(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_INTEGER) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_INTEGER)))
							parmsVector.add(ServiceConversions.toInteger(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_DAY) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_DAY)))
							parmsVector.add(ServiceConversions.toDay(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_MONTH) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTH)))
							parmsVector.add(ServiceConversions.toMonth(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_MONTHDAY) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)))
							parmsVector.add(ServiceConversions.toMonthDay(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_YEAR) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEAR)))
							parmsVector.add(ServiceConversions.toYear(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_YEARMONTH) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)))
							parmsVector.add(ServiceConversions.toYearMonth(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_POSITIVEINTEGER) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)))
							parmsVector.add(ServiceConversions.toPositiveInteger(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)))
							parmsVector.add(ServiceConversions.toNonPositiveInteger(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)))
							parmsVector.add(ServiceConversions.toNegativeInteger(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)))
							parmsVector.add(ServiceConversions.toNonNegativeInteger(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)))
							parmsVector.add(ServiceConversions.toUnsignedByte(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)))
							parmsVector.add(ServiceConversions.toUnsignedShort(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDINT) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)))
							parmsVector.add(ServiceConversions.toUnsignedInt(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDLONG) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)))
							parmsVector.add(ServiceConversions.toUnsignedLong(program, (Value)egl_parms[egl_input_indices[i]].parameter()));						
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_ANYURI) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_ANYURI)))
							parmsVector.add(ServiceConversions.toAnyURI(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_TOKEN) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_TOKEN)))
							parmsVector.add(ServiceConversions.toToken(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_LANGUAGE) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)))
							parmsVector.add(ServiceConversions.toLanguage(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NAME) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NAME)))
							parmsVector.add(ServiceConversions.toName(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NCNAME) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NCNAME)))
							parmsVector.add(ServiceConversions.toNCName(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NMTOKEN) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)))
							parmsVector.add(ServiceConversions.toNMToken(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NMTOKENS) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)))
							parmsVector.add(ServiceConversions.toNMTokens(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_ID) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_ID)))
							parmsVector.add(ServiceConversions.toID(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						else
							parmsVector.add(ServiceConversions.toObject(program, (Value)egl_parms[egl_input_indices[i]].parameter()));
						
					}
					else if(egl_parms[egl_input_indices[i]].parameter() instanceof Reference)
					{					
						// For references, the referenced value decides the conversion. After the
						// typed array branches come a non-array NMTOKENS type, whose StringArray
						// becomes one value, then BLOB to bytes, CLOB to a string through the
						// ClobRef, and any other DynamicArray through toArray.
						Object value = ((Reference)egl_parms[egl_input_indices[i]].parameter()).valueObject();						
						// A null referenced value becomes a null argument, and continue moves
						// straight to the next parameter.
						if(value == null)
						{	parmsVector.add(null);
							continue;
						}
						// Each branch tests the declared WSDL type and casts the value to the EGL
						// array class its converter takes, such as StringArray, BigNumericArray,
						// HexArray, IntArray, BigintArray or ReferenceArray. A value of another
						// class makes the cast throw ClassCastException, which is not caught here.
						// base64Binary with a HexArray value becomes a byte array.
						if(wsdl_parms[i].getType().getName().equals("base64Binary")
								&& value instanceof HexArray)
							parmsVector.add(ServiceConversions.toByteArray(program, (HexArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) )
							parmsVector.add(ServiceConversions.toNormalizedStringArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_INTEGER)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_INTEGER)) )
							parmsVector.add(ServiceConversions.toIntegerArray(program, (BigNumericArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_DAY)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_DAY)) )
							parmsVector.add(ServiceConversions.toDayArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTH)) )
							parmsVector.add(ServiceConversions.toMonthArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) )
							parmsVector.add(ServiceConversions.toMonthDayArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEAR)) )
							parmsVector.add(ServiceConversions.toYearArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) )
							parmsVector.add(ServiceConversions.toYearMonthArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) )
							parmsVector.add(ServiceConversions.toPositiveIntegerArray(program, (BigNumericArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) )
							parmsVector.add(ServiceConversions.toNonPositiveIntegerArray(program, (BigNumericArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) )
							parmsVector.add(ServiceConversions.toNegativeIntegerArray(program, (BigNumericArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) )
							parmsVector.add(ServiceConversions.toNonNegativeIntegerArray(program, (BigNumericArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) )
							parmsVector.add(ServiceConversions.toUnsignedByteArray(program, (HexArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) )
							parmsVector.add(ServiceConversions.toUnsignedShortArray(program, (IntArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) )
							parmsVector.add(ServiceConversions.toUnsignedIntArray(program, (BigintArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) )
							parmsVector.add(ServiceConversions.toUnsignedLongArray(program, (BigNumericArray)value ));						
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ANYURI)) )
							parmsVector.add(ServiceConversions.toAnyURIArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_QNAME)) )
							parmsVector.add(ServiceConversions.toQNameArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_TOKEN)) )
							parmsVector.add(ServiceConversions.toTokenArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) )
							parmsVector.add(ServiceConversions.toLanguageArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NAME)) )
							parmsVector.add(ServiceConversions.toNameArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NCNAME)) )
							parmsVector.add(ServiceConversions.toNCNameArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) )
							parmsVector.add(ServiceConversions.toNMTokenArray(program, (StringArray)value ));
						else if(wsdl_parms[i].getType().getQName().equals(XMLType.XSD_NMTOKENS) ||
								(wsdl_parms[i].getType().getTypeClassification() == 2 && ((ESimpleType)wsdl_parms[i].getType()).getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)))
							parmsVector.add(ServiceConversions.toNMTokensForArray(program, (StringArray)value ));
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) )
							parmsVector.add(ServiceConversions.toNMTokensArray(program, (ReferenceArray)value ));// NMTokensArray
						else if((wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getQName().equals(XMLType.XSD_ID)) ||
								(wsdl_parms[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdl_parms[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdl_parms[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ID)) )
							parmsVector.add(ServiceConversions.toIDArray(program, (StringArray)value ));
						else if(value instanceof BlobValue)
							parmsVector.add(ServiceConversions.toByteArray(program, (BlobValue)value));
						else if(value instanceof ClobValue)
							parmsVector.add(ServiceConversions.toString(program, (ClobRef)egl_parms[egl_input_indices[i]].parameter()));
						else if( value instanceof DynamicArray )
							parmsVector.add(ServiceConversions.toArray (program, (DynamicArray)value));
					
					
					}
					else if(egl_parms[egl_input_indices[i]].parameter() instanceof Container && ((Container)egl_parms[egl_input_indices[i]].parameter()).nullStatus() == -1) {
							// A container whose null status is -1 is sent as null. Other
							// containers and remaining objects are passed as they are, for Axis to
							// serialize with the mappings registered earlier.
							parmsVector.add(null);
					}
					else
						parmsVector.add(egl_parms[egl_input_indices[i]].parameter());

				}
			} catch (JavartException jex) {
				// Conversion failures become EGL1610E naming the WSDL parameter. IOException and
				// CloneNotSupportedException thrown by the converters are reported the same way,
				// with empty detail.
				ServiceUtilities.throwInvocationException(program, "EGL1610E",
						new Object[] { wsdl_parms[i].getName() }, jex
								.getMessageID(), "", jex);
			} catch (java.io.IOException ex) {
				ServiceUtilities.throwInvocationException(program, "EGL1610E",
						new Object[] { wsdl_parms[i].getName() }, "", "", ex);
			} catch (CloneNotSupportedException cex) {
				ServiceUtilities.throwInvocationException(program, "EGL1610E",
						new Object[] { wsdl_parms[i].getName() }, "", "", cex);
			}

		}

		// Vector.toArray already returns an Object[] in insertion order.
		return (Object[]) parmsVector.toArray();
	}

	
	
	/**
	 * Unboxes a Vector that must hold only Integer elements; any other element throws
	 * ClassCastException.
	 */
	private int[] toIntArray(Vector vector) {

		int[] list = new int[vector.size()];

		for (int i = 0; i < list.length; i++)
			list[i] = ((Integer) vector.get(i)).intValue();

		return list;
	}
	/**
	 * Declares the Call's parameters and return type in the cached WSDL order, pairing
	 * wsdl_parms[j] with egl_parms[egl_input_indices[j]]. Every slot but the last is added as a
	 * parameter. The last is either added too, with a void return type, or becomes the SOAP return
	 * type, depending on returnIsParameter().
	 */
	private void addParameters(Call call, MethodParameter[] egl_parms,
			int[] egl_input_indices, EOperation operation)
			throws JavartException {
		
		EDataDeclaration[] wsdl_parms = operation.getParameters();
		
		
		ParameterMode mode;
		
		// Starts as the element form default qualifier of the operation namespace. For an
		// unwrapped document operation it is overwritten below by each non-null parameter
		// namespace, and it keeps the last such value for later parameters whose namespace is
		// null.
		String defaultFormForNS = xsdModel.getElementFormDefaultQualifier(operation.getNamespace()); 
		int i =0;


		for (int j = 0; j < egl_input_indices.length; j++) {

			// Parameter modifiers 3, 1 and 2 map to OUT, IN and INOUT; any other value falls back
			// to OUT.
			if (wsdl_parms[j].getParmModifier() == 3)
				mode = ParameterMode.OUT;
			else if (wsdl_parms[j].getParmModifier() == 1)
				mode = ParameterMode.IN;
			else if (wsdl_parms[j].getParmModifier() == 2)
				mode = ParameterMode.INOUT;
			else
				mode = ParameterMode.OUT;
			String eparmNamespace;
			 if(operation.getOperationStyle().equals("document")&& !operation.isWrapped()){
				 String wsdlNamespace = wsdl_parms[j].getNamespace();
					if(wsdlNamespace!=null)
						defaultFormForNS = wsdlNamespace;
			 }
			String name = wsdl_parms[j].getName();

			try {
				// paramQName is the parameter's XML type, not its element name; the element name
				// is built from eparmNamespace and name.
				QName paramQName = wsdl_parms[j].getType().getQName();
				
				// A primitive ref parameter uses the declaration's namespace, and other ref
				// parameters use the namespace of the type's QName. Non-ref parameters use the
				// default qualifier.
				if (wsdl_parms[j].getType() instanceof EPrimitiveType)
				eparmNamespace = wsdl_parms[j].isRef()?wsdl_parms[j].getNamespace():defaultFormForNS;			
				else
					eparmNamespace = wsdl_parms[j].isRef()?paramQName.getNamespaceURI():defaultFormForNS;
				// the return parameter will be set down below
				if (j < egl_input_indices.length - 1) {
					// Every slot before the last is a plain parameter.
					Class cls = this.getJavaType(wsdl_parms[j]);
					
					// getJavaType knows only the Axis wrapper types. For any other type the Java
					// class is taken from the EGL value itself.
					if(cls == null)				
					 cls = ServiceConversions.getJavaType(program,egl_parms[egl_input_indices[j]].parameter());
					call.addParameter(new QName(eparmNamespace, name), paramQName, cls,
							mode);
				} else // return value or overload
					if (returnIsParameter() == null ||
						returnIsParameter().booleanValue() == true) {
							// The last slot is a parameter here, either because there is no return
							// slot (flag null) or because output parameters exist (flag TRUE). For
							// example, kinds [1, 2, 0] give TRUE, so the return slot is declared
							// as a parameter too.
							Class cls = this.getJavaType(wsdl_parms[j]);
							
							if(cls == null)
								cls = ServiceConversions.getJavaType(program,egl_parms[egl_input_indices[j]].parameter());
							
						call.addParameter(new QName(eparmNamespace, name),
								paramQName,cls,mode);
						// The SOAP return is declared void, so convertJavaToEgl reads the results
						// from the output parameters map.
						call.setReturnType(XMLType.AXIS_VOID, null);
					} else {	
							// Flag FALSE means no parameter is read back, so the last slot is the
							// SOAP return itself. For example, kinds [1, 1, 0] set the return type
							// from the third WSDL parameter, and call.invoke yields the value.
							Class cls = this.getJavaType(wsdl_parms[j]);		
							if(cls == null)
								cls = ServiceConversions.getJavaType(program,egl_parms[egl_input_indices[j]].parameter());
						call.setReturnType(paramQName,
						cls
						);
					}
			} catch (JavartException jex) {
				// A failure to work out the Java class becomes EGL1624E naming the WSDL parameter.
				ServiceUtilities.throwInvocationException(program, "EGL1624E",
						new Object[] { name }, jex.getMessageID(), "", jex);
			}

		}
	}

	/**
	 * Maps a WSDL declaration to the Axis type class used to serialize it, or to that class's
	 * array form when the type classification is 4. Each branch matches the type's local name, a
	 * simple type whose schema base type has the QName, an array whose base type has it, or an
	 * array of simple types whose derivation base has it. For example, an array of a simple type
	 * derived from xsd:gYear gives Year[].class.
	 */
	public static Class getJavaType(EDataDeclaration decl) 
	{
		// isArray only chooses between the element class and its array class; every branch uses it
		// the same way.
		boolean isArray = (decl.getType().getTypeClassification() == 4);
		Class result = null; 
		if(decl.getType().getName().equals("normalizedString") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) )			
			result = isArray?NormalizedString[].class:NormalizedString.class;
		else 
		if(decl.getType().getName().equals("integer") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_INTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_INTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_INTEGER)) )			
			result = isArray?BigInteger[].class:BigInteger.class;
		else
		if(decl.getType().getName().equals("gDay") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_DAY)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_DAY)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_DAY)) )			
			result = isArray?Day[].class:Day.class;
		else
		if(decl.getType().getName().equals("gMonth") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTH)) )			
			result = isArray?Month[].class:Month.class;
		else
		if(decl.getType().getName().equals("gMonthDay") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) )			
			result = isArray?MonthDay[].class:MonthDay.class;
		else
		if(decl.getType().getName().equals("gYear") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEAR)) )			
			result = isArray?Year[].class:Year.class;
		else
		if(decl.getType().getName().equals("gYearMonth") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) )			
			result = isArray?YearMonth[].class:YearMonth.class;
		else
		if(decl.getType().getName().equals("positiveInteger") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) )			
			result = isArray?PositiveInteger[].class:PositiveInteger.class;
		else
		if(decl.getType().getName().equals("nonPositiveInteger") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) )			
			result = isArray?NonPositiveInteger[].class:NonPositiveInteger.class;
		else
		if(decl.getType().getName().equals("negativeInteger") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) )			
			result = isArray?NegativeInteger[].class:NegativeInteger.class;
		else
		if(decl.getType().getName().equals("nonNegativeInteger") || 
				(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
				(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) )			
			result = isArray?NonNegativeInteger[].class:NonNegativeInteger.class;
		else
			if(decl.getType().getName().equals("unsignedByte") || 
					(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
					(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
					(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) )			
				result = isArray?UnsignedByte[].class:UnsignedByte.class;
			else
				if(decl.getType().getName().equals("unsignedShort") || 
						(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
						(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
						(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) )			
					result = isArray?UnsignedShort[].class:UnsignedShort.class;
				else
					if(decl.getType().getName().equals("unsignedInt") || 
							(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
							(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
							(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) )			
						result = isArray?UnsignedInt[].class:UnsignedInt.class;
					else
						if(decl.getType().getName().equals("unsignedLong") || 
								(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
								(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
								(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) )			
							result = isArray?UnsignedLong[].class:UnsignedLong.class;
						else
							if(decl.getType().getName().equals("anyURI") || 
									(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
									(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
									(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ANYURI)) )			
								result = isArray?URI[].class:URI.class;
							else
								if(decl.getType().getName().equals("QName") || 
										(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
										(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
										(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_QNAME)) )			
									result = isArray?QName[].class:QName.class;
								else
									if(decl.getType().getName().equals("token") || 
											(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
											(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
											(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_TOKEN)) )			
										result = isArray?Token[].class:Token.class;
									else
										if(decl.getType().getName().equals("language") || 
												(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
												(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
												(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) )			
											result = isArray?Language[].class:Language.class;
										else
											if(decl.getType().getName().equals("Name") || 
													(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
													(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
													(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NAME)) )			
												result = isArray?Name[].class:Name.class;
											else
												if(decl.getType().getName().equals("NCName") || 
														(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
														(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
														(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NCNAME)) )			
													result = isArray?NCName[].class:NCName.class;
												else
													if(decl.getType().getName().equals("NMTOKEN") || 
															(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
															(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
															(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) )			
														result = isArray?NMToken[].class:NMToken.class;
													else
														if(decl.getType().getName().equals("NMTOKENS") || 
																(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
																(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
																(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) )			
															result = isArray?NMTokens[].class:NMTokens.class;
														else
															if(decl.getType().getName().equals("ID") || 
																	(decl.getType().getTypeClassification() == 2 && decl.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ID)) ||
																	(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getQName().equals(XMLType.XSD_ID)) ||
																	(decl.getType().getTypeClassification() == 4 && ((EArrayType)decl.getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)decl.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ID)) )			
																result = isArray?Id[].class:Id.class;
	
		
		// null means no branch matched, and callers then fall back to the Java type of the EGL
		// value.
		return result;
	}

	/**
	 * Turns values returned by Axis into forms the EGL assignment takes. Most Axis XML types
	 * become their string form, UnsignedByte becomes a Byte, and arrays become Object[] of
	 * strings, except that BigInteger and unsigned byte arrays keep element objects. Values of
	 * other types, including null and plain Java types, come back unchanged.
	 */
	public static Object processData(Object parm, Object value) {
		
		if(value instanceof Day)
			return value.toString();
		if(value instanceof Month)
			return value.toString();
		if(value instanceof MonthDay)
			return value.toString();
		if(value instanceof Year)
			return value.toString();
		if(value instanceof YearMonth)
			return value.toString();
		if(value instanceof PositiveInteger)
			return value.toString();
		if(value instanceof NonPositiveInteger)
			return value.toString();
		if(value instanceof NegativeInteger)
			return value.toString();
		if(value instanceof NonNegativeInteger)
			return value.toString();
		// byteValue narrows the value to a signed Java byte before boxing.
		if(value instanceof UnsignedByte)
			return new Byte(((UnsignedByte)value).byteValue());
		if(value instanceof UnsignedShort)
			return value.toString();
		if(value instanceof UnsignedInt)
			return value.toString();
		if(value instanceof UnsignedLong)
			return value.toString();
		if(value instanceof URI)
			return value.toString();
		if(value instanceof QName)
			return value.toString();
		if(value instanceof NMTokens)
			{
			// Into an EGL string array reference, the tokens are split on single spaces, so "red
			// green" gives {"red", "green"}, and a blank value gives an empty array. Any other
			// target gets the whole string.
			if(parm instanceof StringArrayRef)
				{
				String spaceDelimitedString = ((NMTokens)value).toString();
				if(spaceDelimitedString != null && spaceDelimitedString.trim().length() > 0)
					return spaceDelimitedString.split(" ");
				else
					return new String[0];
				}
			else
				return value.toString();}
		if(value instanceof Token)
			return value.toString();
		if(value instanceof Language)
			return value.toString();
		if(value instanceof Name)
			return value.toString();
		if(value instanceof NCName)
			return value.toString();			
		if(value instanceof NMToken)
			return value.toString();
		if(value instanceof Id)
			return value.toString();
		if(value instanceof NormalizedString)
			return value.toString();
		
		// BigInteger elements are copied unchanged into an Object[], unlike most array types
		// below, whose elements become strings.
		if(value instanceof java.math.BigInteger[])
		{	List list = new ArrayList();
			for(BigInteger integer : (BigInteger[])value)
				list.add(integer);
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Day[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Day item : (org.apache.axis.types.Day[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Month[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Month item : (org.apache.axis.types.Month[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.MonthDay[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.MonthDay item : (org.apache.axis.types.MonthDay[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Year[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Year item : (org.apache.axis.types.Year[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.YearMonth[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.YearMonth item : (org.apache.axis.types.YearMonth[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.PositiveInteger[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.PositiveInteger item : (org.apache.axis.types.PositiveInteger[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.NonPositiveInteger[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NonPositiveInteger item : (org.apache.axis.types.NonPositiveInteger[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.NegativeInteger[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NegativeInteger item : (org.apache.axis.types.NegativeInteger[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.NonNegativeInteger[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NonNegativeInteger item : (org.apache.axis.types.NonNegativeInteger[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.UnsignedByte[])
		{	List list = new ArrayList();
			// Each element is narrowed with byteValue and autoboxed to Byte.
			for(org.apache.axis.types.UnsignedByte item : (org.apache.axis.types.UnsignedByte[])value)
				list.add(item.byteValue());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.UnsignedShort[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.UnsignedShort item : (org.apache.axis.types.UnsignedShort[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.UnsignedInt[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.UnsignedInt item : (org.apache.axis.types.UnsignedInt[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.UnsignedLong[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.UnsignedLong item : (org.apache.axis.types.UnsignedLong[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.URI[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.URI item : (org.apache.axis.types.URI[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof javax.xml.namespace.QName[])
		{	List list = new ArrayList();
			for(javax.xml.namespace.QName item : (javax.xml.namespace.QName[])value)
				list.add(item.toString());
			return list.toArray();
		}

		if(value instanceof org.apache.axis.types.NMTokens[])
		{	List list = new ArrayList();
			// Each NMTokens element becomes its own String[], so the result is an Object[] of
			// String arrays, with blank elements giving empty arrays. This split does not look at
			// parm.
			for(org.apache.axis.types.NMTokens item : (org.apache.axis.types.NMTokens[])value)
				{	String spaceDelimitedString = item.toString();
					if(spaceDelimitedString != null && spaceDelimitedString.trim().length() > 0)
						list.add(spaceDelimitedString.split(" "));
					else
						list.add(new String[0]);}
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Token[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Token item : (org.apache.axis.types.Token[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Language[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Language item : (org.apache.axis.types.Language[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Name[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Name item : (org.apache.axis.types.Name[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.NCName[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NCName item : (org.apache.axis.types.NCName[])value)
				list.add(item.toString());
			return list.toArray();
		}			
		if(value instanceof org.apache.axis.types.NMToken[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NMToken item : (org.apache.axis.types.NMToken[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.Id[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.Id item : (org.apache.axis.types.Id[])value)
				list.add(item.toString());
			return list.toArray();
		}
		if(value instanceof org.apache.axis.types.NormalizedString[])
		{	List list = new ArrayList();
			for(org.apache.axis.types.NormalizedString item : (org.apache.axis.types.NormalizedString[])value)
				list.add(item.toString());
			return list.toArray();
		}		
		// Anything unmatched, including null, passes through unchanged.
		return value;
	}

	/**
	 * Reads the cached flag for the current operation name. It is null when the operation has no
	 * return slot, or when no order has been built yet for that name.
	 */
	private Boolean returnIsParameter()
	{
		return (Boolean) returnIsParameters.get(this.operationName);
		
	}
	
	/**
	 * Builds, once per operation name, the order in which EGL parameters meet WSDL parameters:
	 * kinds 1 and 3 in their original order, then kind 2, then the last index when it is a return
	 * slot of kind 0. For example, kinds [1, 2, 3, 0] give [0, 2, 1, 3]. It also stores the return
	 * flag in returnIsParameters.
	 */
	private int[] wsdlParameterOrder(MethodParameter egl_parms[]) {

		// Counts kinds 2 and 3, the parameters that are read back; any such parameter makes the
		// return a parameter.
		int returnCount = 0;
		int[] eglParmsIndex = null;
		
		// A cached order is reused without checking egl_parms, so every call of an operation name
		// must pass the same parameter layout.
		eglParmsIndex = (int[]) wsdlParameterOrder.get(this.operationName);
		if (eglParmsIndex == null) {
			// outList and inOutList hold boxed indices; they are joined below and unboxed by
			// toIntArray.
			Vector outList = new Vector();
			Vector inOutList = new Vector();
			if (egl_parms != null && egl_parms.length > 0) {
				for (int i = 0; i < egl_parms.length; i++) {
					// Kinds other than 1, 2 and 3 add nothing in this loop; a kind-0 slot is
					// appended after the loop, and only when it is the last parameter.
					if (egl_parms[i].parameterKind() == 1)
						inOutList.add(new Integer(i));
					else if (egl_parms[i].parameterKind() == 2) {
						// The i++ below skips the following EGL parameter. That parameter receives
						// the result through the +1 offset in convertJavaToEgl and so never
						// appears in the order.
						outList.add(new Integer(i));
												
						returnCount++;
						// skip the extra out parameter of a wrapped or overloaded operation
						if(this.hasExtraOutParameter(egl_parms[i].parameter()))
								i++;
									
					}
					else if (egl_parms[i].parameterKind() == 3) {
						// Kind 3 goes with the sent parameters but also counts as read back.
						inOutList.add(new Integer(i));
						// output parameters decide whether the return value is a parameter
						returnCount++;
					}
					
					}//end of for 
			}
			// rearranging the parm indices to follow the wsdl order:
			// input and in/out parms first, then the output parms
			inOutList.addAll(outList);

			// the last parm holds the return value;
			// set whether or not the return is actually a parm.
			if(egl_parms.length >0 && egl_parms[egl_parms.length - 1].parameterKind() == 0)
			{
				// The return slot always comes last, matching the last WSDL parameter that
				// addParameters and convertJavaToEgl treat specially.
				inOutList.add(new Integer(egl_parms.length-1));

				// For example, kinds [1, 1, 0] give returnCount 0 and FALSE, while [1, 3, 0] give
				// 1 and TRUE.
				if(returnCount>0){
					// output parms exist, the return value is read as a parm
					this.returnIsParameter = Boolean.TRUE;
				}
				else{
					//no output parameters, the return parameter is not an overload
					this.returnIsParameter = Boolean.FALSE;
				}
					// Only operations with a return slot get an entry, so returnIsParameter()
					// stays null for the others.
					returnIsParameters.put(this.operationName, this.returnIsParameter);
			}
			
			// Cached even when empty, so the next call for this operation skips the scan.
			eglParmsIndex = toIntArray(inOutList);
			wsdlParameterOrder.put(this.operationName, eglParmsIndex);
		}

		return (int[]) eglParmsIndex;
	}

	/**
	 * Builds a Call from the service field set by ezeInvoke and configures its endpoint, timeout,
	 * operation QName, SOAPAction, style and use.
	 */
	private Call createCall(EOperation operation, int timeout_in_millis)
			throws JavartException {
		Call call = null;

		try {

			// service must already have been created by ezeInvoke; the result is cast to the Axis
			// client Call that this method configures.
			call = (org.apache.axis.client.Call) service.createCall();
			
			// The endpoint field is read here, so a setEndpoint made before ezeInvoke changes
			// where this call goes.
			call.setProperty(Call.ENDPOINT_ADDRESS_PROPERTY, endpoint); 
			

			// Only a positive timeout is applied; the -1 default leaves the Call's own timeout.
			if (timeout_in_millis > 0) {
				call.setTimeout(timeout_in_millis);
			}

			String namespace = operation.getNamespace();
			// The operation QName combines the operation's namespace with its WSDL name.
			call.setOperationName(new QName(namespace, operation.getName()));  // set operation name from the EOperation object	
			
			
			// A missing or empty SOAPAction leaves the Call's SOAPAction unset.
			if (operation.getSoapAction() != null
					&& operation.getSoapAction().length() > 0)
							call.setSOAPActionURI(operation.getSoapAction());
				
			// Use is literal when the operation encoding is "literal"; anything else is encoded
			// unless the operation is wrapped.
			boolean isLiteralUse = "literal".equals(operation.getOperationEncoding());
			
			if (operation.isWrapped()) {
									
				// Wrapped operations get the wrapped style and always use literal, whatever their
				// encoding says.
				call.setProperty(Call.OPERATION_STYLE_PROPERTY,"wrapped");			
				isLiteralUse = true;				

			}
			else if ("document".equals(operation.getOperationStyle())) { 
							
					// Unwrapped document operations get document style; all other operations are
					// sent as rpc.
					call.setProperty(Call.OPERATION_STYLE_PROPERTY,"document");
					
					}else
							call.setProperty(Call.OPERATION_STYLE_PROPERTY, "rpc");
			/*
			 * Set the default Use (encoded or literal).
			 */
			call.setOperationUse((isLiteralUse ? "literal" : "encoded"));
					
			// xsi:type attributes are sent only with encoded use.
			call.setProperty("sendXsiTypes", isLiteralUse ? "false" : "true");
	
		} catch (ServiceException se) {
			// A ServiceException from createCall becomes EGL1601E with the operation name and the
			// exception's message.
			ServiceUtilities.throwInvocationException(program,
					"EGL1601E", 
					new Object [] { operation.getName(), ServiceLib_Lib.getMessage(se)});

		}
		return call;
	}
	
	

	/**
	 * setEndpoint implementation
	 */
	public void setEndpoint(String newEndpoint) {
		// Takes effect from the next createCall, because the endpoint is read each time a Call is
		// built.
		endpoint = newEndpoint;
	}

	/**
	 * getEndpoint implementation
	 */
	public String getEndpoint() {
		return endpoint;
	}
	
	EPort getPort(){
		return this.port;
	}

	/**
	 * setPassword implementation
	 */
	public void setPassword(String password) {
		// Stored here and sent only together with a non-empty user ID.
		this.password = password;
	}

	/**
	 * setUserID implementation
	 */
	public void setUserID(String userID) {
		// A null or empty ID keeps the credential properties off later Calls.
		this.userID = userID;
	}

	/**
	 * setTimeout implementation
	 * 
	 * @param time_in_millis timeout used by this WebService object for the
	 *        next ezeInvoke call, in milliseconds. Only values greater than
	 *        zero are applied.
	 */
	public void setTimeout(int time_in_millis) throws JavartException {
		// Not validated. ezeInvoke sets it back to -1 after its call, so each timed call needs its
		// own setTimeout.
		this.timeout = time_in_millis;
	}

	/**
	 * parameters returns an empty parameter list
	 */
	public MethodParameter[] parameters(String funcName)
			throws JavartException {
		
		// A new empty array is returned for any function name.
		return new MethodParameter[0];
	}

}
