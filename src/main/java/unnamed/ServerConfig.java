package unnamed;

/**
 * Where the statistics module sends its logs: a primary and a backup host, the index of the host
 * in use, and the path prefix of the collection service.
 */
class ServerConfig {
    static final int PRIMARY_INDEX = 0;
    static final int BACKUP_INDEX = 1;

    /**
     * InitTask copies the backup entry into the primary slot when the primary one is missing.
     */
    static String[] hosts = { "collect.service.example", "collect2.service.example" };

    static int hostIndex = PRIMARY_INDEX;

    static String baseUrl = "";
}
