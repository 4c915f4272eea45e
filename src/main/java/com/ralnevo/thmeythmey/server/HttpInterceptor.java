/*
 * Checks connectivity before each outgoing REST request and turns every send failure into a
 * RestClientException with an empty message. When the device is offline, it tells the shared
 * static listener. Callers must set the static context before a request, because both connectivity
 * checks read it.
 */
package com.ralnevo.thmeythmey.server;

import android.content.Context;

import ralnevo.tool.Debugs;
import ralnevo.tool.DeviceUtils;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestClientException;

public class HttpInterceptor implements ClientHttpRequestInterceptor {
    public static ApiCallErrorListner apiCallErrorListner;
    public static Context context;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] bytes, ClientHttpRequestExecution execution) throws IOException {


        // When the device is offline but no listener is set, the request is still sent, and any
        // failure is caught below.
        if (!DeviceUtils.isOnline(context)) {
            if (apiCallErrorListner != null) {
                apiCallErrorListner.onNoInternet();
                throw new RestClientException("");
            }
        }

        try {
            request.getHeaders().set("Accept-Encoding", "gzip");

            ClientHttpResponse response = execution.execute(request, bytes);
            response.getBody().mark(0);
            return response;
        } catch (Exception exception) {
            Debugs.log(new Exception(), "Error " + exception.getMessage());

            // Connectivity is checked again so that a failure caused by losing the network still
            // reaches onNoInternet.
            if (!DeviceUtils.isOnline(context)) {
                if (apiCallErrorListner != null) {
                    apiCallErrorListner.onNoInternet();
                }
            }

            throw new RestClientException("");
        }
    }

}
