package egl.ui.gateway;

/**
 * Adds nothing to the runtime UIGatewayService_Impl; it only passes the run unit on.
 */
public class UIGatewayService_Impl extends com.ibm.javart.ui.gateway.UIGatewayService_Impl {

  private static final long serialVersionUID = 80L;

  /**
   * The constructor.
   * @param runUnit the current runUnit for this service call.
   */
  public UIGatewayService_Impl(com.ibm.javart.resources.RunUnit runUnit) throws Exception {
    super(runUnit);
  }

}
