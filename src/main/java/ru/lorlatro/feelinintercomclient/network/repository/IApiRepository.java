/*
 * Contract for the app's network calls, implemented by ApiRepository. Requests that return data
 * give a Single holding a model, a list or a wrapper DTO. Token registration and opening a door by
 * URL give a Completable that only signals success or error. In the shown implementation the
 * server and credentials come from saved settings, so callers pass only per-request data such as
 * an intercom, a message, a token or paging values.
 */
package ru.lorlatro.feelinintercomclient.network.repository;

import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;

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

public interface IApiRepository {
    Single<List<Server>> getServers();

    Single<List<Intercom>> getIntercoms();

    Single<UserInfo> getUserInfo();

    /**
     * Emits the server's reply to the open request as raw text.
     */
    Single<String> openDoor(String intercom);

    /**
     * file may be null or absent on disk; then the message is sent without an attachment.
     */
    Single<MessageResponseDTO> sendMessage(UserMessage userMessage, File file);

    Completable sendFireBaseToken(String token);
    Completable unsubscribeFireBaseToken(String token);

    /**
     * url must be a complete address; nothing is added to it.
     */
    Completable openDoorByUrl(String url);

    /**
     * lastRequestId and count may be null and are forwarded as they are.
     */
    Single<JournalWrapper> getJournal(Intercom interCom, @Nullable Long lastRequestId, @Nullable Integer count);

    Single<AppealRequestsWrapper> getAppealRequests(@Nullable Long lastRequestId, @Nullable Integer count);

    /**
     * action is forwarded as given, and together with the body object it is all that sets the
     * three appeal calls apart.
     */
    Single<AppealCreateWrapperArray> appealGet(String action, AppealGet ag);
    Single<AppealCreateWrapper> appealAdd(String action, AppealAdd af);
    Single<AppealCreateWrapper> appealUpdate(String action, AppealUpdate au);
}
