// The start command's host: under Robolectric (this project's Android here) it creates the Application
// from the manifest, launches the LAUNCHER activity, plays the user's steps if any, and reports the screen.
package host;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Properties (all optional):
 *  start.uri    data of a VIEW intent, as a link opened on the device would give (e.g. a meeting link)
 *  start.extras extras of the launch intent: name=value,name=value (ints where the value is a number)
 *  start.steps  the user's steps, separated by ';':
 *               tap:ID_OR_TEXT  type:ID=TEXT  back  wait:MS  shot:FILE.png
 *               touch (a tap on the middle of the screen)
 *               overlay (in the settings page the app opened, allow drawing over other apps, come back)
 *               (ID_OR_TEXT may be OUTER>INNER: INNER within OUTER)
 *               swipe:ID_OR_TEXT=DY or =DX,DY (drag down by DY px, up if negative; left if DX < 0)  restart (start again)
 *               allow / deny (answer the system's permission prompt)
 *               pick:FILE (picks FILE in the picker app that the app started for a result)
 *               pinch:ID_OR_TEXT=FACTOR (two fingers apart, FACTOR > 1, or together: zoom)
 *               peer:METHOD[:ARG,ARG...] (a second participant's action, through the library's stand-in)
 *  start.out    the PNG of the last screen (default target/start/screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent extra = new Intent();
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            extra.setData(Uri.parse(uri));
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                if (kv[1].matches("-?\\d+")) {
                    extra.putExtra(kv[0].trim(), Integer.parseInt(kv[1].trim()));
                } else {
                    extra.putExtra(kv[0].trim(), kv[1].trim());
                }
            }
        }
        AppHost host = AppHost.launch(extra);
        host.waitMs(1000);
        report(host, "started");
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String[] p = step.split(":", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "tap": host.tap(arg); break;
                case "type": {
                    String[] kv = arg.split("=", 2);
                    host.type(kv[0], kv.length > 1 ? kv[1] : "");
                    break;
                }
                case "back": host.back(); break;
                case "pick": host.pick(new File(arg)); break;
                case "pinch": {
                    String[] kv = arg.split("=", 2);
                    host.pinch(kv[0], Float.parseFloat(kv[1].trim()));
                    break;
                }
                case "touch": host.touchScreen(); break;
                case "overlay": host.allowOverlay(); break;
                case "swipe": {
                    String[] kv = arg.split("=", 2);
                    String[] d = kv[1].split(",");
                    host.swipe(kv[0], d.length > 1 ? Integer.parseInt(d[0].trim()) : 0, Integer.parseInt(d[d.length - 1].trim()));
                    break;
                }
                case "restart": host = host.restart(); host.waitMs(1000); break;
                case "allow": host.answerPermissions(true); break;
                case "deny": host.answerPermissions(false); break;
                case "wait": host.waitMs(Long.parseLong(arg)); break;
                case "shot": host.screenshot(new File(arg)); break;
                case "peer": Peer.call(host, arg); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            host.waitMs(300);
            report(host, step);
        }
        File png = host.screenshot(new File(System.getProperty("start.out", "target/start/screen.png")));
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private static void report(AppHost host, String after) {
        System.out.println("== after " + after + ": " + host.describe());
        System.out.println("   texts: " + host.visibleTexts());
        if (host.permissionPrompt() != null) {
            System.out.println("   permission prompt: " + java.util.Arrays.toString(host.permissionPrompt()));
        }
        if (!host.toasts().isEmpty()) {
            System.out.println("   toasts: " + host.toasts());
        }
        for (Intent i : host.outsideIntents) {
            System.out.println("   handed to another app: " + i);
        }
        host.outsideIntents.clear();
        ClipData c = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String text = c == null ? "" : String.valueOf(c.getItemAt(0).getText());
        if (!text.equals(copied)) {
            copied = text;
            System.out.println("   copied:\n" + text);
        }
        java.util.List<String> events = new java.util.ArrayList<>();
        try (android.database.Cursor e = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.CalendarContract.Events.CONTENT_URI, new String[]{"title", "dtstart"}, null, null, null)) {
            while (e != null && e.moveToNext()) {
                events.add(e.getString(0) + " @ " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(e.getLong(1)));
            }
        }
        if (!events.equals(calendar)) {
            calendar = events;
            System.out.println("   device calendar: " + events);
        }
    }

    private static String copied = "";
    private static java.util.List<String> calendar = new java.util.ArrayList<>();
}
