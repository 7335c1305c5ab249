/*
 * Each request's query string and form body are merged into one parameter map, and a body value
 * replaces a query value of the same name. The request goes to the endpoint named by the path
 * after /WeatherService/, and weather answers come from a Sky built for the requested city at the
 * current whole epoch second. An unknown endpoint gets a plain-text 404. A Fault still gets HTTP
 * 200, with its code and message inside the JSON envelope. Request handlers run on a cached pool
 * of daemon threads.
 */
package weatherserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the weather API server (an AccuWeather-style API behind a signing gateway). It
 * answers form POSTs to /WeatherService/&lt;Endpoint&gt; (the AccuWeather-style ones and TopCities) on 127.0.0.1 with the envelope
 * {statusCode, timeStamp, errorMsg, data}, computing every answer from the request, the current
 * time and the data file (system property weatherserver.data, default
 * stubs/weatherserver/weather-data.json under the working directory).
 */
public final class WeatherServer {

    private static final String CONTEXT = "/WeatherService/";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final String[] COMPASS_EN = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String[] COMPASS_ZH = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final WeatherData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with a statusCode other than 200. */
    private static final class Fault extends RuntimeException {
        final int status;

        Fault(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private WeatherServer(HttpServer server, WeatherData data) {
        this.server = server;
        this.data = data;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "weatherserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext(CONTEXT, this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port); all its threads are daemons. */
    public static WeatherServer start(int port) {
        WeatherData data = WeatherData.load(Paths.get(System.getProperty("weatherserver.data",
                "stubs/weatherserver/weather-data.json")));
        HttpServer http = LocalServer.bind(port);
        WeatherServer weatherServer = new WeatherServer(http, data);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(http::start, "weatherserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return weatherServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves until the process is killed; the first argument is the port (default any free port). */
    public static void main(String[] args) throws InterruptedException {
        WeatherServer weatherServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Weather server at " + weatherServer.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(LocalServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            long now = System.currentTimeMillis() / 1000;
            JsonObject envelope = new JsonObject();
            JsonElement answer;
            try {
                answer = answer(endpoint, params, now);
                if (answer == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "No endpoint " + endpoint);
                    return;
                }
                envelope.addProperty("statusCode", 200);
                envelope.addProperty("timeStamp", now);
                envelope.addProperty("errorMsg", "");
                envelope.add("data", answer);
            } catch (Fault fault) {
                envelope.addProperty("statusCode", fault.status);
                envelope.addProperty("timeStamp", now);
                envelope.addProperty("errorMsg", fault.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope));
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(String endpoint, Map<String, String> params, long now) {
        boolean chinese = params.getOrDefault("language", "").toLowerCase(Locale.ROOT).startsWith("zh");
        boolean metric = !"false".equalsIgnoreCase(params.get("metric"));
        switch (endpoint) {
            case "AutoComplete":
                return autoComplete(params, chinese);
            case "TopCities":
                return topCities(count(params.get("count"), "", 50, 150), chinese);
            case "GeoPosition":
                return geoPosition(params.get("q"), chinese);
            case "CurrentConditions":
                return currentConditions(city(params), now, chinese);
            case "ForecastsDaily":
                return dailyForecasts(city(params), count(params.get("day"), "day", 10, 45), now, metric, chinese);
            case "ForecastsHourly":
                return hourlyForecasts(city(params), count(params.get("hour"), "hour", 24, 240), now, metric, chinese);
            case "Observations":
                return observation(city(params), now);
            default:
                return null;
        }
    }

    private WeatherData.City city(Map<String, String> params) {
        String key = params.get("locationKey");
        if (key == null || key.trim().isEmpty()) {
            throw new Fault(400, "locationKey is required");
        }
        WeatherData.City city = data.find(key.trim());
        if (city == null) {
            throw new Fault(404, "Unknown locationKey: " + key);
        }
        return city;
    }

    /** "10day" or "24hour" style counts. */
    private static int count(String value, String suffix, int fallback, int max) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int n = Integer.parseInt(value.endsWith(suffix) ? value.substring(0, value.length() - suffix.length()) : value);
            if (n >= 1 && n <= max) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new Fault(400, "Invalid " + suffix + ": " + value);
    }

    private JsonElement autoComplete(Map<String, String> params, boolean chinese) {
        String text = params.containsKey("location") ? params.get("location") : params.get("q");
        if (text == null || text.trim().isEmpty()) {
            throw new Fault(400, "location is required");
        }
        JsonArray list = new JsonArray();
        for (WeatherData.City city : data.search(text)) {
            list.add(cityJson(city, chinese));
        }
        return list;
    }

    /** The cities ranked highest (lowest rank number first), at most count of them. */
    private JsonElement topCities(int count, boolean chinese) {
        JsonArray list = new JsonArray();
        data.cities.stream().sorted(java.util.Comparator.comparingInt(city -> city.rank)).limit(count)
                .forEach(city -> list.add(cityJson(city, chinese)));
        return list;
    }

    private JsonElement geoPosition(String q, boolean chinese) {
        double latitude;
        double longitude;
        try {
            String[] parts = q.split(",");
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            throw new Fault(400, "q must be \"latitude,longitude\": " + q);
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new Fault(400, "Position out of range: " + q);
        }
        JsonArray list = new JsonArray();
        list.add(cityJson(data.nearest(latitude, longitude), chinese));
        return list;
    }

    private static JsonObject cityJson(WeatherData.City city, boolean chinese) {
        JsonObject json = new JsonObject();
        json.addProperty("Version", 1);
        json.addProperty("Key", city.key);
        json.addProperty("Type", "City");
        json.addProperty("Rank", city.rank);
        json.addProperty("LocalizedName", city.name.in(chinese));
        json.addProperty("EnglishName", city.name.en);
        json.addProperty("PrimaryPostalCode", city.postalCode);
        json.add("Region", named(city.region, chinese));
        json.add("Country", named(city.country, chinese));
        JsonObject area = named(city.area, chinese);
        area.addProperty("Level", 1);
        area.addProperty("LocalizedType", city.area.type.in(chinese));
        area.addProperty("EnglishType", city.area.type.en);
        area.addProperty("CountryID", city.country.id);
        json.add("AdministrativeArea", area);
        JsonObject timeZone = new JsonObject();
        timeZone.addProperty("Code", city.tzCode);
        timeZone.addProperty("Name", city.tzName);
        timeZone.addProperty("GmtOffset", city.gmtOffset);
        timeZone.addProperty("IsDaylight", false);
        json.add("TimeZone", timeZone);
        JsonObject position = new JsonObject();
        position.addProperty("Latitude", city.latitude);
        position.addProperty("Longitude", city.longitude);
        JsonObject elevation = new JsonObject();
        elevation.add("Metric", unit(city.elevationM, "m", 5));
        elevation.add("Imperial", unit(Math.round(city.elevationM / 0.3048), "ft", 0));
        position.add("Elevation", elevation);
        json.add("GeoPosition", position);
        JsonArray supplemental = new JsonArray();
        JsonObject district = new JsonObject();
        district.addProperty("Level", 2);
        district.addProperty("LocalizedName", city.district.in(chinese));
        district.addProperty("EnglishName", city.district.en);
        supplemental.add(district);
        json.add("SupplementalAdminAreas", supplemental);
        json.add("DataSets", new JsonArray());
        return json;
    }

    private static JsonObject named(WeatherData.Text text, boolean chinese) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", text.id);
        json.addProperty("LocalizedName", text.in(chinese));
        json.addProperty("EnglishName", text.en);
        return json;
    }

    private JsonElement currentConditions(WeatherData.City city, long now, boolean chinese) {
        Sky sky = new Sky(city);
        double c = round1(sky.temperatureC(now));
        int humidity = sky.humidity(now);
        double kmh = round1(sky.windKmh(now));
        boolean daylight = sky.isDaylight(now);
        int icon = sky.icon(now);
        double apparent = round1(Sky.apparentC(c, humidity, kmh));
        // sunshine feels warmer than the shade reading
        double realFeel = round1(apparent + (daylight && icon <= 5 ? 2 : 0));
        JsonObject json = new JsonObject();
        json.addProperty("LocalObservationDateTime", isoTime(now, sky));
        json.addProperty("EpochTime", now);
        json.addProperty("WeatherText", data.phrase(icon, chinese));
        json.addProperty("WeatherIcon", icon);
        json.addProperty("IsDayTime", daylight);
        json.add("Temperature", temperaturePair(c));
        json.add("RealFeelTemperature", temperaturePair(realFeel));
        json.add("ApparentTemperature", temperaturePair(apparent));
        json.addProperty("RelativeHumidity", humidity);
        JsonObject wind = new JsonObject();
        wind.add("Direction", direction(sky.windDegrees(now), chinese));
        JsonObject speed = new JsonObject();
        speed.add("Metric", unit(kmh, "km/h", 7));
        speed.add("Imperial", unit(toMph(kmh), "mi/h", 9));
        wind.add("Speed", speed);
        json.add("Wind", wind);
        JsonArray list = new JsonArray();
        list.add(json);
        return list;
    }

    private JsonElement dailyForecasts(WeatherData.City city, int days, long now, boolean metric, boolean chinese) {
        Sky sky = new Sky(city);
        long today = sky.localDay(now);
        JsonArray forecasts = new JsonArray();
        for (long day = today; day < today + days; day++) {
            long sevenAm = sky.midnight(day) + 7 * 3600;
            double[] range = sky.rangeC(day);
            long[] sun = sky.sun(day);
            WeatherData.Day pattern = sky.pattern(day);
            JsonObject json = new JsonObject();
            json.addProperty("Date", isoTime(sevenAm, sky));
            json.addProperty("EpochDate", sevenAm);
            JsonObject sunJson = new JsonObject();
            sunJson.addProperty("Rise", isoTime(sun[0], sky));
            sunJson.addProperty("EpochRise", sun[0]);
            sunJson.addProperty("Set", isoTime(sun[1], sky));
            sunJson.addProperty("EpochSet", sun[1]);
            json.add("Sun", sunJson);
            JsonObject temperature = new JsonObject();
            temperature.add("Minimum", temperature(range[0], metric));
            temperature.add("Maximum", temperature(range[1], metric));
            json.add("Temperature", temperature);
            json.add("Day", halfDay(sky.icon(day, true), pattern.pop, chinese));
            json.add("Night", halfDay(sky.icon(day, false), pattern.nightPop, chinese));
            forecasts.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("DailyForecasts", forecasts);
        return json;
    }

    private JsonObject halfDay(int icon, int precipitation, boolean chinese) {
        JsonObject json = new JsonObject();
        json.addProperty("Icon", icon);
        json.addProperty("IconPhrase", data.phrase(icon, chinese));
        json.addProperty("HasPrecipitation", precipitation >= 50);
        json.addProperty("PrecipitationProbability", precipitation);
        return json;
    }

    private JsonElement hourlyForecasts(WeatherData.City city, int hours, long now, boolean metric, boolean chinese) {
        Sky sky = new Sky(city);
        long first = (now / 3600 + 1) * 3600;
        JsonArray list = new JsonArray();
        for (int i = 0; i < hours; i++) {
            long time = first + i * 3600L;
            int icon = sky.icon(time);
            double kmh = round1(sky.windKmh(time));
            JsonObject json = new JsonObject();
            json.addProperty("DateTime", isoTime(time, sky));
            json.addProperty("EpochDateTime", time);
            json.addProperty("WeatherIcon", icon);
            json.addProperty("IconPhrase", data.phrase(icon, chinese));
            json.addProperty("IsDaylight", sky.isDaylight(time));
            json.add("Temperature", temperature(sky.temperatureC(time), metric));
            JsonObject wind = new JsonObject();
            wind.add("Speed", metric ? unit(kmh, "km/h", 7) : unit(toMph(kmh), "mi/h", 9));
            wind.add("Direction", direction(sky.windDegrees(time), chinese));
            json.add("Wind", wind);
            json.addProperty("RelativeHumidity", sky.humidity(time));
            json.addProperty("PrecipitationProbability", sky.precipitationProbability(time));
            list.add(json);
        }
        return list;
    }

    private static JsonElement observation(WeatherData.City city, long now) {
        double[] air = new Sky(city).air(now);
        JsonObject json = new JsonObject();
        json.addProperty("Index", Sky.airQualityIndex(air));
        json.addProperty("ParticulateMatter2_5", Math.round(air[0]));
        json.addProperty("ParticulateMatter10", Math.round(air[1]));
        json.addProperty("Ozone", Math.round(air[2]));
        json.addProperty("CarbonMonoxide", Math.round(air[3]));
        json.addProperty("NitrogenDioxide", Math.round(air[4]));
        json.addProperty("SulfurDioxide", Math.round(air[5]));
        return json;
    }

    private static JsonObject direction(int degrees, boolean chinese) {
        String english = COMPASS_EN[(int) Math.round(degrees / 22.5) % 16];
        JsonObject json = new JsonObject();
        json.addProperty("Degrees", degrees);
        json.addProperty("Localized", chinese ? COMPASS_ZH[(int) Math.round(degrees / 45.0) % 8] : english);
        json.addProperty("English", english);
        return json;
    }

    private static JsonObject temperaturePair(double celsius) {
        JsonObject json = new JsonObject();
        json.add("Metric", temperature(celsius, true));
        json.add("Imperial", temperature(celsius, false));
        return json;
    }

    /** Celsius rounded to 0.1, or Fahrenheit converted from that rounded value. */
    private static JsonObject temperature(double celsius, boolean metric) {
        double c = round1(celsius);
        return metric ? unit(c, "C", 17) : unit(round1(c * 9 / 5 + 32), "F", 18);
    }

    private static double toMph(double kmh) {
        return round1(kmh / 1.609344);
    }

    private static JsonObject unit(double value, String unit, int unitType) {
        JsonObject json = new JsonObject();
        json.addProperty("Value", value);
        json.addProperty("Unit", unit);
        json.addProperty("UnitType", unitType);
        return json;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String isoTime(long epoch, Sky sky) {
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epoch),
                ZoneOffset.ofTotalSeconds((int) sky.offsetSeconds())).format(ISO);
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        LocalServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
