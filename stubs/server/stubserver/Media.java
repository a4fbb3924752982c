// Stand-in for the app's server: images (generated placeholders and uploaded photos), the map
// services the app calls (directions, static map), coordinate conversion and file downloads.
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Media {
    private Media() {
    }

    /** Pixel size of each generated image kind (see Api.img). */
    static int[] sizeOf(String kind) {
        switch (kind) {
        case "u35": return new int[] {35, 35};
        case "u100": return new int[] {100, 100};
        case "v": case "app": case "ty": return new int[] {48, 48};
        case "s": return new int[] {160, 120};
        case "sb": return new int[] {320, 240};
        case "b": case "st": return new int[] {80, 80};
        case "pic": return new int[] {240, 400};
        default: return new int[] {200, 120};
        }
    }

    /** A small PNG: a colour taken from the name, a lighter frame and a diagonal band. */
    public static byte[] placeholderPng(int w, int h, String name) {
        w = Math.max(1, Math.min(w, 1024));
        h = Math.max(1, Math.min(h, 1024));
        int hash = name.hashCode();
        int r = 64 + ((hash >> 16) & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + (hash & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                boolean frame = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                boolean band = Math.abs(x * h - y * w) < w * 2;
                int k = frame ? 60 : band ? 30 : 0;
                raw[p++] = (byte) Math.min(255, r + k);
                raw[p++] = (byte) Math.min(255, g + k);
                raw[p++] = (byte) Math.min(255, b + k);
            }
        }
        return png(w, h, raw);
    }

    /** An uploaded image scaled to fit a size x size square, as JPEG; as it is when it does not decode. */
    static byte[] scaled(byte[] image, int size) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
            if (src == null)
                return image;
            double k = Math.min((double) size / src.getWidth(), (double) size / src.getHeight());
            int w = Math.max(1, (int) Math.round(src.getWidth() * k)), h = Math.max(1, (int) Math.round(src.getHeight() * k));
            BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return image;
        }
    }

    /** A static map: a light grid with a red marker at the centre of each given point. */
    static byte[] staticMap(int w, int h, int markers) {
        w = Math.max(1, Math.min(w, 1024));
        h = Math.max(1, Math.min(h, 1024));
        byte[] raw = new byte[h * (1 + w * 3)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                boolean marker = markers > 0 && dx * dx + dy * dy <= 36;
                boolean grid = x % 32 == 0 || y % 32 == 0;
                raw[p++] = (byte) (marker ? 220 : grid ? 200 : 236);
                raw[p++] = (byte) (marker ? 40 : grid ? 200 : 232);
                raw[p++] = (byte) (marker ? 40 : grid ? 200 : 220);
            }
        }
        return png(w, h, raw);
    }

    private static byte[] png(int w, int h, byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished())
                z.write(buf, 0, d.deflate(buf));
            d.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** An installable-looking package file: a zip that names the app and version it stands for. */
    static byte[] apk(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                z.write(("Manifest-Version: 1.0\nCreated-By: stand-in server\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- map services ----

    /**
     * The directions reply the app reads: a route straight from origin to destination, its length,
     * and the time it takes on foot (5 km/h) or by car (30 km/h).
     */
    static Map<String, Object> directions(String origin, String destination, String mode) {
        double[] o = latLng(origin), t = latLng(destination);
        if (o == null || t == null)
            return Json.obj("status", "INVALID_REQUEST", "routes", new ArrayList<>());
        double metres = Store.distance(o[0], o[1], t[0], t[1]);
        double kmh = "driving".equals(mode) ? 30 : 5;
        int minutes = (int) Math.max(1, Math.round(metres / 1000 / kmh * 60));
        String dist = metres >= 1000 ? String.format("%.1f km", metres / 1000) : String.format("%d m", Math.round(metres));
        List<Object> steps = new ArrayList<>();
        Map<String, Object> leg = Json.obj("distance", Json.obj("text", dist, "value", Math.round(metres)),
                "duration", Json.obj("text", minutes + " min", "value", minutes * 60),
                "start_location", Json.obj("lat", o[0], "lng", o[1]), "end_location", Json.obj("lat", t[0], "lng", t[1]), "steps", steps);
        List<Object> legs = new ArrayList<>();
        legs.add(leg);
        Map<String, Object> route = Json.obj("overview_polyline", Json.obj("points", polyline(o, t)), "legs", legs);
        List<Object> routes = new ArrayList<>();
        routes.add(route);
        return Json.obj("status", "OK", "routes", routes);
    }

    static double[] latLng(String s) {
        if (s == null)
            return null;
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline for the given points (1e-5 degree steps). */
    static String polyline(double[]... points) {
        StringBuilder b = new StringBuilder();
        long plat = 0, plng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            encode(b, lat - plat);
            encode(b, lng - plng);
            plat = lat;
            plng = lng;
        }
        return b.toString();
    }

    private static void encode(StringBuilder b, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }

    // ---- coordinates: device fixes (WGS-84) to the offset systems of the map SDKs ----

    /** WGS-84 to the offset grid used by maps of China (GCJ-02); points outside China are left alone. */
    static double[] toGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
            return new double[] {lat, lng};
        double a = 6378245.0, ee = 0.00669342162296594323;
        double dLat = tLat(lng - 105.0, lat - 35.0), dLng = tLng(lng - 105.0, lat - 35.0);
        double rad = lat / 180.0 * Math.PI, magic = Math.sin(rad);
        magic = 1 - ee * magic * magic;
        double sq = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sq) * Math.PI);
        dLng = (dLng * 180.0) / (a / sq * Math.cos(rad) * Math.PI);
        return new double[] {lat + dLat, lng + dLng};
    }

    /** GCJ-02 to the Baidu map grid (BD-09); like GCJ-02, points outside China are left alone (the app maps them on Google's map). */
    static double[] toBd(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
            return new double[] {lat, lng};
        double x = lng, y = lat, pi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        return new double[] {z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }

    /** WGS-84 to the grid that a digit of the app's geo codes names: '2' Google's (GCJ-02), '4' Baidu's (BD-09), else as it is. */
    static double[] toGrid(char grid, double lat, double lng) {
        double[] p = grid == '2' || grid == '4' ? toGcj(lat, lng) : new double[] {lat, lng};
        return grid == '4' ? toBd(p[0], p[1]) : p;
    }

    /** Back from that grid to WGS-84: the offsets change slowly, so a few steps find the point that toGrid moves there. */
    static double[] fromGrid(char grid, double lat, double lng) {
        double[] p = {lat, lng};
        for (int i = 0; i < 4; i++) {
            double[] q = toGrid(grid, p[0], p[1]);
            p = new double[] {p[0] + lat - q[0], p[1] + lng - q[1]};
        }
        return p;
    }

    private static double tLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double tLng(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }
}
