// Stand-in for the app's backend, written for this project's tests and runs. This file holds the
// account operations (SMS codes, register, login, profile, passwords, real-name check, schools)
// and the image upload.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Route;
import backend.Db.Account;
import backend.Db.School;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountRoutes {

    private static final Pattern LOOSE_KEY = Pattern.compile("'(\\w+)'\\s*:\\s*'");

    private AccountRoutes() {
    }

    static void register(Map<String, Route> r, Db db) {
        r.put("service.sendSmsCode4Register", q -> {
            db.sms(db.registerCodes, q.need("phoneNum"));
            return null;
        });

        r.put("service.getSmsCode4Register", q -> {
            String code = db.registerCodes.get(q.need("phoneNum"));
            if (code == null) {
                throw new Fail("请先获取验证码");
            }
            return code;
        });

        r.put("registerByPhone.json", q -> {
            String phone = q.need("phoneNum");
            String code = q.need("code");
            String password = q.need("password");
            if (db.byPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            if (!code.equals(db.registerCodes.get(phone))) {
                throw new Fail("验证码错误");
            }
            db.registerCodes.remove(phone);
            Account a = new Account();
            a.phone = phone;
            a.password = password.toLowerCase();
            a.schoolId = q.str("schoolId", "");
            db.addAccount(a);
            db.message(a, "system", "欢迎加入", "注册成功，欢迎使用！");
            return null;
        });

        r.put("login.json", q -> {
            Account a = db.byPhone(q.need("loginName"));
            if (a == null) {
                throw new Fail("该用户不存在");
            }
            if (!a.password.equalsIgnoreCase(q.need("password"))) {
                throw new Fail("密码错误");
            }
            return null;
        });

        r.put("detail.json", q -> {
            Account a = null;
            if (q.str("phone") != null) {
                a = db.byPhone(q.str("phone"));
            } else if (q.str("xyCustomerId") != null) {
                a = db.byUuid(q.str("xyCustomerId"));
            } else if (q.str("customerId") != null) {
                a = db.byKcouponId(q.num("customerId", 0));
            }
            if (a == null) {
                throw new Fail("用户不存在");
            }
            return db.customerView(a);
        });

        r.put("customer.checkCustExist", q -> {
            Account a = db.byPhone(q.need("loginName"));
            return a == null ? null : db.customerView(a);
        });

        r.put("customer.getCustomer", q -> Db.map("isRealnameAuth", db.needPhone(q.need("loginName")).isRealnameAuth));

        r.put("updateCustomer.json", q -> {
            Map<String, String> obj = looseObject(q.need("obj"));
            Account a = db.needUuid(obj.get("uuid"));
            for (Map.Entry<String, String> e : obj.entrySet()) {
                String v = e.getValue().equals("null") ? "" : e.getValue();
                switch (e.getKey()) {
                    case "name": a.name = v; break;
                    case "nickname": a.nickname = v; break;
                    case "sex": a.sex = v; break;
                    case "schoolName": a.schoolName = v; break;
                    case "grade": a.grade = v; break;
                    case "headUrl": a.headUrl = v; break;
                    case "schoolId": a.schoolId = v; break;
                    case "studentNum": a.studentNum = v; break;
                    case "profession": a.profession = v; break;
                    case "address": a.address = v; break;
                    default: break;
                }
            }
            return true;
        });

        r.put("customer.initPayPass", q -> {
            Account a = db.needPhone(q.need("loginName"));
            if (!a.password.equalsIgnoreCase(q.need("loginPassword"))) {
                throw new Fail("登录密码错误");
            }
            a.payPassword = q.need("payPassword").toLowerCase();
            a.isSetPayPass = "1";
            return null;
        });

        r.put("service.sendSmsCode4GetLoginPassword", q -> {
            String phone = q.need("phoneNum");
            if (db.byPhone(phone) == null) {
                throw new Fail("该手机号未注册");
            }
            db.sms(db.resetCodes, phone);
            return null;
        });

        r.put("customer.findPassByPhone", q -> {
            Account a = db.needPhone(q.need("loginName"));
            if (!q.need("code").equals(db.resetCodes.get(a.phone))) {
                throw new Fail("验证码错误");
            }
            db.resetCodes.remove(a.phone);
            a.password = q.need("password").toLowerCase();
            return null;
        });

        // The stand-in approves the check at once, as the admin would.
        r.put("customer.realnameAuth", q -> {
            Account a = db.needPhone(q.need("loginName"));
            a.realname = q.str("realname");
            a.idnum = q.str("idnum");
            a.idPicUrl = q.str("idPicUrl");
            a.idBackPicUrl = q.str("idBackPicUrl");
            a.isRealnameAuth = "1";
            db.message(a, "system", "实名认证已通过", "您的实名认证已审核通过，可以发布和购买商品了。");
            return 0;
        });

        r.put("schools.json", q -> {
            List<Object> list = new ArrayList<>();
            for (School s : db.schools) {
                list.add(Db.map("uuid", s.uuid, "name", s.name));
            }
            return list;
        });

        r.put("file.upload", q -> {
            String file = q.need("file");
            int at = file.indexOf('@');
            String ext = at > 0 ? file.substring(0, at).toLowerCase().replaceAll("[^a-z0-9]", "") : "";
            // Lenient: a '+' turned into a space by form decoding, line breaks, URL-safe letters.
            String b64 = file.substring(at + 1).replace(' ', '+').replace('-', '+').replace('_', '/');
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                throw new Fail("图片格式错误");
            }
            String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + "." + (ext.isEmpty() ? "png" : ext);
            db.images.put(path, bytes);
            return path;
        });
    }

    /**
     * Reads the hand-built {'key':'value',...} text of updateCustomer. Each value runs up to the
     * next 'key':' or the closing brace; its backslashes and quotes come escaped.
     */
    static Map<String, String> looseObject(String text) {
        Matcher m = LOOSE_KEY.matcher(text);
        List<int[]> spans = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        while (m.find()) {
            keys.add(m.group(1));
            spans.add(new int[] {m.start(), m.end()});
        }
        if (keys.isEmpty()) {
            throw new Fail("-20001", "参数格式错误：obj");
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            int end = i + 1 < keys.size() ? spans.get(i + 1)[0] : text.length();
            String v = text.substring(spans.get(i)[1], end).trim();
            if (i + 1 == keys.size() && v.endsWith("}")) {
                v = v.substring(0, v.length() - 1).trim();
            }
            if (v.endsWith(",")) {
                v = v.substring(0, v.length() - 1).trim();
            }
            if (v.endsWith("'")) {
                v = v.substring(0, v.length() - 1);
            }
            out.put(keys.get(i), v.replaceAll("\\\\(.)", "$1"));
        }
        return out;
    }
}
