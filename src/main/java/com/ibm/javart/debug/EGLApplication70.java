/*
 * Stands in for a JSF Application by forwarding nearly every call to backingApp, including the
 * javax.el ones such as listeners, resolvers and evaluateExpressionGet. Three paths differ.
 * createMethodBinding and createValueBinding go to ApplicationHelper. getExpressionFactory hands
 * out an InterpExpressionFactory that is built on first use around the backing factory and then
 * cached in factory. createComponent with a ValueExpression first rebuilds, through that factory,
 * any expression that is not an InterpValueExpression. EGLApplicationFactory picks this wrapper in
 * several of its debug branches.
 */
package com.ibm.javart.debug;

import com.ibm.javart.debug.resolution.InterpExpressionFactory;
import com.ibm.javart.debug.resolution.InterpValueExpression;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.el.ELContextListener;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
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

/**
 * Wraps the JSF application for debugging; bindings and value expressions are
 * created through the interpreter's helpers and expression factory.
 */
public class EGLApplication70 extends Application implements EGLApplication {

    /**
     * The wrapped application; every forwarded call and the ApplicationHelper value bindings use
     * it.
     */
    private final Application backingApp;
    /**
     * Null until the first getExpressionFactory call, then holds the single
     * InterpExpressionFactory reused by later calls and by createComponent.
     */
    private ExpressionFactory factory;

    /**
     * Only stores the application; the expression factory is built on demand, so construction
     * never calls backingApp.
     */
    public EGLApplication70(Application backingApp) {
        this.backingApp = backingApp;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.javart.debug.EGLApplication#getBackingApplication()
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
     * The older ValueBinding overload is forwarded unchanged; only the ValueExpression overload
     * below rewrites its argument.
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

    public void setActionListener(ActionListener listener) {
        backingApp.setActionListener(listener);
    }

    public void setDefaultLocale(Locale locale) {
        backingApp.setDefaultLocale(locale);
    }

    public void setDefaultRenderKitId(String renderKitId) {
        backingApp.setDefaultRenderKitId(renderKitId);
    }

    public void setMessageBundle(String bundle) {
        backingApp.setMessageBundle(bundle);
    }

    public void setNavigationHandler(NavigationHandler handler) {
        backingApp.setNavigationHandler(handler);
    }

    public void setPropertyResolver(PropertyResolver resolver) {
        backingApp.setPropertyResolver(resolver);
    }

    public void setStateManager(StateManager manager) {
        backingApp.setStateManager(manager);
    }

    public void setSupportedLocales(Collection locales) {
        backingApp.setSupportedLocales(locales);
    }

    public void setVariableResolver(VariableResolver resolver) {
        backingApp.setVariableResolver(resolver);
    }

    public void setViewHandler(ViewHandler handler) {
        backingApp.setViewHandler(handler);
    }


    public MethodBinding createMethodBinding(String s, Class[] c) throws ReferenceSyntaxException {
        return ApplicationHelper.createMethodBinding(s, c);
    }

    /**
     * The backing application goes along with the reference, whereas createMethodBinding above
     * gives ApplicationHelper only the expression and parameter types.
     */
    public ValueBinding createValueBinding(String ref) throws ReferenceSyntaxException {
        return ApplicationHelper.createValueBinding(backingApp, ref);
    }


    public void addELContextListener(ELContextListener listener) {
        backingApp.addELContextListener(listener);
    }


    public void addELResolver(ELResolver resolver) {
        backingApp.addELResolver(resolver);
    }


    public UIComponent createComponent(ValueExpression componentExpression, 
                                       FacesContext context,
                                       String componentType) throws FacesException {
        // An expression made elsewhere, for example by the backing application's own factory, is
        // re-created from its expression string and expected type in the context's ELContext
        // through the InterpExpressionFactory; an InterpValueExpression passes through unchanged.
        if (!(componentExpression instanceof InterpValueExpression))
        	componentExpression = getExpressionFactory()
        		.createValueExpression(context.getELContext(), 
        				componentExpression.getExpressionString(), 
        				componentExpression.getExpectedType());
        // The context and component type are passed on untouched; only the expression may have
        // been replaced.
        return backingApp.createComponent(componentExpression, context, componentType);
    }

    public Object evaluateExpressionGet(FacesContext context, String expression, Class expectedType) {
        // The backing application evaluates this directly, so this path does not use the
        // InterpExpressionFactory returned by getExpressionFactory.
        return backingApp.evaluateExpressionGet(context, expression, expectedType);
    }

    public ELContextListener[] getELContextListeners() {
        return backingApp.getELContextListeners();
    }

    public ELResolver getELResolver() {
        // Resolvers added through addELResolver are stored in the backing application, so this
        // returns the backing application's resolver.
        return backingApp.getELResolver();
    }

    public ExpressionFactory getExpressionFactory() {
        // The backing factory is fetched and wrapped once; later calls return the cached wrapper
        // without asking backingApp again.
        if (factory == null)
        	factory = new InterpExpressionFactory(backingApp.getExpressionFactory());
        return factory;
    }

    public ResourceBundle getResourceBundle(FacesContext ctx, String name) {
        return backingApp.getResourceBundle(ctx, name);
    }

    public void removeELContextListener(ELContextListener listener) {
        backingApp.removeELContextListener(listener);
    }
}
