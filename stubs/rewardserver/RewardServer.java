// Stand-in for the reward SDK's server (an outside service that is not rebuilt): one user's state in
// memory, the SDK's actions and the placeholder question videos.
package rewardserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the reward SDK's server, an outside service that is not rebuilt. It answers the SDK's
 * actions (POST base + action, JSON params, envelope {"code":"0","msg":"","data":...}) from a plain
 * in-memory state of one user, and serves GET /video/&lt;name&gt; as a small placeholder file. No
 * accounts and no persistence; tests may read or set the public fields, and reset() starts over.
 */
public class RewardServer {

    private static RewardServer running;

    /** The first right answer ever (the new-user red packet). */
    private static final BigDecimal NEW_USER_AMOUNT = new BigDecimal("1.50");
    /** Today's correct answers after which reportV1 sets antiTag and pays only the minimum. */
    private static final int DAILY_LIMIT = 200;
    /** With qtsOpen, every this many correct answers offers the bonus (double) video. */
    private static final int VIDEO_EVERY = 5;
    private static final BigDecimal MIN_AMOUNT = new BigDecimal("0.01");
    private static final BigDecimal TARGET = new BigDecimal("300");
    private static final byte[] VIDEO = placeholderVideo();

    /** Data of base/tv/config/v4, dtbsf/configs/v2 and base/init/config. */
    public JSONObject redPacketConfig, luckDrawConfig, initConfig;
    /** Withdraw tiers (id, type, balance, residue, tipBar1, totalLevel, totalDdays) and the notes. */
    public JSONArray withdrawTiers, tipBarList;

    public BigDecimal balance;
    /** Total correct answers, as reported by reportV1's gateNumber. */
    public int correct;
    public int todayCorrect;
    /** The day todayCorrect belongs to (yyyy-MM-dd); another day starts from 0. */
    public String day;
    /** Days on which, with a balance of 300 or more, today's correct answers reached withdrawSecondLimit. */
    public int daysLogin;
    /** Withdraw records, newest first: {amount, date, status}. */
    public List<JSONObject> records;
    /** Picks the lucky-draw cell; tests may seed it. */
    public Random random;
    /** Offered, not yet paid amounts: "gate_<gateNumber>_<questionId>" and "task_<taskId>". */
    private Map<String, BigDecimal> offers;

    private final String basePath;

    private RewardServer(String basePath) {
        this.basePath = basePath;
        reset();
    }

