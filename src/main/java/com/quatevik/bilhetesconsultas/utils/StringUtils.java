package com.quatevik.bilhetesconsultas.utils;

import java.text.Normalizer;

/**
 * Fuzzy text comparison: site names typed in a search, and team names of a ticket against the
 * names of the results feed.
 */
public class StringUtils {
    /**
     * Base64 SHA-1 of the certificate the genuine app is signed with, which Utils.cas compares
     * with the installed app's. That certificate is not part of this tree, so the value is empty
     * and matches no signature: the check keeps failing for every other build.
     */
    public static final String CAS = "";

    /**
     * Edit distance turned into a similarity from 0 to 1: 1 - distance / length of the longer
     * text. "abcd" and "abce" give 0.75; two empty texts give 1.
     */
    public static double similarityLevenshtein(String s1, String s2) {
        if (s1 == null) s1 = "";
        if (s2 == null) s2 = "";
        int longer = Math.max(s1.length(), s2.length());
        if (longer == 0)
            return 1.0;
        return 1.0 - (double) levenshtein(s1, s2) / longer;
    }

    /**
     * Scores from 0 to 100 how likely two team names name the same team. Case, accents and
     * punctuation are ignored, and equal names give 100. Otherwise each word of the name with
     * fewer words is paired with its closest word in the other name (a word that begins the other,
     * such as "inter" and "internacional", counts 0.9) and the pairs are averaged; extra words in
     * the longer name, such as "FC" or "RJ", cost up to a tenth. "Flamengo" and "Flamengo RJ" give
     * 95, "Real Madrid" and "Real Sociedad" 56.
     */
    public static int lock_match(String name1, String name2) {
        String a = normalize(name1);
        String b = normalize(name2);
        if (a.isEmpty() || b.isEmpty())
            return 0;
        if (a.equals(b))
            return 100;

        String[] wordsA = a.split(" ");
        String[] wordsB = b.split(" ");
        String[] fewer = wordsA.length <= wordsB.length ? wordsA : wordsB;
        String[] more = fewer == wordsA ? wordsB : wordsA;

        double sum = 0;
        for (String word : fewer) {
            double best = 0;
            for (String other : more) {
                best = Math.max(best, wordSimilarity(word, other));
            }
            sum += best;
        }
        double score = sum / fewer.length * (0.9 + 0.1 * fewer.length / more.length);
        return (int) Math.round(score * 100);
    }

    private static double wordSimilarity(String w1, String w2) {
        if (w1.equals(w2))
            return 1.0;
        if (Math.min(w1.length(), w2.length()) >= 3 && (w1.startsWith(w2) || w2.startsWith(w1)))
            return 0.9;
        return similarityLevenshtein(w1, w2);
    }

    private static String normalize(String s) {
        if (s == null)
            return "";
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase()
                .replaceAll("[^a-z0-9]+", " ")
                .trim();
    }

    private static int levenshtein(String s1, String s2) {
        int[] previous = new int[s2.length() + 1];
        int[] current = new int[s2.length() + 1];
        for (int j = 0; j <= s2.length(); j++)
            previous[j] = j;
        for (int i = 1; i <= s1.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= s2.length(); j++) {
                int cost = s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[s2.length()];
    }
}
