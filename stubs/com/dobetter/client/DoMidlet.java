package com.dobetter.client;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

// Stand-in for the channel SDK's MIDlet base class (com.dobetter.client.DoMidlet, not shipped here).
public abstract class DoMidlet extends MIDlet {
    public static DoMidlet instance;
    public boolean running;

    public void exit() {
        running = false;
        notifyDestroyed();
    }

    public static String getProperty(String key) {
        return instance.getAppProperty(key);
    }

    public static void openUrl(String url) {
        try {
            instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }
}
