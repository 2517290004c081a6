package com.yh.sdk.component.api;

/**
 * Where DataManager reads from: the name is that of the IDataRegistry registered for it.
 */
public enum DataSource {
    CLOUD(DataSourceName.CLOUD_NAME),
    INAPP(DataSourceName.INAPP_NAME);

    private final String name;

    DataSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
