// Stand-in for AureliumSkills (not the real plug-in): a few skills.
package com.archyx.aureliumskills.skills;

public enum Skills implements Skill {
	FARMING, MINING, FIGHTING
}
