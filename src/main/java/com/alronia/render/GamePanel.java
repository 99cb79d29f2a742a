/*
 * Drives the game with two Swing timers and paints the current screen. The tick timer copies the
 * mouse position into Mouse when the pointer is over the panel and then runs the tick action; the
 * render timer repaints synchronously with paintImmediately about every 16 ms. Both timers fire on
 * the Swing event thread, so ticks, painting and mouse callbacks never overlap. Mouse enter and
 * exit set Alronia's paused flag, which the render timer checks and the tick timer here does not.
 */
package com.alronia.render;

import com.alronia.Alronia;
import com.alronia.io.Mouse;
import com.alronia.io.resources.Resources;
import com.alronia.render.screen.Screen;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

class GamePanel extends JPanel implements MouseListener {
    private final Timer tickTimer, renderTimer;
    /**
     * Cleared by a rendering failure or by initShutdown; once false, render callbacks return
     * without painting.
     */
    private boolean renderThreadRunning = true;

    GamePanel(Runnable gameTick, int ticksPerSecond) {
        // Integer delay: 60 ticks per second gives 16 ms (about 62.5 ticks); above 1000 the delay
        // is 0, and 0 ticks per second throws ArithmeticException.
        tickTimer = new Timer(1000 / ticksPerSecond, e -> {
            // getMousePosition is null when the pointer is outside the panel, so Mouse keeps the
            // last position.
            Point p = getMousePosition();
            if (p != null) {
                Mouse.setMouseX(p.x);
                Mouse.setMouseY(p.y);
            }
            gameTick.run();
        });

        // Render timer
        renderTimer = new Timer(16, e -> {
            try {
                if (Alronia.isPaused()) return;
                if (!renderThreadRunning) return;
                paintImmediately(0, 0, getWidth(), getHeight());
            } catch (Throwable ex) {
                // Clearing the flag first stops the timer from painting and crashing again every
                // 16 ms after the first failure.
                renderThreadRunning = false;
                Alronia.crash(ex, "Oh no! The game has crashed while rendering the screen");
            }
        });

        tickTimer.start();
        renderTimer.start();
    }
    void setTps(int tps) {
        // Same integer division as the constructor, applied to the running timer.
        tickTimer.setDelay(1000 / tps);
    }
    void initShutdown() {
        tickTimer.stop();
        renderTimer.stop();
        // The flag also makes later render callbacks return early.
        renderThreadRunning = false;
    }

    void setAlpha(int alpha, Graphics2D g) {
        // Maps 0–255 to an opacity of 0–1, e.g. 128 gives about 0.502; it stays set on g for later
        // draws until changed.
        g.setComposite(AlphaComposite.SrcOver.derive(alpha / 255.0f));
    }

    /**
     * Only its null check is used, to tell whether paint has run at least once.
     */
    private Graphics2D cachedGraphics = null;
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        cachedGraphics = (Graphics2D) g;

        Screen screen = Alronia.getCurrentScreen();
        if (screen != null) {
            screen.draw0((Graphics2D) g);
        } else {
            int logoX = getWidth() / 2 - Resources.GAME_LOGO.getWidthHalf();
            int logoY = getHeight() / 2 - Resources.GAME_LOGO.getHeightHalf();
            g.drawImage(Resources.GAME_LOGO.getImage(), logoX, logoY, null);
            Screen.fontRenderer.drawString("Loading", getWidth() / 2 - Screen.fontRenderer.getStringWidth("Loading") / 2, getHeight() / 2 + Resources.GAME_LOGO.getHeightHalf() + 10, (Graphics2D) g);
        }
    }

    BufferedImage takeScreenshot() {
        // Before the first paint, the BLACK resource image is returned instead.
        if (cachedGraphics == null) return Resources.BLACK.getImage();
        BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // print runs this panel's painting into the image, so the capture shows the same screen
        // drawing.
        print(g);
        g.dispose();
        return img;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Button state and click events fire on press; mouseClicked stays empty so a click is not
        // reported twice.
        Mouse.setButtonState(e.getButton(), true);
        Mouse.fireClickEvent(e.getButton());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Mouse.setButtonState(e.getButton(), false);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        Alronia.setPaused(false);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        Alronia.setPaused(true);
    }
}
