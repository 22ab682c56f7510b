/*
 * Imitates the maker's backend over HTTP, sending every path to one handler that dispatches on the
 * path. Each request re-reads server.properties and the data folder, so edits show up without a
 * restart. JSON is built by hand, with q quoting each text value and URLs built from the request's
 * Host header. Any exception thrown while handling becomes a 500 answer carrying the exception
 * text.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
 * Stand-in for the maker's server (its address is not in the app; the app reaches it through the
 * string resource server_base_url). Plain Java, no dependencies. Every answer is built from the
 * files under DATA_DIR:
 *   server.properties   latest_version (compared with the sent version), the messages, known_packages
 *   gifs/<folder>/      a GIF category: category.properties (id, name, version, premium stickers,
 *                       tags, icon files under icons/) and its sticker images, zipped flat on request
 *   themes/<folder>/    a keyboard theme: theme.properties (id, name, is_premium, font_color, a file
 *                       name per role) and its files, zipped flat on request
 *   apps.txt            the maker's apps: section, package, name, icon, banner, star, installs
 * Endpoints: ApkVersion?package=&version=, allStickerPhotosZip, getKeyboardTheame,
 * AdvertiseNewApplications/17/<package>, MoreApps/<package>, files/<path> (a file, or
 * files/<folder>.zip for a category or theme folder). URLs in answers point back at this server.
 * Run: java stubs/server/MakerServer.java PORT DATA_DIR; tests: server.MakerServer.start(port, dataDir), then stop(0).
 */
public class MakerServer {

