/*
 * Binds one reflected method to its owning module and calls it with arguments chosen by parameter
 * type from a host, a JSON parameter object and a callback.
 */
package com.yh.sdk.core.spi.jsbridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MethodWrapper {
    private final Object instance;
    private final Method method;
    private final Class<?>[] mParameterTypes;
    private final int mParamLength;


    MethodWrapper(Object instance, Method method) {
        this.instance = instance;
        this.method = method;
        this.mParameterTypes = method.getParameterTypes();
        this.mParamLength = mParameterTypes.length;
    }

    public void invoke(BaseJSModule.JSHost page, JSONObject params, BaseJSModule.JSCallback callback) throws InvocationTargetException, IllegalAccessException, JSONException {
        // Parameters that match none of the three types stay null; if such a parameter is
        // primitive, Method.invoke throws IllegalArgumentException.
        Object[] arg = new Object[mParamLength];

        // Fill each parameter by its declared type
        for (int i = 0; i < mParameterTypes.length; i++) {
            // Types are checked in the order host, JSONObject, callback. A parameter typed
            // JSOldCompatCallback gets the plain callback, so invoke fails if that object is not a
            // JSOldCompatCallback.
            if (BaseJSModule.JSHost.class.isAssignableFrom(mParameterTypes[i])) {
                arg[i] = page;
            } else if (JSONObject.class.isAssignableFrom(mParameterTypes[i])) {
                arg[i] = params;
            } else if (BaseJSModule.JSCallback.class.isAssignableFrom(mParameterTypes[i])) {
                arg[i] = callback;
            }
        }

        // Lets private annotated methods be called.
        if (!method.isAccessible())
            method.setAccessible(true);

        // A static method needs no receiver, so null is passed. Exceptions thrown by the target
        // come back wrapped in InvocationTargetException.
        if (Modifier.isStatic(method.getModifiers())) {
            method.invoke(null, arg);
        } else {
            method.invoke(instance, arg);
        }
    }
}
