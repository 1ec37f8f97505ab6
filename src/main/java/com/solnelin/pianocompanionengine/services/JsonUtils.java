/*
 * Converts objects to and from JSON with Gson. Each call builds a new Gson that has
 * SemitoneJsonAdapter registered, so Semitone values use its compact form anywhere in the object
 * graph.
 */
package com.solnelin.pianocompanionengine.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public abstract class JsonUtils {
    public static <T> T fromJson(String json,
                                 Class<T> classOfT)
    {
        if (json == null)
        {
            return null;
        }
        Gson gson = createGson();
        return gson.fromJson(json, classOfT);
    }

    /**
     * Takes a Type rather than a Class, so generic targets such as parameterized lists keep their
     * element type.
     */
    public static <T> T fromJsonWithType(String internal,
                                         Type classOfType)
    {
        if (internal == null)
        {
            return null;
        }
        Gson gson = createGson();
        return gson.fromJson(internal, classOfType);
    }

    private static Gson createGson()
    {
        return new GsonBuilder().registerTypeAdapter(Semitone.class, new SemitoneJsonAdapter()).create();
    }

    public static String toJson(Object obj)
    {
        if (obj == null)
        {
            // A null object yields an empty string, not the JSON literal null.
            return "";
        }
        Gson gson = createGson();
        return gson.toJson(obj);
    }
}
