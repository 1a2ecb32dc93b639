/*
 * One static Gson, built once and shared by every MyGson instance, holds all the configuration, so
 * instances differ in nothing. The parse methods catch every exception and return null, so a
 * caller sees malformed input and a mismatched type only as a null result. getList goes through
 * the Type-based parse, so it fails in the same way.
 */
package com.yn.framework.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/** Gson that reads the framework's @SerializedName (an empty name: a field of the app's own, not in JSON) and turns any JSON value into a String field as its text. */
public class MyGson {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                SerializedName name = f.getAnnotation(SerializedName.class);
                // A field without the annotation keeps its Java name; an empty value never reaches
                // naming, because the exclusion strategy below drops that field first.
                return name == null ? f.getName() : name.value();
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    SerializedName name = f.getAnnotation(SerializedName.class);
                    // Gson applies the strategy when writing and when reading, so such a field is
                    // never written out and never filled from the JSON.
                    return name != null && name.value().isEmpty();
                }

                @Override
                public boolean shouldSkipClass(Class<?> cls) {
                    return false;
                }
            })
            .registerTypeAdapter(String.class, new TypeAdapter<String>() {
                @Override
                public void write(JsonWriter out, String value) throws IOException {
                    out.value(value);
                }

                @Override
                public String read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    if (token == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                        // Reads the whole subtree and returns it as compact JSON text; e.g. { "a":
                        // [1, 2] } is stored as {"a":[1,2]}.
                        return JsonParser.parseReader(in).toString();
                    }
                    if (token == JsonToken.BOOLEAN) {
                        return String.valueOf(in.nextBoolean());
                    }
                    // Numbers come back as the literal text in the JSON; e.g. 12.50 stays "12.50",
                    // not "12.5".
                    return in.nextString();
                }
            })
            .create();

    public <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            // Malformed JSON or a value that does not fit cls gives null instead of an exception.
            return null;
        }
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public <T> List<T> getList(Class<T> cls, String json) {
        // Builds the runtime type List<cls>, so each element becomes a cls object, not a generic
        // map; e.g. getList(User.class, "[{...}]") gives a List<User>.
        return fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
