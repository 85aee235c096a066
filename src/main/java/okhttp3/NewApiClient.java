package okhttp3;

import android.content.Context;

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
    protected Xl gson;
    protected Utils utils;

    public NewApiClient(Context context, Banca banca) {
        this.context = context;
        this.banca = banca;
        this.gson = new Xl();
        this.utils = new Utils(context);
    }

    /** addBalance: adds value (negative to take) to the user's balance; answers the updated user. */
    public abstract void a(User user, float value, String description, l callback);

    /** cancelTicket */
    public abstract void b(String betCode, j callback);

    /** changePassword */
    public abstract void c(String currentPassword, String newPassword, j callback);

    /** changePhoto: a null or empty url removes the photo. */
    public abstract void d(String photoUrl, j callback);

    /** confirmPreTicket, optionally with the ticket as changed by the seller. */
    public abstract void e(String preTicketCode, PreTicket ticket, h callback);

    /** createPreTicket */
    public abstract void f(PreTicket ticket, h callback);

    /** createTicket */
    public abstract void g(PreTicket ticket, h callback);

    /** disableBet */
    public abstract void h(boolean disable, j callback);

    /** getBalanceHistory of a user (null: the logged one) between two dates. */
    public abstract void i(User user, Date start, Date end, a callback);

    /** getBets between two dates. */
    public abstract void j(Date start, Date end, b callback);

    /** getCompetitions of a sport. */
    public abstract void k(String sportId, d callback);

    /** getMarkets of a match. */
    public abstract void l(String sportId, String competitionId, String matchId, g callback);

    /** getSports */
    public abstract void m(i callback);

    /** getTicket by its id, code or bet code. */
    public abstract void n(String ticketUUID, String ticketCode, String betCode, k callback);

    /** The logged user, or null. */
    public User o() {
        return user;
    }

    /** getUser by id (null: the logged one). */
    public abstract void p(Integer userId, l callback);

    /** getUsers under the logged supervisor. */
    public abstract void q(m callback);

    /** login */
    public abstract void r(String username, String password, String pin, f callback);

    /** saveUser: creates the user when it has no id, else updates it. */
    public abstract void s(User user, l callback);

    /** Points the client at another banca. */
    public void t(Banca banca) {
        this.banca = banca;
    }

    /** Sets the logged user (null after a logout). */
    public void u(User user) {
        this.user = user;
    }

    /** Result of a request: exactly one of the two is called. */
    public interface c<T> {
        void onFail(AppException e);

        void onSuccess(T result);
    }

    public interface a extends c<List<Balance>> {
    }

    public interface b extends c<List<Ticket>> {
    }

    public interface d extends c<List<Competition>> {
    }

    public interface e extends c<Integer> {
    }

    public interface f extends c<User> {
    }

    public interface g extends c<List<Market>> {
    }

    public interface h extends c<PreTicketResponse> {
    }

    public interface i extends c<List<Sport>> {
    }

    public interface j extends c<Boolean> {
    }

    public interface k extends c<Ticket> {
    }

    public interface l extends c<User> {
    }

    public interface m extends c<List<User>> {
    }
}
