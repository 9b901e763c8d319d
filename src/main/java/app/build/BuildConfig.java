package app.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.seltelor.pictureutil";
  public static final String BUILD_TYPE = "release";
  public static final int versionCode = 17;
  public static final String versionName = "1.3.3";
}
