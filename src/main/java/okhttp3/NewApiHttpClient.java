/*
 * Sends each NewApiClient request over HTTP to its own endpoint under a configurable base URL.
 * Every call starts from its endpoint URL, adds getHeaders() and the request's named values or
 * JSON body, and ends with an ApiCallback or ApiListCallback given a result key and model type.
 * Where the caller's callback fits, it goes straight into that ApiCallback; elsewhere an anonymous
 * one forwards onSuccess and turns onAnyError into onFail. Headers are rebuilt on each call from
 * the user set on the base class, so setUser after a login changes every later request.
 */
package okhttp3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.renvenex.helpers.ApiCallback;
import net.renvenex.helpers.ApiListCallback;
import net.renvenex.helpers.AppException;
import net.renvenex.models.Balance;
import net.renvenex.models.Competition;
import net.renvenex.models.Market;
import net.renvenex.models.PreTicket;
import net.renvenex.models.PreTicketResponse;
import net.renvenex.models.Sport;
import net.renvenex.models.Ticket;
import net.renvenex.models.User;

public class NewApiHttpClient extends NewApiClient {
   /**
    * The base comes from the system property newapi.url when it is set, otherwise from a built-in
    * default. Debug builds insert a "dev/" segment before "api/", so debug and release calls reach
    * different paths.
    */
   public static final String API_URL = System.getProperty("newapi.url", "https://server.example/") + (Settings.isDebug() ? "dev/" : "") + "api/";
   public static final String NEW_API_URL = API_URL + "new/";
   public static final String ENDPOINT_URL = NEW_API_URL + "";

   public NewApiHttpClient(Context context, Banca banca) {
      super(context, banca);
   }

   /**
    * The map is built fresh on each call, so the headers follow the current user. With no user
    * set, only the device auth params and the version are sent.
    */
   public HashMap<String, String> getHeaders() {
      HashMap<String, String> headers = new HashMap();
      if (this.user != null) {
         headers.put("User-Id", "" + this.user.getId());
         headers.put("Token", "" + this.user.getToken());
         // Pin carries the user's site id and is left out when that id is null.
         if (this.user.getSiteId() != null) {
            headers.put("Pin", "" + this.user.getSiteId());
         }
      }

      // These are added after the user headers, so an auth param with the same name as User-Id,
      // Token or Pin replaces it.
      headers.putAll(this.utils.getAuthParams());
      // This is put last, so it replaces any "version" entry from the auth params.
      headers.put("version", "" + this.utils.getApiVersion());
      return headers;
   }

   public HashMap<String, String> getParams() {
      return new HashMap<>();
   }

   @Override
   public void login(String username, String password, String pinCode, final NewApiClient.LoginCallback userCallback) {
      String url = ENDPOINT_URL + "login";
      // A null pin is sent as an empty value. The ApiCallback is keyed "user" with the User type
      // and receives the caller's LoginCallback.
      G1.c(url).w(this.getHeaders()).t("user", username).t("pass", password).t("pin", pinCode == null ? "" : pinCode).B().u(new ApiCallback<User>("user", User.class, userCallback) {
      });
   }

   @Override
   public void saveUser(User user, final NewApiClient.UserCallback callback) {
      String url = ENDPOINT_URL + "saveUser";
      // The whole user goes as a JSON body written by the shared Gson, with an explicit JSON
      // content type.
      G1.c(url).w(this.getHeaders()).v("Content-type", "application/json").z(this.getParams()).A(gson.toJson(user)).B().u(new ApiCallback<User>("user", User.class, callback) {
      });
   }

   @Override
   public void getUser(@Nullable Integer user_id, final NewApiClient.UserCallback userCallback) {
      String url = ENDPOINT_URL + "getUser";
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("", user_id != null ? "" + user_id : "").B().u(new ApiCallback<User>("user", User.class, userCallback) {
      });
   }

   @Override
   public void getBalanceHistory(User user, final Date startDate, final Date endDate, final NewApiClient.BalancesCallback callback) {
      // The user's id is appended to the path; with a null user nothing follows the slash. Both
      // dates are formatted with dateToStringUTC, unlike getBets, which uses dateToStringDB.
      String url = ENDPOINT_URL + "getBalanceHistory/" + (user != null ? user.getId() : "");
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("date_start", Utils.dateToStringUTC(startDate)).t("date_end", Utils.dateToStringUTC(endDate)).B().u(new ApiListCallback<Balance>("balances", Balance[].class, callback) {
      });
   }

