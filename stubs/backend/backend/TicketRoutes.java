// Stand-in for the app's backend, written for this project's tests and runs. This file holds the
// coupon wallet and its QR verifications, deliveries of redeemed goods, comments and messages.
// The merchant's scan and the courier's shipping have no app route; the stand-in takes those
// steps itself when the app call that starts them arrives.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Route;
import backend.Db.Account;
import backend.Db.BModel;
import backend.Db.Comment;
import backend.Db.Delivery;
import backend.Db.Message;
import backend.Db.School;
import backend.Db.Verification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TicketRoutes {

    private TicketRoutes() {
    }

    static void register(Map<String, Route> r, Db db) {
        // state 0 = unused, 2 = used (one row per verification), 7 = expired.
        r.put("customer.listCouponWallet", q -> {
            Account a = db.needPhone(q.str("loginName"));
            int state = q.num("state", 0);
            String type = q.str("type", "0");
            String key = q.str("keyWords", "");
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            if (state == 2) {
                for (Verification v : Db.newestFirst(db.verifications)) {
                    BModel m = db.models.get(v.modelId);
                    if (v.ownerUuid.equals(a.uuid) && matches(m, type, key)) {
                        Map<String, Object> row = db.modelView(m, a);
                        row.put("count", v.count);
                        row.put("verificationId", v.id);
                        row.put("isComment", v.isComment);
                        if (v.delivery != null) {
                            row.put("verificationDeliveryState", v.delivery.state);
                        }
                        list.add(row);
                    }
                }
            } else {
                for (Map.Entry<Integer, Integer> h : a.holdings.entrySet()) {
                    BModel m = db.models.get(h.getKey());
                    if (matches(m, type, key) && (m.useEndTime < now) == (state == 7)) {
                        Map<String, Object> row = db.modelView(m, a);
                        row.put("count", h.getValue());
                        list.add(row);
                    }
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // The merchant scans the code as soon as it is shown: the coupons are used at once.
        r.put("customer.createQrCode", q -> {
            Account a = db.needPhone(q.str("loginName"));
            BModel m = db.needModel(q.needNum("couponModelId"));
            int count = q.num("count", 1);
            long now = System.currentTimeMillis();
            if (count < 1) {
                throw new Fail("-20001", "兑换数量错误");
            }
            if (m.useEndTime < now) {
                throw new Fail("该券已过期");
            }
            if (m.useStartTime > now) {
                throw new Fail("该券尚未到使用时间");
            }
            if (!Db.take(a, m.id, count)) {
                throw new Fail("可用券数量不足");
            }
            Verification v = new Verification();
            v.id = db.newVerificationId();
            v.ownerUuid = a.uuid;
            v.modelId = m.id;
            v.count = count;
            v.randCode = db.digits(8);
            v.qrCodeUrl = "qrcode/" + v.id + ".png";
            v.createTime = now;
            db.qrImage(v.qrCodeUrl, v.randCode);
            db.verifications.add(v);
            return Db.map("id", v.id, "randCode", v.randCode, "qrCodeUrl", v.qrCodeUrl);
        });

        // The courier ships at once.
        r.put("verification.startVerificationDelivery", q -> {
            Verification v = verification(db, q.needNum("verificationId"));
            if (v.delivery != null) {
                throw new Fail("该券已申请配送");
            }
            Delivery d = new Delivery();
            d.id = db.newDeliveryId();
            d.provinceId = q.num("provinceId", 0);
            d.cityId = q.num("cityId", 0);
            d.countyId = q.num("countyId", 0);
            d.provinceName = q.str("provinceName", "");
            d.cityName = q.str("cityName", "");
            d.countyName = q.str("countyName", "");
            d.address = d.provinceName + d.cityName + d.countyName + q.str("Address", "");
            d.addressee = q.str("addressee", "");
            d.linkphone = q.str("linkphone", "");
            d.remark = q.str("remark", "");
            d.orderNo = db.newNumber();
            d.createtime = System.currentTimeMillis();
            d.autoEndTime = d.createtime + 10 * Db.DAY;
            d.state = "1";
            d.deliveryName = "顺丰速运";
            d.deliveryNo = "SF" + db.digits(12);
            v.delivery = d;
            Account owner = db.byUuid(v.ownerUuid);
            db.message(owner, "other", "您的商品已发货", db.models.get(v.modelId).name + "已由" + d.deliveryName + "发出，运单号"
                    + d.deliveryNo + "。");
            return String.valueOf(d.id);
        });

        r.put("verification.getVerificationDelivery", q -> {
            Delivery d = delivery(db, q.needNum("verificationId"));
            return Db.map("deliveryName", d.deliveryName, "deliveryNo", d.deliveryNo, "addressee", d.addressee,
                    "linkphone", d.linkphone, "address", d.address, "remark", d.remark, "orderNo", d.orderNo,
                    "createtime", String.valueOf(d.createtime), "autoEndTime", String.valueOf(d.autoEndTime));
        });

        r.put("verification.endVerificationDelivery", q -> {
            Delivery d = delivery(db, q.needNum("verificationId"));
            if (!d.state.equals("1")) {
                throw new Fail("当前状态不能确认收货");
            }
            d.state = "2";
            return null;
        });

        r.put("position.json", q -> position(db.school(q.need("schoolId"))));

        r.put("custAddress.get", q -> position(db.school(db.needPhone(q.str("loginName")).schoolId)));

        // ------------------------------------------------------------ comments

        r.put("customer.addComment", q -> {
            Account a = db.needPhone(q.str("loginName"));
            int modelId = q.needNum("couponModelId");
            int score = q.num("score", 5);
            if (score < 1 || score > 5) {
                throw new Fail("-20001", "评分应为1到5星");
            }
            String orderId = q.str("orderId");
            int verificationId = q.num("verificationId", 0);
            Db.COrder order = null;
            if (orderId != null) {
                for (Db.COrder o : db.cOrders) {
                    if (String.valueOf(o.orderId).equals(orderId)) {
                        order = o;
                    }
                }
                if (order == null || !order.buyerUuid.equals(a.uuid)) {
                    throw new Fail("订单不存在");
                }
                if (order.state.equals("C06")) {
                    throw new Fail("您已经评价过了");
                }
                if (!order.state.equals("C05")) {
                    throw new Fail("订单尚未完成");
                }
            }
            Verification v = null;
            if (verificationId > 0) {
                v = verification(db, verificationId);
                if (!v.ownerUuid.equals(a.uuid)) {
                    throw new Fail("无权评价该券");
                }
                if (v.isComment.equals("1")) {
                    throw new Fail("您已经评价过了");
                }
            }
            if (order != null) {
                order.state = "C06";
            }
            if (v != null) {
                v.isComment = "1";
            }
            Comment c = new Comment();
            c.couponModelId = modelId;
            c.authorUuid = a.uuid;
            c.score = score;
            c.content = q.str("content", "");
            c.createTime = System.currentTimeMillis();
            db.comments.add(c);
            return null;
        });

        r.put("listCouponComments.json", q -> {
            int modelId = q.needNum("couponModelId");
            List<Object> list = new ArrayList<>();
            for (Comment c : Db.newestFirst(db.comments)) {
                if (c.couponModelId == modelId) {
                    Account author = db.byUuid(c.authorUuid);
                    list.add(Db.map("content", c.content, "score", c.score, "createTime", String.valueOf(c.createTime),
                            "commentNickName", author.nickname, "commentUserName", author.name,
                            "commentUserPhoneNum", author.phone, "schoolName", author.schoolName,
                            "headimgurl", author.headUrl));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // ------------------------------------------------------------ messages

        // state "2" = unread only; page 0 is read as page 1.
        r.put("customer.queryInmessage", q -> {
            Account a = db.needPhone(q.str("loginName"));
            String state = q.str("state");
            List<Object> list = new ArrayList<>();
            for (Message m : Db.newestFirst(a.messages)) {
                if (state == null || state.equals(m.state)) {
                    list.add(Db.map("id", m.id, "title", m.title, "content", m.content, "type", m.type,
                            "state", m.state, "createTime", m.createTime));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // msgId -1 = all.
        r.put("customer.readMessage", q -> {
            Account a = db.needPhone(q.str("loginName"));
            int msgId = q.num("msgId", -1);
            for (Message m : a.messages) {
                if (msgId == -1 || m.id == msgId) {
                    m.state = "1";
                }
            }
            return null;
        });
    }

    private static boolean matches(BModel m, String type, String key) {
        return m != null && (type.equals("0") || type.equals(m.modelType)) && m.name.contains(key);
    }

    private static Verification verification(Db db, int id) {
        for (Verification v : db.verifications) {
            if (v.id == id) {
                return v;
            }
        }
        throw new Fail("核销记录不存在");
    }

    private static Delivery delivery(Db db, int verificationId) {
        Delivery d = verification(db, verificationId).delivery;
        if (d == null) {
            throw new Fail("暂无物流信息");
        }
        return d;
    }

    /** AddressModel of a school. */
    private static Map<String, Object> position(School s) {
        if (s == null) {
            throw new Fail("学校不存在");
        }
        return Db.map("provinceID", s.provinceID, "cityID", s.cityID, "locationID", s.locationID);
    }
}
