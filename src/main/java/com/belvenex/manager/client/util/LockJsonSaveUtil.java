/*
 * Keeps the set of locked app package names as a JSON array string in PersistTool under one key.
 * Each call reads the whole string, changes or searches it, and writes the whole array back, so
 * there is no in-memory copy to keep in sync. Adding skips names that are already present, and
 * lookup is a text search for the quoted name.
 */
package com.belvenex.manager.client.util;

import android.text.TextUtils;

import com.android.common.uitl.PersistTool;

import org.json.JSONArray;
import org.json.JSONException;

public class LockJsonSaveUtil {

    public static final String APP_PACKAGE_NAME_SET_NAME = "APP_PACKAGE_NAME_SET_NAME";

    public static void deleteLockApp(String pkName){
        if(TextUtils.isEmpty(pkName)) return;
        // A missing key reads as "[]", an empty array.
        String pkJson  = PersistTool.getString(APP_PACKAGE_NAME_SET_NAME, new JSONArray().toString());
        try {
            JSONArray pkArr = new JSONArray(pkJson);
            for(int i=0;i<pkArr.length();i++){
                String pk = pkArr.optString(i);
                if(pk.equals(pkName)){
                    // Only the first matching entry is removed; the array is saved afterwards even
                    // when nothing matched.
                    pkArr.remove(i);
                    break;
                }
            }
            PersistTool.saveString(APP_PACKAGE_NAME_SET_NAME,pkArr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void addLockApp(String pkName){
        if(TextUtils.isEmpty(pkName)) return;
        String pkJson  = PersistTool.getString(APP_PACKAGE_NAME_SET_NAME, new JSONArray().toString());
        try {
            JSONArray pkArr = new JSONArray(pkJson);
            // match the whole quoted entry, not a substring of another package name
            if(!pkJson.contains("\"" + pkName + "\"")){
                pkArr.put(pkName);
                PersistTool.saveString(APP_PACKAGE_NAME_SET_NAME,pkArr.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static boolean isContainsTheApp(String packageName){
        String pkJson = PersistTool.getString(APP_PACKAGE_NAME_SET_NAME, new JSONArray().toString());
        // Example: with ["com.a.b"] stored, "com.a" is not found, because a closing quote must
        // follow the name.
        return pkJson.contains("\"" + packageName + "\"");
    }

}
