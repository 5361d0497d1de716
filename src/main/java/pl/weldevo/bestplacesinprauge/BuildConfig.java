package pl.weldevo.bestplacesinprauge;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
