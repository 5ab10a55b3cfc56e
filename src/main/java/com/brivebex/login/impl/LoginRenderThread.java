/*
 * Repaints the current login screen in a loop on its own thread and pushes each frame to the
 * raster provider when one exists. The loop runs until stopRendering clears the volatile running
 * flag; exceptions are printed and the loop continues.
 */
package com.brivebex.login.impl;

import com.brivebex.Client;

/**
 * Separate thread dedicated solely to drawing the game login while it's not running in-game.
 */
public class LoginRenderThread extends Thread {

    private volatile boolean running;

    private volatile Client client;

    public LoginRenderThread(Client c) {
        this.client = c;
        running = true;
    }

    @Override
    public void run() {
        while (running) {
            try {
                long start = System.currentTimeMillis();
                client.loginRenderer.display();
                if(Client.rasterProvider != null)
                    Client.rasterProvider.drawFull(0, 0);

                long delta = (System.currentTimeMillis() - start);
                // Sleeps out the rest of a 20 ms frame, about 50 frames per second; slower frames
                // run back to back.
                if(delta < 20) {
                    Thread.sleep(20 - delta);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRendering() {
        this.running = false;
    }

}
