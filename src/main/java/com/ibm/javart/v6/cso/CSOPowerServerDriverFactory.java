/*
 * Hands out one lazily created driver per numeric kind and forwards close, commit and rollback to
 * every driver created so far. getDriver fills a fixed slot of the _drivers array on first request
 * and returns the cached instance afterwards. The trace argument reaches only the AS400, CICS J2C
 * and CICS ECI drivers, and only when that driver is first built.
 */
package com.ibm.javart.v6.cso;

public class CSOPowerServerDriverFactory {

	// Cache for the PowerServer Drivers.
	private CSOPowerServerDriver[] _drivers = new CSOPowerServerDriver[NUMBER_OF_DRIVERS];

	/**
	 * Driver ids double as slot indexes into _drivers, so they must stay within 0 to
	 * NUMBER_OF_DRIVERS - 1.
	 */
	public static final int DRIVER_CSO_EJB = 0;
	public static final int DRIVER_CSO_AS400 = 1;
	public static final int DRIVER_CSO_JAVADISTINCT = 2;
	public static final int DRIVER_CSO_TCPIP = 3;
	public static final int DRIVER_CSO_TCPJAVA = 4;
	public static final int DRIVER_CSO_CICSJ2C = 5;
	public static final int DRIVER_CSO_CICSECI = 6;
	public static final int DRIVER_CSO_DIRECT = 7;
	public static final int DRIVER_CSO_DISTINCT = 8;
	public static final int DRIVER_CSO_DEBUG = 9;
	public static final int NUMBER_OF_DRIVERS = 10;

	public void close() throws CSOException {
		// Slots never requested stay null and are skipped; an exception from one driver ends the
		// loop before later slots are reached.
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

	public CSOPowerServerDriver getDriver(int id, CSOTrace trace) throws CSOException {
		// The id is used as an array index before the switch runs, so it must already lie in the
		// cached range.
		CSOPowerServerDriver ret = _drivers[id];
		if (ret == null) {
			switch (id) {
				case DRIVER_CSO_EJB :
					ret = new CSOPowerServerEJB();
					break;
				case DRIVER_CSO_AS400 :
					ret = new CSOAS400Driver(trace);
					break;
				case DRIVER_CSO_JAVADISTINCT :
					ret = new CSOJavaDistinctDriver();
					break;
				case DRIVER_CSO_TCPIP :
					ret = new CSOTcpipDriver();
					break;
				case DRIVER_CSO_TCPJAVA :
					ret = new CSOJavaTcpipDriver();
					break;
				case DRIVER_CSO_CICSJ2C :
					ret = new CSOCicsJ2CDriver(trace);
					break;
				case DRIVER_CSO_CICSECI :
					ret = new CSOCicsECIDriver(trace);
					break;
				case DRIVER_CSO_DIRECT :
					ret = new CSODirectDriver();
				break;
				case DRIVER_CSO_DEBUG :
					ret = new CSODebugDriver();
					break;
				case DRIVER_CSO_DISTINCT :
					ret = new CSODistinctDriver();
					break;
				default:
					CSOException.throwException("CSO7489E",null);
			}			
			// Only the store into the cache is done while holding the array's lock.
			synchronized (_drivers) {
				_drivers[id] = ret;
			}		
		}
		return ret;
	}

	public void rollBack() throws CSOException {
		for (int i = 0; i < NUMBER_OF_DRIVERS; i++) {
			if (_drivers[i] != null) {
				_drivers[i].rollBack();	
			}
		}
	}

}
