/*
 * Compares org.json values structurally. jsonObjectsEqual requires the same key set, checked in
 * both directions, and equal values per key. Key order does not matter, but jsonArraysEqual
 * compares elements position by position, so [1,2] and [2,1] differ. The two methods recurse into
 * each other for nested objects and arrays. Any JSONException is printed and turned into a false
 * result.
 */
package me.nortavel.ormsync.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonComparer {



    public static boolean jsonArraysEqual(JSONArray left, JSONArray right) {

        try {
            // A length mismatch returns false before any element is read.
            if (left.length() != right.length())
                return false;

            for (int i = 0; i < left.length(); i++) {
                Object current = left.get(i);

                // This branch is taken when the value's runtime class is JSONObject itself. Values
                // of other classes fall to the equals branch below.
                if (current.getClass().isAssignableFrom(JSONObject.class)) {
                    if (right.get(i).getClass().isAssignableFrom(JSONObject.class)) {
                        if ((!jsonObjectsEqual(left.getJSONObject(i), right.getJSONObject(i)))) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                else if (current.getClass().isAssignableFrom(JSONArray.class)) {
                    if (right.get(i).getClass().isAssignableFrom(JSONArray.class)) {
                        if ((!jsonArraysEqual(left.getJSONArray(i), right.getJSONArray(i)))) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
                else {
                    // Leaf values use equals, so an Integer 1 and a Double 1.0 compare as unequal.
                    if (!current.equals(right.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean jsonObjectsEqual(JSONObject first, JSONObject second) {

        try {
            Iterator<String> iterator = first.keys();
            String key;

            // This pass only proves that every key of first exists in second with an equal value.
            // Extra keys in second are caught by the loop below.
            while (iterator.hasNext()) {
                key = iterator.next();
                Object current = first.get(key);

                if ((second.has(key))) {

                    if (current.getClass().isAssignableFrom(JSONObject.class)) {
                        if (second.get(key).getClass().isAssignableFrom(JSONObject.class)) {
                            if ((!jsonObjectsEqual(first.getJSONObject(key), second.getJSONObject(key)))) {
                                return false;
                            }
                        }
                        else {
                            return false;
                        }
                    }
                    else if (current.getClass().isAssignableFrom(JSONArray.class)) {
                        if (second.get(key).getClass().isAssignableFrom(JSONArray.class)) {
                            if ((!jsonArraysEqual(first.getJSONArray(key), second.getJSONArray(key)))) {
                                return false;
                            }
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        if (!current.equals(second.get(key))) {
                            return false;
                        }
                    }
                }
                else {
                    return false;
                }
            }

            // Rejects keys present only in second. For example, {"a":1} against {"a":1,"b":2}
            // passes the first loop but fails here.
            iterator = second.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                if (!first.has(key))
                    return false;

            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

}
