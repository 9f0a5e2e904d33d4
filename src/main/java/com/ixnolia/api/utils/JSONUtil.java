/*
 * Null-tolerant static helpers over org.json. Parsing errors and type mismatches are caught and
 * logged with printStackTrace. Callers receive null or the default they pass instead of an
 * exception, so every result must be checked.
 */
package com.ixnolia.api.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
    /**
     * Behaves the same as toJSONObject: malformed text gives null.
     */
    public static JSONObject newInstance(String jsonString)
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(jsonString);
        }
        catch (JSONException jsonException)
        {
            jsonObject = null;
            jsonException.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject toJSONObject(String stringJSONObject)
    {
        JSONObject jsonObject = null;

        try
        {
            jsonObject = new JSONObject(stringJSONObject);

        } catch (JSONException ex) {
            jsonObject = null;
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject removeKey(JSONObject jsonObject, String key)
    {
        // Mutates and returns the same object; a null object passes through unchanged.
        if (jsonObject != null && jsonObject.has(key)) {
            jsonObject.remove(key);
        }

        return jsonObject;
    }

    public static JSONObject getJSONError(String codeTxt)
    {
        JSONObject mResponse = null;
        try {
            // The code is stored as the string "0", not a number, and data as an empty string.
            mResponse = new JSONObject().put("code","0").put("codeTxt",codeTxt)
                    .put("data","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mResponse;
    }

    public static int getInt(JSONObject jsonObject, String key, int defValue)
    {
        if (jsonObject != null)
        {
            if (jsonObject.has(key))
            {
                try
                {
                    // getInt converts numeric strings and doubles, so "12" gives 12 and 3.9 gives
                    // 3; values that cannot be converted leave defValue.
                    defValue = jsonObject.getInt(key);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return defValue;
    }

    public static  String getString(JSONObject jsonObject, String param, String defValue)
    {
        if (jsonObject != null)
        {
            if (jsonObject.has(param))
            {
                try
                {
                    Object obj = jsonObject.get(param);
                    // Only real string values are returned; a number such as 5, or a JSON null,
                    // gives defValue rather than "5".
                    if (obj instanceof String)
                    {
                        defValue = obj.toString();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return defValue;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key)
    {
        JSONObject jsonObject2 = null;

        if(jsonObject != null && jsonObject.has(key))
        {
            try
            {
                // A value of any other type yields null, just like a missing key.
                if(jsonObject.get(key) instanceof JSONObject)
                {
                    jsonObject2 = jsonObject.getJSONObject(key);
                }
            }
            catch (JSONException ex)
            {
                jsonObject2 = null;
                ex.printStackTrace();
            }
        }

        return jsonObject2;
    }

    public static String getObjectContent(JSONObject jsonObject, String key)
    {
        String objectContent = null;

        if(jsonObject != null && jsonObject.has(key))
        {
            // has() is true here, so opt returns non-null. Nested objects and arrays come back as
            // JSON text, and a JSON null comes back as "null".
            objectContent = jsonObject.opt(key).toString();
        }

        return objectContent;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key)
    {
        JSONArray jsonArray = null;

        if(jsonObject != null)
        {
            try
            {
                // A value that is not an array throws inside getJSONArray and ends as null.
                if(jsonObject.has(key))
                    jsonArray = jsonObject.getJSONArray(key);
            }
            catch (JSONException ex)
            {
                jsonArray = null;
                ex.printStackTrace();
            }
        }

        return jsonArray;
    }

    public static long getLong(JSONObject jsonObject, String param, int defLong)
    {
        // The int default is widened to long and returned whenever the key is missing or
        // conversion fails.
        long resLong = defLong;

        if (jsonObject != null)
        {
            if (jsonObject.has(param))
            {
                try
                {
                    Object obj = jsonObject.get(param);
                    if (obj instanceof String)
                    {
                        // String values go to Parse.toLong with the same default; other values use
                        // org.json's numeric conversion.
                        resLong = Parse.toLong(obj.toString(), defLong);
                    }
                    else
                    {
                        resLong = jsonObject.getLong(param);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return resLong;
    }

    public static boolean getBoolean(JSONObject jsonObject,String param)
    {
        boolean result = false;

        if (jsonObject != null)
        {
            if (jsonObject.has(param))
            {
                try
                {
                    // Accepts true or false and the strings "true" or "false"; anything else
                    // leaves the result false. Each successful read is logged.
                    result = jsonObject.getBoolean(param);
                    LogUtil.write("REsultado: "+result);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
