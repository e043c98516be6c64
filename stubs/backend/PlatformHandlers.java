package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, endpoints of part platform (push, background services, reminders), and a
 * stand-in for the map service's static map picture (a renderer, which can't be had here).
 * Register each endpoint the part's jobs call in {@link #register(BackendServer)}, e.g.
 * <pre>
 * server.api("GET", "/users/{id}", call -&gt; BackendServer.Reply.success(
 *         server.store().find("users", "id", call.param("id"))));
 * </pre>
 * keeping what the app sends in {@code server.store()} and answering from it, in the JSON shape
 * the app's response models read.
 */
final class PlatformHandlers {

    private PlatformHandlers() {
    }

    static void register(BackendServer server) {
        // The location service reports each fix of the signed-in user; the latest one is kept in
        // "user_locations" (userId, latitude, longitude, locationUpdateTime UTC), where GET
        // /contacts/{id} reads a colleague's place.
        server.api("PUT", "/users", call -> {
            JsonObject body = call.json();
            JsonObject user = server.caller(call);
            if (user == null) {
                return BackendServer.Reply.error(401, "Unauthorized");
            }
            String userId = user.get("userId").getAsString();
            server.store().remove("user_locations", "userId", userId);
            JsonObject location = new JsonObject();
            location.addProperty("userId", userId);
            location.addProperty("latitude", body.get("latitude").getAsString());
            location.addProperty("longitude", body.get("longitude").getAsString());
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            location.addProperty("locationUpdateTime", utc.format(new Date()));
            server.store().add("user_locations", location);
            return BackendServer.Reply.success(body);
        });

        // The static map of a place (https://maps.google.com/maps/api/staticmap?center=lat,lng&zoom=&size=WxH,
        // which the tests' hosts file points here): a plain picture of the asked size, a grid as fine
        // as the zoom, the red marker in the middle and the center and zoom written under it.
        server.route("GET", "/maps/api/staticmap", call -> {
            String[] size = call.query("size").split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            int zoom = Integer.parseInt(call.query("zoom"));
            BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = map.createGraphics();
            g.setColor(new Color(0xE8F5E9));
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(0xBDBDBD));
            int step = Math.max(8, 256 >> Math.min(zoom / 2, 5));
            for (int x = 0; x < width; x += step) {
                g.drawLine(x, 0, x, height);
            }
            for (int y = 0; y < height; y += step) {
                g.drawLine(0, y, width, y);
            }
            g.setColor(Color.RED);
            g.fillOval(width / 2 - 12, height / 2 - 12, 24, 24);
            g.setColor(Color.BLACK);
            g.drawString(call.query("center") + " z" + zoom, 8, height - 8);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(map, "png", png);
            return new BackendServer.Reply(200, png.toByteArray(), "image/png");
        });
    }
}
