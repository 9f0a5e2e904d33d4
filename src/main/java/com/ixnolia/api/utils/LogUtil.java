/*
 * Sends debug messages to the Android log under the fixed "DBG" tag.
 */
package com.ixnolia.api.utils;

import android.util.Log;

public class LogUtil
{
    public static void write(String message)
    {
        Log.d("DBG", message);
    }
}
