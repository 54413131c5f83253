/*
 * Reads a player's AureliumSkills figures through AureliumAPI and turns each into a GlobalStats
 * entry keyed by a stat name. getPlayerStatistics reports max mana, then each skill's level and
 * XP, building every entry with the inherited getNewGlobalStats; init has no setup work.
 */
package com.obretix.globalstats.externalapi;

import com.archyx.aureliumskills.api.AureliumAPI;
import com.archyx.aureliumskills.skills.Skill;
import com.archyx.aureliumskills.skills.Skills;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class AureliumSkillsExt extends ExternalStatsAPI {

    public AureliumSkillsExt(StatsHandler _handler, String _apiKey, String _pluginName) {
        super(_handler, _apiKey, _pluginName);
    }


    @Override
    public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> listOfStats) {
        // A new list is built on every call, holding 1 + 2N entries for N skills: MAXMANA first,
        // then a level and XP pair per skill in Skills.values() order.
        List<GlobalStats> globalStatsList = new ArrayList<>();

        GlobalStats externalStats = getNewGlobalStats(player, "MAXMANA");
        // The casts truncate fractional mana and XP to int.
        externalStats.setValue((int) AureliumAPI.getMaxMana(player));
        globalStatsList.add(externalStats);

        for (Skill skill : Skills.values()) {
            // Example key: "AURESKILLS_SKILL_<NAME>". The XP entry below uses
            // "AURESKILLS_SKILL_XP_<NAME>".
            externalStats = getNewGlobalStats(player,"SKILL_" + skill.name().toUpperCase());
            // The level needs no cast, unlike mana and XP.
            externalStats.setValue(AureliumAPI.getSkillLevel(player, skill));
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(player,"SKILL_XP_" + skill.name().toUpperCase());
            externalStats.setValue((int) AureliumAPI.getXp(player, skill));
            globalStatsList.add(externalStats);
        }

        return globalStatsList;
    }

    @Override
    public void init() {

    }
}
