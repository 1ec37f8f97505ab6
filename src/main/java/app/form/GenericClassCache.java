/*
 * Thread-safe cache that maps a (data, resource, transcode) class triple, wrapped in an m_2 key,
 * to an x_2 result. A static defaultResult is built entirely over Object.class, with one j_2 whose
 * decoder list is empty. put stores that shared instance whenever a null result is given, so the
 * map never holds null values. Writers serialise on the cache map itself.
 */
package app.form;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import s5.m_2;

import z4.j_2;
import z4.x_2;

public final class GenericClassCache {
    public static final x_2 defaultResult;

    public final v.b_2 cache;

    public final AtomicReference latestValue;

    static {
        // Runs once at class load, so every null put in any instance shares this single
        // defaultResult object.
        List emptyDecoders;
        List transcoders;
        Class obj = Object.class;
        emptyDecoders = Collections.EMPTY_LIST;
        transcoders = Collections.singletonList(
                new j_2(
                        obj,
                        obj,
                        obj,
                        emptyDecoders,
                        new l5.d_2(0),
                        null
                )
        );

        defaultResult = new x_2(
                obj,
                obj,
                obj,
                transcoders,
                null
        );
    }

    public GenericClassCache() {
        this.cache = new v.b_2(0);
        this.latestValue = new AtomicReference();
    }

    public final void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            x_2 result
    ) {
        // A new key object is built for every call; the three classes are wrapped in the order
        // data, resource, transcode.
        m_2 key = new m_2(dataClass, resourceClass, transcodeClass);
        // Locks on the map itself, so callers reading the cache must take the same lock to see a
        // consistent entry.
        synchronized (cache) {
            // Turns null into defaultResult so a null stored result cannot be confused with a
            // missing entry.
            if (result == null) {
                result = defaultResult;
            }
            cache.put(key, result);
        }
    }
}
