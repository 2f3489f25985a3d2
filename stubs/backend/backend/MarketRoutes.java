// Stand-in for the app's backend, written for this project's tests and runs. This file holds the
// market operations: topics, banners, industry groups, B coupon models with their stores,
// favourites, search, and the C coupons users publish.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.Db.Account;
import backend.Db.BModel;
import backend.Db.CCoupon;
import backend.Db.Topic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MarketRoutes {

    private MarketRoutes() {
    }

    static void register(Map<String, Route> r, Db db) {
        r.put("topics.json", q -> {
            String type = q.str("type");
            List<Object> list = new ArrayList<>();
            for (Topic t : db.topics) {
                if (type == null || type.equals(t.type)) {
                    list.add(Db.map("uuid", t.uuid, "type", t.type, "name", t.name, "picUrl", t.picUrl,
                            "likeCount", t.likeCount, "viewCount", t.viewCount, "introduction", t.introduction));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        r.put("behavior.json", q -> {
            Topic t = topic(db, q.need("topicId"));
            if ("2".equals(q.need("behaviorType"))) {
                t.likeCount++;
            } else {
                t.viewCount++;
            }
            return true;
        });

        r.put("getTopicItemDetail.json", q -> {
            Topic t = topic(db, q.need("topicId"));
            List<Object> list = new ArrayList<>();
            for (int id : t.items) {
                if (db.models.containsKey(id)) {
                    list.add(db.couponBO(db.models.get(id), null));
                } else if (db.coupons.containsKey(id)) {
                    list.add(db.couponBO(db.coupons.get(id), null));
                }
            }
            return list;
        });

        r.put("admin.getContour", q -> {
            List<Object> list = new ArrayList<>();
            for (Db.Banner b : db.banners) {
                list.add(Db.map("imgurl", b.imgurl, "url", b.url));
            }
            return list;
        });

        r.put("admin.queryIndustryGroup", q -> {
            List<Object> list = new ArrayList<>();
            for (Db.IndustryGroup g : db.industryGroups) {
                list.add(Db.map("id", g.id, "name", g.name));
            }
            return list;
        });

        // 0 (or nothing) means no filter for industryId and modelType.
        r.put("custQuery.listCouponModel", q -> {
            int industryId = q.num("industryId", 0);
            String modelType = q.str("modelType", "0");
            String keyword = q.str("keyword");
            List<Object> list = new ArrayList<>();
            for (BModel m : db.models.values()) {
                if ((industryId == 0 || m.industryId == industryId)
                        && (modelType.equals("0") || modelType.equals(m.modelType))
                        && (keyword == null || m.name.contains(keyword))) {
                    list.add(db.couponBO(m, null));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        // Hot = most sold first.
        r.put("issue.listHotCoupon", q -> {
            List<BModel> sorted = new ArrayList<>(db.models.values());
            sorted.sort((a, b) -> Integer.compare(b.saleCount, a.saleCount));
            List<Object> list = new ArrayList<>();
            for (BModel m : sorted) {
                list.add(db.modelView(m, null));
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        r.put("searchCoupon4Page.json", q -> {
            Account viewer = viewer(db, q);
            String category = q.str("category", "");
            String key = q.str("searchKey", "").toLowerCase();
            List<Object> list = new ArrayList<>();
            if (!category.equals("C")) {
                for (BModel m : db.models.values()) {
                    if (m.name.toLowerCase().contains(key)) {
                        list.add(db.couponBO(m, viewer));
                    }
                }
            }
            if (!category.equals("B")) {
                for (CCoupon c : Db.newestFirst(new ArrayList<>(db.coupons.values()))) {
                    if (c.state.equals("C01") && c.name.toLowerCase().contains(key)) {
                        list.add(db.couponBO(c, viewer));
                    }
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        r.put("issue.viewCouponModel", q -> {
            String loginName = q.str("loginName");
            return db.modelView(db.needModel(q.needNum("couponModelId")), loginName == null ? null : db.byPhone(loginName));
        });

        r.put("issue.listCouponStore", q -> {
            BModel m = db.needModel(q.needNum("couponModelId"));
            List<Object> list = new ArrayList<>();
            Db.Merchant merchant = db.merchants.get(m.merchantId);
            if (merchant != null) {
                for (Db.Store s : merchant.stores) {
                    list.add(Db.map("name", s.name, "tel", s.tel, "address", s.address));
                }
            }
            return list;
        });

        r.put("customer.addFavorite", q -> {
            Account a = db.needPhone(q.str("loginName"));
            int id = q.needNum("couponModelId");
            if (!db.models.containsKey(id) && !db.coupons.containsKey(id)) {
                throw new Fail("该券不存在");
            }
            a.favorites.add(id);
            return null;
        });

        r.put("saveCustomerCoupons.json", q -> {
            JsonObject o = json(q);
            Account owner = db.byKcouponId(intOf(o, "customerId"));
            if (owner == null) {
                throw new Fail("用户不存在");
            }
            CCoupon c = new CCoupon();
            c.id = db.newCouponId();
            c.customerId = owner.kcouponId;
            c.number = Db.str(o, "number");
            c.extend1 = Db.str(o, "extend1");
            c.extend2 = Db.str(o, "extend2");
            c.extend3 = Db.str(o, "extend3");
            c.createTime = System.currentTimeMillis();
            edit(c, o);
            db.coupons.put(c.id, c);
            return c.id;
        });

        // Sale and locked counts stay the server's.
        r.put("updateCustomerCoupons.json", q -> {
            JsonObject o = json(q);
            edit(db.needCoupon(intOf(o, "id")), o);
            return true;
        });

        r.put("activateCoupon.json", q -> {
            db.needCoupon(q.needNum("couponModelId")).state = "C01";
            return true;
        });

        r.put("inactivateCoupon.json", q -> {
            db.needCoupon(q.needNum("couponModelId")).state = "C02";
            return true;
        });

        r.put("viewCustomerCouponById.json", q -> db.customerCouponView(db.needCoupon(q.needNum("couponModelId")), null));

        r.put("listCustomerCouponsForPage.json", q -> {
            Account viewer = viewer(db, q);
            String key = q.str("searchKey", "").toLowerCase();
            List<Object> list = new ArrayList<>();
            for (CCoupon c : Db.newestFirst(new ArrayList<>(db.coupons.values()))) {
                if (c.state.equals("C01") && c.name.toLowerCase().contains(key)) {
                    list.add(db.customerCouponView(c, viewer));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });

        r.put("listRecommendCoupons.json", q -> {
            Account viewer = viewer(db, q);
            List<Object> list = new ArrayList<>();
            for (CCoupon c : Db.newestFirst(new ArrayList<>(db.coupons.values()))) {
                if (c.state.equals("C01")) {
                    list.add(db.customerCouponView(c, viewer));
                }
            }
            return list;
        });

        r.put("listMyCustomerCoupon4Page.json", q -> {
            Account a = db.needUuid(q.str("xyCustomerId"));
            String state = q.str("state", "C01");
            List<Object> list = new ArrayList<>();
            for (CCoupon c : Db.newestFirst(new ArrayList<>(db.coupons.values()))) {
                if (c.customerId == a.kcouponId && c.state.equals(state)) {
                    list.add(db.customerCouponView(c, a));
                }
            }
            return Db.page(list, q.num("currentPage", 1), q.num("pageSize", 20));
        });
    }

    private static Topic topic(Db db, String uuid) {
        for (Topic t : db.topics) {
            if (t.uuid.equals(uuid)) {
                return t;
            }
        }
        throw new Fail("专题不存在");
    }

    private static Account viewer(Db db, Req q) {
        String uuid = q.str("xyCustomerId");
        return uuid == null ? null : db.byUuid(uuid);
    }

    private static JsonObject json(Req q) {
        try {
            return JsonParser.parseString(q.need("obj")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail("-20001", "参数格式错误：obj");
        }
    }

    private static int intOf(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Takes the editable fields of a published coupon from the client's JSON. */
    private static void edit(CCoupon c, JsonObject o) {
        double price;
        try {
            price = o.has("price") ? Db.money(o.get("price").getAsDouble()) : 0;
        } catch (NumberFormatException e) {
            throw new Fail("-20001", "参数格式错误：price");
        }
        c.price = price;
        c.name = Db.str(o, "name") == null ? "" : Db.str(o, "name");
        c.introduce = Db.str(o, "introduce");
        c.logoUrl = Db.str(o, "logoUrl");
        c.picUrl = Db.str(o, "picUrl");
        c.issueCount = intOf(o, "issueCount");
        c.type = "1".equals(Db.str(o, "type")) ? "1" : "0";
        c.updateTime = System.currentTimeMillis();
    }
}
