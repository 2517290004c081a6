/*
 * Static facade over a LuffyDelegate key/value store whose entries live in named repos, with
 * overloads that omit the repo using the name getSpRepoName reports. Each call fetches the
 * delegate afresh from the HostService, or builds a do-nothing proxy when none is registered. On
 * top of typed get and put it stores string lists as one '#'-joined string, stores serializable
 * maps as Base64 text, can suffix keys with ownerTag for per-user data, and forwards update
 * listeners and refresh requests. Every method first offers its arguments to PatchProxy.proxy and
 * returns a non-null result from it instead of running its body.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import android.content.Context;
import android.util.Base64;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CachedDataUtils {


    /**
     * Supplies the settings response that updateCached converts into a LuffyResponse.
     */
    public interface CachedRequest {
        SettingResponse request();
    }

    /**
     * Per-user suffix applied by getPropertyName; while null or empty, user-dependent keys stay
     * unchanged.
     */
    public static String ownerTag;
    /**
     * Shared by every PatchProxy.proxy call here; static methods pass null as the target object.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Name of the default repo used by every overload without a repo argument; asked from the
     * delegate on each call, so it is null when no host service exists.
     */
    private static  String getSpRepoName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "a1dae29c62ef8ff9363174962ad71d6a");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return luffyDelegate().getSpRepoName();
    }

    /**
     * Initialises the delegate and then asks it to update with no request; initialisation has to
     * come first.
     */
    public static void initLuffy(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8db112f0d0653969d778c16aa019fbf3") != null) {
            return;
        }
        luffyDelegate().initLuffy(context);
        luffyDelegate().updateLuffy(null);
    }

    /**
     * The HostService is looked up on every call and the delegate is not kept in a field.
     */
    private static LuffyDelegate luffyDelegate(){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "e8eba05b3547d86c7e70c0ae6261bce6");
        if (proxy != null) {
            return (LuffyDelegate) proxy.result;
        }
        HostService service = ServiceManager.getService(HostService.class);
        // With no host service, reads fall back to null, zero or false rather than to the caller's
        // default: getString(key, "x") returns null and getInt(key, 5) returns 0.
        if (service != null) {
            return service.getLuffyDelegate();
        }
        else {
            // no host service: a delegate whose every call does nothing and returns null, or zero/false for primitives
            return (LuffyDelegate) Proxy.newProxyInstance(LuffyDelegate.class.getClassLoader(),
                    new Class[]{LuffyDelegate.class}, (proxy1, method, args) -> emptyValue(method.getReturnType()));
        }
    }

    /**
     * Yields the default element of a one-element primitive array, boxed: int gives 0, boolean
     * gives false, char gives the zero char; void and reference types give null.
     */
    private static Object emptyValue(Class<?> type) {
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    public static String getString(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "010dba1fb181373c88cecf6bf0f67834");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // A missing key reads as the empty string.
        return luffyDelegate().getString(getSpRepoName(), key, "");
    }


    public static String getString(String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, "9eeac888e637564afce991db203283c8");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return luffyDelegate().getString(getSpRepoName(), key, defaultValue);
    }

    public static JSONObject optJsonObject(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "b396e00e142522f08e060beefacd31ae");
        if (proxy != null) {
            return (JSONObject) proxy.result;
        }
        // Unlike the other reads here, this passes no repo name to the delegate.
        return luffyDelegate().optJsonObject(key);
    }

    public static String getString(String repo, String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{repo, key, defaultValue}, null, changeQuickRedirect, true, "3ae907194feaf03b0029dfa1465bc36e");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return luffyDelegate().getString(repo, key, defaultValue);
    }

    public static int getInt(String repo, String key, int defaultValue) {
        // Primitive arguments are boxed for PatchProxy; booleans in this class are passed as a
        // Byte of 1 or 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{repo, key, new Integer(defaultValue)}, null, changeQuickRedirect, true, "83d7d74bb9e990909c04c5d26222ac18");
        if (proxy != null) {
            return (int) proxy.result;
        }
        return luffyDelegate().getInt(repo, key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Long(defaultValue)}, null, changeQuickRedirect, true, "25e28edb63a8a75fa2dc2c154220349c");
        if (proxy != null) {
            return (long) proxy.result;
        }
        return luffyDelegate().getLong(getSpRepoName(), key, defaultValue);
    }

    public static long getLong(String repo, String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{repo, key, new Long(defaultValue)}, null, changeQuickRedirect, true, "247b42fd3361eab0b7a1bde30ecd11a7");
        if (proxy != null) {
            return (long) proxy.result;
        }
        return luffyDelegate().getLong(repo, key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "60895ad5f6352c929aa60557c4d857ab");
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        return luffyDelegate().getBoolean(getSpRepoName(), key, defaultValue);
    }

    public static boolean getBoolean(String repo, String key, boolean defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{repo, key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "750c49a42aa9890c1cb862ac23e6d7b0");
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        return luffyDelegate().getBoolean(repo, key, defaultValue);
    }


    /**
     * Reads and returns a long from the default repo, exactly as getLong(key, defaultValue) does.
     */
    public static long getBoolean(String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Long(defaultValue)}, null, changeQuickRedirect, true, "bfd6da3ec0cfcc3e964eda5453b32fa2");
        if (proxy != null) {
            return (long) proxy.result;
        }
        return luffyDelegate().getLong(getSpRepoName(), key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Float(defaultValue)}, null, changeQuickRedirect, true, "8dd1615614ad2e742a5c9d9edb7d8269");
        if (proxy != null) {
            return (float) proxy.result;
        }
        return luffyDelegate().getFloat(getSpRepoName(), key, defaultValue);
    }


    public static int getInt(String key,int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, null, changeQuickRedirect, true, "438c1bd9c9f6080347e17e97336c7952");
        if (proxy != null) {
            return (int) proxy.result;
        }
        return luffyDelegate().getInt(getSpRepoName(), key, defaultValue);
    }

    public static void remove(String repo, String key){
        if (PatchProxy.proxy(new Object[]{repo, key}, null, changeQuickRedirect, true, "8c28573d82a989312352e38fc753c3b0") != null) {
            return;
        }
        luffyDelegate().remove(repo, key);
    }
    public static void remove(String key){
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "ab9367d643c9874ec3a072b1db384d46") != null) {
            return;
        }
        luffyDelegate().remove(getSpRepoName(), key);
    }
    public static void putInt(String key, int value){
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, null, changeQuickRedirect, true, "bc8f32691e573ef8213c0a9a6d1ab8ca") != null) {
            return;
        }
        luffyDelegate().putInt(getSpRepoName(), key, value);
    }
    public static void putBoolean(String repo, String key, boolean value){
        if (PatchProxy.proxy(new Object[]{repo, key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "d70e8855beeb09e5687adcad99b9d40b") != null) {
            return;
        }
        luffyDelegate().putBoolean(repo, key, value);
    }
    public static void putLong(String key, long value){
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, "06dc87fdb0e26758794dddbdb5e185f8") != null) {
            return;
        }
        luffyDelegate().putLong(getSpRepoName(), key, value);
    }
    public static void putFloat(String key, float value){
        if (PatchProxy.proxy(new Object[]{key, new Float(value)}, null, changeQuickRedirect, true, "f59e51cd44f72c4ecb4ab38dbea9e77c") != null) {
            return;
        }
        luffyDelegate().putFloat(getSpRepoName(), key, value);
    }

    /**
     * Stores the double as its String.valueOf text, e.g. 1.5 becomes "1.5", so it has to be read
     * back with getString and parsed.
     */
    public static void putString(String key, double value){
        if (PatchProxy.proxy(new Object[]{key, new Double(value)}, null, changeQuickRedirect, true, "8abad91c1a42d1ef2667930c27de7b88") != null) {
            return;
        }
        luffyDelegate().putString(getSpRepoName(), key, String.valueOf(value));
    }
    public static void putString(String repo, String key, String value){
        if (PatchProxy.proxy(new Object[]{repo, key, value}, null, changeQuickRedirect, true, "e2b5785b2b6198d274df21089a34cf49") != null) {
            return;
        }
        luffyDelegate().putString(repo, key, value);
    }

    public static void putInt(String repo, String key, int value){
        if (PatchProxy.proxy(new Object[]{repo, key, new Integer(value)}, null, changeQuickRedirect, true, "3bfa206dae6311be8be2aa36efbb700f") != null) {
            return;
        }
        luffyDelegate().putInt(repo, key, value);
    }
    public static void putLong(String repo, String key, long value){
        if (PatchProxy.proxy(new Object[]{repo, key, new Long(value)}, null, changeQuickRedirect, true, "1388b85dd12abb62ea4299d6d32e2642") != null) {
            return;
        }
        luffyDelegate().putLong(repo, key, value);
    }

    public static void putString(String key, String value){
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, "dd9bb6e23d1d9cc311ef41dc42f755a9") != null) {
            return;
        }
        luffyDelegate().putString(getSpRepoName(), key, value);
    }
    public static void putBoolean(String key, boolean value){
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "34e21ab80c0fa8da1e27bbf22c07d97b") != null) {
            return;
        }
        luffyDelegate().putBoolean(getSpRepoName(), key, value);
    }
    public static ArrayList<String> getList(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "82570cb1450b432fbfad8e61510e5cb0");
        if (proxy != null) {
            return (ArrayList<String>) proxy.result;
        }
        // Returns null, not an empty list, when the stored value is missing or empty.
        String value = luffyDelegate().getString(getSpRepoName(), key, "");
        ArrayList<String> retList = null;
        if (!"".equals(value)) {
            // split drops trailing empty strings, so the final '#' that setList writes adds no
            // element: "a# #b#" gives a, a single space, b.
            String[] list = value.split("#");
            retList = new ArrayList<String>(Arrays.asList(list));
        }
        return retList;
    }
    /**
     * Reads the key returned by getPropertyName, so it pairs with setList(key, list,
     * userDependent) called with the same flag and ownerTag.
     */
    public static ArrayList<String> getList(String key, boolean userDependent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Byte(userDependent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "3c9357021d16e42eeab34e01d6ab6ad1");
        if (proxy != null) {
            return (ArrayList<String>) proxy.result;
        }
        return getList(getPropertyName(key, userDependent));
    }

    public static void setList(String key, List<String> list) {
        if (PatchProxy.proxy(new Object[]{key, list}, null, changeQuickRedirect, true, "84442f58d905a0e2602a8417a6b61db7") != null) {
            return;
        }
        // A null or empty list writes nothing, so any previously stored value stays.
        if (list != null && list.size() > 0) {
            String s = "";
            for (String aList : list) {
                // Empty elements are saved as a single space, so ["a", "", "b"] is stored as "a#
                // #b#" and reads back as a, " ", b.
                if ("".equals(aList)) {
                    s += " ";
                } else {
                    s += aList;
                }
                s += "#";
            }
            // Always writes to the default repo, whichever key form the caller used.
            luffyDelegate().putString(getSpRepoName(), key, s);
        }
    }

    /**
     * Returns whatever map the delegate holds for the repo; with no host service this is null.
     */
    public static Map<String, Object> getAll(String repo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{repo}, null, changeQuickRedirect, true, "b5303186c0fda72c9af98eae29d59580");
        if (proxy != null) {
            return (Map<String, Object>) proxy.result;
        }
        return luffyDelegate().getAll(repo);
    }

    public static void clear(String repo){
        if (PatchProxy.proxy(new Object[]{repo}, null, changeQuickRedirect, true, "8546f1da6902f20f8649e7920a97af8a") != null) {
            return;
        }
        luffyDelegate().clear(repo);
    }

    public static void setList(String key, List<String> list, boolean userDependent) {
        if (PatchProxy.proxy(new Object[]{key, list, new Byte(userDependent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "cad8c5682a4fb43691e02a22cc732db8") != null) {
            return;
        }
        setList(getPropertyName(key, userDependent), list);
    }

    /**
     * Any failure while serializing or writing is swallowed, so the caller cannot tell whether the
     * map was saved.
     */
    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context context, String key, Map<K, V> map) {
        if (PatchProxy.proxy(new Object[]{context, key, map}, null, changeQuickRedirect, true, "ea5e19adbc580d266d7149e0c3132d33") != null) {
            return;
        }
        try {
            // The map lands in the default repo under key, as Base64 text.
            putObject(context, key, map);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the key is missing or empty, or when decoding or deserializing throws; the
     * cast to Map<K, V> is unchecked, so a wrong element type shows up only where the entries are
     * used.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, "9559bb86a5019118052f6a739e842c74");
        if (proxy != null) {
            return (Map<K, V>) proxy.result;
        }
        try {
            return (Map) getObject(key);
        } catch (Exception e) {
        }
        return null;
    }

    private static void putObject(Context context, String key, Object object) throws IOException {
        if (PatchProxy.proxy(new Object[]{context, key, object}, null, changeQuickRedirect, true, "e1caa79eb2901f510296528e20dc5a28") != null) {
            return;
        }

        // A null object leaves any earlier value under key in place.
        if (object == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);

        // Base64.DEFAULT output may contain line breaks; getObject decodes with the same flag.
        String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

        baos.close();
        oos.close();

        // Goes through putString(key, value), so the default repo is used.
        putString(key, objectVal);
    }

    private static Object getObject(String key) throws IOException, ClassNotFoundException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "b5b45446c0d7cf427826a74096f3318c");
        if (proxy != null) {
            return proxy.result;
        }
        // Reads the default repo with an empty default, so an absent key, and the null a host-less
        // delegate returns, both lead to null below.
        String objectVal = getString(key);
        if (StringUtil.isNullOrEmpty(objectVal)) {
            return null;
        }

        byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // The stored object's classes must be loadable here, or readObject throws
        // ClassNotFoundException, which getSharedPreferenceMap turns into null.
        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }

    static private String getPropertyName(String name, boolean userDependent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, new Byte(userDependent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "3574236903d757d7a94771e9af5c73ef");
        if (proxy != null) {
            return (String) proxy.result;
        }

        // Adds the suffix at most once: with ownerTag "u7", "coins" becomes "coins_u7", while a
        // name that already contains "u7" comes back unchanged.
        if (userDependent && ownerTag != null && !ownerTag.isEmpty() && !name.contains(ownerTag)) {
            return name + "_" + ownerTag;
        }
        return name;
    }

    /**
     * Wraps the caller's listener in a LuffyUpdateListener and passes key and userDependent
     * through as given, so no ownerTag suffix is applied here.
     */
    public static void addRemoteUpdateListener(String key, CachedUpdateListener listener, boolean userDependent) {
        if (PatchProxy.proxy(new Object[]{key, listener, new Byte(userDependent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "b4ca8091c4da795866dd46a8bec6d79a") != null) {
            return;
        }
        luffyDelegate().addRemoteUpdateListener(key, new LuffyUpdateListener() {

            // The anonymous class has its own patch field, separate from the outer class's one.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onUpdate() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e94fafab9289632afd038a5b40cf644f") != null) {
                    return;
                }
                // A null listener is still registered, but its updates then do nothing.
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }, userDependent);
    }

    /**
     * A null request makes the delegate update with null, the same call initLuffy makes.
     */
    public static void updateCached(CachedRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, "ac54eb1d521ec332302caea503a6c41d") != null) {
            return;
        }
        // The lambda calls request.request() only when the delegate invokes it and copies success,
        // message and configs into a LuffyResponse, so request() must return a non-null response.
        luffyDelegate().updateLuffy(request != null ? () -> {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, "68b7a5567a4027b75e79399897483256");
            if (proxy != null) {
                return (LuffyResponse) proxy.result;
            }
            SettingResponse settingResponse = request.request();
            return new LuffyResponse(settingResponse.getSuccess(), settingResponse.getMessage(), settingResponse.getConfigs());
        } : null);
    }
}
