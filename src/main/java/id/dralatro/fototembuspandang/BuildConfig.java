package id.dralatro.fototembuspandang;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
