/*
 * Turns a Bridge of untyped callbacks into a platform AccessibilityNodeProvider for API 16 to 18.
 * newProvider returns an anonymous provider that keeps the bridge and forwards create,
 * find-by-text and performAction, casting Object results back to platform types. findFocus is not
 * overridden, so the platform's default answers it.
 */
package android.support.v4.i.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Builds a platform AccessibilityNodeProvider that forwards every call to the bridge.
 */
class AccessibilityNodeProviderCompatJellyBean {
   public static Object newProvider(final Bridge bridge) {
      return new AccessibilityNodeProvider() {
         public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // The bridge must return a platform AccessibilityNodeInfo or null; any other object
            // throws ClassCastException here.
            return (AccessibilityNodeInfo)bridge.createAccessibilityNodeInfo(virtualViewId);
         }

         public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // This cast is unchecked, so the bridge list must hold only AccessibilityNodeInfo
            // objects.
            return (List)bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
         }

         public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return bridge.performAction(virtualViewId, action, arguments);
         }
      };
   }

   interface Bridge {
      Object createAccessibilityNodeInfo(int virtualViewId);

      List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId);

      boolean performAction(int virtualViewId, int action, Bundle arguments);
   }
}
