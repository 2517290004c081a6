package com.yh.sdk.component;

import android.app.Application;

/**
 * A module that Component attaches to the Application and tells of its creation.
 */
public abstract class IComponentModule {

    private Application application;

    final void attach(Application application) {
        this.application = application;
        attachApplication();
    }

    protected Application getApplication() {
        return application;
    }

    protected abstract void attachApplication();

    protected abstract void detachApplication();

    protected abstract void onApplicationCreate();
}
