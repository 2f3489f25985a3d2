// Stand-in for the app's backend, written for this project's tests and runs. This file holds its
// in-memory state: the records, the starting data read from seed.json, look-ups, the JSON shapes
// shared by several areas, and the images it serves.
package backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** All state of the stand-in. Callers hold its monitor while they read or change it. */
final class Db {

    static final long DAY = 24L * 3600 * 1000;

    static final class School {
        int uuid;
        String name;
        int provinceID, cityID, locationID;
    }

    static final class IndustryGroup {
        int id;
        String name;
    }

    static final class Banner {
        String imgurl, url;
    }

    static final class Store {
        String name, tel, address;
    }

    static final class Merchant {
        int id;
        String name;
        List<Store> stores = new ArrayList<>();
    }

    /** A B-side coupon model sold by a merchant. */
    static final class BModel {
        int id, merchantId, industryId;
        String name, logoUrl, picUrl, introduce, introduceHTML, explanation;
        /** ModelType code: "1" cash, "2" voucher, "3" discount. */
        String modelType = "1";
        String state = "1", bizState = "1", isLimit = "0", isDelivery = "0";
        double estimateAmount, faceValue, discount, debitAmount;
        int issueCount, saleCount, lockedCount, limitNumber;
        /** Seed only: use period in days from start-up. */
        int startDays, endDays;
        long useStartTime, useEndTime;

        int stock() {
            return issueCount - lockedCount - saleCount;
        }
    }

    static final class Message {
        int id;
        String title, content, type;
        /** "2" unread, "1" read. */
        String state = "2";
        long createTime;
    }

    static final class Account {
        String uuid, phone, password, payPassword;
        int kcouponId;
        String name = "", nickname = "", sex = "", schoolId = "", schoolName = "", grade = "", profession = "",
                studentNum = "", address = "", headUrl = "";
        String isSetPayPass = "0";
        /** RealNameAuthType code. */
        String isRealnameAuth = "0";
        String realname, idnum, idPicUrl, idBackPicUrl;
        double balance;
        /** B model id → unused count in the coupon wallet. */
        Map<Integer, Integer> holdings = new LinkedHashMap<>();
        Set<Integer> favorites = new LinkedHashSet<>();
        Set<String> packages = new HashSet<>();
        List<Message> messages = new ArrayList<>();
    }

    /** A C-side coupon a user publishes (goods or a service). */
    static final class CCoupon {
        int id, customerId, issueCount, saleCount, lockedCount;
        String name, number, logoUrl, picUrl, introduce, extend1, extend2, extend3;
        /** CustomerCouponState code. */
        String state = "C01";
        /** CustomerCouponType code: "0" goods, "1" service. */
        String type = "0";
        double price;
        long createTime, updateTime;
    }

    static final class Topic {
        String uuid, type, name, picUrl, introduction;
        int likeCount, viewCount;
        /** B model ids and C coupon ids (disjoint ranges). */
        List<Integer> items = new ArrayList<>();
    }

    static final class CouponPackage {
        String id, name;
        Map<Integer, Integer> models = new LinkedHashMap<>();
    }

    static final class Delivery {
        int id;
        /** VerificationType code. */
        String state;
        String deliveryName, deliveryNo, addressee, linkphone, address, remark, orderNo;
        String provinceName, cityName, countyName;
        int provinceId, cityId, countyId;
        long createtime, autoEndTime;
    }

    /** A QR verification: count coupons of one model, used once the merchant scans it. */
    static final class Verification {
        int id, modelId, count;
        String ownerUuid, randCode, qrCodeUrl;
        String isComment = "0";
        long createTime;
        Delivery delivery;
    }

    /** A B coupon order; state is an OrderType code: "0" unpaid, "2" paid, "3" closed. */
    static final class BOrder {
        String number, ownerUuid, state = "0", payWay;
        int modelId, count, plusModelId, channelId;
        double amount;
        long createTime, payTime;
    }

