/*
 * Picks ticket limits for a bet slip and checks a pending ticket against them. getValueConfig and
 * getMatchesConfig each keep the configs whose value and match-count ranges contain the slip. They
 * sort these into three buckets by how many bounds each config sets on one axis, and mergeConfigs
 * folds the buckets into one Config in which more specific entries overwrite less specific ones.
 * validatePreticket runs both merged configs through one chain of limit checks and returns the
 * first user-facing error message, or null when the ticket passes.
 */
package com.quatevik.bilhetesconsultas.models;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

public class Config {
	public Float min_multiply;
	public Float max_multiply;
	public Float min_value;
	public Float max_value;
	public Float min_prize;
	public Float max_prize;
	public Float comission;
	public Integer min_matches;
	public Integer max_matches;
	public Float from_value;
	public Float to_value;
	public Integer from_matches;
	public Integer to_matches;
	/**
	 * Read as enforcement only when equal to 1. Because these are primitives, Gson always
	 * serializes them, so in a merge the last matching config's value wins, and that value is 0 if
	 * the config leaves it unset.
	 */
	public int block_prize;
	public int block_multiply;
	public int show_site_pays;
	public Float min_match_odd;

	/**
	 * Null bounds are open and set bounds are inclusive; for example, from_value 10 with to_value
	 * 50 admits a value of 50 but not 50.5. Bucket 0 holds configs with no match-count bound,
	 * bucket 1 those with one bound, and bucket 2 those with both.
	 */
	public static Config getMatchesConfig(ArrayList<Config> configs, float value, int matchesNum) {
		if (configs == null)
			return null;
		try {
			TreeMap<Integer, ArrayList<Config>> availConfig2 = new TreeMap<>();
			for (int i = 0; i <= 2; i++)
				availConfig2.put(i, new ArrayList<Config>());
			for (Config config : configs) {
				if (config.from_matches != null && config.from_matches > matchesNum)
					continue;
				if (config.to_matches != null && config.to_matches < matchesNum)
					continue;
				if (config.from_value != null && !(config.from_value <= value))
					continue;
				if (config.to_value != null && !(config.to_value >= value))
					continue;
				if (config.from_matches == null && config.to_matches == null)
					availConfig2.get(0).add(config);
				else if (config.from_matches != null && config.to_matches != null)
					availConfig2.get(2).add(config); // melhor
				else if (config.from_matches != null || config.to_matches != null)
					availConfig2.get(1).add(config);
			}
			// With no matching config the merge still returns a Config whose wrapper fields are
			// null. This method returns null only for a null list or a thrown exception.
			return mergeConfigs(availConfig2);
		} catch (Exception e) {
			Log.e("CasaDasApostas", "Falha ao pegar matchesConfigs: ", e);
		}
		return null;
	}

	/**
	 * Uses the same filter as getMatchesConfig but buckets by how many value bounds are set. A
	 * config with both from_value and to_value therefore outranks one that sets only one of them.
	 */
	public static Config getValueConfig(ArrayList<Config> configs, float value, int matchesNum) {
		if (configs == null)
			return null;
		try {
			TreeMap<Integer, ArrayList<Config>> availConfig = new TreeMap<>();
			for (int i = 0; i <= 2; i++)
				availConfig.put(i, new ArrayList<Config>());
			for (Config config : configs) {
				if (config.from_matches != null && config.from_matches > matchesNum)
					continue;
				if (config.to_matches != null && config.to_matches < matchesNum)
					continue;
				if (config.from_value != null && !(config.from_value <= value))
					continue;
				if (config.to_value != null && !(config.to_value >= value))
					continue;
				if (config.from_value == null && config.to_value == null)
					availConfig.get(0).add(config);
				else if (config.from_value != null && config.to_value != null)
					availConfig.get(2).add(config); // melhor
				else if (config.from_value != null || config.to_value != null)
					availConfig.get(1).add(config);
			}
			return mergeConfigs(availConfig);
		} catch (Exception e) {
			Log.e("CasaDasApostas", "Falha ao pegar valueConfigs: ", e);
		}
		return null;
	}

