/*
 * Callback contract for playback events. Every method except onEvents receives the EventSource
 * that produced the event plus that event's data; onEvents takes an EventOrigin and an ItemTypeMap
 * instead. None of the methods has a default body, so an implementation must supply each one.
 */
package okhttp3;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface PlaybackEventListener {
    /**
     * extraInfo may be null, so implementations have to check it before use; the same holds for
     * onAlternateInputDescriptorChanged.
     */
    void onInputDescriptorChanged(EventSource eventSource, InputDescriptor inputDescriptor, @Nullable ExtraInfo extraInfo);

    void onTrackInfo(EventSource eventSource, TrackInfo trackInfo);

    void onPositionChanged(EventSource eventSource, Position position, Position position2, int i);

    void onCountReported(EventSource eventSource, int i, long j);

    void onValuesReported(EventSource eventSource, int i, long j, long j2);

    void onStateChanged(EventSource eventSource, int i);

    void onObjectRendered(EventSource eventSource, Object obj, long j);

    void onPlaybackDetail(EventSource eventSource, PlaybackDetail playbackDetail);

    void onSessionState(EventSource eventSource, SessionState sessionState);

    void onEvents(EventOrigin eventOrigin, ItemTypeMap itemTypeMap);

    void onVolumeChanged(EventSource eventSource, Volume volume);

    void onAlternateInputDescriptorChanged(EventSource eventSource, InputDescriptor inputDescriptor, @Nullable ExtraInfo extraInfo);

    /**
     * The IOException arrives as an argument rather than being thrown, so the implementation
     * decides how to report the failed load.
     */
    void onLoadFailed(EventSource eventSource, LoadRequest loadRequest, SessionState sessionState, IOException iOException, boolean z);
}
