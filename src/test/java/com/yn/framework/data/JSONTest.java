/*
 * Unit tests for the JSON wrapper and MyGson. JSON lookups follow dotted paths and give "" or 0
 * (or a given default) for missing, null or unparsable input. An array-backed JSON is walked with
 * a cursor: next() moves it, and getString, put and getI act on the current element. MyGson maps
 * @SerializedName fields and stores objects, arrays and booleans met by String fields as their
 * JSON text.
 */
package com.yn.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class JSONTest {

    @Test
    public void dottedPathsAndMissingValuesNeverNull() {
        JSON json = new JSON("{\"data\":{\"token\":\"t1\",\"n\":\"7\"},\"list\":[1,2],\"nil\":null}");
        assertEquals("t1", json.getStrings("data.token"));
        assertEquals("t1", json.getString("data.token"));
        assertEquals(7, json.getInt("data.n"));
        assertEquals("", json.getString("nil"));
        // A missing middle segment ("none") yields "" rather than an exception.
        assertEquals("", json.getStrings("data.none.deeper"));
        assertEquals(0, json.getInt("none"));
        assertEquals(-1, json.getInt("none", -1));
        assertEquals(2, json.getArray("list").length());
        // Null and unparsable text both give an object that answers "" to every key.
        assertEquals("", new JSON((String) null).getString("x"));
        assertEquals("", new JSON("not json").getString("x"));
    }

    @Test
    public void cursorWalksArrayAndActsOnCurrentElement() {
        JSON json = new JSON("[{\"id\":\"a\"},{\"id\":\"b\"}]");
        StringBuilder ids = new StringBuilder();
        while (json.next()) {
            // getI is the zero-based cursor index, hence "a0b1"; put writes into the current
            // element.
            ids.append(json.getString("id")).append(json.getI());
            json.put("seen", true);
            assertTrue(json.toString().startsWith("{"));
        }
        assertEquals("a0b1", ids.toString());
        assertFalse(json.next());
        // size counts array elements whatever the cursor position.
        assertEquals(2, json.size());
        json.moveFirst();
        assertTrue(json.next());
        // The cursor is back on element 0, and the "seen" written during the walk persisted in the
        // array.
        assertTrue(json.getItemBoolean("seen"));
        assertTrue(json.toString().contains("\"seen\":true"));
    }

    @Test
    public void putListOfJsonTextsMakesObjects() {
        JSON json = new JSON(new String[]{"id"}, new String[]{"9"});
        // List entries that parse as JSON become objects; others stay plain strings.
        json.put("rows", Arrays.asList("{\"a\":1}", "plain"));
        assertEquals("1", new JSON(json.getArray("rows").optJSONObject(0).toString()).getString("a"));
        assertEquals("plain", json.getArray("rows").optString(1));
        json.remove("id");
        assertEquals("", json.getString("id"));
    }

    static class Worker {
        @SerializedName("worker_name")
        String name;
        String skills;
    }

    @Test
    public void myGsonReadsOwnNamesAndObjectsAsText() {
        Worker worker = new MyGson().fromJson("{\"worker_name\":\"王\",\"skills\":[{\"id\":1}]}", Worker.class);
        assertEquals("王", worker.name);
        assertEquals("[{\"id\":1}]", worker.skills);
        // A boolean value is read into a String field as its text "true".
        assertEquals("true", new MyGson().fromJson("{\"worker_name\":true}", Worker.class).name);
        List<String> rows = new MyGson().fromJson("[{\"id\":1},{\"id\":2}]", new TypeToken<List<String>>() {
        }.getType());
        assertEquals(2, rows.size());
        // Each array element becomes its own JSON text, so it can be reparsed.
        assertEquals("2", new JSON(rows.get(1)).getString("id"));
    }
}
