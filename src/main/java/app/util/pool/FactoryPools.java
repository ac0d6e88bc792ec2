/*
 * Wraps support-library Pools so that acquire builds a fresh object from a d factory when the pool
 * is empty, and release runs a g resetter before handing the object back. List pools are
 * synchronized and clear each list on release. Pools of f objects can be plain or synchronized and
 * use a no-op resetter. For f objects the wrapper also sets the flag in their c marker, false on
 * acquire and true on release, so the marker's a() throws once the object has been released.
 */
package app.util.pool;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  public interface f {

    c i();
  }

  public interface d<T> {

    T a();
  }

  public interface g<T> {

    public void a(T object);
  }

  /**
   * SynchronizedPool lets several threads share the pool; size caps how many idle lists it keeps.
   */
  public static <T> Pool<List<T>> a(int size) {
    return a(
        new SynchronizedPool<List<T>>(size),
        new d<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        },
        new g<List<T>>() {
          @Override
          public void a(List<T> object) {
            object.clear();
          }
        });
  }

  public static <T extends f> Pool<T> a(int size, d<T> factory) {
    return a(new SimplePool<T>(size), factory);
  }

  private static <T extends f> Pool<T> a(
      Pool<T> pool, d<T> factory) {
    return a(pool, factory, FactoryPools.<T>a());
  }

  private static <T> Pool<T> a(
      Pool<T> pool, d<T> factory, g<T> resetter) {
    return new e<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g<T> a() {
    return (g<T>) a;
  }

  public static <T> Pool<List<T>> b() {
    return a(20);
  }

  public static <T extends f> Pool<T> b(
      int size, d<T> factory) {
    return a(new SynchronizedPool<T>(size), factory);
  }

  private static final class e<T> implements Pool<T> {

    private final Pool<T> c;
    private final d<T> a;
    private final g<T> b;

    e(Pool<T> pool, d<T> factory,
        g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      T result = c.acquire();
      // An empty inner pool returns null, so a new object comes from the factory. The verbose log
      // prints only when the FactoryPools tag is loggable at VERBOSE.
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f) {
        ((f) result).i().a(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof f) {
        ((f) instance).i().a(true);
      }
      b.a(instance);
      // The object is reset first. If the inner pool is already full, release returns false and
      // the object is not kept.
      return c.release(instance);
    }
  }

  private static final g<Object> a = new g<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };
}
