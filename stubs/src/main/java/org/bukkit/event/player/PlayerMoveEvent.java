// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Has no getFrom and cannot be cancelled, unlike Bukkit's PlayerMoveEvent.
 */
public class PlayerMoveEvent {
	private final Player player;
	private final Location to;

	public PlayerMoveEvent(Player player, Location to) {
		this.player = player;
		this.to = to;
	}

	public Location getTo() {
		return to;
	}

	public Player getPlayer() {
		return player;
	}
}
