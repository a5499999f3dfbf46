/*
 * Binds a JSF expression of the form bean.something['key'] to one entry of a map owned by an
 * interpreted managed bean; subclasses choose which map.
 */
package com.ibm.javart.debug;

import java.util.Map;

import javax.faces.context.FacesContext;

abstract class InterpMapperBinding extends InterpValueBindingBase {
	private static final long serialVersionUID = 70L;
	private final String beanName;
	private final String key;
	
	/**
	 * For "page.map['city']" the first dot is at 4 and the quotes at 9 and 14, giving bean "page"
	 * and key "city"; any other shape leaves both null.
	 */
	public InterpMapperBinding(String expression, String origName) {
		super(expression, origName);
		int firstDot = expression.indexOf('.');
		int quot1 = expression.indexOf('\'');
		int quot2 = expression.indexOf('\'',quot1+1);
		if(firstDot>0 && quot1 > firstDot && quot2 > quot1 && quot2 < expression.length()){
			beanName = expression.substring(0,firstDot);
			key = expression.substring(quot1+1,quot2);
		} else {
			beanName = null;
			key = null;
		}
	}
	
	protected abstract Map getMap(InterpManagedBean bean);
	
	/**
	 * A missing bean name or key throws EGLSourceNotFoundException, which makes the base class
	 * switch to its backup binding; a found object that is not an InterpManagedBean reads as null
	 * and ignores writes.
	 */
	public Object doGetValue(FacesContext context) throws EGLSourceNotFoundException {
		if(beanName != null && key != null){
			Map map = InterpManagedBean.lookup(beanName,context);
			if(map instanceof InterpManagedBean){
				return getMap((InterpManagedBean) map).get(key);
			}
			return null;
		}
		throw new EGLSourceNotFoundException();
	}
	
	public void doSetValue(FacesContext context, Object value) throws EGLSourceNotFoundException {
		if(beanName != null && key != null){
			Map map = InterpManagedBean.lookup(beanName,context);
			if(map instanceof InterpManagedBean){
				getMap((InterpManagedBean) map).put(key, value);
			}
			return;
		}
		throw new EGLSourceNotFoundException();
	}
}
