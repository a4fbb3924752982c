package unnamed;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into pinyin entries: one per Chinese character, read as in names (单 is shan),
 * without tone marks, and one per run of other characters, kept as they are. Whitespace only
 * separates runs.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null)
            instance = new PinyinHelper();
        return instance;
    }

    public synchronized ArrayList<PinyinEntry> getPinyinList(String text) {
        ArrayList<PinyinEntry> list = new ArrayList<PinyinEntry>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String c = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                addRun(list, other);
                list.add(new PinyinEntry(transliterator.transliterate(c)));
            } else if (Character.isWhitespace(codePoint)) {
                addRun(list, other);
            } else {
                other.append(c);
            }
            i += Character.charCount(codePoint);
        }
        addRun(list, other);
        return list;
    }

    private static void addRun(ArrayList<PinyinEntry> list, StringBuilder run) {
        if (run.length() > 0) {
            list.add(new PinyinEntry(run.toString()));
            run.setLength(0);
        }
    }
}
