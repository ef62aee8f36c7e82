// A stand-in for the app's server, which cannot be had: the state that server keeps, held in memory
// (users, SMS codes, cars, orders, wallet, cards, bills, follows, messages) and filled fresh from
// seed.json on each start. Time values in the seed are hours from the moment it is loaded.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static class User {
        public int userId;
        public String userNumber, pwd, nickName, headImg;
        public String payPwd; // upper-case MD5 hex of the payment password, null until set
        public double balance;
        public JsonObject reg = new JsonObject(); // the registration record
        public List<Integer> follows = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        public List<Bill> bills = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
    }

    public static class Car {
        public int goodId, suppterNum, state, salesDays, periods;
        public String goodName, headImg, endTime, startTime, cityName, description, rule, purchasedDataYear;
        public float newPrice, estimatePrice, nowPercent, runKilometer, depositMoney, joinPrice;
        public List<String> goodImgList = new ArrayList<>();
        public List<Record> orderList = new ArrayList<>();
    }

    public static class Record {
        public String nickName, payTime;
        public float money;
    }

    public static class Order {
        public int orderId, userId, goodId, type, buyCount;
        public double full, deposit, paid;
        public String payTime;
        public Record record;
    }

    public static class Bill {
        public int billId, type;
        public double money;
        public String createTime;
    }

    public static class Card {
        public int bankId;
        public String bankName, number, user, mobile;
    }

    public static class Msg {
        public int type, taskId;
        public String content, time;
    }

    public JsonObject version;
    public JsonArray ads;
    public List<Car> cars = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Map<String, String> codes = new HashMap<>(); // phone -> latest SMS code
    int seq = 1000;

    static State load(String path) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), State.class);
        for (Car c : s.cars) {
            c.startTime = inHours(c.startTime);
            c.endTime = inHours(c.endTime);
            for (Record r : c.orderList) r.payTime = inHours(r.payTime);
        }
        for (User u : s.users) {
            for (Msg m : u.messages) m.time = inHours(m.time);
            double b = u.balance;
            u.balance = 0;
            s.topUp(u, b);
        }
        return s;
    }

    static String inHours(String hours) {
        return time(System.currentTimeMillis() + (long) (Double.parseDouble(hours) * 3600000));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)) + ".0";
    }

    static double round(double money) {
        return Math.round(money * 10000) / 10000.0;
    }

    public User user(String phone) {
        for (User u : users) if (u.userNumber.equals(phone)) return u;
        return null;
    }

    public Car car(int goodId) {
        for (Car c : cars) if (c.goodId == goodId) return c;
        return null;
    }

    void topUp(User u, double amount) {
        u.balance = round(u.balance + amount);
        bill(u, amount, 0);
    }

    void bill(User u, double money, int type) {
        Bill b = new Bill();
        b.billId = ++seq;
        b.money = round(money);
        b.type = type;
        b.createTime = time(System.currentTimeMillis());
        u.bills.add(0, b);
    }

    /** 0 awaiting payment (deposit only), 1 in progress (paid, car open), 2 done (paid, car not open). */
    int orderState(Order o) {
        if (o.paid < o.full) return 0;
        return car(o.goodId).state == 1 ? 1 : 2;
    }
}
