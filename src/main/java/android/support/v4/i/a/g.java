package android.support.v4.i.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Builds a platform AccessibilityNodeProvider that forwards every call to the bridge.
 */
class g {
   public static Object a(final g.a bridge) {
      return new AccessibilityNodeProvider() {
         public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return (AccessibilityNodeInfo)bridge.a(virtualViewId);
         }

         public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            // This cast is unchecked, so the bridge list must hold only AccessibilityNodeInfo
            // objects.
            return (List)bridge.a(text, virtualViewId);
         }

         public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return bridge.a(virtualViewId, action, arguments);
         }
      };
   }

   interface a {
      Object a(int virtualViewId);

      List<Object> a(String text, int virtualViewId);

      boolean a(int virtualViewId, int action, Bundle arguments);
   }
}
