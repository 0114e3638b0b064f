/*
 * Unlike MusicPanelLayout, it inflates nothing itself: its children come from its layout, so the
 * title, artist and controls are bound in onFinishInflate(). The listener setters write into
 * controls, so they must be called after inflation finishes. Each time the view becomes visible,
 * it asks the MediaSessionManager for the active sessions, naming MusicNotificationListener as the
 * enabled listener, and shows the first session's metadata.
 */
package com.calrinia.view;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrinia.service.MusicNotificationListener;
import com.control.ios.ipanel.R;

import java.util.List;

/**
 * The expanded music panel (music_layout_expanded_view_stub): the title and artist of the active
 * media session, shown each time it becomes visible, and the music tile's buttons.
 */
public class MusicLayoutExpanded extends LinearLayout {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public interface OnControlMusicListener extends MusicControls.ControlListener {
    }

    private MusicControls controls;
    private TextView title;
    private TextView artist;

    public MusicLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        controls.startListener = listener;
    }

    public void setOnControlMusicListener(OnControlMusicListener listener) {
        controls.controlListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.music_title);
        artist = findViewById(R.id.music_artist);
        // MusicControls finds the three music buttons among this view's inflated children.
        controls = new MusicControls(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            try {
                // Needs notification access granted to MusicNotificationListener; without it a
                // SecurityException is thrown and both texts keep their earlier values.
                List<MediaController> sessions = ((MediaSessionManager) getContext().getSystemService(Context.MEDIA_SESSION_SERVICE))
                        .getActiveSessions(new ComponentName(getContext(), MusicNotificationListener.class));
                // Example: with no active session, or a first session without metadata, data is
                // null and both texts are cleared.
                MediaMetadata data = sessions.isEmpty() ? null : sessions.get(0).getMetadata();
                title.setText(data == null ? null : data.getString(MediaMetadata.METADATA_KEY_TITLE));
                artist.setText(data == null ? null : data.getString(MediaMetadata.METADATA_KEY_ARTIST));
            } catch (SecurityException e) {
                // Without notification access nothing is shown.
            }
        }
    }
}
