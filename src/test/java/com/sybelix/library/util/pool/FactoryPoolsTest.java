/*
 * Checks FactoryPools' pools. A plain pool and a synchronized pool both call their factory only
 * when empty, and they set the item's recycled flag through its StateVerifier on acquire and
 * release. The list pool clears lists as they are released and refuses any list beyond its size.
 */
package com.sybelix.library.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        /**
         * Starts as null. assertFalse unboxes it, so a pool that never calls the verifier on
         * acquire makes that check throw NullPointerException.
         */
        Boolean recycled;

        @Override
        public StateVerifier getStateVerifier() {
            // Each call records the flag that the pool passes in.
            return isRecycled -> recycled = isRecycled;
        }
    }

    @Test
    public void aPoolCreatesOnAMissAndHandsOutWhatWasReleased() {
        // An array so the lambdas can count; both factories share it, and it is reset for each
        // pool.
        int[] created = {0};
        for (Pools.Pool<Item> pool : List.of(FactoryPools.createPool(2, () -> { created[0]++; return new Item(); }),
                FactoryPools.createSynchronizedPool(2, () -> { created[0]++; return new Item(); }))) {
            created[0] = 0;
            Item first = pool.acquire();
            assertEquals(1, created[0]);
            assertFalse(first.recycled);
            // The pool has room for 2, so taking back the one item succeeds.
            assertTrue(pool.release(first));
            assertTrue(first.recycled);
            // A hit returns the released item without calling the factory.
            assertSame(first, pool.acquire());
            assertFalse(first.recycled);
            // The pool is empty again, so this acquire is a miss and creates a second item.
            assertNotSame(first, pool.acquire());
            assertEquals(2, created[0]);
        }
    }

    @Test
    public void aListPoolEmptiesReleasedListsAndKeepsNoMoreThanItsSize() {
        Pools.Pool<List<String>> pool = FactoryPools.createSizedListPool(1);
        List<String> list = pool.acquire();
        list.add("kept");
        // The pool is still empty, so a second fresh list is made.
        List<String> other = pool.acquire();
        assertTrue(pool.release(list));
        // Releasing empties the list, dropping "kept".
        assertTrue(list.isEmpty());
        // A pool of size 1 already holding list refuses other, so release returns false.
        assertFalse(pool.release(other));
        assertSame(list, pool.acquire());
        // list was just handed out, leaving the pool empty, so this acquire builds a new list
        // rather than returning other.
        assertNotSame(other, pool.acquire());
    }
}
