/*
 * Settings screen backed by the PropertyUtil singleton: onCreateView reads the auto-login,
 * auto-answer and video flags into checkboxes, writes each toggle straight back, shows the app
 * version and wires the exit button. The host registers a Listener through setListener to handle
 * exit; on a click the fragment disables its controls and then notifies that listener.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class SettingsFragment extends Fragment {
    private PropertyUtil propertyUtil;
    private CheckBox autoLoginBox, autoAnswerBox;
    private Button buttonExitApp;
    private Listener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_settings, null);

        propertyUtil = PropertyUtil.getInstance();

        autoLoginBox = view.findViewById(R.id.autoLoginBox);
        autoAnswerBox = view.findViewById(R.id.autoAnswerBox);
        CheckBox videoBox = view.findViewById(R.id.videoBox);
        buttonExitApp = view.findViewById(R.id.buttonExitApp);

        TextView verView = view.findViewById(R.id.verView);
        try {
            verView.setText(getVersionText());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // State is loaded before the change listeners are attached, so filling the boxes does not
        // write the same values back to PropertyUtil.
        autoLoginBox.setChecked(propertyUtil.isAutoLogin());
        autoAnswerBox.setChecked(propertyUtil.isAutoAnswer());
        videoBox.setChecked(propertyUtil.isShowVideo());

        autoLoginBox.setOnCheckedChangeListener((a, b) -> propertyUtil.setAutoLogin(b));
        autoAnswerBox.setOnCheckedChangeListener((a, b) -> propertyUtil.setAutoAnswer(b));
        videoBox.setOnCheckedChangeListener((a, b) -> propertyUtil.setShowVideo(b));

        // Without a listener a click does nothing; with one, the auto-answer, auto-login and exit
        // controls are disabled first, so they can no longer be used once exit was requested.
        buttonExitApp.setOnClickListener((x)->{
            if(listener != null) {
                inactiveButtons();
                listener.onClickExit();
            }
        });

        return view;
    }

    /**
     * Fills the version string resource with versionName and versionCode from the package info; if
     * the lookup throws, onCreateView leaves the label as the layout defines it.
     */
    private String getVersionText() throws PackageManager.NameNotFoundException {
        return getString(R.string.version, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
    }

    private void inactiveButtons() {
        autoAnswerBox.setEnabled(false);
        autoLoginBox.setEnabled(false);
        buttonExitApp.setEnabled(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickExit();
    }
}
