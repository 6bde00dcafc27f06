/*
 * Robolectric checks of the compat wrappers against real platform objects. One test overrides all
 * four provider queries and calls the built provider. One shows that the default null text search
 * becomes an empty list through both bridges. One sets scroll fields on a real record through
 * AccessibilityRecordCompat.
 */
package android.support.v4.i.a;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.accessibility.AccessibilityRecord;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built node provider routes to the compat class's methods; the record wrapper sets its record. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityCompatTest {

    @Test
    public void theBuiltProviderRoutesEveryQueryToTheCompatMethods() {
        // Uses one shared platform node, so assertSame can show that each bridge unwraps to the
        // very object that was wrapped.
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        AccessibilityNodeProviderCompat compat = new AccessibilityNodeProviderCompat() {
            @Override
            public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
                // Only id 1 has a node; id 2 returns null to exercise the bridge's null guard.
                return virtualViewId == 1 ? AccessibilityNodeInfoCompat.wrap(node) : null;
            }

            @Override
            public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
                return Collections.singletonList(AccessibilityNodeInfoCompat.wrap(node));
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
                return action == AccessibilityNodeInfo.ACTION_CLICK;
            }

            @Override
            public AccessibilityNodeInfoCompat findFocus(int focus) {
                return AccessibilityNodeInfoCompat.wrap(node);
            }
        };
        // The cast needs API 16 or higher, where the no-arg constructor builds a real provider.
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.getProvider();
        assertSame(node, provider.createAccessibilityNodeInfo(1));
        assertNull(provider.createAccessibilityNodeInfo(2));
        // A one-element compat list comes back as a platform list holding the same node.
        assertEquals(Collections.singletonList(node), provider.findAccessibilityNodeInfosByText("x", 1));
        assertTrue(provider.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(provider.performAction(1, AccessibilityNodeInfo.ACTION_FOCUS, null));
        // Passes only where the static block chose the API 19 bridge, since the API 16 bridge
        // routes no findFocus.
        assertSame(node, provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
    }

    @Test
    public void aDefaultTextSearchFindsNothingOnBothBridges() {
        AccessibilityNodeProviderCompat compat = new AccessibilityNodeProviderCompat();
        assertEquals(Collections.emptyList(),
                ((AccessibilityNodeProvider) compat.getProvider()).findAccessibilityNodeInfosByText("x", 1));
        // Built directly so the API 16 bridge is covered whatever level the runner uses.
        Object jellyBeanProvider =
                new AccessibilityNodeProviderCompat.AccessibilityNodeProviderJellyBeanImpl().newProvider(compat);
        assertEquals(Collections.emptyList(),
                ((AccessibilityNodeProvider) jellyBeanProvider).findAccessibilityNodeInfosByText("x", 1));
    }

    @Test
    public void theRecordWrapperSetsCountIndicesAndScrollable() {
        AccessibilityRecord record = AccessibilityRecord.obtain();
        AccessibilityRecordCompat wrapper = new AccessibilityRecordCompat(record);
        // These writes land only when the static block picked an API 14 or later strategy.
        wrapper.setItemCount(7);
        wrapper.setFromIndex(2);
        wrapper.setToIndex(5);
        wrapper.setScrollable(true);
        assertEquals(7, record.getItemCount());
        assertEquals(2, record.getFromIndex());
        assertEquals(5, record.getToIndex());
        assertTrue(record.isScrollable());
    }
}
