package app.billing.purchase;

import jk.x_2;

import kj.c_2;

import lj.a_2;

/**
 * Builds a PurchaseNotifier with the HTTP client resolved on each get call.
 */
public final class ApiClientFactory implements c_2 {
    public final a_2<x_2> httpClient;

    public ApiClientFactory(a_2<x_2> httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Object get() {
        x_2 httpClient = this.httpClient.get();
        return new PurchaseNotifier(httpClient);
    }
}