    /** A C coupon order; state is an OrderState code. */
    static final class COrder {
        int orderId, couponId, sellerId, count;
        String number, buyerUuid, state;
        double total, preferentialPrice;
        long createTime, finishTime;
    }

    static final class Comment {
        int couponModelId, score;
        String authorUuid, content;
        long createTime;
    }

    /** The shape of seed.json. */
    static final class Seed {
        List<School> schools = new ArrayList<>();
        List<IndustryGroup> industryGroups = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Merchant> merchants = new ArrayList<>();
        List<BModel> models = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<CCoupon> customerCoupons = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<CouponPackage> packages = new ArrayList<>();
    }

    final long startedAt = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();

    final List<School> schools;
    final List<IndustryGroup> industryGroups;
    final List<Banner> banners;
    final List<Topic> topics;
    final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
    final Map<Integer, BModel> models = new LinkedHashMap<>();
    final Map<Integer, CCoupon> coupons = new LinkedHashMap<>();
    final Map<String, CouponPackage> packages = new LinkedHashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final List<BOrder> bOrders = new ArrayList<>();
    final List<COrder> cOrders = new ArrayList<>();
    final List<Verification> verifications = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    /** Relative path → bytes, served under the image server. */
    final Map<String, byte[]> images = new HashMap<>();

    final Map<String, String> registerCodes = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();

    private int nextKcouponId = 5001;
    private int nextCouponId = 10001;
    private int nextOrderId = 1;
    private int nextVerificationId = 1;
    private int nextDeliveryId = 1;
    private int nextMessageId = 1;
    private int nextNumber = 1;

    Db(Path seedFile) {
        Seed seed;
        try {
            // The seed's addresses name port 18080; this server's own port stands in their place.
            String text = Files.readString(seedFile, StandardCharsets.UTF_8)
                    .replace("127.0.0.1:18080", "127.0.0.1:" + BackendServer.port());
            seed = BackendServer.GSON.fromJson(text, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedFile.toAbsolutePath(), e);
        }
        schools = seed.schools;
        industryGroups = seed.industryGroups;
        banners = seed.banners;
        topics = seed.topics;
        for (Merchant m : seed.merchants) {
            merchants.put(m.id, m);
        }
        for (BModel m : seed.models) {
            m.useStartTime = startedAt + m.startDays * DAY;
            m.useEndTime = startedAt + m.endDays * DAY;
            models.put(m.id, m);
            placeholders(m.logoUrl, m.picUrl);
        }
        for (Account a : seed.accounts) {
            a.password = md5(a.password);
            if (a.payPassword != null) {
                a.payPassword = md5(a.payPassword);
                a.isSetPayPass = "1";
            }
            nextKcouponId = Math.max(nextKcouponId, a.kcouponId + 1);
            addAccount(a);
            placeholders(a.headUrl);
        }
        for (CCoupon c : seed.customerCoupons) {
            c.id = nextCouponId++;
            c.createTime = c.updateTime = startedAt;
            coupons.put(c.id, c);
            placeholders(c.logoUrl, c.picUrl);
        }
        for (CouponPackage p : seed.packages) {
            packages.put(p.id, p);
        }
        for (Topic t : topics) {
            placeholders(t.picUrl);
        }
        for (Banner b : banners) {
            placeholders(b.imgurl);
        }
        System.out.println("[backend] seed " + seedFile + ": " + accounts.size() + " accounts, " + models.size()
                + " B models, " + coupons.size() + " C coupons, " + topics.size() + " topics");
    }

    // ---------------------------------------------------------------- accounts and look-ups

