/**
 * Entry point that hands its arguments unchanged to the same-named listener package class's main.
 */
public final class CSOTcpipListener {
    public static final String copyright = "(c) Copyright Sample Vendor 2002.";

    public static void main(String args[]) {
        com.ibm.javart.v6.cso.listener.CSOTcpipListener.main(args);
    }
}
