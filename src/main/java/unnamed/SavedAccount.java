package unnamed;

/**
 * Account and password the login module keeps for logging in again.
 */
class SavedAccount {
    private final String name;
    private final String password;

    SavedAccount(String name, String password) {
        this.name = name;
        this.password = password;
    }

    String getName() {
        return name;
    }

    String getPassword() {
        return password;
    }
}
