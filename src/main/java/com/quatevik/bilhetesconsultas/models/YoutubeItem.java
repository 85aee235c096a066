package com.quatevik.bilhetesconsultas.models;

/**
 * Row of the tips list that shows the video thumbnail.
 */
public class YoutubeItem {
}
