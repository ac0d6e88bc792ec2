/*
 * Marks an object as released or not: a(boolean) sets a volatile flag, and a() throws
 * IllegalStateException while that flag is true. The private constructor leaves b() as the only
 * way to get an instance.
 */
package app.util.pool;

public abstract class c {

  public abstract void a();

  abstract void a(boolean isInUse);

  public static c b() {
    return new b_2();
  }

  private static class b_2 extends c {

    private volatile boolean a;

    @Override
    public void a() {
      if (a) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void a(boolean isInUse) {
      this.a = isInUse;
    }
  }

  private c() {}
}
