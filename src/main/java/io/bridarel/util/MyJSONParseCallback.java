package io.bridarel.util;

public interface MyJSONParseCallback {
    /**
     * Runs on the main thread; parsed is null when the JSON could not be read.
     */
    void onParseFinished(Object parsed);
}
