/*
 * Casts each Object to AccessibilityRecord and calls the matching platform method; it is the API
 * 14 strategy's only link to the platform record.
 */
package android.support.v4.i.a;

import android.view.accessibility.AccessibilityRecord;

/**
 * Thin casts over AccessibilityRecord. Each record argument must be one, or a ClassCastException
 * follows.
 */
class AccessibilityRecordCompatIcs {
   /**
    * Takes a record from the platform's shared pool.
    */
   public static Object obtain() {
      // The fresh record goes back as Object so the wrapper can keep it untyped.
      return AccessibilityRecord.obtain();
   }

   /**
    * Values pass through with no range check.
    */
   public static void setFromIndex(Object record, int fromIndex) {
      ((AccessibilityRecord)record).setFromIndex(fromIndex);
   }

   public static void setScrollable(Object record, boolean scrollable) {
      ((AccessibilityRecord)record).setScrollable(scrollable);
   }

   public static void setItemCount(Object record, int itemCount) {
      ((AccessibilityRecord)record).setItemCount(itemCount);
   }

   public static void setToIndex(Object record, int toIndex) {
      ((AccessibilityRecord)record).setToIndex(toIndex);
   }
}
