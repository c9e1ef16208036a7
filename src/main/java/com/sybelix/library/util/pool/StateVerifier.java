package com.sybelix.library.util.pool;

/**
 * Told by FactoryPools whether its Poolable rests in a pool (recycled) or is handed out.
 */
public interface StateVerifier {
    /**
     * Called with true when the object goes back into a pool, and false when it is handed out.
     */
    void setRecycled(boolean isRecycled);
}
