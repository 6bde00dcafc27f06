package android.support.v4.i.a;

import android.os.Build;

/**
 * Wraps an AccessibilityRecord held as an Object. Setters forward through the strategy picked by
 * API level and do nothing below API 14.
 */
public class i {
   private static i.c a;
   private final Object b;

   // Picks the platform bridge that matches the running API level
   static {
      // API 15 and 16 reuse the API 14 behaviour, since b and d add nothing.
      if(Build.VERSION.SDK_INT >= 16) {
         a = new i.d();
      } else if(Build.VERSION.SDK_INT >= 15) {
         a = new i.b();
      } else if(Build.VERSION.SDK_INT >= 14) {
         a = new i.a();
      } else {
         a = new i.e();
      }
   }

   public i(Object record) {
      this.b = record;
   }

   /**
    * Below API 14 the wrapped record is null and every setter is a no-op.
    */
   public static i a() {
      return new i(a.a());
   }

   /**
    * Routes to strategy b, which sets the item count.
    */
   public void a(int itemCount) {
      a.b(this.b, itemCount);
   }

   public void a(boolean scrollable) {
      a.a(this.b, scrollable);
   }

   /**
    * Routes to strategy a(Object, int), which sets the from index.
    */
   public void b(int fromIndex) {
      a.a(this.b, fromIndex);
   }

   public void c(int toIndex) {
      a.c(this.b, toIndex);
   }

   /**
    * Equal when both wrap equal records or both wrap null. So two wrappers created below API 14
    * compare equal.
    */
   public boolean equals(Object other) {
      boolean equal = true;
      boolean result;
      if(this == other) {
         result = equal;
      } else if(other == null) {
         result = false;
      } else if(this.getClass() != other.getClass()) {
         result = false;
      } else {
         i otherRecord = (i)other;
         if(this.b == null) {
            if(otherRecord.b != null) {
               equal = false;
            }

            result = equal;
         } else {
            result = this.b.equals(otherRecord.b);
         }
      }

      return result;
   }

   /**
    * Consistent with equals: a null record hashes to 0.
    */
   public int hashCode() {
      int hash;
      if(this.b == null) {
         hash = 0;
      } else {
         hash = this.b.hashCode();
      }

      return hash;
   }

   static class a extends i.e {
      public Object a() {
         return j.a();
      }

      public void a(Object record, int index) {
         j.a(record, index);
      }

      public void a(Object record, boolean scrollable) {
         j.a(record, scrollable);
      }

      public void b(Object record, int count) {
         j.b(record, count);
      }

      public void c(Object record, int index) {
         j.c(record, index);
      }
   }

   static class b extends i.a {
   }

   static class d extends i.b {
   }

   /**
    * Fallback below API 14: no record is created and all setters are no-ops.
    */
   static class e implements i.c {
      public Object a() {
         return null;
      }

      public void a(Object record, int index) {
      }

      public void a(Object record, boolean scrollable) {
      }

      public void b(Object record, int count) {
      }

      public void c(Object record, int index) {
      }
   }

   interface c {
      Object a();

      void a(Object record, int index);

      void a(Object record, boolean scrollable);

      void b(Object record, int count);

      void c(Object record, int index);
   }
}
