/*
 * Calls remote programs through EJB session beans. Each program name maps to a CSOSupportSession
 * bean, which is found over JNDI, created once and cached. A typed call first resolves the options
 * for the program; these are cached after the first call and may be read from a remote linkage
 * table. It then asks the bean for encoding and byte order, turns the CSOParameter values into
 * byte arrays, sends them, and writes the returned bytes back into the parameters. Each remote
 * step that gets a NoSuchObjectException finds a new bean, replaces the cached one and tries
 * again. close releases the bean of each program with cached options and empties both caches.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.JavartUtil;

import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class CSOPowerServerEJB implements CSOPowerServerDriver
{
    /**
     * Guarded by locking the map itself. An entry is replaced whenever a remote call shows the
     * cached bean is stale.
     */
    private HashMap sessionBeans = new HashMap();          // <program name, bean interface>

    /**
     * Filled only by resolveCallOptions. close reads its keys to decide which beans to close, and
     * reads its values for the name server when a bean must be found again.
     */
    private HashMap _programs = new HashMap(10);  // hashmap with key of program name and value is cso call options

    /**
     * Passed to the remote side as the convert flag. It also chooses which encoding the replies
     * are decoded with.
     */
    boolean _middlewareConvert = true;  
    
  /**
   * Sends bytes that are already converted, with no middleware conversion and no trace. The
   * results replace the entries of parameters in place.
   */
  public void call(String pgmName, byte[][] parameters, 
                   byte[][] descriptions, 
                   CSOCallOptions callOptions) 
                   throws CSOException
  { call (pgmName,
          parameters,
          descriptions,
          callOptions,
          false,
          null,
          null);
  }


  /**
   * A non-null remoteInterface skips the cache lookup. The loop repeats only while the bean
   * reference is stale. A NoSuchObjectException gets a fresh bean from locateSessionBean and
   * resends the same request. Any other RemoteException is handed to CSOException.throwException.
   */
  private void call(String pgmName, byte[][] parameters, 
                   byte[][] descriptions,
                   CSOCallOptions callOptions,
                   boolean convert,
                   CSOSupportSession remoteInterface,
                   CSOTrace trace)
                   throws CSOException
  {
    byte[][] returnParameters = null;
    boolean goodRef = false; 

    if(remoteInterface==null)
    {
      remoteInterface = getRemoteInterface(pgmName, callOptions);
    }

    do
    {
      try
      {
        if (trace != null)
        {
          trace.trace(CSOTraceEventFactory.traceRequest("Executing CALL to " + pgmName + CSOTraceEventFactory.CRLF));
          trace.trace(CSOTraceEventFactory.traceCallOptions(callOptions));
          trace.trace(CSOTraceEventFactory.traceParameters(parameters, "Parameters before CALL to " + pgmName + CSOTraceEventFactory.CRLF));
        }
        
        returnParameters = remoteInterface.call(pgmName, parameters, descriptions, callOptions, convert);
        goodRef = true;

        // Results are copied into the caller's array slot by slot instead of being returned. The
        // typed call reads its replies from cmparms this way. Only parameters.length entries are
        // copied.
        for (int i = 0; i < parameters.length; i++)
        {
          parameters[i] = returnParameters[i];
        }
        
        if (trace != null)
        {
          trace.trace(CSOTraceEventFactory.traceParameters(parameters, "Parameters after CALL to " + pgmName));
          trace.trace(CSOTraceEventFactory.traceRequest("Completed CALL to " + pgmName + CSOTraceEventFactory.CRLF));
        }
      }
      
      catch (NoSuchObjectException e)
      {
        remoteInterface = locateSessionBean(pgmName, callOptions.getNameServer());

        goodRef = false;
        
        // The cache is updated so that later calls for this program also use the new bean.
        synchronized (sessionBeans)
        {  
          sessionBeans.put(pgmName, remoteInterface);
        }
      }
      
      catch (java.rmi.RemoteException re)
      {
        CSOException.throwException(re);
      }
    } 
    while (!goodRef);
  }

  /**
   * No alternate options and no trace. Program-controlled conversion table and location therefore
   * fall back as set out in resolveCallOptions.
   */
  public void call(String pgmName, CSOParameter[] parameters,
                   CSOCallOptions genTimeCallOptions
                  ) throws CSOException
  {
    call(pgmName,
         parameters,
         genTimeCallOptions,
         null,
         null);
  }

  
  

  /**
   * Same as the overload above, but an alternate conversion table, location, user and password can
   * replace the gen-time ones.
   */
  public void call(String pgmName, CSOParameter[] parameters,
                   CSOCallOptions genTimeCallOptions,
                   CSOAlternateCallOptions alternateCallOptions ) throws CSOException
  {
    call(pgmName,
         parameters,
         genTimeCallOptions,
         alternateCallOptions,
         null);
  }
  
  
  /**
   * Options are resolved before any conversion because the conversion table they produce sets both
   * the code page and the local byte order.
   */
  void call(String pgmName, CSOParameter[] parameters,
                   CSOCallOptions genTimeCallOptions,
                   CSOAlternateCallOptions alternateCallOptions,
                   CSOTrace trace )
                   throws CSOException
  {
    byte[][] cmparms = new byte[parameters.length][],
             cmdescs = new byte[parameters.length][];
  
  
    CSOCallOptions finalCallOptions = null;
    CSOSupportSession remoteInterface = null;
    
    remoteInterface = getRemoteInterface(pgmName, genTimeCallOptions);
    
    finalCallOptions = resolveCallOptions(pgmName, genTimeCallOptions, alternateCallOptions, remoteInterface);
    
    // These values are kept local to this call, so concurrent calls on one driver do not
    // overwrite one another's encoding and byte order.
    String encodingTarget = CSOUtil.getCodePage(finalCallOptions.getConversionTable());
    int csoByteOrder = CSOUtil.getByteOrder(finalCallOptions.getConversionTable());
    String encodingPS = null;
    int remoteByteOrder = 0;
    
    // A byte order of -1 is treated as an unusable conversion table. The call stops with CSO7957E
    // before the bean is asked anything.
    if (csoByteOrder == -1)
    {
        CSOException.throwException("CSO7957E", 
                                      new Object[]{finalCallOptions.getConversionTable()});
    }
  
    boolean goodRef = false;
        
    // Same stale-bean retry as in the byte-level call. A new bean is cached and the questions are
    // asked again.
    do
    {  
      try
      {   
    
        // The remote side must know the code page. Its answer on ASCII chooses the label used to
        // encode text, and its byte order is later used for the descriptions.
        if (remoteInterface.isEncodingKnown(encodingTarget) == false)
        {
          CSOException.throwException("CSO7966E", 
                                       new Object[]{encodingTarget, finalCallOptions.getConversionTable()});
        }
        if (remoteInterface.isASCIIEncoding(encodingTarget))
        {
                 encodingPS = "CSO UNICODE ASCII";
        }
        else
        {
                 encodingPS = "CSO UNICODE EBCDIC";
        }
        remoteByteOrder = remoteInterface.getByteOrder();
        
        goodRef = true;
        
      }
      catch (NoSuchObjectException e)
      {
        remoteInterface = locateSessionBean(pgmName, genTimeCallOptions.getNameServer());

        goodRef = false;
        
        synchronized (sessionBeans)
        {
          sessionBeans.put(pgmName, remoteInterface);
        }
      }
    
      catch (java.rmi.RemoteException re)
      {
        CSOException.throwException(re);
      }
    } 
    while (!goodRef);
  
  
  
    try
    {
      for (int i = 0; i < parameters.length; i++)
      {
        // Data is encoded with the local byte order and the chosen label. Descriptions use the
        // remote byte order, so the two arrays follow different rules.
        cmparms[i]  = parameters[i].getBytes(csoByteOrder, encodingPS);            
  
        cmdescs[i]  = parameters[i].getDescription(remoteByteOrder);
      }
    }
    catch (Exception e)
    {
      // Runtime exceptions pass through unchanged. Only checked ones go to
      // CSOException.throwException.
      if (e instanceof RuntimeException)
      {
        throw (RuntimeException) e;
      }
      else
      {
        CSOException.throwException(e);
      }
    }
  
  
   // The bean found above is passed in so the byte-level call does not look it up again. After it
   // returns, cmparms holds the replies.
   call(pgmName,
        cmparms,
        cmdescs,
        finalCallOptions,
        _middlewareConvert,
        remoteInterface,
        trace
        );
  
    try
    {
      for (int i = 0; i < parameters.length; i++)
      {
        // The flag that told the remote side whether to convert also chooses the decoding. It uses
        // the label when the middleware converted, and the table's code page when it did not.
        if (_middlewareConvert)
        {           
          parameters[i].setFromBytes(cmparms[i], csoByteOrder, encodingPS);
        }
        else
        {
          parameters[i].setFromBytes(cmparms[i], csoByteOrder, encodingTarget);
        }
      }
    }
    catch (Exception e)
    {
      if (e instanceof RuntimeException)
      {
        throw (RuntimeException) e;
      }
      else
      {
        CSOException.throwException(e);
      }
    }
  }


  public void close() throws CSOException
  {
    // _programs stays locked for the whole loop, so resolveCallOptions cannot cache new programs
    // while beans are being closed. sessionBeans is locked only around each short access, always
    // after _programs.
    synchronized (_programs)
    {   
      Iterator pgmNames = _programs.keySet().iterator();
      
      while (pgmNames.hasNext())
      {
         String pgmName = (String) pgmNames.next();                 
                  
         CSOSupportSession sessionBean = null;
         boolean goodRef = false;
         
         synchronized (sessionBeans)
         {
           sessionBean =  (CSOSupportSession) sessionBeans.get(pgmName);
         }
         
         // A stale bean is replaced using the name server from that program's cached options, and
         // close is tried again on the new bean.
         do
         {
           try
           {
             sessionBean.close();
             goodRef = true;
           }
           catch (NoSuchObjectException e)
           {
             CSOCallOptions callOptions = (CSOCallOptions) _programs.get(pgmName);         
             sessionBean = locateSessionBean(pgmName, callOptions.getNameServer());
             
             goodRef = false; 
             
             synchronized (sessionBeans)
             {
               sessionBeans.put(pgmName, sessionBean);
             }
           }
           catch (java.rmi.RemoteException re)
           {
             CSOException.throwException(re);
           }
         }
         while (!goodRef);
         
      }
      
      // Both caches are emptied, so the next call finds new beans and rebuilds the options.
      synchronized (sessionBeans)
      {
        sessionBeans.clear();
      }
      
      _programs.clear();
    }
  }


  public void commit() throws CSOException
  {
  }

  public int descriptorByteOrder() {return 3;}
  

  /**
   * Returns the cached bean for the program. On a miss it finds one with the name server from
   * callOptions and caches it under the program name.
   */
  private CSOSupportSession getRemoteInterface(String pgmName, CSOCallOptions callOptions) throws CSOException
  {
    CSOSupportSession remoteInterface = null;
    
    synchronized (sessionBeans)
    {
      remoteInterface = (CSOSupportSession) sessionBeans.get(pgmName);
    }
    
    if(remoteInterface==null)
    {

      remoteInterface = locateSessionBean(pgmName, callOptions.getNameServer());
      
      synchronized (sessionBeans)
      {
        sessionBeans.put(pgmName, remoteInterface);
      }
    }
    
    return remoteInterface;
  }

  /**
   * Builds an InitialContext and looks up the home object under the bean's JNDI name. It narrows
   * the home object to its home interface and calls create on it. Every failure, checked or not,
   * is passed to CSOException.throwException.
   */
  private CSOSupportSession locateSessionBean(String pgmName, String providerURL) throws CSOException
  {
    // local variables
    String namingFactory = null;
    String beanJNDIName = null;
    Object beanHome = null;
    Class beanHomeClass = null;
    Object beanRemoteInterface = null;
    int packageNameLength = 0;

    InitialContext initContext = null;

    
    try
    {
      Properties properties = new Properties();
        
      // A null name server falls back to the default IIOP provider URL.
      if (providerURL == null)
      {
        providerURL = "iiop:///";
      }
    
      // initialize namingFactory, if necessary
      if (namingFactory == null)
      {
        namingFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";
      }

      properties.put(Context.INITIAL_CONTEXT_FACTORY, namingFactory);
      properties.put(Context.PROVIDER_URL, providerURL);
      
    
      // obtain initial JNDI context
      initContext = new InitialContext(properties);
    }
    catch (Exception e)
    {
      CSOException.throwException(e);
    }

    
    // perform lookup on "Home" interface
    try
    {
      // create bean JNDI name
      beanJNDIName = getBeanClassName(pgmName)+"EJB";
      
      // Example: program MY_PROG gives class name MyProg, so the lookup name is MyProgEJB.
      Object ejbHome = initContext.lookup (beanJNDIName);
      
      // derive the name of the bean home class
      // A container whose stub is a dynamic proxy has its own package for it; the home
      // interface the proxy implements gives the package then.
      Class homeStubClass = ejbHome.getClass();
      // For a proxy, its first interface is taken as the home interface that names the package.
      if (java.lang.reflect.Proxy.isProxyClass(homeStubClass))
      {
        homeStubClass = homeStubClass.getInterfaces()[0];
      }
      String homeStubClassName = homeStubClass.getName();
     
      // The prefix keeps its trailing dot. For a class named pkg.Foo, lastIndexOf returns 3, so
      // the length is 4 and the prefix is "pkg.". A class with no package gives 0 and an empty
      // prefix.
      packageNameLength = homeStubClassName.lastIndexOf(".") + 1;
     
      // The home interface name is prefix, JNDI name and "Home", for example pkg.MyProgEJBHome. It
      // is loaded and initialized through JavartUtil.classLoader.
      Class homeInterfaceClass = Class.forName(homeStubClassName.substring(0, packageNameLength) +
                                               beanJNDIName + "Home", 
                                 true, JavartUtil.classLoader);
      
      // narrow returned reference to bean Home interface
      beanHome = PortableRemoteObject.narrow(ejbHome, homeInterfaceClass);
      
      // obtain implementation class of bean home interface
      beanHomeClass = beanHome.getClass();
    }
    
    catch (Exception e)
    {
      CSOException.throwException(e);
    }
    
    // invoke "create" method on bean home object
    try
    {
      // obtain "create" method on home bean
      Method aCreateMethod = beanHomeClass.getMethod("create", null);
      
      // invoke create method and return reference to bean remote interface
      beanRemoteInterface = aCreateMethod.invoke(beanHome, null);
    }
    
    catch (Exception e)
    {
      CSOException.throwException(e);
    }
    
    // create is found and called by reflection with no arguments, so the concrete home class does
    // not have to be known when compiling. The result is cast to CSOSupportSession.
    return (CSOSupportSession) beanRemoteInterface;
  }  

  /**
   * Maps a program name to the Java class name that the JNDI and home-interface names are built
   * on.
   */
  public String getBeanClassName(String programName)
  {
    // determine if the program name has all upper-case characters
    // if so, then translate to all lower-case characters
    if(programName.toUpperCase().equals(programName))
    {
       programName = programName.toLowerCase();
    }
    
    // determine if the program name corresponds to a Java keyword
    // if so, then prepend the keyword with an underscore character and
    // capitalize the first letter
    if(isJavaKeyword(programName))
    {
       // Example: CLASS is lowered to class, matches a keyword and returns _Class. Separators are
       // not handled on this path.
       return firstLetterToUpper("_"+programName);
    }

    // set first letter in the program name to uppercase, if necessary
    // (we only uppercase the first character that is not an underscore)
    programName = firstLetterToUpper(programName);
    
    // process the underscore, minus and dollar-sign characters
    StringBuffer buffer = new StringBuffer(programName);
    boolean foundSeparator = false;
    boolean precededUnderscore = false;
    
    // offset always points at the next character not yet checked. Deleting a separator shifts the
    // rest left, so offset stays put. Inserting before offset moves it forward.
    for(int offset = 0; offset < buffer.length();)
    {
       // Reset for each group of characters, so an upper-casing applies only to the character
       // right after a run of separators.
       foundSeparator = false;

       // skip past any good characters
       while((offset < buffer.length()) && (buffer.charAt(offset) != '_' ) &&
             (buffer.charAt(offset) != '-') && (buffer.charAt(offset) != '$'))
          offset++;

       // no need to continue processing
       if(offset >= buffer.length())
          break;

       // process any underscore and minus characters;
       // we want to strip them out and capitalize the first char after them
       while((offset < buffer.length()) &&
             ((buffer.charAt(offset) == '_') || (buffer.charAt(offset) == '-')))
       {
          // Example: My__prog loses both underscores at offset 2, then the p now at 2 is raised,
          // giving MyProg. A separator at the end is simply removed.
          foundSeparator = true; // found a separator, convert next char to UpperCase
          buffer.deleteCharAt(offset);
       }

       // convert next char to upper-case if found separator
       if(foundSeparator)
       {
          if(offset < buffer.length())
          {
             buffer.replace(offset, offset+1, buffer.substring(offset, offset+1).toUpperCase());
             offset++;
          }
       }
       else
       {
          // replace a dollar sign with two underscores;
          // the first dollar sign found also makes the
          // name start with a leading underscore.
          if(!precededUnderscore)
          {
             // Example: a$b becomes A$b, then the first '$' adds a leading underscore giving _A$b,
             // and offset moves from 1 to 2.
             buffer.insert(0, '_');
             precededUnderscore = true;
             offset++;
          }
          if(buffer.charAt(offset) == '$')
          {
             // Continuing: _A$b becomes _A__b, and offset jumps 2 past the new pair to b. A second
             // '$' gets two underscores but no new leading one.
             buffer.replace(offset, offset+1, "__");

             // make sure we check next character after the '$'
             offset += 2;
          }
       }
    } // for loop

    programName = new String(buffer);

    // return the Java class name
    return(programName);

    

  }

  /**
   * Synchronized on the driver, so only one thread at a time builds or resolves options. Run-time
   * options are cached per program on the first call, and every call then gets its own resolved
   * object.
   */
  synchronized CSOCallOptions resolveCallOptions(String pgmName, CSOCallOptions genTimeCallOptions, 
                                CSOAlternateCallOptions alternateCallOptions, CSOSupportSession remoteInterface ) throws CSOException
  {    
    CSOCallOptions runTimeCallOptions,  // cached run-time call options
                   finalCallOptions = null;
    
    if(remoteInterface==null)
    {
      remoteInterface = getRemoteInterface(pgmName, genTimeCallOptions);
    }    
    synchronized (_programs)
    {   
      runTimeCallOptions = (CSOCallOptions) _programs.get(pgmName);  // locate the cached call options
    }
       
      if (runTimeCallOptions == null)  // if we don't have a call option yet
      {
        // Built from the gen-time options. This object, or one read from the linkage table, is
        // what gets cached.
        runTimeCallOptions = new CSOCallOptions(genTimeCallOptions);  // use a copy of the call option
        
        // Read the linkage tbl to see if the option is really dynamic.
        if (runTimeCallOptions.getProtocol() == CSOCallOptions.CMST_RUNTIME_BIND)
        {
          boolean goodRef = false;
         
               
          do
          {
           
            try
            { 
                    
              // For runtime binding, the cached options come entirely from the remote linkage
              // table named in the gen-time options. That table is read once per program until
              // close.
              runTimeCallOptions = remoteInterface.readFromLinkTbl(pgmName, genTimeCallOptions.getLinkageTableName());
              
              goodRef=true;
            }
            catch (NoSuchObjectException e)
            {
              remoteInterface = locateSessionBean(pgmName, genTimeCallOptions.getNameServer());
                    
              goodRef=false;
                   
              synchronized (sessionBeans)
              {
                sessionBeans.put(pgmName, remoteInterface);
              }
            }
            
                            catch (java.rmi.RemoteException re)
                 {
                  CSOException.throwException(re);
                }
            
          }
          while (!goodRef);
          
        }
       
        synchronized (_programs)
        {
          _programs.put(pgmName, runTimeCallOptions);
        }    
      }
      
      // A new object is built from the cached options on each call. The conversion table,
      // location, user and password set below go on it, not on the cache entry.
      finalCallOptions = new  CSOCallOptions(runTimeCallOptions);
 
      // Resolve conversion table before location.
      if ((finalCallOptions.getConversionTable() == null) || (finalCallOptions.getConversionTable().length() == 0))
      {
       
        // An empty or null table takes the system default. EZECONVT and programControlled take the
        // alternate table, or the default when there are no alternates.
        finalCallOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
      }
      
      else if ((finalCallOptions.getConversionTable().equalsIgnoreCase("EZECONVT")) || (finalCallOptions.getConversionTable().equalsIgnoreCase("programControlled")))
      {
        if (alternateCallOptions != null)
        {
          finalCallOptions.setConversionTable(alternateCallOptions.getAlternateConversionTable());
        }
        else
        {
          finalCallOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        }
      }
            
      
      // The null check comes first because location may be absent. The special values become the
      // alternate location, or null when there are no alternates.
      if ((finalCallOptions.getLocation() != null)  && ((finalCallOptions.getLocation().equalsIgnoreCase("EZELOC")) || (finalCallOptions.getLocation().equalsIgnoreCase("programControlled"))))
      {
        if (alternateCallOptions != null)
        {
          finalCallOptions.setLocation(alternateCallOptions.getAlternateLocation());
        }
        else
          {
          finalCallOptions.setLocation(null);
        }
      }
      
      // Last chance to resolve conversion table
      if (finalCallOptions.getConversionTable() == null)
      {
        // The alternate table may be null, and that case ends up here with an empty insert.
        CSOException.throwException("CSO7957E", new Object[]{""});
      }
      
      if (alternateCallOptions != null)
      {
        // Credentials are never cached. They come from the alternates when given and otherwise
        // from the gen-time options, each call.
        finalCallOptions.setUserId(alternateCallOptions.getAlternateUserId());
      
        finalCallOptions.setPassword(alternateCallOptions.getAlternatePassword());
      }      
      else
      {
       
        finalCallOptions.setUserId(genTimeCallOptions.getUserId());
        
        finalCallOptions.setPassword(genTimeCallOptions.getPassword());
      }
    
    return finalCallOptions;
  }


  public void rollBack() throws CSOException
  {
  }


  /**
   * Changes the given object in place and returns that same object. Only an empty or null
   * conversion table is filled in: CMST_DIRECT gets CSOJAVALOCAL and every other protocol the
   * system default.
   */
  public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {

    if ((callOptions.getConversionTable() == null) || (callOptions.getConversionTable().length() == 0))
    {
      if (callOptions.getProtocol() == CSOCallOptions.CMST_DIRECT)
      {
        
        callOptions.setConversionTable("CSOJAVALOCAL");
      }
      else 
      {
        callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
      }
    }
    
    return callOptions;
  }

  // converts the first character of the name to be UPPER case if it is a letter
  // the first character could be preceded by '_' character(s), the function will find
  // the first character that is not an underscore
  public String firstLetterToUpper(String sourceString) {

    // If the string is all underscores, the loop never breaks and the index stays 0, so the string
    // is returned unchanged. For __a the index is 2, giving __A.
    StringBuffer buffer = new StringBuffer(sourceString);
    
    int indexOfFirstLetter = 0;
    
    for (int i = 0; i < buffer.length(); i++) {
      if (buffer.charAt(i) != '_') {
        indexOfFirstLetter = i;
        break;
      }
    }
    
    String firstPart = sourceString.substring(0, indexOfFirstLetter), 
           firstLetter = sourceString.substring(indexOfFirstLetter, indexOfFirstLetter + 1),
           remaining = sourceString.substring(indexOfFirstLetter + 1);
    
    firstLetter = firstLetter.toUpperCase();
    return 
        firstPart + 
        firstLetter + 
        remaining;
  }

  /**
   * Exact, case-sensitive match against the keywords plus true, false and null. Only lower-case
   * words can match, which is why getBeanClassName lowers all-caps names before calling it.
   */
  public boolean isJavaKeyword(String word) {
    if (word.equals("abstract") ||
      word.equals("assert") ||
      word.equals("boolean") ||
      word.equals("break") ||
      word.equals("byte") ||
      word.equals("case") ||
      word.equals("catch") ||
      word.equals("char") ||
      word.equals("class") ||
      word.equals("const") ||
      word.equals("continue") ||
      word.equals("default") ||
      word.equals("do") ||
      word.equals("double") ||
      word.equals("else") ||
      word.equals("extends") ||
      word.equals("false") ||
      word.equals("final") ||
      word.equals("finally") ||
      word.equals("float") ||
      word.equals("for") ||
      word.equals("goto") ||
      word.equals("if") ||
      word.equals("implements") ||
      word.equals("import") ||
      word.equals("instanceof") ||
      word.equals("int") ||
      word.equals("interface") ||
      word.equals("long") ||
      word.equals("native") ||
      word.equals("new") ||
      word.equals("null") ||
      word.equals("package") ||
      word.equals("private") ||
      word.equals("protected") ||
      word.equals("public") ||
      word.equals("return") ||
      word.equals("short") ||
      word.equals("static") ||
      word.equals("strictfp") ||
      word.equals("super") ||
      word.equals("switch") ||
      word.equals("synchronized") ||
      word.equals("this") ||
      word.equals("throw") ||
      word.equals("throws") ||
      word.equals("transient") ||
      word.equals("true") ||
      word.equals("try") ||
      word.equals("void") ||
      word.equals("volatile") ||
      word.equals("while")) {
      return true;
    }

    return false;
  }

}
