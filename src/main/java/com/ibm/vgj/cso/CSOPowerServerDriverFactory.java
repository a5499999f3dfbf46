/*
 * Creates transport drivers on demand by numeric type and keeps at most one per type, so repeated
 * getDriver calls for a type return the same instance. The integer constants double as indexes
 * into the driver array, whose size matches NUMBER_OF_DRIVERS. close, commit and rollBack pass the
 * request to every driver created so far and skip types never requested. An exception from one
 * driver stops the loop before later indexes are reached.
 */
package com.ibm.vgj.cso;

import java.util.Properties;

public class CSOPowerServerDriverFactory {
	/**
	 * Slot i holds the driver for type constant i, or null until getDriver first builds it.
	 */
	private CSOPowerServerDriver[] _drivers = new CSOPowerServerDriver[8];
	public static final int DRIVER_CSO_JNI = 0;
	public static final int DRIVER_CSO_EJB = 1;
	public static final int DRIVER_CSO_AS400 = 2;
	public static final int DRIVER_CSO_MQSERIES = 3;
	public static final int DRIVER_CSO_JAVADIRECT = 4;
	public static final int DRIVER_CSO_TCPIP = 5;
	public static final int DRIVER_CSO_TCPJAVA = 6;
	public static final int DRIVER_CSO_CICSECI = 7;
	public static final int NUMBER_OF_DRIVERS = 8;

	public void close() throws CSOException {
		for (int i = 0; i < NUMBER_OF_DRIVERS; i++) {
			if (_drivers[i] != null) {
				_drivers[i].close();
			}
		}
	}

	public void commit() throws CSOException {
		for (int i = 0; i < NUMBER_OF_DRIVERS; i++) {
			if (_drivers[i] != null) {
				_drivers[i].commit();
			}
		}
	}

	/**
	 * Returns the cached driver or builds one by type; the new instance is stored only after
	 * construction succeeds, so a failed build leaves the slot null and a later call tries again.
	 */
	public CSOPowerServerDriver getDriver(int driverType)
		throws CSOException {
		CSOPowerServerDriver driver;
		driver = _drivers[driverType];
		if (driver == null) {
			switch (driverType) {
				case DRIVER_CSO_JNI :
					try {
						driver = new CSOPowerServerJNI();
					} catch (java.lang.UnsatisfiedLinkError noLibEx) {
						throw new CSOException(
							"CSO7970E",
							new Object[] { "cso45jav" });
					} catch (java.lang.NoClassDefFoundError noLibEx) {
						throw new CSOException(
							"CSO7970E",
							new Object[] { "cso45jav" });
					}
					break;
				case DRIVER_CSO_EJB :
					driver = new CSOPowerServerEJB();
					break;
				case DRIVER_CSO_AS400 :
					driver = new CSOAS400Driver();
					break;
				case DRIVER_CSO_MQSERIES :
					try {
						driver =
							new CSOMQSeriesJNIAdapter(
								"",
								new Properties(),
								new CSOJni());
					} catch (java.lang.UnsatisfiedLinkError noLibEx) {
						throw new CSOException(
							"CSO7970E",
							new Object[] { "cso45jav" });
					} catch (java.lang.NoClassDefFoundError noLibEx) {
						throw new CSOException(
							"CSO7970E",
							new Object[] { "cso45jav" });
					}
					break;
				case DRIVER_CSO_JAVADIRECT :
					driver = new CSOLocalJavaServerDriver();
					break;
				case DRIVER_CSO_TCPIP :
					driver = new CSOTcpipDriver();
					break;
				case DRIVER_CSO_TCPJAVA :
					driver = new CSOJavaTcpipDriver();
					break;
				case DRIVER_CSO_CICSECI :
					driver = new CSOCicsECIDriver();
					break;	
				default :
					throw new CSOException(
						"No Power Server Driver for driver type "
							+ Integer.toString(driverType));
			}
			// Only the store is done under the array's lock.
			synchronized (_drivers) {
				_drivers[driverType] = driver;
			}
		}
		return driver;
	}

	public void rollBack() throws CSOException {
		for (int i = 0; i < NUMBER_OF_DRIVERS; i++) {
			if (_drivers[i] != null) {
				_drivers[i].rollBack();
			}
		}
	}
}
