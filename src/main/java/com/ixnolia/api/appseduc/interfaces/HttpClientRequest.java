/*
 * Callback that a caller implements to learn whether a request succeeded or failed.
 */
package com.ixnolia.api.appseduc.interfaces;

import com.ixnolia.api.appseduc.domain.ResponseMovilDomain;

public interface HttpClientRequest {
    public void onRequestDone(ResponseMovilDomain responseDomain);
    /**
     * Failure also receives a ResponseMovilDomain, the same type as success.
     */
    public void onRequestFail(ResponseMovilDomain responseDomain);
}
