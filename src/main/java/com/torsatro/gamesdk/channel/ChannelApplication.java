package com.torsatro.gamesdk.channel;

import android.app.Application;

/**
 * The channel SDK's Application, the base of QCFXApplication.
 */
public class ChannelApplication extends Application {
}
