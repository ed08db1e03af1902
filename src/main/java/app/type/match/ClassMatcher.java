package app.type.match;

import java.io.Serializable;

/**
 * {@code ClassMatcher} is a base class for classes that match candidate {@link Class} objects.
 */
public class ClassMatcher implements Serializable {

  /** Matches no classes. */
  public static final ClassMatcher NONE = new ClassMatcher();

  /**
   * Returns {@code true} if the specified {@link Class} matches this matcher.
   *
   * @param clazz A {@link Class}.
   * @return {@code true} if the specified {@link Class} matches this matcher. {@code false}
   *     otherwise.
   */
  public boolean matches(Class<?> clazz) {
    return false;
  }

  /**
   * Matches its class and anything assignable to it, such as subclasses and implementors.
   */
  public static final class SingleClassMatcher extends ClassMatcher {

    public final Class<?> clazz;

    public SingleClassMatcher(Class<?> clazz) {
      this.clazz = clazz;
    }

    @Override
    public boolean matches(Class<?> clazz) {
      // The identity test comes first and needs no reflection. Otherwise a match means the
      // argument is the stored class or a subtype of it.
      return this.clazz == clazz || this.clazz.isAssignableFrom(clazz);
    }
  }

  public static final class MultiClassMatcher extends ClassMatcher implements Serializable {

    public final Class<?>[] classes;

    public MultiClassMatcher(Class<?>[] classes) {
      this.classes = classes;
    }

    @Override
    public boolean matches(Class<?> clazz) {
      // Returns on the first entry that matches. An empty array matches nothing.
      for (int i = 0, n = classes.length; i < n; ++i) {
        if (this.classes[i] == clazz || this.classes[i].isAssignableFrom(clazz)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns a {@link ClassMatcher} that matches the specified classes and any of their subclasses.
   *
   * @param classes The {@link Class classes} to be matched; {@code null} or empty matches none.
   * @return A {@link ClassMatcher} that matches the specified classes and any of their subclasses.
   */
  public static ClassMatcher of(Class<?>[] classes) {
    if (classes == null) {
      return NONE;
    }
    // Only two or more classes use the looping matcher. Zero gives the shared NONE instance.
    switch (classes.length) {
      case 0:
        return NONE;
      case 1:
        return new SingleClassMatcher(classes[0]);
      default:
        // Keeps the caller's array as is, so later writes to it change what matches.
        return new MultiClassMatcher(classes);
    }
  }
}
