/*
 * Base class for modules whose methods JavaScript can call. At construction it scans the runtime
 * subclass for methods marked @JSMethod and wraps each one bound to this instance, so findMethod
 * can look them up by bare name. findAllMethods lists the same names for a class without creating
 * an instance. The nested interfaces type the host and the callbacks that a wrapped method can
 * receive.
 */
package com.yh.sdk.core.spi.jsbridge;

import android.webkit.ValueCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseJSModule {
    private final Map<String, MethodWrapper> methods;

    public BaseJSModule() {
        this.methods = new HashMap<>();
        // getDeclaredMethods covers only the concrete subclass, not inherited methods. Overloaded
        // annotated methods share one key, so only one survives, chosen by reflection order.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(JSMethod.class)) {
                methods.put(method.getName(), new MethodWrapper(this, method));
            }
        }
    }

    /**
     * Unlike the constructor, keeps every match, so an overloaded name appears once per method.
     */
    public static <T extends BaseJSModule> List<String> findAllMethods(Class<T> jsModuleClass) {
        Method[] methods = jsModuleClass.getDeclaredMethods();
        List<String> methodNames = new ArrayList<>();
        for (Method method : methods) {
            if (method.isAnnotationPresent(JSMethod.class)) {
                methodNames.add(method.getName());
            }
        }

        return methodNames;
    }

    /**
     * Returns null when no annotated method has that name.
     */
    public MethodWrapper findMethod(String methodName) {
        return methods.get(methodName);
    }


    public interface JSCallback {
        void onResult(JSValue value);
    }

    public interface JSOldCompatCallback extends JSCallback {
        void onOldFailure(JSValue value);
    }


    public interface JSHost {

        void callJSFunction(String functionName, String[] args, ValueCallback<String> callback);

        void close();
    }
}
