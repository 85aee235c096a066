package com.quatevik.bilhetesconsultas.models_sysbet;

import com.quatevik.bilhetesconsultas.utils.Theme;

/**
 * A bet site as a PIN lookup describes it: its PIN code, name, API host, images and app setup.
 * Filled by each site's requestPINInterno and stored by BetSite.requestPIN.
 */
public class Pin {
    public String code;
    public String nome;
    public String host;
    public String url_logo;
    public String background_url;
    public boolean guest_login;
    public int app_version;
    public String app_url;
    public int casa_id;
    public Theme theme;
    public String tema;
    public String contact;
}
