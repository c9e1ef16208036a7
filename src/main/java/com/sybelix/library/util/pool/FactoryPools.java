/*
 * Wraps androidx Pools with a fallback factory and a reset step: acquire takes an idle object or
 * builds a new one when the pool is empty, and release resets an object before offering it back.
 * The public create methods choose a SimplePool or a SynchronizedPool of a given size and pass it,
 * with a factory and a resetter, to FactoryPool. Objects implementing Poolable also have their
 * StateVerifier marked recycled on release and cleared of that mark on acquire.
 */
package com.sybelix.library.util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * Shared resetter that does nothing; defaultResetter casts it to any element type, which works
     * because reset ignores its argument.
     */
    private static final Resetter<Object> noopResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    private static final class FactoryPool<T> implements androidx.core.util.Pools.Pool<T> {
        private final androidx.core.util.Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Takes an instance from the pool, creating a new one when the pool is empty.
        @Override
        public T acquire() {
            T instance = this.pool.acquire();
            if (instance == null) {
                instance = this.factory.create();
                // Level 2 is Log.VERBOSE, so the creation message appears only when verbose
                // logging is on for the "FactoryPools" tag.
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(false);
            }
            return instance;
        }

        // Resets the instance and hands it back to the pool.
        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            // The reset runs before the pool is offered the object, so it also runs when a full
            // pool refuses it and the method returns false.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) noopResetter;
    }

    /**
     * Default list pool that keeps at most 20 idle lists.
     */
    public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool() {
        return createSizedListPool(20);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> createSizedListPool(int maxSize) {
        return createResettingPool(new androidx.core.util.Pools.SynchronizedPool<List<T>>(maxSize), new Factory<List<T>>() {
            public List<T> newList() {
                return new ArrayList<>();
            }

            @Override
            public List<T> create() {
                return newList();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Clearing on release means an acquired list always starts empty.
                list.clear();
            }
        });
    }

    /**
     * Backed by a SynchronizedPool, while createPool uses a SimplePool; both get the no-op resetter.
     */
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createSynchronizedPool(int maxSize, Factory<T> factory) {
        return createPoolWithDefaultResetter(new androidx.core.util.Pools.SynchronizedPool<T>(maxSize), factory);
    }

    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPool(int maxSize, Factory<T> factory) {
        return createPoolWithDefaultResetter(new androidx.core.util.Pools.SimplePool<T>(maxSize), factory);
    }

    private static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPoolWithDefaultResetter(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
        return createResettingPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    /**
     * Every public factory method ends here, pairing a pool with its factory and resetter in one
     * FactoryPool.
     */
    private static <T> androidx.core.util.Pools.Pool<T> createResettingPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }
}
