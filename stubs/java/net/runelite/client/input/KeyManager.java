/* Stand-in for the plugin framework's key manager (no registry serves it): it listens to the game canvas and passes each key event on. */
package net.runelite.client.input;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

@Singleton
public class KeyManager implements java.awt.event.KeyListener
{
	private final List<KeyListener> listeners = new CopyOnWriteArrayList<>();

	public void registerKeyListener(KeyListener listener)
	{
		listeners.add(listener);
	}

	public void unregisterKeyListener(KeyListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		listeners.forEach(l -> l.keyTyped(e));
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		listeners.forEach(l -> l.keyPressed(e));
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		listeners.forEach(l -> l.keyReleased(e));
	}
}
