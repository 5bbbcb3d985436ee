/*
 * Stand-in for the sign-in web pages under the portal (<portal>/loginauth.aspx, login.aspx and
 * login_ok2.aspx). loginauth.aspx is the login pop-up's page: it says a login is needed and links
 * to Entry.go (the pop-up opens the app's login screen) and cancel.go (the pop-up closes).
 * login.aspx, which WebViewActivity shows, is a plain form for an ID and a password; sending it
 * leads to login_ok2.aspx?lrlogintoken2=<token>, the URL WebViewActivity reads the token from. The
 * token follows from the ID, so one ID always gets the same one. Signing in makes nobody a paid
 * user: what a user has bought is the front end's login reply's business, and that stand-in sells
 * nothing.
 */
package stubserver.hosts;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

final class SignIn {

    private SignIn() {
    }

    static OtherHosts.Reply answer(String path, Map<String, String> q) {
        String base = path.substring(0, path.lastIndexOf('/') + 1);
        if (path.toLowerCase().endsWith("/login_ok2.aspx")) {
            return OtherHosts.Reply.text("text/html", page("ログイン完了", "<p>ログインしました。</p>"));
        }
        if (path.toLowerCase().endsWith("/loginauth.aspx")) {
            return OtherHosts.Reply.text("text/html", page("ログイン", "<p>この機能のご利用にはログインが必要です。</p>"
                    + "<p><a href=\"" + base + "Entry.go\">ログイン</a></p><p><a href=\"" + base + "cancel.go\">閉じる</a></p>"));
        }
        String id = q.getOrDefault("login_id", "").trim();
        String password = q.getOrDefault("password", "");
        if (id.isEmpty()) {
            return OtherHosts.Reply.text("text/html", form(base, q.containsKey("login_id") ? "IDを入力してください。" : ""));
        }
        if (password.length() < 4) {
            return OtherHosts.Reply.text("text/html", form(base, "パスワードが正しくありません。"));
        }
        String token = UUID.nameUUIDFromBytes(("signin:" + id).getBytes(StandardCharsets.UTF_8)).toString();
        OtherHosts.Reply r = new OtherHosts.Reply(302, "text/html; charset=UTF-8", new byte[0]);
        r.location = base + "login_ok2.aspx?lrlogintoken2=" + token;
        return r;
    }

    static String form(String base, String error) {
        return page("ログイン", (error.isEmpty() ? "" : "<p style=\"color:#c00\">" + error + "</p>")
                + "<form method=\"post\" action=\"" + base + "login.aspx\">"
                + "<p>ID<br><input type=\"text\" name=\"login_id\"></p>"
                + "<p>パスワード<br><input type=\"password\" name=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"ログイン\"></p></form>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
