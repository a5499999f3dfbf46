/*
 * Wraps an existing JSF Application and forwards each registration, factory, getter and setter
 * call to it unchanged, so the wrapper can stand wherever an Application is expected while keeping
 * the wrapped instance's configuration. The two binding factories at the end are the exception and
 * go to ApplicationHelper instead; the value-binding one still receives the wrapped application,
 * and the method-binding one does not. All state lives in the wrapped instance, so a setter called
 * on this object changes what later getters return on either object.
 */
package com.ibm.javart.debug;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.application.StateManager;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyResolver;
import javax.faces.el.ReferenceSyntaxException;
import javax.faces.el.ValueBinding;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionListener;
import javax.faces.validator.Validator;

public class EGLApplicationImpl extends Application 
	implements EGLApplication {

	/**
	 * The target of every forwarded call, final and set once, so a wrapper never switches
	 * applications; a null passed to the constructor makes each forwarding method throw
	 * NullPointerException.
	 */
	private final Application backingApp;
	
	public EGLApplicationImpl(Application backingApp) {
		this.backingApp = backingApp;
	}
	
	/**
	 * Exposes the wrapped instance, letting callers reach the same application this wrapper
	 * forwards to.
	 */
	public Application getBackingApplication() {
		return backingApp;
	}
	
	public void addComponent(String componentType, String componentClass) {
		backingApp.addComponent(componentType, componentClass);
	}


	public void addConverter(String converterId, String converterClass) {
		backingApp.addConverter(converterId, converterClass);
	}

	public void addConverter(Class targetClass, String converterClass) {
		backingApp.addConverter(targetClass, converterClass);
	}

	public void addValidator(String validatorId, String validatorClass) {
		backingApp.addValidator(validatorId, validatorClass);
	}

	public UIComponent createComponent(String componentType) throws FacesException {
		return backingApp.createComponent(componentType);
	}

	/**
	 * The binding, context and type are passed through as given; the wrapped application decides
	 * how the binding is evaluated and when the type is used instead.
	 */
	public UIComponent createComponent(ValueBinding componentBinding, FacesContext context, String componentType) throws FacesException {
		return backingApp.createComponent(componentBinding, context, componentType);
	}

	public Converter createConverter(String converterId) {
		return backingApp.createConverter(converterId);
	}

	public Converter createConverter(Class targetClass) {
		return backingApp.createConverter(targetClass);
	}

	public Validator createValidator(String validatorId) throws FacesException {
		return backingApp.createValidator(validatorId);
	}

	public ActionListener getActionListener() {
		return backingApp.getActionListener();
	}

	/**
	 * The iterators come straight from the wrapped application, so they reflect its registrations,
	 * including any added through this wrapper.
	 */
	public Iterator getComponentTypes() {
		return backingApp.getComponentTypes();
	}

	public Iterator getConverterIds() {
		return backingApp.getConverterIds();
	}

	public Iterator getConverterTypes() {
		return backingApp.getConverterTypes();
	}

	public Locale getDefaultLocale() {
		return backingApp.getDefaultLocale();
	}

	public String getDefaultRenderKitId() {
		return backingApp.getDefaultRenderKitId();
	}

	public String getMessageBundle() {
		return backingApp.getMessageBundle();
	}

	public NavigationHandler getNavigationHandler() {
		return backingApp.getNavigationHandler();
	}

	public PropertyResolver getPropertyResolver() {
		return backingApp.getPropertyResolver();
	}

	public StateManager getStateManager() {
		return backingApp.getStateManager();
	}

	public Iterator getSupportedLocales() {
		return backingApp.getSupportedLocales();
	}

	public Iterator getValidatorIds() {
		return backingApp.getValidatorIds();
	}

	public VariableResolver getVariableResolver() {
		return backingApp.getVariableResolver();
	}

	public ViewHandler getViewHandler() {
		return backingApp.getViewHandler();
	}

	/**
	 * Setters write straight through and nothing is cached here, so a later getter on this wrapper
	 * or on the wrapped object sees the new value.
	 */
	public void setActionListener(ActionListener actionListener) {
		backingApp.setActionListener(actionListener);
		
	}

	public void setDefaultLocale(Locale defaultLocale) {
		backingApp.setDefaultLocale(defaultLocale);
		
	}

	public void setDefaultRenderKitId(String defaultRenderKitId) {
		backingApp.setDefaultRenderKitId(defaultRenderKitId);
		
	}

	public void setMessageBundle(String messageBundle) {
		backingApp.setMessageBundle(messageBundle);
		
	}

	public void setNavigationHandler(NavigationHandler navigationHandler) {
		backingApp.setNavigationHandler(navigationHandler);
		
	}

	public void setPropertyResolver(PropertyResolver propertyResolver) {
		backingApp.setPropertyResolver(propertyResolver);
		
	}

	public void setStateManager(StateManager stateManager) {
		backingApp.setStateManager(stateManager);
		
	}

	public void setSupportedLocales(Collection supportedLocales) {
		backingApp.setSupportedLocales(supportedLocales);
		
	}

	public void setVariableResolver(VariableResolver variableResolver) {
		backingApp.setVariableResolver(variableResolver);
		
	}

	public void setViewHandler(ViewHandler viewHandler) {
		backingApp.setViewHandler(viewHandler);
		
	}
	
	
	
	// Bindings are built by ApplicationHelper rather than the backing application
	public MethodBinding createMethodBinding(String ref, Class[] params) throws ReferenceSyntaxException {
		// Only the expression and parameter types are handed on; the wrapped application is not
		// passed here.
		return ApplicationHelper.createMethodBinding(ref, params);
	}
	public ValueBinding createValueBinding(String ref) throws ReferenceSyntaxException {
		// Hands the wrapped application to the helper together with the expression.
		return ApplicationHelper.createValueBinding(backingApp, ref);
		
	}
	
}
