package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the Unity game, the host of this Android layer. Under Robolectric it starts the
 * manifest's Application and MainActivity as Android would, then reads the game's calls from
 * standard input, one a line:
 * <pre>
 *   MainActivity.method arg…          an instance method of the running MainActivity
 *   $N.method arg…                    a method of the object that an earlier call returned as $N
 *   Class.method arg…                 a public static method (a simple name is looked up in the SDK's packages)
 *   screen | shot FILE.png | click ID-or-TEXT | type ID TEXT | back   (on a showing dialog, else the top activity;
 *                                     type into a view group types into the text field inside it)
 *   js NAME METHOD arg…                a page's call of a JavaScript interface NAME that the code added to the top web view
 *   fetch URL                         a page's request of URL, handed to the web view client of the page loaded last
 *   open ACTIVITY [URI]               the host program opens one of its screens (a class name; simple names as above),
 *                                     with a URI as Android opens a link (e.g. open core.DevSchemeActivity dev://webview)
 *   crash TEXT                        the game throws an exception that nothing catches, on a thread of its own;
 *                                     prints the crash count the app keeps and the analytics events it stored
 *   permissions allow|deny            how the player answers Android's permission dialog (allow unless told otherwise)
 * </pre>
 * Robolectric's WebView runs no page: the host prints each URL that a web view loads ("page loads …") and each
 * script the code evaluates in a page ("page runs …"), and does the page's part with js and fetch.
 * A line that ends in " &amp;" doesn't wait for the work it starts (e.g. "$1.start &amp;" then "$1.cancel").
 * Arguments are words, "quoted strings" or {JSON} (a byte[] takes a word's UTF-8 bytes, a String[] or
 * int[] a comma-separated word, a Class a class name, any parameter $N an object kept before; an Activity or Context parameter
 * gets the running one, a UnityWrapper.UnityAction one that prints what it is invoked with); each return
 * value is printed as "=> value", an object other than a string, number or boolean kept as "($N)",
 * each UnitySendMessage as UnityPlayer prints it. Between lines the main looper and background
 * work run; activities that the code starts are launched, and their results handed back. The
 * config center stand-in (stubserver.ConfigCenterServer) runs beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UnityHost.Page.class)
public class UnityHost {

    /**
     * The web view's page: prints what the code loads and evaluates and whether web debugging is switched on, and
     * keeps the web view that loaded last.
     */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static WebView last;
        @RealObject
        private WebView self;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            System.out.println("page loads " + url);
            last = self;
            super.loadUrl(url);
        }

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            System.out.println("web debugging " + (enabled ? "on" : "off"));
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("page runs " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static final String[] PACKAGES = {"com.quatelix.ninjamustdie3.", "com.yh.sdk.core.", "com.yh.sdk.account.",
        "com.yh.sdk.aggaccount.", "com.yh.sdk.pay.", "com.yh.sdk.web.", "com.yh.sdk.share.wechat.mini.", "com.yh.sdk.analytics.",
        "com.yh.sdk.attribution.", "com.yh.sdk.logdelivery.", "com.yh.sdk.push.", "com.yh.sdk.common.util."};

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** How the player answers Android's permission dialog: "permissions allow" or "permissions deny". */
    private boolean allowPermissions = true;

    /** Launched activities with the intent that started each, top last. */
    private final Deque<Object[]> stack = new ArrayDeque<>();
    /** Objects that calls returned, as $1, $2, … */
    private static final List<Object> kept = new ArrayList<>();

    public static void main(String[] args) {
        if (stubserver.ConfigCenterServer.start() != null) {
            System.out.println("config center on 127.0.0.1:" + stubserver.ConfigCenterServer.PORT);
        }
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).checkActivities(true);
        android.content.pm.ResolveInfo permissionDialog = new android.content.pm.ResolveInfo();
        permissionDialog.activityInfo = new android.content.pm.ActivityInfo();
        permissionDialog.activityInfo.packageName = "com.android.permissioncontroller";
        permissionDialog.activityInfo.name = "GrantPermissionsActivity";
        Intent permissionIntent = app.getPackageManager().buildRequestPermissionsIntent(new String[]{"android.permission.POST_NOTIFICATIONS"});
        permissionDialog.activityInfo.packageName = String.valueOf(permissionIntent.getPackage());
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(permissionIntent, permissionDialog);
        System.out.println("started " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch, false);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            boolean wait = !line.endsWith(" &");
            if (!wait) line = line.substring(0, line.length() - 2);
            try {
                handle(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + cause);
                if (System.getenv("HOST_TRACE") != null) cause.printStackTrace(System.out);
            }
            if (wait) settle();
        }
    }

    private void handle(String line) throws Exception {
        List<String> words = split(line);
        String command = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (command) {
            case "screen":
                screen(root(), 0);
                return;
            case "shot":
                shot(args.get(0));
                return;
            case "click":
                View target = find(root(), args.get(0));
                if (target == null) throw new IllegalArgumentException("no view " + args.get(0));
                target.performClick();
                return;
            case "type":
                View field = find(root(), args.get(0));
                if (field != null) field = firstIn(field, EditText.class);
                if (!(field instanceof EditText)) throw new IllegalArgumentException("no text field " + args.get(0));
                ((EditText) field).setText(args.size() > 1 ? String.join(" ", args.subList(1, args.size())) : "");
                return;
            case "open":
                Intent open = new Intent().setClassName(top(), findClass(args.get(0)).getName());
                if (args.size() > 1) open.setAction(Intent.ACTION_VIEW).setData(Uri.parse(args.get(1)));
                top().startActivity(open);
                return;
            case "crash":
                crash(String.join(" ", args));
                return;
            case "permissions":
                allowPermissions = args.get(0).equals("allow");
                return;
            case "js":
                page(args);
                return;
            case "fetch":
                fetch(args.get(0));
                return;
            case "back":
                android.app.Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                    return;
                }
                Activity activity = top();
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            default:
                call(command, args);
        }
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        if (dot < 0) throw new IllegalArgumentException("expected Class.method: " + target);
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        Object receiver = null;
        Class<?> type;
        if (className.equals("MainActivity")) {
            receiver = mainActivity();
            type = receiver.getClass();
        } else if (className.startsWith("$")) {
            receiver = kept.get(Integer.parseInt(className.substring(1)) - 1);
            type = receiver.getClass();
        } else {
            type = findClass(className);
        }
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName)) continue;
            if (receiver == null && !Modifier.isStatic(method.getModifiers())) continue;
            Object[] values = convert(method.getParameterTypes(), args);
            if (values == null) continue;
            Object result = method.invoke(receiver, values);
            if (method.getReturnType() == void.class) return;
            boolean plain = result == null || result instanceof String || result instanceof Number || result instanceof Boolean;
            if (!plain) kept.add(result);
            System.out.println("=> " + show(result) + (plain ? "" : "  ($" + kept.size() + ")"));
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " argument(s)");
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ignored) {
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** The arguments for these parameter types, or null; an Activity or the Application is handed in, not given. */
    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (Activity.class.isAssignableFrom(t)) {
                    values[i] = t.cast(com.yh.sdk.component.Component.ActivityManager.getTopActivity());
                    continue;
                }
                if (t.isInstance(RuntimeEnvironment.getApplication())) {
                    values[i] = RuntimeEnvironment.getApplication();
                    continue;
                }
                if (t == com.yh.sdk.core.UnityWrapper.UnityAction.class) {
                    values[i] = (com.yh.sdk.core.UnityWrapper.UnityAction<Object>) data -> System.out.println("UnityAction " + show(data));
                    continue;
                }
                if (next >= args.size()) return null;
                String a = args.get(next++);
                if (a.matches("\\$\\d+") && !t.isPrimitive()) {
                    Object value = kept.get(Integer.parseInt(a.substring(1)) - 1);
                    if (!t.isInstance(value)) return null;
                    values[i] = value;
                    continue;
                }
                if (t == String.class || t == Object.class || t == CharSequence.class) values[i] = a.equals("null") ? null : a;
                else if (t == int.class || t == Integer.class) values[i] = Integer.parseInt(a);
                else if (t == long.class || t == Long.class) values[i] = Long.parseLong(a);
                else if (t == float.class || t == Float.class) values[i] = Float.parseFloat(a);
                else if (t == double.class || t == Double.class) values[i] = Double.parseDouble(a);
                else if (t == boolean.class || t == Boolean.class) {
                    if (!a.equals("true") && !a.equals("false")) return null;
                    values[i] = Boolean.parseBoolean(a);
                } else if (t == byte[].class) values[i] = a.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                else if (t == String[].class) values[i] = a.split(",");
                else if (t == int[].class) values[i] = Arrays.stream(a.split(",")).mapToInt(Integer::parseInt).toArray();
                else if (t == Class.class) {
                    try {
                        values[i] = findClass(a);
                    } catch (ClassNotFoundException e) {
                        return null;
                    }
                }
                else return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return next == args.size() ? values : null;
    }

    private static String show(Object value) {
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof long[]) return Arrays.toString((long[]) value);
        if (value instanceof byte[]) return Arrays.toString((byte[]) value);
        if (value instanceof Object[]) return Arrays.deepToString((Object[]) value);
        return String.valueOf(value);
    }

    /** Words, "quoted strings" (with \" escapes) and {…} or […] JSON, each as one argument. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < line.length() && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    sb.append(line.charAt(i++));
                }
                words.add(sb.toString());
                i++;
            } else if (c == '{' || c == '[') {
                int depth = 0, start = i;
                boolean inString = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    if (inString) {
                        if (d == '\\') i++;
                        else if (d == '"') inString = false;
                    } else if (d == '"') inString = true;
                    else if (d == '{' || d == '[') depth++;
                    else if ((d == '}' || d == ']') && --depth == 0) {
                        i++;
                        break;
                    }
                }
                words.add(line.substring(start, i));
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) i++;
                words.add(line.substring(start, i));
            }
        }
        return words;
    }

    // ---- activities ----

    private Activity mainActivity() {
        for (Object[] entry : stack) {
            Activity a = ((ActivityController<?>) entry[0]).get();
            if (a.getClass().getSimpleName().equals("MainActivity")) return a;
        }
        throw new IllegalStateException("MainActivity is not running");
    }

    /** The dialog shown last that is still showing, or null. */
    private static android.app.Dialog topDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** What the player sees on top: a showing dialog's window, else the top activity's. */
    private View root() {
        android.app.Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity");
        return ((ActivityController<?>) stack.peekLast()[0]).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, boolean forResult) {
        ComponentName component = intent.getComponent();
        if (component == null) return;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!stack.isEmpty() && !top().isFinishing()) ((ActivityController<?>) stack.peekLast()[0]).pause();
            controller.setup();
            stack.addLast(new Object[]{controller, intent, forResult});
            System.out.println("activity " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + component.getClassName());
        }
    }

    /**
     * The game throws an exception that nothing catches, on a thread of its own, as a crash does; then the host
     * prints what the app's crash handler left: the crash count it keeps and the events it put in the analytics
     * store (the app's own store, read as a developer reads a device's database).
     */
    private void crash(String text) throws Exception {
        java.io.File store = RuntimeEnvironment.getApplication().getDatabasePath("yh-analytics-20220110.db");
        long before = 0;
        if (store.exists()) {
            try (android.database.sqlite.SQLiteDatabase db = readOnly(store)) {
                before = android.database.DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(rowid), 0) FROM event", null);
            }
        }
        Thread game = new Thread(() -> {
            throw new RuntimeException(text);
        }, "UnityMain");
        game.start();
        game.join();
        settle();
        System.out.println("crash_times " + com.yh.sdk.core.util.CoreSpUtils.getInt("crash_times", 0));
        if (!store.exists()) return;
        try (android.database.sqlite.SQLiteDatabase db = readOnly(store);
             android.database.Cursor rows = db.rawQuery("SELECT data FROM event WHERE rowid > ?",
                 new String[]{String.valueOf(before)})) {
            while (rows.moveToNext()) System.out.println("analytics event " + rows.getString(0));
        }
    }

    private static android.database.sqlite.SQLiteDatabase readOnly(java.io.File store) {
        return android.database.sqlite.SQLiteDatabase.openDatabase(store.getPath(), null,
            android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
    }

    /** Runs the main looper and lets background work finish; launches and closes activities. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = false;
            if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                busy = true;
            }
            ShadowActivity.IntentForResult forResult =
                stack.isEmpty() ? null : Shadows.shadowOf(top()).peekNextStartedActivityForResult();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions(next);
                busy = true;
            } else if (next != null) {
                launch(next, forResult != null && forResult.intent.filterEquals(next) && forResult.requestCode >= 0);
                busy = true;
            }
            if (closeFinished()) busy = true;
            if (com.yh.sdk.common.net.RxHttpPlugins.getOkHttpClient().dispatcher().runningCallsCount() > 0) busy = true;
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 300) return;
            Thread.sleep(20);
        }
    }

    /** The player answers Android's permission dialog as "permissions" says (allow unless told otherwise). */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (names == null) names = new String[0];
        int[] results = new int[names.length];
        Arrays.fill(results, allowPermissions ? 0 : -1);
        if (allowPermissions) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        System.out.println("permissions " + Arrays.toString(names) + (allowPermissions ? " allowed" : " denied"));
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Shadows.shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
    }

    private boolean closeFinished() {
        boolean closed = false;
        while (!stack.isEmpty()) {
            Object[] entry = stack.peekLast();
            ActivityController<?> controller = (ActivityController<?>) entry[0];
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) break;
            stack.removeLast();
            ShadowActivity shadow = Shadows.shadowOf(activity);
            if (!activity.isDestroyed()) controller.pause().stop().destroy();
            System.out.println("closed " + activity.getClass().getSimpleName());
            if (!stack.isEmpty()) {
                Object[] below = stack.peekLast();
                Activity previous = ((ActivityController<?>) below[0]).get();
                if ((Boolean) entry[2]) {
                    Shadows.shadowOf(previous).receiveResult((Intent) entry[1], shadow.getResultCode(), shadow.getResultIntent());
                }
                ((ActivityController<?>) below[0]).resume();
            }
            closed = true;
        }
        return closed;
    }

    // ---- a page's part ----

    /** The first view of the type in the tree under view (view itself included), or null. */
    private static <T extends View> T firstIn(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = firstIn(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** js NAME METHOD arg…: the page calls a method of the JavaScript interface NAME with string arguments. */
    private void page(List<String> args) throws Exception {
        WebView webView = firstIn(top().getWindow().getDecorView(), WebView.class);
        if (webView == null) throw new IllegalStateException("no web view on " + top().getClass().getSimpleName());
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface(args.get(0));
        if (bridge == null) throw new IllegalArgumentException("no JavaScript interface " + args.get(0));
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(args.get(1)) && method.isAnnotationPresent(JavascriptInterface.class)
                && method.getParameterCount() == args.size() - 2) {
                Object result = method.invoke(bridge, args.subList(2, args.size()).toArray());
                if (method.getReturnType() != void.class) System.out.println("=> " + show(result));
                return;
            }
        }
        throw new NoSuchMethodException(args.get(0) + "." + args.get(1));
    }

    /** fetch URL: the page loaded last asks for URL; prints what its web view client answers. */
    private void fetch(String url) throws Exception {
        WebView webView = Page.last;
        if (webView == null) throw new IllegalStateException("no page loaded");
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        WebResourceResponse response = Shadows.shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
        if (response == null) {
            System.out.println("=> null (the web view loads it from the network)");
            return;
        }
        String body = "";
        if (response.getData() != null) {
            try (java.io.InputStream in = response.getData()) {
                body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        System.out.println("=> " + response.getMimeType() + " " + body.length() + " chars"
            + (body.isEmpty() ? "" : ": " + body.substring(0, Math.min(200, body.length()))));
    }

    // ---- player's part ----

    private void screen(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || depth == 0) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) screen(group.getChildAt(i), depth + 1);
        }
    }

    private static View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() != View.NO_ID) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(idOrText)) return view;
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(idOrText)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View decor = root();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + width + "x" + height);
    }
}
