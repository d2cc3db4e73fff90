/*
 * Runs the main screen: a side drawer whose buttons swap fragments in base_content, a toolbar, and
 * a header showing the stored user's name and phone. onCreate builds the views and opens the
 * intercom list. It then reveals the journal and appeals buttons according to the stored user's
 * menus and sends the push token to the server. Each fragment is created once, wired to this
 * activity's door, message or unsubscribe callbacks, and cached by class name. Every resume
 * refetches user info to refresh the unread-appeals badge, and each request is tracked in
 * compositeDisposable.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.network.dto.MessageResponseDTO;
import ru.lorlatro.feelinintercomclient.network.model.UserInfo;
import ru.lorlatro.feelinintercomclient.network.model.UserMessage;
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealListFragment;
import ru.lorlatro.feelinintercomclient.ui.fragments.IntercomsFragment;
import ru.lorlatro.feelinintercomclient.ui.fragments.JournalFragment;
import ru.lorlatro.feelinintercomclient.ui.fragments.SettingsFragment;
import ru.lorlatro.feelinintercomclient.ui.fragments.SupportFragment;
import ru.lorlatro.feelinintercomclient.utils.LogUtil;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class MainActivity extends BaseLinphoneActivity {
    private FrameLayout bgUnread, btnAppeals;
    private TextView tvUnread;
    private TextView btnJournal, btnSettings, btnSupport, btnMyDom;
    private View toolbar;
    /**
     * Drawer buttons that setSelected walks, so exactly the tapped one ends up selected.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    /**
     * One instance per fragment class, keyed by class name, so returning to a screen reuses the
     * same fragment object and the listeners given to it.
     */
    private Map<String, Fragment> fragmentMap;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the badge count is refetched each time
        // the activity returns to the foreground.
        checkAppeals();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vitamio.isInitialized(this);
        // Must exist before setViews below, because setViews opens the first fragment through
        // openFragment, which reads this map.
        fragmentMap = new HashMap<>();

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setViews();
        TextView tvNamePhone = findViewById(R.id.tvNamePhone);
        PropertyUtil propertyUtil = PropertyUtil.getInstance();
        UserInfo userInfo = propertyUtil.getUserInfo();

        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                // With a name the header shows two lines, e.g. "Anna" over her phone number;
                // without a name it falls back to the stored key number.
                tvNamePhone.setText(String.format("%s\n%s", userInfo.getName(), userInfo.getPhone()));
            } else {
                tvNamePhone.setText(propertyUtil.getKeyNumber());
            }
            if (userInfo.getMenus() == null) {
                Log.d("menu", "menus null");
            } else if (userInfo.getMenus().size() > 0) {
                // The label is tested before the name, so a menu entry matching both only reveals
                // the journal button; entries matching neither change nothing.
                for (int i = 0; i<userInfo.getMenus().size(); i++){
                    if (userInfo.getMenus().get(i).getLabel().contains(getString(R.string.menu_journal))){
                        btnJournal.setVisibility(View.VISIBLE);
                    }else  if (userInfo.getMenus().get(i).getName().contains(getString(R.string.appeals_journal_trigger))){
                        btnAppeals.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        sendFireBaseToken();
    }

    private void openFragment(Class<? extends Fragment> classFragment) {
        String fragmentName = classFragment.getName();

        // A cached instance skips creation and setup, so its callbacks stay the ones set the first
        // time.
        Fragment fragment = fragmentMap.get(fragmentName);

        if (fragment == null) {
            try {
                fragment = classFragment.newInstance();
                // Wired before caching, so each stored fragment already has its callback when it
                // is shown.
                setupFragment(fragment);

                fragmentMap.put(fragmentName, fragment);
            } catch (Exception e) {
                Toast.makeText(this, "Ошибка запуска фрагмента: " + fragmentName, Toast.LENGTH_SHORT).show();
            }
        }
        // replace removes whatever fragment currently occupies base_content, so only one screen is
        // attached at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_content, fragment)
                .commit();
    }

    /**
     * Only these three fragment types receive callbacks; the journal and appeals fragments open
     * without any wiring.
     */
    private void setupFragment(Fragment fragment) {
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).setListener(() -> unsubscribe());
        } else if (fragment instanceof IntercomsFragment) {
            ((IntercomsFragment) fragment).setLockerTask(intercomInfo -> openDoor(intercomInfo.getIntercom()));
        } else if (fragment instanceof SupportFragment) {
            ((SupportFragment) fragment).setSendMessageTask(this::sendUserMessage);
        }
    }

    /**
     * Tells the server to drop this device's push token. On success it clears the registered and
     * auto-login flags before restarting at the login screen in a new task; on failure it shows
     * the error dialog and stays here.
     */
    private void unsubscribe() {
        String token = FirebaseInstanceId.getInstance().getToken();
        showLoading();

        compositeDisposable.add(apiRepository.unsubscribeFireBaseToken(token)
                .subscribe(
                        () -> {
                            PropertyUtil propertyUtil = PropertyUtil.getInstance();
                            propertyUtil.setRegistered(false);
                            propertyUtil.setAutoLogin(false);

                            LoginActivity.startNewTask(this);
                        },
                        this::showAlertDialog
                )
        );
    }

    /**
     * Nothing runs until the caller subscribes; the loading indicator then appears, the message is
     * sent with the collected log, and the indicator is hidden on success. On error the dialog is
     * shown and the error still reaches the subscriber.
     */
    private Single<MessageResponseDTO> sendUserMessage(UserMessage message) {
        return Completable.fromRunnable(this::showLoading)
                .andThen(apiRepository.sendMessage(message, LogUtil.getLog())
                        .doOnError(this::showAlertDialog)
                        .doOnSuccess(messageResponseDTO -> hideLoading())
                );
    }

    private void openDoor(String intercom) {
        showLoading();

        compositeDisposable.add(apiRepository.openDoor(intercom)
                .subscribe(result -> {
                            hideLoading();
                            // The server reply is lowercased before comparison, so "OK" and "ok"
                            // both match a lowercase success string; any other text counts as a
                            // failed opening.
                            if (TextUtils.equals(result.toLowerCase(), getString(R.string.openDoorSuccessResult))) {
                                Toast.makeText(this, R.string.theDoorWasOpen, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.theDoorWasNotOpen, Toast.LENGTH_SHORT).show();
                            }
                        },
                        this::showAlertDialog
                ));
    }

    private void sendFireBaseToken() {
        String token = FirebaseInstanceId.getInstance().getToken();

        // Runs the request on the io scheduler and returns to the main thread. The result is
        // ignored and failures are only printed, so a failed registration never interrupts the
        // screen.
        compositeDisposable.add(apiRepository.sendFireBaseToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, Throwable::printStackTrace));
    }

    @Override
    protected void endCallback() {
    }

    @Override
    protected void onDestroy() {
        // Registers null as the phone callback so calls no longer report to this activity once it
        // is destroyed.
        EasyLinphone.addPhoneCallback(null);
        super.onDestroy();
    }

    public void setToolbarVisibility(boolean isVisible) {
        if (isVisible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the toolbar's space is released to the content below
            // it.
            toolbar.setVisibility(View.GONE);
        }
    }
    /**
     * Fetches fresh user info and takes the unread count from the last menu whose name contains
     * the appeals trigger. For example, a count of 3 shows the badge with "3", while 0 or no
     * matching menu hides it. Errors are only printed.
     */
    private void checkAppeals(){
        compositeDisposable.add(apiRepository.getUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        int unreadCount =0;
                        for (int i = 0; i<userInfo.getMenus().size(); i++){
                            if (userInfo.getMenus().get(i).getName().contains(getString(R.string.appeals_journal_trigger))){
                                unreadCount = userInfo.getMenus().get(i).getUnread();
                            }
                        }
                        if (unreadCount > 0) {
                            bgUnread.setVisibility(View.VISIBLE);
                            tvUnread.setText(String.valueOf(unreadCount));
                        } else {
                            bgUnread.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
        );
    }
    /**
     * Looks up the drawer views, registers the five buttons in viewList and opens the intercom
     * list as the default screen. Each button then opens its fragment, sets the orientation,
     * updates the title and selection, and closes the drawer.
     */
    private void setViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.btnMenu).setOnClickListener(v -> drawer.openDrawer(Gravity.START, true));
        tvUnread = findViewById(R.id.tvUnread);
        bgUnread = findViewById(R.id.bgUnread);
        btnMyDom = findViewById(R.id.btnMyDom);
        btnSupport = findViewById(R.id.btnSupport);
        btnSettings = findViewById(R.id.btnSettings);
        btnJournal = findViewById(R.id.btnJournal);
        btnAppeals = findViewById(R.id.btnAppeals);
        // Matches the intercom fragment opened just below, so the drawer shows the right item
        // before any tap.
        btnMyDom.setSelected(true);

        viewList.add(btnMyDom);
        viewList.add(btnSupport);
        viewList.add(btnSettings);
        viewList.add(btnJournal);
        viewList.add(btnAppeals);

        openFragment(IntercomsFragment.class);
        // The intercom screen follows the device sensor; every other screen below is locked to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        btnMyDom.setOnClickListener(view -> {
            openFragment(IntercomsFragment.class);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            tvTitle.setText(btnMyDom.getText());
            setSelected(btnMyDom);
            drawer.closeDrawers();
        });
        btnSupport.setOnClickListener(view -> {
            openFragment(SupportFragment.class);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tvTitle.setText(btnSupport.getText());
            setSelected(btnSupport);
            drawer.closeDrawers();
        });
        btnSettings.setOnClickListener(view -> {
            openFragment(SettingsFragment.class);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tvTitle.setText(btnSettings.getText());
            setSelected(btnSettings);
            drawer.closeDrawers();
        });
        btnJournal.setOnClickListener(view -> {
            openFragment(JournalFragment.class);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tvTitle.setText(btnJournal.getText());
            setSelected(btnJournal);
            drawer.closeDrawers();
        });
        btnAppeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(AppealListFragment.class);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Unlike the other buttons, the title here comes from a string resource rather
                // than the button's own text.
                tvTitle.setText(getString(R.string.menu_uk));
                setSelected(btnAppeals);
                drawer.closeDrawers();
            }
        });
    }

    private void setSelected(View view) {
        for (int i = 0; i < viewList.size(); i++) {
            // Compared by reference, so only the exact view passed in is selected and all others
            // are cleared.
            if (view == viewList.get(i)) {
                viewList.get(i).setSelected(true);
            } else {
                viewList.get(i).setSelected(false);
            }
        }
    }
}
