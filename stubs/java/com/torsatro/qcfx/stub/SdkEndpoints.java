package com.torsatro.qcfx.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Stand-in for the channel SDK's game server: registers the SdkService endpoints on an SdkServer.
 * Every answer is computed from the request and wrapped in the BaseHttpResult envelope. Accounts
 * live in memory: a token is made from the account, SMS codes are printed to the log as an SMS
 * would arrive, is_age comes from the birth date in the id-card number, and every order is
 * created unpaid. Signatures are not checked.
 */
public class SdkEndpoints {

    /** What the init endpoint tells the SDK; a test may change them before sdkInit. */
    public int loginMode = 2;
    public int certMode = 0;
    public String[] notices = new String[0];
    /** recharge_type of created orders: "2" is the H5 payment page, other values the channel's pay. */
    public String rechargeType = "2";
    /** Version code of a forced update; 0 offers no update. */
    public int forcedUpdateVersion = 0;
    /** internal_version sent with the update info when not null; by default forcedUpdateVersion. */
    public String internalVersion;

    /** Every request received, in order, as "path {fields}". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final SdkServer server;
    private final String baseUrl;
    private final Random random = new Random();
    private final AtomicInteger orderSequence = new AtomicInteger();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** user_id → the adult flag of the id card it was certified with; absent when not certified. */
    private final Map<String, Boolean> adults = new ConcurrentHashMap<>();

    public SdkEndpoints(SdkServer server) {
        this.baseUrl = server.url();
        this.server = server;
        on("v4/issue/init", this::init);
        on("v3/issue/dataReport", f -> ok(new JsonObject()));
        on("v3/issue/getPackageInfo", this::packageInfo);
        on("v1/issue/platformSdkLogin", this::platformLogin);
        on("v1/issue/userUploadRealName", this::uploadRealName);
        on("v2/issue/createOrder", this::createOrder);
        on("v1/issue/uploadRole", this::uploadRole);
        on("v1/issue/platformSdkCancel", this::cancel);
        on("v1/sdk/sendSms", this::sendSms);
        on("v1/sdk/sdkQuickLogin", this::quickLogin);
        on("v1/sdk/sdkAccountLogin", this::accountLogin);
        on("v1/sdk/autoLogin", this::autoLogin);
        on("v1/sdk/userRealName", this::realName);
    }

    /**
     * Registers path; each request is logged and recorded in requests as "path {fields}", and a
     * handler's fault is answered as a failure, so the client always gets an answer.
     */
    private void on(String path, Function<Map<String, String>, String> handler) {
        server.endpoint(path, f -> {
            System.out.println("SdkServer " + path + " " + f);
            requests.add(path + " " + f);
            try {
                return handler.apply(f);
            } catch (RuntimeException e) {
                return fail(e.toString());
            }
        });
    }

    /** The token the server gives the account with this user id. */
    public static String token(String userId) {
        return digest("token:" + userId);
    }

    /** The user id of an account name (a phone number, an account or a platform uid). */
    public static String userId(String account) {
        return String.valueOf(Math.abs((long) account.hashCode()) % 100000000L + 10000000L);
    }

