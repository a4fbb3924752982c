package unnamed;

/**
 * One stored statistics record (a row of msg_body_record): row id, JSON text and the number of
 * failed sends so far.
 */
class LogRecord {
    /**
     * A record that failed this many times is dropped instead of sent again.
     */
    static final int MAX_SEND_TIMES = 3;

    private final int id;
    private final String content;
    private final int trySendTimes;

    LogRecord(int id, String content, int trySendTimes) {
        this.id = id;
        this.content = content;
        this.trySendTimes = trySendTimes;
    }

    int getId() {
        return id;
    }

    String getContent() {
        return content;
    }

    boolean isSendable() {
        return trySendTimes < MAX_SEND_TIMES;
    }
}
