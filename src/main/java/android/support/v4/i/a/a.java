package android.support.v4.i.a;

/**
 * Wraps a platform AccessibilityNodeInfo held as an Object.
 */
public class a {
   private final Object b;

   public a(Object info) {
      this.b = info;
   }

   public Object a() {
      return this.b;
   }
}
