/*
 * Converts a Semitone to a JSON object with an int "value" and an optional int "accidental", and
 * reads that form back. An accidental that is null is left out when writing, and one that is
 * absent or JSON null is read back as null.
 */
package com.solnelin.pianocompanionengine.services;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SemitoneJsonAdapter implements JsonSerializer<Semitone>, JsonDeserializer<Semitone>
{

    @Override
    public Semitone deserialize(JsonElement json, Type type, JsonDeserializationContext context)
    {
        JsonObject object = json.getAsJsonObject();
        JsonElement accValue = object.get("accidental");
        Accidental accidentalType = null;
        if (accValue != null && !accValue.isJsonNull())
            accidentalType = Accidental.fromInt(accValue.getAsNumber().intValue());
        // "value" is required, because JsonObject.get returns null when it is absent, and getAsInt
        // would then throw. For example, {"value":3} becomes create(3, null).
        int intValue = object.get("value").getAsInt();
        return Semitone.Companion.create(intValue, accidentalType);
    }

    @Override
    public JsonElement serialize(Semitone semitone, Type type, JsonSerializationContext context)
    {
        JsonObject object = new JsonObject();
        object.addProperty("value", semitone.getValue());
        if (semitone.getAccidental() != null)
            object.addProperty("accidental", semitone.getAccidental().toInt());
        return object;

    }
}
