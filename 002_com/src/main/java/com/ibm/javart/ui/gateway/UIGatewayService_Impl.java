/*
 * Service implementation exposing one operation, invokeProgram, which takes a single
 * UIGatewayRecord and passes it to the inherited invokeProgram. Calls arrive through ezeInvoke by
 * the internal name "$func_invokeProgram" or through ezeInvokeByOperationName by "invokeProgram".
 * Both match the name case-insensitively, check the argument count and unwrap the record from its
 * MethodParameter. parameters and parametersByOperationName describe that same single parameter
 * for the two naming styles. On failure the function stack is popped back to its depth at entry,
 * and the error is raised as a service invocation exception.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.ServiceCore2;
import com.ibm.javart.util.JavartUtil;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;
import egl.ui.gateway.UIGatewayRecord;

public class UIGatewayService_Impl extends UIGatewayService implements
		ServiceCore2 {
	private static final long serialVersionUID = 70L;

	/**
	 * Self-reference passed wherever the helper calls expect the program object.
	 */
	public final UIGatewayService_Impl ezeProgram = this;

	public UIGatewayService_Impl(RunUnit runUnit)
			throws Exception {
		super("UIGatewayService", "UIGatewayService",
				runUnit, false, true,  7);

		// Runs the instance setup after the superclass constructor has finished.
		$initUIGatewayService_Impl(this);

	}

	public Object ezeInvoke(String packageName, String functionName,
			Object[] parameters) throws Exception {
		// Depth at entry: if a failure leaves the frame pushed by $func_invokeProgram on the
		// stack, each catch block pops it so the stack is back to this depth.
		int originalStackDepth = ezeProgram._funcStackDepth();
		try {

			if ("$func_invokeProgram".equalsIgnoreCase(functionName)) {
				// A wrong argument count raises a service invocation exception before any cast of
				// the argument.
				if (1 != parameters.length) {
					JavartUtil.throwEglServiceInvocationException(ezeProgram,
							parameters, 1);
				}
				$func_invokeProgram(((UIGatewayRecord) ((MethodParameter) parameters[0])
						.parameter()));
				return null;
			}

		} catch (ServiceInvocationException_Ex sie) {
			// Already a service exception, so only the stack is restored before it is rethrown.
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			throw sie;
		} catch (JavartException e) {
			// A runtime error keeps its message ID and text in the new service exception.
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			JavartUtil.throwEglServiceInvocationException(ezeProgram, e
					.getMessageID(), e.getMessage(), "", "", "");
		} catch (Exception e) {
			// Any other exception becomes message EGL1622E, which carries the function name
			// without its "$func_" prefix and the service name. For example, "$func_invokeProgram"
			// is reported as "invokeProgram".
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			JavartUtil.throwEglServiceInvocationException(ezeProgram,
					"EGL1622E",
					new Object[] { functionName.substring("$func_".length()),
							_name() }, "", "", ServiceLib_Lib.getMessage(e));
		}
		// Reached when no function name matched: reports EGL1619E with the stripped function name.
		JavartUtil.throwEglServiceInvocationException(ezeProgram, "EGL1619E",
				new Object[] { functionName.substring("$func_".length()),
						_name() });
		return null;

	}

	public Object ezeInvokeByOperationName(String packageName,
			String functionName, Object[] parameters) throws Exception {
		int originalStackDepth = ezeProgram._funcStackDepth();
		try {

			// Operation names are matched without the "$func_" prefix that ezeInvoke expects.
			if ("invokeProgram".equalsIgnoreCase(functionName)) {
				if (1 != parameters.length) {
					JavartUtil.throwEglServiceInvocationException(ezeProgram,
							parameters, 1);
				}
				$func_invokeProgram(((UIGatewayRecord) ((MethodParameter) parameters[0])
						.parameter()));
				return null;
			}

		} catch (ServiceInvocationException_Ex sie) {
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			throw sie;
		} catch (JavartException e) {
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			JavartUtil.throwEglServiceInvocationException(ezeProgram, e
					.getMessageID(), e.getMessage(), "", "", "");
		} catch (Exception e) {
			if (ezeProgram._funcStackDepth() != originalStackDepth) {
				_funcPop();
			}
			JavartUtil.throwEglServiceInvocationException(ezeProgram,
					"EGL1622E", new Object[] { functionName
							.substring("$func_".length()), _name() }, "", "",ServiceLib_Lib.getMessage(e));
		}
		JavartUtil.throwEglServiceInvocationException(ezeProgram, "EGL1619E",
				new Object[] { functionName.substring("$func_".length()), _name() });
		return null;

	}

	public boolean _v6CharNumBehavior() {
		return false;
	}

	public boolean _v6SqlNullableBehavior() {
		return false;
	}

	public MethodParameter[] parameters(String functionName)
			throws JavartException {

		// The only known function takes one UIGatewayRecord named gatewayData; any other name
		// throws a JavartException with EGL1619E.
		if ("$func_invokeProgram".equalsIgnoreCase(functionName))
			return new MethodParameter[] {

			new MethodParameter(new UIGatewayRecord(
					"gatewayData", null, ezeProgram, -2,
					"Tcom/ibm/javart/ui/gateway/UIGatewayRecord;"), 3) };

		String message = JavartUtil.errorMessage(ezeProgram, "EGL1619E",
				new Object[] { functionName.substring("$func_".length()),
						_name() });
		throw new JavartException("EGL1619E", message);

	}

	public MethodParameter[] parametersByOperationName(String packageName)
			throws JavartException {

		if ("invokeProgram".equalsIgnoreCase(packageName))
			return new MethodParameter[] {

			new MethodParameter(new UIGatewayRecord(
					"gatewayData", null, ezeProgram, -2,
					"Tcom/ibm/javart/ui/gateway/UIGatewayRecord;"), 3) };

		// Unlike parameters, the unmatched name is reported as given, with no prefix stripped.
		String message = JavartUtil.errorMessage(ezeProgram, "EGL1619E",
				new Object[] { packageName, _name() });
		throw new JavartException("EGL1619E", message);

	}

	/**
	 * getService in the session data passes this to a new RunUnit when it builds the service.
	 */
	public static StartupInfo _startupInfo() {
		return new StartupInfo(
				"UIGatewayService",
				"com/ibm/javart/ui/gateway/UIGatewayService_Impl.properties",
				false);
	}

	/**
	 * Pushes a frame named after the operation, runs the inherited logic, then pops it. If the
	 * inherited call throws, the pop is skipped, and the invoke methods' catch blocks restore the
	 * depth.
	 */
	public void $func_invokeProgram(
			UIGatewayRecord gatewayData) throws Exception {
		_funcPush("invokeProgram");
		super.invokeProgram(gatewayData);
		_funcPop();
	}

	public void $initUIGatewayService_Impl(
			UIGatewayService_Impl overrides) throws Exception {
		_dbms(1);

	}
}
