/*
 * Reads Android system properties by loading android.os.SystemProperties through the given
 * context's class loader and calling its methods by reflection. Each getter builds a parameter
 * type array, looks up get, getInt, getLong or getBoolean, invokes it, and falls back to a default
 * on any exception, while set does nothing. IllegalArgumentException is caught before the general
 * catch so it gets a warning log.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {
    public static final String TAG = "SystemPropertiesProxy";

    /**
     * 
     * set(String key, String val)
     * 
     * 描述：未实现，不做任何操作
     * 
     * @param context
     * @param key
     * @param val
     */
    public static void set(Context context, String key, String val) {
    }

    /**
     * 
     * getString(String key)
     * 
     * 描述：读取配置文件中的字符串，单值
     * 
     * @param key
     * @return 失败时返回空字符串
     */
    public static String getString(Context context, String key) {
        // Starts as "" so every failure path returns an empty string, not null.
        String str = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            
            //参数类型   
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            
            // Looks up the one-argument get, which takes only the key.
            Method get = SystemProperties.getMethod("get", typeArgs);
            
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            
            // The first argument to invoke is ignored because get is static, so passing the Class
            // object works.
            str = (String) get.invoke(SystemProperties,valueArgs);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 
     * getString(String key, String def)
     * 
     * 描述：读取配置文件中的字符串，单值
     * 
     * @param key
     * @param def 默认值
     * @return 失败是返回默认值
     */
    public static String getString(Context context, String key, String def) {
        // Both catch branches and any early failure return def, because str is reassigned only
        // after a successful invoke; a null def throws inside new String and ends up returning
        // null.
        String str = def;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型   
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(def);
            
            str = (String) get.invoke(SystemProperties,valueArgs);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
            str = def;
        }
        return str;
    }

    /**
     * 
     * getInt(String key, int def)
     *
     * 描述：读取配置文件中的Int值
     *
     * @param key
     * @param def 默认值
     * @return 失败是返回默认值
     */
    public static Integer getInt(Context context, String key, int def) {
        // The default is boxed up front so it can be returned unchanged from any catch.
        Integer v = def;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            
            //参数类型   
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // Reflection arguments travel as Object[], so the primitive default is boxed to match
            // the int parameter found by getMethod.
            valueArgs[1] = new Integer(def);
            
            // invoke boxes the int the property method returns, so the result is cast to Integer
            // rather than to int.
            v = (Integer)get.invoke(SystemProperties,valueArgs);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
            v = def;
        }
        return v;
    }

    /**
     * 
     * getLong(String key, long def)
     * 
     * 描述：读取配置文件中的Long值
     * 
     * @param key
     * @param def 默认值
     * @return 失败是返回默认值
     */
    public static Long getLong(Context context, String key, long def) {
        Long v = def;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            
            //参数类型   
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = long.class;
            Method get = SystemProperties.getMethod("getLong", typeArgs);
            
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // Boxed to fit the Object[] passed to invoke, matching the long parameter type.
            valueArgs[1] = new Long(def);
            
            // invoke boxes the long result, so it comes back as a Long.
            v = (Long)get.invoke(SystemProperties,valueArgs);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
            v = def;
        }
        return v;
    }

    /**
     * 
     * getBoolean(String key, boolean def)
     * 
     * 描述：读取配置文件中的Boolean值
     * 
     * @param key
     * @param def
     * @return 失败是返回默认值
     */
    public static Boolean getBoolean(Context context, String key, boolean def) {
        Boolean v = def;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            
            //参数类型   
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = boolean.class;
            Method get = SystemProperties.getMethod("getBoolean", typeArgs);
            
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // Boxed to fit the Object[] passed to invoke, matching the boolean parameter type.
            valueArgs[1] = new Boolean(def);
            
            // invoke boxes the boolean result, so it comes back as a Boolean and is cast to that.
            v = (Boolean)get.invoke(SystemProperties,valueArgs);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "key超过32个字符");
        } catch (Exception e) {
            v = def;
        }
        return v;
    }
}
