package com.meldelix.gamelist;

/**
 * Holds one value that is never null.
 */
class WrappedValue<T> {
   final T value;

   WrappedValue(T value) {
       // A null argument is rejected at once with IllegalArgumentException.
       if (value == null) {
           throw new IllegalArgumentException("Wrapped Object can not be null.");
       }
       this.value = value;
   }
}
