/*
 * Gson fills these plain classes from the UTF-8 data file by field name, so each field name must
 * match its key in the file. Lookups scan the city list in file order: find gives null for an
 * unknown key, and nearest gives null when the list is empty.
 */
package weatherserver;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The weather server's data file (weather-data.json): condition phrases and the cities with their
 * climate, air and day pattern.
 */
final class WeatherData {

    /** A name in Chinese and English, with an id and a type where the file gives them. */
    static final class Text {
        String id;
        String zh;
        String en;
        Text type;

        String in(boolean chinese) {
            return chinese && zh != null ? zh : en;
        }

        boolean contains(String needle) {
            return (zh != null && zh.toLowerCase(Locale.ROOT).contains(needle))
                    || (en != null && en.toLowerCase(Locale.ROOT).contains(needle));
        }
    }

    static final class Climate {
        double annualMeanC;
        double seasonalAmpC;
        double dailyRangeC;
        double humidity;
        double windKmh;
        double windDegrees;
    }

    /** Concentrations in ug/m3. */
    static final class Air {
        double pm25;
        double pm10;
        double o3;
        double co;
        double no2;
        double so2;
    }

    /** One entry of a city's day pattern. */
    static final class Day {
        int icon;
        int nightIcon;
        int pop;
        int nightPop;
        double dT;
        double rh;
        double wind;
        double dDir;
        double air;
    }

    static final class City {
        String key;
        int rank;
        Text name;
        Text district;
        Text area;
        Text country;
        Text region;
        String postalCode;
        double latitude;
        double longitude;
        double elevationM;
        int gmtOffset;
        String tzCode;
        String tzName;
        Climate climate;
        Air air;
        List<Day> days;
    }

    Map<String, Text> conditions;
    List<City> cities;

    static WeatherData load(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, WeatherData.class);
        } catch (IOException e) {
            throw new UncheckedIOException("weather data " + file.toAbsolutePath(), e);
        }
    }

    String phrase(int icon, boolean chinese) {
        Text text = conditions.get(String.valueOf(icon));
        return text == null ? "" : text.in(chinese);
    }

    City find(String key) {
        for (City city : cities) {
            if (city.key.equals(key)) {
                return city;
            }
        }
        return null;
    }

    /** Cities whose name, district or area contains the text, ignoring case. */
    List<City> search(String text) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<>();
        for (City city : cities) {
            if (city.name.contains(needle) || city.district.contains(needle) || city.area.contains(needle)) {
                found.add(city);
            }
        }
        return found;
    }

    /** The city with the shortest great-circle distance to the point. */
    City nearest(double latitude, double longitude) {
        City best = null;
        double bestKm = Double.MAX_VALUE;
        for (City city : cities) {
            double km = distanceKm(latitude, longitude, city.latitude, city.longitude);
            if (km < bestKm) {
                bestKm = km;
                best = city;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
