// Plain stand-in for the Linphone SDK type, written for this project: the events a Core delivers.
package org.linphone.core;

/**
 * Callbacks a Core calls on its listener, one per event: registration, call, presence, chat,
 * subscription, configuration, log upload, friend list and echo calibration. Every method is
 * abstract, so an implementer must supply a body for each one.
 */
public interface CoreListener {
    void onGlobalStateChanged(Core core, GlobalState state, String s);
    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String s);
    void onCallStateChanged(Core core, Call call, Call.State state, String s);
    void onNotifyPresenceReceived(Core core, Friend friend);
    void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String s, PresenceModel presenceModel);
    void onNewSubscriptionRequested(Core core, Friend friend, String s);
    void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod);
    void onCallLogUpdated(Core core, CallLog callLog);
    void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage);
    void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage);
    void onIsComposingReceived(Core core, ChatRoom chatRoom);
    void onDtmfReceived(Core core, Call call, int i);
    void onReferReceived(Core core, String s);
    void onCallEncryptionChanged(Core core, Call call, boolean b, String s);
    void onTransferStateChanged(Core core, Call call, Call.State state);
    void onBuddyInfoUpdated(Core core, Friend friend);
    void onCallStatsUpdated(Core core, Call call, CallStats callStats);
    void onInfoReceived(Core core, Call call, InfoMessage infoMessage);
    void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState);
    void onNotifyReceived(Core core, Event event, String s, Content content);
    void onSubscribeReceived(Core core, Event event, String s, Content content);
    void onPublishStateChanged(Core core, Event event, PublishState publishState);
    void onConfiguringStatus(Core core, ConfiguringState configuringState, String s);
    void onNetworkReachable(Core core, boolean b);
    void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String s);
    void onLogCollectionUploadProgressIndication(Core core, int i, int i1);
    void onFriendListCreated(Core core, FriendList friendList);
    void onFriendListRemoved(Core core, FriendList friendList);
    void onCallCreated(Core core, Call call);
    void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String s, String s1);
    void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state);
    void onQrcodeFound(Core core, String s);
    void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int i);
    void onEcCalibrationAudioInit(Core core);
    void onEcCalibrationAudioUninit(Core core);
}
