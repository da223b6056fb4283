/*
 * Describes one block type a player can be notified about: the code players type to pick it, the
 * display name, the numeric block id compared against world blocks, and the chat colour used in
 * notices. The colour text is turned into a ChatColor once, in the constructor, so later reads are
 * plain field access.
 */
package cz.jz.orenotifier;

import org.bukkit.ChatColor;

public class BlockConfig {
	/**
	 * Players pick blocks by single characters compared ignoring case, and OreNotifier only loads
	 * one-character codes, so this is normally one letter.
	 */
	private String code;
	/**
	 * Key under which Config and PlayerInfo store this entry, so two entries with the same id
	 * replace each other.
	 */
	private int id;
	private String name;
	private ChatColor color;
	public BlockConfig(String code, String name, int id, String color){
		this.code = code;
		this.name = name;
		this.id = id;
		setColorFromString(color);
	}
	/**
	 * Matches the colour name ignoring case, so "aqua" and "AQUA" both work. A name not in this
	 * list gets WHITE. A null argument throws NullPointerException, because
	 * equalsIgnoreCase is called on it.
	 */
	private void setColorFromString(String color) {
		if (color.equalsIgnoreCase("AQUA")) {
			this.color = ChatColor.AQUA;
		} else
		if (color.equalsIgnoreCase("BLACK")) {
			this.color = ChatColor.BLACK;
		} else
		if (color.equalsIgnoreCase("BLUE")) {
			this.color = ChatColor.BLUE;
		} else
		if (color.equalsIgnoreCase("DARK_AQUA")) {
			this.color = ChatColor.DARK_AQUA;
		} else
		if (color.equalsIgnoreCase("DARK_BLUE")) {
			this.color = ChatColor.DARK_BLUE;
		} else
		if (color.equalsIgnoreCase("DARK_GRAY")) {
			this.color = ChatColor.DARK_GRAY;
		} else
		if (color.equalsIgnoreCase("DARK_GREEN")) {
			this.color = ChatColor.DARK_GREEN;
		} else
		if (color.equalsIgnoreCase("DARK_PURPLE")) {
			this.color = ChatColor.DARK_PURPLE;
		} else
		if (color.equalsIgnoreCase("DARK_RED")) {
			this.color = ChatColor.DARK_RED;
		} else
		if (color.equalsIgnoreCase("GOLD")) {
			this.color = ChatColor.GOLD;
		} else
		if (color.equalsIgnoreCase("GRAY")) {
			this.color = ChatColor.GRAY;
		} else
		if (color.equalsIgnoreCase("GREEN")) {
			this.color = ChatColor.GREEN;
		} else
		if (color.equalsIgnoreCase("LIGHT_PURPLE")) {
			this.color = ChatColor.LIGHT_PURPLE;
		} else
		if (color.equalsIgnoreCase("RED")) {
			this.color = ChatColor.RED;
		} else
		if (color.equalsIgnoreCase("WHITE")) {
			this.color = ChatColor.WHITE;
		} else
		if (color.equalsIgnoreCase("YELLOW")) {
			this.color = ChatColor.YELLOW;
		} else {
			this.color = ChatColor.WHITE;
		}
	}
	public ChatColor getColor() {
		return color;
	}
	public String getCode() {
		return code;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
