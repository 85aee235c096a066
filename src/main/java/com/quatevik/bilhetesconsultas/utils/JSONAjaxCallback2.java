/*
 * A variant of the JSON response handler whose onError is final and spreads each failure over
 * overridable hooks instead of one callback. When error.d() is null it calls onNetworkError then
 * onAnyError; otherwise it calls onApiError then onAnyError. It also dismisses progress first,
 * passes the whole failure body for API errors, and logs only short bodies in debug mode.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.util.Log;

import okhttp3.Mw;
import okhttp3.Response;
import okhttp3.k;

import org.json.JSONObject;

public abstract class JSONAjaxCallback2 implements Mw {

	private boolean is_background = false;
	
	private boolean hasError(final Response response, final JSONObject json) {
		try {
			if(json.has("success") && !json.isNull("success") && !json.getBoolean("success")) {
				Log.w("CasaDasApostas", "["+response.request().url()+"] "+json.toString());
				onError(new k(json.toString(), response));
				return true;
			} else {
				return false;
			}
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	public final void fail(String msg) {
		onError(new k(msg));
	}
	
	public void onApiError(String apiError, JSONObject json) {
		
	}
	
	public void onAnyError(String errorMsg) {
		
	}
	
	public void onNetworkError(String errorMsg, k error) {
		
	}

	@Override
	public final void onError(k error) {
		// Runs before any hook, so every error path dismisses progress.
		Utils.dismissProgress();
			
		if(error.d() == null) {
			String error_msg = error.getMessage();
			
			Log.e("CasaDasApostas", "Erro ao processar request: "+error_msg, error.fillInStackTrace());
			
			onNetworkError(error_msg, error);
			
			onAnyError(error_msg);
		} else {
			String error_msg = error.a();
			// Falls back to the exception message when a() gives null.
			if(error_msg == null) {
				error_msg = error.getMessage();
			}
			
			Log.e("CasaDasApostas", "Erro: ["+error.d().request().url()+"] {"+error.d().code()+"}: "+error_msg, error.fillInStackTrace());
			
			try {
				JSONObject json = new JSONObject();
				
				// Text containing blocked is replaced with a fixed region message instead of being
				// parsed. Anything else must parse as JSON, or the catch reports Erro desconhecido
				// through the network and any-error hooks.
				if(error_msg.contains("blocked")) {
					json.put("message", "Site não disponível na sua região ou provedor de internet.");
				} else {
					json = new JSONObject(error_msg);
				}
				
				// Lower-case message wins when both keys exist. With neither key, the raw text
				// goes to both hooks.
				if(json.has("message") || json.has("Message")) {
					String msg;
					
					if(json.has("message")) {
						msg = json.getString("message");
					} else {
						msg = json.getString("Message");
					}
					
					onApiError(msg, json);
					onAnyError(msg);
				} else {
					onApiError(error_msg, json);
					onAnyError(error_msg);
				}
			} catch(Exception e) {
				onNetworkError("Erro desconhecido", error);
				onAnyError("Erro desconhecido");
				
				Log.e("CasaDasApostas", "Erro desconhecido: ", e);
			}
		}
		
	}
	
	public abstract void onSuccess(final Response response, final JSONObject json);

	@Override
	public void onResponse(final Response response, final JSONObject json) {
		try {
			if(hasError(response, json)) {
				return;
			}
			
			if(Settings.isDebug()) {
				try {
					// Only bodies reporting a length under 20 bytes are printed. An unknown length
					// of -1 also passes this test.
					Log.w("CasaDasApostas", "["+response.request().url()+"]: "+((response.body().contentLength() < 20L) ? json.toString() : "big response"));
				} catch(Exception e) {
					Log.e("CasaDasApostas", "["+response.request().url()+"]: Falha ao fazer log de request", e);
				}
			}
			
			// setBackgroundResponse must be called before the response arrives for onSuccess to
			// run through Utils.async.
			if(is_background) {
				Utils.async(new Callback.ReturnCallback<Void>() {
					@Override
					public Void execute() {
						try {
							onSuccess(response, json);
						} catch (Exception e2) {
							onError(new k(e2));
						}
						return null;
					}
				});
			} else {
				onSuccess(response, json);
			}
		} catch (Exception e) {
			onError(new k(e));
		}
	}
	
	public JSONAjaxCallback2 setBackgroundResponse() {
		is_background = true;
		
		return this;
	}

	// Rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
