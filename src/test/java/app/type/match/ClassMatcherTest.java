/*
 * Covers ClassMatcher.of with zero, one and several classes, where matching is by assignability:
 * subtypes of a listed class match and its supertypes do not.
 */
package app.type.match;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ClassMatcherTest {

    @Test
    public void noClassesMatchNothing() {
        // Both null and an empty array give the same shared NONE instance, so assertSame checks
        // identity and not just equal behaviour.
        assertSame(ClassMatcher.NONE, ClassMatcher.of(null));
        assertSame(ClassMatcher.NONE, ClassMatcher.of(new Class<?>[0]));
        assertFalse(ClassMatcher.NONE.matches(Object.class));
    }

    @Test
    public void oneClassMatchesItselfAndItsSubtypes() {
        ClassMatcher matcher = ClassMatcher.of(new Class<?>[] {Number.class});
        assertTrue(matcher.matches(Number.class));
        assertTrue(matcher.matches(Integer.class));
        // Object is a supertype of Number, so matching runs one way only: the tested class must be
        // assignable to a listed class.
        assertFalse(matcher.matches(Object.class));
        assertFalse(matcher.matches(String.class));
    }

    @Test
    public void severalClassesMatchAnyOfThem() {
        // With two classes a type matches if either one accepts it; Object is accepted by neither.
        ClassMatcher matcher = ClassMatcher.of(new Class<?>[] {CharSequence.class, Number.class});
        assertTrue(matcher.matches(String.class));
        assertTrue(matcher.matches(Long.class));
        assertFalse(matcher.matches(Object.class));
    }

}
