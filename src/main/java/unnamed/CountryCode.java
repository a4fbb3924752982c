package unnamed;

/**
 * A country or region and its telephone code, e.g. 中国 / 86.
 */
class CountryCode {
    private final String name;
    private final String code;

    CountryCode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    String getName() {
        return name;
    }

    String getCode() {
        return code;
    }
}
