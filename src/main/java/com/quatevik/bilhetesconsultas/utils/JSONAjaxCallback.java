/*
 * Base for handlers of JSON HTTP responses. onResponse sends a body flagged success false to
 * onError, and otherwise hands it to the subclass's onSuccess, either on the calling thread or
 * through Utils.async after setBackgroundResponse. Failures from either path, and from fail, end
 * in onError. onError logs them, tries to read a message field out of the error text, and passes
 * the resulting message to the optional fail callback.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.util.Log;

import okhttp3.Mw;
import okhttp3.Response;
import okhttp3.k;

import org.json.JSONObject;

public abstract class JSONAjaxCallback implements Mw {

	private boolean is_background = false;
	private Callback.GenericCallback<String> failCallback;
	
	public JSONAjaxCallback(Callback.GenericCallback<String> failCallback) {
		this.failCallback = failCallback;
	}
	
	private boolean hasError(final Response response, final JSONObject json) {
		try {
			// Only an explicit false counts as an error; a missing or null success key lets the
			// response through.
			if(json.has("success") && !json.isNull("success") && !json.getBoolean("success")) {
				Log.w("CasaDasApostas", "["+response.request().url()+"] "+json.toString());
				onError(new k(json.getString("message")));
				return true;
			} else {
				return false;
			}
		} catch(Throwable e) {
			// Exceptions here, such as a missing message key, are rethrown unchecked, and an
			// Exception is caught by onResponse and routed to onError.
			throw sneakyThrow(e);
		}
	}
	
	public void fail(String msg) {
		onError(new k(msg));
	}
	
	public void onApiError(String apiError, JSONObject json) {
		
	}

	@Override
	public void onError(k error) {
		String error_msg;
		
		if(error.d() == null) {
			error_msg = error.getMessage();
			
			Log.e("CasaDasApostas", "Erro ao processar request: "+error_msg, error.fillInStackTrace());
		} else {
			error_msg = error.a();
			
			Log.e("CasaDasApostas", "Erro: ["+error.d().request().url()+"] {"+error.d().code()+"}: "+error_msg, error.fillInStackTrace());
			
			try {
				// The error text is tried as JSON. If it has a message key, that value replaces
				// error_msg and onApiError runs. Text that is not JSON is logged and kept as is.
				JSONObject json = new JSONObject(error_msg);
				
				if(json.has("message")) {
					error_msg = json.getString("message");
					
					onApiError(error_msg, json);
				}
			} catch(Exception e) {
				Log.e("CasaDasApostas", "Erro ao processar erro: ", e);
			}
		}
		
		// The fail callback is optional, so a null one skips notification.
		if(failCallback != null)
			failCallback.execute(error_msg);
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
					Log.w("CasaDasApostas", "["+response.request().url()+"]: "+json.toString());
				} catch(Exception e) {
					Log.e("CasaDasApostas", "["+response.request().url()+"]: Falha ao fazer log de request", e);
				}
			}
			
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
	
	public JSONAjaxCallback setBackgroundResponse() {
		is_background = true;
		
		return this;
	}

	// Rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
