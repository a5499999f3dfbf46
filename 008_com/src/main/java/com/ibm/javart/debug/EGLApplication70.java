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

    private final Application backingApp;
    private ExpressionFactory factory;

    public EGLApplication70(Application backingApp) {
        this.backingApp = backingApp;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.javart.debug.EGLApplication#getBackingApplication()
     */
    public Application getBackingApplication() {
        return backingApp;
    }

    public void addComponent(String arg0, String arg1) {
        backingApp.addComponent(arg0, arg1);
    }

    public void addConverter(String arg0, String arg1) {
        backingApp.addConverter(arg0, arg1);
    }

    public void addConverter(Class arg0, String arg1) {
        backingApp.addConverter(arg0, arg1);
    }

    public void addValidator(String arg0, String arg1) {
        backingApp.addValidator(arg0, arg1);
    }

    public UIComponent createComponent(String arg0) throws FacesException {
        return backingApp.createComponent(arg0);
    }

    public UIComponent createComponent(ValueBinding arg0, FacesContext arg1, String arg2) throws FacesException {
        return backingApp.createComponent(arg0, arg1, arg2);
    }

    public Converter createConverter(String arg0) {
        return backingApp.createConverter(arg0);
    }

    public Converter createConverter(Class arg0) {
        return backingApp.createConverter(arg0);
    }

    public Validator createValidator(String arg0) throws FacesException {
        return backingApp.createValidator(arg0);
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

    public void setActionListener(ActionListener arg0) {
        backingApp.setActionListener(arg0);
    }

    public void setDefaultLocale(Locale arg0) {
        backingApp.setDefaultLocale(arg0);
    }

    public void setDefaultRenderKitId(String arg0) {
        backingApp.setDefaultRenderKitId(arg0);
    }

    public void setMessageBundle(String arg0) {
        backingApp.setMessageBundle(arg0);
    }

    public void setNavigationHandler(NavigationHandler arg0) {
        backingApp.setNavigationHandler(arg0);
    }

    public void setPropertyResolver(PropertyResolver arg0) {
        backingApp.setPropertyResolver(arg0);
    }

    public void setStateManager(StateManager arg0) {
        backingApp.setStateManager(arg0);
    }

    public void setSupportedLocales(Collection arg0) {
        backingApp.setSupportedLocales(arg0);
    }

    public void setVariableResolver(VariableResolver arg0) {
        backingApp.setVariableResolver(arg0);
    }

    public void setViewHandler(ViewHandler arg0) {
        backingApp.setViewHandler(arg0);
    }


    public MethodBinding createMethodBinding(String s, Class[] c) throws ReferenceSyntaxException {
        return ApplicationHelper.createMethodBinding(s, c);
    }

    public ValueBinding createValueBinding(String arg0) throws ReferenceSyntaxException {
        return ApplicationHelper.createValueBinding(backingApp, arg0);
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
        if (!(componentExpression instanceof InterpValueExpression))
        	componentExpression = getExpressionFactory()
        		.createValueExpression(context.getELContext(), 
        				componentExpression.getExpressionString(), 
        				componentExpression.getExpectedType());
        return backingApp.createComponent(componentExpression, context, componentType);
    }

    public Object evaluateExpressionGet(FacesContext context, String expression, Class expectedType) {
        return backingApp.evaluateExpressionGet(context, expression, expectedType);
    }

    public ELContextListener[] getELContextListeners() {
        return backingApp.getELContextListeners();
    }

    public ELResolver getELResolver() {
        return backingApp.getELResolver();
    }

    public ExpressionFactory getExpressionFactory() {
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
