/*
 * Status callback tied to one session and one MainActivity that turns each reported player state
 * into changes of MainActivity's static flags isVideoCasting and isCastStarted and into screen
 * updates. States 0 and 1 end the cast: the flag is cleared, the client gets r() and t(this), the
 * service is stopped and the ready screen shown. States 2, 3 and 4 only report PLAYING, PAUSED or
 * BUFFERING to the activity, with 3 and 4 gated on the casting flags.
 */
package com.dordavex.inkacast.presentation;

import android.util.Log;

public final class CastMediaStatusListener
        extends w7.g.a_2 {

    public final v7.d_2 session;
    public final MainActivity activity;

    public CastMediaStatusListener(v7.d_2 session,
                                   MainActivity activity) {
        this.session = session;
        this.activity = activity;
    }

    @Override
    public void e() {
        w7.g client =
                session.j();
        // Nothing is updated when the session yields no client, so the flags keep their last
        // values.
        if (client == null) return;

        // mediaStatus is read from the static MainActivity.remoteMediaClient rather than from
        // client, and is null when that field is unset; every use below checks for null first.
        final u7.o_2 mediaStatus =
                MainActivity.remoteMediaClient != null
                        ? MainActivity.remoteMediaClient.d()
                        : null;

        // Player state: 0/1 idle, 2 playing, 3 paused, 4 buffering
        switch (client.e()) {

            // Any state outside 0 to 4 matches no case and changes nothing.
            case 0:
            case 1:

                // The error line is written only when D equals 4, and includes y.A when y is
                // present, otherwise the text null.
                if (mediaStatus != null &&
                        mediaStatus.D != null &&
                        mediaStatus.D == 4) {
                    Log.e("ChromecastError",
                            "Error en reproducci\u00f3n: " +
                                    (mediaStatus.y != null
                                            ? mediaStatus.y
                                            .A
                                            : null));
                }

                // The flag is cleared before the activity calls, so state 3 and 4 updates arriving
                // later are ignored until a state 2 sets it again.
                MainActivity.isVideoCasting = false;

                client.r();
                client.t(this);

                activity.stopChromecastService();
                activity.showCastReadyScreen();
                break;

            case 2:
                MainActivity.isVideoCasting = true;
                MainActivity.updatePlaybackState(activity, "PLAYING");
                break;

            case 3:
                if (!MainActivity.isCastStarted &&
                        MainActivity.isVideoCasting) {

                    MainActivity.isCastStarted = false;
                    MainActivity.updatePlaybackState(activity, "PAUSED");
                }
                break;

            case 4:
                // Buffering while not casting, for example before the first state 2, leaves the
                // activity untouched.
                if (MainActivity.isVideoCasting) {
                    MainActivity.updatePlaybackState(activity, "BUFFERING");
                }
                break;
        }
    }
}
