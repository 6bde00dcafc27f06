package android.support.v4.i.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Same as g, but also forwards findFocus, which the API 19 bridge supplies.
 */
class h {
   public static Object a(final h.a bridge) {
      return new AccessibilityNodeProvider() {
         public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return (AccessibilityNodeInfo)bridge.a(virtualViewId);
         }

         // focus is the focus type passed in by the framework. A null from the bridge means no
         // focused node.
         public AccessibilityNodeInfo findFocus(int focus) {
            return (AccessibilityNodeInfo)bridge.b(focus);
         }

         public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            return (List)bridge.a(text, virtualViewId);
         }

         public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return bridge.a(virtualViewId, action, arguments);
         }
      };
   }

   /**
    * Same contract as g.a, plus b for findFocus.
    */
   interface a {
      Object a(int virtualViewId);

      List<Object> a(String text, int virtualViewId);

      boolean a(int virtualViewId, int action, Bundle arguments);

      Object b(int focus);
   }
}
