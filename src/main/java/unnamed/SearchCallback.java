package unnamed;

/**
 * Told by ShakeDetector each time the phone is shaken; the search pages show the next page of hot
 * words.
 */
public interface SearchCallback {
    void onSearch();
}
