/*
 * Stand-in for the app's server (app_base_url), which can't be had here: a small working replacement that
 * keeps in memory what it is sent and answers from that. Every endpoint takes a POSTed JSON object; an
 * unknown endpoint, or a request it cannot read, gets an error status. The country list is countries.csv.
 * Start it with AppServer.start(port): the tests and the start command do, on app_base_url's port.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class AppServer {

    private static final Map<String, String[]> FIELDS = Map.of(
            "getCountryList", new String[0],
            "saveUser", new String[]{"phoneNumber", "country"},
            "savePay", new String[]{"phoneNumber", "countryName", "country_code", "purchasedToken", "orderId",
                    "purchasedTime", "amount"},
            "getPaymentDetail", new String[]{"phoneNumber"},
            "sendPayoutRequest", new String[]{"phoneNumber", "payoutOption"},
            "saveInternationalPayout", new String[]{"phoneNumber", "countryName", "country_code", "payoutDetail"},
            "getReceivedPaymentDetail", new String[]{"phoneNumber"});

    /** Users by phone number; conversions, each with its conversion_date and whether it is paid; payout requests. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final List<JSONObject> conversions = new ArrayList<>();
    public final List<JSONObject> payouts = new ArrayList<>();
    private HttpServer server;

    public static AppServer start(int port) throws IOException {
        AppServer app = new AppServer();
        app.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        app.server.createContext("/", app::handle);
        app.server.start();
        return app;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if (!FIELDS.containsKey(endpoint) || !exchange.getRequestMethod().equals("POST")) {
                status = 404;
                answer = "{\"success\":false,\"message\":\"unknown endpoint\"}";
            } else {
                JSONObject request = endpoint.equals("getCountryList") ? new JSONObject() : new JSONObject(body);
                for (String field : FIELDS.get(endpoint)) {
                    request.getString(field);
                }
                answer = answer(endpoint, request).toString();
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "{\"success\":false,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String endpoint, JSONObject request) throws JSONException, IOException {
        String phoneNumber = request.optString("phoneNumber");
        JSONObject success = new JSONObject().put("success", true);
        switch (endpoint) {
            case "getCountryList":
                JSONArray countries = new JSONArray();
                for (String line : Files.readAllLines(Paths.get("stubs/appserver/countries.csv"))) {
                    String[] codeAndName = line.split(",", 2);
                    countries.put(new JSONObject().put("code", codeAndName[0]).put("name", codeAndName[1]));
                }
                return new JSONObject().put("message", countries);
            case "saveUser":
                users.put(phoneNumber, request);
                return success;
            case "savePay":
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setTimeZone(TimeZone.getTimeZone("UTC"));
                request.put("conversion_date", day.format(new Date(Long.parseLong(request.getString("purchasedTime")))));
                request.put("paid", false);
                conversions.add(request);
                return success;
            case "sendPayoutRequest":
            case "saveInternationalPayout":
                payouts.add(request);
                for (JSONObject conversion : conversions) {
                    if (conversion.getString("phoneNumber").equals(phoneNumber)) {
                        conversion.put("paid", true);
                    }
                }
                return success;
            default:
                boolean received = endpoint.equals("getReceivedPaymentDetail");
                JSONArray rows = new JSONArray();
                for (JSONObject conversion : conversions) {
                    if (conversion.getString("phoneNumber").equals(phoneNumber)
                            && (!received || conversion.getBoolean("paid"))) {
                        rows.put(new JSONObject().put("conversion_date", conversion.getString("conversion_date"))
                                .put(received ? "paymentReceived" : "amount", conversion.getString("amount")));
                    }
                }
                return success.put("message", rows);
        }
    }
}