    /** Gives the account its ids (when it has none) and stores it. */
    void addAccount(Account a) {
        if (a.uuid == null) {
            a.uuid = UUID.randomUUID().toString().replace("-", "");
        }
        if (a.kcouponId == 0) {
            a.kcouponId = nextKcouponId++;
        }
        School s = school(a.schoolId);
        if (s != null && a.schoolName.isEmpty()) {
            a.schoolName = s.name;
        }
        accounts.add(a);
    }

    Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    Account byUuid(String uuid) {
        for (Account a : accounts) {
            if (a.uuid.equals(uuid)) {
                return a;
            }
        }
        return null;
    }

    Account byKcouponId(int id) {
        for (Account a : accounts) {
            if (a.kcouponId == id) {
                return a;
            }
        }
        return null;
    }

    Account needPhone(String phone) {
        Account a = phone == null ? null : byPhone(phone);
        if (a == null) {
            throw new BackendServer.Fail("用户不存在");
        }
        return a;
    }

    Account needUuid(String uuid) {
        Account a = uuid == null ? null : byUuid(uuid);
        if (a == null) {
            throw new BackendServer.Fail("用户不存在");
        }
        return a;
    }

    School school(String id) {
        for (School s : schools) {
            if (String.valueOf(s.uuid).equals(id)) {
                return s;
            }
        }
        return null;
    }

    BModel needModel(int id) {
        BModel m = models.get(id);
        if (m == null) {
            throw new BackendServer.Fail("该券不存在");
        }
        return m;
    }

    CCoupon needCoupon(int id) {
        CCoupon c = coupons.get(id);
        if (c == null) {
            throw new BackendServer.Fail("该商品不存在");
        }
        return c;
    }

    /** Adds n unused coupons of the model to the account's coupon wallet. */
    static void give(Account a, int modelId, int n) {
        a.holdings.merge(modelId, n, Integer::sum);
    }

    /** Removes n unused coupons of the model from the coupon wallet; false when it holds fewer. */
    static boolean take(Account a, int modelId, int n) {
        int held = a.holdings.getOrDefault(modelId, 0);
        if (held < n) {
            return false;
        }
        if (held == n) {
            a.holdings.remove(modelId);
        } else {
            a.holdings.put(modelId, held - n);
        }
        return true;
    }

    // ---------------------------------------------------------------- ids, codes, messages

    int newCouponId() {
        return nextCouponId++;
    }

    int newOrderId() {
        return nextOrderId++;
    }

    int newVerificationId() {
        return nextVerificationId++;
    }

    int newDeliveryId() {
        return nextDeliveryId++;
    }

