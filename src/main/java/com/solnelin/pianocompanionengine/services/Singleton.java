package com.solnelin.pianocompanionengine.services;

/**
 * services is created once in the static initializer; instance is never assigned here.
 */
public final class Singleton {
    public static final ServiceLocator services;
    public static Singleton instance;
    
    static {
        // ServiceLocator needs the app context; the shared one is reused when it exists.
        services = ServiceLocator.Companion.getInstance(com.solnelin.pianocompanionengine.AppContainer.INSTANCE.getAppContext());
    }
}
