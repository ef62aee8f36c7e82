// A stand-in for the app's server, which cannot be had: the paths under /garverel/ that the app's
// utils post to, each answered from the State and the request ({"status":1,"msg":…,"result":…},
// or {"status":0,"msg":<reason>} on a refusal). Money in 万元.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

class Api {
    static final Gson GSON = new Gson();
    final State s;
    final String imghost;
    final Random random = new Random();

    Api(State s, String imghost) {
        this.s = s;
        this.imghost = imghost;
    }

    /** The answer to one path, or null when there is no such path. */
    JsonObject call(String path, JsonObject q) {
        State.User u = s.user(q.has("userid") ? str(q, "userid") : str(q, "userNumber"));
        if (u == null && path.matches("(user|wallet|order)/.*|main/updateUserImg")) return no("用户不存在");
        switch (path) {
            case "main/sendSMS": {
                String phone = str(q, "mobile");
                boolean known = s.user(phone) != null;
                if (num(q, "type") == 2 && !known) return no("该手机号未注册");
                if (num(q, "type") != 2 && known) return no("该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                s.codes.put(phone, code);
                System.out.println("[短信] " + phone + " 验证码 " + code);
                return ok(null);
            }
            case "main/uploadUserImg":
                return ok(str(q, "img"));
            case "main/regisgerUser": {
                String phone = str(q, "code");
                if (!str(q, "validateCode").equals(s.codes.get(phone))) return no("验证码错误");
                if (s.user(phone) != null) return no("该手机号已注册");
                State.User n = new State.User();
                n.userId = ++s.seq;
                n.userNumber = phone;
                n.pwd = str(q, "pwd");
                n.nickName = str(q, "realName");
                n.headImg = "/img/head.png";
                for (String k : new String[]{"realName", "storeName", "storeAddress", "cardId", "storePhotos", "businessLicense", "cardIdImg"})
                    n.reg.addProperty(k, str(q, k));
                s.users.add(n);
                return ok(null);
            }
            case "main/login": {
                State.User x = s.user(str(q, "code"));
                if (x == null) return no("用户不存在");
                if (!x.pwd.equals(str(q, "pwd"))) return no("密码错误");
                JsonObject r = new JsonObject();
                r.addProperty("userId", x.userId);
                r.addProperty("userNumber", x.userNumber);
                r.addProperty("nickName", x.nickName);
                r.addProperty("headImg", x.headImg);
                r.addProperty("payPwd", x.payPwd == null ? 0 : 1);
                return ok(r);
            }
            case "main/updateUserPwd": {
                String phone = str(q, "code");
                if (!str(q, "validateCode").equals(s.codes.get(phone))) return no("验证码错误");
                if (s.user(phone) == null) return no("用户不存在");
                s.user(phone).pwd = str(q, "pwd");
                return ok(null);
            }
            case "main/updateUserImg":
                u.headImg = str(q, "headImg");
                return ok(u.headImg);
            case "user/updateUserNickName":
                u.nickName = str(q, "nickName");
                return ok(null);
            case "user/findUserAuthenInfo": {
                JsonObject r = u.reg.deepCopy();
                r.addProperty("code", u.userNumber);
                return ok(r);
            }
            case "user/updaeUserCode": {
                String phone = str(q, "code");
                if (!str(q, "validateCode").equals(s.codes.get(phone))) return no("验证码错误");
                if (s.user(phone) != null) return no("该手机号已注册");
                u.userNumber = phone;
                return ok(null);
            }
            case "main/checkVersion": {
                JsonObject v = s.version.deepCopy();
                v.addProperty("url", imghost + v.get("url").getAsString());
                return ok(v);
            }
            case "article/getAdsList": {
                JsonObject a = ok(null);
                a.add("adsList", s.ads);
                return a;
            }
            case "main/selectCityByGood": {
                List<String> names = new ArrayList<>();
                JsonArray r = new JsonArray();
                for (State.Car c : s.cars) {
                    if (names.contains(c.cityName)) continue;
                    names.add(c.cityName);
                    JsonObject city = new JsonObject();
                    city.addProperty("name", c.cityName);
                    r.add(city);
                }
                return ok(r);
            }
            case "good/meddile": {
                List<State.Car> l = cars(str(q, "cityName"), c -> c.state == num(q, "state"));
                JsonObject r = new JsonObject();
                if (!l.isEmpty()) r.add("newGoodList", GSON.toJsonTree(views(page(l, q), u)));
                return ok(r);
            }
            case "good/findListByPeriods":
                return ok(views(page(cars(str(q, "cityName"), c -> c.periods == num(q, "periods")), q), u));
            case "good/findGoodById": {
                State.Car c = s.car(num(q, "goodId"));
                return c == null ? no("车辆不存在") : ok(view(c, u, null));
            }
            case "good/findGoodDetail": {
                State.Car c = s.car(num(q, "goodId"));
                if (c == null) return no("车辆不存在");
                JsonObject r = new JsonObject();
                r.add("good", view(c, u, null));
                r.add("orderList", GSON.toJsonTree(c.orderList));
                JsonArray imgs = new JsonArray();
                for (String img : c.goodImgList) {
                    JsonObject i = new JsonObject();
                    i.addProperty("imgUrl", img);
                    imgs.add(i);
                }
                r.add("goodImgList", imgs);
                r.addProperty("isCollect", u != null && u.follows.contains(c.goodId));
                return ok(r);
            }
            case "order/createOrder": {
                State.Car c = s.car(num(q, "goodId"));
                int count = num(q, "buyCount");
                String bad = payPwd(u, q);
                if (bad != null) return no(bad);
                if (c == null) return no("车辆不存在");
                if (c.state != 1) return no("该车不在合车中");
                if (count <= 0 || c.nowPercent + count > 100) return no("剩余份额不足");
                if (num(q, "payStyle") != 3) return no("暂只支持余额支付");
                State.Order o = new State.Order();
                o.type = num(q, "type");
                o.full = State.round(c.joinPrice * count / 100.0);
                o.deposit = Math.min(o.full, o.full < 50 ? 0.3 : o.full < 100 ? 0.5 : 0.8);
                o.paid = o.type == 0 ? o.deposit : o.full;
                if (u.balance < o.paid) return no("余额不足");
                u.balance = State.round(u.balance - o.paid);
                s.bill(u, -o.paid, 1);
                o.orderId = ++s.seq;
                o.userId = u.userId;
                o.goodId = c.goodId;
                o.buyCount = count;
                o.payTime = State.time(System.currentTimeMillis());
                o.record = new State.Record();
                o.record.nickName = u.nickName;
                o.record.money = (float) o.paid;
                o.record.payTime = o.payTime;
                c.orderList.add(0, o.record);
                c.nowPercent += count;
                c.suppterNum++;
                s.orders.add(0, o);
                return ok(null);
            }
            case "order/selectOrderList": {
                List<JsonObject> r = new ArrayList<>();
                for (State.Order o : page(orders(u, num(q, "state")), q)) r.add(view(s.car(o.goodId), u, o));
                return ok(r);
            }
            case "order/selectOrderCount":
                return ok(orders(u, num(q, "state")).size());
            case "order/payOrderBalance": {
                State.Order o = order(num(q, "orderId"));
                if (o == null || o.userId != u.userId) return no("订单不存在");
                if (o.paid >= o.full) return no("该订单已付清");
                String bad = payPwd(u, q);
                if (bad != null) return no(bad);
                if (num(q, "payStyle") != 3) return no("暂只支持余额支付");
                double rest = State.round(o.full - o.paid);
                if (u.balance < rest) return no("余额不足");
                u.balance = State.round(u.balance - rest);
                s.bill(u, -rest, 1);
                o.paid = o.full;
                o.record.money = (float) o.full;
                return ok(null);
            }
            case "wallet/setUserPaypwd":
                u.payPwd = str(q, "payPwd");
                return ok(null);
            case "wallet/checkUserPayPwd": {
                String bad = payPwd(u, q);
                return bad != null ? no(bad) : ok(null);
            }
            case "wallet/findWalletByUserId": {
                JsonObject r = new JsonObject();
                r.addProperty("amont", u.balance);
                return ok(r);
            }
            case "wallet/addUserBank": {
                State.Card c = new State.Card();
                c.bankId = ++s.seq;
                c.mobile = str(q, "mobile");
                c.number = str(q, "number");
                c.user = str(q, "user");
                c.bankName = str(q, "bankName");
                u.cards.add(c);
                return ok(null);
            }
            case "wallet/selectBankByUserId":
                return ok(u.cards);
            case "wallet/deleteBankById":
                return u.cards.removeIf(c -> c.bankId == num(q, "bankId")) ? ok(null) : no("银行卡不存在");
            case "wallet/insertUserWithdraw": {
                double money = State.round(dbl(q, "money"));
                String bad = payPwd(u, q);
                if (bad != null) return no(bad);
                if (u.cards.stream().noneMatch(c -> c.bankId == num(q, "bankId"))) return no("银行卡不存在");
                if (money <= 0) return no("提现金额有误");
                if (u.balance < money) return no("余额不足");
                u.balance = State.round(u.balance - money);
                s.bill(u, -money, 2);
                return ok(null);
            }
            case "wallet/findBillById":
                return ok(page(u.bills, q));
            case "wallet/delBillById":
                return u.bills.removeIf(b -> b.billId == num(q, "billId")) ? ok(null) : no("账单不存在");
            case "user/addUserCollect": {
                State.Car c = s.car(num(q, "goodId"));
                if (c == null) return no("车辆不存在");
                if (u.follows.contains(c.goodId)) return no("已关注该车");
                u.follows.add(0, c.goodId);
                return ok(null);
            }
            case "user/delUserCollect":
                return u.follows.remove(Integer.valueOf(num(q, "goodId"))) ? ok(null) : no("未关注该车");
            case "user/selectGoodByUserCollect": {
                List<JsonObject> r = new ArrayList<>();
                for (int id : page(u.follows, q)) r.add(view(s.car(id), u, null));
                return ok(r);
            }
            case "user/findUserCollectCount":
                return ok(u.follows.size());
            case "user/findUserMessage": {
                List<State.Msg> l = new ArrayList<>();
                for (State.Msg m : u.messages) if (m.type == num(q, "type")) l.add(m);
                JsonArray r = new JsonArray();
                for (State.Msg m : page(l, q)) {
                    JsonObject j = new JsonObject();
                    j.addProperty("content", m.content);
                    j.addProperty("time", m.time);
                    j.addProperty("taskId", m.taskId);
                    r.add(j);
                }
                return ok(r);
            }
            default:
                return null;
        }
    }

    /** The contract page of an order: buyer, car, shares, amounts. */
    String contract(int orderId) {
        State.Order o = order(orderId);
        if (o == null) return "<html><head><meta charset=\"utf-8\"></head><body>合同不存在</body></html>";
        State.User u = null;
        for (State.User x : s.users) if (x.userId == o.userId) u = x;
        State.Car c = s.car(o.goodId);
        String name = u.reg.has("realName") ? u.reg.get("realName").getAsString() : u.nickName;
        return "<html><head><meta charset=\"utf-8\"><title>合车协议</title></head><body>"
                + "<h3>合车协议（订单号 " + o.orderId + "）</h3>"
                + "<p>买方：" + name + "（" + u.userNumber + "）</p>"
                + "<p>车辆：第" + c.periods + "期【" + c.cityName + "】" + c.goodName + "，合车价 " + c.joinPrice + " 万元</p>"
                + "<p>份额：" + o.buyCount + "%，合计 " + o.full + " 万元"
                + (o.type == 0 ? "，定金 " + o.deposit + " 万元" : "，全款") + "，已付 " + o.paid + " 万元</p>"
                + "<p>签订时间：" + o.payTime.substring(0, 19) + "</p></body></html>";
    }

    List<State.Car> cars(String city, Predicate<State.Car> test) {
        List<State.Car> l = new ArrayList<>();
        for (State.Car c : s.cars) if ((city.equals("全国") || city.equals(c.cityName)) && test.test(c)) l.add(c);
        return l;
    }

    List<State.Order> orders(State.User u, int state) {
        List<State.Order> l = new ArrayList<>();
        for (State.Order o : s.orders) if (o.userId == u.userId && s.orderState(o) == state) l.add(o);
        return l;
    }

    State.Order order(int orderId) {
        for (State.Order o : s.orders) if (o.orderId == orderId) return o;
        return null;
    }

    /** A car as the app reads it (GarveRel), with the user's follow and, in order lists, the order. */
    JsonObject view(State.Car c, State.User u, State.Order o) {
        JsonObject j = GSON.toJsonTree(c).getAsJsonObject();
        j.remove("goodImgList");
        j.remove("orderList");
        j.addProperty("isCollect", u != null && u.follows.contains(c.goodId));
        if (o != null) {
            j.addProperty("orderId", o.orderId);
            j.addProperty("buyCount", o.buyCount);
        }
        return j;
    }

    List<JsonObject> views(List<State.Car> cars, State.User u) {
        List<JsonObject> l = new ArrayList<>();
        for (State.Car c : cars) l.add(view(c, u, null));
        return l;
    }

    /** The refusal for a payment password, or null when it matches. */
    static String payPwd(State.User u, JsonObject q) {
        if (u.payPwd == null) return "未设置支付密码";
        return u.payPwd.equals(str(q, "payPwd")) ? null : "支付密码错误";
    }

    static <T> List<T> page(List<T> l, JsonObject q) {
        int size = num(q, "pageSize"), from = Math.max(0, (num(q, "currentPage") - 1) * size);
        return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject q, String key) {
        return q.has(key) ? q.get(key).getAsInt() : 0;
    }

    static double dbl(JsonObject q, String key) {
        return q.has(key) ? q.get(key).getAsDouble() : 0;
    }

    static JsonObject ok(Object result) {
        JsonObject j = new JsonObject();
        j.addProperty("status", 1);
        j.addProperty("msg", "成功");
        if (result != null) j.add("result", GSON.toJsonTree(result));
        return j;
    }

    static JsonObject no(String msg) {
        JsonObject j = new JsonObject();
        j.addProperty("status", 0);
        j.addProperty("msg", msg);
        return j;
    }
}
