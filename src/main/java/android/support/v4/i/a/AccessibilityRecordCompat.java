/*
 * Sets the scroll fields of an accessibility record (item count, from and to index, scrollable)
 * without API checks at the call site. Each instance holds a platform record, or null, as a plain
 * Object and sends every setter through the static IMPL strategy, which forwards to
 * AccessibilityRecordCompatIcs on API 14 and up. Instances come from obtain(), which asks the
 * strategy for a fresh record, or from the constructor, which takes one as given. equals and
 * hashCode defer to that record.
 */
package android.support.v4.i.a;

import android.os.Build;

/**
 * Wraps an AccessibilityRecord held as an Object. Setters forward through the strategy picked by
 * API level and do nothing below API 14.
 */
public class AccessibilityRecordCompat {
   /**
    * Assigned once, in the static block, before any instance can call through it.
    */
   private static AccessibilityRecordImpl IMPL;
   /**
    * Never reassigned. When it is null on API 14 and up, the first setter throws
    * NullPointerException inside the cast-and-call helper.
    */
   private final Object mRecord;

   // Picks the platform bridge that matches the running API level
   static {
      // API 15 and 16 reuse the API 14 behaviour, since their strategies add nothing.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         IMPL = new AccessibilityRecordJellyBeanImpl();
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
         IMPL = new AccessibilityRecordIcsMr1Impl();
      } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         IMPL = new AccessibilityRecordIcsImpl();
      } else {
         IMPL = new AccessibilityRecordStubImpl();
      }
   }

   public AccessibilityRecordCompat(Object record) {
      // There is no type check, so a non-record object fails only at the first setter, with
      // ClassCastException on API 14 and up.
      this.mRecord = record;
   }

   /**
    * Below API 14 the wrapped record is null and every setter is a no-op.
    */
   public static AccessibilityRecordCompat obtain() {
      return new AccessibilityRecordCompat(IMPL.obtain());
   }

   /**
    * Routes to the strategy's setItemCount.
    */
   public void setItemCount(int itemCount) {
      IMPL.setItemCount(this.mRecord, itemCount);
   }

   public void setScrollable(boolean scrollable) {
      IMPL.setScrollable(this.mRecord, scrollable);
   }

   /**
    * Routes to the strategy's setFromIndex.
    */
   public void setFromIndex(int fromIndex) {
      IMPL.setFromIndex(this.mRecord, fromIndex);
   }

   public void setToIndex(int toIndex) {
      IMPL.setToIndex(this.mRecord, toIndex);
   }

   /**
    * Equal when both wrap equal records or both wrap null. So two wrappers created below API 14
    * compare equal.
    */
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other == null) {
         return false;
      } else if(this.getClass() != other.getClass()) {
         // This is an exact class match, so a subclass wrapper never equals a base wrapper, even
         // around the same record.
         return false;
      } else {
         AccessibilityRecordCompat otherRecord = (AccessibilityRecordCompat)other;
         if(this.mRecord == null) {
            return otherRecord.mRecord == null;
         } else {
            // Delegates to the record's own equals; for example, two wrappers around one record
            // are equal.
            return this.mRecord.equals(otherRecord.mRecord);
         }
      }
   }

   /**
    * Consistent with equals: a null record hashes to 0.
    */
   public int hashCode() {
      return this.mRecord == null ? 0 : this.mRecord.hashCode();
   }

   /**
    * Every method casts and forwards through AccessibilityRecordCompatIcs, and the JellyBean and
    * IcsMr1 strategies inherit all of them.
    */
   static class AccessibilityRecordIcsImpl extends AccessibilityRecordStubImpl {
      public Object obtain() {
         return AccessibilityRecordCompatIcs.obtain();
      }

      public void setFromIndex(Object record, int index) {
         AccessibilityRecordCompatIcs.setFromIndex(record, index);
      }

      public void setScrollable(Object record, boolean scrollable) {
         AccessibilityRecordCompatIcs.setScrollable(record, scrollable);
      }

      public void setItemCount(Object record, int count) {
         AccessibilityRecordCompatIcs.setItemCount(record, count);
      }

      public void setToIndex(Object record, int index) {
         AccessibilityRecordCompatIcs.setToIndex(record, index);
      }
   }

   static class AccessibilityRecordIcsMr1Impl extends AccessibilityRecordIcsImpl {
   }

   static class AccessibilityRecordJellyBeanImpl extends AccessibilityRecordIcsMr1Impl {
   }

   /**
    * Fallback below API 14: no record is created and all setters are no-ops.
    */
   static class AccessibilityRecordStubImpl implements AccessibilityRecordImpl {
      public Object obtain() {
         return null;
      }

      public void setFromIndex(Object record, int index) {
      }

      public void setScrollable(Object record, boolean scrollable) {
      }

      public void setItemCount(Object record, int count) {
      }

      public void setToIndex(Object record, int index) {
      }
   }

   /**
    * Every method takes the record as Object, so the wrapper's own signatures never mention a
    * platform type.
    */
   interface AccessibilityRecordImpl {
      Object obtain();

      void setFromIndex(Object record, int index);

      void setScrollable(Object record, boolean scrollable);

      void setItemCount(Object record, int count);

      void setToIndex(Object record, int index);
   }
}
