// Stand-in for Bukkit's BukkitRunnable: runTaskTimer runs the task on a timer thread after delay
// ticks and then every period ticks (a tick is 50 ms), until cancel().
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	private final Timer timer = new Timer(true);

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				BukkitRunnable.this.run();
			}
		}, delay * 50, period * 50);
		return this::cancel;
	}

	public void cancel() {
		timer.cancel();
	}
}
