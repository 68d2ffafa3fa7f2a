/*
 * Wraps one Android SharedPreferences file and stores or reads values by dispatching on their
 * runtime type. Each instance holds a single editor, and every put or remove commits straight
 * away.
 */
package com.ralbezo.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Title: sharedPerference工具类
 */
public class SharedPreferencesUtil {

    private SharedPreferences sp;//存储 key value对的
    private SharedPreferences.Editor editor;      //用于更改保存

    public SharedPreferencesUtil(Context context){
        sp = context.getSharedPreferences("quality_level_value", Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    /**
     * Opens the "CodePush" preferences file instead of "quality_level_value";
     * SplashScreenManager.hideUpdate uses this overload.
     */
    public SharedPreferencesUtil(Context context , int storeType){
        sp = context.getSharedPreferences("CodePush", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * The default decides which typed getter runs, e.g. get("k", 5) reads an int and get("k", "")
     * reads a string. A null default, or one of any other type, reads a string with null as its
     * fallback.
     */
    public Object get(String key , Object object){
        if(object instanceof String){
            return sp.getString(key, (String)object);
        }else if(object instanceof Integer){
            return sp.getInt(key, (Integer)object);
        }else if(object instanceof Boolean){
            return sp.getBoolean(key, (Boolean)object);
        }else if(object instanceof Float){
            return sp.getFloat(key, (Float)object);
        }else if(object instanceof Long){
            return sp.getLong(key, (Long)object);
        }else{
            return sp.getString(key, null);
        }
    }

    /**
     * A value of any other type is saved as its toString() text, so get returns it later only as a
     * String. A null value reaches toString() and throws.
     */
    public void put(String key , Object object){
        if(object instanceof String){
            editor.putString(key, (String)object);
        }else if(object instanceof Integer){
            editor.putInt(key, (Integer)object);
        }else if(object instanceof Boolean){
            editor.putBoolean(key, (Boolean)object);
        }else if(object instanceof Float){
            editor.putFloat(key, (Float)object);
        }else if(object instanceof Long){
            editor.putLong(key, (Long)object);
        }else{
            editor.putString(key, object.toString());
        }
        // commit() writes synchronously, so the value is on disk before put returns.
        editor.commit();
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }
}
