package unnamed;

import javax.microedition.lcdui.Display;

import com.dobetter.client.DoMidlet;

// The game's MIDlet: shows the one GameScreen and runs its thread.
public class GameMidlet extends DoMidlet implements Runnable {
    GameScreen screen;

    protected void startApp() {
        if (screen == null) {
            instance = this;
            running = true;
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
            // the game loop only runs while the screen is shown: start it once setCurrent has taken effect
            Display.getDisplay(this).callSerially(this);
        } else {
            Display.getDisplay(this).setCurrent(screen);
        }
    }

    public void run() {
        screen.startThread();
    }

    // the platform paused the game (e.g. the emulator window was minimised): the screen is hidden, so pause it
    protected void pauseApp() {
        screen.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        screen.stopMusic();
    }
}
