package app.billing.purchase;

import analytics.Analytics;

import jk.x_2;

import kj.c_2;

import lj.a_2;

/**
 * Builds a ServiceConnectionImpl; the field deviceInfo holds an Analytics instance.
 */
public final class DeviceSessionFactory implements c_2 {
    public final a_2<x_2> httpClient;
    public final a_2<Analytics> deviceInfo;

    public DeviceSessionFactory(a_2<x_2> httpClient, a_2<Analytics> deviceInfo) {
        this.httpClient = httpClient;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Object get() {
        x_2 httpClient = this.httpClient.get();
        Analytics deviceInfo = this.deviceInfo.get();
        return new ServiceConnectionImpl(httpClient, deviceInfo);
    }
}
