/*
 * Acts as an EL ExpressionFactory that hands type coercion and object-based value expressions to
 * the wrapped factory. Context-based value expressions are wrapped in InterpValueExpression, and
 * method expressions are parsed into an InterpretedMethodExpression.
 */
package com.ibm.javart.debug.resolution;

import com.ibm.javart.debug.InterpretedMethodExpression;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;

public class InterpExpressionFactory extends ExpressionFactory
{
	
	private ExpressionFactory backingFactory;

	public InterpExpressionFactory(ExpressionFactory factory)
	{
		super();
		this.backingFactory = factory;
	}
	

	public Object coerceToType( Object object, Class clazz )
	{
		return backingFactory.coerceToType(object, clazz);
	}
	

	public MethodExpression createMethodExpression( ELContext elContext, String s, Class clazz, Class[] aclass )
	{
		// The text is read as two leading characters, a program, a dot, a method and one trailing
		// character: "#{prog.run}" gives program "prog" and method "run". If there is no dot,
		// dotIndex is -1 and the program substring throws StringIndexOutOfBoundsException.
		int dotIndex = s.indexOf('.');
		String methodName = s.substring(dotIndex + 1, s.length() - 1);
		String program = s.substring(2, dotIndex);
		return new InterpretedMethodExpression(methodName, program, s, clazz, aclass);
	}

	public ValueExpression createValueExpression( Object object, Class clazz )
	{
		return backingFactory.createValueExpression(object, clazz);
	}
	

	public ValueExpression createValueExpression( ELContext elContext, String expression, Class clazz )
	{
		return new InterpValueExpression(elContext, expression, clazz, backingFactory);
	}

}
