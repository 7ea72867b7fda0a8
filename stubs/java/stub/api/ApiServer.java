// Stand-in for the recharge web API (the *.aspx endpoints): in-memory XML server on 127.0.0.1.
package stub.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    static final String[] SEED = {
        "9876543210|pass123|1234|Retailer|5000|2000|12|2|1|0|Asha Rao|14 Lake View, Pune|ABCPR1234K|asha@example.com|1990-04-12|Female",
        "9123456780|pass456|4321|Distributor|1000|500|3|0|0|1|Vikram Singh|7 Civil Lines, Jaipur|BXYPS5678L|vikram@example.com|1985-11-03|Male"};
    static final String[] PROF = {"Name", "Address", "Pan", "Email", "Dob", "Gender"};
    static final String NEWS = "Recharge offers all week", COLOR = "#D32F2F", WHATSAPP = "919876500000";
    static final Object[] CONTACT = {"CC", "1800-123-456", "Hrs", "9 AM - 7 PM", "Emails", "support@example.com",
        "Address", "12 Market Road, Pune"};
    static final String[][] BANKS = {{"Bank", "AccountNo", "Id"},
        {"State Bank", "30012345678", "1"}, {"HDFC Bank", "50100234567", "2"}};
    static final String[][] UPI = {{"Name", "Image", "Id", "App", "UpiId"},
        {"Google Pay", "gpay", "com.google.android.apps.nbu.paisa.user", "Google Pay", "wallet@okaxis"},
        {"PhonePe", "phonepe", "com.phonepe.app", "PhonePe", "wallet@ybl"},
        {"Paytm", "paytm", "net.one97.paytm", "Paytm", "wallet@paytm"},
        {"BHIM", "bhim", "in.org.npci.upiapp", "BHIM", "wallet@upi"}};
    static final String[][] OPS = {{"Id", "Name"},
        {"1", "Airtel", "Mobile"}, {"2", "Jio", "Mobile"}, {"3", "Vi", "Mobile"},
        {"11", "Tata Play", "DTH"}, {"12", "Dish TV", "DTH"}, {"13", "Airtel Digital TV", "DTH"},
        {"21", "Airtel Postpaid", "Postpaid"}, {"22", "Jio Postpaid", "Postpaid"},
        {"31", "JioFi", "Data Card"}, {"32", "Airtel 4G Hotspot", "Data Card"},
        {"41", "Tata Play Connection", "DTH Connection"}, {"42", "Dish TV Connection", "DTH Connection"},
        {"51", "MSEDCL", "Electricity"}, {"52", "Tata Power", "Electricity"}, {"53", "BESCOM", "Electricity"},
        {"61", "BSNL Landline", "Landline"}, {"62", "Airtel Landline", "Landline"},
        {"71", "Indane Gas", "Gas"}, {"72", "Mahanagar Gas", "Gas"},
        {"81", "LIC", "Insurance"}, {"82", "HDFC Life", "Insurance"}};

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static class User {
        String pass, pin, type;
        long[] bal = new long[2];
        int[] n = new int[4];
        String[] prof;

        User(String... a) {
            pass = a[1];
            pin = a[2];
            type = a[3];
            for (int i = 0; i < 2; i++) bal[i] = Math.round(Double.parseDouble(a[4 + i]) * 100);
            for (int i = 0; i < 4; i++) n[i] = Integer.parseInt(a[6 + i]);
            prof = Arrays.copyOfRange(a, 10, 16);
        }
    }

    static class Pay {
        User user;
        int k;
        long amt;
        String mode, bank, ref;
        char state = 'P';
    }

    static class Q extends HashMap<String, String> {
        Q(String raw) {
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        String p(String k) {
            return getOrDefault(k, "");
        }
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, Pay> pays = new HashMap<>();
    final List<String[]> bookings = new ArrayList<>();
    final Random rnd = new SecureRandom();
    final HttpServer http;
    int nextPay = 1001;
    Properties fs;
    SecretKeySpec key;

    ApiServer(int port) throws IOException {
        for (String s : SEED) users.put(s.substring(0, 10), new User(s.split("\\|")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>"
                    + answer(path.substring(path.lastIndexOf('/') + 1), ex.getRequestURI().getRawQuery()) + "</data>").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    synchronized String answer(String path, String raw) {
        try {
            Q q = new Q(raw);
            String cmd = path.toLowerCase(Locale.ROOT), w = cmd.contains("pin") ? "PIN" : "password";
            boolean pin = w.equals("PIN");
            User u;
            long a;
            switch (cmd) {
                case "login.aspx":
                    u = me(q);
                    return ok("Login successful", "balance", money(u.bal[0]), "balance2", money(u.bal[1]), "usertype", u.type,
                            "email", u.prof[3], "name", u.prof[0], "s", u.n[0], "p", u.n[1], "f", u.n[2], "r", u.n[3],
                            "color", COLOR, "news", NEWS, "whatsapp", WHATSAPP);
                case "updatepayment.aspx": {
                    Pay p = new Pay();
                    p.user = me(q);
                    p.amt = amount(q.p("amount"));
                    p.k = kind(q.p("balancetype"));
                    p.mode = q.p("mode");
                    p.bank = q.p("bankid");
                    p.ref = q.p("refno");
                    if (!p.mode.equalsIgnoreCase("UPI") && find(BANKS, 2, p.bank) == null) throw new Fail("Invalid bank");
                    pays.put(String.valueOf(nextPay), p);
                    return ok("Payment request submitted", "Id", nextPay++);
                }
                case "getupi.aspx":
                    me(q);
                    return list(UPI, null);
                case "getbanks.aspx":
                    me(q);
                    return list(BANKS, null);
                case "getoperators.aspx":
                    me(q);
                    return list(OPS, q.p("rechargetype"));
                case "getappsettings.aspx":
                    me(q);
                    return ok("Settings", CONTACT);
                case "updateupi.aspx": {
                    u = me(q);
                    String[] d = decrypt(q.p("data")).split("###", -1);
                    if (d.length != 4 || !d[2].matches("[AR]")) throw new Fail("Invalid data");
                    Pay p = pays.get(d[0].trim());
                    if (p == null || p.user != u || p.state != 'P') throw new Fail("Invalid payment request");
                    p.state = d[2].charAt(0);
                    if (p.state == 'R') return okBal(u, "Payment request rejected");
                    move(null, u, p.k, p.amt);
                    return okBal(u, "Amount credited to " + (p.k == 0 ? "MAIN" : "DMR") + " balance");
                }
                case "credittransfer.aspx":
                case "credittransfer2.aspx": {
                    u = me(q);
                    String to = q.p("CreditUser"), t = q.p("TransType");
                    User o = users.get(to);
                    if (o == null || o == u) throw new Fail("User not found");
                    a = amount(q.p("Amount"));
                    if (!t.matches("[CD]")) throw new Fail("Invalid transfer type");
                    boolean c = t.equals("C");
                    move(c ? u : o, c ? o : u, cmd.endsWith("2.aspx") ? 1 : 0, a);
                    return okBal(u, "₹" + money(a) + (c ? " credited to " : " debited from ") + to);
                }
                case "recharge.aspx": {
                    u = me(q);
                    String num = q.p("number").trim();
                    if (find(OPS, 0, q.p("operator")) == null) throw new Fail("Invalid operator");
                    if (num.isEmpty()) throw new Fail("Invalid number");
                    a = amount(q.p("amount"));
                    move(u, null, 0, a);
                    u.n[0]++;
                    return okBal(u, "Recharge of ₹" + money(a) + " to " + num + " successful");
                }
                case "sendmoney.aspx":
                    u = me(q);
                    need(q, "name", "account", "ifsc");
                    a = amount(q.p("amount"));
                    move(u, null, 1, a);
                    return okBal(u, "₹" + money(a) + " sent to " + q.p("name"));
                case "jiobooking.aspx":
                    me(q);
                    need(q, "name", "mobile");
                    bookings.add(new String[] {q.p("UserName"), q.p("name"), q.p("mobile"), q.p("address"), q.p("pincode")});
                    return ok("Booking " + bookings.size() + " received");
                case "register.aspx": {
                    String m = q.p("Mobile");
                    need(q, "Name", "Mobile", "Email", "Password");
                    if (!m.matches("\\d{10}")) throw new Fail("Invalid details");
                    if (users.containsKey(m)) throw new Fail("Mobile already registered");
                    users.put(m, new User(m, q.p("Password"), code("0123456789", 4), "Retailer", "0", "0", "0", "0", "0", "0",
                            q.p("Name"), "", "", q.p("Email"), "", ""));
                    return ok("Registration successful");
                }
                case "forgotpassword.aspx":
                case "forgotpin.aspx": {
                    u = users.get(q.p("UserName"));
                    if (u == null) throw new Fail("User not found");
                    String v = pin ? code("0123456789", 4) : code("abcdefghjkmnpqrstuvwxyz23456789", 8);
                    if (pin) u.pin = v; else u.pass = v;
                    System.out.println("SMS to " + q.p("UserName") + ": your new " + w + " is " + v);
                    return ok("New " + w + " sent to your mobile");
                }
                case "changepassword.aspx":
                case "changepin.aspx":
                    u = me(q);
                    if (!q.p("Old").equals(pin ? u.pin : u.pass)) throw new Fail("Old " + w + " is wrong");
                    if (q.p("New").isEmpty()) throw new Fail("New " + w + " is empty");
                    if (pin) u.pin = q.p("New"); else u.pass = q.p("New");
                    return ok((pin ? "PIN" : "Password") + " changed successfully");
                case "getprofile.aspx": {
                    u = me(q);
                    Object[] kv = new Object[14];
                    for (int i = 0; i < 6; i++) {
                        kv[2 * i] = PROF[i];
                        kv[2 * i + 1] = u.prof[i];
                    }
                    kv[12] = "Mobile";
                    kv[13] = q.p("UserName");
                    return ok("Profile", kv);
                }
                case "updateprofile.aspx":
                    u = me(q);
                    for (int i = 0; i < 6; i++) if (q.containsKey(PROF[i])) u.prof[i] = q.get(PROF[i]);
                    return ok("Profile updated successfully");
                default:
                    throw new Fail("Unknown request");
            }
        } catch (Fail e) {
            return "<status>Failure</status><message>" + esc(e.getMessage()) + "</message>";
        } catch (RuntimeException e) {
            return "<status>Failure</status><message>Bad request</message>";
        }
    }

    User me(Q q) {
        User u = users.get(q.p("UserName"));
        if (u == null || !u.pass.equals(q.p("Password"))) throw new Fail("Invalid username or password");
        return u;
    }

    String decrypt(String data) {
        try {
            if (key == null) {
                fs = new Properties();
                try (InputStream in = ApiServer.class.getResourceAsStream("/firestore.properties")) {
                    fs.load(new InputStreamReader(in, UTF_8));
                }
                PBEKeySpec s = new PBEKeySpec(fs.getProperty("upiauth/upivalues/passwordvalue").toCharArray(),
                        fs.getProperty("upiauth/upivalues/saltvalue").getBytes(UTF_8), 65536, 128);
                key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(s).getEncoded(), "AES");
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(fs.getProperty("upiauth/upivalues/ivvalue").getBytes(UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), UTF_8);
        } catch (Exception e) {
            throw new Fail("Invalid data");
        }
    }

    String code(String chars, int len) {
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    static void need(Q q, String... keys) {
        for (String k : keys) if (q.p(k).trim().isEmpty()) throw new Fail("Invalid details");
    }

    static int kind(String s) {
        if (s.equalsIgnoreCase("Main")) return 0;
        if (s.equalsIgnoreCase("DMR")) return 1;
        throw new Fail("Invalid balance type");
    }

    static long amount(String s) {
        s = s.trim();
        long c = s.matches("\\d{0,9}(\\.\\d*)?") && !s.equals(".") && !s.isEmpty() ? Math.round(Double.parseDouble(s) * 100) : 0;
        if (c <= 0) throw new Fail("Invalid amount");
        return c;
    }

    static void move(User from, User to, int k, long a) {
        if (from != null) {
            if (from.bal[k] < a) throw new Fail("Insufficient balance");
            from.bal[k] -= a;
        }
        if (to != null) to.bal[k] += a;
    }

    static String[] find(String[][] t, int col, String v) {
        for (int i = 1; i < t.length; i++) if (t[i][col].equals(v)) return t[i];
        return null;
    }

    static String list(String[][] t, String type) {
        StringBuilder b = new StringBuilder();
        int c = 0;
        for (int i = 1; i < t.length; i++) {
            if (type != null && !type.equals(t[i][t[i].length - 1])) continue;
            c++;
            b.append("<Recharge>");
            for (int j = 0; j < t[0].length; j++) tag(b, t[0][j], t[i][j]);
            b.append("</Recharge>");
        }
        if (c == 0) throw new Fail("No operators");
        return ok(c + " found") + b;
    }

    static String okBal(User u, String msg) {
        return ok(msg, "balance", money(u.bal[0]), "balance2", money(u.bal[1]));
    }

    static String ok(String msg, Object... kv) {
        StringBuilder b = new StringBuilder("<status>Success</status>");
        tag(b, "message", msg);
        for (int i = 0; i < kv.length; i += 2) tag(b, kv[i], kv[i + 1]);
        return b.toString();
    }

    static void tag(StringBuilder b, Object k, Object v) {
        b.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
    }

    static String esc(Object o) {
        return String.valueOf(o).replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "").replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static String money(long c) {
        return String.format(Locale.ROOT, "%d.%02d", c / 100, c % 100);
    }

    static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }
}
