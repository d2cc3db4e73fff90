/*
 * Lists the user's intercoms and plays a chosen camera in a video panel through
 * IntercomVideoManager. Camera clicks fall into three cases keyed on currentIntercom: start,
 * switch or stop. Lock clicks go to a task set from outside. Landscape hides the system bars,
 * toolbar and address, and hides the list while a video is open; portrait restores them. On
 * Android 10 and above the fragment also asks for the overlay permission when it is missing.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.vov.vitamio.widget.VideoView;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.ui.IntercomVideoManager;
import ru.lorlatro.feelinintercomclient.ui.IntercomsAdapter;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;

public class IntercomsFragment extends Fragment implements IntercomsAdapter.Listener {
    /**
     * Set by setLockerTask, and it must be set before the first lock click.
     */
    private Consumer<Intercom> lockerTask;
    /**
     * The intercom whose video is showing, or null when none is; onCameraClick compares against it
     * by reference.
     */
    private Intercom currentIntercom;
    private TextView tvAddress;
    private RecyclerView recyclerView;
    private LinearLayout videoContainer;
    private VideoView videoLayout;
    private IntercomVideoManager videoManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View svFragment = inflater.inflate(R.layout.fragments_intercoms, container, false);
        videoContainer = svFragment.findViewById(R.id.videoContainer);
        tvAddress = svFragment.findViewById(R.id.tvAddress);
        videoLayout = svFragment.findViewById(R.id.videoLayout);
        videoManager = IntercomVideoManager.getInstance(getContext());
        recyclerView = svFragment.findViewById(R.id.intercoms_list);
        recyclerView.setAdapter(new IntercomsAdapter(this));
        // This runs on every view creation, so the overlay dialog appears again each time until
        // the permission is granted.
        checkPermissions();
        return svFragment;
    }


    @Override
    public void onCameraClick(Intercom intercom) {
        // On the first camera click the panel opens, the video view is made transparent, and
        // playback starts on videoLayout with the intercom's RTSP address.
        if (currentIntercom == null) {
            currentIntercom = intercom;
            videoContainer.setVisibility(View.VISIBLE);
            tvAddress.setText(intercom.getName());
            // The list stays only while the address line is visible. In portrait tvAddress is
            // visible, so the list shows; in landscape hideSystemUI made tvAddress GONE, so the
            // list hides while the video is open.
            recyclerView.setVisibility(tvAddress.getVisibility() == View.VISIBLE ?
                    View.VISIBLE : View.GONE);
            videoLayout.setAlpha(0.0F);
            videoManager.playVideo(videoLayout, intercom.getRtsp());
        } else if (currentIntercom != intercom) {
            // A different Intercom object, compared by reference, only swaps the stream; the
            // view's alpha is left unchanged.
            currentIntercom = intercom;
            videoContainer.setVisibility(View.VISIBLE);
            tvAddress.setText(intercom.getName());
            recyclerView.setVisibility(tvAddress.getVisibility() == View.VISIBLE ?
                    View.VISIBLE : View.GONE);
            videoManager.switchVideoStream(intercom.getRtsp());
        } else {
            // Clicking the showing intercom again closes the panel and stops the video, and
            // clearing currentIntercom sends the next click down the start path.
            videoContainer.setVisibility(View.GONE);
            videoLayout.setAlpha(0.0F);
            tvAddress.setText(null);
            videoManager.stopVideo();
            currentIntercom = null;
        }
    }

    /**
     * The stream and its network receiver end with the view, and the next click counts as a first
     * click.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.stopVideo();
        currentIntercom = null;
    }

    @Override
    public void onLockClick(Intercom intercom) {
        // io.reactivex Consumer.accept declares Exception, so any failure of the task, including a
        // null task, ends as a short toast showing its message.
        try {
            lockerTask.accept(intercom);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setLockerTask(Consumer<Intercom> task) {
        lockerTask = task;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    private void hideSystemUI() {
        // Both system UI methods require a MainActivity host, because they cast getActivity() to
        // call setToolbarVisibility.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        ((MainActivity) getActivity()).setToolbarVisibility(false);

        tvAddress.setVisibility(View.GONE);
        // The list is hidden while the video panel is open and shown otherwise.
        recyclerView.setVisibility(videoContainer.getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
    }

    private void showSystemUI() {
        // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag that hideSystemUI set.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ((MainActivity) getActivity()).setToolbarVisibility(true);

        tvAddress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void checkPermissions() {
        // The dialog appears only on API 29 and above, and only while the app cannot draw
        // overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(getContext())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            // MIUI keeps the overlay permission in its own permission editor
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                alertDialog.setMessage(getString(R.string.permission_overlay_xiaomi));
                // The button opens the MIUI permission editor for this package; if that activity
                // cannot be started, the exception is only printed.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "перейти в настройки", (dialog, which) -> {
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", App.getContext().get().getPackageName());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                alertDialog.setMessage(getString(R.string.permission_overlay));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "перейти в настройки", (dialog, which) -> {
                    try {
                        startActivity(
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + App.getContext().get().getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            alertDialog.show();
            // getButton is read after show(), because the dialog's buttons exist only once it is
            // shown.
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(Color.WHITE);
        }
    }
}
