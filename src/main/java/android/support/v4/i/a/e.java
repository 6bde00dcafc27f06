package android.support.v4.i.a;

import android.view.accessibility.AccessibilityNodeInfo;

class e {
   /**
    * obj must be an AccessibilityNodeInfo; any other type throws ClassCastException.
    */
   public static String a(Object obj) {
      return ((AccessibilityNodeInfo)obj).getViewIdResourceName();
   }
}
