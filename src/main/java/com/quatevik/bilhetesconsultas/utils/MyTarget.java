package com.quatevik.bilhetesconsultas.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.aB;
import okhttp3.mK;
import okhttp3.oI;
import okhttp3.qG;

/**
 * Subclasses supply only onLoadFailed and onResourceReady; every other callback is a no-op.
 */
public abstract class MyTarget<T> implements oI<T> {

	@Override
	public void getSize(@NonNull qG cb) {
		// Integer.MIN_VALUE for both dimensions on every call.
		cb.d(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public void removeCallback(@NonNull qG cb) {

	}

	@Override
	@Nullable
	public aB getRequest() {
		// Always null, because setRequest never stores the request.
		return null;
	}

	@Override
	public void setRequest(@Nullable aB request) {

	}

	@Override
	public abstract void onLoadFailed(@Nullable Drawable errorDrawable);

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {

	}

	@Override
	public abstract void onResourceReady(@NonNull T resource, @Nullable mK<? super T> transition);

	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}
}
