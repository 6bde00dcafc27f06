/*
 * Reads a node's view id resource name for callers that hold platform nodes as plain Objects; the
 * method only casts and forwards.
 */
package android.support.v4.i.a;

import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoCompatJellybeanMr2 {
   /**
    * obj must be an AccessibilityNodeInfo; any other type throws ClassCastException.
    */
   public static String getViewIdResourceName(Object obj) {
      return ((AccessibilityNodeInfo)obj).getViewIdResourceName();
   }
}
