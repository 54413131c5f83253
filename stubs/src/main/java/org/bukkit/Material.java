// Stand-in for the Bukkit API (not the real server): a handful of materials.
package org.bukkit;

public enum Material {
	STONE(true, true), DIRT(true, true), OAK_LOG(true, true), DIAMOND_ORE(true, true), WHEAT(true, false),
	DIAMOND_PICKAXE(false, true), BREAD(false, true);

	private final boolean block;
	private final boolean item;

	Material(boolean block, boolean item) {
		this.block = block;
		this.item = item;
	}

	public boolean isBlock() {
		return block;
	}

	public boolean isItem() {
		return item;
	}
}
