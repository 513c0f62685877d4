/* Stand-in for the Google Play services client (GoogleApiClient of play-services-base 8.4.0; the
   served class connects only through the Play services app, which cannot be had here): only the
   members this app and the Drive stand-in call, written from their callers. It builds the client
   of each added API and connects them directly. pom.xml leaves the served GoogleApiClient*.class
   out of the build. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connects the clients of its APIs; when all of them report success the connection callbacks get
 * onConnected, when one fails the others are disconnected and the failed listeners get its result.
 * Results are delivered on the looper of the context the builder was given.
 */
public class GoogleApiClient {

    private final Map<Api.zzc<?>, Api.zzb> clients = new LinkedHashMap<>();
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> connectionFailedListeners;
    private boolean connecting;
    private boolean connected;
    private int pendingClients;

    private GoogleApiClient(Builder builder) {
        this.connectionCallbacks = builder.connectionCallbacks;
        this.connectionFailedListeners = builder.connectionFailedListeners;
        zzf clientSettings = new zzf(null, builder.scopes,
                Collections.<Api<?>, zzf.zza>emptyMap(), 0, null, null, null, null);
        for (Api<?> api : builder.apis) {
            Api.zzb client = api.zzoP().zza(builder.context, builder.looper, clientSettings, null,
                    builder.dispatchCallbacks(this), builder.dispatchFailure(this));
            clients.put(api.zzoR(), client);
        }
    }

    /**
     * The client built for the API whose key this is, as the API's own classes look it up.
     */
    @SuppressWarnings("unchecked")
    public <C extends Api.zzb> C zza(Api.zzc<C> key) {
        C client = (C) clients.get(key);
        if (client == null) {
            throw new IllegalArgumentException("Appropriate Api was not requested.");
        }
        return client;
    }

    /**
     * Connects every client; does nothing while connected or connecting.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        pendingClients = clients.size();
        for (Api.zzb client : new ArrayList<>(clients.values())) {
            client.zza(new zza() {
                @Override
                public void zza(ConnectionResult result) {
                    onClientConnectionResult(result);
                }
            });
        }
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        for (Api.zzb client : clients.values()) {
            client.disconnect();
        }
    }

    public boolean isConnected() {
        if (!connected) {
            return false;
        }
        for (Api.zzb client : clients.values()) {
            if (!client.isConnected()) {
                return false;
            }
        }
        return true;
    }

    private void onClientConnectionResult(ConnectionResult result) {
        if (!connecting) {
            return;
        }
        if (!result.isSuccess()) {
            disconnect();
            for (OnConnectionFailedListener listener : new ArrayList<>(connectionFailedListeners)) {
                listener.onConnectionFailed(result);
            }
        } else if (--pendingClients == 0) {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    }

    /**
     * Only marks the client disconnected and notifies; the library's client also tries to restore
     * a suspended connection itself, but this stub never reconnects.
     */
    private void onClientConnectionSuspended(int cause) {
        connected = false;
        for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
            callbacks.onConnectionSuspended(cause);
        }
    }

    /**
     * Reports the outcome of one client's connection attempt.
     */
    public interface zza {
        void zza(ConnectionResult result);
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Looper looper;
        private final List<Api<?>> apis = new ArrayList<>();
        private final Set<Scope> scopes = new HashSet<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
            this.looper = context.getMainLooper();
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }

        /**
         * What a client reports after its connection (a suspension) goes to the whole client.
         */
        private ConnectionCallbacks dispatchCallbacks(final GoogleApiClient apiClient) {
            return new ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    // the connection itself is reported through zza
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    apiClient.onClientConnectionSuspended(cause);
                }
            };
        }

        private OnConnectionFailedListener dispatchFailure(final GoogleApiClient apiClient) {
            return new OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    apiClient.onClientConnectionResult(result);
                }
            };
        }
    }
}