   @Override
   public void changePassword(String currentPw, String newPw, final NewApiClient.BooleanCallback callback) {
      String url = ENDPOINT_URL + "changePassword";
      // With key null and the JsonObject type the body is not mapped to a model. The wrapper
      // reports true on any success and passes every error to onFail, so the caller never receives
      // false.
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("current_password", currentPw).t("new_password", newPw).B().u(new ApiCallback<JsonObject>(null, JsonObject.class) {
         @Override
         public void onSuccess(Response response, JsonObject result) {
            callback.onSuccess(true);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   public void checkUserPin(String user, final NewApiClient.UserPinCallback checkUserPinCallback) {
      String url = ENDPOINT_URL + "checkUserPin";
      // This method is not declared on NewApiClient, so callers need a NewApiHttpClient to use it.
      // Its ApiCallback is keyed "pin" with the Integer type.
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("username", user).B().u(new ApiCallback<Integer>("pin", Integer.class, checkUserPinCallback) {
      });
   }

   @Override
   public void addBalance(User user, float value, String description, final NewApiClient.UserCallback callback) {
      String url = ENDPOINT_URL + "addBalance";
      // The value is sent as its float text, so -10.5f goes as "-10.5". A null description is sent
      // empty.
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("", user.getId()).t("value", "" + value).t("description", description == null ? "" : description).B().u(new ApiCallback<User>("user", User.class, callback) {
      });
   }

   @Override
   public void cancelTicket(String betCode, final NewApiClient.BooleanCallback callback) {
      String url = ENDPOINT_URL + "cancelTicket";
      // As in changePassword, any success reports true and the body is not read into a model.
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("code", betCode).B().u(new ApiCallback<JsonObject>(null, JsonObject.class) {
         @Override
         public void onSuccess(Response response, JsonObject result) {
            callback.onSuccess(true);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   @Override
   public void changePhoto(String path, final NewApiClient.BooleanCallback callback) {
      String url = ENDPOINT_URL + "changePhoto";
      // A null path is sent as an empty value. The ApiCallback is keyed "success" with the Boolean
      // type.
      G1.c(url).w(this.getHeaders()).u(this.getParams()).t("photo_url", path == null ? "" : path).B().u(new ApiCallback<Boolean>("success", Boolean.class, callback) {
      });
   }

   @Override
   public void disableBet(boolean status, final NewApiClient.BooleanCallback callback) {
      // The flag travels in the path, not as a named value: true gives ".../disableBet/1" and
      // false gives ".../disableBet/0".
      String url = ENDPOINT_URL + "disableBet/" + (status ? 1 : 0);
      G1.c(url).w(this.getHeaders()).u(this.getParams()).B().u(new ApiCallback<Boolean>("disabled", Boolean.class, callback) {
      });
   }

   @Override
   public void getBets(Date start, Date end, final NewApiClient.TicketsCallback callback) {
      String url = ENDPOINT_URL + "getBets";
      // The dates use dateToStringDB. The anonymous wrapper forwards the list and any error to the
      // TicketsCallback.
      G1.c(url).w(this.getHeaders()).t("date_start", Utils.dateToStringDB(start)).t("date_end", Utils.dateToStringDB(end)).u(this.getParams()).B().u(new ApiListCallback<Ticket>("bets", Ticket[].class) {
         @Override
         public void onSuccess(Response response, List<Ticket> result) {
            callback.onSuccess(result);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   @Override
   public void getUsers(final NewApiClient.UsersCallback usersCallback) {
      String url = ENDPOINT_URL + "getUsers";
      G1.c(url).w(this.getHeaders()).u(this.getParams()).B().u(new ApiListCallback<User>("users", User[].class, usersCallback) {
      });
   }

   @Override
   public void getTicket(String ticketUUID, @NonNull String ticketCode, String betCode, final NewApiClient.TicketResultCallback callback) {
      String url = ENDPOINT_URL + "getTicket";
      // The code is always sent. The extra code and the ticket id are added only when they are
      // non-null, so lookups by any mix of the three share one endpoint.
      n.i request = G1.c(url).w(this.getHeaders()).t("code", ticketCode).u(this.getParams());
      if (betCode != null) {
         request.t("extra_code", betCode);
      }

      if (ticketUUID != null) {
         request.t("ticket_id", ticketUUID);
      }

      request.B().u(new ApiCallback<Ticket>("ticket", Ticket.class) {
         @Override
         public void onSuccess(Response response, Ticket result) {
            callback.onSuccess(result);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   @Override
   public void getCompetitions(String sport_id, final NewApiClient.CompetitionsCallback callback) {
      String url = ENDPOINT_URL + "getCompetitions";
      // A null or empty sport id falls back to "1".
      sport_id = sport_id != null && !sport_id.isEmpty() ? sport_id : "1";
      G1.c(url).w(this.getHeaders()).t("sport_id", sport_id).u(this.getParams()).B().u(new ApiListCallback<Competition>("competitions", Competition[].class) {
         @Override
         public void onSuccess(Response response, List<Competition> result) {
            callback.onSuccess(result);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   @Override
   public void getMarkets(String sport_id, String competition_id, String match_id, final NewApiClient.MarketsCallback callback) {
      String url;
      // Missing sport and competition ids fall back to "1", but a missing match id is not
      // defaulted.
      if (sport_id == null || sport_id.isEmpty()) {
         sport_id = "1";
      }

      if (competition_id == null || competition_id.isEmpty()) {
         competition_id = "1";
      }

      if (match_id != null && !match_id.isEmpty()) {
         url = ENDPOINT_URL + "getMarkets";
         G1.c(url).w(this.getHeaders()).t("sport_id", sport_id).t("competition_id", competition_id).t("match_id", match_id).u(this.getParams()).B().u(new ApiListCallback<Market>("markets", Market[].class) {
            @Override
            public void onSuccess(Response response, List<Market> result) {
               callback.onSuccess(result);
            }

            @Override
            public void onAnyError(AppException e) {
               callback.onFail(e);
            }
         });
      } else {
         // With no match id no request is made, and onFail runs at once on the calling thread with
         // an AppException.
         callback.onFail(new AppException("Faltando match_id"));
      }

   }

   @Override
   public void getSports(final NewApiClient.SportsCallback callback) {
      String url = ENDPOINT_URL + "getSports";
      G1.c(url).w(this.getHeaders()).u(this.getParams()).B().u(new ApiListCallback<Sport>("sports", Sport[].class) {
         @Override
         public void onSuccess(Response response, List<Sport> result) {
            callback.onSuccess(result);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }

   @Override
   public void confirmPreTicket(String preTicketCode, @Nullable PreTicket ticket, final NewApiClient.PreTicketCallback callback) {
      String url = ENDPOINT_URL + "confirmPreTicket";
      // The pre-ticket code is sent as "code". When a changed ticket is given it also goes as a
      // JSON body; otherwise only the code is sent.
      n.i builder = G1.c(url).w(this.getHeaders()).y("code", preTicketCode);
      if (ticket != null) {
         builder.A(gson.toJson(ticket));
      }

      builder.B().u(new ApiCallback<PreTicketResponse>("ticket", PreTicketResponse.class, callback) {
      });
   }

   @Override
   public void createPreTicket(PreTicket ticket, NewApiClient.PreTicketCallback callback) {
      // This is the same request as createTicket but sent to createPreTicket, with the answer
      // keyed "preticket".
      this.postTicket(ticket, callback, false);
   }

   @Override
   public void createTicket(PreTicket ticket, NewApiClient.PreTicketCallback callback) {
      this.postTicket(ticket, callback, true);
   }

   public void postTicket(PreTicket ticket, final NewApiClient.PreTicketCallback callback, boolean isTicket) {
      // isTicket picks both the endpoint and the ApiCallback key: true gives createTicket and
      // "ticket", false gives createPreTicket and "preticket".
      String url = ENDPOINT_URL + (isTicket ? "createTicket" : "createPreTicket");
      // The ticket goes as a JSON body written by the shared Gson, with an explicit JSON content
      // type.
      G1.c(url).w(this.getHeaders()).z(this.getParams()).v("Content-type", "application/json").A(gson.toJson(ticket)).B().u(new ApiCallback<PreTicketResponse>(isTicket ? "ticket" : "preticket", PreTicketResponse.class) {
         @Override
         public void onSuccess(Response response, PreTicketResponse result) {
            callback.onSuccess(result);
         }

         @Override
         public void onAnyError(AppException e) {
            callback.onFail(e);
         }
      });
   }
}
