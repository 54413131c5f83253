// Stand-in for AureliumSkills (not the real plug-in): reads the player's numbers "mana",
// "<skill>_level" and "<skill>_xp".
package com.archyx.aureliumskills.api;

import com.archyx.aureliumskills.skills.Skill;

import org.bukkit.entity.Player;

public class AureliumAPI {

	private AureliumAPI() {
	}

	public static double getMaxMana(Player player) {
		return player.getData("mana");
	}

	public static int getSkillLevel(Player player, Skill skill) {
		return (int) player.getData(skill.name() + "_level");
	}

	public static double getXp(Player player, Skill skill) {
		return player.getData(skill.name() + "_xp");
	}
}
