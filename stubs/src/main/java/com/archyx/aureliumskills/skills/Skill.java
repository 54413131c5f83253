// Stand-in for AureliumSkills (not the real plug-in).
package com.archyx.aureliumskills.skills;

public interface Skill {

	String name();
}
