package net.renvenex.models;

import com.quatevik.bilhetesconsultas.models.Config;
import com.quatevik.bilhetesconsultas.models.TypedHashMap;

import java.util.ArrayList;

/**
 * Account of the new bet API, read and written by Gson (the login response, the "__user"
 * preference). The field names are the JSON keys. Values that a site keeps beside the API's own
 * fields, such as a refresh token, go into extras.
 */
public class User {
    private String id;
    private Integer site_id;
    private String username;
    private String pass;
    private String token;
    private String name;
    private String email;
    private String photo;
    private String phone;
    private float balance;
    private float negative_balance;
    private float commission;
    private boolean cancel_enabled;
    private boolean users_enabled;
    private boolean auto_balance;
    private boolean is_supervisor;
    private boolean disable_bet;
    private boolean ad;
    private boolean enabled = true;
    private int type;
    private User supervisor;
    private ArrayList<Config> configs = new ArrayList<>();
    private TypedHashMap extras = new TypedHashMap();

    /**
     * Used by Gson. Fields missing from the JSON keep the defaults above.
     */
    public User() {
    }

    public User(String id, Integer siteId, String username, String pass, String token, String name, String email, String photo, String phone, float balance, float negativeBalance, float commission, boolean cancelEnabled, boolean usersEnabled, boolean autoBalance, boolean supervisor, boolean disableBet, boolean ad, boolean enabled, ArrayList<Config> configs) {
        this.id = id;
        this.site_id = siteId;
        this.username = username;
        this.pass = pass;
        this.token = token;
        this.name = name;
        this.email = email;
        this.photo = photo;
        this.phone = phone;
        this.balance = balance;
        this.negative_balance = negativeBalance;
        this.commission = commission;
        this.cancel_enabled = cancelEnabled;
        this.users_enabled = usersEnabled;
        this.auto_balance = autoBalance;
        this.is_supervisor = supervisor;
        this.disable_bet = disableBet;
        this.ad = ad;
        this.enabled = enabled;
        this.configs = configs;
    }

    /**
     * Login of a site with its own API: only the ids, the token and the user type are known.
     */
    public User(String id, String username, String token, int type) {
        this.id = id;
        this.username = username;
        this.token = token;
        this.type = type;
    }

    public void addConfig(Config config) {
        getConfigs().add(config);
    }

    public float getBalance() {
        return balance;
    }

    public float getCommission() {
        return commission;
    }

    public ArrayList<Config> getConfigs() {
        if (configs == null)
            configs = new ArrayList<>();

        return configs;
    }

    public String getEmail() {
        return email;
    }

    public TypedHashMap getExtras() {
        if (extras == null)
            extras = new TypedHashMap();

        return extras;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getNegativeBalance() {
        return negative_balance;
    }

    public String getPass() {
        return pass;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getSiteId() {
        return site_id;
    }

    /**
     * The supervisor in charge of this user, or null when there is none.
     */
    public User getSupervisor() {
        return supervisor;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isAutoBalance() {
        return auto_balance;
    }

    public boolean isCancelEnabled() {
        return cancel_enabled;
    }

    public boolean isDisableBet() {
        return disable_bet;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSupervisor() {
        return is_supervisor;
    }

    public boolean isUsersEnabled() {
        return users_enabled;
    }

    /**
     * Stores the value in extras, which are saved with the user.
     */
    public void put(String key, Object value) {
        getExtras().put(key, value);
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtras(TypedHashMap extras) {
        this.extras = extras;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
