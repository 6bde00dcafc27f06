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

/** J22: the node provider that f builds routes to f's methods; i sets the record it wraps. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityCompatTest {

    @Test
    public void theBuiltProviderRoutesEveryQueryToTheCompatMethods() {
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        f compat = new f() {
            @Override
            public AccessibilityNodeInfoCompat a(int virtualViewId) {
                return virtualViewId == 1 ? AccessibilityNodeInfoCompat.wrap(node) : null;
            }

            @Override
            public List<AccessibilityNodeInfoCompat> a(String text, int virtualViewId) {
                return Collections.singletonList(AccessibilityNodeInfoCompat.wrap(node));
            }

            @Override
            public boolean a(int virtualViewId, int action, Bundle arguments) {
                return action == AccessibilityNodeInfo.ACTION_CLICK;
            }

            @Override
            public AccessibilityNodeInfoCompat b(int focus) {
                return AccessibilityNodeInfoCompat.wrap(node);
            }
        };
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.a();
        assertSame(node, provider.createAccessibilityNodeInfo(1));
        assertNull(provider.createAccessibilityNodeInfo(2));
        assertEquals(Collections.singletonList(node), provider.findAccessibilityNodeInfosByText("x", 1));
        assertTrue(provider.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertFalse(provider.performAction(1, AccessibilityNodeInfo.ACTION_FOCUS, null));
        assertSame(node, provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY));
    }

    @Test
    public void aDefaultTextSearchFindsNothingOnBothBridges() {
        f compat = new f();
        assertEquals(Collections.emptyList(),
                ((AccessibilityNodeProvider) compat.a()).findAccessibilityNodeInfosByText("x", 1));
        assertEquals(Collections.emptyList(),
                ((AccessibilityNodeProvider) new f.b().a(compat)).findAccessibilityNodeInfosByText("x", 1));
    }

    @Test
    public void theRecordWrapperSetsCountIndicesAndScrollable() {
        AccessibilityRecord record = AccessibilityRecord.obtain();
        i wrapper = new i(record);
        wrapper.a(7);
        wrapper.b(2);
        wrapper.c(5);
        wrapper.a(true);
        assertEquals(7, record.getItemCount());
        assertEquals(2, record.getFromIndex());
        assertEquals(5, record.getToIndex());
        assertTrue(record.isScrollable());
    }
}
