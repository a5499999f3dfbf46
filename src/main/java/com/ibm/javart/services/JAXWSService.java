/*
 * Serves SOAP requests as a JAX-WS Provider by mapping each request onto an EGL service operation.
 * invoke works out the operation name, unmarshals the request element into a request bean, turns
 * the bean into method parameters and calls the operation by name. It then copies the parameters
 * into a response bean and marshals that bean into a new SOAP message, which also carries any
 * echoed request header. setServiceContext must run before invoke and preDestroy, because they
 * read serviceContext. Failures become SOAP faults through buildFault, and the run unit is ended
 * after every request.
 */
package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.util.Iterator;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class JAXWSService extends JAXWSBase implements Provider<SOAPMessage>{

  /**
   * Written by setServiceContext and read by invoke, addResponseSOAPHeaders and preDestroy; it is
   * transient, so it is not kept when the object is serialized.
   */
  private transient WebServiceContext serviceContext = null;
	
  protected transient Program program = null;
  protected ServiceReference service = null;
  
  /**
   * invoke casts the result to ServiceCore2, so a subclass must return that type; any other type
   * raises a ClassCastException, which the Throwable handler in invoke turns into a server fault.
   */
  protected abstract ServiceReference _service() throws Exception;

  protected abstract String getSOAPProtocol();
  
  /**
   * Builds a new empty message for the subclass's SOAP protocol on each call, so responses and
   * faults never share a message.
   */
  private SOAPMessage createResponse() throws SOAPException{
    return MessageFactory.newInstance( getSOAPProtocol()).createMessage();
  }

  /**
   * Echoes a request header that another handler left on the message context, then removes the key
   * so a later request on the same context does not echo it again; contexts that refuse removal
   * are ignored.
   */
  private void addResponseSOAPHeaders(Element root){
    MessageContext ctx = serviceContext.getMessageContext();

    Object reqHeader = ctx.get("com.ibm.egl.jaxws.soap.request.header");
    // handle request headers. when addCustomHeaderAction puts headers on messsagecontext 
    // then add them to the response
    if (reqHeader != null && reqHeader instanceof Element){
      addSOAPHeaders(root, (Element)reqHeader);

      try{
        ctx.remove("com.ibm.egl.jaxws.soap.request.header");
      }catch(UnsupportedOperationException e){}
    }
  }

  public SOAPMessage invoke(SOAPMessage content) { 
    Container bean;
    SOAPMessage returnSoap = null;
    try{
      Trace trace = _program()._runUnit().getTrace();
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("   JAXWS service start");
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        get body");
      SOAPBody body = content.getSOAPBody();

      Node child = null;
      String op = "";
      QName qname;
      // The WSDL operation QName from the context selects the body child by its namespace and
      // local name, rather than by position.
      try{ //use QName to ensure correct namespace
        MessageContext ctx = serviceContext.getMessageContext();
        qname  = (QName) ctx.get(MessageContext.WSDL_OPERATION);
        op = qname.getLocalPart();

        Iterator it = null;
        if (qname != null)
          it = body.getChildElements(qname);
        if (it != null && it.hasNext())
          child = (Node) it.next();
        // When no child matched the QName, the first SOAPElement among all descendant elements of
        // the body is taken instead.
        if (child == null && op != null){
          NodeList list = body.getElementsByTagName("*");
          for (int i=0; list!=null && i<list.getLength(); i++){
            child = list.item(i);
            if ( child instanceof SOAPElement)
              break;
          }
        }
        // get the associated Bean for the operation name
        bean = getRequestBean(op);

      }catch (Exception e){ // if our context approach fails try old method
        // The fallback uses the first element in the body and takes the operation name from its
        // local name. For an empty body, op stays "" and child stays null.
        NodeList list = body.getElementsByTagName("*");
        if (list != null && list.getLength() > 0 ){
          child  = body.getElementsByTagName("*").item(0);
          op = child.getLocalName();
        }
        bean = getRequestBean(op);
      }

      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        service operation name:"+op);
      // deserialize the body back to the associated Bean
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        unmarshal XML to Bean:"+bean.name());
      unmarshallBean(child, bean);

      // convert the Bean instance to parameters
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        convert Bean:"+bean.name()+" to parameters");
      // The service supplies the parameter slots for the operation, and unmarshallParameters fills
      // them from the request bean.
      MethodParameter[] params = ((ServiceCore2)_service())
          .parametersByOperationName(op);
      unmarshallParameters(bean, params);

      // invoke the service operation with deserialized parameters
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        invoking egl service part");
      Object o = null;

      o = ((ServiceCore2)_service()).ezeInvokeByOperationName(op, op, params);
      
      // a trailing parameter of kind 0 receives the return value
      if (params.length > 0 && params[params.length -1].parameterKind() == MethodParameter.RETURN)
        Assign.run(_program(), params[params.length -1].parameter(), o);

      // A null response bean means the operation has no output, so null is returned and no
      // response message is built.
      bean = getResponseBean(op);
      
      if (bean == null){
        if (trace.traceIsOn(Trace.GENERAL_TRACE))
          trace.put("        returning there is no response for this operation");
        if (trace.traceIsOn(Trace.GENERAL_TRACE))
          trace.put("   JAXWS service end");
        return null;
      }

      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        create response using soap:"+ getSOAPProtocol());

      // serialize the response to the Bean instance
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        convert parameters to Bean:"+bean.name());
      // Copies the parameters, including any return slot filled above, into the response bean
      // before it is marshalled.
      marshallParameters(bean, params);

      // marshal the beans
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("        marshal Bean:"+bean.name()+" to XML");
      SOAPMessage response = createResponse();

      // Headers are added before the body is marshalled, so the response carries any echoed
      // request header.
      addResponseSOAPHeaders(response.getSOAPHeader());

      marshallBean(response.getSOAPBody(), bean);

      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("   JAXWS service end");
      returnSoap = response;
    }
    catch(SOAPException e)
    {
      // The handlers map the exception type to a fault code: EGL service and runtime exceptions
      // get Server.eglException, and everything else gets Server. Throwable comes last so that the
      // narrower handlers match first.
      buildFault("soapenv:Server", ServiceLib_Lib.getMessage(e), "");
    }
    catch(ServiceInvocationException_Ex se)
    {
      buildFault("soapenv:Server.eglException", ServiceLib_Lib.getMessage(se), "");
    }
    catch(JavartException pe)
    {
      buildFault("soapenv:Server.eglException",ServiceLib_Lib.getMessage(pe), "");
    }
    catch(Throwable e)
    {
      buildFault("soapenv:Server", ServiceLib_Lib.getMessage(e), "");
    } 
    finally 
    { 
      try{
        // Runs on success and on failure alike, so each request ends its run unit; an error here
        // is also reported as a server fault.
        _program()._runUnit().endRunUnit(_program());
      }catch(Throwable e){
        buildFault("soapenv:Server", ServiceLib_Lib.getMessage(e), "");
      }
    }
    return returnSoap;
  }
  
  /**
   * This method does not return normally when it builds the fault, because it throws a
   * SOAPFaultException that carries the fault out of invoke. It returns only if building the
   * message itself fails, after printing the stack trace.
   */
  private void buildFault(String faultCode, String faultString, String faultActor){
    try{
      SOAPMessage msg = createResponse();
      SOAPBody body = msg.getSOAPBody();
      SOAPFault fault = body.addFault();
      fault.setFaultCode(faultCode);
      fault.setFaultString(faultString);
      fault.setFaultActor(faultActor);
      throw new SOAPFaultException(fault);
    }
    catch (SOAPException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The context is stored before anything else, so invoke can use it even when the tracing or
   * publishing steps below fail; every exception in this method is swallowed.
   */
  protected void setServiceContext(WebServiceContext ctx){
    serviceContext = ctx;
    try{
	    
      Program _prog = _program();
      Trace trace = _prog._runUnit().getTrace();
	    
      if (trace.traceIsOn(Trace.GENERAL_TRACE))
        trace.put("   ServiceLifecycle init.");
	    
      if (ctx != null){
        try{
          // Publishes the context through ServiceUtilities so that other runtime code can reach
          // it.
          ServiceUtilities.context.set(serviceContext);
        }catch (Exception e){
          if (trace.traceIsOn(Trace.GENERAL_TRACE))
            trace.put("   error getting context:"
                +ServiceLib_Lib.getMessage(e));
        }
		
        MessageContext mCtx = ctx.getMessageContext();
        if (mCtx != null && mCtx.get(MessageContext.SERVLET_REQUEST) instanceof HttpServletRequest){
          HttpServletRequest req = null;
          if (trace.traceIsOn(Trace.GENERAL_TRACE) && req != null && req.getSession() instanceof HttpSession){
            req = (HttpServletRequest) ctx.getMessageContext().get(MessageContext.SERVLET_REQUEST);
            trace.put("   store httpsession:"
                +req.getSession().getId());
          }
        }
      }
    }catch(Exception e){}
  }

  /**
   * This undoes the publishing in setServiceContext, but only when the message context holds an
   * HttpServletRequest. A null serviceContext raises an exception that is swallowed, leaving the
   * context in place.
   */
  protected void preDestroy(){
    try{
      MessageContext mCtx = serviceContext.getMessageContext();
      if (mCtx != null && mCtx.get(MessageContext.SERVLET_REQUEST) instanceof HttpServletRequest){
        Program _prog = _program();
        Trace trace = _prog._runUnit().getTrace();  

        HttpServletRequest req = (HttpServletRequest) serviceContext.getMessageContext().get(MessageContext.SERVLET_REQUEST);
        if (trace.traceIsOn(Trace.GENERAL_TRACE) && req != null && req.getSession() instanceof HttpSession)
          trace.put("   ServiceLifecycle destroy for session:"
              +req.getSession().getId());
        ServiceUtilities.removeContext();
      }
    }catch(Exception e){}
  }

  /**
   * Returns the run unit's JNDI initial context. When the run unit has none, it throws a
   * JavartException with code EGL1567E, and the message text comes from the run unit.
   */
  private static InitialContext getInitialContext(RunUnit runUnit)
      throws JavartException
  {
    InitialContext initialContext = runUnit.getInitialContext();
    if (initialContext == null) {
      throw new JavartException("EGL1567E",
          JavartUtil.errorMessage(
              runUnit, "EGL1567E"));
    }
    return initialContext;
  }
}