	/**
	 * Buckets are visited in ascending key order because TreeMap sorts its keys. Gson's default
	 * toJsonTree omits null fields, so each later config overwrites only the fields it sets. For
	 * example, a bucket-0 config with max_value 100 and a bucket-2 config with max_value 500 merge
	 * to 500, while a min_value set only in bucket 0 survives.
	 */
	public static Config mergeConfigs(TreeMap<Integer, ArrayList<Config>> availConfig) {
		Gson gson = new Gson();
		JsonObject configsJson = new JsonObject();
		for (int key : availConfig.keySet()) {
			ArrayList<Config> configs = availConfig.get(key);
			for (Config config : configs) {
				JsonObject configJson = (JsonObject) gson.toJsonTree(config);
				for (String confKey : configJson.keySet()) {
					JsonElement confEl = configJson.get(confKey);
					if (confEl != null)
						configsJson.add(confKey, confEl);
				}
			}
		}
		return gson.fromJson(configsJson, Config.class);
	}

	/**
	 * Stake 10 with odds 1.5 and 2.0 gives oddTotal 3.0 and prize 30. The value-based config is
	 * checked before the match-count config.
	 */
	public static String validatePreticket(ArrayList<Config> configs, float value, @NonNull AtomicInteger maxMatch, ArrayList<BetSelecionado> selecionados) {
		int matchesNum = selecionados.size();
		float oddTotal = 1.0f;
		for (BetSelecionado selecionado : selecionados) {
			oddTotal *= selecionado.getOdd().getValor();
		}
		float prize = value * oddTotal;
		Config valueConfig = getValueConfig(configs, value, matchesNum);
		Config matchesConfig = getMatchesConfig(configs, value, matchesNum);
		// Double-brace initializer creating an anonymous ArrayList subclass, which is why
		// valueConfig and matchesConfig must be effectively final.
		ArrayList<Config> availConfigs = new ArrayList<Config>() {{
			add(valueConfig);
			add(matchesConfig);
		}};
		for (Config config: availConfigs) {
			if (config == null)
				continue;
			// Defaults are written back into the merged Config: min_matches and min_value below 1
			// become 1, and a missing max_matches takes the caller's current maxMatch.
			if (config.min_matches == null || config.min_matches < 1)
				config.min_matches = 1;
			if (matchesNum < config.min_matches)
				return String.format("A quantidade mínima de jogos do site é %d", config.min_matches);
			if (config.max_matches == null)
				config.max_matches = maxMatch.get();
			// Any positive max_matches is published through maxMatch, so after both configs run
			// the caller holds the last limit seen.
			if (config.max_matches > 0 && maxMatch != null)
				maxMatch.set(config.max_matches);
			if (config.max_matches > 0 && matchesNum > config.max_matches)
				return String.format("A quantidade máxima de jogos do site é %d", config.max_matches);
			if (config.min_value == null || config.min_value < 1)
				config.min_value = 1f;
			if (value < config.min_value)
				return String.format("O valor mínimo permitido para o site é $%.2f", config.min_value);
			if (config.max_value != null && config.max_value > 0 && value > config.max_value)
				return String.format("O valor máximo permitido para o site é $%.2f", config.max_value);
			if (config.min_multiply == null || config.min_multiply < 1)
				config.min_multiply = 1f;
			// %f prints six decimals, so a limit of 1.5 shows as "1.500000x".
			if (oddTotal < config.min_multiply)
				return String.format("A cotação mínima para o site é %fx, adicione mais jogos ou odds maiores.", config.min_multiply);
			// If the odds exceed max_multiply but block_multiply is not 1, the method returns null
			// at once. That skips the prize checks and any config not yet examined; the prize
			// branch below behaves the same way with block_prize.
			if (config.max_multiply != null && config.max_multiply > 0 && oddTotal > config.max_multiply) {
				if(config.block_multiply == 1){
					return String.format("A cotação máxima para o site é %fx, remova alguns jogos ou selecione odds menores.", config.max_multiply);
				}else{
					return null;
				}
			}
			if (config.min_prize != null && config.min_prize > 0 && prize < config.min_prize)
				return String.format("O site exige um prêmio maior ou igual a $%.2f", config.min_prize);
			if (config.max_prize != null && config.max_prize > 0 && prize > config.max_prize){
				if(config.block_prize == 1){
					return String.format("O prêmio máximo permitido do site é $%.2f", config.max_prize);
				}else{
					return null;
				}
			}
		}
		return null;
	}
}
