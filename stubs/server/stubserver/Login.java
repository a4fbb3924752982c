// Stand-in for the app's server: the phone sign-in service that the app's login module calls on
// collect.service.example (LoginClient: GET /?do=oa...&..., answered {code, message, token,
// userName, uid}, code 0 = success, other codes those of the module's ErrorMessages), and the
// statistics uploads of its analytics agent (GET /datacollect/sendBase64.shtm?msg=<Base64 JSON>,
// answered {"resultCode":0}).
//
// A session token is the 11-digit phone number followed by a random part; verifySession (Api)
// takes it back. SMS codes are not sent anywhere: each goes to the server log and, when the phone
// belongs to a user, into that user's system messages.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import static stubserver.Json.obj;

public class Login {
    private final Store st;

    Login(Store st) {
        this.st = st;
    }

    /** A failure: one of the module's error codes with the text shown to the user. */
    private static Map<String, Object> fail(int code, String message) {
        return obj("code", code, "message", message);
    }

    /** A phone number as the module sends it ("86-13800000000"), without the country code. */
    private static String phone(String s) {
        return s.trim().replaceFirst("^\\+?86-", "");
    }

    /** A session for the phone: the answer of every successful sign-in. */
    private Map<String, Object> session(String phone) {
        String token = phone + st.token();
        st.oaSessions.put(token, phone);
        return obj("code", 0, "message", "Success", "token", token, "userName", phone, "uid", phone);
    }

    Res handle(Req r) {
        synchronized (st) {
            String act = r.p("do");
            Map<String, Object> out;
            switch (act) {
            case "oaSendCode": out = sendCode(phone(r.p("mobile"))); break;
            case "oaCodeLogin": {
                String[] sent = st.oaCodes.get(r.p("uuid"));
                if (sent == null || Store.now() - Integer.parseInt(sent[2]) > 600)
                    out = fail(-10801002, "The code has expired, please ask for a new one");
                else if (!sent[1].equals(r.p("code").trim()))
                    out = fail(-10801002, "Wrong verification code");
                else {
                    st.oaCodes.remove(r.p("uuid"));
                    out = session(sent[0]);
                }
                break;
            }
            case "oaVerifyLogin": {
                String phone = phone(r.p("account")), uuid = null;
                for (Map.Entry<String, String[]> e : st.oaCodes.entrySet())
                    if (e.getValue()[0].equals(phone) && Store.now() - Integer.parseInt(e.getValue()[2]) <= 600)
                        uuid = e.getKey();
                if (uuid == null || !st.oaCodes.get(uuid)[1].equals(r.p("code").trim()))
                    out = fail(-10801002, "Wrong verification code");
                else {
                    st.oaCodes.remove(uuid);
                    out = session(phone);
                }
                break;
            }
            case "oaFastLogin": {
                // Only a device whose phone a verified session proved signs in without a code.
                String phone = phone(r.p("mobile")), known = st.oaDevices.get(r.p("imei"));
                if (known != null && (phone.isEmpty() || phone.equals(known)))
                    out = session(known);
                else if (phone.isEmpty())
                    out = fail(-10801005, "This phone number is not verified yet, please log in with an SMS code");
                else
                    out = fail(-10801032, "Please verify this number with an SMS code");
                break;
            }
            case "oaAutoLogin": {
                String known = st.oaSessions.get(r.p("token")), phone = phone(r.p("mobile"));
                if (known == null)
                    out = fail(-10801104, "Your log-in has expired, please log in again");
                else if (!phone.isEmpty() && !phone.equals(known))
                    out = fail(-10801002, "The phone number does not match the log-in record");
                else {
                    st.oaSessions.remove(r.p("token"));
                    out = session(known);
                }
                break;
            }
            case "oaLogin": {
                String name = phone(r.p("name"));
                User u = name.isEmpty() ? null : st.userByAccount(name);
                if (u == null || u.mobile.isEmpty())
                    out = fail(-10801005, "No such account");
                else if (!u.password.equals(r.p("password")) || u.password.isEmpty())
                    out = fail(-10801002, "Wrong password");
                else
                    out = session(Store.normPhone(u.mobile));
                break;
            }
            case "oaUserCommand": {
                // The command is the new password of the signed-in phone's account.
                String phone = phone(r.p("userId"));
                User u = st.userByAccount(phone);
                if (phone.isEmpty() || !st.oaSessions.containsValue(phone))
                    out = fail(-10801104, "Not logged in");
                else if (u == null)
                    out = fail(-10801005, "No such account");
                else if (r.p("command").length() < 6)
                    out = fail(-10801002, "The password needs at least 6 characters");
                else {
                    u.password = r.p("command");
                    out = obj("code", 0, "message", "Success");
                }
                break;
            }
            case "oaLoginReport":
                report(act, r, null);
                out = obj("code", 0, "message", "Success");
                break;
            default:
                out = fail(-10801002, "Unknown request: " + act);
            }
            return Res.json(out);
        }
    }

    private Map<String, Object> sendCode(String phone) {
        if (!phone.matches("1\\d{10}"))
            return fail(-10801016, "Please enter a valid mobile number");
        for (String[] sent : st.oaCodes.values())
            if (sent[0].equals(phone) && Store.now() - Integer.parseInt(sent[2]) < 60)
                return fail(-10801019, "Too many requests, please try again later");
        String uuid = st.token(), code = st.digits(6);
        st.oaCodes.put(uuid, new String[] {phone, code, String.valueOf(Store.now())});
        System.out.println("sign-in code for " + phone + ": " + code);
        User u = st.userByAccount(phone);
        if (u != null)
            st.addSysMsg(u.id, "Your Check-in log-in code is: " + code + ", valid for 10 minutes", new LinkedHashMap<>());
        return obj("code", -10801102, "message", "Code sent", "token", uuid, "userName", phone);
    }

    /** The analytics agent's upload: msg is the Base64 of a JSON record batch; each is kept. */
    Res collect(Req r) {
        synchronized (st) {
            Object log;
            try {
                log = Json.parse(new String(Base64.getDecoder().decode(r.p("msg").trim()), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return Res.json(obj("resultCode", -1, "message", "Cannot read the log"));
            }
            report("sendBase64", r, log);
            return Res.json(obj("resultCode", 0));
        }
    }

    private void report(String act, Req r, Object log) {
        Map<String, Object> m = obj("do", act, "time", Store.now());
        for (Map.Entry<String, List<String>> e : r.params.entrySet())
            if (!e.getKey().equals("msg"))
                m.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue());
        if (log != null)
            m.put("log", log);
        st.reports.add(m);
    }
}
