/*
 * Registry names for the cloud and in-app data registries.
 */
package com.yh.sdk.component.api;

public interface DataSourceName {

    String CLOUD_NAME = "Cloud";

    String INAPP_NAME = "InApp";
}
