/*
 * Declares the Retrofit HTTP calls, each returning an RxJava Single for a parsed body or a
 * Completable where the body is not needed. Only getServers uses a fixed relative path, resolved
 * against the client's base URL. Every other method takes the full address through @Url, so
 * callers build it from a server address plus an Endpoint path. Most requests identify the user by
 * the sip and pasw query parameters.
 */
package ru.lorlatro.feelinintercomclient.network.api;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ru.lorlatro.feelinintercomclient.network.dto.AppealAdd;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapperArray;
import ru.lorlatro.feelinintercomclient.network.dto.AppealGet;
import ru.lorlatro.feelinintercomclient.network.dto.AppealRequestsWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealUpdate;
import ru.lorlatro.feelinintercomclient.network.dto.IntercomDTO;
import ru.lorlatro.feelinintercomclient.network.dto.JournalWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.MessageResponseDTO;
import ru.lorlatro.feelinintercomclient.network.dto.ServerDTO;
import ru.lorlatro.feelinintercomclient.network.dto.UserInfoDTO;

public interface ApiService {
    @GET(Endpoint.INTERCOM_SERVER)
    public Single<List<ServerDTO>> getServers();

    @GET()
    public Single<UserInfoDTO> getUserInfo(@Url String url, @Query("sip") String sip, @Query("pasw") String psw);

    @GET()
    public Single<List<IntercomDTO>> getIntercoms(@Url String url, @Query("sip") String sip);

    @GET
    public Single<String> openDoor(@Url String url, @Query("sip") String sip, @Query("intercom") String intercom);

    /**
     * from and count are boxed, so a caller can pass null; Retrofit then leaves that parameter out
     * of the query.
     */
    @GET
    public Single<JournalWrapper> getJournal(@Url String url, @Query("sip") String sip, @Query("pasw") String psw, @Query("intercom") String intercom, @Query("from") Long from, @Query("count") Integer count);

    @GET
    public Single<AppealRequestsWrapper> getAppeals(@Url String url, @Query("sip") String sip, @Query("pasw") String psw, @Query("from") Long from, @Query("count") Integer count);

    /**
     * action travels as a query parameter while the appeal data is serialised into the JSON
     * request body. The reply is an AppealCreateWrapper holding one appeal.
     */
    @POST
    public Single<AppealCreateWrapper> addAppeal(@Url String url, @Query("sip") String sip, @Query("pasw") String psw, @Query("action") String action, @Body AppealAdd appealAdd);

    @POST
    public Single<AppealCreateWrapper> updateAppeal(@Url String url, @Query("sip") String sip, @Query("pasw") String psw, @Query("action") String action, @Body AppealUpdate appealUpdate);

    @POST
    public Single<AppealCreateWrapperArray> getAppeal(@Url String url, @Query("sip") String sip, @Query("pasw") String psw, @Query("action") String action, @Body AppealGet appealGet);

    /**
     * Takes a prebuilt okhttp RequestBody, so the caller chooses the content type and encoding,
     * and no converter is applied.
     */
    @POST
    public Single<MessageResponseDTO> sendUserMassage(@Url String url, @Body RequestBody body);

    @GET
    public Completable openDorByUrl(@Url String url);

    /**
     * Callers are expected to pass Endpoint.FIRE_BASE_TOKEN_PLATFORM and the register action
     * constant; unsubscribeFireBaseToken takes the same parameters with the unregister action.
     */
    @GET
    public Completable sendFireBaseToken(@Url String url, @Query("action") String action, @Query("server") String server, @Query("token") String token, @Query("sip") String sip, @Query("platform") String platform);

    @GET
    public Completable unsubscribeFireBaseToken(@Url String url, @Query("action") String action, @Query("server") String server, @Query("token") String token, @Query("sip") String sip, @Query("platform") String platform);
}
