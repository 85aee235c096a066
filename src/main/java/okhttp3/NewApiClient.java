package okhttp3;

import android.content.Context;

import com.google.gson.Gson;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;
import java.util.List;

import net.renvenex.helpers.AppException;
import net.renvenex.models.Balance;
import net.renvenex.models.Competition;
import net.renvenex.models.Market;
import net.renvenex.models.PreTicket;
import net.renvenex.models.PreTicketResponse;
import net.renvenex.models.Sport;
import net.renvenex.models.Ticket;
import net.renvenex.models.User;

/**
 * Client of the new bet API. It holds the logged user, whose id and token a subclass sends
 * with each request, the Gson that writes request bodies, the app's Utils that give the
 * device's auth parameters, and the banca the requests are for. Each endpoint reports to its
 * own callback type.
 */
public abstract class NewApiClient {
    protected Context context;
    protected Banca banca;
    protected User user;
    protected Gson gson;
    protected Utils utils;

    public NewApiClient(Context context, Banca banca) {
        this.context = context;
        this.banca = banca;
        this.gson = new Gson();
        this.utils = new Utils(context);
    }

    /** Adds value (negative to take) to the user's balance; answers the updated user. */
    public abstract void addBalance(User user, float value, String description, UserCallback callback);

    public abstract void cancelTicket(String betCode, BooleanCallback callback);

    public abstract void changePassword(String currentPassword, String newPassword, BooleanCallback callback);

    /** A null or empty url removes the photo. */
    public abstract void changePhoto(String photoUrl, BooleanCallback callback);

    /** Confirms a pre-ticket, optionally with the ticket as changed by the seller. */
    public abstract void confirmPreTicket(String preTicketCode, PreTicket ticket, PreTicketCallback callback);

    public abstract void createPreTicket(PreTicket ticket, PreTicketCallback callback);

    public abstract void createTicket(PreTicket ticket, PreTicketCallback callback);

    public abstract void disableBet(boolean disable, BooleanCallback callback);

    /** The balance history of a user (null: the logged one) between two dates. */
    public abstract void getBalanceHistory(User user, Date start, Date end, BalancesCallback callback);

    /** The bets between two dates. */
    public abstract void getBets(Date start, Date end, TicketsCallback callback);

    /** The competitions of a sport. */
    public abstract void getCompetitions(String sportId, CompetitionsCallback callback);

    /** The markets of a match. */
    public abstract void getMarkets(String sportId, String competitionId, String matchId, MarketsCallback callback);

    public abstract void getSports(SportsCallback callback);

    /** A ticket by its id, code or bet code. */
    public abstract void getTicket(String ticketUUID, String ticketCode, String betCode, TicketResultCallback callback);

    /** The logged user, or null. */
    public User getLoggedUser() {
        return user;
    }

    /** A user by id (null: the logged one). */
    public abstract void getUser(Integer userId, UserCallback callback);

    /** The users under the logged supervisor. */
    public abstract void getUsers(UsersCallback callback);

    public abstract void login(String username, String password, String pin, LoginCallback callback);

    /** Creates the user when it has no id, else updates it. */
    public abstract void saveUser(User user, UserCallback callback);

    /** Points the client at another banca. */
    public void setBanca(Banca banca) {
        this.banca = banca;
    }

    /** Sets the logged user (null after a logout). */
    public void setUser(User user) {
        this.user = user;
    }

    /** Result of a request: exactly one of the two is called. */
    public interface RequestCallback<T> {
        void onFail(AppException e);

        void onSuccess(T result);
    }

    public interface BalancesCallback extends RequestCallback<List<Balance>> {
    }

    public interface TicketsCallback extends RequestCallback<List<Ticket>> {
    }

    public interface CompetitionsCallback extends RequestCallback<List<Competition>> {
    }

    public interface UserPinCallback extends RequestCallback<Integer> {
    }

    public interface LoginCallback extends RequestCallback<User> {
    }

    public interface MarketsCallback extends RequestCallback<List<Market>> {
    }

    public interface PreTicketCallback extends RequestCallback<PreTicketResponse> {
    }

    public interface SportsCallback extends RequestCallback<List<Sport>> {
    }

    public interface BooleanCallback extends RequestCallback<Boolean> {
    }

    public interface TicketResultCallback extends RequestCallback<Ticket> {
    }

    public interface UserCallback extends RequestCallback<User> {
    }

    public interface UsersCallback extends RequestCallback<List<User>> {
    }
}
