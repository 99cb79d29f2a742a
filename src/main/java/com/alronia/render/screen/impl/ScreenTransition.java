package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.impl.BlackFade;
import com.alronia.utility.SmartTimer;
import com.alronia.utility.Timer;

import java.awt.Graphics2D;

/**
 * Transition animation for screen transitions.
 */
public class ScreenTransition extends Screen {

    /**
     * Animation length by default.
     */
    public static final long FADE_DURATION = 1000L;

    /**
     * Previous screen.
     */
    private final Screen previous;

    /**
     * Next screen.
     */
    private final Screen next;

    /**
     * Code to execute on screen change.
     */
    private final Runnable onTransition;

    /**
     * Timer used to animate the screen change.
     */
    private final Timer timer = new SmartTimer();

    /**
     * Screen fade in.
     */
    private final BlackFade in = new BlackFade(FADE_DURATION, BlackFade.FadeDirection.OUT);

    /**
     * Screen fade out.
     */
    private final BlackFade out = new BlackFade(FADE_DURATION, BlackFade.FadeDirection.IN);

    /**
     * Fade direction.
     */
    private BlackFade.FadeDirection dir = BlackFade.FadeDirection.OUT;

    /**
     * Creates a transition.
     *
     * @param previous Previous screen.
     * @param next Next screen.
     * @param onTransition Code to execute while changing screens.
     */
    public ScreenTransition(Screen previous, Screen next, Runnable onTransition) {
        this.previous = previous;
        this.next = next;
        this.onTransition = onTransition;
    }

    /**
     * Creates a transition (without lambda).
     *
     * @param previous Previous screen.
     * @param next Next screen.
     */
    public ScreenTransition(Screen previous, Screen next) {
        this(previous, next, null);
    }

    @Override
    public void drawScreen(Graphics2D g) {
        // The first phase draws the old screen under the out fade, and the second draws the new
        // screen under the in fade; tickScreen switches between them.
        switch (dir) {
            case OUT: {
                previous.drawScreen(g);
                out.draw(g, this);
                break;
            }
            case IN: {
                next.drawScreen(g);
                in.draw(g, this);
                break;
            }
        }
    }

    @Override
    public void onScreenClosed(Screen newScreen) {
        // A level is unloaded only when leaving it for a different screen; if previous equals
        // next, it is still in use.
        if(previous instanceof ScreenLevel lvl && !previous.equals(next))
            lvl.getLevel().unload();
    }

    @Override
    public void tickScreen() {
        switch (dir) {
            case OUT: {
                // onTransition runs once, at the switch point while the screen is covered, because
                // dir changes in the same step.
                if(out.isDone()) {
                    if(onTransition != null)
                        onTransition.run();
                    dir = BlackFade.FadeDirection.IN;
                }
                break;
            }
            case IN: {
                // Once the second fade ends, the next screen replaces this one.
                if(in.isDone())
                    Alronia.showScreen(next);
                break;
            }
        }
    }

    @Override
    public void mouseClicked(int button) {
    }

    /**
     * Both screens are drawn during the transition, so their levels must be loaded first.
     */
    @Override
    public void onScreenInit(Screen previousScreen) {
        // Reload levels that are not loaded
        if(previous instanceof ScreenLevel lvl && !lvl.getLevel().isLoaded())
            lvl.getLevel().reload();
        if(next instanceof ScreenLevel lvl && !lvl.getLevel().isLoaded())
            lvl.getLevel().reload();
        // Everything is reset so a reused transition starts again from the first phase.
        dir = BlackFade.FadeDirection.OUT;
        timer.reset();
        in.reset();
        out.reset();
    }

    @Override
    public void keyTyped(int key) {
    }

    /**
     * Gets the screen shown before the transition screen.
     *
     * @return Screen shown before transition.
     */
    public Screen getPrevious() {
        return previous;
    }

    /**
     * Gets the screen shown after the transition screen.
     *
     * @return Screen shown after transition.
     */
    public Screen getNext() {
        return next;
    }

}
