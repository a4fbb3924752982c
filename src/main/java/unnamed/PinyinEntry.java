package unnamed;

/**
 * One piece of a name as PinyinHelper splits it: a Chinese character's pinyin, or a run of other
 * characters as they stand.
 */
public class PinyinEntry {
    public final String pinyin;

    public PinyinEntry(String pinyin) {
        this.pinyin = pinyin;
    }
}
