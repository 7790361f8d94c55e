package agencyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the agency server (<agency URL>/sacApp2/*.do): a small working
 * replacement used by the tests and the start command; form POST in, JSON out, members and
 * reservations seeded from seed.json with dates counted from the day it starts.
 */
public final class AgencyServer {
    private static final String PREFIX = "/sacApp2/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Set<String> TOKEN_CALLS = Set.of("refreshToken.do", "selectReservation.do",
            "cancelReservation.do", "selectReservationTimeList.do", "Reservation.do");
    private static final Map<String, String> MESSAGES = Map.of(
            "error.api.tokeninvalid", "인증이 만료되었습니다. 다시 로그인해 주세요.",
            "error.api.incorrect_phone", "등록된 기기가 아닙니다.",
            "error.api.login_failed", "아이디 또는 비밀번호가 올바르지 않습니다.",
            "error.api.rooted", "루팅된 기기에서는 사용할 수 없습니다.",
            "error.api.no_reservation", "예약 정보가 없습니다.",
            "error.api.not_reservation_range", "예약 가능 기간이 아닙니다.",
            "error.api.already_reserved", "이미 예약한 시간입니다.",
            "error.api.no_seat", "남은 좌석이 없습니다.");

    private static final class Member {
        String id, password, number, name, role, device, token;
    }

    private static final class Reservation {
        int no, type;
        String title, place, notice;
        LocalDateTime openStart, openEnd;
        LocalDate firstDay, lastDay;
        final List<Detail> details = new ArrayList<>();
    }

    private static final class Detail {
        int no, group, seats, taken;
        LocalDate date;
        String time;
        final Set<String> bookedBy = new HashSet<>();

        int occupied() {
            return taken + bookedBy.size();
        }
    }

    private final List<Member> members = new ArrayList<>();
    private final List<Reservation> reservations = new ArrayList<>();
    private final HttpServer server;

    private AgencyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
    }

    public static AgencyServer start(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        AgencyServer agency = new AgencyServer();
        try {
            agency.load(new JSONObject(text), LocalDate.now());
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath, e);
        }
        agency.server.start();
        return agency;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(JSONObject seed, LocalDate today) throws JSONException {
        JSONArray arr = seed.getJSONArray("members");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Member m = new Member();
            m.id = o.getString("id");
            m.password = o.getString("password");
            m.number = o.optString("number");
            m.name = o.optString("name");
            m.role = o.optString("role");
            m.device = o.optString("device");
            members.add(m);
        }
        int detailNo = 1;
        arr = seed.getJSONArray("reservations");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Reservation r = new Reservation();
            r.no = o.getInt("no");
            r.type = o.getInt("type");
            r.title = o.optString("title");
            r.place = o.optString("place");
            r.notice = o.optString("notice");
            r.openStart = today.plusDays(o.getJSONArray("open").getInt(0)).atStartOfDay();
            r.openEnd = today.plusDays(o.getJSONArray("open").getInt(1)).atTime(23, 59, 59);
            r.firstDay = today.plusDays(o.getJSONArray("days").getInt(0));
            r.lastDay = today.plusDays(o.getJSONArray("days").getInt(1));
            JSONArray slots = o.getJSONArray("slots");
            for (LocalDate day = r.firstDay; !day.isAfter(r.lastDay); day = day.plusDays(1)) {
                for (int j = 0; j < slots.length(); j++) {
                    JSONObject s = slots.getJSONObject(j);
                    Detail d = new Detail();
                    d.no = detailNo++;
                    d.date = day;
                    d.group = s.getInt("group");
                    d.time = s.getString("time");
                    d.seats = s.getInt("seats");
                    d.taken = s.optInt("taken");
                    r.details.add(d);
                }
            }
            reservations.add(r);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> params = parseForm(exchange.getRequestBody().readAllBytes());
            JSONObject reply;
            synchronized (this) {
                reply = dispatch(name, params);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parseForm(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The reply for one endpoint, or null when there is no such endpoint. */
    private JSONObject dispatch(String name, Map<String, String> p) throws JSONException {
        boolean rooted = "Y".equals(p.get("is_rooted"));
        if (name.equals("getToken.do")) {
            return rooted ? error(2, "error.api.rooted") : getToken(p);
        } else if (name.equals("phoneInit.do")) {
            return phoneInit(p);
        } else if (!TOKEN_CALLS.contains(name)) {
            return null;
        } else if (rooted && name.equals("refreshToken.do")) {
            return error(2, "error.api.rooted");
        }
        String token = p.getOrDefault("token", "");
        Member m = token.isEmpty() ? null : first(members, x -> token.equals(x.token));
        if (m == null) {
            return error(0, "error.api.tokeninvalid");
        }
        switch (name) {
            case "refreshToken.do":
                return issueToken(m);
            case "selectReservation.do":
                return selectReservation(m);
            case "cancelReservation.do":
                return cancelReservation(m, p);
            case "selectReservationTimeList.do":
                return selectTimeList(m, p);
            default:
                return reserve(m, p);
        }
    }

    private JSONObject getToken(Map<String, String> p) throws JSONException {
        Member m = login(p);
        if (m == null) {
            return error(0, "error.api.login_failed");
        }
        String maddr = p.getOrDefault("maddr", "");
        if (!m.device.isEmpty() && !m.device.equals(maddr)) {
            return error(0, "error.api.incorrect_phone");
        }
        m.device = maddr;
        return issueToken(m);
    }

    private JSONObject phoneInit(Map<String, String> p) throws JSONException {
        Member m = login(p);
        if (m == null) {
            return error(0, "error.api.login_failed");
        }
        m.device = p.getOrDefault("maddr", "");
        m.token = null;
        return new JSONObject().put("result", 1).put("value", "")
                .put("result_msg", "기기가 변경되었습니다. 다시 로그인해 주세요.");
    }

    private JSONObject issueToken(Member m) throws JSONException {
        m.token = UUID.randomUUID().toString();
        JSONObject value = new JSONObject().put("token", m.token).put("role", m.role)
                .put("user_id", m.id).put("user_nm", m.name).put("user_no", m.number)
                .put("carrier_check", "N");
        return new JSONObject().put("result", 1).put("value", value);
    }

    private JSONObject selectReservation(Member m) throws JSONException {
        if (reservations.isEmpty()) {
            return new JSONObject().put("result", 2);
        }
        JSONArray rows = new JSONArray();
        for (Reservation r : reservations) {
            Detail mine = bookingOf(r, m);
            rows.put(new JSONObject()
                    .put("rsv_no", r.no).put("rsv_type_code", r.type)
                    .put("rsv_title", r.title).put("rsv_place", r.place).put("rsv_notice", r.notice)
                    .put("rsv_available_start_date", r.openStart.format(STAMP))
                    .put("rsv_available_end_date", r.openEnd.format(STAMP))
                    .put("rsv_actual_start_date", r.firstDay.atStartOfDay().format(STAMP))
                    .put("rsv_actual_end_date", r.lastDay.atTime(23, 59, 59).format(STAMP))
                    .put("rsv_my_reservation_date",
                            mine == null ? JSONObject.NULL : mine.date.format(DAY) + mine.time + "00")
                    .put("rsv_my_group_no", mine == null ? 0 : mine.group)
                    .put("rsv_total_seat_cnt", r.details.stream().mapToInt(d -> d.seats).sum())
                    .put("rsv_occupied_seat_cnt", r.details.stream().mapToInt(Detail::occupied).sum()));
        }
        return new JSONObject().put("result", 1).put("value", rows);
    }

    private JSONObject cancelReservation(Member m, Map<String, String> p) throws JSONException {
        Reservation r = reservation(p);
        Detail mine = r == null ? null : bookingOf(r, m);
        if (mine == null) {
            return error(0, "error.api.no_reservation");
        }
        mine.bookedBy.remove(m.id);
        return new JSONObject().put("result", 1);
    }

    private JSONObject selectTimeList(Member m, Map<String, String> p) throws JSONException {
        Reservation r = reservation(p);
        if (r == null) {
            return error(0, "error.api.no_reservation");
        }
        String date = p.getOrDefault("rsv_date", "");
        JSONArray times = new JSONArray();
        for (Detail d : r.details) {
            if (d.date.format(DAY).equals(date)) {
                times.put(new JSONObject()
                        .put("rsv_detail_no", d.no).put("rsv_group_no", d.group).put("rsv_time", d.time)
                        .put("rsv_reserved_yn", d.bookedBy.contains(m.id) ? "Y" : "N")
                        .put("rsv_total_seat_cnt", d.seats).put("rsv_occupied_seat_cnt", d.occupied()));
            }
        }
        if (times.length() == 0) {
            return new JSONObject().put("result", 2);
        }
        JSONObject info = new JSONObject().put("rsv_no", r.no).put("rsv_type_code", r.type)
                .put("rsv_title", r.title).put("rsv_notice", r.notice);
        JSONObject value = new JSONObject().put("rsv_info", info).put("rsv_times_data", times);
        return new JSONObject().put("result", 1).put("value", value);
    }

    private JSONObject reserve(Member m, Map<String, String> p) throws JSONException {
        Reservation r = reservation(p);
        int detailNo = intParam(p, "rsv_detail_no");
        Detail target = r == null ? null : first(r.details, d -> d.no == detailNo);
        if (target == null) {
            return error(0, "error.api.no_reservation");
        }
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(r.openStart) || now.isAfter(r.openEnd)) {
            return error(0, "error.api.not_reservation_range");
        }
        if (target.bookedBy.contains(m.id)) {
            return error(0, "error.api.already_reserved");
        }
        if (target.occupied() >= target.seats) {
            return error(0, "error.api.no_seat");
        }
        Detail old = bookingOf(r, m);
        if (old != null) {
            old.bookedBy.remove(m.id);
        }
        target.bookedBy.add(m.id);
        return new JSONObject().put("result", 1);
    }

    private Member login(Map<String, String> p) {
        Member m = first(members, x -> x.id.equals(p.get("id")));
        return m != null && m.password.equals(p.get("pwd")) ? m : null;
    }

    private Reservation reservation(Map<String, String> p) {
        int no = intParam(p, "rsv_no");
        return first(reservations, r -> r.no == no);
    }

    private static Detail bookingOf(Reservation r, Member m) {
        return first(r.details, d -> d.bookedBy.contains(m.id));
    }

    private static <T> T first(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject error(int result, String key) throws JSONException {
        return new JSONObject().put("result", result).put("value", key)
                .put("result_msg_cd", key).put("result_msg", MESSAGES.get(key));
    }
}