    /** The last SMS code sent to phone, as the player would read it on the phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private String init(Map<String, String> f) {
        if (empty(f.get("app_id"))) {
            return fail("app_id 不能为空");
        }
        JsonObject paramInfo = new JsonObject();
        paramInfo.addProperty("user_agreement_url", baseUrl + "/files/user_agreement.html");
        paramInfo.addProperty("private_agreement_url", baseUrl + "/files/private_agreement.html");
        JsonObject ocParams = new JsonObject();
        ocParams.addProperty("param_info", paramInfo.toString());
        JsonObject data = new JsonObject();
        data.addProperty("login_mode", loginMode);
        data.addProperty("cert_mode", certMode);
        data.add("notice_list", new Gson().toJsonTree(notices));
        data.add("oc_params", ocParams);
        return ok(data);
    }

    private String packageInfo(Map<String, String> f) {
        JsonObject data = new JsonObject();
        data.addProperty("is_strong_update", forcedUpdateVersion > 0 ? "2" : "1");
        data.addProperty("internal_version", internalVersion != null ? internalVersion : String.valueOf(forcedUpdateVersion));
        return ok(data);
    }

    private String platformLogin(Map<String, String> f) {
        String uid;
        try {
            uid = JsonParser.parseString(f.get("platform_data")).getAsJsonObject().get("uid").getAsString();
        } catch (RuntimeException e) {
            return fail("platform_data 无效");
        }
        String userId = userId("platform:" + uid);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("token", token(userId));
        data.addProperty("is_real", adults.containsKey(userId));
        data.addProperty("reg_game", true);
        data.add("other_params", new JsonObject());
        data.addProperty("channel_extend_params", "");
        return ok(data);
    }

    private String uploadRealName(Map<String, String> f) {
        if (!validToken(f)) {
            return fail("token 无效");
        }
        Boolean adult = adult(f.get("id_card"));
        if (adult == null) {
            return fail("身份证号无效");
        }
        adults.put(f.get("user_id"), adult);
        JsonObject data = new JsonObject();
        data.addProperty("is_age", adult);
        return ok(data);
    }

    private String createOrder(Map<String, String> f) {
        if (!validToken(f)) {
            return fail("token 无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_number", "QC" + System.currentTimeMillis() + orderSequence.incrementAndGet());
        data.addProperty("cp_order_number", f.get("cp_order_number"));
        data.addProperty("order_money", f.get("order_money"));
        data.addProperty("recharge_type", rechargeType);
        data.addProperty("status", "1"); // unpaid
        return ok(data);
    }

    private String uploadRole(Map<String, String> f) {
        if (!validToken(f)) {
            return fail("token 无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cp_role_id", f.get("cp_role_id"));
        data.addProperty("upload_type", f.get("upload_type"));
        return ok(data);
    }

    private String cancel(Map<String, String> f) {
        for (String userId : adults.keySet().toArray(new String[0])) {
            if (token(userId).equals(f.get("token"))) {
                adults.remove(userId);
            }
        }
        return ok(new Gson().toJsonTree("注销成功"));
    }

    private String sendSms(Map<String, String> f) {
        String phone = f.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SdkServer SMS to " + phone + ": 验证码 " + code);
        return ok(new JsonObject());
    }

    private String quickLogin(Map<String, String> f) {
        String code = smsCodes.get(f.get("phone"));
        if (code == null || !code.equals(f.get("phone_code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(f.get("phone"));
        return login(userId("phone:" + f.get("phone")));
    }

    private String accountLogin(Map<String, String> f) {
        String account = f.get("account");
        if (empty(account) || empty(f.get("password"))) {
            return fail("账号或密码不能为空");
        }
        // The first login of an account registers its password.
        String password = passwords.putIfAbsent(account, f.get("password"));
        if (password != null && !password.equals(f.get("password"))) {
            return fail("账号或密码错误");
        }
        return login(userId("account:" + account));
    }

    private String autoLogin(Map<String, String> f) {
        return validToken(f) ? login(f.get("user_id")) : fail("登录已失效，请重新登录");
    }

    private String realName(Map<String, String> f) {
        if (!validToken(f)) {
            return fail("token 无效");
        }
        Boolean adult = empty(f.get("real_name")) ? null : adult(f.get("identify"));
        if (adult == null) {
            return fail("姓名或身份证号无效");
        }
        adults.put(f.get("user_id"), adult);
        JsonObject data = new JsonObject();
        data.addProperty("is_age", adult);
        return ok(data);
    }

    private String login(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("token", token(userId));
        data.addProperty("is_real", adults.containsKey(userId));
        data.addProperty("is_age", Boolean.TRUE.equals(adults.get(userId)));
        return ok(data);
    }

    private static boolean validToken(Map<String, String> f) {
        return !empty(f.get("user_id")) && token(f.get("user_id")).equals(f.get("token"));
    }

    /** Adult (18 or over today) by the birth date in an 18-character id-card number; null if invalid. */
    private static Boolean adult(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return !birth.plusYears(18).isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", "success");
        body.add("data", data);
        return body.toString();
    }

    private static String fail(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 400);
        body.addProperty("msg", msg);
        return body.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
