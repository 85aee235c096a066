package com.quatevik.bilhetesconsultas.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    /** GameUtils.checkTeamMatch's rule for a game found by its team names. */
    private static boolean found(String feedHome, String home, String feedAway, String away) {
        int h = StringUtils.lock_match(feedHome, home);
        int a = StringUtils.lock_match(feedAway, away);
        return (h + a) / 2 >= 85 && h > 65 && a > 65;
    }

    @Test
    public void teamNamesMatchOnlyTheSameTeams() {
        assertTrue(found("Flamengo", "FLAMENGO RJ", "São Paulo", "Sao Paulo FC"));
        assertTrue(found("Atlético-MG", "Atletico MG", "Internacional", "Inter"));
        assertFalse(found("Real Madrid", "Real Sociedad", "Barcelona", "Barcelona"));
        assertFalse(found("Manchester United", "Manchester City", "Liverpool", "Liverpool"));
        assertFalse(found("", "Flamengo", "Vasco", "Vasco"));
    }

    @Test
    public void siteSearchToleratesATypo() {
        // BancaLogoAdapter keeps a site above 0.82.
        assertTrue(StringUtils.similarityLevenshtein("esportenet", "esportnet") > 0.82);
        assertFalse(StringUtils.similarityLevenshtein("esportenet", "betvip") > 0.82);
    }
}
