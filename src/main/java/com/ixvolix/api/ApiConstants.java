/*
 * Builds once, at class load, the path of a per-user PKCS12 certificate store under the home
 * directory: a dot-prefixed folder on non-Windows systems, an Application Data folder on Windows.
 */
package com.ixvolix.api;

import java.io.File;

public class ApiConstants {

  private static final String userHome = System.getProperty("user.home");
  private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
  public static final String NAME_USER_LEVEL_PKCS12 = "User-Level PKCS12";
  public static String STORE_USER_LEVEL_PKCS12;

  public static final String NAME_FILE_TOKEN_DAT = "FToken";
  
  static {    
    STORE_USER_LEVEL_PKCS12 = userHome + File.separator;
    
    if (!isWindows) {
      STORE_USER_LEVEL_PKCS12 = STORE_USER_LEVEL_PKCS12 + ".";
    } else {
      STORE_USER_LEVEL_PKCS12 = STORE_USER_LEVEL_PKCS12 + "Application Data" + File.separator;
    }
    
    // With home /home/u on Linux, this yields /home/u/.AMB/store/usercerts.p12.
    STORE_USER_LEVEL_PKCS12 = STORE_USER_LEVEL_PKCS12 + "AMB" + File.separator + "store" + File.separator + "usercerts" + ".p12";
    
  }
  
}
