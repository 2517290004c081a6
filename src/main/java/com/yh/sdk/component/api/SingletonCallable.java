/*
 * Registry entry that creates its implementation once and shares it until recycled.
 */
package com.yh.sdk.component.api;

class SingletonCallable<T> extends NewInsCallable<T> implements IRecycle {

    private volatile T instance;

    public SingletonCallable(Class<T> cls, String name) {
        super(cls, name);
    }

    @Override
    public T call() throws Exception {
        // Double-checked locking: the volatile read skips the lock once created, and the recheck
        // stops racing threads from both constructing.
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = super.call();
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    public void recycle() {
        // The instance's own recycle runs first if it has one, then it is dropped so the next call
        // builds anew.
        if (instance instanceof IRecycle) {
            ((IRecycle) instance).recycle();
        }
        instance = null;
    }
}
