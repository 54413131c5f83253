// Stand-in for the Bukkit API (not the real server): a handful of statistics of each type.
package org.bukkit;

public enum Statistic {
	DEATHS, JUMP, PLAY_ONE_MINUTE, TIME_SINCE_DEATH, WALK_ONE_CM,
	USE_ITEM(Type.ITEM), MINE_BLOCK(Type.BLOCK), BREAK_ITEM(Type.ITEM), CRAFT_ITEM(Type.ITEM), DROP(Type.ITEM),
	PICKUP(Type.ITEM), KILL_ENTITY(Type.ENTITY);

	public enum Type {
		UNTYPED, ITEM, BLOCK, ENTITY
	}

	private final Type type;

	Statistic() {
		this(Type.UNTYPED);
	}

	Statistic(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
