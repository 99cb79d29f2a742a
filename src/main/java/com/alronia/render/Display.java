/*
 * Hosts a GamePanel in a window and forwards cursor, alpha, tick-rate, screenshot and size
 * requests to it. The constructor gives the panel Alronia::runTick as its tick action, sizes the
 * frame to the panel with pack() and registers the panel for mouse events. showWindow is a
 * separate step that centres, maximises and shows the frame. Closing the window and disposing the
 * frame both call Alronia.exitApplication before the default handling. Screen width and height are
 * read from the panel rather than the frame.
 */
package com.alronia.render;

import com.alronia.Alronia;
import com.alronia.io.resources.textures.Texture;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class Display extends JFrame {
    private final GamePanel panel;

    public Display(Texture icon, String title, int ticksPerSecond) {
        panel = new GamePanel(Alronia::runTick, ticksPerSecond);
        add(panel);
        pack();
        addMouseListener(panel);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Alronia.exitApplication();
                super.windowClosing(e);
            }
        });
        setIconImage(icon.getImage());
        setTitle(title);
    }

    public void showWindow() {
        setLocationRelativeTo(null);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setVisible(true);
    }

    /**
     * Cursors are built once per texture key and reused, so repeated calls with the same texture
     * skip the toolkit call.
     */
    private final Map<Texture, Cursor> cachedCursors = new HashMap<>();
    public void setCursor(Texture texture) {
        Cursor cursor;
        if (cachedCursors.containsKey(texture)) {
            cursor = cachedCursors.get(texture);
        } else {
            // The hotspot is new Point(), so the click point is the image's top-left corner.
            cursor = getToolkit().createCustomCursor(texture.getImage(), new Point(), null);
            cachedCursors.put(texture, cursor);
        }
        setCursor(cursor);
    }

    public void shutdownDisplay() {
        panel.initShutdown();
    }

    /**
     * The cursor goes on the panel, which fills the frame's content area.
     */
    @Override
    public void setCursor(Cursor cursor) {
        panel.setCursor(cursor);
    }

    public void setAlpha(int alpha, Graphics2D g) {
        panel.setAlpha(alpha, g);
    }

    public void setTps(int tps) {
        panel.setTps(tps);
    }

    @Override
    public void dispose() {
        Alronia.exitApplication();
        super.dispose();
    }

    public BufferedImage takeScreenshot() {
        return panel.takeScreenshot();
    }

    public int getScreenWidth() {
        return panel.getWidth();
    }
    public int getScreenHeight() {
        return panel.getHeight();
    }
}
