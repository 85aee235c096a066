package com.quatevik.bilhetesconsultas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.casadasapostas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "casa_das_apostas";
  public static final int VERSION_CODE = 295;
  public static final String VERSION_NAME = "2.7.10";
  public static final String DEFAULT_BET_SITE = "ESPORTENET_NET";
  public static final boolean IS_BET_MODE = false;
  public static final boolean IS_EXCLUSIVE_MODE = false;
  public static final int SYSTEM_ID = 0;
  public static final int BANCA_ID = 0;
  public static final String POLICY_URL = "https://cda.example/privacy_policy/";
}
