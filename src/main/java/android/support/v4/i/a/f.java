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
public class f {
   private static f.a a;
   private final Object b;

   // Picks the platform bridge that matches the running API level
   static {
      // API 19 and up also routes findFocus. API 16 to 18 has no findFocus route. Below 16 no
      // provider is built.
      if(Build.VERSION.SDK_INT >= 19) {
         a = new f.c();
      } else if(Build.VERSION.SDK_INT >= 16) {
         a = new f.b();
      } else {
         a = new f.d();
      }
   }

   /**
    * Builds the provider through the bridge chosen above, so below API 16 a() returns null.
    */
   public f() {
      this.b = a.a(this);
   }

   /**
    * Wraps an existing provider object as given.
    */
   public f(Object provider) {
      this.b = provider;
   }

   public Object a() {
      return this.b;
   }

   /**
    * By default no node exists for any id, and the bridges pass that on as null.
    */
   public AccessibilityNodeInfoCompat a(int virtualViewId) {
      return null;
   }

   public List<AccessibilityNodeInfoCompat> a(String text, int virtualViewId) {
      return null;
   }

   public boolean a(int virtualViewId, int action, Bundle arguments) {
      return false;
   }

   public AccessibilityNodeInfoCompat b(int focus) {
      return null;
   }

   /**
    * Bridge for API 16 to 18. It forwards create, find-by-text and performAction to compat, but
    * not findFocus.
    */
   static class b extends f.d {
      public Object a(final f compat) {
         return g.a(new g.a() {
            // A null node from compat maps to null; otherwise its platform object is returned.
            public Object a(int virtualViewId) {
               AccessibilityNodeInfoCompat nodeInfo = compat.a(virtualViewId);
               Object result;
               if(nodeInfo == null) {
                  result = null;
               } else {
                  result = nodeInfo.unwrap();
               }

               return result;
            }

            // A null list from compat gives an empty result. Each element is unwrapped to its
            // platform object in order.
            public List<Object> a(String text, int virtualViewId) {
               List nodes = compat.a(text, virtualViewId);
               ArrayList infos = new ArrayList();
               int size = nodes == null ? 0 : nodes.size();

               for(int index = 0; index < size; ++index) {
                  infos.add(((AccessibilityNodeInfoCompat)nodes.get(index)).unwrap());
               }

               return infos;
            }

            public boolean a(int virtualViewId, int action, Bundle arguments) {
               return compat.a(virtualViewId, action, arguments);
            }
         });
      }
   }

   /**
    * Bridge for API 19 and up. Same as b, plus findFocus through compat.b.
    */
   static class c extends f.d {
      public Object a(final f compat) {
         return h.a(new h.a() {
            public Object a(int virtualViewId) {
               AccessibilityNodeInfoCompat nodeInfo = compat.a(virtualViewId);
               Object result;
               if(nodeInfo == null) {
                  result = null;
               } else {
                  result = nodeInfo.unwrap();
               }

               return result;
            }

            public Object b(int focus) {
               AccessibilityNodeInfoCompat nodeInfo = compat.b(focus);
               Object result;
               if(nodeInfo == null) {
                  result = null;
               } else {
                  result = nodeInfo.unwrap();
               }

               return result;
            }

            public List<Object> a(String text, int virtualViewId) {
               List nodes = compat.a(text, virtualViewId);
               ArrayList infos = new ArrayList();
               int size = nodes == null ? 0 : nodes.size();

               for(int index = 0; index < size; ++index) {
                  infos.add(((AccessibilityNodeInfoCompat)nodes.get(index)).unwrap());
               }

               return infos;
            }

            public boolean a(int virtualViewId, int action, Bundle arguments) {
               return compat.a(virtualViewId, action, arguments);
            }
         });
      }
   }

   /**
    * Fallback below API 16: no provider object exists.
    */
   static class d implements f.a {
      public Object a(f compat) {
         return null;
      }
   }

   /**
    * Strategy is chosen once in the static block and shared by all instances.
    */
   interface a {
      Object a(f compat);
   }
}
