/*
 * Wraps ApiService so that callers get RxJava Singles and Completables bound to the last saved
 * server and key. Most methods read the server, key number and, where needed, password from
 * PropertyUtil at call time. They join Endpoint.HTTP, the server and a path into a full URL and
 * pass it with their parameters to the matching ApiService call. getServers, getIntercoms,
 * getUserInfo, openDoor, sendMessage and unsubscribeFireBaseToken subscribe on the io scheduler
 * and deliver on the Android main thread. The other calls return the service's stream with no
 * scheduler set, so threading is up to the caller.
 */
package ru.lorlatro.feelinintercomclient.network.repository;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.api.ApiFactory;
import ru.lorlatro.feelinintercomclient.network.api.ApiService;
import ru.lorlatro.feelinintercomclient.network.api.Endpoint;
import ru.lorlatro.feelinintercomclient.network.dto.AppealAdd;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapperArray;
import ru.lorlatro.feelinintercomclient.network.dto.AppealGet;
import ru.lorlatro.feelinintercomclient.network.dto.AppealRequestsWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealUpdate;
import ru.lorlatro.feelinintercomclient.network.dto.JournalWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.MessageResponseDTO;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.network.model.Server;
import ru.lorlatro.feelinintercomclient.network.model.UserInfo;
import ru.lorlatro.feelinintercomclient.network.model.UserMessage;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class ApiRepository implements IApiRepository {

    /**
     * Content type given to the log file part that sendMessage attaches.
     */
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
    /**
     * Created on the first getApiRepository call and returned on every later one.
     */
    private static IApiRepository INSTANCE = null;

    private ApiService apiService;
    private PropertyUtil propertyUtil;

    /**
     * Private so that instances come only from getApiRepository; the service and PropertyUtil are
     * fetched once here and kept for the object's life.
     */
    private ApiRepository() {
        apiService = ApiFactory.getService();
        propertyUtil = PropertyUtil.getInstance();
    }

    public static IApiRepository getApiRepository() {
        if (INSTANCE == null) {
            INSTANCE = new ApiRepository();
        }
        return INSTANCE;
    }

    @Override
    public Single<List<Server>> getServers() {
        return apiService.getServers()
                .filter(dto -> {
                    if (dto.isEmpty()) {
                        throw new RuntimeException(App.getContext().get().getString(R.string.serversEmptyError));
                    }
                    return true;
                })
                .toObservable()
                .flatMap(Observable::fromIterable)
                .map(Server::new)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Intercom>> getIntercoms() {
        // getLastServer() is dereferenced without a check, so a server must have been saved before
        // this or any other server-based call.
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        // Nothing is inserted between the prefix, the server and the path, so each piece must
        // already carry its own separators.
        String url = Endpoint.HTTP + server + Endpoint.INTERCOMS;
        // Each IntercomDTO in the response becomes one Intercom, in response order.
        return apiService.getIntercoms(url, number)
                .toObservable()
                .flatMap(Observable::fromIterable)
                .map(Intercom::new)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<UserInfo> getUserInfo() {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        // Unlike getIntercoms, this request also sends the saved password with the key number.
        String password = this.propertyUtil.getPassword();
        String url = Endpoint.HTTP + server + Endpoint.KEY_PARAM;
        return apiService.getUserInfo(url, number, password)
                .map(UserInfo::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> openDoor(String intercom) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String url = Endpoint.HTTP + server + Endpoint.OPEN_DOOR;
        return apiService.openDoor(url, number, intercom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<MessageResponseDTO> sendMessage(UserMessage userMessage, File file) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String url = Endpoint.HTTP + server + Endpoint.SEND_SUPPORT_MESSAGE;

        // The field names are the ones the server expects. The key number and server go in as
        // "sip" and "reg_server" from saved settings, not from UserMessage.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", userMessage.getName())
                .addFormDataPart("surname", userMessage.getSurname())
                .addFormDataPart("father_name", userMessage.getNameMiddle())
                .addFormDataPart("phone", userMessage.getPhone())
                .addFormDataPart("adres", userMessage.getAddress())
                .addFormDataPart("subject", userMessage.getSubject())
                .addFormDataPart("sip", number)
                .addFormDataPart("reg_server", server);
        // A null or missing file sends only the text parts. Otherwise the file is named from the
        // current time, so at 12345 ms it is uploaded as "logcat-12345.txt".
        if (file != null && file.exists()) {
            builder.addFormDataPart(
                    "file",
                    String.format("logcat-%d.txt", System.currentTimeMillis()),
                    RequestBody.create(MEDIA_TYPE_TEXT, file)
            );
        }
        return apiService.sendUserMassage(url, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable sendFireBaseToken(String token) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String os = Endpoint.FIRE_BASE_TOKEN_PLATFORM;
        String url = Endpoint.HTTP + server + Endpoint.FIRE_BASE_TOKEN;
        return apiService.sendFireBaseToken(url, Endpoint.SEND_FIRE_BASE_TOKEN_ACTION, server, token, number, os);
    }

    @Override
    public Completable unsubscribeFireBaseToken(String token) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String os = Endpoint.FIRE_BASE_TOKEN_PLATFORM;
        String url = Endpoint.HTTP + server + Endpoint.FIRE_BASE_TOKEN;
        return apiService.unsubscribeFireBaseToken(url, Endpoint.UNREGISTER_FIRE_BASE_TOKEN_ACTION, server, token, number, os)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable openDoorByUrl(String url) {
        return apiService.openDorByUrl(url);
    }

    @Override
    public Single<JournalWrapper> getJournal(Intercom interCom, @Nullable Long lastRequestId, @Nullable Integer count) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String password = this.propertyUtil.getPassword();
        // "/mobile" sits between the server and the path here and in the three appeal calls,
        // unlike the other endpoints.
        String url = Endpoint.HTTP + server + "/mobile" + Endpoint.JOURNAL;
        return apiService.getJournal(url, number, password, interCom.getIntercom(), lastRequestId, count);
    }

    @Override
    public Single<AppealRequestsWrapper> getAppealRequests(@Nullable Long lastRequestId, @Nullable Integer count) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String password = this.propertyUtil.getPassword();
        String url = Endpoint.HTTP + server + "/mobile" + Endpoint.APPEALS;
        return apiService.getAppeals(url, number, password, lastRequestId, count);
    }

    @Override
    public Single<AppealCreateWrapperArray> appealGet(String action, AppealGet ag) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String password = this.propertyUtil.getPassword();
        String url = Endpoint.HTTP + server + "/mobile" + Endpoint.APPEAL;
        return apiService.getAppeal(url, number, password, action, ag);
    }

    @Override
    public Single<AppealCreateWrapper> appealAdd(String action, AppealAdd af) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String password = this.propertyUtil.getPassword();
        String url = Endpoint.HTTP + server + "/mobile" + Endpoint.APPEAL;
        return apiService.addAppeal(url, number, password, action, af);
    }

    @Override
    public Single<AppealCreateWrapper> appealUpdate(String action, AppealUpdate au) {
        String server = this.propertyUtil.getLastServer().getServer();
        String number = this.propertyUtil.getKeyNumber();
        String password = this.propertyUtil.getPassword();
        String url = Endpoint.HTTP + server + "/mobile" + Endpoint.APPEAL;
        return apiService.updateAppeal(url, number, password, action, au);
    }
}
