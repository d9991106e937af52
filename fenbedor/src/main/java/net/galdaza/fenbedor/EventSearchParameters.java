/*
 * Holds the limits of an event search as the text the user typed, checks them, turns them into a
 * query on an FDSN event web service and parses the pipe-separated text answer into SeisEvent
 * objects. search is the entry point: it calls checkParameterValues, which runs date, number and
 * range and turns the first IllegalArgumentException into lastErrorString. It then builds the
 * address with toQueryURL, reads it over HTTP and hands each data line to toSeisEvent. The fields
 * are public free text, so every check runs again on each search.
 */
package net.galdaza.fenbedor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Vector;

/**
 * Limits of an event search, kept as the text the EventSearchDialog shows, and the search itself.
 * Intensity and center fields are not shown by the dialog and not used.
 */
public class EventSearchParameters {

    /** search types; searchTypeIndex indexes both arrays */
    public static final String[] searchDescription = {"FDSN event web service (fdsnws/event/1)"};
    /**
     * Has the same length as searchDescription, and checkParameterValues rejects any
     * searchTypeIndex outside these arrays.
     */
    public static final String[] searchCredits = {"Events from the FDSN event service at parameter event.search.url"};

    /**
     * With one entry in each array, only 0 passes the check.
     */
    public int searchTypeIndex = 0;

    /**
     * The defaults run from 1 January of last year to today's date, computed once when the object
     * is made.
     */
    public String startingYear = String.valueOf(LocalDate.now().getYear() - 1), startingMonth = "1", startingDay = "1";
    public String endingYear = String.valueOf(LocalDate.now().getYear()), endingMonth = String.valueOf(LocalDate.now().getMonthValue()),
            endingDay = String.valueOf(LocalDate.now().getDayOfMonth());
    /**
     * These are kept as text: number() parses them only to check them, and toQueryURL sends the
     * trimmed text itself, not the parsed value.
     */
    public String minimumLatitude = "-90", maximumLatitude = "90", minimumLongitude = "-180", maximumLongitude = "180";
    public String minimumDepth = "0", maximumDepth = "700";
    public String minimumMagnitude = "4", maximumMagnitude = "10";
    public String minimumIntensity = "", maximumIntensity = "";
    public String centerLatitude = "", centerLongitude = "", centerRadius = "";

    /** why the last checkParameterValues failed */
    public String lastErrorString = "";

    /**
     * True if every limit is a number in its bounds, dates are real days and no range is
     * reversed; else false with lastErrorString naming the field.
     */
    public boolean checkParameterValues() {
        // The checks stop at the first failure, so lastErrorString names one problem only; a bad
        // date is reported before any coordinate.
        try {
            if (searchTypeIndex < 0 || searchTypeIndex >= searchDescription.length)
                throw new IllegalArgumentException(FenbedorText.SEARCH_TYPE + ": unknown search type");
            // startDate and endDate throw IllegalArgumentException themselves on a non-date, which
            // is caught below like the range errors; equal dates pass.
            if (startDate().isAfter(endDate()))
                throw new IllegalArgumentException("Ending date is before starting date");
            range(minimumLatitude, FenbedorText.MIN_LATITUDE, maximumLatitude, FenbedorText.MAX_LATITUDE, -90.0, 90.0);
            range(minimumLongitude, FenbedorText.MIN_LONGITUDE, maximumLongitude, FenbedorText.MAX_LONGITUDE, -180.0, 180.0);
            range(minimumDepth, FenbedorText.MIN_DEPTH, maximumDepth, FenbedorText.MAX_DEPTH, -10.0, 1000.0);
            range(minimumMagnitude, FenbedorText.MIN_MAGNITUDE, maximumMagnitude, FenbedorText.MAX_MAGNITUDE, -10.0, 12.0);
        } catch (IllegalArgumentException e) {
            lastErrorString = e.getMessage();
            return false;
        }
        lastErrorString = "";
        return true;
    }

    protected static double number(String text, String name, double min, double max) {
        double value;
        try {
            // Null text throws inside the try and is reported as "not a number".
            value = Double.parseDouble(text.trim());
        } catch (Exception e) {
            throw new IllegalArgumentException(name + ": not a number: \"" + text + "\"");
        }
        // The negated test also rejects NaN, because every comparison with NaN is false: "NaN"
        // parses but fails here. Example: "95" for latitude gives "...: 95.0 is outside -90.0 to
        // 90.0".
        if (!(value >= min && value <= max))
            throw new IllegalArgumentException(name + ": " + value + " is outside " + min + " to " + max);
        return value;
    }

    protected static void range(String minText, String minName, String maxText, String maxName, double min, double max) {
        // Java evaluates the left operand first, so a bad minimum is reported before a bad
        // maximum; equal ends pass. Example: depth "700" to "0" passes both bounds but fails the
        // comparison.
        if (number(minText, minName, min, max) > number(maxText, maxName, min, max))
            throw new IllegalArgumentException(minName + " is greater than " + maxName);
    }

    protected LocalDate startDate() {
        return date(startingYear, startingMonth, startingDay, FenbedorText.STARTING_YEAR);
    }

    protected LocalDate endDate() {
        return date(endingYear, endingMonth, endingDay, FenbedorText.ENDING_YEAR);
    }

