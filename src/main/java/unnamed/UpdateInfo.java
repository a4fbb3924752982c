package unnamed;

/**
 * The newest version the server offers, filled by UpdateService from "data" of the checkVersion
 * reply: url (download page), v (version name) and desc (release notes).
 */
public class UpdateInfo
{
    public String url;
    public String versionName;
    public String description;
    /**
     * True for reply code 202: the update may not be put off.
     */
    public boolean forced;
}
