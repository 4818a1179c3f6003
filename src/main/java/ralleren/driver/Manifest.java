/*
 * Holds the permission names as string constants so code can refer to them without repeating the
 * literal text.
 */
package ralleren.driver;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "ralleren.driver.orange.permission.C2D_MESSAGE";
      public static final String MINI_CONFIGURE_SIP = "android.permission.MINI_CONFIGURE_SIP";
      public static final String USE_SIP = "android.permission.USE_SIP";
   }
}
