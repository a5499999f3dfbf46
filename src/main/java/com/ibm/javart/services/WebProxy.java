/*
 * Invokes one operation of a WSDL-described web service port through an Apache Axis dynamic Call,
 * moving EGL parameter values into the request and the results back into the EGL parameters.
 * ezeInvoke looks up the operation and hands off to invoke. invoke builds a Call, registers type
 * mappings for every parameter (recursing into records and arrays), declares the parameters and
 * return type, converts the EGL values to Java objects and invokes. The OUT, INOUT and return
 * values are then assigned back through processData and AssignService. The pairing between EGL
 * parameter positions and WSDL declarations is computed once per operation name and cached,
 * together with whether the return travels as an output parameter. Endpoint, credentials and a
 * one-shot timeout are set through setters before a call and read when the Call is created.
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

import java.io.IOException;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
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
 * Holds its caches keyed by operation name, so one instance can serve several operations of the
 * same port; the operationName field selects which cache entry the private helpers read during an
 * invocation.
 */
public class WebProxy implements WebServiceReference2 {

    private static final long serialVersionUID = 70l;

    /**
     * Replaced with a new instance at the start of every ezeInvoke; createCall draws its Call from
     * it, so createCall depends on ezeInvoke having run first.
     */
    private Service service;

    /**
     * Target address put on every Call; it starts as the port's endpoint URL and can be replaced
     * through setEndpoint before the next invocation.
     */
    protected String endpoint;

    /**
     * Runtime program handed to every conversion, type-mapping, assignment and error-reporting
     * helper.
     */
    protected Program program;

    /**
     * Credentials are attached to a Call only when this user name is non-empty.
     */
    protected String userID;

    /**
     * Sent only together with a non-empty userID; its own value is not checked before it is set on
     * the Call.
     */
    protected String password;

    /**
     * Cache from operation name to the int[] built by wsdlParameterOrder: entry i is the index of
     * the EGL parameter that pairs with the operation's i-th WSDL declaration. Entries are only
     * added, never removed, so the EGL parameter layout for a given operation name has to stay the
     * same across calls.
     */
    private Hashtable wsdlParameterOrder = new Hashtable();

    /**
     * Scratch value written by wsdlParameterOrder just before it is cached; readers go through
     * returnIsParameter() instead, because ezeInvoke clears this field at the start of every call.
     */
    private Boolean returnIsParameter;

    /**
     * Cache from operation name to Boolean, filled only for operations whose last EGL parameter
     * has kind RETURN: TRUE when at least one OUT or INOUT parameter exists, FALSE when none does.
     * A missing entry means the operation has no return to assign.
     */
    private Hashtable returnIsParameters = new Hashtable();

    /**
     * Port whose port type supplies the operations, whose WSDL supplies the schema model, and
     * whose endpoint URL seeds the endpoint field.
     */
    protected EPort port = null;

    /**
     * Name of the operation being invoked; ezeInvoke sets it before invoke runs, and it is the key
     * for both caches.
     */
    private String operationName;

    /**
     * Schema model of the port's WSDL, used for element-form namespace qualifiers and for array
     * and bean type mappings.
     */
    protected XSDModel xsdModel;
    
    /**
     * Applied by createCall only when positive; -1 means no timeout, and ezeInvoke restores -1
     * after every call so that setTimeout affects only the next invocation.
     */
    private int timeout = -1;

    /**
     * Leaves port, endpoint and xsdModel unset.
     */
    protected WebProxy() {
        // For providing access to the parameters method
    }

    /**
     * Binds the proxy to a port and takes the endpoint and the schema model from it; setEndpoint
     * can later replace the address but nothing replaces the model.
     */
    public WebProxy(Program program, EPort port) {
        this.port = port;
        this.program = program;
        endpoint = port.getEndpointURL();
        xsdModel = port.getPortType().getWsdlModel().getXsdModel();
    }

