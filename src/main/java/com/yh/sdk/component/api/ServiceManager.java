/*
 * Static facade over ServiceRegistry: lookups are keyed by a service interface and a name, with
 * null treated as the empty name that marks a default implementation. get produces an instance
 * through the stored callable, fresh or a shared singleton, while the ClassInfo methods report
 * class and name without instantiating. getAll builds one instance per registered name, and the
 * recycle methods release singletons so the next get creates them again. Failures are printed and
 * become null, an empty list or the result of the optional fallback function.
 */
package com.yh.sdk.component.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ServiceManager {

    /**
     * 注册接口 S 的指定 name
     * 值为 impl 实现类
     */
    public static <S> void register(Class<S> service, Class<? extends S> impl, String name) {
        ServiceRegistry.register(service, impl, name);
    }

    /**
     * 根据接口 S 找默认
     * 的接口实现类实例
     */
    public static <S> S get(Class<S> service) {
        return get(service, null);
    }

    /**
     * 根据接口 S 找指定
     * name 的接口实现类实例
     */
    public static <S> S get(Class<S> service, String name) {
        return get(service, name, null);
    }

    /**
     * 根据接口 S 找指定
     * name 的接口实现类实例
     *
     * function 当有异常抛出时，若不为空
     * 会通过 function 调用返回结果返回
     */
    public static <S> S get(Class<S> service, String name, Function<Throwable, S> function) {
        // No map for the service, an empty map or an unknown name all yield null without calling
        // the fallback.
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            name = name == null ? "" : name;
            if (iMap.containsKey(name)) {
                try {
                    // The unchecked cast holds because register only accepts implementations of S.
                    InsCallable<S> insCAll = (InsCallable<S>) iMap.get(name);
                    return insCAll.call();
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (function != null) {
                        return function.apply(t);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据接口 S 找指定
     * name 的接口实现类实例
     * 的 InsClassInfo
     */
    public static <S, T extends S> InsClassInfo<T> getClassInfo(Class<S> service, String name) {
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            name = name == null ? "" : name;
            if (iMap.containsKey(name)) {
                InsCallable<T> insCAll = (InsCallable<T>) iMap.get(name);
                return insCAll.getInsClassInfo();
            }
        }
        return null;
    }

    /**
     * 获取接口 S 所有注册的
     * 接口实现类实例
     */
    public static <S> List<S> getAll(Class<S> service) {
        return getAll(service, null);
    }

    /**
     * 获取接口 S 所有注册的
     * 接口实现类实例
     *
     * function 当有异常抛出时，若不为空
     * 会通过 function 调用返回结果返回
     */
    public static <S> List<S> getAll(Class<S> service, Function<Throwable, List<S>> function) {
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            try {
                // Instances are created in the map's iteration order, which ConcurrentHashMap does
                // not fix; one failing creation discards the whole list in favour of the fallback
                // or an empty list.
                ArrayList<S> list = new ArrayList<>(iMap.size());
                for (InsCallable<?> insCAll : iMap.values()) {
                    list.add(((InsCallable<S>) insCAll).call());
                }
                return list;
            } catch (Throwable t) {
                t.printStackTrace();
                if (function != null) {
                    return function.apply(t);
                }
            }
        }
        // Collections.emptyList is immutable, so callers must copy it before adding.
        return Collections.emptyList();
    }

    /**
     * 获取接口 S 所有注册的
     * 接口实现类实例的 InsClassInfo
     */
    public static <S, T extends S> List<InsClassInfo<T>> getAllClassInfo(Class<S> service) {
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            ArrayList<InsClassInfo<T>> list = new ArrayList<>(iMap.size());
            for (InsCallable<?> insCAll : iMap.values()) {
                list.add(((InsCallable<T>) insCAll).getInsClassInfo());
            }
            return list;
        }
        return Collections.emptyList();
    }

    /**
     * 该方法即是提供回收接口 S 默认接口实现类实
     * 例的资源占用，使之能被系统回收
     *
     * 但是被回收后，必须需要被使用，
     * 需要调用 ServiceManager#get 重新创建
     */
    public static void recycle(Class<?> service) {
        recycle(service, null);
    }

    /**
     * 该方法即是提供回收接口 S 指定 name 接口实现
     * 类实例的资源占用，使之能被系统回收
     *
     * 但是被回收后，必须需要被使用，
     * 需要调用 ServiceManager#get 重新创建
     */
    public static void recycle(Class<?> service, String name) {
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            name = name == null ? "" : name;
            if (iMap.containsKey(name)) {
                InsCallable<?> insCAll = iMap.get(name);
                // register only stores SingletonCallable, which implements IRecycle, or
                // NewInsCallable, which does not, so recycling a non-singleton does nothing.
                if (insCAll instanceof IRecycle) {
                    try {
                        ((IRecycle) insCAll).recycle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 回收接口 S 所有接口实现
     * 类实例的资源占用
     */
    public static void recycleAll(Class<?> service) {
        Map<String, InsCallable<?>> iMap = ServiceRegistry.getRegistry().get(service);
        if (iMap != null && !iMap.isEmpty()) {
            // Errors are printed per entry, so one failing recycle does not stop the rest.
            for (InsCallable<?> insCAll : iMap.values()) {
                if (insCAll instanceof IRecycle) {
                    try {
                        ((IRecycle) insCAll).recycle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
