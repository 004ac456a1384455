/*
 * Builds and holds one Retrofit REST client for the app, set up with Gson type adapters, an OkHttp
 * client with fixed timeouts, a header-adding interceptor and an error handler. Callers get the
 * shared instance, call init with the endpoint, then use getBaseApi to issue requests. Before each
 * request the interceptor adds the session token from SessionManager, when a session exists, and
 * any global headers. Failed requests go through the error handler, which maps them to app
 * exceptions and reports an ErrorType to an optional listener.
 */
package com.valrator.model.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.valrator.model.exceptions.ConnectionLostException;
import com.valrator.model.exceptions.InternalServerException;
import com.valrator.model.exceptions.TimeOutException;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.Country;
import com.valrator.model.models.Language;
import com.valrator.model.net.adapters.CountryAdapter;
import com.valrator.model.net.adapters.DateTimeAdapter;
import com.valrator.model.net.adapters.LanguageAdapter;
import com.valrator.model.net.error.ErrorType;

import java.lang.reflect.Modifier;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import timber.log.Timber;

/**
 * Classe permettant d'accéder à l'api REST
 */
public class NetServer {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static NetServer sharedInstance;

    /**
     * Null until init runs; holds the proxy returned by createServer.
     */
    private BaseApi baseApi;

    private ServerErrorHandler errorHandler;

    private ServerRequestInterceptor requestInterceptor;

    private OkHttpClient httpClient;

    /**
     * Retourne l'instance de la class
     */
    public static NetServer getInstance() {
        // The first call creates the instance and later calls return the same object, whose fields
        // stay null until init is called.
        if (sharedInstance == null)
            sharedInstance = new NetServer();

        return sharedInstance;
    }


    private NetServer() {
    }

    /**
     * Initialise le serveur
     *
     * @param context     le contexte d'application
     * @param server      l'url du serveur
     * @param showHttpLog true si le log doit etre activé
     */
    public void init(Context context, String server, boolean showHttpLog) {
        // Both objects must exist before createServer runs, because the builder reads these
        // fields. Calling init again replaces them, so a listener or headers set earlier are
        // dropped along with the old api.
        errorHandler = new ServerErrorHandler();
        requestInterceptor = new ServerRequestInterceptor();

        baseApi = createServer(context, server, showHttpLog);
    }


    /**
     * Défini l'écouteur d'erreur
     * @param listener l'écouteur
     */
    public void setErrorListener(@Nullable ServerErrorListener listener) {
        // Needs init first, since errorHandler is null until then and the call would throw
        // NullPointerException. Passing null stops notifications, because the handler checks for
        // null before each onError.
        errorHandler.setErrorListener(listener);
    }

    /**
     * Défini le token de l'utilisateur pour l'authentification
     *
     * @param token le token de l'utilisateur
     */
    public void setUserToken(String token) {
        requestInterceptor.setUserToken(token);
    }

    /**
     * Retourne un objet d'execution de requete de l'api
     */
    public BaseApi getBaseApi() {
        return this.baseApi;
    }

