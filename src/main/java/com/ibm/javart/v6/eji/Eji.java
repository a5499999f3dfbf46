package com.ibm.javart.v6.eji;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.BigNumberException;
import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.EZEException;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.Interval;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.UserOverflowException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Enterprise Java Interoperability Services class.
 */
public class Eji {
  /**
   * The name of the namespace variable used to store the most recent Java exception.
   */
  public static final String CAUGHT_EXCEPTION = "caughtException";
  private static volatile MethodObserver currentObserver = null;
  private static final byte[] lock = new byte[1];

  /**
   * Executes ezeJava() for an object exposed under a variable name.
   * @param app the running app
   * @param id the variable invoking the method
   * @param methodName the method to invoke
   * @param args the arguments to pass to the method
   * @param returnItem return value
   * @param index index of the return value in returnItem
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJava(App app, Identifier id, String methodName, Object[] args, JavartDataItem returnItem, int index) throws JavartException {
    String objName = id.getName();
    methodName = trimBlanks(methodName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> java objId:" + objName + "." + methodName);
    }

    try {
      Object receiver = getObject(ru.getNamespace(), objName);
      Object result = ezeJavaInvoke(app, receiver.getClass(), receiver, methodName, args);
      if (returnItem != null) {
        assignResult(returnItem, index, result);
      }
    } catch (EjiException ejix) {
      finishWithError(app, trace, "java", ejix);
      return;
    }
    finishWithoutError(app, trace, "java");
  }
  
  /**
   * Executes ezeJava() for a class name.
   * @param app the running app
   * @param className the name of the class
   * @param methodName the method to invoke
   * @param args the arguments to pass to the method
   * @param returnItem return value
   * @param index index of the return value in returnItem
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJava(App app, String className, String methodName, Object[] args, JavartDataItem returnItem, int index) throws JavartException {
    className = trimBlanks(className);
    methodName = trimBlanks(methodName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> java " + className + "." + methodName);
    }
    try {
      // Loading with initialize true runs static initializers here, so their failures appear as
      // LinkageError and are reported by getClass as VGJ1002E.
      Class clazz = getClass(className);
      Object result = ezeJavaInvoke(app, clazz, null, methodName, args);
      if (returnItem != null) {
        assignResult(returnItem, index, result);
      }
    } catch (EjiException ejix) {
      finishWithError(app, trace, "java", ejix);
      return;
    }
    finishWithoutError(app, trace, "java");
  }
  
  /**
   * Executes ezeJavaStore() for an object exposed under a variable name.
   * @param app the running app
   * @param resultId the variable to which the result will be stored
   * @param id the variable invoking the method
   * @param methodName the method to invoke
   * @param args the arguments to pass to the method
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaStore(App app, Identifier resultId, Identifier id, String methodName, Object[] args) throws JavartException {
    String objName = id.getName();
    methodName = trimBlanks(methodName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> store objId:" + objName + "." + methodName);
    }

    try {
      HashMap namespace = ru.getNamespace();
      Object receiver = getObject(namespace, objName);
      Object result = ezeJavaInvoke(app, receiver.getClass(), receiver, methodName, args);
      namespace.put(resultId.getName(), result);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "store", ejix);
      return;
    }
    finishWithoutError(app, trace, "store");
  }
  
  /**
   * Executes ezeJavaStore() for a class name.
   * @param app the running app
   * @param resultId the variable to which the result will be stored
   * @param className the name of the class
   * @param methodName the method to invoke
   * @param args the arguments to pass to the method
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaStore(App app, Identifier resultId, String className, String methodName, Object[] args) throws JavartException {
    className = trimBlanks(className);
    methodName = trimBlanks(methodName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> store " + className + "." + methodName);
    }
    try {
      Class clazz = getClass(className);
      Object result = ezeJavaInvoke(app, clazz, null, methodName, args);
      ru.getNamespace().put(resultId.getName(), result);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "store", ejix);
      return;
    }
    finishWithoutError(app, trace, "store");
  }
  
  /**
   * Errors thrown inside the called code arrive wrapped; they are unwrapped so the message carries
   * the real cause. Only Exceptions are saved under CAUGHT_EXCEPTION for the app to inspect;
   * Errors are raised as fatal EjiExceptions, which finishWithError never lets the app handle.
   */
  private static Object ezeJavaInvoke(App app, Class clazz, Object receiver, String methodName, Object[] args) throws EjiException {
    HashMap namespace = app.getRunUnit().getNamespace();
    // ArgInfo resolves arguments against the namespace before matching, so object-id arguments are
    // replaced by the objects they name.
    ArgInfo info = new ArgInfo(args, namespace);
    try {
      return invokeMethod(clazz.getName(), methodName, clazz, receiver, info);
    } catch (ExceptionInInitializerError eiie) {
      Throwable thrown = eiie.getException();
      if (thrown instanceof Exception) {
        namespace.put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, methodName, thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, methodName, thrown}, true);
    } catch (InvocationTargetException itx) {
      Throwable thrown = itx.getTargetException();
      if (thrown instanceof Exception) {
        namespace.put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, methodName, thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, methodName, thrown}, true);
    }
  }
  
  /**
   * Executes ezeJavaStoreNew() for a class name.
   * @param app the running app
   * @param resultId the variable to which the result will be stored
   * @param className the name of the class
   * @param args the arguments to pass to the constructor
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaStoreNew(App app, Identifier resultId, String className, Object[] args) throws JavartException {
    className = trimBlanks(className);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> storeNew " + className);
    }
    try {
      Class clazz = getClass(className);
      Object result = ezeJavaInvokeNew(app, clazz, args);
      ru.getNamespace().put(resultId.getName(), result);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "storeNew", ejix);
      return;
    }
    finishWithoutError(app, trace, "storeNew");
  }
  
  /**
   * Same unwrapping and CAUGHT_EXCEPTION rules as ezeJavaInvoke, with the class name used in the
   * message instead of a method name.
   */
  private static Object ezeJavaInvokeNew(App app, Class clazz, Object[] args) throws EjiException {
    HashMap namespace = app.getRunUnit().getNamespace();
    ArgInfo info = new ArgInfo(args, namespace);
    try {
      return invokeConstructor(clazz.getName(), clazz, info);
    } catch (ExceptionInInitializerError eiie) {
      Throwable thrown = eiie.getException();
      if (thrown instanceof Exception) {
        namespace.put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, clazz.getName(), thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, clazz.getName(), thrown}, true);
    } catch (InvocationTargetException itx) {
      Throwable thrown = itx.getTargetException();
      if (thrown instanceof Exception) {
        namespace.put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, clazz.getName(), thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, clazz.getName(), thrown}, true);
    }
  }

  /**
   * Executes ezeJavaGetField() for an object exposed under a variable name.
   * @param app the running app
   * @param id the variable whose field value will be returned
   * @param fieldName the name of the field from which the value will be retrieved
   * @param returnItem return value
   * @param index index of the return value in returnItem
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaGetField(App app, Identifier id, String fieldName, JavartDataItem returnItem, int index) throws JavartException {
    String objName = id.getName();
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> getField objId:" + objName + "." + fieldName);
    }
    try {
      Object receiver = getObject(ru.getNamespace(), objName);
      Object value = getFieldValue(app, receiver.getClass(), receiver, fieldName); 
      assignResult(returnItem, index, value);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "getField", ejix);
      return;
    }
    finishWithoutError(app, trace, "getField");
  }
  
  /**
   * Executes ezeJavaGetField() for a class name.
   * @param app the running app
   * @param className the name of the class
   * @param fieldName the name of the field from which the value will be retrieved
   * @param returnItem return value
   * @param index index of the return value in returnItem
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaGetField(App app, String className, String fieldName, JavartDataItem returnItem, int index) throws JavartException {
    className = trimBlanks(className);
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> getField " + className + "." + fieldName);
    }
    try {
      Class clazz = getClass(className);
      Object value = getFieldValue(app, clazz, null, fieldName); 
      assignResult(returnItem, index, value);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "getField", ejix);
      return;
    }
    finishWithoutError(app, trace, "getField");
  }

  /**
   * Executes ezeJavaSetField() for an object exposed under a variable name.
   * @param app the running app
   * @param id the variable whose field will be set
   * @param fieldName the name of the field whose value will be set
   * @param arg the argument value to set on the field
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaSetField(App app, Identifier id, String fieldName, Object arg) throws JavartException {
    String objName = id.getName();
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> setField objId:" + objName + "." + fieldName);
    }
    try {
      Object receiver = getObject(ru.getNamespace(), objName);
      Field field = getField(receiver.getClass(), fieldName);
      setField(app, field, receiver, arg);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "setField", ejix);
      return;
    }
    finishWithoutError(app, trace, "setField");
  }
  
  /**
   * Executes ezeJavaSetField() for a class name.
   * @param app the running app
   * @param className the name of the class
   * @param fieldName the name of the field whose value will be set
   * @param arg the argument value to set on the field
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaSetField(App app, String className, String fieldName, Object arg) throws JavartException {
    className = trimBlanks(className);
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> setField " + className + "." + fieldName);
    }
    try {
      Class clazz = getClass(className);
      Field field = getField(clazz, fieldName);
      setField(app, field, null, arg);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "setField", ejix);
      return;
    }
    finishWithoutError(app, trace, "setField");
  }

  /**
   * Executes ezeJavaStoreField() for an object exposed under a variable name.
   * @param app the running app
   * @param resultId the variable to which the result will be stored
   * @param id the variable whose field value will be copied
   * @param fieldName the name of the field from which the value will be retrieved
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaStoreField(App app, Identifier resultId, Identifier id, String fieldName) throws JavartException {
    String objName = id.getName();
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> storeField objId:" + objName + "." + fieldName);
    }
    HashMap namespace = ru.getNamespace();
    try {
      Object receiver = getObject(namespace, objName);
      Object value = getFieldValue(app, receiver.getClass(), receiver, fieldName); 
      namespace.put(resultId.getName(), value);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "storeField", ejix);
      return;
    }
    finishWithoutError(app, trace, "storeField");
  }
  
  /**
   * Executes ezeJavaStoreField() for a class name.
   * @param app the running app
   * @param resultId the variable to which the result will be stored
   * @param className the name of the class
   * @param fieldName the name of the field from which the value will be retrieved
   * @throws JavartException if the call fails and the error is not handled by the app
   */
  public static void ezeJavaStoreField(App app, Identifier resultId, String className, String fieldName) throws JavartException {
    className = trimBlanks(className);
    fieldName = trimBlanks(fieldName);
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> storeField " + className + "." + fieldName);
    }
    try {
      Class clazz = getClass(className);
      Object value = getFieldValue(app, clazz, null, fieldName); 
      ru.getNamespace().put(resultId.getName(), value);
    } catch (EjiException ejix) {
      finishWithError(app, trace, "storeField", ejix);
      return;
    }
    finishWithoutError(app, trace, "storeField");
  }

  private static Class getClass(String className) throws EjiException {
    try {
      // Uses the runtime's class loader rather than the caller's, so classes visible only to that
      // loader can be named.
      return Class.forName(className, true, JavartUtil.classLoader);
    } catch (ClassNotFoundException cnfx) {
      throw new EjiException("VGJ1002E", new Object[] {null, className, cnfx});
    } catch (LinkageError le) {
      throw new EjiException("VGJ1002E", new Object[] {null, className, le});
    }
  }

  private static Field getField(Class clazz, String name) throws EjiException {
    try {
      // getField finds only public fields, including inherited ones, so setAccessible only matters
      // for public fields of non-public classes.
      Field f = clazz.getField(name);
      if (!f.isAccessible()) {
        f.setAccessible(true);
      }
      return f;
    } catch (NoSuchFieldException nsfx) {
      throw new EjiException("VGJ1002E", new Object[] {null, name, nsfx});
    } catch (SecurityException sx) {
      throw new EjiException("VGJ1007E", new Object[] {null, name, sx});
    }
  }
  
  /**
   * A null receiver for an instance field gives VGJ1009E; static-initializer failures follow the
   * same CAUGHT_EXCEPTION rules as method calls.
   */
  private static Object getFieldValue(App app, Class clazz, Object receiver, String name) throws EjiException {
    Field field = getField(clazz, name);
    try {
      return field.get(receiver);
    } catch (IllegalAccessException iax) {
      throw new EjiException("VGJ1007E", new Object[] {null, name, iax});
    } catch (ExceptionInInitializerError eiie) {
      Throwable thrown = eiie.getException();
      if (thrown instanceof Exception) {
        app.getRunUnit().getNamespace().put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, name, thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, name, thrown}, true);
    } catch (NullPointerException npx) {
      throw new EjiException("VGJ1009E", new Object[] {null, name});
    }
  }
  
  private static void setField(App app, Field field, Object receiver, Object arg) throws EjiException {
    // Resolve the argument to the Java value that will be stored in the field
    HashMap namespace = app.getRunUnit().getNamespace();
    // The value goes through ArgInfo so an object-id argument is replaced by the object it names,
    // as for method arguments.
    ArgInfo argInfo = new ArgInfo(new Object[] {arg}, namespace);
    arg = argInfo.getActualArgs()[0];
    try {
      field.set(receiver, arg);
      return;
    } catch (IllegalArgumentException iarx) {
      // A value whose type does not suit the field, including null for a primitive field, is
      // reported as VGJ1003E.
      throw new EjiException("VGJ1003E", new Object[] {null, field.getName(), iarx});
    } catch (IllegalAccessException iax) {
      throw new EjiException("VGJ1007E", new Object[] {null, field.getName(), iax});
    } catch (ExceptionInInitializerError eiie) {
      Throwable thrown = eiie.getException();
      if (thrown instanceof Exception) {
        namespace.put(CAUGHT_EXCEPTION, thrown);
        throw new EjiException("VGJ1000E", new Object[] {null, field.getName(), thrown});
      }
      throw new EjiException("VGJ1000E", new Object[] {null, field.getName(), thrown}, true);
    } catch (NullPointerException npx) {
      throw new EjiException("VGJ1009E", new Object[] {null, field.getName()});
    }
  }

  /**
   * Executes ezeQualifiedTypeName() with a CHAR return value.
   * @param app the running app
   * @param id the variable whose type will be stored
   * @param returnItem the return value item
   * @param index the index of the return value in returnItem
   * @throws JavartException any errors encountered during processing
   */
  public static void ezeJavaType(App app, Identifier id, ChaItem returnItem, int index) throws JavartException {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> qualifiedTypeName objId:" + id.getName());
    }
    try {
      HashMap namespace = ru.getNamespace();
      Object sourceObject = getObject(namespace, id.getName());
      // Store the qualified type name into the return value
      returnItem.assign(index, sourceObject.getClass().getName());
      finishWithoutError(app, trace, "qualifiedTypeName");
    } catch (EjiException ejix) {
      finishWithError(app, trace, "qualifiedTypeName", ejix);
    }
  }

  /**
   * Executes ezeQualifiedTypeName() with a STRING return value.
   * @param app the running app
   * @param id the variable whose type will be stored
   * @param returnItem the return value item
   * @param index the index of the return value in returnItem
   * @throws JavartException any errors encountered during processing
   */
  public static void ezeJavaType(App app, Identifier id, JavartString returnItem, int index) throws JavartException {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> qualifiedTypeName objId:" + id.getName());
    }
    try {
      HashMap namespace = ru.getNamespace();
      Object sourceObject = getObject(namespace, id.getName());
      // Store the qualified type name into the return value
      returnItem.assign(index, sourceObject.getClass().getName());
      finishWithoutError(app, trace, "qualifiedTypeName");
    } catch (EjiException ejix) {
      finishWithError(app, trace, "qualifiedTypeName", ejix);
    }
  }
  
  /**
   * Executes ezeJavaStoreCopy().
   * @param app the running app
   * @param source the name of the source variable to be copied
   * @param dest the name of the destination variable to which to copy the source
   */
  public static void ezeJavaStoreCopy(App app, Identifier source, Identifier dest) {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> storeCopy objId:" + source.getName() + " objId:" + dest.getName());
    }
    HashMap namespace = ru.getNamespace();
    // A missing source yields null, which is stored under dest; the copy shares the object and
    // does not clone it.
    Object sourceObject = namespace.get(source.getName());
    namespace.put(dest.getName(), sourceObject);
    finishWithoutError(app, trace, "storeCopy");
  }
  
  /**
   * Executes ezeJavaRemove().
   * @param app the running app
   * @param id the name of the variable to be removed
   */
  public static void ezeJavaRemove(App app, Identifier id) {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> remove objId:" + id.getName());
    }
    // Removing an unknown name is not an error.
    ru.getNamespace().remove(id.getName());
    finishWithoutError(app, trace, "remove");
  }

  /**
   * Executes ezeJavaRemoveAll().
   * @param app the running app
   */
  public static void ezeJavaRemoveAll(App app) {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> removeAll");
    }
    ru.getNamespace().clear();
    finishWithoutError(app, trace, "removeAll");
  }

  /**
   * Executes ezeJavaIsNull().
   * @param app the running app
   * @param id the name of the variable for which the return value is being checked
   * @param returnItem the return value of the check
   * @param index the index of the return value in returnItem
   * @throws JavartException if the variable is unknown and the error is not handled by the app
   */
  public static void ezeJavaIsNull(App app, Identifier id, NumericItem returnItem, int index) throws JavartException {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> isNull objId:" + id.getName());
    }
    HashMap namespace = app.getRunUnit().getNamespace();
    String name = id.getName();
    // An unknown name is an error here, unlike ezeJavaIsObjId, which just returns 0.
    if (namespace.containsKey(name)) {
      int result = 0;
      // 1 means the name exists but holds null; 0 means it holds an object.
      if (namespace.get(name) == null) {
        result = 1;
      }
      returnItem.assign(index, result);
      finishWithoutError(app, trace, "isNull");
    } else {
      finishWithError(app, trace, "isNull", new EjiException("VGJ1001E", new Object[] {null, name}));
    }
  }

  /**
   * Executes ezeJavaIsObjId().
   * @param app the running app
   * @param id the name of the variable for which the return value is being checked
   * @param returnItem the return value of the check
   * @param index the index of the return value in returnItem
   */
  public static void ezeJavaIsObjId(App app, Identifier id, NumericItem returnItem, int index) throws JavartException {
    RunUnit ru = app.getRunUnit();
    Trace trace = ru.getTrace();
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   ==> isObjID objId:" + id.getName());
    }
    HashMap namespace = app.getRunUnit().getNamespace();
    String name = id.getName();
    int result = 0;
    // 1 when the name is present, even if it holds null.
    if (namespace.containsKey(name)) {
      result = 1;
    }
    returnItem.assign(index, result);
    finishWithoutError(app, trace, "isObjID");
  }

  private static Object invokeMethod(String className, String methodName,
    Class clazz, Object receiver, ArgInfo info) throws ExceptionInInitializerError,
    InvocationTargetException, EjiException {
    Method method;
    
    try {
      method = findMethod(clazz, methodName, info);
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
    } catch (NoSuchMethodException nsmx) {
      throw new EjiException("VGJ1002E", new Object[] {null, methodName, nsmx});
    } catch (SecurityException sx) {
      throw new EjiException("VGJ1007E", new Object[] {null, methodName, sx});
    }

    try {
      // The observer is read again in finally, so a call started while an observer was set may
      // skip returned() if the observer is removed meanwhile, or report returned() to a newly set
      // one.
      if (currentObserver != null) {
        currentObserver.invokingMethod(method);
      }
      return method.invoke(receiver, info.getActualArgs());
    } catch (IllegalAccessException iax) {
      throw new EjiException("VGJ1007E", new Object[] {null, methodName, iax});
    } catch (IllegalArgumentException iarx) {
      throw new EjiException("VGJ1003E", new Object[] {null, methodName, iarx});
    } catch (NullPointerException npx) {
      // A null receiver for an instance method surfaces here as NullPointerException and becomes
      // VGJ1009E.
      throw new EjiException("VGJ1009E", new Object[] {null, methodName});
    } finally {
      if (currentObserver != null) {
        currentObserver.returned();
      }
    }
  }

  private static Constructor findConstructor(Class clazz, ArgInfo argInfo) throws NoSuchMethodException, SecurityException, EjiException {
    ArrayList candidates = new ArrayList();
    // Only public constructors are considered, and unlike methods no superclass search is made,
    // because constructors are not inherited.
    Constructor[] constructors = clazz.getConstructors();
    Object[] args = argInfo.getArgs();
    for (int i = 0; i < constructors.length; i++) {
      Constructor cons = constructors[i];
      Class[] paramTypes = cons.getParameterTypes();
      if (paramTypes.length == args.length && argInfo.paramsFit(paramTypes)) {
        candidates.add(cons);
      }
    }
    if (candidates.size() == 1) {
      return (Constructor) candidates.get(0);
    } else if (candidates.size() > 1) {
      // Ambiguous if a most specific constructor is not available
      Iterator itr = candidates.iterator();
      // Same selection as in findMethod: winner replaced when beaten, ambiguity flag cleared on
      // each replacement.
      Constructor mostSpecific = (Constructor) itr.next();
      Class[] mostSpecificParams = mostSpecific.getParameterTypes();
      boolean oneMostSpecific = true;
      while (itr.hasNext()) {
        Constructor c = (Constructor) itr.next();
        int result = moreSpecific(mostSpecificParams, c.getParameterTypes());
        if (result < 0) {
          mostSpecific = c;
          mostSpecificParams = mostSpecific.getParameterTypes();
          oneMostSpecific = true;
        } else if (result == 0) {
          oneMostSpecific = false;
        }
      }
      if (oneMostSpecific) {
        return mostSpecific;
      } else {
        // Ambiguity is reported as NoSuchMethodException so callers map it to the same VGJ1002E as
        // a missing constructor.
        throw new NoSuchMethodException("ambiguous: " + clazz.getName());
      }
    } else {
      throw new NoSuchMethodException(clazz.getName());
    }
  }
  
  private static Method findMethod(Class clazz, String methodName, ArgInfo argInfo) throws NoSuchMethodException, SecurityException, EjiException {
    ArrayList candidates = new ArrayList();
    // Only methods declared on this class are scanned; the superclass is searched only when no
    // public declared method fits. A fitting method in a subclass therefore hides an equally or
    // better fitting one higher up, and ambiguity is judged within one class at a time.
    Method[] methods = clazz.getDeclaredMethods();
    Object[] args = argInfo.getArgs();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      // Be sure to filter non-public methods up-front, and the compiler's bridge methods (a
      // covariant override, such as StringBuilder.reverse, stands twice in its class)
      if (Modifier.isPublic(method.getModifiers()) && !method.isBridge())  {
        if (method.getName().equals(methodName)) {
          Class[] paramTypes = method.getParameterTypes();
          // The argument count must equal the parameter count exactly; variable-argument methods
          // only match an argument list that already has the array's slot count.
          if (paramTypes.length == args.length && argInfo.paramsFit(paramTypes)) {
            candidates.add(method);
          }
        }
      }
    }
    // A single fit is returned without any specificity check.
    if (candidates.size() == 1) {
      return (Method) candidates.get(0);
    } else if (candidates.size() > 1) {
      // Ambiguous if a most specific method is not available
      Iterator itr = candidates.iterator();
      // Pairwise scan keeps the current winner; a candidate that beats it replaces it and clears
      // any earlier tie. A tie with the winner marks ambiguity, but a later candidate that beats
      // the winner clears that mark again, so the result depends on the order getDeclaredMethods
      // returns.
      Method mostSpecific = (Method) itr.next();
      Class[] mostSpecificParams = mostSpecific.getParameterTypes();
      boolean oneMostSpecific = true;
      while (itr.hasNext()) {
        Method m = (Method) itr.next();
        int result = moreSpecific(mostSpecificParams, m.getParameterTypes());
        if (result < 0) {
          mostSpecific = m;
          mostSpecificParams = mostSpecific.getParameterTypes();
          oneMostSpecific = true;
        } else if (result == 0) {
          oneMostSpecific = false;
        }
      }
      if (oneMostSpecific) {
        return mostSpecific;
      } else {
        throw new NoSuchMethodException("ambiguous: " + methodName);
      }
    } else if (clazz.getSuperclass() != null) {
      // If there is no method, try the superclass
      return findMethod(clazz.getSuperclass(), methodName, argInfo);
    } else {
      // No superclass -- no such method
      throw new NoSuchMethodException(methodName);
    }
  }
  
  // Compares two parameter lists of equal length, using the available argument
  // conversions between the parameter types at each position.
  // Return codes:
  // +1 : list1 is more specific than list2
  // -1 : list2 is more specific than list1
  //  0 : neither list is more specific, or it cannot be told
  private static int moreSpecific(Class[] list1, Class[] list2) {
    // Starts undecided; the first differing position that converts one way sets the direction, and
    // a later position converting the other way makes the lists incomparable (0). Positions with
    // identical type names are skipped, and so are positions where no conversion exists either
    // way, so two lists that differ only in unrelated types compare as 0.
    int guess = 0;
    for (int i = 0; i<list1.length; i++) {
      Class t = list1[i];
      Class u = list2[i];
      if (t.getName().equals(u.getName())) {
        continue;
      }
      // A conversion from u to t means any argument that fits u also fits t, so list2's type is
      // the narrower one at this position.
      if (ArgInfo.conversionExists(u, t)) {
        if (guess == 0) {
          guess = -1;
        } else if (guess > 0) {
          return 0;
        }
      } else if (ArgInfo.conversionExists(t, u)) {
        if (guess == 0) {
          guess = 1;
        } else if (guess < 0) {
          return 0;
        }
      }
    }
    return guess;
  }

  private static Object invokeConstructor(String className, Class clazz, ArgInfo info) throws ExceptionInInitializerError, InvocationTargetException, EjiException {
    Constructor constructor;
    try {
      constructor = findConstructor(clazz, info);
      if (!constructor.isAccessible()) {
        constructor.setAccessible(true);
      }
    } catch (NoSuchMethodException nsmx) {
      // The message shows the class without its package for a missing constructor, but the full
      // name for other failures.
      throw new EjiException("VGJ1002E", new Object[] {null, JavartUtil.removePackageName(className), nsmx});
    } catch (SecurityException sx) {
      throw new EjiException("VGJ1007E", new Object[] {null, className, sx});
    }

    try {
      if (currentObserver != null) {
        currentObserver.invokingConstructor(constructor);
      }
      return constructor.newInstance(info.getActualArgs());
    } catch (IllegalAccessException iax) {
      throw new EjiException("VGJ1007E", new Object[] {null, className, iax});
    } catch (IllegalArgumentException iarx) {
      throw new EjiException("VGJ1003E", new Object[] {null, className, iarx});
    } catch (InstantiationException ix) {
      // InstantiationException, for example an abstract class, gets its own message with no cause
      // attached.
      throw new EjiException("VGJ1008E", new Object[] {null, className});
    } finally {
      if (currentObserver != null) {
        currentObserver.returned();
      }
    }
  }
  
  /**
   * Picks the target conversion from the Java result's runtime type; any mismatch between result
   * kind and returnItem type gives VGJ1005E, and a null result gives VGJ1004E. A void method's
   * null result therefore fails here, which is why callers skip this when returnItem is null.
   */
  private static void assignResult(JavartDataItem returnItem, int index, Object result) throws JavartException, EjiException {
    if (result instanceof Byte || result instanceof Short ||
        result instanceof Integer || result instanceof Long) {
      if (!(returnItem instanceof NumericItem)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      ((NumericItem) returnItem).assign(index, ((Number) result).longValue());
    } else if (result instanceof Float || result instanceof Double) {
      if (!(returnItem instanceof NumericItem)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      // Float is widened to double before conversion, so a float result carries the float's binary
      // value, e.g. 0.1f becomes 0.10000000149011612.
      double doubleValue = ((Number) result).doubleValue();
      try {
        BigNumber value = new BigNumber(doubleValue);
        ((NumericItem) returnItem).assign(index, value);
      } catch (BigNumberException bnx) {
        App app = returnItem.getApp();
        int ezeover = app.EZEOVER.intValue(0);
        if (ezeover == 1) {
          throw new UserOverflowException(app, returnItem.getName(), String.valueOf(doubleValue));
        }
        // Default condition
        app.EZEOVERS.assign(0, 1L);
      }
    } else if (result instanceof BigInteger) {
      if (!(returnItem instanceof NumericItem)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      BigInteger bigIntegerValue = (BigInteger) result;
      // No overflow handling here, unlike Double and BigDecimal; any exception from this
      // constructor propagates.
      BigNumber value = new BigNumber(bigIntegerValue);
      ((NumericItem) returnItem).assign(index, value);
    } else if (result instanceof BigDecimal) {
      if (!(returnItem instanceof NumericItem)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      BigDecimal bigDecimalValue = (BigDecimal) result;
      try {
        BigNumber value = new BigNumber(bigDecimalValue);
        ((NumericItem) returnItem).assign(index, value);
      } catch (BigNumberException bnx) {
        App app = returnItem.getApp();
        int ezeover = app.EZEOVER.intValue(0);
        if (ezeover == 1) {
          throw new UserOverflowException(app, returnItem.getName(), bigDecimalValue.toString());
        }
        // Default condition
        app.EZEOVERS.assign(0, 1L);
      }
    } else if (result instanceof String) {
      // Hex is checked first because it is a ChaItem but must receive only byte data.
      if (returnItem instanceof ChaItem && !(returnItem instanceof Hex)) {
        ((ChaItem) returnItem).assign(index, result.toString());
      } else if (returnItem instanceof JavartString) {
        ((JavartString) returnItem).assign(index, result.toString());
      } else if (returnItem instanceof Interval) {
        ((Interval) returnItem).assign(index, result.toString());
      } else {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
    } else if (result instanceof Character) {
      if (returnItem instanceof ChaItem && !(returnItem instanceof Hex)) {
        ((ChaItem) returnItem).assign(index, result.toString());
      } else if (returnItem instanceof JavartString) {
        ((JavartString) returnItem).assign(index, result.toString());
      } else {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
    } else if (result instanceof byte[]) {
      if (returnItem instanceof Hex) {
        byte[] data = (byte[]) result;
        ((Hex) returnItem).setElementFromBytes(index, data, 0);
      } else {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
    } else if (result instanceof Boolean) {
      if (!(returnItem instanceof NumericItem)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      // Boolean maps to 1 for true and 0 for false in a numeric item.
      if (((Boolean) result).booleanValue() == true) {
        ((NumericItem) returnItem).assign(index, 1L);
      } else {
        ((NumericItem) returnItem).assign(index, 0L);
      }
    } else if (result instanceof Date) {
      if (!(returnItem instanceof JavartDate)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      Date date = (Date) result;
      ((JavartDate) returnItem).assign(index, date);
    } else if (result instanceof Time) {
      if (!(returnItem instanceof JavartTime)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      Time time = (Time) result;
      ((JavartTime) returnItem).assign(index, time);
    } else if (result instanceof Timestamp) {
      if (!(returnItem instanceof JavartTimestamp)) {
        throw new EjiException("VGJ1005E", new Object[] {null});
      }
      Timestamp timestamp = (Timestamp) result;
      ((JavartTimestamp) returnItem).assign(index, timestamp);
    } else if (result == null) {
      throw new EjiException("VGJ1004E", new Object[] {null});
    } else {
      throw new EjiException("VGJ1005E", new Object[] {null});
    }
  }
  
  /**
   * A name that is absent and a name mapped to null are both reported as unknown (VGJ1001E), so a
   * stored null result cannot be used as a receiver.
   */
  private static Object getObject(HashMap namespace, String id) throws EjiException {
    Object object = namespace.get(id);
    if (object != null) {
      return object;
    }
    throw new EjiException("VGJ1001E", new Object[] {null, id});
  }

  /**
   * Removes leading/trailing blanks from a String.
   * @param text the String to be trimmed of blanks
   * @return the trimmed String
   */
  public static String trimBlanks(String text) {
    char[] chars = text.toCharArray();
    int start = 0;
    int end = chars.length;
    while (start < end && (chars[start] == ' ' || chars[start] == '\u3000')) {
      start++;
    }
    while (start < end && (chars[end - 1] == ' ' || chars[end - 1] == '\u3000')) {
      end--;
    }
    return text.substring(start, end);
  }

  /**
   * When the app handles system library errors and the error is not fatal, the failure only sets
   * EZERT8 and traces; otherwise it becomes an EZEException. Failures while setting EZERT8 are
   * ignored so reporting never masks the original error.
   */
  private static void finishWithError(App app, Trace trace, String name, EjiException error) throws EZEException {
    String msgId = error.getMessage();
    if (app.handleSystemLibraryErrors() && !error.isFatal()) {
      // Phase 1: set the return code
      String errorCode = getErrorCodeFromMsgId(msgId);
      try {
        app.EZERT8.assign(0, errorCode);
      } catch (InvalidIndexException iie) {
      } catch (ResourceAccessException rae) {
      }
      // Phase 2: trace
      if (trace.traceIsOn()) {
        trace.put("   <== " + name + " *** " + msgId);
      }
    } else {
      throw new EZEException(app, msgId, error.getInserts(name));
    }
  }
  
  /**
   * Keeps the four digits after the three-letter prefix and left-pads to eight characters, e.g.
   * "VGJ1002E" gives "00001002".
   */
  private static String getErrorCodeFromMsgId(String msgId) {
    /* The message ID takes the form VGJnnnnE, where
     * nnnn = error code
     */
    return "0000" + msgId.substring(3, 7);
  }
  
  /**
   * Success resets EZERT8 to all zeros so a previous failure code does not persist.
   */
  private static void finishWithoutError(App app, Trace trace, String name) {
    if (app.handleSystemLibraryErrors()) {
      try {
        app.EZERT8.assign(0, "00000000");
      } catch (InvalidIndexException iie) {
      } catch (ResourceAccessException rae) {
      }
    }
    if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
      trace.put("   <== " + name);
    }
  }
  
  /**
   * Set a method observer to receive notifications about Java method and constructor invocations.
   * @param observer the observer to receive invocation notifications
   */
  public static void setCurrentObserver(MethodObserver observer) {
    // Waits until any current observer has been removed before installing the new one, so only one
    // observer is registered at a time.
    synchronized (lock) {
      boolean gotLock = false;
      while (!gotLock) {
        if (currentObserver != null) {
          try {
            lock.wait();
            gotLock = true;
          } catch (InterruptedException ix) {}
        } else {
          break;
        }
      }
      currentObserver = observer;
    }
  }
  
  /**
   * Remove a method observer.  This will null-out the method observer and thus
   * <code>invokingMethod</code> and <code>returned</code> will no longer be called
   * for the observer that is registered with this class.
   */
  public static synchronized void removeCurrentObserver() {
    // Holding lock while clearing and notifying wakes one thread waiting in setCurrentObserver.
    synchronized (lock) {
      currentObserver = null;
      lock.notify();
    }
  }
}