    /** Starts the server on 127.0.0.1 at the port of baseUrl, or returns the running one. */
    public static synchronized RewardServer start(String baseUrl) {
        if (running != null) {
            return running;
        }
        try {
            URI uri = URI.create(baseUrl);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            // Answers go out at once instead of waiting on the client's delayed acknowledgement.
            System.setProperty("sun.net.httpserver.nodelay", "true");
            RewardServer server = new RewardServer(path.endsWith("/") ? path : path + "/");
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    uri.getPort() == -1 ? 80 : uri.getPort()), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "reward-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon state of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = server;
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("reward server cannot start on " + baseUrl, e);
        }
    }

    public static RewardServer get() {
        return running;
    }

    /** Back to a new user's state, with the default configs. */
    public synchronized void reset() {
        balance = BigDecimal.ZERO.setScale(2);
        correct = 0;
        todayCorrect = 0;
        day = today();
        daysLogin = 0;
        records = new LinkedList<>();
        random = new Random();
        offers = new HashMap<>();

        // Task i (1..29) pays 0.2 * i; index 0 is unused.
        JSONArray taskRewards = new JSONArray();
        for (int i = 0; i < 30; i++) {
            taskRewards.add(new BigDecimal("0.2").multiply(BigDecimal.valueOf(i)));
        }
        redPacketConfig = new JSONObject(true)
                .fluentPut("fullvideo", 10)
                .fluentPut("playTime", 10)
                .fluentPut("chaiCfg", new JSONObject().fluentPut("cd", 60))
                .fluentPut("achiveTaskReward", taskRewards)
                .fluentPut("reward5Cfg", new JSONObject().fluentPut("forceCfgs", JSON.parseArray(
                        "[{\"times\":[5,-1],\"rate\":[5,10]}]")));

        JSONArray cells = new JSONArray();
        String[][] cellValues = {{"2", "0.5"}, {"1", "0.1"}, {"2", "1"}, {"2", "5"},
                {"1", "0.2"}, {"2", "10"}, {"2", "20"}, {"2", "50"}};
        for (int i = 0; i < cellValues.length; i++) {
            cells.add(new JSONObject(true).fluentPut("rewardId", i + 1)
                    .fluentPut("rewardType", Integer.parseInt(cellValues[i][0]))
                    .fluentPut("rewardValue", cellValues[i][1])
                    .fluentPut("rewardExpire", 600));
        }
        luckDrawConfig = new JSONObject(true).fluentPut("rewards", cells)
                .fluentPut("rewardLuckDrawCfg", new JSONObject().fluentPut("first", 10).fluentPut("rate", 30));

        initConfig = new JSONObject(true)
                .fluentPut("qtsOpen", false)
                .fluentPut("insertion", true)
                .fluentPut("answerInsertion", true)
                .fluentPut("forecast", false)
                .fluentPut("gdtPopOpen", false)
                .fluentPut("rewardTipCount", 2)
                .fluentPut("insertionConfig", "10_5,100_10")
                .fluentPut("warningDiffAmount", 1.0)
                .fluentPut("awCount", 5)
                .fluentPut("luckACount", "10,30")
                .fluentPut("downTime", 5)
                .fluentPut("questionMarkNum", 20)
                .fluentPut("firstWithdraw", 5)
                .fluentPut("withdrawSecondLimit", 80);

        withdrawTiers = new JSONArray();
        withdrawTiers.add(tier(1, 1, "0.3", "新手专享，累计答对5道题即可提现", 0, 0));
        withdrawTiers.add(tier(2, 0, "30", "余额满30元即可提现", 0, 0));
        withdrawTiers.add(tier(3, 0, "300", "累计登录3天，每天答对80题即可提现", 0, 3));
        withdrawTiers.add(tier(4, 0, "2000", "用户等级达到30级即可提现", 30, 0));
        tipBarList = new JSONArray();
        tipBarList.add("1. 提现申请提交后，1-3个工作日内到账微信零钱");
        tipBarList.add("2. 每个档位的提现次数有限，用完即不可再提");
        tipBarList.add("3. 提现前需绑定微信");
    }

    private static JSONObject tier(long id, int type, String balance, String tipBar1, int totalLevel, int totalDdays) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("type", type).fluentPut("balance", balance)
                .fluentPut("residue", 1).fluentPut("tipBar1", tipBar1)
                .fluentPut("totalLevel", totalLevel).fluentPut("totalDdays", totalDdays);
    }

    /** Correct answers needed for level l: 10, 30, 60, 100, ... */
    public static int levelThreshold(int l) {
        return 5 * l * (l + 1);
    }

    public synchronized int level() {
        int l = 0;
        while (correct >= levelThreshold(l + 1)) {
            l++;
        }
        return l;
    }

    /** Amount of a plain red packet: a thousandth of what is left to 300, at least 0.01. */
    private BigDecimal answerAmount() {
        BigDecimal amount = TARGET.subtract(balance).divide(new BigDecimal("1000"), 2, RoundingMode.DOWN);
        return amount.compareTo(MIN_AMOUNT) < 0 ? MIN_AMOUNT : amount;
    }

    private JSONObject pay(BigDecimal amount) {
        balance = balance.add(amount).setScale(2, RoundingMode.HALF_UP);
        return new JSONObject(true).fluentPut("amount", money(amount)).fluentPut("balance", money(balance));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void checkDay() {
        String now = today();
        if (!now.equals(day)) {
            day = now;
            todayCorrect = 0;
        }
    }

    /** Answers one action with its data, or throws a Refusal. */
    synchronized Object answer(String action, JSONObject p) throws Refusal {
        switch (action) {
            case "base/tv/config/v4":
                return redPacketConfig;
            case "dtbsf/configs/v2":
                return luckDrawConfig;
            case "base/init/config":
                return initConfig;
            case "base/time":
                return new JSONObject().fluentPut("time", System.currentTimeMillis());
            case "user/info":
                return new JSONObject().fluentPut("balance", money(balance));
            case "xigua/gate/reportV1": {
                checkDay();
                boolean newUser = correct == 0;
                correct = Math.max(correct, p.getIntValue("gateNumber"));
                todayCorrect++;
                int secondLimit = initConfig.getIntValue("withdrawSecondLimit");
                if (todayCorrect == secondLimit && balance.compareTo(TARGET) >= 0) {
                    daysLogin++;
                }
                boolean anti = todayCorrect > DAILY_LIMIT;
                BigDecimal amount = newUser ? NEW_USER_AMOUNT : anti ? MIN_AMOUNT : answerAmount();
                offers.put("gate_" + p.getIntValue("gateNumber") + "_" + p.getIntValue("questionId"), amount);
                int level = level();
                return new JSONObject(true).fluentPut("amount", money(amount))
                        .fluentPut("antiTag", anti ? 1 : 0)
                        .fluentPut("videoMultipleTag", correct % VIDEO_EVERY == 0 ? 1 : 0)
                        .fluentPut("nextLevelTitleCount", levelThreshold(level + 1))
                        .fluentPut("level", level)
                        .fluentPut("huanChongStatus", false);
            }
            case "xigua/gate/rewardV1": {
                BigDecimal amount = offers.remove("gate_" + p.getIntValue("gateNumber") + "_" + p.getIntValue("questionId"));
                if (amount == null) {
                    throw new Refusal("1001", "红包已领取或不存在");
                }
                // A claim after the bonus video pays double.
                return pay(p.getIntValue("rewardType") == 1 ? amount.multiply(new BigDecimal("2")) : amount);
            }
            case "xigua/redpack/task/show": {
                int taskId = p.getIntValue("taskId");
                JSONArray rewards = redPacketConfig.getJSONArray("achiveTaskReward");
                if (taskId < 1 || taskId >= rewards.size()) {
                    throw new Refusal("1002", "任务不存在");
                }
                // Between 280 and 300 the app shows a task reward of 0.01; the server offers the same.
                boolean near = balance.compareTo(new BigDecimal("280")) >= 0 && balance.compareTo(TARGET) < 0;
                BigDecimal amount = near ? MIN_AMOUNT : rewards.getBigDecimal(taskId);
                offers.put("task_" + taskId, amount);
                return new JSONObject(true).fluentPut("amount", money(amount)).fluentPut("huanChongStatus", false);
            }
            case "xigua/redpack/task/reward": {
                BigDecimal amount = offers.remove("task_" + p.getIntValue("taskId"));
                if (amount == null) {
                    throw new Refusal("1001", "红包已领取或不存在");
                }
                return pay(amount);
            }
            case "dfdr/redpack/chai/reward":
                return pay(answerAmount()).fluentPut("huanChongStatus", false);
            case "xigua/receive/v1": {
                JSONArray cells = luckDrawConfig.getJSONArray("rewards");
                JSONObject cell = cells.getJSONObject(random.nextInt(cells.size())).clone();
                if (cell.getIntValue("rewardType") == 1) {
                    pay(new BigDecimal(cell.getString("rewardValue")));
                }
                return cell.fluentPut("balance", money(balance));
            }
            case "withdraw/config/v4": {
                checkDay();
                JSONArray tiers = new JSONArray();
                for (int i = 0; i < withdrawTiers.size(); i++) {
                    tiers.add(withdrawTiers.getJSONObject(i).clone().fluentPut("daysLogin", daysLogin));
                }
                return new JSONObject(true).fluentPut("withdrawConfigs", tiers).fluentPut("level", level())
                        .fluentPut("dayCount", todayCorrect).fluentPut("tipBarList", tipBarList);
            }
            case "withdraw/apply/v4": {
                JSONObject tier = null;
                for (int i = 0; i < withdrawTiers.size(); i++) {
                    if (withdrawTiers.getJSONObject(i).getLongValue("id") == p.getLongValue("id")) {
                        tier = withdrawTiers.getJSONObject(i);
                    }
                }
                if (tier == null) {
                    throw new Refusal("1003", "提现档位不存在");
                }
                if (tier.getIntValue("residue") <= 0) {
                    throw new Refusal("1004", "该档位提现次数已用完");
                }
                BigDecimal amount = new BigDecimal(tier.getString("balance"));
                if (balance.compareTo(amount) < 0) {
                    throw new Refusal("1005", "余额不足");
                }
                tier.put("residue", tier.getIntValue("residue") - 1);
                balance = balance.subtract(amount).setScale(2, RoundingMode.HALF_UP);
                // The newcomer tier is paid at once; the others go to review.
                records.add(0, new JSONObject(true).fluentPut("amount", tier.getString("balance"))
                        .fluentPut("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                        .fluentPut("status", tier.getIntValue("type") == 1 ? 1 : 2));
                return new JSONObject(true).fluentPut("amount", tier.getString("balance")).fluentPut("balance", money(balance));
            }
            case "withdraw/records/v4":
                return new JSONArray(new LinkedList<Object>(records));
            default:
                throw new Refusal("404", "未知请求：" + action);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.startsWith("/video/")) {
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                body = VIDEO;
            } else {
                String request = read(exchange.getRequestBody());
                JSONObject params = request.trim().isEmpty() ? new JSONObject() : JSON.parseObject(request);
                String action = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
                JSONObject envelope = new JSONObject(true);
                try {
                    Object data = answer(action, params);
                    envelope.fluentPut("code", "0").fluentPut("msg", "").fluentPut("data", data);
                } catch (Refusal refusal) {
                    envelope.fluentPut("code", refusal.code).fluentPut("msg", refusal.getMessage());
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                body = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 4 KB: an MP4 ftyp box followed by one free box filling the rest. */
    private static byte[] placeholderVideo() {
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        buffer.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
                .put("isommp42".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(4096 - 24).put("free".getBytes(StandardCharsets.US_ASCII));
        return buffer.array();
    }

    /** A refused request: its code and user-facing message go into the envelope. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
