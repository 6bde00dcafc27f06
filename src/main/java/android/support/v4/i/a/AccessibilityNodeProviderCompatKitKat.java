/*
 * Builds the platform AccessibilityNodeProvider for API 19 and up around a Bridge of untyped
 * callbacks. newProvider returns an anonymous provider that holds the bridge and hands every
 * platform query straight to it, casting each Object result back. Nothing is filtered or cached,
 * so the bridge decides every answer.
 */
package android.support.v4.i.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Same as AccessibilityNodeProviderCompatJellyBean, but also forwards findFocus, which the API 19
 * bridge supplies.
 */
class AccessibilityNodeProviderCompatKitKat {
   public static Object newProvider(final Bridge bridge) {
      return new AccessibilityNodeProvider() {
         public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // A null from the bridge passes through, while a non-node object throws
            // ClassCastException.
            return (AccessibilityNodeInfo)bridge.createAccessibilityNodeInfo(virtualViewId);
         }

         // focus is the focus type passed in by the framework. A null from the bridge means no
         // focused node.
         public AccessibilityNodeInfo findFocus(int focus) {
            return (AccessibilityNodeInfo)bridge.findFocus(focus);
         }

         public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // This is an unchecked cast, so a non-node element only fails later, where the list is
            // read.
            return (List)bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
         }

         public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Arguments, a null Bundle included, pass through unchanged.
            return bridge.performAction(virtualViewId, action, arguments);
         }
      };
   }

   /**
    * Same contract as the API 16 bridge, plus findFocus.
    */
   interface Bridge {
      Object createAccessibilityNodeInfo(int virtualViewId);

      List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId);

      boolean performAction(int virtualViewId, int action, Bundle arguments);

      Object findFocus(int focus);
   }
}
