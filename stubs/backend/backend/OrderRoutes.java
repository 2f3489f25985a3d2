// Stand-in for the app's backend, written for this project's tests and runs. This file holds the
// orders and money: B coupon orders paid from the wallet, C coupon orders between users, the
// wallet balance and a seller's income. Third-party payments (Alipay, WeChat) never complete here.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Db.Account;
import backend.Db.BModel;
import backend.Db.BOrder;
import backend.Db.CCoupon;
import backend.Db.COrder;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(Map<String, Route> r, Db db) {
        // ------------------------------------------------------------ B coupon orders

        r.put("customer.calcPrice", q -> {
            int plusId = q.num("usePlusModelId", 0);
            Account a = plusId == 0 ? null : db.needPhone(q.str("loginName"));
            BModel m = db.needModel(q.needNum("buyModelId"));
            return Db.map("finalAmount", price(db, a, m, Math.max(q.num("buyModelCnt", 1), 1), plusId));
        });

        r.put("customer.getPreferentialCoupon", q -> {
            Account a = db.needPhone(q.str("loginName"));
            long now = System.currentTimeMillis();
            List<Object> canUse = new ArrayList<>();
            for (Map.Entry<Integer, Integer> h : a.holdings.entrySet()) {
                BModel plus = db.models.get(h.getKey());
                if (plus != null && isPlus(plus) && plus.useStartTime <= now && plus.useEndTime >= now) {
                    Map<String, Object> row = db.modelView(plus, a);
                    row.put("count", h.getValue());
                    canUse.add(row);
                }
            }
            return Db.map("canUse", canUse);
        });

        r.put("customer.createCouponOrderNow", q -> {
            Account a = db.needPhone(q.str("loginName"));
            BModel m = db.needModel(q.needNum("couponModelId"));
            int count = count(q.num("count", 1));
            sellable(db, a, m, count);
            BOrder o = newOrder(db, a, m, count, q);
            o.plusModelId = q.num("plusModelId", 0);
            o.amount = price(db, a, m, count, o.plusModelId);
            m.lockedCount += count;
            return Db.map("number", o.number);
        });

        // The wallet pays at once: the order is paid and the coupons go to the coupon wallet.
        r.put("payment.payByWallet", q -> {
            Account a = db.needPhone(q.str("loginName"));
            BOrder o = bOrder(db, q.need("orderNumber"));
            if (!o.ownerUuid.equals(a.uuid)) {
                throw new Fail("订单不存在");
            }
            if (!o.state.equals("0")) {
                throw new Fail("该订单已支付或已关闭");
            }
            checkPayPass(a, q.str("payPass"));
            if (a.balance < o.amount) {
                throw new Fail("余额不足");
            }
            if (o.plusModelId != 0 && !Db.take(a, o.plusModelId, 1)) {
                throw new Fail("优惠券已失效");
            }
            BModel m = db.needModel(o.modelId);
            a.balance = Db.money(a.balance - o.amount);
            o.state = "2";
            o.payWay = "wallet";
            o.payTime = System.currentTimeMillis();
            m.lockedCount -= o.count;
            m.saleCount += o.count;
            Db.give(a, m.id, o.count);
            db.message(a, "trade", "购买成功", "您已购买" + m.name + " ×" + o.count + "，支付" + o.amount + "元，券已放入我的券包。");
            return Db.map("number", o.number);
        });

        r.put("customer.addFreeCoupon", q -> {
            Account a = db.needPhone(q.str("loginName"));
            BModel m = db.needModel(q.needNum("couponModelId"));
            int count = count(q.num("count", 1));
            if (m.estimateAmount != 0) {
                throw new Fail("该券不是免费券");
            }
            sellable(db, a, m, count);
            BOrder o = newOrder(db, a, m, count, q);
            o.state = "2";
            o.payWay = "free";
            o.payTime = o.createTime;
            m.saleCount += count;
            Db.give(a, m.id, count);
            return Db.map("number", o.number);
        });

        r.put("customer.createCouponPackageOrder", q -> {
            Account a = db.needPhone(q.str("loginName"));
            Db.CouponPackage p = db.packages.get(q.need("couponPackageId"));
            if (p == null) {
                throw new Fail("礼包不存在");
            }
            if (a.packages.contains(p.id)) {
                throw new Fail("您已领取过该礼包");
            }
            for (Map.Entry<Integer, Integer> e : p.models.entrySet()) {
                if (db.needModel(e.getKey()).stock() < e.getValue()) {
                    throw new Fail("礼包已领完");
                }
            }
            for (Map.Entry<Integer, Integer> e : p.models.entrySet()) {
                db.models.get(e.getKey()).saleCount += e.getValue();
                Db.give(a, e.getKey(), e.getValue());
            }
            a.packages.add(p.id);
            db.message(a, "gift", "获得" + p.name, p.name + "中的券已放入我的券包。");
            return "恭喜您获得" + p.name + "，券已放入我的券包";
        });

        // Only answers a prepay id; the WeChat notify never comes, so the order stays unpaid.
        r.put("payment.payAppOrderByWX", q -> {
            String number = q.need("orderNumber");
            if (!bOrder(db, number).state.equals("0")) {
                throw new Fail("该订单已支付或已关闭");
            }
            return "prepay" + number;
        });

        r.put("customer.cancleOrder", q -> {
            Account a = db.needPhone(q.str("loginName"));
            BOrder o = bOrder(db, q.need("orderNumber"));
            if (!o.ownerUuid.equals(a.uuid) || !o.state.equals("0")) {
                throw new Fail("该订单不能取消");
            }
            o.state = "3";
            db.needModel(o.modelId).lockedCount -= o.count;
            return null;
        });

        r.put("customer.listOrder", q -> {
            Account a = db.needPhone(q.str("loginName"));
            String state = q.str("state");
            String key = q.str("keyWords", "");
            List<Object> list = new ArrayList<>();
            for (BOrder o : Db.newestFirst(db.bOrders)) {
                BModel m = db.models.get(o.modelId);
                if (o.ownerUuid.equals(a.uuid) && (state == null || state.equals(o.state)) && m.name.contains(key)) {
                    list.add(Db.map("number", o.number, "couponModelId", o.modelId, "name", m.name, "count", o.count,
                            "amount", o.amount, "state", o.state, "createTime", o.createTime));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // ------------------------------------------------------------ C coupon orders

        r.put("calcCustCouponPrice.json", q ->
                Db.money(db.needCoupon(q.needNum("custCouponId")).price * count(q.num("count", 1))));

        r.put("createCustomerOrder.json", q -> {
            Account buyer = db.needPhone(q.str("phone"));
            CCoupon c = db.needCoupon(q.needNum("couponId"));
            int count = count(q.num("count", 1));
            buyable(buyer, c, count);
            checkPayPass(buyer, q.str("payPass"));
            double amount = Db.money(c.price * count);
            if (buyer.balance < amount) {
                throw new Fail("余额不足");
            }
            buyer.balance = Db.money(buyer.balance - amount);
            COrder o = cOrder(db, buyer, c, count, "C03");
            c.saleCount += count;
            Account seller = db.byKcouponId(c.customerId);
            if (seller != null) {
                db.message(seller, "trade", "您有新订单", "买家已付款购买" + c.name + " ×" + count + "，请尽快提供商品或服务。");
            }
            return o.number;
        });

        // The Alipay and WeChat orders stay unpaid: no payment notify comes to the stand-in.
        r.put("createCustomerOrderByAliPay.json", q -> {
            COrder o = unpaidCOrder(db, q);
            return Db.map("number", o.number);
        });

        r.put("createCustomerOrderByWxPay.json", q -> {
            COrder o = unpaidCOrder(db, q);
            return Db.map("number", o.number, "prepayId", "prepay" + o.number);
        });

        r.put("myUnfinishedOrder.json", q -> buyerOrders(db, q, "C02", "C03"));
        r.put("myfinishedOrder.json", q -> buyerOrders(db, q, "C05", "C06"));
        r.put("myCancelledOrder.json", q -> buyerOrders(db, q, "C00", "C07"));

        r.put("listMyReceivedOrder.json", q -> {
            Account seller = db.needUuid(q.str("xyCustomerId"));
            List<String> states;
            switch (q.str("orderState", "0")) {
                case "1": states = Arrays.asList("C05", "C06"); break;
                case "2": states = Arrays.asList("C00", "C07"); break;
                default: states = Arrays.asList("C02", "C03"); break;
            }
            List<Object> list = new ArrayList<>();
            for (COrder o : Db.newestFirst(db.cOrders)) {
                if (o.sellerId == seller.kcouponId && states.contains(o.state)) {
                    list.add(orderView(db, o, db.byUuid(o.buyerUuid)));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // The buyer releases the money to the seller's wallet; it counts as the seller's income.
        r.put("confirmOrder.json", q -> {
            COrder o = cOrder(db, q.needNum("orderId"));
            if (o.state.equals("C02")) {
                throw new Fail("订单尚未付款");
            }
            if (!o.state.equals("C03")) {
                throw new Fail("订单状态已变更");
            }
            o.state = "C05";
            o.finishTime = System.currentTimeMillis();
            Account seller = db.byKcouponId(o.sellerId);
            if (seller != null) {
                seller.balance = Db.money(seller.balance + o.preferentialPrice);
                db.message(seller, "trade", "买家已确认付款", "订单" + o.number + "的货款" + o.preferentialPrice + "元已转入您的钱包。");
            }
            return true;
        });

        r.put("cancelOrder.json", q -> {
            COrder o = cOrder(db, q.needNum("orderId"));
            Account who = db.needUuid(q.str("xyCustomerId"));
            if (!who.uuid.equals(o.buyerUuid) && who.kcouponId != o.sellerId) {
                throw new Fail("无权操作该订单");
            }
            CCoupon c = db.needCoupon(o.couponId);
            Account buyer = db.byUuid(o.buyerUuid);
            if (o.state.equals("C02")) {
                c.lockedCount -= o.count;
            } else if (o.state.equals("C03")) {
                c.saleCount -= o.count;
                buyer.balance = Db.money(buyer.balance + o.preferentialPrice);
                db.message(buyer, "refun", "订单已取消", "订单" + o.number + "已取消，" + o.preferentialPrice + "元已退回您的钱包。");
            } else {
                throw new Fail("订单状态已变更，不能取消");
            }
            o.state = "C00";
            o.finishTime = System.currentTimeMillis();
            Account seller = db.byKcouponId(o.sellerId);
            if (who == buyer && seller != null) {
                db.message(seller, "trade", "买家取消了订单", "订单" + o.number + "已被买家取消。");
            }
            return true;
        });

        // A paid buyer gets the difference back (or pays it again, up to the original total).
        r.put("changeOrderPrice.json", q -> {
            Account seller = db.needUuid(q.str("xyCustomerId"));
            COrder o = cOrder(db, q.needNum("orderId"));
            double price = Db.money(q.dbl("realPrice"));
            if (o.sellerId != seller.kcouponId) {
                throw new Fail("无权操作该订单");
            }
            if (!o.state.equals("C02") && !o.state.equals("C03")) {
                throw new Fail("订单状态已变更，不能改价");
            }
            if (price < 0.01 || price > o.total) {
                throw new Fail("价格应在0.01到" + o.total + "元之间");
            }
            Account buyer = db.byUuid(o.buyerUuid);
            if (o.state.equals("C03")) {
                buyer.balance = Db.money(buyer.balance + o.preferentialPrice - price);
            }
            o.preferentialPrice = price;
            db.message(buyer, "trade", "卖家修改了价格", "订单" + o.number + "的价格已改为" + price + "元。");
            return true;
        });

        // ------------------------------------------------------------ wallet and income

        r.put("customer.getCustomerWallet", q -> Db.map("account", db.needPhone(q.str("loginName")).balance));

        r.put("queryXyIncome.json", q -> {
            int sellerId = q.needNum("customerId");
            if (db.byKcouponId(sellerId) == null) {
                throw new Fail("用户不存在");
            }
            LocalDate today = LocalDate.now();
            double total = 0;
            double todays = 0;
            for (COrder o : db.cOrders) {
                if (o.sellerId == sellerId && (o.state.equals("C05") || o.state.equals("C06"))) {
                    total += o.preferentialPrice;
                    if (Instant.ofEpochMilli(o.finishTime).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                        todays += o.preferentialPrice;
                    }
                }
            }
            // No withdrawal exists, so all income can still be withdrawn.
            return Db.map("todayIncome", Db.money(todays), "totalIncome", Db.money(total), "withdrawCash", Db.money(total));
        });
    }

    /** A new, unpaid order of the model for the account, in the order list. */
    private static BOrder newOrder(Db db, Account a, BModel m, int count, Req q) {
        BOrder o = new BOrder();
        o.number = db.newNumber();
        o.ownerUuid = a.uuid;
        o.modelId = m.id;
        o.count = count;
        o.channelId = q.num("channelId", 0);
        o.createTime = System.currentTimeMillis();
        db.bOrders.add(o);
        return o;
    }

    private static int count(int n) {
        if (n < 1) {
            throw new Fail("-20001", "购买数量错误");
        }
        return n;
    }

    private static boolean isPlus(BModel m) {
        return m.modelType.equals("2") || m.modelType.equals("3");
    }

    /** The price of count coupons of the model, less the voucher or times the discount. */
    private static double price(Db db, Account a, BModel m, int count, int plusId) {
        double amount = m.estimateAmount * count;
        if (plusId != 0) {
            BModel plus = db.models.get(plusId);
            long now = System.currentTimeMillis();
            if (plus == null || !isPlus(plus) || a.holdings.getOrDefault(plusId, 0) < 1 || plus.useEndTime < now
                    || plus.useStartTime > now) {
                throw new Fail("该优惠券不可用");
            }
            amount = plus.modelType.equals("2") ? Math.max(0, amount - plus.debitAmount) : amount * plus.discount;
        }
        return Db.money(amount);
    }

    /** Refuses a B purchase the model's state, dates, stock or limit do not allow. */
    private static void sellable(Db db, Account a, BModel m, int count) {
        if (m.bizState.equals("0")) {
            throw new Fail("该券已下架");
        }
        if (m.state.equals("3")) {
            throw new Fail("该券已停用");
        }
        if (m.useEndTime < System.currentTimeMillis()) {
            throw new Fail("该券已过期");
        }
        if (m.stock() < count) {
            throw new Fail("库存不足");
        }
        if (m.isLimit.equals("1")) {
            int bought = 0;
            for (BOrder o : db.bOrders) {
                if (o.ownerUuid.equals(a.uuid) && o.modelId == m.id && o.state.equals("2")) {
                    bought += o.count;
                }
            }
            if (bought + count > m.limitNumber) {
                throw new Fail("每人限购" + m.limitNumber + "张");
            }
        }
    }

    private static void checkPayPass(Account a, String payPass) {
        if (a.payPassword == null) {
            throw new Fail("请先设置支付密码");
        }
        if (!a.payPassword.equalsIgnoreCase(payPass == null ? "" : payPass)) {
            throw new Fail("支付密码错误");
        }
    }

    private static BOrder bOrder(Db db, String number) {
        for (BOrder o : db.bOrders) {
            if (o.number.equals(number)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private static COrder cOrder(Db db, int orderId) {
        for (COrder o : db.cOrders) {
            if (o.orderId == orderId) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** Refuses a C purchase of a coupon off sale, of one's own coupon, or beyond the goods' stock. */
    private static void buyable(Account buyer, CCoupon c, int count) {
        if (!c.state.equals("C01")) {
            throw new Fail("该商品已下架");
        }
        if (c.customerId == buyer.kcouponId) {
            throw new Fail("不能购买自己发布的商品");
        }
        if (c.type.equals("0") && c.issueCount - c.lockedCount - c.saleCount < count) {
            throw new Fail("库存不足");
        }
    }

    private static COrder cOrder(Db db, Account buyer, CCoupon c, int count, String state) {
        COrder o = new COrder();
        o.orderId = db.newOrderId();
        o.number = db.newNumber();
        o.couponId = c.id;
        o.buyerUuid = buyer.uuid;
        o.sellerId = c.customerId;
        o.count = count;
        o.total = o.preferentialPrice = Db.money(c.price * count);
        o.state = state;
        o.createTime = System.currentTimeMillis();
        db.cOrders.add(o);
        return o;
    }

    private static COrder unpaidCOrder(Db db, BackendServer.Req q) {
        Account buyer = db.needPhone(q.str("phone"));
        CCoupon c = db.needCoupon(q.needNum("couponId"));
        int count = count(q.num("count", 1));
        buyable(buyer, c, count);
        c.lockedCount += count;
        return cOrder(db, buyer, c, count, "C02");
    }

    private static List<Object> buyerOrders(Db db, BackendServer.Req q, String... states) {
        Account buyer = db.needUuid(q.str("xyCustomerId"));
        List<String> wanted = Arrays.asList(states);
        List<Object> list = new ArrayList<>();
        for (COrder o : Db.newestFirst(db.cOrders)) {
            if (o.buyerUuid.equals(buyer.uuid) && wanted.contains(o.state)) {
                list.add(orderView(db, o, db.byKcouponId(o.sellerId)));
            }
        }
        return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
    }

    /** CustCouponOrderBO, showing the other party of the order. */
    private static Map<String, Object> orderView(Db db, COrder o, Account other) {
        CCoupon c = db.coupons.get(o.couponId);
        Map<String, Object> v = Db.map("orderId", o.orderId, "number", o.number, "couponId", o.couponId,
                "couponName", c == null ? "" : c.name, "count", o.count, "preferentialPrice", o.preferentialPrice,
                "total", o.total, "orderState", o.state, "createTime", o.createTime);
        if (other != null) {
            v.putAll(Db.map("nickName", other.nickname, "customerName", other.name, "phone", other.phone,
                    "schoolName", other.schoolName, "headUrl", other.headUrl));
        }
        return v;
    }
}
