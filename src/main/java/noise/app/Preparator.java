/*
 * Applies localized settings to a given object and reports a boolean result.
 */
package noise.app;

public interface Preparator{
        public boolean prepare(Object object);
}
