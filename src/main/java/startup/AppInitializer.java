package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.v_2;

import com.solnelin.pianochords.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.core.TraceSupport;

/**
 * A class for discovering and initializing components in the androidx.startup library.
 * <p>
 * This class is responsible for managing the initialization of application components that are
 * declared in the application metadata to be loaded during application startup.
 */
public final class AppInitializer {
    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet discoveredClasses ;
    public final HashMap initialized;

    /**
     * The first context passed in wins; later calls ignore theirs.
     */
    public static volatile AppInitializer instance ;

    /**
     * Returns the {@link AppInitializer} object for this application or creates one if one is not already created.
     *
     * @param context The application context.
     * @return The {@link AppInitializer} instance for the application context.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public AppInitializer(Context context) {
        // Keeps the application context, never the one passed in, so no activity is held.
        this.appContext = context.getApplicationContext();
        // Grows across discoverAndInitialize calls; classes are never removed.
        this.discoveredClasses = new HashSet();
        this.initialized = new HashMap();
    }

    /**
     * Discovers and initializes components specified in the application metadata.
     */
    public final void discoverAndInitialize(Bundle metadata) {
        if (metadata == null) {
            return;
        }
        // Only metadata entries whose value equals this string count as startup components.
        String androidxStartup = appContext.getString(R.string.androidx_startup);
        try {
            Set<String> keys = metadata.keySet();
            // One graph is shared by every top-level initialization in this call.
            HashSet initializingGraph = new HashSet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String string = metadata.getString(key, null);
                if (androidxStartup.equals(string)) {
                    Class<?> clazz = Class.forName(key);
                    // Classes that don't implement CreditsPlan are skipped without error. A
                    // missing class aborts the whole scan, wrapped in v_2.
                    if (CreditsPlan.class.isAssignableFrom(clazz)) {
                        discoveredClasses.add(clazz);
                    }
                }
            }
            iterator = discoveredClasses.iterator();
            while (iterator.hasNext()) {
                doInitialize((Class) iterator.next(), initializingGraph);
            }
        } catch (ClassNotFoundException e) {
            throw new v_2(e);
        }
    }

    /**
     * Initializes a component of type {@link CreditsPlan}.
     *
     * @param component         The component class to initialize.
     * @param initializingGraph A set of components currently being initialized in
     *                          order to detect circular dependencies.
     */
    public final Object doInitialize(Class component, HashSet initializingGraph) {
        boolean tracing = TraceSupport.isTracingEnabled();
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }
            // A component still in the graph means its own dependency chain led back to it.
            if (initializingGraph.contains(component)) {
                throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
            }
            // Each component is created at most once; later requests get the cached result.
            if (!initialized.containsKey(component)) {
                initializingGraph.add(component);
                try {
                    CreditsPlan appInitializer = (CreditsPlan) component.getDeclaredConstructor().newInstance();
                    List dependencies = appInitializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class cls = (Class) it.next();
                            if (!initialized.containsKey(cls)) {
                                // Dependencies are created before this component's create() runs.
                                doInitialize(cls, initializingGraph);
                            }
                        }
                    }
                    Object result = appInitializer.create(appContext);
                    // Removed only after create() returns, so re-entry during dependency setup
                    // counts as a cycle.
                    initializingGraph.remove(component);
                    initialized.put(component, result);
                    return result;
                } catch (Throwable th2) {
                    throw new v_2(th2);
                }
            } else {
                return initialized.get(component);
            }
        } finally {
            Trace.endSection();
        }
    }

}
