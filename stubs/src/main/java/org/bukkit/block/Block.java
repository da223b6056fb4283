// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

public interface Block {
	int getTypeId();
}