    /**
     * Crée le serveur REST
     *
     * @param context le contexte d'application
     * @param server  le nom du serveur
     * @return l'instance du server
     */
    protected BaseApi createServer(Context context, String server, boolean showHttpLog) {

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
        gsonBuilder.registerTypeAdapter(Country.class, new CountryAdapter());
        gsonBuilder.registerTypeAdapter(Language.class, new LanguageAdapter());
        // Transient and static fields are left out of both serialization and parsing.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);
        // Pretty printing is only on when HTTP logging is, so the FULL log shows indented bodies.
        if (showHttpLog)
            gsonBuilder.setPrettyPrinting();

        // Assigns the field as a side effect, which is where getHttpClient gets its value.
        httpClient = initHttpClient(context);

        final RestAdapter adapter = new RestAdapter.Builder()
                .setClient(new OkClient(httpClient))
                .setEndpoint(server)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setErrorHandler(errorHandler)
                .setLogLevel(showHttpLog ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build();

        // Returns a proxy implementing BaseApi whose calls run through the client, interceptor,
        // converter and handler set above.
        return adapter.create(BaseApi.class);
    }

    /**
     * Retourne le client http du serveur
     */
    @NonNull
    public OkHttpClient getHttpClient() {
        // Returns the client created during init, or null if init has not run.
        return this.httpClient;
    }

    @NonNull
    private OkHttpClient initHttpClient(Context context) {
        final OkHttpClient httpClient = new OkHttpClient();
        // Read, write and connect each give up after 15 seconds; such a timeout reaches
        // handleError as a NETWORK error caused by SocketTimeoutException.
        httpClient.setReadTimeout(15, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(15, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.setRetryOnConnectionFailure(true);
        return httpClient;
    }

    /**
     * Ajoute des en-têtes envoyés avec chaque requête
     *
     * @param headers les en-têtes à ajouter
     */
    public void addGlobalHeaders(Map<String, String> headers) {
        // Needs init first. Headers build up over calls, a key given again replaces its earlier
        // value, and nothing here removes entries.
        requestInterceptor.addHeaders(headers);
    }


    private class ServerRequestInterceptor implements RequestInterceptor {

        private static final String HEADER_USER_TOKEN = "X-User-Token";
        private Map<String, String> mGlobalHeaders;

        private String mUserToken;

        public ServerRequestInterceptor() {
            mGlobalHeaders = new HashMap<>();
        }

        public void setUserToken(String userToken) {
            this.mUserToken = userToken;
        }


        @Override
        public void intercept(RequestFacade request) {
            // The token is read from SessionManager on every request, so a session that starts or
            // ends after init takes effect right away.
            final SessionManager manager = SessionManager.getSharedInstance();
            if (manager.hasSession())
                request.addHeader(HEADER_USER_TOKEN, manager.getSessionToken());

            // Global headers are added after the token header on every request.
            for (Map.Entry<String, String> entry : mGlobalHeaders.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }


        public void addHeaders(Map<String, String> headers) {
            mGlobalHeaders.putAll(headers);
        }
    }

    /**
     * Checks run in order: network failures first, then HTTP 500 and 401 responses, then
     * conversion failures; the first branch that returns decides the result.
     */
    private static class ServerErrorHandler implements ErrorHandler {

        @Nullable
        private ServerErrorListener errorListener;

        public ServerErrorHandler(){
        }

        public void setErrorListener(@Nullable ServerErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public Throwable handleError(RetrofitError rError) {
            Timber.e("cause : %s", rError);

            // A network error caused by a timeout becomes TimeOutException with TIMEOUT sent to
            // the listener; any other network error becomes ConnectionLostException with
            // NO_CONNECTION.
            if (rError.getKind() == RetrofitError.Kind.NETWORK) {
                Timber.e("cause : %s", rError.getKind());

                if (rError.getCause() instanceof SocketTimeoutException) {
                    if (errorListener != null)
                        errorListener.onError(ErrorType.TIMEOUT);

                    return new TimeOutException(rError.getCause());
                }

                if (errorListener != null)
                    errorListener.onError(ErrorType.NO_CONNECTION);

                return new ConnectionLostException(rError.getCause());
            }

            if (rError.getResponse() != null) {
                // A 500 response returns here with INTERNAL before the conversion check is
                // reached.
                if (rError.getResponse().getStatus() == 500) {
                    if (errorListener != null)
                        errorListener.onError(ErrorType.INTERNAL);

                    return new InternalServerException(
                            "NetServer error : 500",
                            rError.getCause());
                }

                // A 401 only notifies the listener with UNAUTHORIZED and then falls through to the
                // checks below instead of returning its own exception.
                if (rError.getResponse().getStatus() == 401) {
                    if (errorListener != null)
                        errorListener.onError(ErrorType.UNAUTHORIZED);
                }
            }


            // CONVERSION means Gson could not parse a body; the listener gets PARSING and the URL
            // is put in the message.
            if (rError.getKind() == RetrofitError.Kind.CONVERSION) {
                if (errorListener != null)
                    errorListener.onError(ErrorType.PARSING);

                return new InternalServerException(
                        "Parsing error on url : " + rError.getUrl() + " json : ",
                        rError.getCause());
            }

            // Anything else, for example a 404 response, gets here with no listener call, and the
            // original RetrofitError is returned unchanged as the error Retrofit throws.
            return rError;
        }
    }
}
