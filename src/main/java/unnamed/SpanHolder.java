package unnamed;

/**
 * Holds latitude and longitude spans in microdegrees.
 */
public final class SpanHolder {
    /**
     * Written by PoiOverlay.updateSpan; both values start at 0.
     */
    int latSpanE6 = 0;
    int lonSpanE6 = 0;
}