    /**
     * Expects the port, then the data folder; a missing argument or a non-numeric port throws
     * before the server starts.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("maker server stand-in on port " + args[0] + ", data " + args[1]);
    }

    /** Starts the server on the port (127.0.0.1) with the data folder; stop(0) ends it. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        File data = dataDir.getAbsoluteFile();
        // A single context at "/" receives every path; handle picks the answer, and anything it
        // throws becomes a 500 with the exception text as body.
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        // No executor is set, so the default one runs each exchange on the thread that start
        // creates, one request at a time.
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, File data) throws IOException {
        // Leading slashes are stripped, so "/ApkVersion" and "//ApkVersion" both match below;
        // getPath gives the already-decoded path.
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        // Read on every request; a missing server.properties fails every endpoint, files/
        // included, with a 500.
        Properties settings = load(new File(data, "server.properties"));
        String json;
        if (path.equals("ApkVersion")) {
            String version = query(ex, "version");
            boolean known = query(ex, "package") != null && version != null;
            // Version 2.9 against latest_version 3.0 offers an update with update_message; 3.0 or
            // 3.0.1 gets up_to_date_message. Without both package and version, status is false and
            // no update is offered.
            boolean update = known && compare(version, settings.getProperty("latest_version")) < 0;
            json = "{\"is_need_to_update\":" + update + ",\"message\":" + q(settings.getProperty(update ? "update_message" : "up_to_date_message", ""))
                    + ",\"status\":" + known + "}";
        } else if (path.equals("allStickerPhotosZip")) {
            json = gifs(data, base);
        } else if (path.equals("getKeyboardTheame")) {
            json = themes(data, base);
        } else if (path.startsWith("AdvertiseNewApplications/")) {
            // Only the last path segment is the package, so AdvertiseNewApplications/17/com.a and
            // AdvertiseNewApplications/com.a both ask for com.a.
            json = advertise(data, base, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.startsWith("MoreApps/")) {
            json = moreApps(data, base, settings, path.substring("MoreApps/".length()));
        } else if (path.startsWith("files/")) {
            // Canonical form resolves .. and symbolic links before the prefix check, so a path
            // leaving the data folder is caught below.
            File file = new File(data, path.substring("files/".length())).getCanonicalFile();
            // The folder a zip request names: files/gifs/cats.zip maps to data/gifs/cats.
            File folder = new File(file.getPath().replaceAll("\\.zip$", ""));
            if (!file.getPath().startsWith(data.getCanonicalPath())) {
                send(ex, 403, "text/plain", new byte[0]);
            } else if (file.isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else if (path.endsWith(".zip") && folder.isDirectory()) {
                send(ex, 200, "application/zip", zip(folder));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
            // Every branch above has already sent its answer, so the JSON send at the end must be
            // skipped.
            return;
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The GIF catalogue: one entry per category folder; the catalogue version is the sum of theirs. */
    private static String gifs(File data, String base) throws IOException {
        StringBuilder categories = new StringBuilder();
        Set<String> tags = new LinkedHashSet<>();
        // Summed over categories: versions 3 and 4 give catalogue version 7, so raising any
        // category's version raises the catalogue's.
        int version = 0;
        for (File dir : folders(new File(data, "gifs"))) {
            Properties p = load(new File(dir, "category.properties"));
            String url = base + "files/gifs/" + dir.getName() + "/";
            List<String> premium = Arrays.asList(p.getProperty("premium", "").split(","));
            // The linked set keeps tags in first-seen order across categories and drops repeats.
            tags.addAll(Arrays.asList(p.getProperty("tags", "").split(",")));
            version += Integer.parseInt(p.getProperty("version"));
            StringBuilder stickers = new StringBuilder();
            int n = 0;
            // Only plain files are listed, so sub-folders such as icons/ yield no stickers; ids
            // restart at 1 per category in file-name order.
            for (File f : files(dir)) {
                if (f.getName().endsWith(".properties")) continue;
                stickers.append(stickers.length() > 0 ? "," : "").append("{\"id\":").append(++n)
                        .append(",\"name\":").append(q(f.getName().replaceAll("\\.[^.]*$", "")))
                        .append(",\"image\":").append(q(url + f.getName()))
                        .append(",\"category_id\":").append(p.getProperty("id"))
                        .append(",\"is_premium\":").append(premium.contains(f.getName()) ? 1 : 0).append("}");
            }
            categories.append(categories.length() > 0 ? "," : "").append("{\"id\":").append(p.getProperty("id"))
                    .append(",\"name\":").append(q(p.getProperty("name")))
                    .append(",\"version\":").append(p.getProperty("version"))
                    .append(",\"zip\":").append(q(base + "files/gifs/" + dir.getName() + ".zip"))
                    .append(",\"img_on\":").append(q(url + p.getProperty("img_on")))
                    .append(",\"img_off\":").append(q(url + p.getProperty("img_off")))
                    .append(",\"image\":").append(q(url + p.getProperty("image")))
                    .append(",\"get_stickers\":[").append(stickers).append("]}");
        }
        // A missing or empty tags property splits into one empty string, removed here so it never
        // becomes a tag.
        tags.remove("");
        StringBuilder tagList = new StringBuilder();
        for (String tag : tags) tagList.append(tagList.length() > 0 ? "," : "").append(q(tag));
        return "{\"version\":" + version + ",\"data\":[" + categories + "],\"data2\":[" + tagList + "]}";
    }

