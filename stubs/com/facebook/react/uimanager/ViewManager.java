// Stand-in for React Native (react-android cannot load its native JS engine and bridge on a JVM):
// a native view type that JS can place; this app registers none.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}
