package net.wellarix.unitysolitaire;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.wellarix.unitysolitaire";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.309.0";
  public static final int VERSION_CODE = 3724;
}
