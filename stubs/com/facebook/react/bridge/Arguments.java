// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// makes JS arrays and maps, backed here by Java collections.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class Arguments {
  /**
   * Backed by an ArrayList here, unlike React Native, whose Arguments.createArray returns a
   * natively backed WritableNativeArray.
   */
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  static class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    @Override public String getString(int index) { return (String) get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) get(index); }
    @Override public void pushString(String value) { add(value); }
    @Override public void pushMap(ReadableMap map) { add(map); }
  }

  static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
    @Override public boolean hasKey(String name) { return containsKey(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) get(name); }
    @Override public int getInt(String name) { return ((Number) get(name)).intValue(); }
    @Override public double getDouble(String name) { return ((Number) get(name)).doubleValue(); }
    @Override public String getString(String name) { return (String) get(name); }
    @Override public void putString(String key, String value) { put(key, value); }
    @Override public void putDouble(String key, double value) { put(key, value); }
    @Override public void putInt(String key, int value) { put(key, value); }
    @Override public void putBoolean(String key, boolean value) { put(key, value); }
  }
}