    /**
     * Looks up the named operation on the port type and runs invoke with the configured timeout.
     * The parameters array has to be a MethodParameter[] at run time; a failed cast is a runtime
     * exception and ends in the generic EGL1621E branch below. functionName is not used in this
     * path.
     */
    public Object ezeInvoke(String operationName, String functionName, Object[] parameters) throws Exception {
        
        // A fresh Service per invocation, so no Call configuration carries over from one operation
        // call to the next.
        service = new Service();  

        EOperation operation = port.getPortType().getEOperation(operationName);
        // A missing operation, or one with a null or empty name, is reported as EGL1630E with the
        // requested operation name and the port's WSDL file.
        if (operation == null || operation.getName() == null || operation.getName().length() == 0)
        	ServiceUtilities.throwInvocationException(program, "EGL1630E", new Object [] {operationName, port.getWsdlFile()});
        // Must be set before invoke, since every lookup in wsdlParameterOrder and
        // returnIsParameter is keyed on it.
        this.operationName = operationName;
        returnIsParameter = null;
        try {
       	    return invoke(operation, (MethodParameter[]) parameters, timeout); 
        } catch (ServiceBindingException_Ex sbe) { 
        	// Binding and invocation exceptions raised further down already carry their own
        	// message and detail, so they are rethrown as they are instead of being wrapped in
        	// EGL1621E.
        	throw sbe; 
        } catch (ServiceInvocationException_Ex sie) { 
        	throw sie; 
        } catch (JavartException jrte) {
        	// Any other runtime exception becomes EGL1621E for this operation and endpoint, with
        	// the original message ID passed along as detail.
        	ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] {operationName, endpoint}, jrte.getMessageID(), "", jrte);
        	// Reached only if the reporting helper returns normally.
        	return null;
        } catch (Exception e) {
        	// Everything else, including unchecked exceptions such as a failed cast during
        	// parameter conversion, becomes EGL1621E with the exception attached.
        	ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] {operationName, endpoint}, "", "", e);
        	return null;
        } finally {
            // Runs on success and on failure alike, so a timeout set for one call never leaks into
            // the next.
            timeout = -1;
        }
    }

    /**
     * Builds and runs one Axis Call. The first wsdlParameterOrder call, made while registering
     * parameters, fills the order cache and the return flag that addParameters and
     * convertJavaToEgl read later, so registration has to stay ahead of addParameters. Returns
     * what convertJavaToEgl assigns for the return parameter, or null when the operation has none.
     */
    private Object invoke(EOperation operation, MethodParameter[] parameters, int timeout) throws JavartException {
        Call call = createCall(operation, timeout);         
        if (userID != null && userID.length() > 0) {
            call.setProperty("javax.xml.rpc.security.auth.username", userID);
            // The password is set whenever the user ID qualifies, whatever its own value.
            call.setProperty("javax.xml.rpc.security.auth.password", password);
        }

        // Default type-mapping overrides are registered before the per-parameter mappings that
        // follow.
        TypeMappingRegister.registerTypeMappingDefaultOverrides(program, call);
        registerParameters(call, parameters, wsdlParameterOrder(parameters), operation.getParameters());

        // Declares each WSDL parameter on the Call with its mode and Java class, and makes the
        // last one either the return type or another parameter.
        addParameters(call, parameters, wsdlParameterOrder(parameters), operation);

        Object retValue = null;

        try {
            // Only IN and INOUT values reach the request array. Conversion failures are reported
            // inside convertEglToJava as EGL1610E, so this try only catches what call.invoke
            // raises.
            Object[] parms = convertEglToJava(parameters, wsdlParameterOrder(parameters), operation.getParameters());
            retValue = call.invoke(parms);        
        } catch (AxisFault af) {
        	// AxisFault is a subclass of RemoteException, so it has to be caught first; its code's
        	// local part, its actor and its reason become the details of EGL1621E.
        	ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] {operationName, endpoint}, af.getFaultCode().getLocalPart(), af.getFaultActor(), af.getFaultReason());
            
        } catch (RemoteException re) {
        	// Other remote failures become EGL1621E with the exception's message, its cause's
        	// message and its detail's message.
        	ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] {operationName, endpoint}, re.getMessage(), re.getCause().getMessage(), re.detail.getMessage());
        }

        // call.getOutputParams() holds the output values looked up by parameter QName, and
        // retValue is what call.invoke returned; both feed the assignments back into the EGL
        // parameters.
        return convertJavaToEgl(call, operation, parameters, wsdlParameterOrder(parameters), operation.getParameters(), call.getOutputParams(), retValue); 
    }

    /**
     * Registers type mappings in cached order, pairing EGL parameter parameters[order[i]] with
     * WSDL declaration i. Example: with order {0, 2, 1, 3}, declaration 1 is registered against
     * EGL parameter 2 and declaration 2 against EGL parameter 1.
     */
    private void registerParameters(Call call, MethodParameter[] parameters, int[] wsdlParameterOrder, EDataDeclaration[] wsdlParameters) throws JavartException {

        for (int i = 0; i < wsdlParameterOrder.length; i++) {
            // The value registered is the parameter's underlying object, not the MethodParameter
            // wrapper.
            registerParameter(call, parameters[wsdlParameterOrder[i]].parameter(), wsdlParameters[i]);
        }
    }

    /**
     * Chooses a registration from the declaration: an inline array, tested first, and
     * classification 4 both get an array mapping plus element registration; classification 3 goes
     * to registerContainer; classification 1 and 2 get primitive and simple mappings with the type
     * cast to EPrimitiveType and ESimpleType. Any other classification registers nothing.
     */
    private void registerParameter(Call call, Object parameter, EDataDeclaration wsdlParameter) throws JavartException {
        if (wsdlParameter.isInlineArray()) {
            // The array mapping covers the array type itself; registerArrayElement then covers the
            // element type.
            TypeMappingRegister.registerArrayMapping(program, call, parameter, wsdlParameter, xsdModel);
            registerArrayElement(call, parameter, wsdlParameter);
        } else if (wsdlParameter.getType().getTypeClassification() == 3) {
            // registerContainer casts the type to EComplexType and the value to Container, so both
            // have to fit those classes here.
            registerContainer(call, parameter, wsdlParameter);
        } else if (wsdlParameter.getType().getTypeClassification() == 4) {
            TypeMappingRegister.registerArrayMapping(program, call, parameter, wsdlParameter, xsdModel);
            registerArrayElement(call, parameter, wsdlParameter);
        } else if (wsdlParameter.getType().getTypeClassification() == 1) {
            TypeMappingRegister.registerPrimitiveMapping(program, call, (EPrimitiveType)wsdlParameter.getType());
        } else if (wsdlParameter.getType().getTypeClassification() == 2) {
            TypeMappingRegister.registerSimpleMapping(program, call, parameter, (ESimpleType)wsdlParameter.getType());
        }
    }

    /**
     * Registers a bean mapping for the record and then recurses through registerParameter into
     * each of its fields, so nested records and arrays are registered to any depth. The value is
     * cast to Container for every field lookup.
     */
    private void registerContainer(Call call, Object cont, EDataDeclaration wsdlParameter) throws JavartException {
        TypeMappingRegister.registerBeanMapping(program, call, cont, (EComplexType)wsdlParameter.getType(), xsdModel);

        // getFields(true) supplies the schema fields; each is matched to an EGL field by the name
        // TypeMappingRegister derives for it.
        EDataDeclaration fields[] = ((EComplexType)wsdlParameter.getType()).getFields(true);
        for (int i = 0; i < fields.length; i++) {
            String fieldName = TypeMappingRegister.getFieldName(fields[i],(Container) cont,program);
            Object field = TypeMappingRegister.getField(fieldName, (Container)cont, program); 
            // A field that TypeMappingRegister cannot find comes back null and is skipped, so its
            // type gets no mapping from this walk.
            if (field != null)
                registerParameter(call, field, fields[i]);
        }
    }

    /**
     * Returns a sample record from an array parameter so its element type can be registered. The
     * reference is cloned first and createNewValue is applied to the clone, not to the caller's
     * parameter. Returns null when cloning is unsupported, and registerArrayElement then registers
     * nothing for the element type.
     */
    private Object getCloneContainerInstance(Reference parameter) throws JavartException {
        Object cont = null;
        try {
            try {
                Reference clone = (Reference) parameter.clone();
                
                // An array reference without a value gets one so that a sample element can still
                // be produced.
                if(clone.valueObject() == null) {
                    clone.createNewValue(program);
                }
                cont = getContainerInstance(program, (DynamicArray) clone.valueObject());
            }
            catch (JavartException jrte) {
            	// Runtime errors while building the sample become EGL1624E naming the parameter.
            	ServiceUtilities.throwInvocationException(program, "EGL1624E", new Object [] {parameter.name()}, jrte.getMessageID(), "", jrte);
            }
        } catch (CloneNotSupportedException nse) {
            
        }
        return cont;
    }

    /**
     * Descends through nested reference arrays to the first record of the innermost container
     * array. At each level element 1 is used when the array has elements, otherwise a new element
     * is made. Example: an array of arrays of records yields element 1 of the inner record array,
     * or a new record when that array is empty. Arrays of any other kind give null.
     */
    private static Object getContainerInstance(Program program, DynamicArray array) throws JavartException {
        if (array instanceof ReferenceArray) {
            Reference ref=null;
            if(array.getSize(program) > 0) {
                ref= ((ReferenceArray) array).getElement(program,1);
            }
            if(ref == null) {
                // An empty array, or a null element, still yields an element through
                // makeNewElement.
                ref= ((ReferenceArray) array).makeNewElement(program);
            }
            // A reference element with no value gets one before the descent continues into it.
            if(ref.valueObject() == null) {
                ref.createNewValue(program);
            }
            // Recursion covers any depth of nesting; each level's value is cast to DynamicArray.
            return getContainerInstance(program,(DynamicArray)ref.valueObject());
        }
        else if (array instanceof ContainerArray) {
            // Record arrays end the descent: their first element, or a newly made one, is the
            // sample.
            if(array.getSize(program) > 0)
                return ((ContainerArray) array).getElement(program,1);
            else
                return ((ContainerArray) array).makeNewElement(program);
        }
        return null;
    }

    /**
     * Registers mappings for an array's element type. For a record element a sample container is
     * obtained and the declaration is unwrapped through nested array types until a non-array
     * declaration is reached; that declaration is registered only if it has classification 3.
     * Primitive elements get a primitive mapping, and other element kinds register nothing here.
     */
    private void registerArrayElement(Call call, Object parameter, EDataDeclaration wsdlParameter) throws JavartException {
        EType arrayType = wsdlParameter.getType();
        
        // The element type drives the checks below; a type that is not an EArrayType is checked as
        // it is.
        if (arrayType instanceof EArrayType)
            arrayType = ((EArrayType) arrayType).getBaseType();

        if (arrayType.getTypeClassification() == 3) {
            // The parameter is cast to Reference, so record arrays have to arrive as references.
            Object cont = getCloneContainerInstance((Reference)parameter);
            if (cont != null) {
                EDataDeclaration tempWsdlParameter = wsdlParameter;
                while (tempWsdlParameter.getType().getTypeClassification() == 4) {
                    // getDataDeclaration steps one level down per array type, so an array of
                    // arrays of records ends on the record declaration.
                    tempWsdlParameter = ((EArrayType) tempWsdlParameter.getType()).getDataDeclaration();
                }
                if (tempWsdlParameter.getType().getTypeClassification() == 3)
                    registerContainer(call, cont, tempWsdlParameter);
                // Returns once a sample was found; without one the method ends without registering
                // the element.
                return;
            }
        } else if (arrayType.getTypeClassification() == 1) {
            // Primitive element types need only the primitive mapping, no sample value.
            TypeMappingRegister.registerPrimitiveMapping(program, call, (EPrimitiveType)arrayType);
        }
    }

    /**
     * Copies results from the Call back into the EGL parameters. Each position in the order is
     * looked up in the output map under a QName built from the namespace rules below and the
     * declaration's name; INOUT and OUT positions are assigned, while IN and return positions are
     * passed over in the loop. The return is then taken from the output map when the flag is TRUE,
     * or from retValue when FALSE, and the assigned value is returned; with no flag the method
     * returns null.
     */
    private Object convertJavaToEgl(Call call, EOperation operation, MethodParameter[] parameters, int[] wsdlParameterOrder, EDataDeclaration[] wsdlParameters, Map javaParameters, Object retValue) throws JavartException {

        // Document style with literal use switches lookups to getDocLiteralReturn, which ignores
        // parameter names.
        boolean isDocLiteral = (Style.DOCUMENT.equals(call.getOperationStyle()) &&
        		Use.LITERAL.equals(call.getOperationUse()));
        
        for (int i = 0; i < wsdlParameterOrder.length; i++) {
            try {
            	String namespace = null;
                // Recomputed on every pass, so a document-bare override for one position never
                // carries into the next.
                String operationNamespace = xsdModel.getElementFormDefaultQualifier(operation.getNamespace());
                
                //for document:bare scenario, all the top-level arguments should follow the namespace of WebService element parameter type.
                if (operation.getOperationStyle().equals("document") && operation.isWrapped() == false) {
	                // A declaration without a namespace keeps the operation's element-form
	                // qualifier.
	                String parameterNamespace = wsdlParameters[i].getNamespace(); 
	                if(parameterNamespace != null) {
	                	operationNamespace = parameterNamespace;
	                }
                }
                
                //when invoking proxy we should look for return params of operations against the operation namespace.
                namespace = wsdlParameters[i].isRef() ? wsdlParameters[i].getNamespace() : operationNamespace;
                // Referenced declarations use their own namespace; all others use the operation
                // namespace, or the document-bare override. A name with no entry in the output map
                // yields null, and null is then passed through processData to the assignment.
                QName name = new QName(namespace, wsdlParameters[i].getName());
                
                if (parameters[wsdlParameterOrder[i]].parameterKind() == MethodParameter.INOUT) {
                    Object ret = javaParameters.get(name);
                    // The value is passed through processData so Axis wrapper types become
                    // strings, bytes or plain arrays before AssignService stores it in the EGL
                    // parameter.
                    AssignService.run(program, parameters[wsdlParameterOrder[i]].parameter(), processData(parameters[wsdlParameterOrder[i]].parameter(), ret));
                } else if (parameters[wsdlParameterOrder[i]].parameterKind() == MethodParameter.OUT) {
                	// In document-literal mode the value is the first entry of the output map
                	// rather than a lookup by name, so each OUT position receives that same entry.
                	Object ret = isDocLiteral? getDocLiteralReturn(javaParameters) : javaParameters.get(name);
                	// When an extra out parameter follows this OUT parameter, the value goes to
                	// that following parameter instead: for an OUT at index 1 with an extra one,
                	// index 2 receives it. This mirrors wsdlParameterOrder, which skips that
                	// index.
                	int offset =  hasExtraOutParameter(parameters[wsdlParameterOrder[i]].parameter()) ? 1 : 0 ;
                    AssignService.run(program, parameters[wsdlParameterOrder[i]+offset].parameter(), processData(parameters[wsdlParameterOrder[i]+offset].parameter(), ret));
                }
            } catch (JavartException jrte) {
            	// Failures are reported per position as EGL1609E naming the WSDL declaration.
            	ServiceUtilities.throwInvocationException(program, "EGL1609E", new Object [] {wsdlParameters[i].getName()}, jrte.getMessageID(), "", jrte);
            }
        }
        
        // A flag exists only when the operation's last EGL parameter has kind RETURN, so
        // operations without one skip this block.
        if (returnIsParameter() != null) {
            try {
                if (returnIsParameter().booleanValue()) {
                	Object ret;
                	// Document-literal returns are again taken as the output map's first value.
                	if (isDocLiteral) {
                		ret = getDocLiteralReturn(javaParameters);
                	} else {
	                    // Looked up under the last WSDL declaration's name with the operation's
	                    // element-form qualifier, so that declaration has to describe the return.
	                    QName name = new QName(xsdModel.getElementFormDefaultQualifier(operation.getNamespace()), wsdlParameters[wsdlParameters.length - 1].getName());
	                    ret = javaParameters.get(name);                		
                	}
                    // The converted value is stored in the last EGL parameter, and AssignService's
                    // result is what ezeInvoke hands back.
                    return AssignService.run(program, parameters[parameters.length - 1].parameter(), processData(parameters[parameters.length - 1].parameter(), ret));
                }
                else {
                    // With no output parameters the return arrives as call.invoke's return value
                    // instead of in the output map.
                    return AssignService.run(program, parameters[parameters.length - 1].parameter(), processData(parameters[parameters.length - 1].parameter(), retValue));
                }
            } catch (JavartException jrte) {
                // Return failures are reported against the last WSDL declaration's name.
                ServiceUtilities.throwInvocationException(program, "EGL1609E", new Object [] {wsdlParameters[wsdlParameters.length - 1].getName()}, jrte.getMessageID(), "", jrte);
            }
        }

        // Reached when the operation has no RETURN parameter or the reporting helper returns
        // normally.
        return null;
    }
    
    /*
     * returns true if an extra out parameter is found.
     */
    boolean hasExtraOutParameter(JavartSerializable parm){
    	// Shared with wsdlParameterOrder, so the index skipped there and the offset used in
    	// convertJavaToEgl come from the same test.
    	return ServiceUtilities.hasExtraOutParameter(parm);
    }
    
    /**
     * Returns the first value the output map's iterator yields, or null for an empty map; with
     * several entries the choice depends on the map's iteration order.
     */
    private Object getDocLiteralReturn(Map javaParameters) {
    	Collection retVal = javaParameters.values();
    	if (retVal != null && 
    			retVal.iterator() != null &&
    			retVal.iterator().hasNext()) {
    		return retVal.iterator().next();
    	} else {
    		return null;
    	}
    }

    /**
     * Builds the request array for call.invoke in cached order, adding entries only for IN and
     * INOUT positions. Plain values are converted by the WSDL declaration's schema type,
     * references by their array or LOB content, and records pass through unchanged. The casts to
     * specific EGL array classes assume the EGL array matches the schema type; a mismatch throws
     * ClassCastException, which none of these catches handles.
     */
    private Object[] convertEglToJava(MethodParameter[] parameters, int[] jaxRpcRequestParameterOrder, EDataDeclaration[] wsdlParameters) throws JavartException {
        Vector javaParameters = new Vector();

        for (int i = 0; i < jaxRpcRequestParameterOrder.length; i++) 
        {
            try {                
                // OUT and RETURN positions add nothing here, leaving their values to the output
                // side.
                if (parameters[jaxRpcRequestParameterOrder[i]].parameterKind() == MethodParameter.IN || parameters[jaxRpcRequestParameterOrder[i]].parameterKind() == MethodParameter.INOUT)
                {
                    // For plain values the first matching branch wins; each test checks the
                    // declared type's own QName or, for classification 2, the QName of its schema
                    // base type, so a simple type restricted from xsd:integer goes through
                    // toInteger.
                    if(parameters[jaxRpcRequestParameterOrder[i]].parameter() instanceof Value) 
                    {
                        // A null status of -1 sends null whatever the schema type.
                        if(((Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()).getNullStatus() == -1) 
                        {
                            javaParameters.add(null);   
                        }                    
                        else if (wsdlParameters[i].getType().getTypeClassification() == 2 && 
                                ((ESimpleType)wsdlParameters[i].getType()).isEnumeration()) 
                        {
                            // Enumerations of classification 2 are tested before any base type, so
                            // an enumeration restricting xsd:integer is still sent as a string.
                            javaParameters.add(ServiceConversions.toString(program, (Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        } 
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_ANYURI)) 
                        {
                            // Catches a declared xsd:anyURI by its own QName; the later anyURI
                            // branch, reached only past this one, handles classification 2 types
                            // based on anyURI.
                            javaParameters.add(ServiceConversions.toURI(program, (Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_QNAME) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_QNAME))) 
                        {
                            // QName values, declared directly or as the base of a simple type,
                            // become QName objects.
                            javaParameters.add(ServiceConversions.toQName(program, (Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING))) 
                        {
                            // Each branch from here pairs one schema type with the
                            // ServiceConversions method named after it, using the same two-way
                            // test.
                            javaParameters.add(ServiceConversions.toNormalizedString(program, (Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_INTEGER) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_INTEGER))) 
                        {
                            javaParameters.add(ServiceConversions.toInteger(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        } 
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_DAY) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_DAY))) 
                        {
                            // The g-date types (day, month, month-day, year, year-month) each get
                            // their own converter rather than a plain string.
                            javaParameters.add(ServiceConversions.toDay(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_MONTH) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTH))) 
                        {
                            javaParameters.add(ServiceConversions.toMonth(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_MONTHDAY) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTHDAY))) 
                        {
                            javaParameters.add(ServiceConversions.toMonthDay(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_YEAR) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEAR))) 
                        {
                            javaParameters.add(ServiceConversions.toYear(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_YEARMONTH) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEARMONTH))) 
                        {
                            javaParameters.add(ServiceConversions.toYearMonth(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_POSITIVEINTEGER) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER))) 
                        {
                            // The restricted integer types each have a converter so the value is
                            // sent as the matching Axis wrapper.
                            javaParameters.add(ServiceConversions.toPositiveInteger(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER))) 
                        {
                            javaParameters.add(ServiceConversions.toNonPositiveInteger(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER))) 
                        {
                        	javaParameters.add(ServiceConversions.toNegativeInteger(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER))) 
                        {
                            javaParameters.add(ServiceConversions.toNonNegativeInteger(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE))) 
                        {
                        	// Unsigned types follow, from byte to long, each with its own
                        	// converter.
                        	javaParameters.add(ServiceConversions.toUnsignedByte(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT))) 
                        {
                            javaParameters.add(ServiceConversions.toUnsignedShort(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDINT) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT))) 
                        {
                            javaParameters.add(ServiceConversions.toUnsignedInt(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_UNSIGNEDLONG) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG))) 
                        {
                            javaParameters.add(ServiceConversions.toUnsignedLong(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_ANYURI) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ANYURI))) 
                        {
                            javaParameters.add(ServiceConversions.toAnyURI(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_TOKEN) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_TOKEN))) 
                        {
                            javaParameters.add(ServiceConversions.toToken(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_LANGUAGE) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_LANGUAGE))) 
                        {
                            javaParameters.add(ServiceConversions.toLanguage(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NAME) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NAME))) 
                        {
                            javaParameters.add(ServiceConversions.toName(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NCNAME) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NCNAME))) 
                        {
                            javaParameters.add(ServiceConversions.toNCName(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NMTOKEN) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKEN))) 
                        {
                            javaParameters.add(ServiceConversions.toNMToken(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NMTOKENS) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS))) 
                        {
                            javaParameters.add(ServiceConversions.toNMTokens(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_ID) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ID))) 
                        {
                            // A value matching no schema branch goes through toObject.
                            javaParameters.add(ServiceConversions.toID(program, (Value) parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        }
                        else
                            javaParameters.add(ServiceConversions.toObject(program, (Value)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                    }
                    else if(parameters[jaxRpcRequestParameterOrder[i]].parameter() instanceof Reference) 
                    {
                        // References are converted by what they point to: the WSDL type picks the
                        // converter for arrays, and the value's own class decides for LOBs and
                        // other dynamic arrays.
                        Object refValue = ((Reference) parameters[jaxRpcRequestParameterOrder[i]].parameter()).valueObject();   
                        if(refValue == null) 
                        {
                            // A reference without a value sends null.
                            javaParameters.add(null);   
                        } 
                        else if (wsdlParameters[i].getType().getName().equals("base64Binary") && refValue instanceof HexArray) 
                        {
                            // Matched by the type's local name only, and applied only when the
                            // value is a HexArray.
                            javaParameters.add(ServiceConversions.toByteArray(program, (HexArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING))) 
                        {
                            // Array branches match classification 4 types whose element type is
                            // the schema type itself or a simple type derived from it, and cast
                            // the value to the EGL array class expected for that element, here
                            // StringArray.
                            javaParameters.add(ServiceConversions.toNormalizedStringArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_INTEGER)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_INTEGER))) 
                        {
                            // Arrays of integer, positive, non-positive, negative, non-negative
                            // and unsigned-long elements are expected as BigNumericArray.
                            javaParameters.add(ServiceConversions.toIntegerArray(program, (BigNumericArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_DAY)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_DAY))) 
                        {
                            // Date-part and name-like arrays are expected as StringArray.
                            javaParameters.add(ServiceConversions.toDayArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTH))) 
                        {
                            javaParameters.add(ServiceConversions.toMonthArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTHDAY))) 
                        {
                            javaParameters.add(ServiceConversions.toMonthDayArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEAR))) 
                        {
                            javaParameters.add(ServiceConversions.toYearArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEARMONTH)))
                        {
                            javaParameters.add(ServiceConversions.toYearMonthArray(program, (StringArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)))
                        {
                            javaParameters.add(ServiceConversions.toPositiveIntegerArray(program, (BigNumericArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)))
                        {
                            javaParameters.add(ServiceConversions.toNonPositiveIntegerArray(program, (BigNumericArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)))
                        {
                            javaParameters.add(ServiceConversions.toNegativeIntegerArray(program, (BigNumericArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)))
                        {
                            javaParameters.add(ServiceConversions.toNonNegativeIntegerArray(program, (BigNumericArray)refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)))
                        {
                        	// unsignedByte arrays are expected as HexArray, unsignedShort as
                        	// IntArray and unsignedInt as BigintArray.
                        	javaParameters.add(ServiceConversions.toUnsignedByteArray(program, (HexArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)))
                        {
                            javaParameters.add(ServiceConversions.toUnsignedShortArray(program, (IntArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)))
                        {
                            javaParameters.add(ServiceConversions.toUnsignedIntArray(program, (BigintArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
                        		 (wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)))
                        {
                            javaParameters.add(ServiceConversions.toUnsignedLongArray(program, (BigNumericArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ANYURI)))
                        {
                            javaParameters.add(ServiceConversions.toAnyURIArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_QNAME)))
                        {
                        	javaParameters.add(ServiceConversions.toQNameArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_TOKEN)))
                        {
                            javaParameters.add(ServiceConversions.toTokenArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_LANGUAGE)))
                        {
                            javaParameters.add(ServiceConversions.toLanguageArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NAME)))
                        {
                            javaParameters.add(ServiceConversions.toNameArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NCNAME)))
                        {
                            javaParameters.add(ServiceConversions.toNCNameArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKEN)))
                        {
                            javaParameters.add(ServiceConversions.toNMTokenArray(program, (StringArray) refValue));
                        }
                        else if (wsdlParameters[i].getType().getQName().equals(XMLType.XSD_NMTOKENS) || 
                        		(wsdlParameters[i].getType().getTypeClassification()==2 && 
                        		wsdlParameters[i].getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS))) 
                        {
                            // Tests the declared type itself rather than an array element, so a
                            // single NMTOKENS declaration whose value is a StringArray is
                            // converted with toNMTokensForArray.
                            javaParameters.add(ServiceConversions.toNMTokensForArray(program, (StringArray) refValue));
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKENS)))
                        {
                            // Arrays of NMTOKENS are expected as ReferenceArray.
                            javaParameters.add(ServiceConversions.toNMTokensArray(program, (ReferenceArray) refValue));                            
                        }
                        else if ((wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getQName().equals(XMLType.XSD_ID)) ||
                        		(wsdlParameters[i].getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameters[i].getType()).getBaseType().getTypeClassification() == 2 && ((ESimpleType)((EArrayType)wsdlParameters[i].getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ID)))
                        {
                            javaParameters.add(ServiceConversions.toIDArray(program, (StringArray) refValue));
                        }
                        else if (refValue instanceof BlobValue) 
                        {
                            // No schema array branch matched, so the value's own class decides
                            // from here: BLOBs become byte arrays.
                            javaParameters.add(ServiceConversions.toByteArray(program, (BlobValue)refValue));
                        } 
                        else if (refValue instanceof ClobValue) 
                        {
                            // CLOBs are converted from the parameter itself, cast to ClobRef, not
                            // from its value.
                            javaParameters.add(ServiceConversions.toString(program, (ClobRef)parameters[jaxRpcRequestParameterOrder[i]].parameter()));
                        } 
                        else if (refValue instanceof DynamicArray) 
                        {
                            // Any remaining dynamic array goes through the generic array
                            // conversion.
                            javaParameters.add(ServiceConversions.toArray(program, (DynamicArray) refValue));
                        }    
                    } 
                    else if (parameters[jaxRpcRequestParameterOrder[i]].parameter() instanceof Container
                    		&& ((Container) parameters[jaxRpcRequestParameterOrder[i]].parameter()).nullStatus() == -1) 
                    {
                        // A record with null status -1 is sent as null instead of as the record.
                        javaParameters.add(null);
                    }
                    else
                    {
                        // containers and other parameters are passed as they are
                        javaParameters.add(parameters[jaxRpcRequestParameterOrder[i]].parameter());
                    }
                }
            } catch (JavartException jrte) {
                // Runtime errors from any converter are reported as EGL1610E naming the i-th WSDL
                // declaration.
                ServiceUtilities.throwInvocationException(program, "EGL1610E", new Object [] {wsdlParameters[i].getName()}, jrte.getMessageID(), "", jrte);
            } catch (IOException ioe) {
                // I/O failures from the converters are reported the same way with the exception
                // attached.
                ServiceUtilities.throwInvocationException(program, "EGL1610E", new Object [] {wsdlParameters[i].getName()}, "", "", ioe);
            } catch (CloneNotSupportedException cnse) {
                // Clone failures from the converters are reported the same way.
                ServiceUtilities.throwInvocationException(program, "EGL1610E", new Object [] {wsdlParameters[i].getName()}, "", "", cnse);
            }
        }
        // Vector.toArray gives an Object[] in insertion order, the order call.invoke receives.
        return javaParameters.toArray();
    }

    /**
     * Unboxes the Integer indexes collected by wsdlParameterOrder into the int[] that is cached.
     */
    private int[] toIntArray(Vector vec) {
        int[] retValue = new int[vec.size()];
        for (int i = 0; i < retValue.length; i++) {
            retValue[i] = ((Integer) vec.get(i)).intValue();
        }
        return retValue;
    }

    /**
     * Declares each WSDL parameter on the Call with its QName, schema type, Java class and mode,
     * in cached order. Every position but the last is added as a parameter; the last becomes the
     * Call's return type when the flag is FALSE, or is added as a parameter with a void return
     * type when the flag is TRUE or absent. Errors become EGL1624E naming the parameter.
     */
    private void addParameters(Call call, MethodParameter[] parameters, int[] wsdlParameterOrder, EOperation operation) throws JavartException{
        ParameterMode parameterMode = ParameterMode.IN;
        EDataDeclaration wsdlParameters[] = operation.getParameters();
        int i = 0;  
        
        // Namespace used to qualify the parameters of the operation.
        String operationNamespace = xsdModel.getElementFormDefaultQualifier(operation.getNamespace());
        
        for(i = 0; i < wsdlParameterOrder.length; i++) 
        {
            // Modifier 3 maps to OUT, 1 to IN, 2 to INOUT, and any other value also to OUT.
            if (wsdlParameters[i].getParmModifier() == 3)
                parameterMode = ParameterMode.OUT;
            else if (wsdlParameters[i].getParmModifier() == 1)
                parameterMode = ParameterMode.IN;
            else if (wsdlParameters[i].getParmModifier() == 2)
                parameterMode = ParameterMode.INOUT;
            else
                parameterMode = ParameterMode.OUT;

            //for document:bare scenario, all the top-level arguments should follow the namespace of WebService element parameter type.
            if (operation.getOperationStyle().equals("document") && operation.isWrapped() == false) {
            	// operationNamespace lives outside the loop, so once a document-bare parameter
            	// supplies a namespace, later parameters without one keep it instead of the
            	// operation qualifier.
            	String parameterNamespace = wsdlParameters[i].getNamespace();  
            	if(parameterNamespace != null) {
            		operationNamespace = parameterNamespace;
            	}
            }
            
            
            // Used both in the parameter QName and in the error report.
            String parameterName = wsdlParameters[i].getName();            

            try 
            {
                // The declaration's type QName becomes the XML type given to the Call.
                QName qtype = wsdlParameters[i].getType().getQName();   
 
                String namespace = null;
                
                // For referenced declarations, primitive types take the declaration's namespace
                // and other types the namespace of their type QName; unreferenced declarations use
                // the operation namespace.
                if(wsdlParameters[i].getType() instanceof EPrimitiveType) {
                    namespace = wsdlParameters[i].isRef() ? wsdlParameters[i].getNamespace(): operationNamespace;                
                } else {                
                    namespace = wsdlParameters[i].isRef() ? qtype.getNamespaceURI(): operationNamespace;
                }
                // All but the last position become ordinary parameters.
                if (i < wsdlParameterOrder.length - 1) 
                {
                    // getJavaType gives an Axis wrapper class for the schema type; when it returns
                    // null, the class comes from the EGL value through ServiceConversions.
                    Class javaType = getJavaType(wsdlParameters[i]);
                    
                    if (javaType == null)
                        javaType = ServiceConversions.getJavaType(program,parameters[wsdlParameterOrder[i]].parameter());
                    
                    call.addParameter(new QName(namespace, parameterName), qtype,
                                      javaType,
                                      parameterMode);
                    
                } 
                else 
                { 
                    // FALSE means a return exists and no OUT or INOUT parameter does, so the last
                    // declaration describes the Call's return value. Example: EGL kinds [IN,
                    // RETURN] give order {0, 1} and FALSE, so declaration 1 becomes the return
                    // type.
                    if (returnIsParameter() != null && returnIsParameter().booleanValue() == false)
                    {
                        Class javaType = getJavaType(wsdlParameters[i]);                            
                        if (javaType == null)
                            javaType = ServiceConversions.getJavaType(program, parameters[wsdlParameterOrder[i]].parameter());  
                        // The return value then comes back from call.invoke, which
                        // convertJavaToEgl assigns to the last EGL parameter.
                        call.setReturnType(qtype, javaType);
                    } 
                    else
                    {
                        Class javaType = getJavaType(wsdlParameters[i]);
                                
                        if (javaType == null)
                            javaType = ServiceConversions.getJavaType(program, parameters[wsdlParameterOrder[i]].parameter());
                        // With TRUE the return travels as an output parameter, and with no flag
                        // the last position is an ordinary parameter; either way it is added like
                        // the others. Example: kinds [IN, OUT, RETURN] give TRUE, so the return is
                        // read back from the output map.
                        call.addParameter(new QName(namespace, parameterName), qtype,
                                javaType,
                                parameterMode);
                        
                        // The Call is then declared to return nothing, so results come back only
                        // through the output parameters.
                        call.setReturnType(XMLType.AXIS_VOID,null);
                    }                    
                }
            } catch (JavartException jrte) {
                // Reported per parameter, so the first failing declaration's name appears in
                // EGL1624E.
                ServiceUtilities.throwInvocationException(program, "EGL1624E", new Object [] {parameterName}, jrte.getMessageID(), "", jrte);
            }
        }
    }
    
    /*
     * Returns the Axis Java class (or array class) for the schema type of the parameter,
     * or null when the type needs no specific class.
     */
    public static Class getJavaType(EDataDeclaration  wsdlParameter){
    	// The same four tests run for each schema type: the declared type's local name, the base
    	// QName of a classification 2 type, the element QName of a classification 4 array, and the
    	// derivation base of a classification 2 element in such an array. Classification 4 selects
    	// the array class. Example: an array of a simple type restricted from xsd:gYear gives
    	// Year[].class.
    	boolean isArray = false;
    	
    	 Class javaType = null;
    	if(wsdlParameter.getType().getTypeClassification() == 4){
    		isArray = true;
    	} 
	
         // The first test compares only the type's local name, not its namespace; the first
         // matching branch decides.
         if(wsdlParameter.getType().getName().equals("normalizedString") || 
                		(wsdlParameter.getType().getTypeClassification()==2 && 
                		wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) || 
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NORMALIZEDSTRING))){
             javaType = isArray ? NormalizedString[].class : NormalizedString.class ;
         }else if(wsdlParameter.getType().getName().equals("integer") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_INTEGER)) || 
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_INTEGER)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_INTEGER))){
             // Plain xsd:integer maps to BigInteger rather than an Axis wrapper.
             javaType = isArray ? BigInteger[].class : BigInteger.class ;
         }else if(wsdlParameter.getType().getName().equals("gDay") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_DAY)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_DAY))||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_DAY))){
             javaType = isArray ? Day[].class : Day.class ;
         }else if(wsdlParameter.getType().getName().equals("gMonth") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_MONTH)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTH))){
             javaType = isArray ? Month[].class : Month.class ;
         }else if(wsdlParameter.getType().getName().equals("gMonthDay") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_MONTHDAY)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_MONTHDAY))){
             javaType = isArray ? MonthDay[].class : MonthDay.class ;
         }else if(wsdlParameter.getType().getName().equals("gYear") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_YEAR)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEAR))){
             javaType = isArray ? Year[].class : Year.class ;
         }else if(wsdlParameter.getType().getName().equals("gYearMonth") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_YEARMONTH))||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_YEARMONTH)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_YEARMONTH))){
             javaType = isArray ? YearMonth[].class : YearMonth.class ;
         }else if(wsdlParameter.getType().getName().equals("positiveInteger") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER))||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_POSITIVEINTEGER))){
             javaType = isArray ? PositiveInteger[].class : PositiveInteger.class ;
         }else if(wsdlParameter.getType().getName().equals("nonPositiveInteger") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONPOSITIVEINTEGER))){
             javaType = isArray ? NonPositiveInteger[].class : NonPositiveInteger.class ;
         }else if(wsdlParameter.getType().getName().equals("negativeInteger") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
        		  (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER)) ||
        		  (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NEGATIVEINTEGER))){
             javaType = isArray ? NegativeInteger[].class : NegativeInteger.class ;
         }else if(wsdlParameter.getType().getName().equals("nonNegativeInteger") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
        		  (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER)) ||
        		  (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NONNEGATIVEINTEGER))){
             javaType = isArray ? NonNegativeInteger[].class : NonNegativeInteger.class ;
         }else if(wsdlParameter.getType().getName().equals("unsignedByte") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDBYTE))){
             javaType = isArray ? UnsignedByte[].class : UnsignedByte.class ;
         }else if(wsdlParameter.getType().getName().equals("unsignedShort") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDSHORT))){
             javaType = isArray ? UnsignedShort[].class : UnsignedShort.class ;
         }else if(wsdlParameter.getType().getName().equals("unsignedInt") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDINT))){
             javaType = isArray ? UnsignedInt[].class : UnsignedInt.class;
         }else if(wsdlParameter.getType().getName().equals("unsignedLong") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_UNSIGNEDLONG))){
             javaType = isArray ? UnsignedLong[].class : UnsignedLong.class ;
         }else if(wsdlParameter.getType().getName().equals("anyURI") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_ANYURI)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ANYURI))){
             // anyURI maps to the Axis URI class, not java.net.URI.
             javaType = isArray ? URI[].class : URI.class ;
         }else if(wsdlParameter.getType().getName().equals("QName") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_QNAME)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_QNAME))){
             // QName maps to javax.xml.namespace.QName.
             javaType = isArray ? QName[].class : QName.class ;
         }else if(wsdlParameter.getType().getName().equals("token") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_TOKEN)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_TOKEN))){
             javaType = isArray ? Token[].class : Token.class ;
         }else if(wsdlParameter.getType().getName().equals("language") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_LANGUAGE)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_LANGUAGE))){
             javaType = isArray ? Language[].class : Language.class ;
         }else if(wsdlParameter.getType().getName().equals("Name") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NAME)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NAME))){
             javaType = isArray ? Name[].class : Name.class ;
         }else if(wsdlParameter.getType().getName().equals("NCName") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NCNAME)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NCNAME))){
             javaType = isArray ? NCName[].class : NCName.class ;
         }else if(wsdlParameter.getType().getName().equals("NMTOKEN") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKEN)) ||
        		(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKEN))){
             javaType = isArray ? NMToken[].class : NMToken.class ;
         }else if(wsdlParameter.getType().getName().equals("NMTOKENS") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_NMTOKENS)) ||
				(wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_NMTOKENS))){
             // NMTOKENS maps to one NMTokens value; an array of them maps to NMTokens[].
             javaType = isArray ? NMTokens[].class : NMTokens.class ;
         }else if(wsdlParameter.getType().getName().equals("ID") ||
        		 (wsdlParameter.getType().getTypeClassification()==2 && 
        		 wsdlParameter.getType().getXsdType().getBaseType().getQName().equals(XMLType.XSD_ID)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getQName().equals(XMLType.XSD_ID)) ||
        		 (wsdlParameter.getType().getTypeClassification() == 4 && ((EArrayType)wsdlParameter.getType()).getBaseType().getTypeClassification() == 2  && ((ESimpleType)((EArrayType)wsdlParameter.getType()).getBaseType()).getDerivationBaseType().getQName().equals(XMLType.XSD_ID))){
             javaType = isArray ? Id[].class : Id.class ;
         }
   
     // Null means no listed schema type matched; callers then take the class from the EGL value
     // through ServiceConversions.
     return javaType;
    }

    /**
     * Turns Axis wrapper values returned by the Call into values AssignService can store: most
     * single values become their string form, UnsignedByte becomes a Byte, and wrapper arrays
     * become an Object[] of strings, Bytes or BigIntegers. Anything else, including null and
     * ordinary Java values, is returned unchanged. target matters only for NMTokens.
     */
    public static Object processData(Object target, Object source){
        if (source instanceof Day) {
            return source.toString();
        } else if (source instanceof Month) {
            return source.toString();
        } else if (source instanceof MonthDay) {
            return source.toString();
        } else if (source instanceof Year) {
            return source.toString();
        } else if (source instanceof YearMonth) {
            return source.toString();
        } else if (source instanceof PositiveInteger) {
            return source.toString();
        } else if (source instanceof NonPositiveInteger) {
            return source.toString();
        } else if (source instanceof NegativeInteger) {
            return source.toString();
        } else if (source instanceof NonNegativeInteger) {
            return source.toString();
        } else if (source instanceof UnsignedByte) {
            // Kept numeric as a Byte through byteValue rather than converted to a string.
            return new Byte( ((UnsignedByte) source).byteValue());
        } else if (source instanceof UnsignedShort) {
            return source.toString();
        } else if (source instanceof UnsignedInt) {
            return source.toString();
        } else if (source instanceof UnsignedLong) {
            return source.toString();
        } else if (source instanceof URI) {
            return source.toString();
        } else if (source instanceof QName) {
            return source.toString();
        } else if (source instanceof NMTokens) {
            // For a string-array target the list is split on single spaces, so "red green blue"
            // becomes three strings; a blank list becomes an empty array. Any other target gets
            // the whole list as one string.
            if (target instanceof StringArrayRef) {
                NMTokens tokens = (NMTokens) source;

                String str = tokens.toString();
                if (str != null && str.trim().length() > 0) {
                    return str.split(" ");
                } else
                    return new String[0];
            } else
                return source.toString();
        } else if (source instanceof Token) {
            return source.toString();
        } else if (source instanceof Language) {
            return source.toString();
        } else if (source instanceof Name) {
            return source.toString();
        } else if (source instanceof NCName) {
            return source.toString();
        } else if (source instanceof NMToken) {
            return source.toString();
        } else if (source instanceof Id) {
            return source.toString();
        } else if (source instanceof NormalizedString) {
            return source.toString();
        } else if (source instanceof BigInteger[]) {
        	// BigInteger elements are kept as they are, only repackaged as an Object[].
        	List<BigInteger> list = new ArrayList<BigInteger>();
            for (BigInteger bigInteger : (BigInteger[]) source) {
				list.add(bigInteger);
			}
            return list.toArray();
        } else if (source instanceof Day[]) {
            // Each wrapper array from here becomes an Object[] of the elements' string forms,
            // keeping element order.
            List<String> list = new ArrayList<String>();
            for (Day value : (Day[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof Month[]) {
            List<String> list = new ArrayList<String>();
            for (Month value : (Month[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof MonthDay[]) {
            List<String> list = new ArrayList<String>();
            for (MonthDay value : (MonthDay[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof Year[]) {
            List<String> list = new ArrayList<String>();
            for (Year value : (Year[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof YearMonth[]) {
            List<String> list = new ArrayList<String>();
            for (YearMonth value : (YearMonth[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof PositiveInteger[]) {
            List<String> list = new ArrayList<String>();
            for (PositiveInteger value : (PositiveInteger[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NonPositiveInteger[]) {
            List<String> list = new ArrayList<String>();
            for (NonPositiveInteger value : (NonPositiveInteger[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NegativeInteger[]) {
            List<String> list = new ArrayList<String>();
            for (NegativeInteger value : (NegativeInteger[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NonNegativeInteger[]) {
            List<String> list = new ArrayList<String>();
            for (NonNegativeInteger value : (NonNegativeInteger[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof UnsignedByte[]) {
            // unsignedByte arrays become an Object[] of Bytes, matching the single-value case.
            List<Byte> list = new ArrayList<Byte>();
            for (UnsignedByte value : (UnsignedByte[]) source) {
                list.add(Byte.valueOf(value.byteValue()));
            }
            return list.toArray();
        } else if (source instanceof UnsignedShort[]) {
            List<String> list = new ArrayList<String>();
            for (UnsignedShort value : (UnsignedShort[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof UnsignedInt[]) {
            List<String> list = new ArrayList<String>();
            for (UnsignedInt value : (UnsignedInt[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof UnsignedLong[]) {
            List<String> list = new ArrayList<String>();
            for (UnsignedLong value : (UnsignedLong[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof URI[]) {
            List<String> list = new ArrayList<String>();
            for (URI value : (URI[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof QName[]) {
            List<String> list = new ArrayList<String>();
            for (QName value : (QName[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NMTokens[]) {
            // Each NMTokens element becomes its own String[] of tokens, so the result is an
            // Object[] whose entries are String[]; a blank element gives an empty String[].
            List<String[]> list = new ArrayList<String[]>();
            for (NMTokens value : (NMTokens[]) source) {
                String str = value.toString();
                if (str != null && str.trim().length() > 0){
                    String[] strArray = str.split(" ");
                    list.add(strArray);
                }else
                    list.add(new String[0]);
            }
            return list.toArray();
        } else if (source instanceof Token[]) {
            List<String> list = new ArrayList<String>();
            for (Token value : (Token[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof Language[]) {
            List<String> list = new ArrayList<String>();
            for (Language value : (Language[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof Name[]) {
            List<String> list = new ArrayList<String>();
            for (Name value : (Name[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NCName[]) {
            List<String> list = new ArrayList<String>();
            for (NCName value : (NCName[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NMToken[]) {
            List<String> list = new ArrayList<String>();
            for (NMToken value : (NMToken[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof Id[]) {
            List<String> list = new ArrayList<String>();
            for (Id value : (Id[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        } else if (source instanceof NormalizedString[]) {
            List<String> list = new ArrayList<String>();
            for (NormalizedString value : (NormalizedString[]) source) {
                list.add(value.toString());
            }
            return list.toArray();
        }
        // Values of no listed type pass through as received.
        return source;
    }

    /**
     * Reads the cached return flag for the current operation; null until wsdlParameterOrder has
     * run for it, and always null for operations without a RETURN parameter.
     */
    private Boolean returnIsParameter() {
        return (Boolean) returnIsParameters.get(operationName);
    }

    /**
     * Computes, once per operation name, which EGL parameter index pairs with each WSDL
     * declaration: IN and INOUT indexes in their original order, then OUT indexes, then the return
     * index. It also records whether the return has to travel as a parameter. Example: kinds [IN,
     * OUT, INOUT, RETURN] give {0, 2, 1, 3} with two output parameters, so the flag is TRUE.
     */
    private int[] wsdlParameterOrder(MethodParameter[] parameters) {
        // A cached order is reused without looking at the parameters passed in, so later calls
        // have to use the same layout.
        int retValue[] = (int[]) wsdlParameterOrder.get(operationName);
        if (retValue == null) {
            Vector out = new Vector();
            int outParms = 0;
            Vector jaxrpcParameters = new Vector();
            // An empty parameter array yields an empty order and no return flag.
            if (parameters != null && parameters.length > 0){
                for (int i = 0; i < parameters.length; i++) {
                    // A parameter of any other kind, such as the RETURN one, is not added in this
                    // loop.
                    if (parameters[i].parameterKind() == MethodParameter.IN)
                        jaxrpcParameters.add(new Integer(i));
                    else if (parameters[i].parameterKind() == MethodParameter.OUT){
                        out.add(new Integer(i));
                        outParms++;
                        // skip the index of the extra parameter that follows this one
                        if (hasExtraOutParameter(parameters[i].parameter())){
                        	// Example: kinds [OUT, extra, IN] visit only indexes 0 and 2, giving
                        	// the order {2, 0}.
                        	i++;
                        }
                    }
                    else if (parameters[i].parameterKind() == MethodParameter.INOUT){
                        // INOUT stays in the input group but still counts as output for the return
                        // flag.
                        jaxrpcParameters.add(new Integer(i));
                        outParms++;
                    }
                }
            }
            // OUT indexes follow all IN and INOUT ones.
            jaxrpcParameters.addAll(out);
            // If the last parameter doesn't have a modifier (.parameterKind() == 0) it is the return type.
            if (parameters.length > 0 && parameters[parameters.length - 1].parameterKind() == MethodParameter.RETURN) {
                // The return index always comes last, which is why addParameters and
                // convertJavaToEgl treat the final position and the final declaration as the
                // return.
                jaxrpcParameters.add(new Integer(parameters.length - 1));
                // Any OUT or INOUT parameter makes the flag TRUE; with none it is FALSE.
                if (outParms > 0)
                    returnIsParameter = Boolean.TRUE;
                else
                    returnIsParameter = Boolean.FALSE;

                // Only operations with a RETURN parameter get an entry.
                returnIsParameters.put(operationName, returnIsParameter);
            }

            retValue = toIntArray(jaxrpcParameters);
            // Cached even when empty, so each operation name is worked out once per proxy.
            wsdlParameterOrder.put(operationName, retValue);
        }
        return retValue;
    }

    /**
     * Creates a Call from the current Service and sets endpoint, optional timeout, operation
     * QName, SOAP action, style, use and whether xsi types are sent. A wrapped operation always
     * uses literal; otherwise use follows the operation's encoding, with any value other than
     * "literal" giving encoded. A ServiceException becomes EGL1601E with the operation name and
     * the library's message.
     */
    private Call createCall(EOperation operation, int timeout) throws JavartException {
        Call call = null;
        try {
            // Cast to the Axis Call so Axis-specific setters such as setTimeout and
            // setOperationUse are available.
            call = (Call) service.createCall();
            call.setProperty("javax.xml.rpc.service.endpoint.address", endpoint);
            // Zero and negative values leave the Call's own timeout in place.
            if(timeout > 0) {
                call.setTimeout(timeout);
            }
            String ns = operation.getNamespace();            
            // The operation QName uses the operation's own namespace, not the element-form
            // qualifier used for parameter names.
            call.setOperationName(new QName(ns, operation.getName()));
            // only set a SOAP action when the operation defines one
            if (operation.getSoapAction() != null && operation.getSoapAction().length() > 0)
                call.setSOAPActionURI(operation.getSoapAction());

            boolean isLiteral = "literal".equals(operation.getOperationEncoding());
            // Wrapped is checked before style, so a wrapped document operation is marked wrapped
            // rather than document.
            if (operation.isWrapped()) {
                call.setProperty("javax.xml.rpc.soap.operation.style", "wrapped");
            	isLiteral = true;
            } else if ("document".equals(operation.getOperationStyle())) {
            	call.setProperty("javax.xml.rpc.soap.operation.style", "document");              
            } else {
            	call.setProperty("javax.xml.rpc.soap.operation.style", "rpc");
            }
            // Example: an rpc operation with "encoded" encoding gets encoded use, and a wrapped
            // one gets literal whatever its encoding.
            call.setOperationUse(isLiteral ?
                                   "literal" : "encoded");

            // Literal use turns xsi type attributes off; encoded use turns them on.
            call.setProperty("sendXsiTypes", (isLiteral ?
                                               "false" : "true"));

        } catch (ServiceException se) {
        	ServiceUtilities.throwInvocationException(program, "EGL1601E", new Object [] {operation.getName(), ServiceLib_Lib.getMessage(se)});
        }
        // The Call stays null if the reporting helper returns normally.
        return call;
    }

    /**
     * Read when each Call is created, so a change takes effect from the next invocation.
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

    /**
     * Read only when a non-empty user ID is also set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A null or empty ID leaves later Calls without credentials.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Applies only to the next ezeInvoke, which resets it afterwards; values of zero or below set
     * no timeout.
     */
    public void setTimeout(int timeout) throws JavartException {
    	this.timeout = timeout;
    }

    /**
     * Always returns a new empty array, whatever the function name.
     */
    public MethodParameter[] parameters(String functionName) throws JavartException {
        return new MethodParameter[0];
    }
}
