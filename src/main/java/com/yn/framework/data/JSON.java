package com.yn.framework.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A forgiving JSON object or array: getters never return null, dotted paths read nested values,
 * and next() walks an array, the getters then reading the current element.
 */
public class JSON {

    private Object mRoot;
    private int mIndex = -1;

    public JSON() {
        mRoot = new JSONObject();
    }

    public JSON(String text) {
        mRoot = parse(text);
        if (mRoot == null) {
            mRoot = new JSONObject();
        }
    }

    public JSON(String[] keys, String[] values) {
        this();
        for (int i = 0; i < keys.length; i++) {
            put(keys[i], values[i]);
        }
    }

    public JSON(List<String> keys, List<String> values) {
        this();
        toKeyAndValue(keys, values);
    }

    public static JSON json(String text) {
        return new JSON(text);
    }

    private static Object parse(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        try {
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The object that getters and put act on: the current element inside a next() loop, else the root. */
    private JSONObject object() {
        if (mRoot instanceof JSONArray) {
            JSONObject o = ((JSONArray) mRoot).optJSONObject(Math.max(mIndex, 0));
            return o == null ? new JSONObject() : o;
        }
        return (JSONObject) mRoot;
    }

    private Object value(String key) {
        if (key == null) {
            return null;
        }
        Object o = object().opt(key);
        if (o == null && key.contains(".")) {
            o = object();
            for (String k : key.split("\\.", -1)) { // a member may hold its object as text (rows' "extra")
                o = o instanceof String ? parse((String) o) : o;
                o = o instanceof JSONObject ? ((JSONObject) o).opt(k) : null;
            }
        }
        return o == JSONObject.NULL ? null : o;
    }

    public String getString(String key) {
        Object o = value(key);
        return o == null ? "" : o.toString();
    }

    public String getStrings(String path) {
        return getString(path);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        Object o = value(key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return (int) Double.parseDouble(o.toString());
        } catch (Exception e) {
            return def;
        }
    }

    public int getItemInt(String key) {
        return getInt(key);
    }

    public long getItemLong(String key) {
        Object o = value(key);
        try {
            return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(o.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public double getItemDouble(String key) {
        Object o = value(key);
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getItemBoolean(String key) {
        String s = getString(key);
        return "true".equals(s) || "1".equals(s);
    }

    public Object getItemObject(String key) {
        return value(key);
    }

    public Object getObject(String key) {
        return value(key);
    }

    public Object getStringObject(String key) {
        return value(key);
    }

    public JSONObject getJsonObject(String key) {
        Object o = value(key);
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    public JSONArray getArray(String key) {
        Object o = value(key);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        Object p = o == null ? null : parse(o.toString());
        return p instanceof JSONArray ? (JSONArray) p : new JSONArray();
    }

    public String getArrayIndex(int i) {
        Object o = mRoot instanceof JSONArray ? ((JSONArray) mRoot).opt(i) : null;
        return o == null ? "" : o.toString();
    }

    public boolean next() {
        if (!(mRoot instanceof JSONArray) || mIndex + 1 >= ((JSONArray) mRoot).length()) {
            return false;
        }
        mIndex++;
        return true;
    }

    public int getI() {
        return mIndex;
    }

    public void moveFirst() {
        mIndex = -1;
    }

    public int size() {
        return mRoot instanceof JSONArray ? ((JSONArray) mRoot).length() : ((JSONObject) mRoot).length();
    }

    public void put(String key, Object value) {
        try {
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    Object p = item == null ? null : parse(item.toString());
                    array.put(p == null ? item : p);
                }
                value = array;
            }
            object().put(key, value == null ? "" : value);
        } catch (Exception e) {
            // a NaN number is not kept
        }
    }

    public void remove(String key) {
        object().remove(key);
    }

    public void toKeyAndValue(List<String> keys, List<String> values) {
        for (int i = 0; i < keys.size(); i++) {
            put(keys.get(i), values.get(i));
        }
    }

    @Override
    public String toString() {
        if (mRoot instanceof JSONArray && mIndex >= 0) {
            return getArrayIndex(mIndex);
        }
        return mRoot.toString();
    }
}
