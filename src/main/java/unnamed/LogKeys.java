package unnamed;

/**
 * JSON keys and record types of the statistics log.
 */
class LogKeys {
    static final String typeKey = "type";
    static final String timeKey = "time";
    static final String tagKey = "tag";
    static final String labelKey = "label";
    static final String durationKey = "duration";
    static final String headerKey = "header";
    static final String bodyKey = "body";

    static final String eventType = "event";
    static final String startType = "start";
    static final String endType = "end";
    static final String immediateType = "immediate";
    static final String urgentType = "urgent";
    static final String priorityType = "priority";
    static final String flushType = "flush";
}
