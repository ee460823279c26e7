// Stand-in for the transit backend and the oracle server that BartebussService_ calls: a small
// HTTP server on loopback that computes every answer from the stops and timetable in data.json
// (a class path resource next to this class).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BackendServer {

    private static final long MINUTE = 60000L;
    /** Forecasts and oracle answers look this far ahead. */
    private static final int HORIZON_MINUTES = 120;
    /** Departures this close are reported as realtime, with a delay computed from the trip. */
    private static final int REALTIME_MINUTES = 30;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final int port;
    private HttpServer server;

    public BackendServer() {
        this(0);
    }

    /** Port 0 picks a free port. */
    public BackendServer(int port) {
        this.port = port;
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("Backend stand-in at " + server.getBaseUrl());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().substring(1).split("/")) {
            path.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        if (path.get(0).equals("oracle") && path.size() > 2) {
            // A question may hold slashes, which stay unencoded in the path.
            path = List.of("oracle", String.join("/", path.subList(1, path.size())));
        }
        int status = 200;
        Object body;
        try {
            switch (path.get(0) + "/" + (path.size() - 1)) {
                case "oracle/1": body = oracle(path.get(1)); break;
                case "realtime/1": body = forecast(path.get(1)); break;
                case "trip/3": body = trip(path.get(1), path.get(2), path.get(3)); break;
                case "stopSearch/1": body = items(search(path.get(1))); break;
                case "stopsNearby/4": body = items(nearby(Double.parseDouble(path.get(1)), Double.parseDouble(path.get(2)),
                        Double.parseDouble(path.get(3)), Double.parseDouble(path.get(4)))); break;
                default: throw new NotFoundException("No such path");
            }
        } catch (NotFoundException e) {
            status = 404;
            body = error(status, e.getMessage());
        } catch (NumberFormatException | ParseException e) {
            status = 400;
            body = error(status, e.getMessage());
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return Map.of("error", error);
    }

    private static Map<String, Object> items(List<?> items) {
        return Map.of("items", items);
    }

    // --- stops and quays ---

    private JsonArray stops() {
        return data.getAsJsonArray("stops");
    }

    private JsonObject stopOf(String quayId) {
        for (JsonElement stop : stops()) {
            for (JsonElement quay : stop.getAsJsonObject().getAsJsonArray("quays")) {
                if (quay.getAsJsonObject().get("id").getAsString().equals(quayId)) {
                    return stop.getAsJsonObject();
                }
            }
        }
        throw new NotFoundException("No quay " + quayId);
    }

    private JsonObject quay(String quayId) {
        for (JsonElement quay : stopOf(quayId).getAsJsonArray("quays")) {
            if (quay.getAsJsonObject().get("id").getAsString().equals(quayId)) {
                return quay.getAsJsonObject();
            }
        }
        throw new NotFoundException("No quay " + quayId);
    }

    private static Map<String, Object> quayJson(JsonObject stop, JsonObject quay) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", quay.get("id").getAsString());
        json.put("stopPlaceType", stop.get("type").getAsString());
        json.put("name", stop.get("name").getAsString());
        json.put("place", stop.get("place").getAsString());
        json.put("x", quay.get("x").getAsDouble());
        json.put("y", quay.get("y").getAsDouble());
        json.put("compassBearing", quay.get("bearing").getAsDouble());
        json.put("importedIds", quay.get("importedIds"));
        return json;
    }

    /** Quays whose stop name contains the query (ignoring case), or whose stop or quay id is the query. */
    private List<Object> search(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> result = new ArrayList<>();
        for (JsonElement s : stops()) {
            JsonObject stop = s.getAsJsonObject();
            boolean stopMatches = stop.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || stop.get("id").getAsString().equalsIgnoreCase(q);
            for (JsonElement quay : stop.getAsJsonArray("quays")) {
                if (stopMatches || quay.getAsJsonObject().get("id").getAsString().equals(q)) {
                    result.add(quayJson(stop, quay.getAsJsonObject()));
                }
            }
        }
        return result;
    }

    /** Quays within the box of the given half-widths around the point. */
    private List<Object> nearby(double lng, double lat, double lngDelta, double latDelta) {
        List<Object> result = new ArrayList<>();
        for (JsonElement s : stops()) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("quays")) {
                JsonObject quay = q.getAsJsonObject();
                if (Math.abs(quay.get("x").getAsDouble() - lng) <= lngDelta && Math.abs(quay.get("y").getAsDouble() - lat) <= latDelta) {
                    result.add(quayJson(s.getAsJsonObject(), quay));
                }
            }
        }
        return result;
    }

    // --- timetable ---

    /**
     * One run of a line's route passing one of its stops. Each route repeats every "every"
     * minutes from "offset" minutes past midnight; each stop is reached "minute" minutes after the
     * run's start.
     */
    private final class Departure {
        final JsonObject line;
        final int route;
        final int stop;
        final long dayStart;
        final int startMinute;
        final long time;

        Departure(JsonObject line, int route, int stop, long dayStart, int startMinute) {
            this.line = line;
            this.route = route;
            this.stop = stop;
            this.dayStart = dayStart;
            this.startMinute = startMinute;
            this.time = dayStart + (startMinute + minuteAt(stop)) * MINUTE;
        }

        JsonArray stops() {
            return line.getAsJsonArray("routes").get(route).getAsJsonArray();
        }

        String quayAt(int index) {
            return stops().get(index).getAsJsonObject().get("quay").getAsString();
        }

        int minuteAt(int index) {
            return stops().get(index).getAsJsonObject().get("minute").getAsInt();
        }

        String lineId() {
            return line.get("line").getAsString();
        }

        String tripId() {
            return lineId() + "-" + route + "-" + startMinute;
        }

        String destination() {
            return stopOf(quayAt(stops().size() - 1)).get("name").getAsString();
        }

        String origin() {
            return stopOf(quayAt(0)).get("name").getAsString();
        }

        /** Realtime while close ahead, late by 0 to 2 minutes depending on the run. */
        Long registeredTime(long time) {
            long now = System.currentTimeMillis();
            if (time < now - MINUTE || time > now + REALTIME_MINUTES * MINUTE) {
                return null;
            }
            return time + (startMinute / line.get("every").getAsInt()) % 3 * MINUTE;
        }
    }

    private static long dayStart(long time, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        return calendar.getTimeInMillis();
    }

    /** Departures from the given quays (not at a route's last stop) within the next hours, in time order. */
    private List<Departure> departures(List<String> quayIds, String lineId) {
        long now = System.currentTimeMillis();
        List<Departure> result = new ArrayList<>();
        for (JsonElement l : data.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (lineId != null && !lineId.equals(line.get("line").getAsString())) {
                continue;
            }
            JsonArray routes = line.getAsJsonArray("routes");
            for (int route = 0; route < routes.size(); route++) {
                for (int stop = 0; stop < routes.get(route).getAsJsonArray().size() - 1; stop++) {
                    for (int day = -1; day <= 1; day++) {
                        for (int start = line.get("offset").getAsInt(); start < 1440; start += line.get("every").getAsInt()) {
                            Departure departure = new Departure(line, route, stop, dayStart(now, day), start);
                            if (quayIds.contains(departure.quayAt(stop)) && departure.time >= now - MINUTE
                                    && departure.time <= now + HORIZON_MINUTES * MINUTE) {
                                result.add(departure);
                            }
                        }
                    }
                }
            }
        }
        result.sort(Comparator.comparingLong(d -> d.time));
        return result;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(time);
    }

    private static String dateTime(long time) {
        return format("yyyy-MM-dd'T'HH:mm:ssZ", time);
    }

    private Map<String, Object> forecast(String quayId) {
        JsonObject stop = stopOf(quayId);
        JsonObject quay = quay(quayId);
        List<Object> forecasts = new ArrayList<>();
        for (Departure departure : departures(List.of(quayId), null)) {
            Long registered = departure.registeredTime(departure.time);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("line", departure.lineId());
            json.put("destinationDisplay", departure.destination());
            json.put("originName", departure.origin());
            json.put("destinationName", departure.destination());
            if (registered != null) {
                json.put("registeredDepartureTime", dateTime(registered));
            }
            json.put("scheduledDepartureTime", dateTime(departure.time));
            json.put("isRealtime", registered != null);
            json.put("tripId", departure.tripId());
            json.put("groupMapKey", departure.lineId() + "-" + departure.destination());
            forecasts.add(json);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("busStopName", stop.get("name").getAsString());
        json.put("busStopID", stop.get("id").getAsString());
        json.put("longitude", quay.get("x").getAsDouble());
        json.put("latitude", quay.get("y").getAsDouble());
        json.put("departureForecasts", forecasts);
        return json;
    }

    /** The run "line-route-startMinute" that passes the quay on the given day (dd.MM.yyyy). */
    private Map<String, Object> trip(String quayId, String tripId, String date) throws ParseException {
        long day = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).parse(date).getTime();
        String[] parts = tripId.split("-");
        for (JsonElement l : data.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (parts.length != 3 || !line.get("line").getAsString().equals(parts[0])) {
                continue;
            }
            int route;
            int start;
            try {
                route = Integer.parseInt(parts[1]);
                start = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                break;
            }
            int every = line.get("every").getAsInt();
            int offset = line.get("offset").getAsInt();
            if (route < 0 || route >= line.getAsJsonArray("routes").size() || start < offset || start >= 1440 || (start - offset) % every != 0) {
                break;
            }
            Departure run = new Departure(line, route, 0, day, start);
            for (int stop = 0; stop < run.stops().size(); stop++) {
                if (run.quayAt(stop).equals(quayId)) {
                    // The date is the one of the departure from this quay, which can be the day after the run's start.
                    run = new Departure(line, route, 0, dayStart(day, -(start + run.minuteAt(stop)) / 1440), start);
                    return tripJson(run);
                }
            }
            break;
        }
        throw new NotFoundException("No trip " + tripId + " from " + quayId + " on " + date);
    }

    private Map<String, Object> tripJson(Departure run) {
        List<Object> points = new ArrayList<>();
        for (int stop = 0; stop < run.stops().size(); stop++) {
            JsonObject quay = quay(run.quayAt(stop));
            long time = run.dayStart + (run.startMinute + run.minuteAt(stop)) * MINUTE;
            Long registered = run.registeredTime(time);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("busstopID", run.quayAt(stop));
            json.put("destination", stopOf(run.quayAt(stop)).get("name").getAsString());
            json.put("time", format("HH:mm", time));
            json.put("latitude", quay.get("y").getAsDouble());
            json.put("longitude", quay.get("x").getAsDouble());
            json.put("expectedDepartureTime", registered == null ? "" : dateTime(registered));
            json.put("aimedDepartureTime", dateTime(time));
            json.put("realtime", registered != null);
            points.add(json);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("tripID", run.tripId());
        json.put("date", format("dd.MM.yyyy", run.dayStart));
        json.put("line", run.lineId());
        json.put("destination", run.destination());
        json.put("stops", points);
        return json;
    }

    // --- oracle ---

    /**
     * Finds the stop named in the question (the longest name it contains) and a line number among
     * its words, and answers with the next departures of each line and direction from that stop.
     */
    private Map<String, Object> oracle(String question) {
        String q = question.toLowerCase(Locale.ROOT);
        JsonObject stop = null;
        List<String> names = new ArrayList<>();
        for (JsonElement s : stops()) {
            String name = s.getAsJsonObject().get("name").getAsString();
            names.add(name);
            if (q.contains(name.toLowerCase(Locale.ROOT)) && (stop == null || name.length() > stop.get("name").getAsString().length())) {
                stop = s.getAsJsonObject();
            }
        }
        String lineId = null;
        for (String word : q.split("[^\\p{L}\\p{N}]+")) {
            for (JsonElement line : data.getAsJsonArray("lines")) {
                if (line.getAsJsonObject().get("line").getAsString().equalsIgnoreCase(word)) {
                    lineId = line.getAsJsonObject().get("line").getAsString();
                }
            }
        }
        StringBuilder answer = new StringBuilder();
        if (stop == null) {
            answer.append("<p>Which stop do you mean? Ask about one of these: ").append(String.join(", ", names)).append(".</p>");
        } else {
            String stopName = stop.get("name").getAsString();
            List<String> quayIds = new ArrayList<>();
            for (JsonElement quay : stop.getAsJsonArray("quays")) {
                quayIds.add(quay.getAsJsonObject().get("id").getAsString());
            }
            Map<String, List<String>> times = new LinkedHashMap<>();
            for (Departure departure : departures(quayIds, lineId)) {
                List<String> list = times.computeIfAbsent("Line " + departure.lineId() + " towards " + departure.destination(), k -> new ArrayList<>());
                if (list.size() < 3) {
                    list.add(format("HH:mm", departure.time));
                }
            }
            for (Map.Entry<String, List<String>> entry : times.entrySet()) {
                answer.append("<p>").append(entry.getKey()).append(" leaves ").append(stopName).append(" at <b>")
                        .append(String.join(", ", entry.getValue())).append("</b>.</p>");
            }
            if (times.isEmpty()) {
                answer.append("<p>No departures").append(lineId == null ? "" : " of line " + lineId).append(" from ")
                        .append(stopName).append(" in the next ").append(HORIZON_MINUTES / 60).append(" hours.</p>");
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("question", question);
        json.put("answer", answer.toString());
        json.put("timestamp", System.currentTimeMillis() / 1000);
        json.put("source", "Timetable of the stand-in backend");
        return json;
    }

    private static final class NotFoundException extends RuntimeException {
        NotFoundException(String message) {
            super(message);
        }
    }
}
