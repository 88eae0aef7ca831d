package com.prideto.rts.gameFramework.utility;

import com.prideto.rts.game.units.BaseUnit2;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A set of units kept in one packed array: entries [0, size) are live with no gaps, so callers may
 * read getArray() directly. Removal moves the last entry into the freed place.
 */
public class ObjectSet implements Iterable<BaseUnit2> {
   public BaseUnit2[] array = new BaseUnit2[16];
   public int size;
   /**
    * Each unit's place in the array.
    */
   private final IdentityHashMap<Object, Integer> places = new IdentityHashMap<Object, Integer>();

   public BaseUnit2[] getArray() {
      return this.array;
   }

   public int size() {
      return this.size;
   }

   public boolean contains(Object unit) {
      return this.places.containsKey(unit);
   }

   public boolean add(BaseUnit2 unit) {
      if (this.places.containsKey(unit)) {
         return false;
      }
      if (this.size == this.array.length) {
         BaseUnit2[] larger = new BaseUnit2[this.size * 2];
         System.arraycopy(this.array, 0, larger, 0, this.size);
         this.array = larger;
      }
      this.places.put(unit, this.size);
      this.array[this.size++] = unit;
      return true;
   }

   public boolean remove(Object unit) {
      Integer index = this.places.remove(unit);
      if (index == null) {
         return false;
      }
      --this.size;
      if (index != this.size) {
         this.array[index] = this.array[this.size];
         this.places.put(this.array[index], index);
      }
      this.array[this.size] = null;
      return true;
   }

   public void clear() {
      for (int i = 0; i < this.size; ++i) {
         this.array[i] = null;
      }
      this.size = 0;
      this.places.clear();
   }

   /**
    * A copy of the live entries.
    */
   public BaseUnit2[] toArray() {
      BaseUnit2[] copy = new BaseUnit2[this.size];
      System.arraycopy(this.array, 0, copy, 0, this.size);
      return copy;
   }

   /**
    * Iterates over a snapshot, so units may be added or removed while iterating.
    */
   @Override
   public Iterator<BaseUnit2> iterator() {
      final BaseUnit2[] snapshot = this.toArray();
      return new Iterator<BaseUnit2>() {
         int next = 0;

         @Override
         public boolean hasNext() {
            return this.next < snapshot.length;
         }

         @Override
         public BaseUnit2 next() {
            if (this.next >= snapshot.length) {
               throw new NoSuchElementException();
            }
            return snapshot[this.next++];
         }
      };
   }
}
