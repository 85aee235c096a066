package okhttp3;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/** An immutable set of optional configuration values built from a {@link bH0}. */
public final class dH0 {
  /**
   * The instance built from a default, unmodified builder.
   */
  public static final dH0 h = new dH0(new bH0());

  @Nullable private final Ob0 a;
  @Nullable private final Lb0 b;
  @Nullable private final ec0 c;
  @Nullable private final Le0 e;
  private final SimpleArrayMap f;
  private final SimpleArrayMap g;
  @Nullable private final bc0 d;

  dH0(bH0 builder) {
    // These fields share the builder's objects.
    this.a = builder.a;
    this.b = builder.b;
    this.c = builder.c;
    // Both maps are copied, so later builder changes leave this instance untouched.
    this.f = new SimpleArrayMap(builder.f);
    this.g = new SimpleArrayMap(builder.g);
    this.d = builder.d;
    this.e = builder.e;
  }

  @Nullable
  public final ec0 f() {
    return this.c;
  }

  @Nullable
  public final Le0 g() {
    return this.e;
  }

  /**
   * Returns the {@link Ub0} stored under the given key, or null if none.
   */
  @Nullable
  public final Ub0 c(String type) {
    return (Ub0) this.g.get(type);
  }

  /**
   * Returns the {@link Xb0} stored under the given name, or null if the name is null or absent.
   */
  @Nullable
  public final Xb0 d(@Nullable String name) {
    if (name == null) {
      // Returns without a lookup.
      return null;
    }

    return (Xb0) this.f.get(name);
  }

  @Nullable
  public final bc0 e() {
    return this.d;
  }

  @Nullable
  public final Ob0 b() {
    return this.a;
  }

  @Nullable
  public final Lb0 a() {
    return this.b;
  }

  /** Returns the ids of the values that are present. */
  public final ArrayList i() {
    // Ids come out in the order 6, 1, 2, 3, 7; d and g have no id. With c and a set and f empty,
    // the result is ["6", "1"].
    ArrayList present = new ArrayList();

    if (c != null) {
      present.add(Integer.toString(6));
    }

    if (a != null) {
      present.add(Integer.toString(1));
    }

    if (b != null) {
      present.add(Integer.toString(2));
    }

    if (!this.f.isEmpty()) {
      present.add(Integer.toString(3));
    }

    if (e != null) {
      present.add(Integer.toString(7));
    }

    return present;
  }

  public final ArrayList h() {
    // Only f's keys, in index order; g is not included.
    ArrayList keys = new ArrayList(this.f.size());
    int i = 0;

    while (i < this.f.size()) {
      keys.add((String) this.f.keyAt(i));
      i++;
    }

    return keys;
  }
}