    /** The keyboard themes: each property of theme.properties; a value naming a file of the folder becomes its URL. */
    private static String themes(File data, String base) throws IOException {
        StringBuilder list = new StringBuilder();
        for (File dir : folders(new File(data, "themes"))) {
            Properties p = load(new File(dir, "theme.properties"));
            StringBuilder theme = new StringBuilder("{\"is_online\":true,\"zip\":" + q(base + "files/themes/" + dir.getName() + ".zip"));
            // Keys are sorted so the field order stays the same on every request, whatever order
            // Properties holds them in.
            for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
                String value = p.getProperty(key);
                // Whole integers, minus sign allowed, go out as JSON numbers
                // (font_color=-16777216); other values are quoted and become a file URL only when
                // that file exists in the folder.
                theme.append(",").append(q(key)).append(":").append(value.matches("-?\\d+") ? value
                        : q(new File(dir, value).isFile() ? base + "files/themes/" + dir.getName() + "/" + value : value));
            }
            list.append(list.length() > 0 ? "," : "").append(theme).append("}");
        }
        return "{\"ResponseCode\":\"1\",\"ResponseMessage\":\"success\",\"data\":[" + list + "]}";
    }

    /** The app-center answer: every app as an ad, the sections as categories, the Home section as home. */
    private static String advertise(File data, String base, String pkg) throws IOException {
        // Rows are read by position: 0 section, 1 package, 2 name, 3 icon, 4 banner, 5 star, 6
        // installs; a shorter row ends in a 500.
        List<String[]> apps = apps(data);
        StringBuilder ads = new StringBuilder();
        // The ad list keeps every app, the asking package included, unlike the sub-category lists,
        // which leave it out.
        for (String[] a : apps) {
            ads.append(ads.length() > 0 ? "," : "").append("{\"package_name\":").append(q(a[1]))
                    .append(",\"app_link\":").append(q("market://details?id=" + a[1]))
                    .append(",\"thumb_image\":").append(q(base + "files/apps/" + a[3]))
                    .append(",\"full_thumb_image\":").append(q(base + "files/apps/" + a[4]))
                    .append(",\"name\":").append(q(a[2])).append("}");
        }
        StringBuilder centre = new StringBuilder();
        // Section ids count from 1 in first-seen order with Home skipped, because Home is sent
        // apart with id 0.
        int id = 0;
        for (String section : sections(apps)) {
            if (section.equals("Home")) continue;
            centre.append(centre.length() > 0 ? "," : "").append("{\"id\":\"").append(++id).append("\",\"name\":").append(q(section))
                    .append(",\"is_active\":\"1\",\"sub_category\":[").append(subCategory(apps, section, base, pkg, true)).append("]}");
        }
        String first = apps.isEmpty() ? "" : apps.get(0)[1];
        return "{\"status\":\"1\",\"data\":[" + ads + "],\"app_center\":[" + centre + "]"
                + ",\"home\":[{\"id\":\"0\",\"name\":\"Home\",\"is_active\":\"1\",\"sub_category\":[" + subCategory(apps, "Home", base, pkg, true) + "]}]"
                + ",\"more_apps\":[{\"sub_category\":[" + subCategory(apps, null, base, pkg, true) + "]}]"
                + ",\"native_add\":{\"image\":" + q(apps.isEmpty() ? "" : base + "files/apps/" + apps.get(0)[4])
                + ",\"playstore_link\":" + q("market://details?id=" + first) + "}}";
    }

    /** The more-apps answer for a package the maker knows: the other apps, Home section first. */
    private static String moreApps(File data, String base, Properties settings, String pkg) throws IOException {
        // known_packages is split on commas and matched exactly, so a space after a comma keeps
        // the next package from matching.
        if (!Arrays.asList(settings.getProperty("known_packages", "").split(",")).contains(pkg)) {
            return "{\"status\":false,\"message\":" + q(settings.getProperty("pkg_not_exist_message")) + "}";
        }
        List<String[]> apps = apps(data);
        StringBuilder centre = new StringBuilder();
        for (String section : sections(apps)) {
            if (section.equals("Home")) continue;
            centre.append(centre.length() > 0 ? "," : "").append("{\"name\":").append(q(section))
                    .append(",\"sub_category\":[").append(subCategory(apps, section, base, pkg, false)).append("]}");
        }
        String home = subCategory(apps, "Home", base, pkg, false);
        // is_home_enable is true only when the Home section holds an app other than the asking
        // one.
        return "{\"status\":true,\"message\":\"success\",\"is_home_enable\":" + !home.isEmpty()
                + ",\"data\":[" + subCategory(apps, null, base, pkg, false) + "],\"home\":[" + home + "],\"app_center\":[" + centre + "]}";
    }

    /** The apps of one section (all when null) but the asking package, in the app-center's fields. */
    private static String subCategory(List<String[]> apps, String section, String base, String pkg, boolean asText) {
        StringBuilder list = new StringBuilder();
        int position = 0;
        for (String[] a : apps) {
            // && binds tighter than ||, so a row is skipped when it lies outside the chosen
            // section or is the asking package.
            if (section != null && !section.equals(a[0]) || a[1].equals(pkg)) continue;
            position++;
            // asText quotes id and position as JSON strings for the app-center answer; the
            // more-apps answer sends them as numbers.
            String numberQuote = asText ? "\"" : "";
            // id is the row's place in apps.txt from 1 (indexOf finds the row itself, since arrays
            // compare by identity), position its place among kept rows: rows Home A, Games B, Home
            // C, asked by A for Home, give C id 3, position 1.
            list.append(list.length() > 0 ? "," : "").append("{\"id\":").append(numberQuote).append(apps.indexOf(a) + 1).append(numberQuote)
                    .append(",\"app_id\":").append(q(a[1])).append(",\"position\":").append(numberQuote).append(position).append(numberQuote)
                    .append(",\"name\":").append(q(a[2])).append(",\"icon\":").append(q(base + "files/apps/" + a[3]))
                    .append(",\"banner\":").append(q(base + "files/apps/" + a[4])).append(",\"star\":").append(q(a[5]))
                    .append(",\"installed_range\":").append(q(a[6])).append(",\"app_link\":").append(q("market://details?id=" + a[1])).append("}");
        }
        return list.toString();
    }

    private static List<String[]> apps(File data) throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "apps.txt").toPath(), StandardCharsets.UTF_8)) {
            // Blank and # lines are skipped; split drops trailing empty fields, so a row ending in
            // an empty column comes out shorter.
            if (!line.isBlank() && !line.startsWith("#")) apps.add(line.split("\t"));
        }
        return apps;
    }

    private static Set<String> sections(List<String[]> apps) {
        Set<String> sections = new LinkedHashSet<>();
        for (String[] a : apps) sections.add(a[0]);
        return sections;
    }

    /** The folder's own files (not its settings, not sub-folders), flat, in name order. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files(folder)) {
                if (f.getName().endsWith(".properties")) continue;
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        // Read only after the try closes the stream, because closing writes the zip's central
        // directory; bytes taken earlier would not form a complete archive.
        return bytes.toByteArray();
    }

    private static List<File> folders(File dir) {
        List<File> list = new ArrayList<>();
        // listFiles gives null when the folder is missing, so a data set without gifs/ or themes/
        // answers an empty list.
        File[] all = dir.listFiles(File::isDirectory);
        if (all != null) list.addAll(Arrays.asList(all));
        list.sort(null);
        return list;
    }

    private static List<File> files(File dir) {
        List<File> list = new ArrayList<>(Arrays.asList(dir.listFiles(File::isFile)));
        list.sort(null);
        return list;
    }

    private static Properties load(File file) throws IOException {
        Properties p = new Properties();
        // A UTF-8 reader lets values hold non-ASCII text, where loading from a byte stream would
        // use ISO-8859-1; a missing file throws and ends in a 500.
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        return p;
    }

    private static String query(HttpExchange ex, String name) {
        // The raw query is split before decoding, so an encoded & or = inside a value stays part
        // of it; names are compared undecoded, and the first matching pair wins.
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    /** Compares dotted versions number by number: "2.9" before "3.0" before "3.0.1". */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        // Missing parts count as 0, so 3 equals 3.0, and 3.0 against 3.0.1 compares 0 with 1 at
        // the third part and returns negative; a non-numeric part throws.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String q(String s) {
        // Backslashes are doubled before quotes are escaped so the added escapes are not doubled
        // again: a"b becomes "a\"b".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so the empty 403 and 404 answers send
        // headers only; closing the body stream ends the exchange.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
