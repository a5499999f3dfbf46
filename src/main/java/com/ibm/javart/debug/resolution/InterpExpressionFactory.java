/*
 * Creates EL expressions for the debug runtime on top of a backing factory. A static block loads
 * the Apache EL ExpressionFactoryImpl by reflection and uses it as the default backing factory.
 * Any failure leaves it null, and then coercion and value-expression creation return null. Value
 * expressions built with a context are wrapped in InterpValueExpression. Method expressions are
 * split into program and method names for InterpretedMethodExpression and never reach the backing
 * factory.
 */
package com.ibm.javart.debug.resolution;

import com.ibm.javart.debug.InterpretedMethodExpression;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;

public class InterpExpressionFactory extends ExpressionFactory {

    private ExpressionFactory backingFactory;
    
    private static final ExpressionFactory defaultExpressionFactory;
    static {
        ExpressionFactory factory = null;
        
        try {
            Class implClass = Class.forName("org.apache.el.ExpressionFactoryImpl");
            // If the class is missing or cannot be instantiated, the exception is caught and the
            // default stays null.
            Object instance = implClass.newInstance();
            if (instance instanceof ExpressionFactory) {
                factory = (ExpressionFactory)instance;
            }
        } catch (Exception ex) {
           // Do nothing, backing factory will be null 
        }
        
        defaultExpressionFactory = factory;
    }
    
    public InterpExpressionFactory(){
        this(defaultExpressionFactory);
    }

    public InterpExpressionFactory(ExpressionFactory backingFactory) {
        this.backingFactory = backingFactory;
    }
    public Object coerceToType(Object obj, Class targetType) {
        return backingFactory == null ? null : backingFactory.coerceToType(obj, targetType);
    }

    public MethodExpression createMethodExpression(ELContext context, String expr, Class returnType, Class[] paramTypes) {
        // Example: for "#{prog.doIt}" the period is at index 6. The method name is indexes 7 to
        // 10, "doIt", with the closing brace dropped. The program name is indexes 2 to 5, "prog",
        // after the "#{" prefix. Without a period, the program-name substring throws
        // StringIndexOutOfBoundsException.
        int indexOfPeriod = expr.indexOf('.');
        // 'indexOfPeriod + 1' creates substring from char following the '.'
        String aliasedMethodName = expr.substring( indexOfPeriod + 1, expr.length() - 1  );
        String unqualifiedProgramName = expr.substring(2, indexOfPeriod);
        return new InterpretedMethodExpression( aliasedMethodName, unqualifiedProgramName, expr, returnType, paramTypes );
    }

    public ValueExpression createValueExpression(Object instance, Class expectedType) {
        return backingFactory == null ? null : backingFactory.createValueExpression(instance, expectedType);
    }

    public ValueExpression createValueExpression(ELContext context, String expression, Class expectedType) {
        // Both the rewritten and the original form of the expression are created inside the
        // wrapper from this same backing factory.
        return backingFactory == null ? null : new InterpValueExpression(context, expression, expectedType, backingFactory);
    }
}
