/**
 * Entry point that hands its arguments unchanged to the same-named J2EE listener class's main.
 */
public final class CSOTcpipListenerJ2EE {
    public static final String copyright = "(c) Copyright Sample Vendor 2002.";

    public static void main(String args[]) {
        com.ibm.javart.v6.cso.listener.CSOTcpipListenerJ2EE.main(args);
    }
}
