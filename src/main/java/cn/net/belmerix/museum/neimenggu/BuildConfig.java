package cn.net.belmerix.museum.neimenggu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
