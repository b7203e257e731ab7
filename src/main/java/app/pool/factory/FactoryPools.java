package app.pool.factory;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  private static final String TAG = "FactoryPools";

  private static final int DEFAULT_POOL_SIZE = 20;

  @SuppressWarnings("unchecked")
  public static <T extends d_2> Pools.Pool<T> a(
      int size, final b_2<T> factory) {
    // Wraps a pool of the given size; the shared no-op a is cast in as the resetter, so release
    // only updates the c() field before returning the object.
    return new c_2<T>(new Pools.SynchronizedPool<T>(size), factory, (e_2<T>) (e_2) a);
  }

  @SuppressWarnings("unchecked")
  public static <T> Pools.Pool<List<T>> a() {
    b_2<List<T>> factory = new b_2<List<T>>() { @Override public List<T> a() { return new ArrayList<T>(); } };
    e_2<List<T>> resetter = new e_2<List<T>>() { @Override public void a(List<T> object) { object.clear(); } };
    return new c_2<List<T>>(
        new Pools.SynchronizedPool<List<T>>(DEFAULT_POOL_SIZE), factory, resetter);
  }

  public static final e_2<Object> a =
      new e_2<Object>() {
        @Override
        public void a(Object o) {
          // no-op
        }
      };

  public interface d_2 {
    StateVerifier c();
  }

  /** The released flag of a pooled object (Glide keeps its own verifier package-private). */
  public static class StateVerifier {
    public volatile boolean a;
  }

  public interface b_2<T> {
    T a();
  }

  public interface e_2<T> {
    void a(T object);
  }

  public static final class c_2<T> implements Pools.Pool<T> {
    public final b_2<T> a;
    public final e_2<T> b;
    public final Pools.Pool<T> c_4;

    public c_2(Pools.Pool<T> pool, b_2<T> factory, e_2<T> resetter) {
      this.c_4 = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // A null result means nothing was pooled, so the factory builds a new object.
      T result = c_4.acquire();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Field a of the object's c() is false while the object is handed out and is set back to
      // true on release.
      if (result instanceof d_2) {
        ((d_2) result).c().a = false;
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof d_2) {
        ((d_2) instance).c().a = true;
      }
      // The resetter runs before the instance re-enters the inner pool, and that pool's answer is
      // returned as-is.
      b.a(instance);
      return c_4.release(instance);
    }
  }

}
