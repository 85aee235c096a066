/*
 * A Glide target base that requests images at their original size and ignores lifecycle and
 * placeholder events. Subclasses implement only onResourceReady and onLoadFailed.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class MyTarget<T> implements Target<T> {

	@Override
	public void getSize(@NonNull SizeReadyCallback cb) {
		// SIZE_ORIGINAL for both sides asks Glide to load without scaling to a view size.
		cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
	}

	@Override
	public void removeCallback(@NonNull SizeReadyCallback cb) {

	}

	@Override
	@Nullable
	public Request getRequest() {
		// No request is stored, so any value passed to setRequest is dropped and this getter
		// returns null.
		return null;
	}

	@Override
	public void setRequest(@Nullable Request request) {

	}

	@Override
	public abstract void onLoadFailed(@Nullable Drawable errorDrawable);

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {

	}

	@Override
	public abstract void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition);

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
