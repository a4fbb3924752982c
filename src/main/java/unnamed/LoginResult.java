/*
 * Result holder for one login attempt: LoginTask treats code 0 as success and reads the token,
 * user and error fields to report or display.
 */
package unnamed;

public class LoginResult
{

    public LoginResult(int i)
    {
        code = i;
    }

    public LoginResult(int i, String s)
    {
        code = i;
        message = s;
    }

    public int code;
    public String message;
    public String options[];
    public String userName;
    public String token;
    public String uid;
    public String extraInfo;
    public String errorHint;
    public String errorDetail;
}
