/*
 * Lets a subclass supply virtual accessibility nodes in compat types on any API level. The static
 * IMPL strategy, picked once per process, builds a platform provider for each no-arg instance
 * around an anonymous bridge. When the platform queries that provider, the bridge calls this
 * instance's overridable methods and unwraps every AccessibilityNodeInfoCompat result to its
 * platform object. getProvider exposes the built object, while the other constructor just holds a
 * given one.
 */
package android.support.v4.i.a;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the platform node provider as a plain Object. Subclasses override the four query methods,
 * whose defaults return null or false.
 */
public class AccessibilityNodeProviderCompat {
   private static AccessibilityNodeProviderImpl IMPL;
   /**
    * Final and set once by a constructor. It is null below API 16 or when null is passed in, so
    * callers of getProvider must allow for null.
    */
   private final Object mProvider;

   // Picks the platform bridge that matches the running API level
   static {
      // API 19 and up also routes findFocus. API 16 to 18 has no findFocus route. Below 16 no
      // provider is built.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         IMPL = new AccessibilityNodeProviderKitKatImpl();
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         IMPL = new AccessibilityNodeProviderJellyBeanImpl();
      } else {
         IMPL = new AccessibilityNodeProviderStubImpl();
      }
   }

   /**
    * Builds the provider through the bridge chosen above, so below API 16 getProvider() gives null.
    */
   public AccessibilityNodeProviderCompat() {
      // this escapes before any subclass constructor body runs. That works because the bridge only
      // stores the reference; the overridable methods run later, when the platform queries the
      // provider.
      this.mProvider = IMPL.newProvider(this);
   }

   /**
    * Wraps an existing provider object as given.
    */
   public AccessibilityNodeProviderCompat(Object provider) {
      this.mProvider = provider;
   }

   public Object getProvider() {
      return this.mProvider;
   }

   /**
    * By default no node exists for any id, and the bridges pass that on as null.
    */
   public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
      return null;
   }

   /**
    * Overrides return wrappers in the order they should reach the platform. Null elements are not
    * allowed, since each one is unwrapped.
    */
   public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
      return null;
   }

   /**
    * The boolean goes back to the platform unchanged through both bridges; below API 16 no
    * provider exists to call this.
    */
   public boolean performAction(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   /**
    * Only the API 19 bridge calls this, so on API 16 to 18 an override is never reached through
    * the provider.
    */
   public AccessibilityNodeInfoCompat findFocus(int focus) {
      return null;
   }

   /**
    * Bridge for API 16 to 18. It forwards create, find-by-text and performAction to compat, but
    * not findFocus.
    */
   static class AccessibilityNodeProviderJellyBeanImpl extends AccessibilityNodeProviderStubImpl {
      public Object newProvider(final AccessibilityNodeProviderCompat compat) {
         // The anonymous bridge keeps compat, so the platform provider holds this instance for as
         // long as the provider is referenced.
         return AccessibilityNodeProviderCompatJellyBean.newProvider(new AccessibilityNodeProviderCompatJellyBean.Bridge() {
            // A null node from compat maps to null; otherwise its platform object is returned.
            public Object createAccessibilityNodeInfo(int virtualViewId) {
               AccessibilityNodeInfoCompat nodeInfo = compat.createAccessibilityNodeInfo(virtualViewId);
               return nodeInfo == null ? null : nodeInfo.unwrap();
            }

            // A null list from compat gives an empty result. Each element is unwrapped to its
            // platform object in order.
            public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
               List nodes = compat.findAccessibilityNodeInfosByText(text, virtualViewId);
               ArrayList infos = new ArrayList();
               int size = nodes == null ? 0 : nodes.size();

               for(int index = 0; index < size; ++index) {
                  // Example: a compat list of two wrappers, a and b, yields the platform list
                  // [a.unwrap(), b.unwrap()]. A null element throws NullPointerException here.
                  infos.add(((AccessibilityNodeInfoCompat)nodes.get(index)).unwrap());
               }

               return infos;
            }

            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
               // Arguments, including a null Bundle, pass through as given.
               return compat.performAction(virtualViewId, action, arguments);
            }
         });
      }
   }

   /**
    * Bridge for API 19 and up. Same as the API 16 bridge, plus findFocus through compat.findFocus.
    */
   static class AccessibilityNodeProviderKitKatImpl extends AccessibilityNodeProviderStubImpl {
      public Object newProvider(final AccessibilityNodeProviderCompat compat) {
         // Handles create, find-by-text and performAction the same way as the API 16 bridge; the
         // code is repeated because the two bridge interfaces are separate types.
         return AccessibilityNodeProviderCompatKitKat.newProvider(new AccessibilityNodeProviderCompatKitKat.Bridge() {
            public Object createAccessibilityNodeInfo(int virtualViewId) {
               AccessibilityNodeInfoCompat nodeInfo = compat.createAccessibilityNodeInfo(virtualViewId);
               return nodeInfo == null ? null : nodeInfo.unwrap();
            }

            // This is the one route the API 16 bridge lacks, and it unwraps the same way as
            // create.
            public Object findFocus(int focus) {
               AccessibilityNodeInfoCompat nodeInfo = compat.findFocus(focus);
               return nodeInfo == null ? null : nodeInfo.unwrap();
            }

            public List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
               List nodes = compat.findAccessibilityNodeInfosByText(text, virtualViewId);
               ArrayList infos = new ArrayList();
               int size = nodes == null ? 0 : nodes.size();

               for(int index = 0; index < size; ++index) {
                  infos.add(((AccessibilityNodeInfoCompat)nodes.get(index)).unwrap());
               }

               return infos;
            }

            public boolean performAction(int virtualViewId, int action, Bundle arguments) {
               return compat.performAction(virtualViewId, action, arguments);
            }
         });
      }
   }

   /**
    * Fallback below API 16: no provider object exists.
    */
   static class AccessibilityNodeProviderStubImpl implements AccessibilityNodeProviderImpl {
      public Object newProvider(AccessibilityNodeProviderCompat compat) {
         return null;
      }
   }

   /**
    * Strategy is chosen once in the static block and shared by all instances.
    */
   interface AccessibilityNodeProviderImpl {
      Object newProvider(AccessibilityNodeProviderCompat compat);
   }
}
