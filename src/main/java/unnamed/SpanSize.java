/*
 * Mutable pair of latitude and longitude spans in microdegrees, both starting at 0.
 */
package unnamed;

public final class SpanSize {

    int latSpan = 0;
    int lonSpan = 0;
}
