package ru.dramedex.fly;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
