package app.pool.factory;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  private static final String TAG = "FactoryPools";

  private static final int DEFAULT_POOL_SIZE = 20;

  @SuppressWarnings("unchecked")
  public static <T extends Poolable> Pools.Pool<T> simple(
      int size, final Factory<T> factory) {
    // Wraps a pool of the given size; the shared no-op EMPTY_RESETTER is cast in as the resetter, so
    // release only updates the verifier before returning the object.
    return new FactoryPool<T>(new Pools.SynchronizedPool<T>(size), factory, (Resetter<T>) (Resetter) EMPTY_RESETTER);
  }

  @SuppressWarnings("unchecked")
  public static <T> Pools.Pool<List<T>> threadSafeList() {
    Factory<List<T>> factory = new Factory<List<T>>() { @Override public List<T> create() { return new ArrayList<T>(); } };
    Resetter<List<T>> resetter = new Resetter<List<T>>() { @Override public void reset(List<T> object) { object.clear(); } };
    return new FactoryPool<List<T>>(
        new Pools.SynchronizedPool<List<T>>(DEFAULT_POOL_SIZE), factory, resetter);
  }

  public static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object o) {
          // no-op
        }
      };

  public interface Poolable {
    StateVerifier getVerifier();
  }

  /** The released flag of a pooled object (Glide keeps its own verifier package-private). */
  public static class StateVerifier {
    public volatile boolean recycled;
  }

  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  public static final class FactoryPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // A null result means nothing was pooled, so the factory builds a new object.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // The object's verifier reads recycled false while the object is handed out and true again
      // after release.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().recycled = false;
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().recycled = true;
      }
      // The resetter runs before the instance re-enters the inner pool, and that pool's answer is
      // returned as-is.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

}