    /** An order number: the time to the second and a running number, digits only. */
    String newNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextNumber++ % 10000);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Issues an SMS code and prints it, as the SMS gateway would deliver it. */
    String sms(Map<String, String> codes, String phone) {
        String code = digits(6);
        codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[backend] 短信验证码 " + phone + " : " + code);
        return code;
    }

    void message(Account to, String type, String title, String content) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.type = type;
        m.title = title;
        m.content = content;
        m.createTime = System.currentTimeMillis();
        to.messages.add(m);
    }

    // ---------------------------------------------------------------- helpers

    static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static <T> List<T> page(List<T> all, int currentPage, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = (Math.max(currentPage, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    // ---------------------------------------------------------------- shared JSON shapes

    /** CustomerBO. */
    Map<String, Object> customerView(Account a) {
        return map("uuid", a.uuid, "phone", a.phone, "name", a.name, "nickname", a.nickname, "sex", a.sex,
                "schoolId", a.schoolId, "schoolName", a.schoolName,
                // a digit-only grade goes as a number, which both a text and a number field accept;
                // an empty one as empty text, as the other empty fields
                "grade", a.grade.matches("\\d{1,9}") ? (Object) Integer.valueOf(a.grade) : a.grade,
                "profession", a.profession, "studentNum", a.studentNum, "address", a.address, "headUrl", a.headUrl,
                "kcouponId", a.kcouponId, "isSetPayPass", a.isSetPayPass);
    }

    /** CouponModel of a B model, with isFavorite for the viewer (may be null). */
    Map<String, Object> modelView(BModel m, Account viewer) {
        return map("id", m.id, "name", m.name, "logoUrl", m.logoUrl, "picUrl", m.picUrl == null ? "" : m.picUrl,
                "introduce", m.introduce, "introduceHTML", m.introduceHTML == null ? "" : m.introduceHTML,
                "explanation", m.explanation, "estimateAmount", m.estimateAmount, "faceValue", m.faceValue,
                "useStartTime", m.useStartTime, "useEndTime", m.useEndTime, "saleCount", m.saleCount,
                "lockedCount", m.lockedCount, "issueCount", String.valueOf(m.issueCount), "isLimit", m.isLimit,
                "limitNumber", m.limitNumber, "modelType", m.modelType, "discount", m.discount,
                "debitAmount", m.debitAmount, "state", m.state, "bizState", m.bizState, "isDelivery", m.isDelivery,
                "isFavorite", viewer != null && viewer.favorites.contains(m.id) ? "1" : "0");
    }

    /** CouponBO of a B model: the model plus category "B" and its merchant's name in extend1. */
    Map<String, Object> couponBO(BModel m, Account viewer) {
        Map<String, Object> v = modelView(m, viewer);
        v.put("category", "B");
        Merchant merchant = merchants.get(m.merchantId);
        if (merchant != null) {
            v.put("extend1", merchant.name);
        }
        return v;
    }

    /** CouponBO of a C coupon: category "C", price, publisher and the publisher's school in extend1. */
    Map<String, Object> couponBO(CCoupon c, Account viewer) {
        Account seller = byKcouponId(c.customerId);
        return map("category", "C", "id", c.id, "name", c.name, "introduce", c.introduce == null ? "" : c.introduce,
                "logoUrl", c.logoUrl, "picUrl", c.picUrl == null ? "" : c.picUrl, "price", c.price,
                "customerId", c.customerId, "extend1", seller == null ? "" : seller.schoolName,
                "saleCount", c.saleCount, "lockedCount", c.lockedCount, "issueCount", String.valueOf(c.issueCount),
                "isFavorite", viewer != null && viewer.favorites.contains(c.id) ? "1" : "0");
    }

    /** CustomerCouponBO, with the publisher's display data and isFavorite for the viewer. */
    Map<String, Object> customerCouponView(CCoupon c, Account viewer) {
        Map<String, Object> v = map("id", c.id, "customerId", c.customerId, "name", c.name, "price", c.price,
                "introduce", c.introduce, "picUrl", c.picUrl, "logoUrl", c.logoUrl, "issueCount", c.issueCount,
                "lockedCount", c.lockedCount, "saleCount", c.saleCount, "type", c.type, "state", c.state,
                "isFavorite", viewer != null && viewer.favorites.contains(c.id) ? "1" : "0");
        Account seller = byKcouponId(c.customerId);
        if (seller != null) {
            v.putAll(map("nickName", seller.nickname, "customerName", seller.name, "phone", seller.phone,
                    "headUrl", seller.headUrl));
        }
        return v;
    }

    // ---------------------------------------------------------------- images

    /** Stores a small plain picture under each seed image path that has none yet. */
    private void placeholders(String... paths) {
        for (String joined : paths) {
            if (joined == null) {
                continue;
            }
            for (String p : joined.split(";")) {
                if (p.isEmpty() || p.startsWith("http") || images.containsKey(p)) {
                    continue;
                }
                BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
                int rgb = 0x808080 | (p.hashCode() & 0x7f7f7f);
                for (int y = 0; y < 240; y++) {
                    for (int x = 0; x < 240; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                images.put(p, png(img));
            }
        }
    }

    /** Draws the QR code of the text and stores it under the path. */
    void qrImage(String path, String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < bits.getHeight(); y++) {
                for (int x = 0; x < bits.getWidth(); x++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            images.put(path, png(img));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