    protected static LocalDate date(String year, String month, String day, String name) {
        try {
            // LocalDate.of rejects impossible days such as month 2, day 30, and that exception,
            // like a parse failure, becomes one message naming the year field.
            return LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()), Integer.parseInt(day.trim()));
        } catch (Exception e) {
            throw new IllegalArgumentException(name + ", month, day: not a date: " + year + " " + month + " " + day);
        }
    }

    /** the query of the FDSN event service at baseURL for these limits */
    protected String toQueryURL(String baseURL) {
        // Times cover whole days: from midnight of startDate to the last millisecond of endDate,
        // so equal dates query one full day. format=text asks for the pipe-separated answer that
        // toSeisEvent reads.
        String[][] query = {{"format", "text"}, {"starttime", startDate() + "T00:00:00"}, {"endtime", endDate() + "T23:59:59.999"},
            {"minlatitude", minimumLatitude}, {"maxlatitude", maximumLatitude}, {"minlongitude", minimumLongitude}, {"maxlongitude", maximumLongitude},
            {"mindepth", minimumDepth}, {"maxdepth", maximumDepth}, {"minmagnitude", minimumMagnitude}, {"maxmagnitude", maximumMagnitude}};
        // Trailing slashes are stripped, so a base address with or without them gets exactly one
        // slash before fdsnws.
        StringBuffer url = new StringBuffer(baseURL.replaceAll("/+$", "") + "/fdsnws/event/1/query");
        for (int i = 0; i < query.length; i++)
            url.append(i == 0 ? '?' : '&').append(query[i][0]).append('=').append(URLEncoder.encode(query[i][1].trim(), StandardCharsets.UTF_8));
        return url.toString();
    }

    /**
     * Runs the search at the service whose base address is baseURL (parameter event.search.url)
     * and returns the events found (SeisEvent), not yet set up for a frame.
     */
    public Vector search(String baseURL) throws EventSearchException {
        // Both preconditions are checked before any network access, so a blank address or a bad
        // limit never opens a connection.
        if (baseURL == null || baseURL.trim().length() == 0)
            throw new EventSearchException("Event search: parameter event.search.url is not set");
        if (!checkParameterValues())
            throw new EventSearchException("Event search: " + lastErrorString);
        String url = toQueryURL(baseURL.trim());
        String answer;
        int code;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            // getResponseCode sends the request. For codes of 400 and above the body comes from
            // getErrorStream, which can be null; the answer is then empty.
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            conn.disconnect();
        } catch (Exception e) {
            // Any exception here, timeouts after 10 s to connect or 60 s to read included, becomes
            // one EventSearchException.
            throw new EventSearchException("Event search: cannot read from " + baseURL + ": " + e);
        }
        // Only 200 and 204 count as success. Any other code reports the body with its whitespace
        // collapsed to single spaces. A 204 passes here, but with no data lines it ends in the "no
        // events found" error below.
        if (code != 200 && code != 204)
            throw new EventSearchException("Event search: " + baseURL + " answered " + code + ": " + answer.trim().replaceAll("\\s+", " "));
        Vector events = new Vector();
        for (String line : answer.split("\n")) {
            // Blank lines and '#' header lines are skipped.
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            // One bad line makes toSeisEvent throw, which aborts the whole search.
            events.addElement(toSeisEvent(line));
        }
        if (events.size() == 0)
            throw new EventSearchException("Event search: no events found at " + baseURL);
        return events;
    }

    /** an event of a text answer line: EventID|Time|Latitude|Longitude|Depth/km|...|MagType|Magnitude|MagAuthor|EventLocationName */
    protected static SeisEvent toSeisEvent(String line) throws EventSearchException {
        // A limit of -1 keeps trailing empty fields, so a line ending in '|' still has its last
        // columns. Index 9 is MagType, 10 Magnitude and 12 EventLocationName.
        String[] f = line.split("\\|", -1);
        try {
            // A blank Magnitude column becomes -9.9, both in the QUALITY line and in the title.
            String mag = f[10].trim().length() > 0 ? f[10].trim() : "-9.9";
            // Each number goes through Double.parseDouble, so a non-numeric column throws here.
            // Example: lat 35.5, lon 139.2, depth 10, mag 5.1 gives "GEOGRAPHIC Lat 35.5 Long
            // 139.2 Depth 10.0", then "QUALITY Mamp 5.1", then END_NLLOC.
            String block = "GEOGRAPHIC Lat " + Double.parseDouble(f[2]) + " Long " + Double.parseDouble(f[3])
                + " Depth " + Double.parseDouble(f[4]) + "\nQUALITY Mamp " + Double.parseDouble(mag) + "\nEND_NLLOC\n";
            // The title reads NLLOC "id time magtype mag location". A line with fewer than 13
            // columns gets an empty location, while one with fewer than 11 fails on f[10] above
            // and is reported as a bad line.
            String title = "NLLOC \"" + f[0].trim() + " " + f[1].trim() + " " + f[9].trim() + " " + mag + " " + (f.length > 12 ? f[12].trim() : "") + "\"";
            // The block is passed to SeisEvent as a reader after an NLLOC title line, in the same
            // way readEventFile passes a file reader.
            return new SeisEvent(title, new BufferedReader(new StringReader(block)));
        } catch (Exception e) {
            throw new EventSearchException("Event search: bad line in answer: " + line);
        }
    }

}
