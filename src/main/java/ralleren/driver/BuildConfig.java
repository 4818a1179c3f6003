package ralleren.driver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ralleren.driver.orange";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "orange";
  public static final int VERSION_CODE = 205;
  public static final String VERSION_NAME = "7.45";
  public static final String SDHS_API_URL = "http://sdhsapi.fleet.example/api";
  public static final String SDHS_IP = "sdhs.fleet.example";
  public static final String SDHS_PORT = "2015";
}
