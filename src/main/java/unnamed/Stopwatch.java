package unnamed;

/**
 * Times one request for the login reports, in milliseconds.
 */
class Stopwatch {
    private long startTime;
    private long stopTime;

    static Stopwatch create() {
        return new Stopwatch();
    }

    Stopwatch start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    void stop() {
        stopTime = System.currentTimeMillis();
    }

    long getStartTime() {
        return startTime;
    }

    long getElapsed() {
        return stopTime - startTime;
    }
}
