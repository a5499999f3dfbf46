package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;

import java.util.Properties;

/**
 * Holds the linkage manager and the name of the server communications class; every constructor
 * leaves that name at its default.
 */
public class ServerConfiguration {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

  public static final String VERSION = "4.5";

  ApplicationLinkageManager linkageManager;

  /**
   * Default used unless setServerClassName replaces it.
   */
  String serverClassName = "com.ibm.javart.v6.gateway.CSOServerCommunications";

  public ServerConfiguration() {
    linkageManager = new ApplicationLinkageManager();
  }

  /**
   * Any CSOException thrown while building the linkage manager from the properties propagates to
   * the caller.
   */
  public ServerConfiguration(Properties properties) throws CSOException {
    linkageManager = new ApplicationLinkageManager(properties);
  }

  public ServerConfiguration(String namespace) throws CSOException {
    linkageManager = new ApplicationLinkageManager(namespace);
  }

  /**
   * Returns the linkageManager.
   * @return ApplicationLinkageManager
   */
  public ApplicationLinkageManager getLinkageManager() {
    return linkageManager;
  }

  /**
   * Returns the serverClassName.
   * @return String
   */
  public String getServerClassName() {
    return serverClassName;
  }

  /**
   * Sets the linkageManager.
   * @param linkageManager The linkageManager to set
   */
  public void setLinkageManager(ApplicationLinkageManager linkageManager) {
    // No null check; the value is stored as given.
    this.linkageManager = linkageManager;
  }

  /**
   * Sets the serverClassName.
   * @param serverClassName The serverClassName to set
   */
  public void setServerClassName(String serverClassName) {
    this.serverClassName = serverClassName;
  }

}
